/*
 * Loads a page of server results (MPageData) into a list adapter and then reports the page size or
 * server total to an ArchiveListView or ArchiveListLayout, which update their own refresh or
 * load-more state. Each of the two view types has a matching set of overloads. A refresh always
 * replaces the adapter rows. A get-more call appends rows unless the view's start index is 0. The
 * recover methods hand control back to the view after a request.
 */
package com.rentedex.saas.android.model.archive.utils;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.saas.android.model.archive.view.ArchiveListLayout;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;

/**
 * 归档列表界面的通用方法类
 */
public class ArchiveListViewUtils {
	
	/**
	 * Clears the adapter, adds the new page and redraws it, then passes the page's row count and
	 * the server total to the view's refresh handler.
	 */
	public static <T> void refreshListView(MPageData<T> result,ArchiveListView listview, ArrayListAdapter<T> adapter) {
		adapter.clear();
		adapter.addListData(result.getDataList());
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete(result.getDataList().size(), result.getTotal());
	}

	public static <T> void getMoreListView(MPageData<T> result, ArchiveListView listview,ArrayListAdapter<T> adapter){
		// A start index of 0 means the first page was requested, so old rows are dropped.
		// Otherwise the page is appended after the existing rows.
		if (listview.getStartIndex() == 0) {
			//点击刷新的时候需要clear这段代码	
			adapter.clear();
		}
		//notify adapter
		adapter.addListData(result.getDataList());
		adapter.notifyDataSetChanged();
		listview.onGetMoreViewAfterRequest(result.getTotal());
	}
	
	public static <T> void refreshListView(MPageData<T> result,ArchiveListLayout listview,ArrayListAdapter<T> adapter) {
		adapter.clear();
		adapter.addListData(result.getDataList());
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete(result.getDataList().size(), result.getTotal());
	}
	
	public static <T> void getMoreListView(MPageData<T> result, ArchiveListLayout listview,ArrayListAdapter<T> adapter){
		if (listview.getStartIndex() == 0) {
			//点击刷新的时候需要clear这段代码	
			adapter.clear();
		}
		// In the layout overload, a null result still lets the adapter be cleared at start index
		// 0, but nothing is added and the layout is not notified.
		if(result != null)
		{
			//notify adapter
			adapter.addListData(result.getDataList());
			adapter.notifyDataSetChanged();
			listview.onGetMoreViewAfterRequest(result.getTotal());			
		}
	}
	
	public static void recoverRefreshState(ArchiveListView listview){
		listview.recoverRefresh();
	}
	
	public static void recoverGetMoreState(ArchiveListView listview){
		listview.recoverGetMore();
	}
	
	public static void recoverRefreshState(ArchiveListLayout listview){
		listview.recoverRefresh();
	}
	
	public static void recoverGetMoreState(ArchiveListLayout listview){
		listview.recoverGetMore();
	}
	
	/**
	 * Sets the view's loaded-row count and total directly, without touching any adapter.
	 */
	public static void setRefreshInitState(ArchiveListView listview,int len,int total){
		listview.setUpdateAndTotal(len, total);
	}
}
