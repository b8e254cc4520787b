/*
 * Describes an associated document on top of the shared attachment fields. It adds a document ID,
 * a module type, a show-content flag, and a boxed source ID and type that can be null. Its docID,
 * moduleType and sourceID have the same types as the request-side associate document's, so those
 * values copy across directly.
 */
package com.rentedex.apps.m1.common.vo.attachment;

public class MAssociateDocument extends MAttachmentBase {
	private long docID;
	private int moduleType;
	private boolean onlyShowContent;
	private Long sourceID;
	private Integer type;

	public long getDocID() {
		return docID;
	}
	public void setDocID(long docID) {
		this.docID = docID;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public boolean isOnlyShowContent() {
		return onlyShowContent;
	}
	public void setOnlyShowContent(boolean onlyShowContent) {
		this.onlyShowContent = onlyShowContent;
	}
	public Long getSourceID() {
		return sourceID;
	}
	public void setSourceID(Long sourceID) {
		this.sourceID = sourceID;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
}
