/*
 * Describes one member with contact fields, flags, int codes and four nested objects (MOrgAccount,
 * MOrgDepartment, MOrgLevel and MOrgPost), each stored by reference. It also keeps its own orgID,
 * orgName, orgType, memberId and memberName as separate fields, and no method copies values
 * between them.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MOrgMember extends MBaseVO {
	private boolean accessable;
	/**
	 * The nested account, department, level and post are null until set, so a caller reading, for
	 * example, getDepartment().getOrgName() must check for null first.
	 */
	private MOrgAccount account;
	private MOrgDepartment department;
	private String email;
	/**
	 * gender, orgType and workScope are plain ints that default to 0 and are not range-checked
	 * here.
	 */
	private int gender;
	private MMemberIcon icon;
	private boolean internal;
	private MOrgLevel level;
	private String loginName;
	/**
	 * orgID and orgName sit beside memberId and memberName. Setting one pair does not change the
	 * other, so both pairs must be filled if both are read.
	 */
	private long orgID;
	private String orgName;
	private int orgType;
	private MOrgPost post;
	private String telNum;
	private int workScope;
	/**
	 * The accessors are spelled getMemberId and setMemberId with a lower-case d, while orgID in
	 * this class ends in ID.
	 */
	private long memberId;
	private String memberName;

	public boolean isAccessable() {
		return accessable;
	}
	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}
	public MOrgAccount getAccount() {
		return account;
	}
	public void setAccount(MOrgAccount account) {
		this.account = account;
	}
	public MOrgDepartment getDepartment() {
		return department;
	}
	public void setDepartment(MOrgDepartment department) {
		this.department = department;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public boolean isInternal() {
		return internal;
	}
	public void setInternal(boolean internal) {
		this.internal = internal;
	}
	public MOrgLevel getLevel() {
		return level;
	}
	public void setLevel(MOrgLevel level) {
		this.level = level;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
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
	public int getOrgType() {
		return orgType;
	}
	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}
	public MOrgPost getPost() {
		return post;
	}
	public void setPost(MOrgPost post) {
		this.post = post;
	}
	public String getTelNum() {
		return telNum;
	}
	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
	public int getWorkScope() {
		return workScope;
	}
	public void setWorkScope(int workScope) {
		this.workScope = workScope;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
