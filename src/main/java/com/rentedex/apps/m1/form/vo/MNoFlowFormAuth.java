/*
 * Holds three strings, displayName, rightID and viewID, for one entry; the accessors store and
 * return them without checks.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MNoFlowFormAuth extends MBaseVO {
	private String displayName;
	/**
	 * rightID and viewID are Strings, so they are compared as text rather than as numbers.
	 */
	private String rightID;
	private String viewID;

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getRightID() {
		return rightID;
	}
	public void setRightID(String rightID) {
		this.rightID = rightID;
	}
	public String getViewID() {
		return viewID;
	}
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}
}
