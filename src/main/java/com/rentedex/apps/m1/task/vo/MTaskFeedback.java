/*
 * Holds one feedback entry on a task as stored values: creation time, creating user, elapsed time
 * and finish rate as strings, an overdue flag, and integer risk level and status. Nothing is
 * converted here, and the primitives default to false and 0, so an unset entry reads as not
 * overdue with status 0.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MTaskFeedback extends MBaseVO {
	private String createTime;
	private String createUser;
	private String elapsedTime;
	private String finishRate;
	private boolean overdueFlag;
	private int taskRiskLevel;
	private int taskStatus;

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public String getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}
	public boolean isOverdueFlag() {
		return overdueFlag;
	}
	public void setOverdueFlag(boolean overdueFlag) {
		this.overdueFlag = overdueFlag;
	}
	public int getTaskRiskLevel() {
		return taskRiskLevel;
	}
	public void setTaskRiskLevel(int taskRiskLevel) {
		this.taskRiskLevel = taskRiskLevel;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
}
