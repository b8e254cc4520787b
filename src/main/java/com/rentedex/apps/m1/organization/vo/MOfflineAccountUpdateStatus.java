/*
 * Pairs an accountID with a single boolean status; both read 0 and false until set, and nothing
 * else is computed.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOfflineAccountUpdateStatus extends MBaseVO {
	private long accountID;
	private boolean status;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
}
