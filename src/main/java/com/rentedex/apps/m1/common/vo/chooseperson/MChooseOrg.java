/*
 * Carries one selectable entry as a mutable bean: an account id and short name, a class-type tag,
 * an int type, and four nested objects for level, unit, member and post. Each nested object is
 * stored and returned by reference through a plain getter and setter, with no validation.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MChooseOrg extends MBaseVO {
	private long accountID;
	private String accountShortName;
	/**
	 * Preset on every new instance, so the tag reads MChooseOrg before any setter runs;
	 * setClassType can replace it with any value, including null.
	 */
	private String classType = "MChooseOrg";
	private MChooseLevel level;
	private MChooseUnit orgUnit;
	private MChooseMember personInfo;
	private MChoosePost post;
	private int type;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public String getAccountShortName() {
		return accountShortName;
	}
	public void setAccountShortName(String accountShortName) {
		this.accountShortName = accountShortName;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public MChooseLevel getLevel() {
		return level;
	}
	public void setLevel(MChooseLevel level) {
		this.level = level;
	}
	public MChooseUnit getOrgUnit() {
		return orgUnit;
	}
	public void setOrgUnit(MChooseUnit orgUnit) {
		this.orgUnit = orgUnit;
	}
	public MChooseMember getPersonInfo() {
		return personInfo;
	}
	public void setPersonInfo(MChooseMember personInfo) {
		this.personInfo = personInfo;
	}
	public MChoosePost getPost() {
		return post;
	}
	public void setPost(MChoosePost post) {
		this.post = post;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
