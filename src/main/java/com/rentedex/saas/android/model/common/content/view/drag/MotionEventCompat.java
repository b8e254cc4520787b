package com.rentedex.saas.android.model.common.content.view.drag;

import android.view.MotionEvent;

/**
 * MotionEvent helpers used by the content web view's drag handling.
 */
public class MotionEventCompat {

	/** The action without the pointer index bits. */
	public static int getActionMasked(MotionEvent event) {
		return event.getAction() & MotionEvent.ACTION_MASK;
	}

	public static int getSource(MotionEvent event) {
		return MotionEventCompatGingerbread.getSource(event);
	}
}
