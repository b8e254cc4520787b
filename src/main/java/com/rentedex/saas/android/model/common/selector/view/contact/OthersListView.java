/*
 * Paged selector list whose source depends on the selector type: 2 loads the account list, 3 the
 * post list and 4 the level list, all through ContactRequestToView into the shared adapter.
 * setContent stores the account id and type, installs the refresh listener and does the first
 * load. Load-more repeats the same request. Rows use their own item layout but share selection
 * handling with the other lists.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

public class OthersListView extends ListObserverLayout implements RefreshListView.OnRefreshListener{
	private View v;
	private RefreshListLayout listview;
	/**
	 * Used only by types 3 and 4; type 2 ignores it.
	 */
	private long accountID;
	private int selectorType;
	public OthersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v=LayoutInflater.from(context).inflate(R.layout.view_selector_searchlistview, null);
		addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		initLayout();
	}
	public OthersListView(Context context) {
		this(context, null);
	}
	private void initLayout(){
		listview = (RefreshListLayout) v.findViewById(R.id.lv_selector_search);
		adapter = new TArrayListAdapter<MChooseOrg>(getContext());
		// Uses a different row layout and draw helper than the sibling lists, while click handling
		// goes through the same setDepAndPersonOnclick.
		adapter.setLayout(R.layout.view_selector_listitem1);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			public void OnDrawViewEx(Context aContext, MChooseOrg templateItem,
					ViewGropMap view, int aIndex) {
				LayoutUtils.setDepAndOtheritem(aIndex,templateItem, view,orgList);
				LayoutUtils.setDepAndPersonOnclick(templateItem, view,orgList,listener,false);
			}
		});
		listview.setAdapter(adapter);
	}
	
	
	public void setContent(long accountID,int selectorType){
		this.accountID=accountID;
		this.selectorType=selectorType;
		listview.setOnRefreshListener(this);
		setListViewContent(selectorType);
	}


	/**
	 * Pull-to-refresh is a no-op; only load-more fetches again.
	 */
	public void onRefresh() {
		
	}
	

	public void onGetMore() {
		setListViewContent(selectorType);
	}
	private void setListViewContent(int selectorType){
		// There is no default branch, so any type other than 2, 3 or 4 loads nothing.
		switch (selectorType) {
		case 2:
			ContactRequestToView.getAccountList(listview,adapter, 103);
			break;
		case 3:
			ContactRequestToView.getPostList(accountID, listview,adapter);
			break;
		case 4:
			ContactRequestToView.getLevelList(accountID, listview, adapter);
			break;
		}
	}
}
