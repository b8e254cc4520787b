/*
 * Describes one node as flat state: an identifier and a name, four integer codes, several boolean
 * flags, a member count and a list of MChooseMember items. Nothing here links memberNum to
 * nodeItems.size(), so each keeps whatever value it was given; for example, a memberNum of 5 with
 * a two-item list is stored as is.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import java.util.List;

public class MSelectPeopleAndConditionDESC extends MBaseVO {
	private boolean branchCondition;
	/**
	 * conditionType, forceType, nodeType and performMode are raw ints with no range checks, and
	 * each reads 0 on a fresh instance.
	 */
	private int conditionType;
	private int forceType;
	/**
	 * The accessors isInfrom and setInfrom follow this spelling, so bean-style mapping sees the
	 * property as infrom.
	 */
	private boolean infrom;
	private boolean matchState;
	private long memberNum;
	private String nodeID;
	/**
	 * Stored by reference and null until set; no copy is made, so later changes to the passed list
	 * show through getNodeItems.
	 */
	private List<MChooseMember> nodeItems;
	private String nodeName;
	private int nodeType;
	private int performMode;
	private String permissionName;

	public boolean isBranchCondition() {
		return branchCondition;
	}
	public void setBranchCondition(boolean branchCondition) {
		this.branchCondition = branchCondition;
	}
	public int getConditionType() {
		return conditionType;
	}
	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}
	public int getForceType() {
		return forceType;
	}
	public void setForceType(int forceType) {
		this.forceType = forceType;
	}
	public boolean isInfrom() {
		return infrom;
	}
	public void setInfrom(boolean infrom) {
		this.infrom = infrom;
	}
	public boolean isMatchState() {
		return matchState;
	}
	public void setMatchState(boolean matchState) {
		this.matchState = matchState;
	}
	public long getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(long memberNum) {
		this.memberNum = memberNum;
	}
	public String getNodeID() {
		return nodeID;
	}
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	public List<MChooseMember> getNodeItems() {
		return nodeItems;
	}
	public void setNodeItems(List<MChooseMember> nodeItems) {
		this.nodeItems = nodeItems;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	public int getPerformMode() {
		return performMode;
	}
	public void setPerformMode(int performMode) {
		this.performMode = performMode;
	}
	public String getPermissionName() {
		return permissionName;
	}
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
}
