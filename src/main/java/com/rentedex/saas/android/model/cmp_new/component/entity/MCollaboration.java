/*
 * Extends the collaboration list item with a list of attachments, exposed through a plain getter
 * and setter that neither copy the list nor check for null.
 */
package com.rentedex.saas.android.model.cmp_new.component.entity;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;

import java.util.List;

public class MCollaboration extends MCollaborationListItem {
	private List<MAttachment> attachmentList; // 附件列表

	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
}
