/*
 * Describes one push setting: an item name and three booleans named canModify, showHomeScreen and
 * showMessageCenter. Nine of the config types in this package hold these items, and since booleans
 * default to false, a new item has all three off until set.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPushConfigItem extends MBaseVO {
	private boolean canModify;
	private String itemName;
	private boolean showHomeScreen;
	private boolean showMessageCenter;

	public boolean isCanModify() {
		return canModify;
	}
	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public boolean isShowHomeScreen() {
		return showHomeScreen;
	}
	public void setShowHomeScreen(boolean showHomeScreen) {
		this.showHomeScreen = showHomeScreen;
	}
	public boolean isShowMessageCenter() {
		return showMessageCenter;
	}
	public void setShowMessageCenter(boolean showMessageCenter) {
		this.showMessageCenter = showMessageCenter;
	}
}
