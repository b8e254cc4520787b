/*
 * Pairs a reply name with a feedback value held as a String; MMeetingDetail keeps a list of these
 * as its sortMember field.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMeetingReplySate extends MBaseVO {
	private String feebackFlag;
	private String replyName;

	public String getFeebackFlag() {
		return feebackFlag;
	}
	public void setFeebackFlag(String feebackFlag) {
		this.feebackFlag = feebackFlag;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
}
