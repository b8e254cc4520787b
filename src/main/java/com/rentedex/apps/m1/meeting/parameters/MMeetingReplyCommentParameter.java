/*
 * Gathers the input for a reply comment: two lists for associated documents and attachments, text
 * content, an integer from code, three flag values stored as Strings, and identifiers for the
 * meeting, the reply, the replying user and a proxy. Every accessor only stores or returns its
 * field, so no flag text is interpreted and no ID is checked.
 */
package com.rentedex.apps.m1.meeting.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MMeetingReplyCommentParameter extends MBaseVO {
	/**
	 * Both lists are kept by reference and stay null, not empty, until set, so callers must check
	 * for null before iterating.
	 */
	private List<MAssociateDocumentParameter> associateDocumentList;
	private List<MAttachmentParameter> attachmentList;
	private String content;
	private int from;
	/**
	 * The flags are Strings rather than booleans; this class gives them no meaning, so the code
	 * that reads them decides which text values count.
	 */
	private String hiddenOpinionFlag;
	private String hiddenToCreaterFlag;
	/**
	 * All identifiers here are Strings, so they are compared as text and read null until set.
	 */
	private String meetingId;
	private String proxyId;
	private String replyId;
	private String replyUserId;
	private String sendFlag;

	public List<MAssociateDocumentParameter> getAssociateDocumentList() {
		return associateDocumentList;
	}
	public void setAssociateDocumentList(List<MAssociateDocumentParameter> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public String getHiddenOpinionFlag() {
		return hiddenOpinionFlag;
	}
	public void setHiddenOpinionFlag(String hiddenOpinionFlag) {
		this.hiddenOpinionFlag = hiddenOpinionFlag;
	}
	public String getHiddenToCreaterFlag() {
		return hiddenToCreaterFlag;
	}
	public void setHiddenToCreaterFlag(String hiddenToCreaterFlag) {
		this.hiddenToCreaterFlag = hiddenToCreaterFlag;
	}
	public String getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	public String getProxyId() {
		return proxyId;
	}
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public String getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
	public String getSendFlag() {
		return sendFlag;
	}
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
}
