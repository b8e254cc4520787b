package com.rentedex.saas.android.model.uc.bean;

/** A microtalk (voice) IQ reply: voice id and its upload or download URL. */
public class Microtalk {
	private String id;
	private String uploadUrl;
	private String downloadUrl;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUploadUrl() { return uploadUrl; }
	public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
}
