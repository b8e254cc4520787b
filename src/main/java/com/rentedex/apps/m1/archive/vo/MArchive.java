/*
 * Extends the archive list entry with detail parts: content, attachments, associated documents and
 * two flags. One object therefore carries both the inherited summary fields and the full record.
 */
package com.rentedex.apps.m1.archive.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.List;

public class MArchive extends MArchiveListItem {
	private List<MAssociateDocument> associateDocumentList;
	/**
	 * This list is stored by reference and stays null until set. The inherited hasAttachments flag
	 * is a separate field, and setting this list does not update it.
	 */
	private List<MAttachment> attachmentList;
	/**
	 * Both booleans read false until set and are not derived from any other field.
	 */
	private boolean borrowOverdue;
	private MContent content;
	private boolean link;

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
	public boolean isBorrowOverdue() {
		return borrowOverdue;
	}
	public void setBorrowOverdue(boolean borrowOverdue) {
		this.borrowOverdue = borrowOverdue;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public boolean isLink() {
		return link;
	}
	public void setLink(boolean link) {
		this.link = link;
	}
}
