/*
 * Adds an attachment ID, defaulting to 0, and a suffix string to the shared attachment fields.
 */
package com.rentedex.apps.m1.common.vo.attachment;

public class MAttachment extends MAttachmentBase {
	private long attID;
	private String suffix;

	public long getAttID() {
		return attID;
	}
	public void setAttID(long attID) {
		this.attID = attID;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
