/*
 * Holds the full detail view of one collaboration, on top of the list-item fields it inherits,
 * such as affairID, summaryID and title. It adds attachments, associated documents, content
 * blocks, opinions, a node permission and a set of flags. It performs no logic: every accessor
 * reads or writes one field directly. The list and page setters keep the caller's reference, so
 * later changes to that list show through the getter. Unset fields read as null, false or 0
 * depending on their type.
 */
package com.rentedex.apps.m1.collaboration.vo;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.opinion.MForwardComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import java.util.List;

/**
 * Because it extends MCollaborationListItem, a detail object can stand wherever a list item is
 * expected, and any field added to the parent also appears here.
 */
public class MCollaboration extends MCollaborationListItem {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	/**
	 * Boxed Long, unlike the primitive IDs in the parent, so null can mean "not set" as distinct
	 * from 0; unboxing it into a long while it is null throws NullPointerException.
	 */
	private Long belongUserID;
	private String belongUserName;
	private boolean canDoImmediate;
	private boolean canForward;
	private List<MContent> content;
	/**
	 * Kept as an opaque string; this class never parses or checks it, so its format is set
	 * entirely by whoever fills it.
	 */
	private String contextJson;
	private String currentNodeID;
	/**
	 * A single opinion held apart from opinionList; nothing here keeps it in or out of that page.
	 */
	private MOpinion currentOpintion;
	/**
	 * Plain int with no named constants here; 0 is also what an unset object reports, so a caller
	 * cannot tell a real 0 from a missing value.
	 */
	private int flowState;
	private boolean formFlow;
	private boolean formReadonly;
	/**
	 * Int count stored as given; nothing checks it against any list in this object.
	 */
	private int handSelectOptionsNumber;
	/**
	 * locked and lockedMessage are independent fields; setting one does not change the other.
	 */
	private boolean locked;
	private String lockedMessage;
	private MNodePermission nodePermission;
	/**
	 * Wrapped in MPageData, so it carries its own total and extend string besides the opinions in
	 * dataList, and that total is set independently of dataList's size.
	 */
	private MPageData<MOpinion> opinionList;
	private List<MForwardComment> originalColOpinionList;
	private boolean originalForm;
	private int praiseNumber;
	private List<MSupplementInfo> supplementInfoList;
	private boolean supportHandle;

	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}
	public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public Long getBelongUserID() {
		return belongUserID;
	}
	public void setBelongUserID(Long belongUserID) {
		this.belongUserID = belongUserID;
	}
	public String getBelongUserName() {
		return belongUserName;
	}
	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}
	public boolean isCanDoImmediate() {
		return canDoImmediate;
	}
	public void setCanDoImmediate(boolean canDoImmediate) {
		this.canDoImmediate = canDoImmediate;
	}
	public boolean isCanForward() {
		return canForward;
	}
	public void setCanForward(boolean canForward) {
		this.canForward = canForward;
	}
	public List<MContent> getContent() {
		return content;
	}
	public void setContent(List<MContent> content) {
		this.content = content;
	}
	public String getContextJson() {
		return contextJson;
	}
	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}
	public String getCurrentNodeID() {
		return currentNodeID;
	}
	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
	}
	public MOpinion getCurrentOpintion() {
		return currentOpintion;
	}
	public void setCurrentOpintion(MOpinion currentOpintion) {
		this.currentOpintion = currentOpintion;
	}
	public int getFlowState() {
		return flowState;
	}
	public void setFlowState(int flowState) {
		this.flowState = flowState;
	}
	public boolean isFormFlow() {
		return formFlow;
	}
	public void setFormFlow(boolean formFlow) {
		this.formFlow = formFlow;
	}
	public boolean isFormReadonly() {
		return formReadonly;
	}
	public void setFormReadonly(boolean formReadonly) {
		this.formReadonly = formReadonly;
	}
	public int getHandSelectOptionsNumber() {
		return handSelectOptionsNumber;
	}
	public void setHandSelectOptionsNumber(int handSelectOptionsNumber) {
		this.handSelectOptionsNumber = handSelectOptionsNumber;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public String getLockedMessage() {
		return lockedMessage;
	}
	public void setLockedMessage(String lockedMessage) {
		this.lockedMessage = lockedMessage;
	}
	public MNodePermission getNodePermission() {
		return nodePermission;
	}
	public void setNodePermission(MNodePermission nodePermission) {
		this.nodePermission = nodePermission;
	}
	public MPageData<MOpinion> getOpinionList() {
		return opinionList;
	}
	public void setOpinionList(MPageData<MOpinion> opinionList) {
		this.opinionList = opinionList;
	}
	public List<MForwardComment> getOriginalColOpinionList() {
		return originalColOpinionList;
	}
	public void setOriginalColOpinionList(List<MForwardComment> originalColOpinionList) {
		this.originalColOpinionList = originalColOpinionList;
	}
	public boolean isOriginalForm() {
		return originalForm;
	}
	public void setOriginalForm(boolean originalForm) {
		this.originalForm = originalForm;
	}
	public int getPraiseNumber() {
		return praiseNumber;
	}
	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}
	public List<MSupplementInfo> getSupplementInfoList() {
		return supplementInfoList;
	}
	public void setSupplementInfoList(List<MSupplementInfo> supplementInfoList) {
		this.supplementInfoList = supplementInfoList;
	}
	public boolean isSupportHandle() {
		return supportHandle;
	}
	public void setSupportHandle(boolean supportHandle) {
		this.supportHandle = supportHandle;
	}
}
