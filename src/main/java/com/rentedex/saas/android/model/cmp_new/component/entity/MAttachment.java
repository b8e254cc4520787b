/*
 * Carries one attachment to a page as a mutable bean, with its id and dates held as strings and
 * its reference numbers as longs. Nothing is computed or validated, and each getter returns the
 * value last set.
 */
package com.rentedex.saas.android.model.cmp_new.component.entity;

/**
 * 交给页面的附件：ID与日期以字符串传递
 */
public class MAttachment {
	/**
	 * Text here, unlike the long attID of AttachmentEntityForCMP, so copying between the two needs
	 * a conversion.
	 */
	private String attID;
	private int category;
	private String createDate;
	private String identifier;
	private String mimeType;
	private String modifyTime;
	private String name;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private long reference;
	private long size;
	/**
	 * Boxed so it can be null; assigning getSubReference() to a long throws NullPointerException
	 * while it is unset.
	 */
	private Long subReference;
	private String suffix;
	private String verifyCode;

	public String getAttID() {
		return attID;
	}

	public void setAttID(String attID) {
		this.attID = attID;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getReference() {
		return reference;
	}

	public void setReference(long reference) {
		this.reference = reference;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Long getSubReference() {
		return subReference;
	}

	public void setSubReference(Long subReference) {
		this.subReference = subReference;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
