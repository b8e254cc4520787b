/*
 * Holds attachment metadata: a numeric id, created and modified dates, an int size, a suffix, a
 * title and a verify code, each exposed by a plain getter and setter.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MAttachmentContent extends MBaseVO {
	private long attID;
	/**
	 * Both Date fields keep the caller's object itself, so changing that Date after setCreateDate
	 * or setModifyTime, or after reading it, also changes this bean.
	 */
	private Date createDate;
	private Date modifyTime;
	private int size;
	private String suffix;
	private String title;
	private String verifyCode;

	public long getAttID() {
		return attID;
	}
	public void setAttID(long attID) {
		this.attID = attID;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
