/*
 * Carries supplementary information added to a module record: text, attachment and
 * associated-document lists, module ID and type, and push settings. Its shared members have the
 * same names and types as the comment request's. It has no affair, opinion, hidden or show-to
 * fields, though. Neither class extends the other, so shared code cannot treat them as one type.
 */
package com.rentedex.apps.m1.common.parameters.opinion;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MSupplementInfoParameter extends MBaseVO {
	private List<MAssociateDocumentParameter> associateList;
	private List<MAttachmentParameter> attachmentList;
	private String content;
	private long moduleID;
	private int moduleType;
	private boolean push;
	/**
	 * Raw string stored as given; nothing here splits or validates it, and it is kept even when
	 * push is false.
	 */
	private String pushToMembersStr;

	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}
	public void setAssociateList(List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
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
	public long getModuleID() {
		return moduleID;
	}
	public void setModuleID(long moduleID) {
		this.moduleID = moduleID;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public boolean isPush() {
		return push;
	}
	public void setPush(boolean push) {
		this.push = push;
	}
	public String getPushToMembersStr() {
		return pushToMembersStr;
	}
	public void setPushToMembersStr(String pushToMembersStr) {
		this.pushToMembersStr = pushToMembersStr;
	}
}
