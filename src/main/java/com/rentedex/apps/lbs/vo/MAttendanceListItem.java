/*
 * Holds one attendance entry as plain mutable state. Each field has a paired getter and setter
 * that store and return the value exactly as given, with no validation, defaulting or copying, so
 * later readers see whatever a caller last stored.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.Date;
import java.util.List;

public class MAttendanceListItem extends MBaseVO {
	/**
	 * The getter and setter share this list reference directly, so changing the returned list also
	 * changes this item. The field stays null until it is set, which is not the same as an empty
	 * list.
	 */
	private List<MAttachment> attachmentList;
	private Date createDate;
	private String lbsAddr;
	private String lbsComment;
	/**
	 * This is a primitive, so an item that was never assigned reads 0, and that cannot be told
	 * apart from a real id of 0.
	 */
	private long lbsId;
	/**
	 * Both coordinates are primitive doubles that read 0.0 until set. Nothing checks their range
	 * or that they are set as a pair.
	 */
	private double lbsLatitude;
	private double lbsLongitude;
	/**
	 * The ids are one String while the names are a List, and nothing here keeps the two consistent
	 * with each other.
	 */
	private String senderIds;
	private List<String> senderNames;

	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getLbsAddr() {
		return lbsAddr;
	}
	public void setLbsAddr(String lbsAddr) {
		this.lbsAddr = lbsAddr;
	}
	public String getLbsComment() {
		return lbsComment;
	}
	public void setLbsComment(String lbsComment) {
		this.lbsComment = lbsComment;
	}
	public long getLbsId() {
		return lbsId;
	}
	public void setLbsId(long lbsId) {
		this.lbsId = lbsId;
	}
	public double getLbsLatitude() {
		return lbsLatitude;
	}
	public void setLbsLatitude(double lbsLatitude) {
		this.lbsLatitude = lbsLatitude;
	}
	public double getLbsLongitude() {
		return lbsLongitude;
	}
	public void setLbsLongitude(double lbsLongitude) {
		this.lbsLongitude = lbsLongitude;
	}
	public String getSenderIds() {
		return senderIds;
	}
	public void setSenderIds(String senderIds) {
		this.senderIds = senderIds;
	}
	public List<String> getSenderNames() {
		return senderNames;
	}
	public void setSenderNames(List<String> senderNames) {
		this.senderNames = senderNames;
	}
}
