/*
 * Wraps a single MPushConfigItem; MUserMessagePushConfig holds one of these, and the item reads
 * null until setArchiveConfigItem is called.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MArchivePushConfig extends MBaseVO {
	private MPushConfigItem archiveConfigItem;

	public MPushConfigItem getArchiveConfigItem() {
		return archiveConfigItem;
	}
	public void setArchiveConfigItem(MPushConfigItem archiveConfigItem) {
		this.archiveConfigItem = archiveConfigItem;
	}
}
