/*
 * Describes a button a page puts on the navigation bar: its title, a numeric type (5 marks the
 * back button) and the click listener.
 */
package com.rentedex.saas.android.model.cmp_new.component.navbar.entity;

import android.view.View;

/**
 * 页面设置到导航栏上的按钮；type 5为返回按钮
 */
public class MCMPButton {
	private String title;
	private int type;
	/**
	 * May be null, and nothing here checks it.
	 */
	private View.OnClickListener action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public View.OnClickListener getAction() {
		return action;
	}

	public void setAction(View.OnClickListener action) {
		this.action = action;
	}
}
