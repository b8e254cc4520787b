/*
 * Describes one entry chosen for a workflow node operation: the entity and its account, the node
 * it belongs to, the permission applied and whether it has children. Every accessor stores or
 * returns a single field directly, so the parent-ID list is shared with the caller.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MFlowNodeOperateItemParameter extends MBaseVO {
	private String entityName;
	private boolean hasChild;
	private String nodeID;
	/**
	 * Ordered list of parent IDs as strings; it is null until set, and nothing checks it against
	 * hasChild or nodeID.
	 */
	private List<String> parentIDList;
	private String permissionName;
	/**
	 * accountID and entityID are primitive longs, so an unset item reads 0 for both.
	 */
	private long accountID;
	private String accountShortname;
	private long entityID;
	/**
	 * Int type code with no named constants here.
	 */
	private int flowNodeType;
	private String permissionDesc;

	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public boolean isHasChild() {
		return hasChild;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	public String getNodeID() {
		return nodeID;
	}
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	public List<String> getParentIDList() {
		return parentIDList;
	}
	public void setParentIDList(List<String> parentIDList) {
		this.parentIDList = parentIDList;
	}
	public String getPermissionName() {
		return permissionName;
	}
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public String getAccountShortname() {
		return accountShortname;
	}
	public void setAccountShortname(String accountShortname) {
		this.accountShortname = accountShortname;
	}
	public long getEntityID() {
		return entityID;
	}
	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}
	public int getFlowNodeType() {
		return flowNodeType;
	}
	public void setFlowNodeType(int flowNodeType) {
		this.flowNodeType = flowNodeType;
	}
	public String getPermissionDesc() {
		return permissionDesc;
	}
	public void setPermissionDesc(String permissionDesc) {
		this.permissionDesc = permissionDesc;
	}
}
