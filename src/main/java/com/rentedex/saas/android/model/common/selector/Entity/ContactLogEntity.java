/*
 * Plain data holder with getters and setters and no logic. updateTime is kept as text, so its
 * format is whatever the code that fills it uses. success is an int flag, not a boolean.
 */
package com.rentedex.saas.android.model.common.selector.Entity;

/**
 * 手机通讯录（来电识别）同步记录：上次更新时间、更新次数、是否成功（1 成功）。
 */
public class ContactLogEntity {
	private String updateTime;
	private int updateCount;
	private int success;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
