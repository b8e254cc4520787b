/*
 * Pairs two strings, columuCondition and columuTitle, with plain accessors; neither is parsed or
 * checked, and neither has to be set along with the other.
 */
package com.rentedex.apps.m1.common.vo.pending;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPendingColumn extends MBaseVO {
	private String columuCondition;
	private String columuTitle;

	public String getColumuCondition() {
		return columuCondition;
	}
	public void setColumuCondition(String columuCondition) {
		this.columuCondition = columuCondition;
	}
	public String getColumuTitle() {
		return columuTitle;
	}
	public void setColumuTitle(String columuTitle) {
		this.columuTitle = columuTitle;
	}
}
