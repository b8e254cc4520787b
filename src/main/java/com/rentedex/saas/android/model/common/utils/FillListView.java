/*
 * Binds a RefreshListLayout to a TArrayListAdapter and feeds it MPageData pages through
 * RefreshListViewUtils. setListViewAdapter is what attaches the adapter to the view, so it should
 * run before any content call.
 */
package com.rentedex.saas.android.model.common.utils;

import android.content.Context;
import android.os.Handler;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

@SuppressWarnings({  "unused" })
public class FillListView<T>{

	private RefreshListLayout listview;
	private TArrayListAdapter<T> adapter;
	private Handler handler = new Handler();
	// Posted rather than run directly, so the jump to the first row happens after the current
	// adapter update has been handled on the handler's thread.
	private Runnable selectRun = new Runnable() {
		
		@Override
		public void run() {
			listview.getListView().setSelection(0);
		}
	};

	public FillListView(Context context,RefreshListLayout listview) {
		  
		this.adapter = new TArrayListAdapter<T>(context);
		this.listview = listview;
	}
	
	public void setListViewAdapter(int layoutID,TArrayListAdapter.IOnDrawViewEx<T> drawView){
		
		adapter.setLayout(layoutID);
		adapter.setDrawViewEx(drawView);
		listview.setAdapter(adapter);
	}
	
	public void setListViewContent(MPageData<T> result){
		
		RefreshListViewUtils.getMoreListView(result, listview, adapter);
		handler.post(selectRun);
	}
	
	public void clearAfterSetListViewContent(MPageData<T> result){
		
		// Clearing first replaces the content even when the view's start index is not 0, where
		// getMoreListView alone would only append.
		adapter.clear();
		setListViewContent(result);
	}
	
	public void setListViewContentTemp(MPageData<T> result){
		
		// Same as setListViewContent but keeps the current scroll position.
		RefreshListViewUtils.getMoreListView(result, listview, adapter);
	}
	
	public void refreshListViewContent(MPageData<T> result){
		
		RefreshListViewUtils.refreshListView(result, listview, adapter);
	}
	
	public void recoverListView(RefreshListView.OnRefreshListener onRefreshListener){
		
		listview.setOnRefreshListener(onRefreshListener);
	}
	
	public void reStartListView(){
		
		listview.reStartListView();
	}
	
	public TArrayListAdapter<T> getAdapter() {
		return adapter;
	}
	
	

}
