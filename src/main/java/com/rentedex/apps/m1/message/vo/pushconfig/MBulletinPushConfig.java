/*
 * Wraps a single MPushConfigItem; MUserMessagePushConfig holds one of these, and the item reads
 * null until setBulletinConfigItem is called.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MBulletinPushConfig extends MBaseVO {
	private MPushConfigItem bulletinConfigItem;

	public MPushConfigItem getBulletinConfigItem() {
		return bulletinConfigItem;
	}
	public void setBulletinConfigItem(MPushConfigItem bulletinConfigItem) {
		this.bulletinConfigItem = bulletinConfigItem;
	}
}
