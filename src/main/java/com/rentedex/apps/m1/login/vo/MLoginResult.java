/*
 * Holds the values returned after login: the current user object, an extra-attribute map, three
 * boolean flags and a token string, with no logic in the accessors.
 */
package com.rentedex.apps.m1.login.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import java.util.Map;

public class MLoginResult extends MBaseVO {
	/**
	 * Null until set; the MOrgMember is shared by reference, not copied.
	 */
	private MOrgMember currentUser;
	private Map<String,Object> extAttrs;
	/**
	 * govVer, groupVer and hasOfficePlugin are all false on a fresh instance, so an unset result
	 * reports none of them.
	 */
	private boolean govVer;
	private boolean groupVer;
	private boolean hasOfficePlugin;
	private String token;

	public MOrgMember getCurrentUser() {
		return currentUser;
	}
	public void setCurrentUser(MOrgMember currentUser) {
		this.currentUser = currentUser;
	}
	public Map<String,Object> getExtAttrs() {
		return extAttrs;
	}
	public void setExtAttrs(Map<String,Object> extAttrs) {
		this.extAttrs = extAttrs;
	}
	public boolean isGovVer() {
		return govVer;
	}
	public void setGovVer(boolean govVer) {
		this.govVer = govVer;
	}
	public boolean isGroupVer() {
		return groupVer;
	}
	public void setGroupVer(boolean groupVer) {
		this.groupVer = groupVer;
	}
	public boolean isHasOfficePlugin() {
		return hasOfficePlugin;
	}
	public void setHasOfficePlugin(boolean hasOfficePlugin) {
		this.hasOfficePlugin = hasOfficePlugin;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
