/*
 * Pairs a set of task counters with a list of task groups so both travel in one object; each field
 * reads null until set.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MTaskListAndCount extends MBaseVO {
	private MTasksCount mTasksCount;
	private List<MTasksListBO> mTasksListBO;

	public MTasksCount getmTasksCount() {
		return mTasksCount;
	}
	public void setmTasksCount(MTasksCount mTasksCount) {
		this.mTasksCount = mTasksCount;
	}
	public List<MTasksListBO> getmTasksListBO() {
		return mTasksListBO;
	}
	public void setmTasksListBO(List<MTasksListBO> mTasksListBO) {
		this.mTasksListBO = mTasksListBO;
	}
}
