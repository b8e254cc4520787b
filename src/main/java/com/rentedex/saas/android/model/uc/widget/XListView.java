/*
 * Adds a tap-to-load footer to a ListView. A tap calls the listener's onLoadMore once and then
 * locks until stopLoadMore or loadMoreNodata clears the flag and resets the footer text. The
 * footer is added at most once, tracked by footerAdded. The list is its own scroll listener.
 * Refresh time and total number are only held for callers.
 */
package com.rentedex.saas.android.model.uc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.saas.android.R;

/**
 * The recent-conversation and member lists: a ListView whose footer ("load more") asks the
 * listener for the next page; refreshing is asked by the screens themselves. Scrolling folds the
 * hover menu and hides the touch view laid over the list.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView footer;
	private boolean footerAdded;
	/**
	 * Set while a page is asked for; repeated taps are ignored until it is cleared.
	 */
	private boolean loading;
	private String refreshTime;
	private String totalNumber;
	private HoverMenuUc hoverMenu;
	private View topTouchView;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		footer.setText(R.string.uc_load_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// AbsListView keeps one scroll listener, so a later setOnScrollListener from outside
		// replaces this one and the folding stops.
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			addFooter();
		} else {
			removeFooter();
		}
	}

	public void addFooter() {
		// The flag keeps repeated calls from adding the footer again.
		if (!footerAdded) {
			addFooterView(footer);
			footerAdded = true;
		}
	}

	public void removeFooter() {
		if (footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
	}

	private void startLoadMore() {
		// Without a listener a tap does nothing and the footer text stays.
		if (!loading && listener != null) {
			loading = true;
			footer.setText(R.string.uc_loading);
			listener.onLoadMore();
		}
	}

	/**
	 * The listener must call this, or loadMoreNodata, when its page is done; otherwise the footer
	 * stays in the loading state and every tap is ignored.
	 */
	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.uc_load_more);
	}

	public void stopRefresh() {
	}

	/** No more pages. */
	public void loadMoreNodata() {
		// This clears the lock too, so a tap on the no-more text still calls onLoadMore again.
		loading = false;
		footer.setText(R.string.uc_no_more_data);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setTotalNumber(String total) {
		totalNumber = total;
	}

	public String getTotalNumber() {
		return totalNumber;
	}

	/** Rows open no swipe menu here; nothing stays open. */
	public void closeOpenedItems() {
	}

	public void setHoverMenuUC(HoverMenuUc hoverMenu) {
		this.hoverMenu = hoverMenu;
	}

	public void setTopTouchView(View view) {
		this.topTouchView = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle (touch scroll or fling) folds the menu and hides the top view;
		// going idle does not show the view again.
		if (scrollState != SCROLL_STATE_IDLE) {
			if (hoverMenu != null) {
				hoverMenu.foldAllMenu();
			}
			if (topTouchView != null) {
				topTouchView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
