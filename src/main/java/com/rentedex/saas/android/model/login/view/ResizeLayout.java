/*
 * A LinearLayout that passes every size change, with the new and old sizes, from onSizeChanged to
 * one optional listener.
 */
package com.rentedex.saas.android.model.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The login screen's root: reports its size changes (the soft keyboard showing or hiding).
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener	mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// Called after the parent class has handled the change. The first layout also reports,
			// with old sizes of 0.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
