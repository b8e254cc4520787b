/*
 * Describes one post entry with a name, an owning accountID and orgID, a handleType code and
 * sort_ID, and is the element type of postList in MOfflineOrgList. The primitive fields read 0
 * until set, and name stays null.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOfflineOrgPost extends MBaseVO {
	private long accountID;
	private int handleType;
	private String name;
	private long orgID;
	private long sort_ID;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public int getHandleType() {
		return handleType;
	}
	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getOrgID() {
		return orgID;
	}
	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}
	public long getSort_ID() {
		return sort_ID;
	}
	public void setSort_ID(long sort_ID) {
		this.sort_ID = sort_ID;
	}
}
