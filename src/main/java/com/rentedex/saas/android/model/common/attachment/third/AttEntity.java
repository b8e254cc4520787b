package com.rentedex.saas.android.model.common.attachment.third;

/**
 * One file to download and open: what FitAllDownloadAtt takes from an attachment, archive item,
 * associated document, body content or local path. Stored as JSON in AttThridDB.
 */
public class AttEntity {

	/** server id of the file */
	private long id;
	/** file name */
	private String name;
	/** suffix, e.g. "doc" */
	private String attType;
	/** source type: 13 attachment, 1028 local file, or the document type */
	private int type;
	/** local path (type 1028) */
	private String path;
	/** verify code */
	private String vCode;
	/** creation date text */
	private String creatDate;
	/** modification date text */
	private String modifyDate;
	/** size in bytes */
	private long size;
	/** 1 = body/Office content download */
	private int downLoadType;
	/** creator name */
	private String creator;
	/** content type of a local offline file */
	private int contentType;
	/** time of the download */
	private String downloadDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttType() {
		return attType;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getDownLoadType() {
		return downLoadType;
	}

	public void setDownLoadType(int downLoadType) {
		this.downLoadType = downLoadType;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}
}
