package com.rentedex.saas.android.model.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll view of a table header that tells its listeners (the rows) where it
 * scrolled, so the rows follow it.
 */
public class MyHScrollView extends HorizontalScrollView {

	public interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private final List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		listeners.add(listener);
	}

	/** Tells the listeners the current position again (e.g. after rows were added). */
	public void refreshView() {
		int x = getScrollX();
		int y = getScrollY();
		for (OnScrollChangedListener l : listeners) {
			l.onScrollChanged(x, y, x, y);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : listeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
