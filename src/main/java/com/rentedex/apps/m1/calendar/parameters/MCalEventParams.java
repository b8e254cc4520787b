/*
 * Collects calendar event values in request form: dates and times arrive as Strings, attachments
 * and associations use parameter types, and the two alarm values are nullable Longs. Many names
 * match fields of MCalEvent, but several types differ, for example String against Date and Long
 * against long. Turning one into the other therefore needs parsing and null handling, which this
 * class does not do. Each accessor simply stores or returns its field.
 */
package com.rentedex.apps.m1.calendar.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.List;

public class MCalEventParams extends MBaseVO {
	/**
	 * This is a boxed Long, so it may be null. MCalEvent declares the same name as a primitive
	 * long, so unboxing a null here while copying across throws NullPointerException. The same
	 * applies to beforendAlarm.
	 */
	private Long alarmDate;
	/**
	 * Both parameter lists are held by reference and stay null until set, which is different from
	 * an empty list.
	 */
	private List<MAssociateDocumentParameter> associateList;
	private List<MAttachmentParameter> attachmentList;
	private Long beforendAlarm;
	/**
	 * The four date and time fields are free-form Strings. No format is enforced, and nothing
	 * checks that the begin values come before the end values.
	 */
	private String beginDate;
	private String beginDateTime;
	/**
	 * Both ids are primitive longs, so they read 0 when the caller supplied none.
	 */
	private long calCreateUserID;
	private long calEventID;
	private int calEventType;
	/**
	 * This is the same MContent type that MCalEvent uses, and it is held by reference.
	 */
	private MContent content;
	/**
	 * dayDate, dayWeek, week and month are plain ints with no range check, and each reads 0 when
	 * unset.
	 */
	private int dayDate;
	private String endDate;
	private String endDateTime;
	/**
	 * The integer type and state codes in this class, from modifyType to workType, accept any int,
	 * and none is interpreted here.
	 */
	private int modifyType;
	private String realEstimateTime;
	private int repeatType;
	private int shareType;
	private int signifyType;
	private int states;
	private String subject;
	/**
	 * The member ids and member names are two separate Strings, and nothing keeps them consistent.
	 */
	private String tranMemberIds;
	private String tranMemberName;
	private int week;
	/**
	 * weeks is a String that sits beside the int week, and the two fields are unrelated in code.
	 */
	private String weeks;
	private int workType;
	private int dayWeek;
	private int month;

	public Long getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(Long alarmDate) {
		this.alarmDate = alarmDate;
	}
	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}
	public void setAssociateList(List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public Long getBeforendAlarm() {
		return beforendAlarm;
	}
	public void setBeforendAlarm(Long beforendAlarm) {
		this.beforendAlarm = beforendAlarm;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getBeginDateTime() {
		return beginDateTime;
	}
	public void setBeginDateTime(String beginDateTime) {
		this.beginDateTime = beginDateTime;
	}
	public long getCalCreateUserID() {
		return calCreateUserID;
	}
	public void setCalCreateUserID(long calCreateUserID) {
		this.calCreateUserID = calCreateUserID;
	}
	public long getCalEventID() {
		return calEventID;
	}
	public void setCalEventID(long calEventID) {
		this.calEventID = calEventID;
	}
	public int getCalEventType() {
		return calEventType;
	}
	public void setCalEventType(int calEventType) {
		this.calEventType = calEventType;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public int getDayDate() {
		return dayDate;
	}
	public void setDayDate(int dayDate) {
		this.dayDate = dayDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
	public int getModifyType() {
		return modifyType;
	}
	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}
	public String getRealEstimateTime() {
		return realEstimateTime;
	}
	public void setRealEstimateTime(String realEstimateTime) {
		this.realEstimateTime = realEstimateTime;
	}
	public int getRepeatType() {
		return repeatType;
	}
	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}
	public int getShareType() {
		return shareType;
	}
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	public int getSignifyType() {
		return signifyType;
	}
	public void setSignifyType(int signifyType) {
		this.signifyType = signifyType;
	}
	public int getStates() {
		return states;
	}
	public void setStates(int states) {
		this.states = states;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTranMemberIds() {
		return tranMemberIds;
	}
	public void setTranMemberIds(String tranMemberIds) {
		this.tranMemberIds = tranMemberIds;
	}
	public String getTranMemberName() {
		return tranMemberName;
	}
	public void setTranMemberName(String tranMemberName) {
		this.tranMemberName = tranMemberName;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public String getWeeks() {
		return weeks;
	}
	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
	public int getWorkType() {
		return workType;
	}
	public void setWorkType(int workType) {
		this.workType = workType;
	}
	public int getDayWeek() {
		return dayWeek;
	}
	public void setDayWeek(int dayWeek) {
		this.dayWeek = dayWeek;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
}
