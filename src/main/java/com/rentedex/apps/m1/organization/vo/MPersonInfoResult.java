/*
 * Wraps a single resultMessage string, which stays null until set; nothing else is held or
 * derived.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPersonInfoResult extends MBaseVO {
	private String resultMessage;

	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
