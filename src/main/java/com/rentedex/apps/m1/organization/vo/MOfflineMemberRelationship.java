/*
 * Links one memberID to an accountID, departID, levelID, orgID and postID, with a sortID and two
 * int codes, handleType and type. Every field is a primitive, so each reads 0 until set.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOfflineMemberRelationship extends MBaseVO {
	private long accountID;
	private long departID;
	/**
	 * handleType is the same kind of int code carried by the other MOfflineOrg types in this
	 * package, and no range is checked here.
	 */
	private int handleType;
	private long levelID;
	private long memberID;
	private long orgID;
	private long postID;
	/**
	 * Named sortID here, while the other MOfflineOrg types use sort_ID and getSort_ID, so code
	 * that reads these types together must call the right accessor for each.
	 */
	private long sortID;
	private int type;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public long getDepartID() {
		return departID;
	}
	public void setDepartID(long departID) {
		this.departID = departID;
	}
	public int getHandleType() {
		return handleType;
	}
	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}
	public long getLevelID() {
		return levelID;
	}
	public void setLevelID(long levelID) {
		this.levelID = levelID;
	}
	public long getMemberID() {
		return memberID;
	}
	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}
	public long getOrgID() {
		return orgID;
	}
	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}
	public long getPostID() {
		return postID;
	}
	public void setPostID(long postID) {
		this.postID = postID;
	}
	public long getSortID() {
		return sortID;
	}
	public void setSortID(long sortID) {
		this.sortID = sortID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
