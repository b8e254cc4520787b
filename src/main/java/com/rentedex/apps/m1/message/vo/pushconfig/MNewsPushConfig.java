/*
 * Wraps a single MPushConfigItem; MUserMessagePushConfig holds one, and it reads null until
 * setNewsConfigItem is called.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MNewsPushConfig extends MBaseVO {
	private MPushConfigItem newsConfigItem;

	public MPushConfigItem getNewsConfigItem() {
		return newsConfigItem;
	}
	public void setNewsConfigItem(MPushConfigItem newsConfigItem) {
		this.newsConfigItem = newsConfigItem;
	}
}
