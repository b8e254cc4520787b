/*
 * Lets one child larger than this view be dragged and flung along both axes. onInterceptTouchEvent
 * takes the gesture from the child once a move passes the touch slop. onTouchEvent then scrolls by
 * each move's delta and starts a Scroller fling on release, and computeScroll advances that
 * Scroller frame by frame. Every position goes through scrollTo, which clamps it to 0 to maxX and
 * 0 to maxY, and onScrollChanged passes each change to the listener.
 */
package com.rentedex.saas.android.model.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Scroll view over one child that scrolls in both directions (flow diagrams, wide grids), and
 * reports its scrolling to an OnScrollChanged listener.
 */
public class TwoDScrollView extends FrameLayout {

	public interface OnScrollChanged {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private OnScrollChanged onScrollChanged;
	private float lastX;
	private float lastY;
	/**
	 * Set by the intercept step and reset on up or cancel in both touch handlers.
	 */
	private boolean dragging;
	private int touchSlop;
	private int minFling;

	public TwoDScrollView(Context context) {
		super(context);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		minFling = conf.getScaledMinimumFlingVelocity();
		setFocusable(true);
		setWillNotDraw(false);
	}

	public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
		this.onScrollChanged = onScrollChanged;
	}

	/** The child is measured at its own size, not limited to this view. */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// An UNSPECIFIED spec lets the child take its full size in both axes, so it can be wider
		// and taller than this view.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		// Passes only the margins, in UNSPECIFIED mode, so the child takes its own size. The cast
		// needs margin layout params, which FrameLayout gives its children.
		child.measure(MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED));
	}

	private int maxX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// The scroll range is the child's width minus the inner width, floored at 0. A 1500 px
		// child in a 600 px view with 20 px padding on each side gives 1500 - 560 = 940.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int maxY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Drags, fling frames and smoothScrollTo all pass through here, so the scroll position
		// never leaves the child's bounds.
		super.scrollTo(Math.max(0, Math.min(x, maxX())), Math.max(0, Math.min(y, maxY())));
	}

	public void smoothScrollTo(int x, int y) {
		x = Math.max(0, Math.min(x, maxX()));
		y = Math.max(0, Math.min(y, maxY()));
		// Stops any running fling so the new scroll starts from the current position.
		scroller.forceFinished(true);
		// startScroll takes distances, not targets, hence the subtraction.
		scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame while the Scroller is still running, which brings
			// computeScroll back.
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChanged != null) {
			onScrollChanged.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// A touch during a fling is intercepted at once, so it stops the fling instead of
			// reaching the child.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move past the slop on either axis starts a drag. The reset position means the
			// first scroll step counts only from this point.
			if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent instead of the child.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained on the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event lands here when no child consumes it; it stops any fling in progress.
			scroller.forceFinished(true);
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is the previous position minus the current one, so moving the finger left
			// scrolls the content right. Moving from x 200 to x 170 gives dx = 30.
			int dx = (int) (lastX - ev.getX());
			int dy = (int) (lastY - ev.getY());
			lastX = ev.getX();
			lastY = ev.getY();
			scrollTo(getScrollX() + dx, getScrollY() + dy);
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int vx = (int) velocityTracker.getXVelocity();
			int vy = (int) velocityTracker.getYVelocity();
			if (Math.abs(vx) > minFling || Math.abs(vy) > minFling) {
				// The velocity is negated because the content moves opposite to the finger; the
				// fling stays within 0 to maxX and 0 to maxY.
				scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, maxX(), 0, maxY());
				invalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Reached on both up and cancel, so the tracker is always released at the end of a
			// gesture.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		// Always returns true so that this view keeps getting the rest of the gesture.
		return true;
	}
}
