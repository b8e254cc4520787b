/*
 * Searches bulletins. setListViewAdapter sets the search hint, reads spaceType (default 3) and
 * typeID (default 0) from the intent, and sets up a FillListView whose row drawer attaches a click
 * that opens BulletinContentActivity. searchContent resets the list, stores the method and
 * condition, and asks for the first page. onGetMore asks for the next page from the list's start
 * index. Each page holds up to 20 items and is added through setListViewContentTemp. onRefresh
 * does nothing.
 */
package com.rentedex.saas.android.model.publicinfo.bulletin;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bulletin.BulletinBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.fragment.SearchFragment;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.publicinfo.utils.LayoutUtils;

public class BulletinSearchFragment extends SearchFragment implements RefreshListView.OnRefreshListener{

	private int searchMethod;
	private String condition;
	private FillListView<MBulletinListItem> fill;

	// spaceType
	private int spaceType = 3;
	private long typeID;
	private BaseActivity activity;
	
	@Override
	public void setListViewAdapter() {
		initSearch(getString(R.string.bulletin_search), 2);
		
		activity = ((BaseActivity)getActivity());
		spaceType = activity.getIntent().getIntExtra("spaceType", 3);
		typeID = activity.getIntent().getLongExtra("typeID", 0);
		
		// The list helper is created once and reused if the adapter is set up again.
		if(fill==null)
			fill = new FillListView<MBulletinListItem>(getActivity(), getRefreListView());
		fill.setListViewAdapter(R.layout.view_bulletin_contentitem, new TArrayListAdapter.IOnDrawViewEx<MBulletinListItem>(){

			@Override
			public void OnDrawViewEx(Context aContext, MBulletinListItem templateItem, ViewGropMap view, int aIndex) {
				LayoutUtils.setBulletinContentViewItem(aContext,templateItem,view,aIndex);	
				// Each drawn row gets its own listener bound to that item's bulletin id.
				setContentItemOnclick(view,templateItem.getBulletinID());
			}
		});
	}
	
	private void setContentItemOnclick(ViewGropMap view, final long id){
		view.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.putExtra("id" ,id);	    
		        intent.setClass(activity, BulletinContentActivity.class);
		        activity.startActivity(intent);
				
			}
		});
	}

	@Override
	public void searchContent(int searchMethod, String condition) {
		// The list is reset before the new criteria are stored, so the request below starts from
		// the list's current start index.
		fill.recoverListView(this);
		this.searchMethod = searchMethod;
		this.condition = condition;
		requestToView();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onGetMore() {
		// Must follow searchContent, because requestToView splits condition and a null condition
		// would throw here.
		requestToView();
	}
	
	private void requestToView(){
		// Splits on "#" into two conditions. "abc#xyz" gives "abc" and "xyz"; "abc" and "abc#"
		// give "abc" and "", since split drops trailing empty strings.
		String[] conditions = condition.split("#");
		String condition1 = conditions.length > 0 ? conditions[0] : "";
		String condition2 = "";
		if (conditions.length>1)
			condition2 = conditions[1];
		
		MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(BulletinBiz.class, "searchBulList", null);	
		
		LogM.i("spaceType="+spaceType + "typeID=" +typeID);
		// Argument order matters to searchBulList: space type, type id, method, the two
		// conditions, start index, page size 20, then the activity.
		Object[] params = new Object[] { spaceType, typeID, searchMethod, condition1, condition2,
				getRefreListView().getStartIndex(), 20, activity };
		
		BizExecuteListener<MPageData<MBulletinListItem>> bizListener = new BizExecuteListener<MPageData<MBulletinListItem>>(activity) {
			@Override
			public void sucess(MPageData<MBulletinListItem> aBackOjb) {
				// Only success is handled here; a failure is left to BizExecuteListener.
				fill.setListViewContentTemp(aBackOjb); 
			}						
		};			
		activity.execute_asy(methodInvokeInfo, params, bizListener);			
	
	}

}
