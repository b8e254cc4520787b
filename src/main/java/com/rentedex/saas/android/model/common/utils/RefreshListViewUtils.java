/*
 * Moves an MPageData page into an ArrayListAdapter and reports the outcome to the list widget,
 * with matching overloads for RefreshListView and RefreshListLayout. Refresh replaces the whole
 * list. Get-more appends, unless the widget's start index is 0, which marks the first page. The
 * recover methods only reset the widget's refresh or load-more state.
 */
package com.rentedex.saas.android.model.common.utils;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

@SuppressWarnings("unused")
public class RefreshListViewUtils {
	
	/**
	 * 刷新列表（用于点击刷新后调用）
	 * @param result
	 * @param listview
	 * @param adapter
	 */
	public static <T> void refreshListView(MPageData<T> result, RefreshListView listview, ArrayListAdapter<T> adapter) {
		adapter.clear();
		adapter.addListData(result.getDataList());
		adapter.notifyDataSetChanged();
		// Passes the size of this page and the server total; result and its data list must both be
		// non-null.
		listview.onRefreshComplete(result.getDataList().size(), result.getTotal());
	}
	
	/**
	 * 加载更多列表（用于加载更多中后调用）
	 * @param result
	 * @param listview
	 * @param adapter
	 */
	public static <T> void getMoreListView(MPageData<T> result, RefreshListView listview, ArrayListAdapter<T> adapter) {
		// Start index 0 means the first page, so old rows are dropped before appending.
		if (listview.getStartIndex() == 0) {
			adapter.clear();
		}
		adapter.addListData(result.getDataList());
		adapter.notifyDataSetChanged();
		listview.onGetMoreViewAfterRequest(result.getTotal());
	}
	
	//刷新列表（用于点击刷新后调用）
	public static <T> void refreshListView(MPageData<T> result, RefreshListLayout listview, ArrayListAdapter<T> adapter) {
		adapter.clear();
		adapter.addListData(result.getDataList());
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete(result.getDataList().size(), result.getTotal());
	}
	//加载更多列表（用于加载更多中后调用）
	public static <T> void getMoreListView(MPageData<T> result, RefreshListLayout listview, ArrayListAdapter<T> adapter) {
		// Clearing happens before the null check, so a null first page leaves the list empty
		// without notifying the adapter or the widget.
		if (listview.getStartIndex() == 0) {
			adapter.clear();
		}
		if(result!=null){
			adapter.addListData(result.getDataList());
			adapter.notifyDataSetChanged();
			listview.onGetMoreViewAfterRequest(result.getTotal());
		}
		
	}
	
	///恢复刷新状态（用于刷新状态中异常后调用）
	public static void recoverRefreshState(RefreshListView listview) {
		listview.recoverRefresh();
	}
	
	//恢复加载更多状态（用于加载状态中异常后调用）
	public static void recoverGetMoreState(RefreshListView listview) {
		listview.recoverGetMore();
	}
	
	///恢复刷新状态（用于刷新状态中异常后调用）
	public static void recoverRefreshState(RefreshListLayout listview) {
		listview.recoverRefresh();
	}
	
	//恢复加载更多状态（用于加载状态中异常后调用）
	public static void recoverGetMoreState(RefreshListLayout listview) {
		listview.recoverGetMore();
	}
	
	//设置初始参数
	public static void setRefreshInitState(RefreshListView listview,int update,int total){
		listview.setUpdateAndTotal(update, total);
	}
	
}
