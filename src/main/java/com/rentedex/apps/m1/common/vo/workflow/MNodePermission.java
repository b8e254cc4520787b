/*
 * Pairs a name string with a description string; both start null, and the accessors only store and
 * return them.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MNodePermission extends MBaseVO {
	private String description;
	private String name;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
