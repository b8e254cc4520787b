/*
 * Holds two MPushConfigItem settings, one for group and one for personal online messages, each
 * null until set; MUserMessagePushConfig holds one of these. The two items are independent of each
 * other.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOnlineMessagePushConfig extends MBaseVO {
	private MPushConfigItem groupOnlineMessage;
	private MPushConfigItem personalOnlineMessage;

	public MPushConfigItem getGroupOnlineMessage() {
		return groupOnlineMessage;
	}
	public void setGroupOnlineMessage(MPushConfigItem groupOnlineMessage) {
		this.groupOnlineMessage = groupOnlineMessage;
	}
	public MPushConfigItem getPersonalOnlineMessage() {
		return personalOnlineMessage;
	}
	public void setPersonalOnlineMessage(MPushConfigItem personalOnlineMessage) {
		this.personalOnlineMessage = personalOnlineMessage;
	}
}
