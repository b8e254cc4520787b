/*
 * Holds one reply to a meeting: its text, the replying user's id, name and icon, a feedback
 * number, a look time and source as strings, attached files, linked documents and the comments
 * made on it. The comment list nests MMeetingReplyComment objects, and MMeetingDetail holds
 * replies both singly and in a page, so a detail object forms a tree of detail, replies and
 * comments. All members are plain accessors with no checks.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;

public class MMeetingReply extends MBaseVO {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private String content;
	/**
	 * An int rather than a boolean, so more than two values can be stored; no range is enforced.
	 */
	private int feedbackFlag;
	private MMemberIcon icon;
	/**
	 * Kept as a String, not a Date, so whatever format the producer writes is passed through
	 * untouched.
	 */
	private String lookTime;
	private long meetingId;
	private long replyId;
	private String replyName;
	private long replyUserId;
	private String source;
	private List<MMeetingReplyComment> mMeetingReplyCommentList;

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
	public int getFeedbackFlag() {
		return feedbackFlag;
	}
	public void setFeedbackFlag(int feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public String getLookTime() {
		return lookTime;
	}
	public void setLookTime(String lookTime) {
		this.lookTime = lookTime;
	}
	public long getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(long meetingId) {
		this.meetingId = meetingId;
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
	public long getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * Same lowercase-m accessor naming as in MMeetingDetail, so the bean property is
	 * mMeetingReplyCommentList.
	 */
	public List<MMeetingReplyComment> getmMeetingReplyCommentList() {
		return mMeetingReplyCommentList;
	}
	public void setmMeetingReplyCommentList(List<MMeetingReplyComment> mMeetingReplyCommentList) {
		this.mMeetingReplyCommentList = mMeetingReplyCommentList;
	}
}
