/*
 * Gathers one batch of offline organization data: lists of MOfflineOrgUnit, MOfflineOrgLevel,
 * MOfflineOrgMember, MOfflineOrgPost and MOfflineMemberRelationship, plus a hasMore flag and a
 * version string. The element types link to one another through shared ids such as orgID,
 * accountID, departID, levelID and postID, but nothing here checks that those ids match.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MOfflineOrgList extends MBaseVO {
	/**
	 * accountList and departList share the element type MOfflineOrgUnit, so the two lists are told
	 * apart only by which setter filled them.
	 */
	private List<MOfflineOrgUnit> accountList;
	private List<MOfflineOrgUnit> departList;
	/**
	 * hasMore defaults to false, and each list is stored by reference and stays null, not empty,
	 * until set.
	 */
	private boolean hasMore;
	private List<MOfflineOrgLevel> levelList;
	private List<MOfflineOrgMember> memberList;
	private List<MOfflineOrgPost> postList;
	private List<MOfflineMemberRelationship> relationList;
	private String version;

	public List<MOfflineOrgUnit> getAccountList() {
		return accountList;
	}
	public void setAccountList(List<MOfflineOrgUnit> accountList) {
		this.accountList = accountList;
	}
	public List<MOfflineOrgUnit> getDepartList() {
		return departList;
	}
	public void setDepartList(List<MOfflineOrgUnit> departList) {
		this.departList = departList;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public List<MOfflineOrgLevel> getLevelList() {
		return levelList;
	}
	public void setLevelList(List<MOfflineOrgLevel> levelList) {
		this.levelList = levelList;
	}
	public List<MOfflineOrgMember> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<MOfflineOrgMember> memberList) {
		this.memberList = memberList;
	}
	public List<MOfflineOrgPost> getPostList() {
		return postList;
	}
	public void setPostList(List<MOfflineOrgPost> postList) {
		this.postList = postList;
	}
	public List<MOfflineMemberRelationship> getRelationList() {
		return relationList;
	}
	public void setRelationList(List<MOfflineMemberRelationship> relationList) {
		this.relationList = relationList;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
