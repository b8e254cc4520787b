/*
 * Holds one comment on a meeting reply: text, author id, name and icon, creation date as a string,
 * attached files and linked documents with matching has-flags, two hidden markers, a path, a
 * source and the ids tying it to a meeting and a reply. It is a plain bean with no logic;
 * MMeetingReply keeps a list of these. The has-flags and the lists are set separately, so nothing
 * keeps hasAttachments in step with attachmentList or hasAssociateDocuments with
 * associateDocumentList.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;

public class MMeetingReplyComment extends MBaseVO {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private String content;
	/**
	 * A String here while MMeetingDetail keeps its createDate as a Date, so moving values between
	 * them needs a conversion.
	 */
	private String createDate;
	private long createUserId;
	private boolean hasAssociateDocuments;
	private boolean hasAttachments;
	private boolean hiddenFlag;
	private MMemberIcon icon;
	private long meetingId;
	private String path;
	private boolean personHiddenFlag;
	/**
	 * proxyId is a String here, while MMeetingListItem holds its proxyId as a long; code copying
	 * one to the other must convert and handle text that is not a number.
	 */
	private String proxyId;
	private long replyId;
	private String replyName;
	private String source;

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}
	public boolean isHasAssociateDocuments() {
		return hasAssociateDocuments;
	}
	public void setHasAssociateDocuments(boolean hasAssociateDocuments) {
		this.hasAssociateDocuments = hasAssociateDocuments;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public boolean isHiddenFlag() {
		return hiddenFlag;
	}
	public void setHiddenFlag(boolean hiddenFlag) {
		this.hiddenFlag = hiddenFlag;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public long getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(long meetingId) {
		this.meetingId = meetingId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * The boolean is read through a get prefix rather than is; JavaBeans accepts both, so the
	 * property name is still personHiddenFlag.
	 */
	public boolean getPersonHiddenFlag() {
		return personHiddenFlag;
	}
	public void setPersonHiddenFlag(boolean personHiddenFlag) {
		this.personHiddenFlag = personHiddenFlag;
	}
	public String getProxyId() {
		return proxyId;
	}
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}
	public long getReplyId() {
		return replyId;
	}
	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
