/*
 * Describes a candidate next node: a String nodeID, an int nodeType, a permission name, branch and
 * choosed flags, and a list of MNodeMember entries.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MFlowNextNode extends MBaseVO {
	private boolean branch;
	/**
	 * Both flags default to false; this class never sets choosed from branch.
	 */
	private boolean choosed;
	private String nodeID;
	/**
	 * Null until set and kept by reference; MFlowNodeItem holds a list of the same element type.
	 */
	private List<MNodeMember> nodeMembers;
	private int nodeType;
	private String permissionName;

	public boolean isBranch() {
		return branch;
	}
	public void setBranch(boolean branch) {
		this.branch = branch;
	}
	public boolean isChoosed() {
		return choosed;
	}
	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
	public String getNodeID() {
		return nodeID;
	}
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	public List<MNodeMember> getNodeMembers() {
		return nodeMembers;
	}
	public void setNodeMembers(List<MNodeMember> nodeMembers) {
		this.nodeMembers = nodeMembers;
	}
	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	public String getPermissionName() {
		return permissionName;
	}
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
}
