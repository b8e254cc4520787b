/*
 * Runs a collaboration search and pages the results into a refreshable list. onCreate reads the
 * fragment arguments: mode, flow state, template and form IDs, and the relation parameters as
 * JSON. setListViewAdapter builds the title and the adapter. searchContent stores the search
 * criteria and loads the first page, and onGetMore reloads with the same stored criteria.
 * getFlowListLoadMore picks the back end by modleType: 2 goes to MBGBiz, 3 to a relation search
 * split by server version, and anything else to FlowBiz. Every listener appends its page through
 * RefreshListViewUtils, reports the total and clears isLoading.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.os.Bundle;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bg.MBGBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.form.FormBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.fragment.SearchFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.flow.adapter.FlowListAdapter;
import com.rentedex.saas.android.model.from.FromAssDocActivity;

import java.util.Map;

public class FlowSerrchFragment extends SearchFragment implements
		RefreshListView.OnRefreshListener {
	protected RefreshListLayout listRefresh;
	protected ArrayListAdapter<MCollaborationListItem> listAdapter;
	private int searchMethod;
	private String condition1;
	/**
	 * Chooses the title prefix resource: 1 coll_unsent, 2 coll_sent, 3 coll_toDo, 4 coll_done. It
	 * also goes to the FlowBiz and MBGBiz searches. It defaults to 3 here and in onCreate.
	 */
	int flowState=3;
	private String title;
	
	/**BeiGanID*/
	private long templateID;
	private long formID;
	private int colType = 1;
	/**
	 * Stays null if the JSON argument is absent or cannot be parsed; the 5.6+ relation search then
	 * loads nothing.
	 */
	private Map<String,Object> requestParamsMap =null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(null != bundle){
			// modleType is inherited from SearchFragment and defaults to 1; only 2 and 3 change
			// the search path.
			modleType = bundle.getInt("modleType",1);
			templateID = bundle.getLong("templateID");
			title = bundle.getString("title");
			flowState = bundle.getInt(C_sFlowSearch_FlowState,3);
			formID = bundle.getLong(FromAssDocActivity.C_sFromAssDoc_Select_FormID);
			colType = bundle.getInt("coltype",1);
			String paramsJSon = bundle.getString(FromAssDocActivity.C_sFromAssDoc_Select_RequestParamsMap);
			if(paramsJSon!=null){
				try {
					// The cast is unchecked; if parsing throws M1Exception, the error is logged
					// and the map stays null.
					requestParamsMap = (Map<String, Object>) JSONUtil.parseJSONString(paramsJSon, Map.class);
				} catch (M1Exception e) {
					CMPLog.d("转化关联参数是错误"+e.toString());
				}
			}
		}
		

	}

	@Override
	public void setListViewAdapter() {
		String title=getResources().getString(R.string.coll_Search);
		// Any flowState outside 1 to 4 leaves the plain search title without a prefix.
		switch(flowState){
		case 2:
			title=getResources().getString(R.string.coll_sent)+title;
			break;
		case 3:
			title=getResources().getString(R.string.coll_toDo)+title;
			break;
		case 1:
			title=getResources().getString(R.string.coll_unsent)+title;
			break;
		case 4:
			title=getResources().getString(R.string.coll_done)+title;
			break;
		}
		// Mode 3 drops whatever prefix the switch added.
		if(modleType == 3){
			//关联查询时标题默认为查询
			title = getResources().getString(R.string.coll_Search);
		}
		initSearch(title, flowState);
		listRefresh = this.getRefreListView();
		listAdapter = new FlowListAdapter(
				baseActivity);
		listRefresh.setAdapter(listAdapter);
	}

	@Override
	public void searchContent(int searchMethod, String condition1) {
		this.searchMethod = searchMethod;
		this.condition1 = condition1;
		// Set before the request; each listener clears it again in onPostExecute.
		this.isLoading=true;
		// The listener is only registered here, so onGetMore paging can start only after the first
		// search.
		listRefresh.setOnRefreshListener(this);
		//去除listView 分隔线
		listRefresh.getListView().setDivider(null);
		// The first page starts at whatever listRefresh.getStartIndex() returns; the same call
		// gives later offsets for onGetMore.
		getFlowListLoadMore(searchMethod, condition1);
	}
	
	private void getFlowListLoadMore(int searchMethod, String condition1) {
		if(modleType == 2){
			getFlowListLoadMoreForBG(searchMethod,condition1);
		}else if(modleType == 3){
			//关联查询
			searchRelationCollaborationForForm(searchMethod, condition1);
		}else{
			// The arguments are positional: state, method, condition, page size 20, start index,
			// activity. They must match the order expected by the FlowBiz method looked up below.
			Object[] p = { flowState, searchMethod, condition1,
					20, listRefresh.getStartIndex(),this.getActivity() };
			// The biz method is looked up by name through MultiVersionController and run
			// asynchronously with p as its arguments.
			MethodInvokeInfo m = MultiVersionController.getMethodInvokeInfo(
					FlowBiz.class, "searchCollaborationList", null);
			((BaseActivity)getActivity()).execute_asy(
					m,
					p,
					new BizExecuteListener<MPageData<MCollaborationListItem>>(
							getActivity()) {
	
						@Override
						public void sucess(MPageData<MCollaborationListItem> result) {
							// Appends the page to the adapter behind listRefresh;
							// searchResultCount gets the server total, not the page size.
							RefreshListViewUtils.getMoreListView(result,
									listRefresh, listAdapter);
							searchResultCount(result.getTotal());
						}
	
						@Override
						public void onPostExecute() {
							super.onPostExecute();
							// Clearing isLoading here rather than in sucess means it is also reset
							// when the call fails.
							isLoading = false;
						}
	
					});
		}
	}
	
	private void getFlowListLoadMoreForBG(int searchMethod, String condition1) {
		// The order differs from the FlowBiz call: the activity comes first, then the template ID,
		// and the start index comes last.
		Object[] p = { this.getActivity(),this.templateID,flowState,searchMethod,condition1,20,listRefresh.getStartIndex() };
		MethodInvokeInfo m = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "searchCollaborationListForBG", null);
		((BaseActivity)getActivity()).execute_asy(	m, p,
				new BizExecuteListener<MPageData<MCollaborationListItem>>(	getActivity()) {
					@Override
					public void sucess(MPageData<MCollaborationListItem> result) {
						RefreshListViewUtils.getMoreListView(result,listRefresh, listAdapter);
						searchResultCount(result.getTotal());
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						isLoading = false;
					}
				});
	}

	/**
	 * 表单的关联文件查询，兼容5.6以前的版本
	 * @param searchMethod
	 * @param condition1
	 */
	private void searchRelationCollaborationForForm(int searchMethod, String condition1) {
		// The server version is compared numerically part by part; at "5.6.0" or above
		// the relation search goes through the parameter map, below it through the older FormBiz
		// call.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")>=0){
			loadRelationCollForLatestVersion_V5_6(searchMethod,condition1);
		}else{
			// This older call takes the start index before the page size 20, unlike the FlowBiz
			// call.
			Object[] p = { baseActivity,formID,colType, searchMethod, condition1,listRefresh.getStartIndex(),20 };
			MethodInvokeInfo m = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "searchRelationCollaborationForForm", null);
			((BaseActivity)getActivity()).execute_asy(m, p,new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
				@Override
				public void sucess(MPageData<MCollaborationListItem> result) {
					RefreshListViewUtils.getMoreListView(result, listRefresh, listAdapter);
					searchResultCount(result.getTotal());
				}

				@Override
				public void error(M1Exception exception) {
					super.error(exception);
				}

				@Override
				public void onPostExecute() {
					super.onPostExecute();
					isLoading = false;
				}
			});
		}
		
	}

	/**
	 * 5.6新版本的关联文件加载
	 * @param searchMethod
	 * @param condition1
	 */
	private void loadRelationCollForLatestVersion_V5_6(int searchMethod, String condition1) {
		/**requestParamsMap为查询关联的参数，为null时不加载*/
		if(requestParamsMap!=null){
			
			// Read each time, so every onGetMore request asks for the next offset.
			int startIndex = listRefresh.getStartIndex();
			// 分页起始位置
			requestParamsMap.put("Number", startIndex);
			
			// 每页条数
			requestParamsMap.put("size", M1AndroidContast.C_iPageSize);
			// The same map is changed in place and its keys are overwritten on every page, so any
			// other entries from the JSON argument go with every request. Here the page size comes
			// from M1AndroidContast.C_iPageSize rather than the literal 20.
			requestParamsMap.put("colType", colType);
			requestParamsMap.put("searchMethod", searchMethod);
			requestParamsMap.put("condition", condition1);
			Object[] p = { baseActivity, this.requestParamsMap };
			MethodInvokeInfo m = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "loadRelationCollForLatestVersion", null);
			((BaseActivity) getActivity()).execute_asy(m,p,new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
										@Override
										public void sucess(MPageData<MCollaborationListItem> result) {
											RefreshListViewUtils.getMoreListView(result, listRefresh,listAdapter);
											searchResultCount(result.getTotal());
										}
										
										@Override
										public void error(M1Exception exception) {
											super.error(exception);
										}
										
										@Override
										public void onPostExecute() {
											super.onPostExecute();
											isLoading = false;
										}
			});
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onGetMore() {
		// Uses the criteria saved by searchContent.
		getFlowListLoadMore(searchMethod, condition1);
	}

}
