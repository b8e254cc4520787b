/*
 * Describes one organization unit in offline data and serves as the element type of both
 * accountList and departList in MOfflineOrgList. It holds ids for itself, its account and its
 * parent, names, a path string, tier, orgType, handleType, sort_ID, an internal flag and its own
 * version string.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MOfflineOrgUnit extends MBaseVO {
	private long accountID;
	private int handleType;
	private boolean internal;
	/**
	 * levelScope is the only boxed field, so it can be null while every int here reads 0 when
	 * unset; assigning a null getLevelScope() to an int throws NullPointerException on unboxing.
	 */
	private Integer levelScope;
	private String name;
	private long orgID;
	private int orgType;
	/**
	 * parentID is a plain long, so an unset parent reads as 0. path and tier are stored as given,
	 * and nothing here checks that they agree with parentID.
	 */
	private long parentID;
	private String path;
	private String shortName;
	private long sort_ID;
	private int tier;
	/**
	 * This per-unit version is separate from the version held by MOfflineOrgList.
	 */
	private String version;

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
	public boolean isInternal() {
		return internal;
	}
	public void setInternal(boolean internal) {
		this.internal = internal;
	}
	public Integer getLevelScope() {
		return levelScope;
	}
	public void setLevelScope(Integer levelScope) {
		this.levelScope = levelScope;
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
	public int getOrgType() {
		return orgType;
	}
	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}
	public long getParentID() {
		return parentID;
	}
	public void setParentID(long parentID) {
		this.parentID = parentID;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public long getSort_ID() {
		return sort_ID;
	}
	public void setSort_ID(long sort_ID) {
		this.sort_ID = sort_ID;
	}
	public int getTier() {
		return tier;
	}
	public void setTier(int tier) {
		this.tier = tier;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
