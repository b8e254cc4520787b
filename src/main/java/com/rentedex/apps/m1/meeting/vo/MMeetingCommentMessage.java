/*
 * Holds a message string and a success flag, nothing more; an instance that is never given
 * setSuccess(true) reports false.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMeetingCommentMessage extends MBaseVO {
	private String message;
	private boolean success;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
