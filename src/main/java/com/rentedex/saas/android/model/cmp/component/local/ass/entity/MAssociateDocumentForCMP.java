/*
 * Holds one associated document as plain fields with a getter and a setter each, with no checks or
 * conversions, so values come out exactly as they were set.
 */
package com.rentedex.saas.android.model.cmp.component.local.ass.entity;

import java.util.Date;

/**
 * 页面与本地之间传递的关联文档；长整型的ID以字符串传递
 */
public class MAssociateDocumentForCMP {
	/**
	 * category and moduleType are primitives and read 0 when never set.
	 */
	private int category;
	/**
	 * The setter stores the given Date reference itself, so later changes to that object show
	 * through getCreateDate.
	 */
	private Date createDate;
	/**
	 * docID, sourceID and the other String fields stay null until set.
	 */
	private String docID;
	private String identifier;
	private String mimeType;
	private int moduleType;
	private String name;
	/**
	 * Reads false when never set.
	 */
	private boolean onlyShowContent;
	private String reference;
	/**
	 * A primitive long, so it is 0 rather than null when absent.
	 */
	private long size;
	private String sourceID;
	private String subReference;
	/**
	 * type is the only boxed number here, so unlike category and moduleType it can be null when
	 * unset.
	 */
	private Integer type;
	private String verifyCode;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOnlyShowContent() {
		return onlyShowContent;
	}

	public void setOnlyShowContent(boolean onlyShowContent) {
		this.onlyShowContent = onlyShowContent;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public String getSubReference() {
		return subReference;
	}

	public void setSubReference(String subReference) {
		this.subReference = subReference;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
