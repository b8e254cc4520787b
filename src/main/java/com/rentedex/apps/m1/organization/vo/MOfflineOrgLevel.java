/*
 * Describes one level entry with its name, levelNum, groupLevelID, owning accountID and orgID,
 * plus a handleType code and sort_ID. MOfflineOrgList holds these entries in its levelList.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOfflineOrgLevel extends MBaseVO {
	private long accountID;
	private long groupLevelID;
	private int handleType;
	/**
	 * levelNum is a plain int with no bounds check, and like the other primitives it reads 0 until
	 * set, while name stays null.
	 */
	private int levelNum;
	private String name;
	private long orgID;
	private long sort_ID;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public long getGroupLevelID() {
		return groupLevelID;
	}
	public void setGroupLevelID(long groupLevelID) {
		this.groupLevelID = groupLevelID;
	}
	public int getHandleType() {
		return handleType;
	}
	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}
	public int getLevelNum() {
		return levelNum;
	}
	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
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
