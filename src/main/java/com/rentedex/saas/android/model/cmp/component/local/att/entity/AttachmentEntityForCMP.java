/*
 * Holds one attachment as a plain mutable bean passed between pages and local storage: a local id
 * next to the server id, the file's name, path, size and type fields, upload progress and creation
 * time. No method checks or converts a value, and each getter returns the field as last set. Unset
 * numbers read 0 and unset strings read null.
 */
package com.rentedex.saas.android.model.cmp.component.local.att.entity;

/**
 * 页面与本地之间传递的附件
 */
public class AttachmentEntityForCMP {
	/** 本地附件ID */
	private long attID;
	/** 服务器上的附件ID */
	private String serverID;
	private String name;
	/**
	 * Local file location; per the attType comment, type 1 attachments are opened by this path.
	 */
	private String path;
	private long size;
	/** 1：本地附件（按路径打开），其它：服务器附件 */
	private int attType;
	/** 上传进度 */
	private int progress;
	private String mimeType;
	private String suffix;
	private int contentType;
	/** 创建时间（毫秒数） */
	private String createDate;
	private String vCode;
	private String baseObjectID;

	public long getAttID() {
		return attID;
	}

	public void setAttID(long attID) {
		this.attID = attID;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getAttType() {
		return attType;
	}

	/**
	 * The default is 0, so an entity counts as a server attachment until this is set to 1.
	 */
	public void setAttType(int attType) {
		this.attType = attType;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * Takes the milliseconds as text, not a long, so callers convert before storing.
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public String getBaseObjectID() {
		return baseObjectID;
	}

	public void setBaseObjectID(String baseObjectID) {
		this.baseObjectID = baseObjectID;
	}
}
