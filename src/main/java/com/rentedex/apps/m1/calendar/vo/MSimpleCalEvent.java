/*
 * Carries only a calendar event id, a primitive long that reads 0 until set.
 */
package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MSimpleCalEvent extends MBaseVO {
	private long calEventId;

	public long getCalEventId() {
		return calEventId;
	}
	public void setCalEventId(long calEventId) {
		this.calEventId = calEventId;
	}
}
