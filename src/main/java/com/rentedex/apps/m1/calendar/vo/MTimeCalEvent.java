package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

/**
 * Holds a smaller calendar entry: a subject, begin and end Dates, an alarm value, an attachment
 * flag, two type values and its own id field named timeCalEventID. Each field is stored and
 * returned directly.
 */
public class MTimeCalEvent extends MBaseVO {
	/**
	 * The alarm value is a primitive long and reads 0 when unset.
	 */
	private long alarmDate;
	private Date beginDate;
	private Date endDate;
	private boolean hasAttachments;
	private int signifyType;
	/**
	 * This is a boxed Integer and is null until set. Unboxing it into an int while it is null
	 * throws NullPointerException, unlike the primitive states field in MCalEvent.
	 */
	private Integer states;
	private String subject;
	private long timeCalEventID;
	/**
	 * type is a String, while signifyType is an int, and nothing relates the two.
	 */
	private String type;

	public long getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public int getSignifyType() {
		return signifyType;
	}
	public void setSignifyType(int signifyType) {
		this.signifyType = signifyType;
	}
	public Integer getStates() {
		return states;
	}
	public void setStates(Integer states) {
		this.states = states;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public long getTimeCalEventID() {
		return timeCalEventID;
	}
	public void setTimeCalEventID(long timeCalEventID) {
		this.timeCalEventID = timeCalEventID;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
