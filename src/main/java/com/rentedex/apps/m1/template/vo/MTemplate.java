/*
 * Extends a template list entry with the detail a single template needs: linked documents,
 * attachments, a content object, a JSON string, notify and supervise strings, a hand-select option
 * count, and project and pre-archive ids. Folder and template identity fields are inherited from
 * the list-entry parent, so one object serves both list and detail use.
 */
package com.rentedex.apps.m1.template.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.List;

public class MTemplate extends MTemplateListItem {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private MContent content;
	/**
	 * Stored independently of content; setting one does not change the other.
	 */
	private String contextJson;
	private int handSelectOptionsNumber;
	private String notify;
	/**
	 * A boxed Long, so null means no value, unlike projectID, which is a primitive and reads 0
	 * when unset.
	 */
	private Long preArchiveID;
	private long projectID;
	private String supervise;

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
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public String getContextJson() {
		return contextJson;
	}
	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}
	public int getHandSelectOptionsNumber() {
		return handSelectOptionsNumber;
	}
	public void setHandSelectOptionsNumber(int handSelectOptionsNumber) {
		this.handSelectOptionsNumber = handSelectOptionsNumber;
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
}
