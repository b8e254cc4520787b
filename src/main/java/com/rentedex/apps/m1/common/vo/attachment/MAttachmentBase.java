/*
 * Holds the fields common to attachments and associated documents: name, size, category, dates,
 * identifier, MIME type, references and a verify code. Both subclasses inherit these fields
 * unchanged, and every accessor reads or writes one field directly.
 */
package com.rentedex.apps.m1.common.vo.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MAttachmentBase extends MBaseVO {
	private String name;
	private long size;
	private int category;
	/**
	 * createDate and modifyTime are mutable Date objects stored by reference, so changing a Date
	 * after setting it also changes this object.
	 */
	private Date createDate;
	private String identifier;
	private String mimeType;
	private Date modifyTime;
	/**
	 * Primitive long, while subReference is a boxed Long; assigning a null Long here through
	 * auto-unboxing throws NullPointerException.
	 */
	private long reference;
	private Long subReference;
	private String verifyCode;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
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
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	public long getReference() {
		return reference;
	}
	public void setReference(long reference) {
		this.reference = reference;
	}
	public Long getSubReference() {
		return subReference;
	}
	public void setSubReference(Long subReference) {
		this.subReference = subReference;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
