/*
 * Detail object that extends MEdocListItem with the viewer's state (member ID, node ID, node
 * permission, user), content with attachment, associated-document and supplement-info lists, one
 * page of opinions, a separately held opinion, and display and submit flags with their messages.
 * Every method is a plain getter or setter: none derives one field from another. Whoever fills the
 * object must keep related values in step, such as a flag and its message.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;

import java.util.List;

public class MEdocSummary extends MEdocListItem {
	private long currentMemberID; //当前登录人ID
	/**
	 * A String node ID, so unset reads null, unlike the numeric currentMemberID which reads 0.
	 */
	private String currentNodeID;
	private boolean overdue; //是否超期
	private boolean hasOpinionControl;
	/**
	 * Starts true, so handling is offered unless a caller explicitly sets it false.
	 */
	private boolean supportHandle = true;
	/**
	 * Negative flag: false, the default, means the form is shown.
	 */
	private boolean notShowEdocForm = false;
	/**
	 * nullDocMark and docMarkOccupied are independent booleans, both false by default; nothing
	 * here ties one to the other.
	 */
	private boolean nullDocMark;
	private boolean docMarkOccupied;
	
	private String showMessage;
	
	/**
	 * Reads cannotSubmitMessage, a field declared further down the class; it is null until set.
	 */
	public String getCannotSubmitMessage() {
		return cannotSubmitMessage;
	}

	public void setCannotSubmitMessage(String cannotSubmitMessage) {
		this.cannotSubmitMessage = cannotSubmitMessage;
	}

	//暂存待办意见
	private MOpinion zcdbOpinion;
	
	public boolean isNullDocMark() {
		return nullDocMark;
	}

	public void setNullDocMark(boolean nullDocMark) {
		this.nullDocMark = nullDocMark;
	}

	public boolean isDocMarkOccupied() {
		return docMarkOccupied;
	}

	public void setDocMarkOccupied(boolean docMarkOccupied) {
		this.docMarkOccupied = docMarkOccupied;
	}

	public boolean isNotShowEdocForm() {
		return notShowEdocForm;
	}

	public void setNotShowEdocForm(boolean notShowEdocForm) {
		this.notShowEdocForm = notShowEdocForm;
	}

	private String cannotSubmitMessage;
	
	public String getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}

	public MOpinion getZcdbOpinion() {
		return zcdbOpinion;
	}

	public void setZcdbOpinion(MOpinion zcdbOpinion) {
		this.zcdbOpinion = zcdbOpinion;
	}

	public long getCurrentMemberID() {
		return currentMemberID;
	}

	public void setCurrentMemberID(long currentMemberID) {
		this.currentMemberID = currentMemberID;
	}

	public String getCurrentNodeID() {
		return currentNodeID;
	}

	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
	}

	/**
	 * content and the two lists below start null; these setters store the reference passed in.
	 */
	private MContent content;
	private List<MAttachment> attachmentList;
	private List<MAssociateDocument> associateDocumentList;
	
	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}

	public List<MSupplementInfo> getSupplementInfoList() {
		return supplementInfoList;
	}

	public void setSupplementInfoList(List<MSupplementInfo> supplementInfoList) {
		this.supplementInfoList = supplementInfoList;
	}

	private List<MSupplementInfo> supplementInfoList;
	
	public boolean isHasOpinionControl() {
		return hasOpinionControl;
	}

	/**
	 * 设置是否有意见视图权限
	 */
	public void setHasOpinionControl(boolean hasOpinionControl) {
		this.hasOpinionControl = hasOpinionControl;
	}
	
	public boolean isSupportHandle() {
		return supportHandle;
	}

	public void setSupportHandle(boolean supportHandle) {
		this.supportHandle = supportHandle;
	}
	

	/**
	 * Opinions are held as one MPageData page rather than a bare list; this class does not fetch
	 * further pages.
	 */
	private MPageData<MOpinion> opinionList;

	public MPageData<MOpinion> getOpinionList() {
		return opinionList;
	}

	public void setOpinionList(MPageData<MOpinion> opinionList) {
		this.opinionList = opinionList;
	}

	private MNodePermission currentNodePermission;
	private MChooseOrg currentUser;
	/**
	 * Stored as a raw string; this class never interprets it.
	 */
	private String bindOpinionCtr;

	public boolean isOverdue() {
		return overdue;
	}

	public void setOverdue(boolean overdue) {
		this.overdue = overdue;
	}

	public MNodePermission getCurrentNodePermission() {
		return currentNodePermission;
	}

	public void setCurrentNodePermission(MNodePermission currentNodePermission) {
		this.currentNodePermission = currentNodePermission;
	}

	public MChooseOrg getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(MChooseOrg currentUser) {
		this.currentUser = currentUser;
	}

	public String getBindOpinionCtr() {
		return bindOpinionCtr;
	}

	public void setBindOpinionCtr(String bindOpinionCtr) {
		this.bindOpinionCtr = bindOpinionCtr;
	}

	// ---- members added for callers ----
	private Long belongUserID;
	/**
	 * Kept as an unparsed string; no method here reads JSON from it.
	 */
	private String contextJson;
	private int flowState;
	/**
	 * Plain int counter stored as given, 0 until set, with no bound applied here.
	 */
	private int handSelectOptionsNumber;
	/**
	 * Plain int, 0 until set; no range is checked by this class.
	 */
	private int secretLevel;
	private boolean trace;
	public Long getBelongUserID() {
		return belongUserID;
	}
	public void setBelongUserID(Long belongUserID) {
		this.belongUserID = belongUserID;
	}
	public String getContextJson() {
		return contextJson;
	}
	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}
	public int getFlowState() {
		return flowState;
	}
	public void setFlowState(int flowState) {
		this.flowState = flowState;
	}
	public int getHandSelectOptionsNumber() {
		return handSelectOptionsNumber;
	}
	public void setHandSelectOptionsNumber(int handSelectOptionsNumber) {
		this.handSelectOptionsNumber = handSelectOptionsNumber;
	}
	public int getSecretLevel() {
		return secretLevel;
	}
	public void setSecretLevel(int secretLevel) {
		this.secretLevel = secretLevel;
	}
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean trace) {
		this.trace = trace;
	}
}
