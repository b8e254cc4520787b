/*
 * Pull-to-refresh wrapper around a ListView built in code; attrs are not passed on to the
 * ListView. A pull may start when the list is empty, or when position 0 is the first visible item
 * and its top is not above the top padding.
 */
package com.rentedex.m1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的列表.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		// An empty list counts as already at the top.
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// first is null before any row is laid out. With a top padding of 8, a top of 8 is ready
		// and a top of 3 means the first row is partly scrolled off.
		return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
