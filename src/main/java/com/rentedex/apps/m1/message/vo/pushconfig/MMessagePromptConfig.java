/*
 * Holds message prompt settings: a start and an end push time as Strings, and three int settings
 * named recevieMessage, vibrateReminder and voiceReminder. No code here parses the times or checks
 * that the start comes before the end.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMessagePromptConfig extends MBaseVO {
	private String endPushTime;
	/**
	 * These ints have no range check, and an unset one reads 0.
	 */
	private int recevieMessage;
	private String startPushTime;
	private int vibrateReminder;
	private int voiceReminder;

	public String getEndPushTime() {
		return endPushTime;
	}
	public void setEndPushTime(String endPushTime) {
		this.endPushTime = endPushTime;
	}
	public int getRecevieMessage() {
		return recevieMessage;
	}
	public void setRecevieMessage(int recevieMessage) {
		this.recevieMessage = recevieMessage;
	}
	public String getStartPushTime() {
		return startPushTime;
	}
	public void setStartPushTime(String startPushTime) {
		this.startPushTime = startPushTime;
	}
	public int getVibrateReminder() {
		return vibrateReminder;
	}
	public void setVibrateReminder(int vibrateReminder) {
		this.vibrateReminder = vibrateReminder;
	}
	public int getVoiceReminder() {
		return voiceReminder;
	}
	public void setVoiceReminder(int voiceReminder) {
		this.voiceReminder = voiceReminder;
	}
}
