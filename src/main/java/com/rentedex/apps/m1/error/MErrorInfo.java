/*
 * Holds a single message string, which is null until setMessage is called.
 */
package com.rentedex.apps.m1.error;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MErrorInfo extends MBaseVO {
	private String message;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
