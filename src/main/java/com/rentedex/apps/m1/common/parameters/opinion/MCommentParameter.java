/*
 * Carries a comment or reply on an affair: its text, attachment and associated-document lists, and
 * the affair, module and opinion identifiers. It also holds push settings and a list of member IDs
 * the comment is shown to. Each accessor reads or writes one field with no checks.
 */
package com.rentedex.apps.m1.common.parameters.opinion;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MCommentParameter extends MBaseVO {
	private long affairID;
	private List<MAssociateDocumentParameter> associateList;
	private List<MAttachmentParameter> attachmentList;
	private String content;
	/**
	 * An int rather than the boolean used by the handling request; it reads 0 when unset.
	 */
	private int hidden;
	private long moduleID;
	private int moduleType;
	private long opinionID;
	/**
	 * push and pushToMembersStr are independent; the member string is kept raw, and nothing here
	 * parses it or checks it against the flag.
	 */
	private boolean push;
	private String pushToMembersStr;
	/**
	 * Boxed Long elements, null until set; a null element would throw NullPointerException if
	 * unboxed into a long.
	 */
	private List<Long> showToIDList;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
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
	public int getHidden() {
		return hidden;
	}
	public void setHidden(int hidden) {
		this.hidden = hidden;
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
	public long getOpinionID() {
		return opinionID;
	}
	public void setOpinionID(long opinionID) {
		this.opinionID = opinionID;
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
	public List<Long> getShowToIDList() {
		return showToIDList;
	}
	public void setShowToIDList(List<Long> showToIDList) {
		this.showToIDList = showToIDList;
	}
}
