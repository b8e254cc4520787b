/*
 * Pairs a display string, conditionShowStr, with an int forceType; both are set and read directly,
 * and forceType starts at 0.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MBranchCondition extends MBaseVO {
	private String conditionShowStr;
	private int forceType;

	public String getConditionShowStr() {
		return conditionShowStr;
	}
	public void setConditionShowStr(String conditionShowStr) {
		this.conditionShowStr = conditionShowStr;
	}
	public int getForceType() {
		return forceType;
	}
	public void setForceType(int forceType) {
		this.forceType = forceType;
	}
}
