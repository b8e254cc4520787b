/*
 * Pairs a column name with a displayName; both are plain strings, null until set, with no logic in
 * the accessors.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MNoFlowFormColumnItem extends MBaseVO {
	private String displayName;
	private String name;

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
