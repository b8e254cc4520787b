/*
 * Holds a name, a description and an integer operateID for one operation, with no logic beyond
 * getters and setters.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MHandleOperationElement extends MBaseVO {
	private String description;
	private String name;
	/**
	 * Reads 0 when never set, so a stored 0 cannot be told apart from a missing value.
	 */
	private int operateID;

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
	public int getOperateID() {
		return operateID;
	}
	public void setOperateID(int operateID) {
		this.operateID = operateID;
	}
}
