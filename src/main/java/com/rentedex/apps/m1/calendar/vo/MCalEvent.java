package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import java.util.Date;
import java.util.List;

/**
 * Holds a calendar event in a typed form: dates are java.util.Date, the alarm values are primitive
 * longs, the creator is an MOrgMember and replies are a page of MCalReply. It also carries
 * attachments, associated documents, type codes and source details. Compared with MCalEventParams,
 * several same-named fields have different types. Every accessor stores or returns its field
 * directly, without validation or copying.
 */
public class MCalEvent extends MBaseVO {
	/**
	 * alarmDate and beforendAlarm are primitive longs that read 0 when unset, so "none" and 0 look
	 * the same. alarmFlag is a separate boolean, and nothing here computes it from these values.
	 */
	private long alarmDate;
	private boolean alarmFlag;
	/**
	 * Both lists are held by reference and are null until set.
	 */
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachments;
	private long beforendAlarm;
	/**
	 * The four Date fields are mutable shared references. Nothing enforces that a begin value
	 * comes before the matching end value.
	 */
	private Date beginDate;
	private Date beginDateTime;
	/**
	 * The creator object is held by reference, so changes made through the getter affect this
	 * event.
	 */
	private MOrgMember calEventCreateUser;
	private long calEventId;
	/**
	 * The reply page is held by reference and is null until set. Its entries are MCalReply
	 * objects.
	 */
	private MPageData<MCalReply> calReplies;
	/**
	 * Any int is accepted and the default is 0.
	 */
	private int canNotViewType;
	private MContent content;
	private int dayDate;
	private int dayWeek;
	private Date endDate;
	private Date endDateTime;
	/**
	 * This flag is independent of the attachments list: setting the list does not change it.
	 */
	private boolean hasAttachments;
	/**
	 * This field is a String, not a boolean. Because its getter starts with "get", JavaBeans
	 * introspection reports it as a String property named hasDeleteAlertMsg.
	 */
	private String hasDeleteAlertMsg;
	private int month;
	private String realEstimateTime;
	private int repeatType;
	private int signifyType;
	private String sourceDesc;
	/**
	 * The source id is a boxed Long that may be null, while sourceType is a primitive int that
	 * reads 0 when unset.
	 */
	private Long sourceID;
	private int sourceType;
	/**
	 * This is a primitive int here, whereas MTimeCalEvent declares the same name as a nullable
	 * Integer.
	 */
	private int states;
	private String subject;
	/**
	 * The member ids and member names are separate Strings, and nothing keeps them in step.
	 */
	private String tranMemberIds;
	private String tranMemberName;
	/**
	 * The int week and the String weeks are unrelated fields.
	 */
	private int week;
	private String weeks;

	public long getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}
	public boolean isAlarmFlag() {
		return alarmFlag;
	}
	public void setAlarmFlag(boolean alarmFlag) {
		this.alarmFlag = alarmFlag;
	}
	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}
	public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public List<MAttachment> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<MAttachment> attachments) {
		this.attachments = attachments;
	}
	public long getBeforendAlarm() {
		return beforendAlarm;
	}
	public void setBeforendAlarm(long beforendAlarm) {
		this.beforendAlarm = beforendAlarm;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getBeginDateTime() {
		return beginDateTime;
	}
	public void setBeginDateTime(Date beginDateTime) {
		this.beginDateTime = beginDateTime;
	}
	public MOrgMember getCalEventCreateUser() {
		return calEventCreateUser;
	}
	public void setCalEventCreateUser(MOrgMember calEventCreateUser) {
		this.calEventCreateUser = calEventCreateUser;
	}
	public long getCalEventId() {
		return calEventId;
	}
	public void setCalEventId(long calEventId) {
		this.calEventId = calEventId;
	}
	public MPageData<MCalReply> getCalReplies() {
		return calReplies;
	}
	public void setCalReplies(MPageData<MCalReply> calReplies) {
		this.calReplies = calReplies;
	}
	public int getCanNotViewType() {
		return canNotViewType;
	}
	public void setCanNotViewType(int canNotViewType) {
		this.canNotViewType = canNotViewType;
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
	public int getDayWeek() {
		return dayWeek;
	}
	public void setDayWeek(int dayWeek) {
		this.dayWeek = dayWeek;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public Date getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public String getHasDeleteAlertMsg() {
		return hasDeleteAlertMsg;
	}
	public void setHasDeleteAlertMsg(String hasDeleteAlertMsg) {
		this.hasDeleteAlertMsg = hasDeleteAlertMsg;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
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
	public int getSignifyType() {
		return signifyType;
	}
	public void setSignifyType(int signifyType) {
		this.signifyType = signifyType;
	}
	public String getSourceDesc() {
		return sourceDesc;
	}
	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}
	public Long getSourceID() {
		return sourceID;
	}
	public void setSourceID(Long sourceID) {
		this.sourceID = sourceID;
	}
	public int getSourceType() {
		return sourceType;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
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
}
