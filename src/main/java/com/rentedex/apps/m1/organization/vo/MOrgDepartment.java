/*
 * Holds just an orgID and an orgName. MOrgMember keeps one of these as its department, and the id
 * reads 0 until set.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOrgDepartment extends MBaseVO {
	private long orgID;
	private String orgName;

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
