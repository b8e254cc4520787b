/*
 * Describes one group of tasks: a name, a state id, a count and the group's items. The count is
 * stored on its own and is not derived from suffixList, so the two can differ unless the caller
 * keeps them in step.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MTasksListBO extends MBaseVO {
	private int count;
	private String name;
	private long stateId;
	private List<MTasksListItem> suffixList;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getStateId() {
		return stateId;
	}
	public void setStateId(long stateId) {
		this.stateId = stateId;
	}
	public List<MTasksListItem> getSuffixList() {
		return suffixList;
	}
	public void setSuffixList(List<MTasksListItem> suffixList) {
		this.suffixList = suffixList;
	}
}
