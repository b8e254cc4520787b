/*
 * Carries one attendance record together with its owner's id, name and icon in a single flat
 * object. It repeats many fields that MAttendanceListItem and MAttendanceListVO hold separately
 * and adds an integer lbsType. Every accessor reads or writes its field directly, with no checks.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.Date;
import java.util.List;

public class MAttendanceOther extends MBaseVO {
	/**
	 * The list reference is shared with callers through the getter and setter, and it stays null
	 * until it is set.
	 */
	private List<MAttachment> attachmentList;
	/**
	 * This is a primitive long, so 0 stands in for "not set".
	 */
	private long belongUserID;
	private MMemberIcon belongUserIcon;
	private String belongUserName;
	private Date createDate;
	private String lbsAddr;
	private String lbsComment;
	/**
	 * Latitude and longitude are primitive doubles that read 0.0 when unset. A record that was
	 * never located therefore looks like the point 0.0, 0.0.
	 */
	private double lbsLatitude;
	private double lbsLongitude;
	/**
	 * Any int is accepted and the default is 0. The set of meaningful codes is not checked here.
	 */
	private int lbsType;
	/**
	 * Only sender names are kept here: unlike MAttendanceListItem, there is no sender id field.
	 */
	private List<String> senderNames;

	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public long getBelongUserID() {
		return belongUserID;
	}
	public void setBelongUserID(long belongUserID) {
		this.belongUserID = belongUserID;
	}
	public MMemberIcon getBelongUserIcon() {
		return belongUserIcon;
	}
	public void setBelongUserIcon(MMemberIcon belongUserIcon) {
		this.belongUserIcon = belongUserIcon;
	}
	public String getBelongUserName() {
		return belongUserName;
	}
	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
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
	public int getLbsType() {
		return lbsType;
	}
	public void setLbsType(int lbsType) {
		this.lbsType = lbsType;
	}
	public List<String> getSenderNames() {
		return senderNames;
	}
	public void setSenderNames(List<String> senderNames) {
		this.senderNames = senderNames;
	}
}
