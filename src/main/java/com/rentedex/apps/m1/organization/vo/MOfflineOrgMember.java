/*
 * Describes one member record in offline organization data: identity and contact strings, an
 * MMemberIcon, placement ids (accountID, orgID, departID, levelID, postID), two flags, a
 * handleType code and sort_ID. It is the element type of memberList in MOfflineOrgList. Its
 * placement ids are the same kinds of id that MOfflineOrgUnit, MOfflineOrgLevel and
 * MOfflineOrgPost carry.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MOfflineOrgMember extends MBaseVO {
	private long accountID;
	/**
	 * admin and insternal default to false, so a record whose flags were never set reads as
	 * neither.
	 */
	private boolean admin;
	private long departID;
	private String email;
	private int handleType;
	/**
	 * icon is held by reference and is null until set.
	 */
	private MMemberIcon icon;
	/**
	 * The field and its accessors isInsternal and setInsternal keep this spelling, unlike
	 * isInternal in MOfflineOrgUnit and MOrgMember; renaming either side changes the accessor
	 * names that callers use.
	 */
	private boolean insternal;
	/**
	 * The long ids all read 0 until set, so a member with no department set has a departID of 0.
	 */
	private long levelID;
	private String mobilePhone;
	private String name;
	private String officePhone;
	private long orgID;
	/**
	 * outerPostAndLevel is a single String kept apart from postID and levelID, and nothing here
	 * derives one from the other.
	 */
	private String outerPostAndLevel;
	private long postID;
	private String shortNum;
	private long sort_ID;
	private String workAddress;
	/**
	 * workScope is a String here, whereas MOrgMember stores workScope as an int, so values cannot
	 * be copied between the two types without conversion.
	 */
	private String workScope;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	public long getDepartID() {
		return departID;
	}
	public void setDepartID(long departID) {
		this.departID = departID;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getHandleType() {
		return handleType;
	}
	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public boolean isInsternal() {
		return insternal;
	}
	public void setInsternal(boolean insternal) {
		this.insternal = insternal;
	}
	public long getLevelID() {
		return levelID;
	}
	public void setLevelID(long levelID) {
		this.levelID = levelID;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOfficePhone() {
		return officePhone;
	}
	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}
	public long getOrgID() {
		return orgID;
	}
	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}
	public String getOuterPostAndLevel() {
		return outerPostAndLevel;
	}
	public void setOuterPostAndLevel(String outerPostAndLevel) {
		this.outerPostAndLevel = outerPostAndLevel;
	}
	public long getPostID() {
		return postID;
	}
	public void setPostID(long postID) {
		this.postID = postID;
	}
	public String getShortNum() {
		return shortNum;
	}
	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}
	public long getSort_ID() {
		return sort_ID;
	}
	public void setSort_ID(long sort_ID) {
		this.sort_ID = sort_ID;
	}
	public String getWorkAddress() {
		return workAddress;
	}
	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}
	public String getWorkScope() {
		return workScope;
	}
	public void setWorkScope(String workScope) {
		this.workScope = workScope;
	}
}
