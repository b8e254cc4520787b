/*
 * Wraps a list view and a loading overlay in one relative layout, picks the list's layout and
 * height from XML attributes, and passes list operations on to the inner list. The overlay is
 * added after the list, so it draws on top of it. Setting a refresh listener shows the overlay.
 * The refresh-complete and get-more-complete calls hide it before handing their counts to the
 * list. Callers reach the list through the forwarding methods or through getListView.
 */
package com.rentedex.saas.android.model.archive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentedex.saas.android.R;

public class ArchiveListLayout extends RelativeLayout {
	private ArchiveListView listview;
	private View loadingView;

	public ArchiveListLayout(Context context) {
		this(context, null);
	}

	public ArchiveListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with a null parent, so its size comes from the addView call at the end of the
		// constructor.
		this.loadingView = LayoutInflater.from(context).inflate(
				R.layout.view_listview_load, null);
		// With the one-argument constructor, attrs is null, so all three flags take their default
		// values.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.refreshListView);
		// Refresh and get-more default to on, and pop defaults to off.
		boolean isHasRefresh = typedArray.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh, true);
		boolean isGetMore = typedArray.getBoolean(R.styleable.refreshListView_refresh_b_getMore, true);
		boolean isPop=typedArray.getBoolean(R.styleable.refreshListView_refresh_c_pop, false);
		// Must run after the three reads, because a recycled TypedArray may not be read again.
		typedArray.recycle();
		// Pop mode swaps in the alternate list layout and gives the overlay a white background.
		if (isPop) {
			this.listview = (ArchiveListView) LayoutInflater.from(context)
					.inflate(R.layout.view_archive_refresh_item1, null);
			loadingView.setBackgroundResource(R.color.white);
		} else {
			this.listview = (ArchiveListView) LayoutInflater.from(context)
					.inflate(R.layout.view_archive_refresh_item, null);
		}
		listview.setIsHasRefresh(isHasRefresh);
		listview.setIsHasGetMore(isGetMore);
		// In pop mode the list wraps its content height; otherwise it fills the layout.
		if (isPop) {
			addView(listview, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			addView(listview, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		// Added last so it stacks above the list in the RelativeLayout and covers it until a
		// completion call hides it.
		addView(loadingView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void setAdapter(ListAdapter adapter) {
		this.listview.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return listview != null ? listview.getAdapter() : null;
	}

	public void setLoadContent(String content) {
		this.listview.setLoadContent(content);
	}
	
	public void setOnRefreshListener(ArchiveListView.OnRefreshListener onRefreshListener) {
		// The overlay becomes visible as soon as a listener is attached and stays until
		// onRefreshComplete or onGetMoreViewAfterRequest hides it.
		loadingView.setVisibility(View.VISIBLE);
		listview.setOnRefreshListener(onRefreshListener);
	}
	
	public void reStartListView(){
		this.listview.reStartListView(0);
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listview.setOnScrollListener(l);
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Overridden so touch events are observed on the inner list rather than on this wrapper.
		this.listview.setOnTouchListener(l);
	}
	
	public int getStartIndex() {
		return this.listview.getStartIndex();
	}
	
	/**
	 * 设置是否有下拉刷新功能
	 */
	public void setIsHasRefresh(boolean isref) {
		listview.setIsHasRefresh(isref);
	}

	/**
	 * 设置是否有上拉加载更多功能
	 */
	public void setIsHasGetMore(boolean isget) {
		listview.setIsHasGetMore(isget);
	}
	
	/**
	 * LBS的功能，更改加载视图的背景
	 */
	public void setIsLBS(boolean islbs){
		// The blue background is set whatever value islbs has; only the list receives the flag
		// itself.
		loadingView.setBackgroundResource(R.drawable.pic_bg_blue);
		listview.setIsLBS(islbs);
	}
	/**
	 * 刷新完成后调用，隐藏加载视图
	 */
	public void onRefreshComplete(int getmoreInfoCursorSize,int reflog){
		// The overlay is hidden before the list handles the result, so the list is uncovered by
		// the time it updates.
		loadingView.setVisibility(View.GONE);
		listview.onRefreshComplete(getmoreInfoCursorSize,reflog);
	}
	
	/**
	 * 加载更多完成之后调用，隐藏加载视图
	 */
	public void onGetMoreViewAfterRequest(int logSize) {
		loadingView.setVisibility(View.GONE);
		listview.onGetMoreViewAfterRequest(logSize);
	}
	
	public void recoverRefresh(){
		listview.recoverRefresh();
	}
	
	public void recoverGetMore(){
		listview.recoverGetMore();
	}
	
	/**
	 * 获取当前的listview，以便操作当前的listview
	 */
	public ListView getListView(){
		return this.listview;
	}
}
