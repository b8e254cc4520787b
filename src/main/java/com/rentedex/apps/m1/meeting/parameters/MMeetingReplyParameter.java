/*
 * Gathers the input for a meeting reply: associated-document and attachment lists, feedback text
 * and a feedback flag string, an integer from code, two proxy values and a meeting ID. The
 * accessors only store and return fields, with no checks.
 */
package com.rentedex.apps.m1.meeting.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MMeetingReplyParameter extends MBaseVO {
	private List<MAssociateDocumentParameter> associateDocumentList;
	private List<MAttachmentParameter> attachmentList;
	private String feedBack;
	/**
	 * Held as a String, not a boolean, so this class gives none of its values a meaning.
	 */
	private String feedBackFlag;
	private int from;
	/**
	 * proxy and proxyId are separate Strings, and setting one leaves the other unchanged, so both
	 * must be set together when both are needed.
	 */
	private String proxy;
	private String proxyId;
	private String meetingId;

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
	public String getFeedBack() {
		return feedBack;
	}
	public void setFeedBack(String feedBack) {
		this.feedBack = feedBack;
	}
	public String getFeedBackFlag() {
		return feedBackFlag;
	}
	public void setFeedBackFlag(String feedBackFlag) {
		this.feedBackFlag = feedBackFlag;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public String getProxy() {
		return proxy;
	}
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}
	public String getProxyId() {
		return proxyId;
	}
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}
	public String getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
}
