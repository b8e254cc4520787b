/*
 * Holds the state of one flow list page: the owning activity, an inflated refresh list layout, its
 * adapter, lastestID, sort mode and flow state. The constructor sets time sorting and lastestID
 * -1, and tags the layout with 200 + flowState (state 3 gives tag 203), so each state gets a
 * distinct tag.
 */
package com.rentedex.saas.android.model.flow;

import android.view.LayoutInflater;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.flow.adapter.FlowListAdapter;

/**
 * 协同列表的实体类
 */
public class FlowListViewFlipper {
	
	public BaseActivity activity;
	
	public RefreshListLayout listFlow;
	/**
	 * Not set in the constructor; it stays null until a caller assigns it.
	 */
	public FlowListAdapter listAdapter;
	public long lastestID;
	public int sortType;
	public int flowstate;
	

	public static final int C_iSortType_Time = 1;
	public static final int C_iSortType_Level = 2;
	
	public FlowListViewFlipper(BaseActivity activity, int flowState){
		this.activity = activity;
		this.flowstate = flowState;
		this.sortType = C_iSortType_Time;
		this.lastestID = -1;
		LayoutInflater inflater = LayoutInflater.from(activity);
		this.listFlow = (RefreshListLayout) inflater.inflate(R.layout.view_refresh_layout, null);
		this.listFlow.setTag(200+flowState);
	}

	/**
	 * Accepts any int; the only constants defined here are C_iSortType_Time (1) and
	 * C_iSortType_Level (2).
	 */
	public void setSortType(int sortType){
		this.sortType = sortType;
	}
	
}
