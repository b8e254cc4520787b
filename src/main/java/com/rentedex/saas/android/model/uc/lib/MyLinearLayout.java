package com.rentedex.saas.android.model.uc.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The container of the full-size picture view. */
public class MyLinearLayout extends LinearLayout {
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
