/*
 * Plain holder for the meeting facts listed beside a summary: date text, attendees, room, host and
 * recorder, all kept as display strings with getters and setters and no logic.
 * MeetingSummaryFragment fills one instance from the summary result, with the date already
 * formatted as two relative dates joined by a dash.
 */
package com.rentedex.saas.android.model.meeting.pojo;

/**
 * 会议详情的相关会议信息列表
 * 
 */
public class MeetingAttendeeInfo {

	/**
	 * 会议日期
	 */
	private String meetingDate;
	/**
	 * 会议出席人
	 */
	private String meetingAttendee;
	/**
	 * 会议地点
	 */
	private String meetingRoom;

	/**
	 * 会议主持人
	 */
	private String meetingHost;
	/**
	 * 会议记录人
	 */
	private String meetingRecorder;

	public String getMeetingDate() {
		return meetingDate;
	}

	public void setMeetingDate(String meetingDate) {
		this.meetingDate = meetingDate;
	}

	public String getMeetingAttendee() {
		return meetingAttendee;
	}

	/**
	 * The attendee string is stored as given, comma-separated and unsplit.
	 */
	public void setMeetingAttendee(String attendee) {
		this.meetingAttendee = attendee;
	}

	public String getMeetingRoom() {
		return meetingRoom;
	}

	public void setMeetingRoom(String meetingRoom) {
		this.meetingRoom = meetingRoom;
	}

	public String getMeetingHost() {
		return meetingHost;
	}

	public void setMeetingHost(String meetingHost) {
		this.meetingHost = meetingHost;
	}

	public String getMeetingRecorder() {
		return meetingRecorder;
	}

	public void setMeetingRecorder(String meetingRecorder) {
		this.meetingRecorder = meetingRecorder;
	}

}
