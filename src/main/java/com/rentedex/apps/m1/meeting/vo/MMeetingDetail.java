/*
 * Extends the meeting list row with the fuller set of data for one meeting: attached files and
 * linked documents, attender names, owner and proxy identities with their icons, body content,
 * state numbers, a single reply and a paged set of replies. Every member is a plain field with a
 * getter and setter and no logic, so the object is filled by whatever builds it and is read back
 * unchanged. Fields inherited from MMeetingListItem, such as meetingId and title, are set through
 * the parent's setters on the same instance.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.Date;
import java.util.List;

public class MMeetingDetail extends MMeetingListItem {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private List<String> attenders;
	/**
	 * Primitive long, so an owner id that was never set reads as 0 rather than null.
	 */
	private long belongUserID;
	private MMemberIcon belongUserIcon;
	private MContent content;
	private Date createDate;
	private String emceeName;
	private boolean impartFlag;
	/**
	 * Plain int with no range check; any value a caller sets is returned as is, and an unset one
	 * reads 0.
	 */
	private int meetingState;
	private String meetingroomName;
	private String proxyName;
	private MMemberIcon proxyUserIcon;
	private String recodeName;
	/**
	 * A single reply kept apart from the paged collection in mMeetingReplys; nothing here links
	 * the two or keeps them consistent.
	 */
	private MMeetingReply reply;
	/**
	 * Held as a String, unlike the boolean flags above, so callers compare text rather than test
	 * true or false.
	 */
	private String replyFlag;
	private List<MMeetingReplySate> sortMember;
	private MPageData<MMeetingReply> mMeetingReplys;

	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}
	/**
	 * The given list reference is stored as is, with no copy, so later changes to the caller's
	 * list show through this object.
	 */
	public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public List<String> getAttenders() {
		return attenders;
	}
	public void setAttenders(List<String> attenders) {
		this.attenders = attenders;
	}
	public long getBelongUserID() {
		return belongUserID;
	}
	public void setBelongUserID(long belongUserID) {
		this.belongUserID = belongUserID;
	}
	public MMemberIcon getBelongUserIcon() {
		return belongUserIcon;
	}
	public void setBelongUserIcon(MMemberIcon belongUserIcon) {
		this.belongUserIcon = belongUserIcon;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getEmceeName() {
		return emceeName;
	}
	public void setEmceeName(String emceeName) {
		this.emceeName = emceeName;
	}
	public boolean isImpartFlag() {
		return impartFlag;
	}
	public void setImpartFlag(boolean impartFlag) {
		this.impartFlag = impartFlag;
	}
	public int getMeetingState() {
		return meetingState;
	}
	public void setMeetingState(int meetingState) {
		this.meetingState = meetingState;
	}
	public String getMeetingroomName() {
		return meetingroomName;
	}
	public void setMeetingroomName(String meetingroomName) {
		this.meetingroomName = meetingroomName;
	}
	public String getProxyName() {
		return proxyName;
	}
	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}
	public MMemberIcon getProxyUserIcon() {
		return proxyUserIcon;
	}
	public void setProxyUserIcon(MMemberIcon proxyUserIcon) {
		this.proxyUserIcon = proxyUserIcon;
	}
	public String getRecodeName() {
		return recodeName;
	}
	public void setRecodeName(String recodeName) {
		this.recodeName = recodeName;
	}
	public MMeetingReply getReply() {
		return reply;
	}
	public void setReply(MMeetingReply reply) {
		this.reply = reply;
	}
	public String getReplyFlag() {
		return replyFlag;
	}
	public void setReplyFlag(String replyFlag) {
		this.replyFlag = replyFlag;
	}
	public List<MMeetingReplySate> getSortMember() {
		return sortMember;
	}
	public void setSortMember(List<MMeetingReplySate> sortMember) {
		this.sortMember = sortMember;
	}
	/**
	 * The lowercase m after get keeps the JavaBeans property name equal to the field name
	 * mMeetingReplys; a getMMeetingReplys name would map to the property MMeetingReplys instead.
	 */
	public MPageData<MMeetingReply> getmMeetingReplys() {
		return mMeetingReplys;
	}
	public void setmMeetingReplys(MPageData<MMeetingReply> mMeetingReplys) {
		this.mMeetingReplys = mMeetingReplys;
	}
}
