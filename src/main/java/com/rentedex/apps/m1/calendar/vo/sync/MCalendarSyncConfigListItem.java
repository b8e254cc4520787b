package com.rentedex.apps.m1.calendar.vo.sync;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * Wraps a single sync flag that reads false until set. MCalendarSyncConfig holds one of these per
 * category.
 */
public class MCalendarSyncConfigListItem extends MBaseVO {
	private boolean syncFlag;

	public boolean isSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(boolean syncFlag) {
		this.syncFlag = syncFlag;
	}
}
