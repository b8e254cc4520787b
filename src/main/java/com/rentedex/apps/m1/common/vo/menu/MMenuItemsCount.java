/*
 * Pairs an int count with an int moduleType; both start at 0 and accept any value, including
 * negatives.
 */
package com.rentedex.apps.m1.common.vo.menu;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMenuItemsCount extends MBaseVO {
	private int count;
	private int moduleType;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
}
