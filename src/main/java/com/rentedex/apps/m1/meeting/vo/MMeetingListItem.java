/*
 * Holds the summary data for one meeting as shown in a list: title, begin and end dates, owner
 * name, ids, and read, attachment, summary and receipt markers. It has only fields with getters
 * and setters and is the base type that MMeetingDetail builds on, so any field added here also
 * appears on every detail object.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MMeetingListItem extends MBaseVO {
	private Date beginDate;
	private String belongUserName;
	private Date endDate;
	private boolean hasAttsFlag;
	private boolean hasSummaryFlag;
	/**
	 * meetingId and proxyId are primitive longs, so an unset id reads as 0 and cannot be told
	 * apart from an id of 0.
	 */
	private long meetingId;
	private long proxyId;
	private boolean readFlag;
	private int receiptState;
	private String title;

	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public String getBelongUserName() {
		return belongUserName;
	}
	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}
	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
	public boolean isHasSummaryFlag() {
		return hasSummaryFlag;
	}
	public void setHasSummaryFlag(boolean hasSummaryFlag) {
		this.hasSummaryFlag = hasSummaryFlag;
	}
	public long getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(long meetingId) {
		this.meetingId = meetingId;
	}
	public long getProxyId() {
		return proxyId;
	}
	public void setProxyId(long proxyId) {
		this.proxyId = proxyId;
	}
	public boolean isReadFlag() {
		return readFlag;
	}
	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}
	public int getReceiptState() {
		return receiptState;
	}
	public void setReceiptState(int receiptState) {
		this.receiptState = receiptState;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
