/*
 * Wraps one primitive boolean, which reads false until setValue is called.
 */
package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MBoolean extends MBaseVO {
	private boolean value;

	public boolean isValue() {
		return value;
	}
	public void setValue(boolean value) {
		this.value = value;
	}
}
