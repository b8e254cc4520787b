/*
 * Pairs an int result code with a message string. The code reads 0 and the message reads null
 * until they are set, and neither is checked against the other.
 */
package com.rentedex.apps.m1.bind.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MBindApplyResult extends MBaseVO {
	private int resultCode;
	private String resultMessage;

	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
