/*
 * Holds four task counters as plain ints: all, extended, not complete and today. Nothing here
 * relates them to each other or to any list, so they stay exactly as set and read 0 until then.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MTasksCount extends MBaseVO {
	private int allCount;
	private int extendedCount;
	private int notCompleteCount;
	private int todayCount;

	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public int getExtendedCount() {
		return extendedCount;
	}
	public void setExtendedCount(int extendedCount) {
		this.extendedCount = extendedCount;
	}
	public int getNotCompleteCount() {
		return notCompleteCount;
	}
	public void setNotCompleteCount(int notCompleteCount) {
		this.notCompleteCount = notCompleteCount;
	}
	public int getTodayCount() {
		return todayCount;
	}
	public void setTodayCount(int todayCount) {
		this.todayCount = todayCount;
	}
}
