package com.rentedex.saas.android.model.common.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

/**
 * Applies visibility changes only when the server version is 5.1.0 or later.
 */
public class HideBarLayout extends RelativeLayout {
	public HideBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * The version parts are compared as numbers, so "5.2.0" applies the change and "5.0.9"
	 * ignores it.
	 */
	@Override
	public void setVisibility(int visibility) {
		if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.C_sServerversion)<=0){
			super.setVisibility(visibility);
		}
	}
}
