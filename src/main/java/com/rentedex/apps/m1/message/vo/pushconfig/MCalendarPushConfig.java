/*
 * Wraps a single MPushConfigItem; MUserMessagePushConfig holds one of these, and the item reads
 * null until setCalendarConfigItem is called.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MCalendarPushConfig extends MBaseVO {
	private MPushConfigItem calendarConfigItem;

	public MPushConfigItem getCalendarConfigItem() {
		return calendarConfigItem;
	}
	public void setCalendarConfigItem(MPushConfigItem calendarConfigItem) {
		this.calendarConfigItem = calendarConfigItem;
	}
}
