/*
 * Describes one account: its orgID and orgName, a short name, an accessable flag and an int total.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOrgAccount extends MBaseVO {
	/**
	 * accessable keeps this spelling in isAccessable and setAccessable, matching MOrgMember. It
	 * defaults to false, and total defaults to 0 with no check against negative values.
	 */
	private boolean accessable;
	private String accountShortname;
	private long orgID;
	private String orgName;
	private int total;

	public boolean isAccessable() {
		return accessable;
	}
	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}
	public String getAccountShortname() {
		return accountShortname;
	}
	public void setAccountShortname(String accountShortname) {
		this.accountShortname = accountShortname;
	}
	public long getOrgID() {
		return orgID;
	}
	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
