/*
 * Wraps a single MPushConfigItem; MUserMessagePushConfig holds one of these, and the item reads
 * null until setMeetingConfigItem is called.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMeetingPushConfig extends MBaseVO {
	private MPushConfigItem meetingConfigItem;

	public MPushConfigItem getMeetingConfigItem() {
		return meetingConfigItem;
	}
	public void setMeetingConfigItem(MPushConfigItem meetingConfigItem) {
		this.meetingConfigItem = meetingConfigItem;
	}
}
