/*
 * Holds five independent int counters with getters and setters; the class does not add them up or
 * check that they are non-negative.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MEdocCount extends MBaseVO {
	/**
	 * Each counter starts at 0 and is an int, so values above 2147483647 cannot be stored; the
	 * setters accept any int, negatives included.
	 */
	private int doingCount;
	private int doneCount;
	private int pendingCount;
	private int sendCount;
	private int waitSendCount;

	public int getDoingCount() {
		return doingCount;
	}
	public void setDoingCount(int doingCount) {
		this.doingCount = doingCount;
	}
	public int getDoneCount() {
		return doneCount;
	}
	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}
	public int getPendingCount() {
		return pendingCount;
	}
	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}
	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	public int getWaitSendCount() {
		return waitSendCount;
	}
	public void setWaitSendCount(int waitSendCount) {
		this.waitSendCount = waitSendCount;
	}
}
