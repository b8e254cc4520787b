/*
 * Holds a flowState string, a resultReason string and an integer taskType, with plain accessors.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormDevTaskResult extends MBaseVO {
	private String flowState;
	private String resultReason;
	/**
	 * Reads 0 until set, and no range is enforced.
	 */
	private int taskType;

	public String getFlowState() {
		return flowState;
	}
	public void setFlowState(String flowState) {
		this.flowState = flowState;
	}
	public String getResultReason() {
		return resultReason;
	}
	public void setResultReason(String resultReason) {
		this.resultReason = resultReason;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
}
