/*
 * Plain holder describing one attachment or linked document: id, name, creation time and local
 * path as strings, mime and module type strings, a long size and an int type. createDate is kept
 * as text and is never parsed here. size is a long, so values beyond the int range fit. Unset
 * strings stay null; size and type stay 0.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单附件字段的一个附件或关联文档
 */
public class UpLoadAttValue {
	/**附件ID（关联文档为文档ID）*/
	private String attID;
	/**名称*/
	private String name;
	/**创建时间*/
	private String createDate;
	/**本地路径*/
	private String localPath;
	/**类型，关联文档为km或collaboration*/
	private String mimeType;
	/**模块类型*/
	private String moduleType;
	/**大小*/
	private long size;
	/**附件类型*/
	private int type;

	public String getAttID() {
		return attID;
	}

	public void setAttID(String attID) {
		this.attID = attID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
