/*
 * Pairs a name string with a value string; both are stored as given and start null.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MEnumDesc extends MBaseVO {
	private String name;
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
