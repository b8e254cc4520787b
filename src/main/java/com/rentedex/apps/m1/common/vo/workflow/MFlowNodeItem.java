/*
 * Describes one node of a flow: a String nodeID with a list of parent ids, an entity id and name,
 * an owning MOrgAccount, an MBranchCondition, members, a permission, and int codes for node type,
 * handle state and perform mode. Accessors only store and return values, so the parent links are
 * plain strings that nothing here resolves against other items.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import java.util.List;

public class MFlowNodeItem extends MBaseVO {
	private MOrgAccount belongCompany;
	private MBranchCondition condition;
	private long entityID;
	private String entityName;
	/**
	 * flowNodeType, handleState and performMode accept any int and start at 0.
	 */
	private int flowNodeType;
	private int handleState;
	/**
	 * Set on its own; nothing here keeps hasChild in line with whether any other item lists this
	 * nodeID as a parent.
	 */
	private boolean hasChild;
	private String nodeID;
	private List<MNodeMember> nodeMembers;
	private MNodePermission nodePermission;
	/**
	 * Parents are kept as a list, so one node can name several; null and an empty list are
	 * distinct states.
	 */
	private List<String> parentIDList;
	private int performMode;

	public MOrgAccount getBelongCompany() {
		return belongCompany;
	}
	public void setBelongCompany(MOrgAccount belongCompany) {
		this.belongCompany = belongCompany;
	}
	public MBranchCondition getCondition() {
		return condition;
	}
	public void setCondition(MBranchCondition condition) {
		this.condition = condition;
	}
	public long getEntityID() {
		return entityID;
	}
	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public int getFlowNodeType() {
		return flowNodeType;
	}
	public void setFlowNodeType(int flowNodeType) {
		this.flowNodeType = flowNodeType;
	}
	public int getHandleState() {
		return handleState;
	}
	public void setHandleState(int handleState) {
		this.handleState = handleState;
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
	public List<MNodeMember> getNodeMembers() {
		return nodeMembers;
	}
	public void setNodeMembers(List<MNodeMember> nodeMembers) {
		this.nodeMembers = nodeMembers;
	}
	public MNodePermission getNodePermission() {
		return nodePermission;
	}
	public void setNodePermission(MNodePermission nodePermission) {
		this.nodePermission = nodePermission;
	}
	public List<String> getParentIDList() {
		return parentIDList;
	}
	public void setParentIDList(List<String> parentIDList) {
		this.parentIDList = parentIDList;
	}
	public int getPerformMode() {
		return performMode;
	}
	public void setPerformMode(int performMode) {
		this.performMode = performMode;
	}
}
