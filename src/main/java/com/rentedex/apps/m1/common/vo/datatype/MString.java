/*
 * Wraps one String value, which stays null until setValue stores one.
 */
package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MString extends MBaseVO {
	private String value;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
