/*
 * Holds an orgID, an orgName and an accountID, adding the accountID to the shape of MOrgDepartment
 * and MOrgLevel. MOrgMember keeps one of these as its post, and both ids read 0 until set.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOrgPost extends MBaseVO {
	private long accountID;
	private long orgID;
	private String orgName;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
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
}
