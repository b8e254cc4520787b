/*
 * Searches news and shows the matches in a refreshable list. setListViewAdapter reads spaceType
 * (default 3) and typeID (default 0) from the intent and creates the FillListView helper once. It
 * also binds a row renderer whose rows open NewsContentActivity for their item. searchContent
 * resets the list, stores the query and requests the first page. onGetMore requests the next page
 * from the list's current start index. Each request asks NewsBiz.searchNews for 20 items and
 * passes the page to the helper.
 */
package com.rentedex.saas.android.model.publicinfo.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.news.NewsBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.fragment.SearchFragment;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.publicinfo.utils.LayoutUtils;

/**
 * 新闻搜索
 */
public class NewsSearchFragment extends SearchFragment implements RefreshListView.OnRefreshListener{
	
	private FillListView<MNewsListItem> fill;
	private BaseActivity activity;
	private String condition;
	/**
	 * The field starts at 3, but setListViewAdapter overwrites it from the intent, which also
	 * defaults to 3.
	 */
	private int spaceType = 3;
	private long typeID;
	
	
	@Override
	public void setListViewAdapter(){
		initSearch(getString(R.string.new_search),11);
		activity = (BaseActivity) this.getActivity();
		spaceType = activity.getIntent().getIntExtra("spaceType", 3);
		typeID = activity.getIntent().getLongExtra("typeID",0);
		
		// The helper is created only on the first call. Later calls rebind the adapter on the same
		// instance.
		if(fill == null)
			fill = new FillListView<MNewsListItem>(getActivity(),getRefreListView());
		fill.setListViewAdapter(R.layout.view_bulletin_contentitem, new TArrayListAdapter.IOnDrawViewEx<MNewsListItem>() {
			@Override
			public void OnDrawViewEx(Context aContext, MNewsListItem templateItem, ViewGropMap view, int aIndex) {
				LayoutUtils.setNewsContentViewItem(aContext, templateItem, view,aIndex);
				// The listener is rebound each time a row is drawn, so a row opens the item it is
				// currently showing.
				setContentItemOnclick(view,templateItem.getNewsID());
			}
		});
	}
	
	/**
	 * 设置每个内容条目的点击监听
	 * @param view
	 */
	private void setContentItemOnclick(ViewGropMap view,final long id) {
		view.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				// Only the id is sent, so NewsContentFragment falls back to its default module.
				in.putExtra("id", id);
				in.setClass(activity, NewsContentActivity.class);
				activity.startActivity(in);
			}
		});
	}
	@Override
	public void searchContent(int searchMethod, String condition) {
		// The list is reset before the new condition is stored and the first page is requested.
		fill.recoverListView(this);
		this.condition = condition;
		this.requestToView();
	}
	
	

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onGetMore() {
		// This reuses the condition stored by searchContent, so a search must have run first.
		this.requestToView();
	}

	
	/**
	 * 请求数据并且展示
	 */
	private void requestToView() {
		// Only the text before the first "#" is searched; "report#x" searches "report". A
		// condition of just "#" splits into an empty array, so the guard uses an empty string.
		final String[] c = condition.split("#");
		String condition1 = c.length > 0 ? c[0] : "";
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class, "searchNews", null);
		
		LogM.i("spaceType="+spaceType +"typeID="+typeID);
		// The arguments are positional: space type, type id, keyword, start index, page size 20
		// and the activity.
		Object[] arguments = new Object[]{spaceType,typeID,condition1,
				getRefreListView().getStartIndex(), 20,activity};
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNewsListItem>>(activity){
			@Override
			public void sucess(MPageData<MNewsListItem> result) {
				fill.setListViewContentTemp(result);
			}
			
		});
	}
}
