/*
 * Vertical LinearLayout that resizes its own layout height by touch. onInterceptTouchEvent watches
 * each gesture and claims it once a move inside the top band has gone past the touch slop;
 * onTouchEvent then turns each further move into a new height. lastY is shared by both handlers,
 * and dragging is set only by the intercept path and cleared when a gesture ends. With canDrag
 * false, both handlers pass events on without acting.
 */
package com.rentedex.saas.android.model.common.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Panel below the body of the content screen that holds the sections list (attachments,
 * opinions...). While dragging is allowed, a vertical drag from its top edge makes it taller or
 * shorter; maximize() makes it fill its parent.
 */
public class M1ContentLayout extends LinearLayout {

	/**
	 * Defaults to true, so a new panel can be resized until setCanDrag(false) is called.
	 */
	private boolean canDrag = true;
	/**
	 * True from the move that claims the gesture until that gesture's UP or CANCEL; onTouchEvent
	 * acts only while it is set.
	 */
	private boolean dragging;
	/**
	 * Raw screen Y, not view-local, so changing the view's height during a drag does not move the
	 * reference point.
	 */
	private float lastY;
	private int touchSlop;
	private int handleHeight;

	public M1ContentLayout(Context context) {
		super(context);
		init(context);
	}

	public M1ContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 40 dp in pixels, e.g. 80 px at density 2.0. It is both the grab zone at the top and the
		// smallest height a drag can leave.
		handleHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public boolean isCanDrag() {
		return canDrag;
	}

	/** Makes the panel fill its parent. */
	public void maximize() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canDrag) {
			return false;
		}
		// The mask strips the pointer index, so secondary-pointer actions fall to the default
		// branch.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Records where the gesture began; returning false lets children receive the down
			// event.
			lastY = ev.getRawY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only while the pointer's view-local y lies in the top band and it has
			// moved more than the slop from the down point; lastY is reset so the first resize
			// step leaves out the slop distance.
			if (!dragging && ev.getY() < handleHeight && Math.abs(ev.getRawY() - lastY) > touchSlop) {
				dragging = true;
				lastY = ev.getRawY();
			}
			// Returning true takes the rest of the gesture from the children, so later moves
			// arrive in onTouchEvent.
			return dragging;
		default:
			// UP, CANCEL and pointer changes end any drag.
			dragging = false;
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a claimed drag, touches get the normal LinearLayout handling.
		if (!canDrag || !dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// A move up gives a negative dy and a taller panel: height 500, finger up 30 px, dy
			// -30, new height 530.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			View parent = (View) getParent();
			// Without a parent, the height has no upper bound.
			int max = parent == null ? Integer.MAX_VALUE : parent.getHeight();
			// Clamped to handleHeight..parent height; with a handle of 80 and a parent of 1200, a
			// computed 50 becomes 80 and 1300 becomes 1200.
			int height = Math.max(handleHeight, Math.min(max, (int) (getHeight() - dy)));
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
			return true;
		// UP and CANCEL are consumed here and end the drag.
		default:
			dragging = false;
			return true;
		}
	}
}
