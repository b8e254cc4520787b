/*
 * Collects the values supplied for a collaboration: title, content, attachments, associated
 * documents, two workflow node lists, template, project and archive references, and several flags
 * and codes. Every accessor stores or returns its field directly. The class validates nothing and
 * relates no field to another; for example, formTemplate is not derived from templateID or
 * templateNum.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import java.util.List;

public class MCollaborationParameter extends MBaseVO {
	/**
	 * affairID, summaryID, projectID and templateID are primitive longs, so each reads 0 when the
	 * caller supplied none.
	 */
	private long affairID;
	/**
	 * Both lists are held by reference and stay null until set, which is distinct from an empty
	 * list.
	 */
	private List<MAssociateDocumentParameter> associateList;
	private List<MAttachmentParameter> attachmentList;
	private MContent content;
	/**
	 * flowLimited and preArchiveID are boxed Longs that may be null. Unboxing either into a long
	 * while it is null throws NullPointerException.
	 */
	private Long flowLimited;
	private boolean formTemplate;
	/**
	 * importLevel and sendType accept any int and default to 0.
	 */
	private int importLevel;
	/**
	 * This list holds MFlowNextNode value objects, while nodeList holds
	 * MFlowNodeOperateItemParameter entries. The two lists are stored independently.
	 */
	private List<MFlowNextNode> nextNodeList;
	private List<MFlowNodeOperateItemParameter> nodeList;
	private int sendType;
	private long summaryID;
	private String supplementInfo;
	/**
	 * templateNum is a String kept separately from the numeric templateID, and nothing checks that
	 * they match.
	 */
	private String templateNum;
	private String title;
	/**
	 * This boolean reads false until set.
	 */
	private boolean track;
	/**
	 * notify and supervise are plain Strings whose content and format are not checked here.
	 */
	private String notify;
	private Long preArchiveID;
	private long projectID;
	private String supervise;
	private long templateID;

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
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public Long getFlowLimited() {
		return flowLimited;
	}
	public void setFlowLimited(Long flowLimited) {
		this.flowLimited = flowLimited;
	}
	public boolean isFormTemplate() {
		return formTemplate;
	}
	public void setFormTemplate(boolean formTemplate) {
		this.formTemplate = formTemplate;
	}
	public int getImportLevel() {
		return importLevel;
	}
	public void setImportLevel(int importLevel) {
		this.importLevel = importLevel;
	}
	public List<MFlowNextNode> getNextNodeList() {
		return nextNodeList;
	}
	public void setNextNodeList(List<MFlowNextNode> nextNodeList) {
		this.nextNodeList = nextNodeList;
	}
	public List<MFlowNodeOperateItemParameter> getNodeList() {
		return nodeList;
	}
	public void setNodeList(List<MFlowNodeOperateItemParameter> nodeList) {
		this.nodeList = nodeList;
	}
	public int getSendType() {
		return sendType;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	public long getSummaryID() {
		return summaryID;
	}
	public void setSummaryID(long summaryID) {
		this.summaryID = summaryID;
	}
	public String getSupplementInfo() {
		return supplementInfo;
	}
	public void setSupplementInfo(String supplementInfo) {
		this.supplementInfo = supplementInfo;
	}
	public String getTemplateNum() {
		return templateNum;
	}
	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isTrack() {
		return track;
	}
	public void setTrack(boolean track) {
		this.track = track;
	}
	public String getNotify() {
		return notify;
	}
	public void setNotify(String notify) {
		this.notify = notify;
	}
	public Long getPreArchiveID() {
		return preArchiveID;
	}
	public void setPreArchiveID(Long preArchiveID) {
		this.preArchiveID = preArchiveID;
	}
	public long getProjectID() {
		return projectID;
	}
	public void setProjectID(long projectID) {
		this.projectID = projectID;
	}
	public String getSupervise() {
		return supervise;
	}
	public void setSupervise(String supervise) {
		this.supervise = supervise;
	}
	public long getTemplateID() {
		return templateID;
	}
	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}
}
