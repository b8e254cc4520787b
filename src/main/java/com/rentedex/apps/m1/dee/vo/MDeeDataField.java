/*
 * Pairs a field name with its disPlayName string; nothing links or checks the two values.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MDeeDataField extends MBaseVO {
	private String disPlayName;
	private String name;

	public String getDisPlayName() {
		return disPlayName;
	}
	public void setDisPlayName(String disPlayName) {
		this.disPlayName = disPlayName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
