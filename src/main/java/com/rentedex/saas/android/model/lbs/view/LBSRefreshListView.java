/*
 * Extends the refresh list with page tracking, swipe-to-reveal delete buttons and a floating date
 * header. The page count is reset when a refresh listener is installed and is moved by the two
 * completion callbacks, which the caller invokes after each request. onTouchEvent remembers the
 * row under the press and, on release, opens that row's delete button after a long enough leftward
 * swipe; any scrolling closes such buttons. onScroll shows or hides the hover view.
 */
package com.rentedex.saas.android.model.lbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.text.SimpleDateFormat;

/**
 * 签到列表: 下拉刷新/上拉加载的列表 ({@link RefreshListView}), 每次只显示一页(30条)。
 * 页码 {@link #getPage()} 为下一次"加载更多"要取的页: 设置刷新监听(重新加载)时回到 0,
 * 每次加载更多完成后加一, 下拉刷新(取前一页)完成后减一。
 * 左滑一行显示其删除按钮 (R.id.tv_delete), 滑动模式为 0 时不能滑动。
 * 悬浮视图在列表滚离顶部时显示首个可见签到的日期。
 */
public class LBSRefreshListView extends RefreshListView {

	private int page;
	/**
	 * Any value other than 0 allows swiping; it is 1 until setSwipeMode is called.
	 */
	private int swipeMode = 1;
	private View hoverView;
	private float downX, downY;
	/**
	 * Adapter position under the press, or INVALID_POSITION when the press fell between rows; used
	 * on release to find the row to open.
	 */
	private int downPosition;

	public LBSRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LBSRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getPage() {
		return page;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		page = 0;
		super.setOnRefreshListener(onRefreshListener);
	}

	public void onGetMoreViewAfterRequest(int updateCount, int total) {
		page++;
		// Only total reaches the parent's one-argument version; updateCount is not used.
		onGetMoreViewAfterRequest(total);
	}

	@Override
	public void onRefreshComplete(int updateCount, int totalCount) {
		// Never drops below 1: from page 3 a refresh leaves 2, and from 0 or 1 it leaves 1.
		page = Math.max(1, page - 1);
		super.onRefreshComplete(updateCount, totalCount);
	}

	public void setSwipeMode(int mode) {
		swipeMode = mode;
	}

	/** 收起所有显示了删除按钮的行 */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View delete = getChildAt(i).findViewById(R.id.tv_delete);
			if (delete != null) {
				delete.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && swipeMode != 0
				&& downPosition != INVALID_POSITION) {
			// The horizontal move must also exceed the vertical one, so a scroll is not taken for
			// a swipe. On a 500-pixel-wide list, a move of 120 left and 30 down qualifies, since
			// 120 > 500 / 5 = 100 and 120 > 30.
			float dx = ev.getX() - downX;
			// 水平滑动超过列表宽度的五分之一才算左滑/右滑
			if (Math.abs(dx) > getWidth() / 5 && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// Every open row is closed first, so at most one delete button shows. A rightward
				// swipe only closes.
				closeOpenedItems();
				// Child views are indexed from the first visible position, and the pressed row may
				// have scrolled out of view since the press, which gives null.
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				View delete = row == null ? null : row.findViewById(R.id.tv_delete);
				if (delete != null && dx < 0) {
					delete.setVisibility(View.VISIBLE);
				}
			}
		}
		// The event always goes on to the parent, so taps and scrolling keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling or flinging closes open rows; returning to idle does not.
		if (scrollState != SCROLL_STATE_IDLE) {
			closeOpenedItems();
		}
		super.onScrollStateChanged(view, scrollState);
	}

	public void setHoverView(View hoverView) {
		this.hoverView = hoverView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (hoverView == null) {
			return;
		}
		// 位置 0 是下拉刷新的头部, 第一条签到滚出顶部后才悬浮显示日期
		boolean scrolled = firstVisibleItem > 1
				|| (firstVisibleItem == 1 && getChildCount() > 0 && getChildAt(0).getTop() < 0);
		// Positions past the adapter end give null. Items that are not MAttendanceListItem, such
		// as the refresh header, hide the view.
		Object item = firstVisibleItem < totalItemCount ? getItemAtPosition(firstVisibleItem) : null;
		if (scrolled && item instanceof MAttendanceListItem) {
			TextView date = (TextView) hoverView.findViewById(R.id.tv_time_header);
			// Formats the creation date as year-month-day followed by the short weekday name in
			// the default locale.
			date.setText(new SimpleDateFormat("yyyy-MM-dd E").format(((MAttendanceListItem) item).getCreateDate()));
			hoverView.setVisibility(View.VISIBLE);
		} else {
			hoverView.setVisibility(View.GONE);
		}
	}
}
