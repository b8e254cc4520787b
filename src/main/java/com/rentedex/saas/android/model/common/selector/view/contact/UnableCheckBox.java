/*
 * A CheckBox that ignores touches: onTouchEvent returns false, and the box is neither clickable
 * nor focusable. Its state changes only when code calls setChecked or toggle.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * 只显示选中状态的复选框：自己不响应点击，选中与否由所在行的点击设置。
 */
public class UnableCheckBox extends CheckBox {

	public UnableCheckBox(Context context) {
		this(context, null);
	}

	public UnableCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the box would take the touch and focus, and the list row around it would
		// not get item clicks.
		setClickable(false);
		setFocusable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
