/*
 * Describes one attachment sent in a request. Every field is either a String or a boxed number, so
 * any of them can be left null. Unlike the attachment view classes, createDate here is a String
 * and reference is a Long. Values moving between the two therefore need conversion, and a null
 * reference cannot be unboxed into a long.
 */
package com.rentedex.apps.m1.common.parameters.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MAttachmentParameter extends MBaseVO {
	private String createDate;
	private String fileUrl;
	private String mimeType;
	private String name;
	private Long reference;
	private Long size;
	private Long subReference;
	private Integer type;

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getReference() {
		return reference;
	}
	public void setReference(Long reference) {
		this.reference = reference;
	}
	public Long getSize() {
		return size;
	}
	public void setSize(Long size) {
		this.size = size;
	}
	public Long getSubReference() {
		return subReference;
	}
	public void setSubReference(Long subReference) {
		this.subReference = subReference;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
}
