/*
 * Holds three independent int counts for done, pending and sent, each defaulting to 0; nothing
 * here totals them or rejects negative values.
 */
package com.rentedex.apps.m1.common.vo;

public class MEachAffairCount extends MBaseVO {
	private int doneCount;
	private int pendingCount;
	private int sendCount;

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
}
