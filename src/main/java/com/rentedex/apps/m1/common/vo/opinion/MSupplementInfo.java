/*
 * Holds a supplement entry: text content, a fromInfo string, a Date, and lists of attachments and
 * associated documents, each through plain accessors. MForwardComment keeps a list of these.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.Date;
import java.util.List;

public class MSupplementInfo extends MBaseVO {
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private String content;
	/**
	 * A mutable java.util.Date held by reference, unlike the String createDate in MOpinion and
	 * MComment, so edits to the Date passed in or returned also change this bean.
	 */
	private Date createDate;
	private String fromInfo;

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
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getFromInfo() {
		return fromInfo;
	}
	public void setFromInfo(String fromInfo) {
		this.fromInfo = fromInfo;
	}
}
