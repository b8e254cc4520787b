/*
 * Plain holder of a file-transfer reply's values, with no logic. Every value is stored as the
 * string it was given, including size and date.
 */
package com.rentedex.saas.android.model.uc.bean;

/** A filetrans IQ reply: file id, upload/download URLs (and those of a picture's thumbnail). */
public class Filetrans {
	private String id;
	private String uploadUrl;
	private String downloadUrl;
	private String name;
	/**
	 * size and date are kept as text, not parsed, so any use as a number or time needs converting
	 * first.
	 */
	private String size;
	private String date;
	/**
	 * These two belong to a picture's thumbnail, and they are separate from the file's own id and
	 * upload URL.
	 */
	private String thumbnailID;
	private String thumbnailUploadUrl;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUploadUrl() { return uploadUrl; }
	public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getThumbnailID() { return thumbnailID; }
	public void setThumbnailID(String thumbnailID) { this.thumbnailID = thumbnailID; }
	public String getThumbnailUploadUrl() { return thumbnailUploadUrl; }
	public void setThumbnailUploadUrl(String thumbnailUploadUrl) { this.thumbnailUploadUrl = thumbnailUploadUrl; }
}
