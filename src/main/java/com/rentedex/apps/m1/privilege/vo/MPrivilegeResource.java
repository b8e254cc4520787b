/*
 * Models a tree of resources. Each node holds a name, the int codes appType and resourceType, a
 * hasPermissions flag with its message, a download URL, and a list of child nodes of the same
 * type.
 */
package com.rentedex.apps.m1.privilege.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MPrivilegeResource extends MBaseVO {
	private int appType;
	/**
	 * The child list is stored by reference and may be null or empty for a leaf, so code walking
	 * the tree must handle both cases; nothing here limits depth.
	 */
	private List<MPrivilegeResource> childMPrivilegeResource;
	private String downloadUrl;
	/**
	 * hasPermissions defaults to false, so a node built without setting it reads as lacking
	 * permission. noPermissionsMessage is independent and may be null even then.
	 */
	private boolean hasPermissions;
	private String noPermissionsMessage;
	private String resourceName;
	private int resourceType;

	public int getAppType() {
		return appType;
	}
	public void setAppType(int appType) {
		this.appType = appType;
	}
	public List<MPrivilegeResource> getChildMPrivilegeResource() {
		return childMPrivilegeResource;
	}
	public void setChildMPrivilegeResource(List<MPrivilegeResource> childMPrivilegeResource) {
		this.childMPrivilegeResource = childMPrivilegeResource;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public boolean isHasPermissions() {
		return hasPermissions;
	}
	public void setHasPermissions(boolean hasPermissions) {
		this.hasPermissions = hasPermissions;
	}
	public String getNoPermissionsMessage() {
		return noPermissionsMessage;
	}
	public void setNoPermissionsMessage(String noPermissionsMessage) {
		this.noPermissionsMessage = noPermissionsMessage;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public int getResourceType() {
		return resourceType;
	}
	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
}
