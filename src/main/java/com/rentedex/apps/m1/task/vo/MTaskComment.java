/*
 * Carries one task comment: on top of the inherited content, author and time fields it adds linked
 * documents, attachments, a praise count and flag, reply and task ids, and a nested list of
 * further comment entries. Every member only stores or returns a field with no checks or logic,
 * and setters keep the caller's reference rather than a copy, so later changes to a passed list
 * show through here.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;

public class MTaskComment extends MTaskCommentBase {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private int praiseNumber;
	private boolean praiseStatus;
	private long replyId;
	private long taskId;
	/**
	 * Typed as the base class, so code reading these entries sees only the base fields unless it
	 * casts.
	 */
	private List<MTaskCommentBase> mTaskCommentBaseList;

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
	public int getPraiseNumber() {
		return praiseNumber;
	}
	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}
	public boolean isPraiseStatus() {
		return praiseStatus;
	}
	public void setPraiseStatus(boolean praiseStatus) {
		this.praiseStatus = praiseStatus;
	}
	public long getReplyId() {
		return replyId;
	}
	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public List<MTaskCommentBase> getmTaskCommentBaseList() {
		return mTaskCommentBaseList;
	}
	public void setmTaskCommentBaseList(List<MTaskCommentBase> mTaskCommentBaseList) {
		this.mTaskCommentBaseList = mTaskCommentBaseList;
	}
}
