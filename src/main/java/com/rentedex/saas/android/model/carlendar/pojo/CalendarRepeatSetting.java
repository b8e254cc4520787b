package com.rentedex.saas.android.model.carlendar.pojo;

/**
 * The repeat setting of a calendar event, passed between the new-event screen and the repeat
 * screen as JSON.
 */
public class CalendarRepeatSetting {
	/** 重复类型：0 每天，1 每周，2 每月，3 每年 */
	private int repeatType;
	/** 重复类型的显示文字 */
	private String repeatTypeStr;
	/** 每月/每年的重复方式：1 按日期，2 按第几周的星期几 */
	private int repeatFreType;
	/** 重复频次：每天为间隔天数，每周为所选星期 */
	private String repeatFreStr;
	/** 日 */
	private int day;
	/** 月 */
	private int month;
	/** 星期几（1 为星期日） */
	private int dayOfWeek;
	/** 第几周 */
	private int weekOfMonth;
	/** 重复开始日期 yyyy-MM-dd */
	private String startDate;
	/** 重复结束日期 yyyy-MM-dd */
	private String endDate;

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public String getRepeatTypeStr() {
		return repeatTypeStr;
	}

	public void setRepeatTypeStr(String repeatTypeStr) {
		this.repeatTypeStr = repeatTypeStr;
	}

	public int getRepeatFreType() {
		return repeatFreType;
	}

	public void setRepeatFreType(int repeatFreType) {
		this.repeatFreType = repeatFreType;
	}

	public String getRepeatFreStr() {
		return repeatFreStr;
	}

	public void setRepeatFreStr(String repeatFreStr) {
		this.repeatFreStr = repeatFreStr;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getWeekOfMonth() {
		return weekOfMonth;
	}

	public void setWeekOfMonth(int weekOfMonth) {
		this.weekOfMonth = weekOfMonth;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
