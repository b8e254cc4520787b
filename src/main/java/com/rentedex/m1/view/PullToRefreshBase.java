/*
 * Vertical LinearLayout that puts a header built in code above a content view made by the
 * subclass, and turns a downward drag that starts with the content at its top into a refresh.
 * onInterceptTouchEvent records the down point and claims the gesture. onTouchEvent then shows or
 * hides the header and decides on release. refreshing stays true from setRefreshing until
 * onRefreshComplete. While it is true, or while mode is DISABLED, touches pass through to the
 * content.
 */
package com.rentedex.m1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;

/**
 * 可下拉刷新的视图：上方为刷新提示头（含条数文字 pull_to_refresh_count 与更新时间），下方为可刷新的视图.
 * 在顶部下拉超过一定距离后松开即进入刷新状态并通知 OnRefreshListener，刷新完成后调用 onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉模式. */
	public enum Mode {
		/** 不可下拉. */
		DISABLED,
		/** 从顶部下拉刷新. */
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 刷新提示头上的文字. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			// A null label hides the line and any other label shows it.
			lastUpdatedText.setText(label);
			lastUpdatedText.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}
	}

	private final LinearLayout header;
	private final TextView stateText;
	private final TextView lastUpdatedText;
	private final T refreshableView;
	/**
	 * An inner class, so its writes reach this instance's lastUpdatedText.
	 */
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	/**
	 * Pixel thresholds: the header shows past one slop, and a release past four slops refreshes.
	 * With a slop of 16 px, release must be more than 64 px below the down point.
	 */
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		stateText = new TextView(context);
		// The state text is set once to the refreshing label and not changed anywhere here.
		stateText.setText(R.string.pull_to_refresh_refreshing_label);
		header.addView(stateText);
		lastUpdatedText = new TextView(context);
		lastUpdatedText.setVisibility(View.GONE);
		header.addView(lastUpdatedText);
		TextView countText = new TextView(context);
		// Carries an id so callers can find it with findViewById. It starts hidden.
		countText.setId(R.id.pull_to_refresh_count);
		countText.setVisibility(View.GONE);
		header.addView(countText);
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Runs inside the base constructor, before subclass field initializers, so an
		// implementation must not depend on its own fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 生成可刷新的视图. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图已滚动到顶部. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		// Null is treated as DISABLED.
		this.mode = mode == null ? Mode.DISABLED : mode;
	}

	public Mode getMode() {
		return mode;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 进入刷新状态并通知监听者；doScroll 为真时先把列表滚到顶部. */
	public void setRefreshing(boolean doScroll) {
		// Guards against re-entry: while a refresh is running, another call notifies no one.
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setVisibility(View.VISIBLE);
		if (doScroll) {
			refreshableView.scrollTo(0, 0);
		}
		if (onRefreshListener != null) {
			// Called synchronously. The listener must call onRefreshComplete later, otherwise
			// touches stay passed through for good.
			onRefreshListener.onRefresh(this);
		}
	}

	/** 刷新结束，收起提示头. */
	public void onRefreshComplete() {
		// No one is notified. Calling it when not refreshing just hides the header again.
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts without a drag, measured from this Y.
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward motion counts, so upward scrolls never get intercepted. isReadyForPull
			// is asked only once the slop is passed.
			if (event.getY() - downY > touchSlop && isReadyForPull()) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		// Once true, the rest of the gesture is routed to onTouchEvent instead of the content.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			// Without a drag, LinearLayout's default handling applies.
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Moving back above one slop hides the header again during the same drag.
			header.setVisibility(event.getY() - downY > touchSlop ? View.VISIBLE : View.GONE);
			return true;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// Between one and four slops the release cancels. With a slop of 16, dy 50 hides the
			// header and dy 70 refreshes.
			if (event.getY() - downY > 4 * touchSlop) {
				setRefreshing(false);
			} else {
				header.setVisibility(View.GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			header.setVisibility(View.GONE);
			return true;
		default:
			// Every other action is consumed while dragging.
			return true;
		}
	}
}
