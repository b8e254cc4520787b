/*
 * Collects everything submitted when handling one affair. That includes the affair and module
 * identifiers, the opinion text and attitude, the attachment and associated-document lists,
 * workflow node operations, the chosen next nodes and several flags. It is a plain serializable
 * bean whose accessors store and return each value directly, so lists passed in are shared with
 * the caller rather than copied. The collaboration handling request extends this class, so any
 * field added here reaches that request as well.
 */
package com.rentedex.apps.m1.common.parameters.opinion;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import java.util.List;

public class MAffairHandleParameter extends MBaseVO {
	private long affairID;
	private List<MAssociateDocumentParameter> associateList;
	/**
	 * attContentID and oldAttContentID are separate primitive longs; both read 0 until set, and
	 * nothing here relates one to the other.
	 */
	private long attContentID;
	/**
	 * Int size stored independently of attachmentList; it is not recomputed from that list's
	 * length.
	 */
	private int attContentSize;
	private List<MAttachmentParameter> attachmentList;
	private int attitude;
	private String content;
	private String currentNodeID;
	/**
	 * Each entry groups node items under one operation type and order number, as defined by
	 * MFlowNodeOperateParameter.
	 */
	private List<MFlowNodeOperateParameter> flowNodeOperateList;
	/**
	 * Boolean here, whereas the comment request keeps hidden as an int, so the two are not
	 * interchangeable without conversion.
	 */
	private boolean hidden;
	private boolean modifyContent;
	private long moduleID;
	private int moduleType;
	/**
	 * Same element type as the condition-selection request's list, so the same next-node objects
	 * fit in either.
	 */
	private List<MFlowNextNode> nextNodeList;
	private boolean trace;
	/**
	 * Int code with no constants in this class; an unset request reports 0.
	 */
	private int wayOfHandle;
	private long oldAttContentID;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}
	public void setAssociateList(List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}
	public long getAttContentID() {
		return attContentID;
	}
	public void setAttContentID(long attContentID) {
		this.attContentID = attContentID;
	}
	public int getAttContentSize() {
		return attContentSize;
	}
	public void setAttContentSize(int attContentSize) {
		this.attContentSize = attContentSize;
	}
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public int getAttitude() {
		return attitude;
	}
	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCurrentNodeID() {
		return currentNodeID;
	}
	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
	}
	public List<MFlowNodeOperateParameter> getFlowNodeOperateList() {
		return flowNodeOperateList;
	}
	public void setFlowNodeOperateList(List<MFlowNodeOperateParameter> flowNodeOperateList) {
		this.flowNodeOperateList = flowNodeOperateList;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean isModifyContent() {
		return modifyContent;
	}
	public void setModifyContent(boolean modifyContent) {
		this.modifyContent = modifyContent;
	}
	public long getModuleID() {
		return moduleID;
	}
	public void setModuleID(long moduleID) {
		this.moduleID = moduleID;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public List<MFlowNextNode> getNextNodeList() {
		return nextNodeList;
	}
	public void setNextNodeList(List<MFlowNextNode> nextNodeList) {
		this.nextNodeList = nextNodeList;
	}
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean trace) {
		this.trace = trace;
	}
	public int getWayOfHandle() {
		return wayOfHandle;
	}
	public void setWayOfHandle(int wayOfHandle) {
		this.wayOfHandle = wayOfHandle;
	}
	public long getOldAttContentID() {
		return oldAttContentID;
	}
	public void setOldAttContentID(long oldAttContentID) {
		this.oldAttContentID = oldAttContentID;
	}
}
