/*
 * A contact-selector view that shows search results in a paged, refreshable list and a second list
 * of earlier search terms. search and searchTeam start online requests, while searchOff queries
 * the local offline store on a background task when offline use is on for the account and
 * otherwise falls back to search. The fields accountID, name and isTeam remember the last online
 * query so that onGetMore can fetch the next page the same way. Search terms are kept in the
 * "searchhistory" shared preferences as a '#'-joined string under a per-organization key:
 * updateSearchHistory writes it, getSearchHistory reads it and initHistoryListView shows it.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactManager;
import com.rentedex.saas.android.model.common.selector.offline.dao.OfflineOrgControl;
import com.rentedex.saas.android.model.common.selector.offline.utile.OffContactUtile;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchListView extends ListObserverLayout implements RefreshListView.OnRefreshListener{
	private View v;
	private RefreshListLayout listview;
	private ListView listviewH;
	private boolean isTeam;
	private String name;
	private long accountID;
	/**
	 * Set while an online search has just started; a background thread clears it about 50 ms
	 * later, and search() drops any call made while it is set.
	 */
	private boolean falg;
	private EditText etSearch;
	/**
	 * Code passed to the offline scope check and the offline query; the constructor always
	 * overwrites the 0 default.
	 */
	private int from = 0;

	public SearchListView(Context context) {
		this(context,null);
	}
	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initLayout needs v, so it runs after inflation, and the later listview.getContext()
		// calls in this constructor need the listview that initLayout sets.
		v = LayoutInflater.from(context).inflate(R.layout.view_selector_searchlistview, null);
		addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initLayout();
		listviewH =(ListView)v.findViewById(R.id.lv_selector_search_history);
		
		// The value of from is decided in stages and later stages overwrite earlier ones. The
		// version test compares the parts as numbers, so "5.1.3" is above "5.1.2".
		if(CUtils.getType(listview.getContext())==0){
				if(CUtils.isFromEdoc(listview.getContext())==102 && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2")>0)
					from = 102;
				else if(CUtils.isFromEdoc(listview.getContext())==103)
					from = 103;  
				else
					from = 104;
		}else{
			if(CUtils.isFromEdoc(listview.getContext())==102 && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2")>0){
				from = 102;
			}
			else if(CUtils.isFromEdoc(listview.getContext())==104){
					from = 104;
			}else{
				from = 103;
			}
		}
		// Contact mode overrides the earlier stages: for example, a type-0 selector with
		// isFromEdoc 103 first gets 103, and then gets 100 here.
		if(CUtils.getIsContact(listview.getContext())){
			if(CUtils.isFromEdoc(listview.getContext())==104){
				from = 104;
			}else{
				from = 100;
			}
		}
		// Final override: with a server version of "5.0.9" the result is 100 or 101, whatever the
		// stages above chose.
		if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion())>0){//如果服务器版本小于5.1.0就只走在线的代码
			if(CUtils.getIsContact(listview.getContext())){
				from = 100;
			}else{
				from = 101;
			}
		}
	}
	public <T> void addCannotEditNode(NodeEntity node) {
		// The node is marked as not editable before it goes to LayoutUtils.addNode with the
		// inherited orgList and adapter.
		node.setCanEdit(NodeEntity.C_iSelector_UC_cannotEdit);
		LayoutUtils.addNode(node, orgList, adapter, null);
	}
	
	public void initHistoryListView(long accountID){
		// Stores accountID and shows the history list only when getSearchHistory returns a
		// non-null list. Tapping a term hides the list and puts the term into the EditText given
		// to setETSearch, if one has been given.
		this.accountID = accountID;
		final List<String> list  = getSearchHistory(v.getContext());
		if(list==null){
			listviewH.setVisibility(View.GONE);
		}else{
			listviewH.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.view_tv_search_history, list);
			listviewH.setAdapter(adapter);
			listviewH.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listviewH.setVisibility(View.GONE);
					if(etSearch!=null){
						etSearch.setText(list.get(position));
					}
				}
			});
		}
	}
	@SuppressWarnings("unchecked")
	private void initLayout(){
		listview = (RefreshListLayout) v.findViewById(R.id.lv_selector_search);
		// Rows are drawn by LayoutUtils into the inherited adapter, which the refresh list then
		// displays.
		adapter = new TArrayListAdapter<MChooseOrg>(getContext());
		adapter.setLayout(R.layout.view_selector_listitem);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			@Override
			public void OnDrawViewEx(Context aContext, MChooseOrg t, ViewGropMap view,
					int aIndex) {
				LayoutUtils.setDepAndPersonitem(true, aIndex, t, view, orgList,false);
				//标记为历史搜索项
				t.setClassType("history");
				LayoutUtils.setDepAndPersonOnclick(t, view, orgList, listener,false);
			}
		});
		listview.setAdapter(adapter);
	}
	/**在线搜索*/
	public void search(long accountID,String name){
		// Hides the history list and records the query so that onGetMore can page it; registering
		// this object as the refresh listener routes load-more events to onGetMore.
		listviewH.setVisibility(View.GONE);
		isTeam = false;
		this.accountID = accountID;
		this.name = name;
		listview.setOnRefreshListener(this);
		// Repeat calls within about 50 ms of a request are ignored, so each burst sends only one
		// request.
		if(falg==false){
			ContactRequestToView.searchMembersByName(accountID,name, listview, adapter);
			falg = true;
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					falg =false;
				}
			};
			new Thread(r).start();
		}
		
	}
	/**
	 * 加载群组内成员
	 * @param name
	 */
	public void searchTeam(String name){
		// Unlike search, this has no repeat guard; isTeam makes onGetMore page team members
		// instead.
		isTeam = true;
		this.name = name;
		listview.setOnRefreshListener(this);
		ContactRequestToView.searchMemberInTeam(name, listview, adapter);
	}
	/**
	 * 离线搜索
	 * @param accountID
	 * @param keyword
	 */
	public void searchOff(final long accountID,final String keyword){
		// A null or empty keyword does nothing. When offline use is off for the account, the
		// online search runs instead.
		if(TextUtils.isEmpty(keyword)) return ;
		if(!OffContactUtile.getIsUseOff(accountID)){
			LogM.i("contact", "search online");
			search(accountID,keyword);
		}else{
			AsyncTask<Void, Void, MPageData<MChooseOrg>> task = new AsyncTask<Void, Void, MPageData<MChooseOrg>>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					listviewH.setVisibility(View.GONE);
					listview.reStartListView();
				}
				
				@Override
				protected MPageData<MChooseOrg> doInBackground(Void... params) {
					// The list's context must be an Activity, or this cast fails on the background
					// thread.
					M1ApplicationContext  m1 = (M1ApplicationContext) (((Activity) listview.getContext()).getApplicationContext());
					
					//判断是否要发送请求重新拉去本地离线范围数据
					OfflineOrgControl contorl = new OfflineOrgControl(listview.getContext(), m1.getLoginResult().getCurrentUser());
					// The scope check runs before the query, so the query reads the offline data
					// after any refresh of the scope.
					contorl.checkeOfflineOrgScope(accountID, from);
					
					//获取数据
					List<MChooseOrg> list = OffContactManager.getInstance(getContext()).getUsersByStringM(keyword, accountID, from);
					MPageData<MChooseOrg> listdata = new MPageData<MChooseOrg>();
					listdata.setDataList(list);
					return listdata;
				}
				
				@Override
				protected void onPostExecute(MPageData<MChooseOrg> result) {
					super.onPostExecute(result);
					// The list is reset again, and then the whole offline result is handed to
					// RefreshListViewUtils as one page.
					listview.reStartListView();
					RefreshListViewUtils.getMoreListView(result, listview, adapter);
					
				}
			};
			task.execute();
		}
		
	}
	@Override
	public void onRefresh() {}
	@Override
	public void onGetMore() {
		// Repeats the kind of the last online query, using the stored name and accountID.
		if(isTeam){
			ContactRequestToView.searchMemberInTeam(name, listview, adapter);
		}else{
			ContactRequestToView.searchMembersByName(accountID,name, listview, adapter);
		}
	}
	
	//历史搜索
	public static List<String> getSearchHistory(Context context){
		// The key is "hia" plus the organization ID, with an "R" suffix in contact mode unless the
		// type is creatSingle. The method returns null when the value is empty, for example after
		// clearSearchHistory. Otherwise it splits on '#': "b#a#" gives ["b","a"], because
		// String.split drops trailing empty strings.
		MOrgMember m = ((M1ApplicationContext) 
				((Activity) (context)).getApplication()).getCurrMember();
		String shareString = "hia"+m.getOrgID();
		if(CUtils.getIsContact(context)){
			if(CUtils.getType(context)!=SelectorActivity.C_iSelector_UC_creatSingle)
				shareString +="R";
		}
		List<String> list  = new ArrayList<String>();
		SharedPreferences share = context.getSharedPreferences("searchhistory", Context.MODE_PRIVATE);
		String tem = share.getString(shareString, "");
		if(tem.equals("")){
			list = null;
		}else{
			String[] low = tem.split("#");
			for (String str : low) {
				list.add(str);
			}
		}
		return list;
	}
	public static void clearSearchHistory(Context context){
		MOrgMember m = ((M1ApplicationContext) 
				((Activity) (context)).getApplication()).getCurrMember();
		// Both key variants are blanked, so getSearchHistory returns null in either mode
		// afterwards.
		String shareString = "hia"+m.getOrgID();
		String shareString4R = "hia"+m.getOrgID()+"R";
		SharedPreferences share = context.getSharedPreferences("searchhistory", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();//取得编辑器  
		editor.putString(shareString, "");
		editor.putString(shareString4R, "");
		editor.commit();
	}
	public static void updateSearchHistory(Context context,String name){
		MOrgMember m = ((M1ApplicationContext) 
				((Activity) (context)).getApplication()).getCurrMember();
		// The key is built the same way as in getSearchHistory, so reads and writes use the same
		// entry.
		String shareString = "hia"+m.getOrgID();
		if(CUtils.getIsContact(context)){
			if(CUtils.getIsContact(context))
				if(CUtils.getType(context)!=SelectorActivity.C_iSelector_UC_creatSingle)
					shareString +="R";
		}
		List<String> list  = new ArrayList<String>();
		SharedPreferences share = context.getSharedPreferences("searchhistory", Context.MODE_PRIVATE);
		String tem = share.getString(shareString, "");
		// Moves name to the front and removes its earlier copies: stored "a#b#" plus name "b"
		// gives [b, a], which is written as "b#a#".
		if(!tem.equals("")){
			String[] low = tem.split("#");
			for (String str : low) {
				if(!str.equals(name))
				list.add(str);
			}
			list.add(0, name);
		}else{
			list.add(name);
		}
		StringBuffer buffer = new StringBuffer();
		String end = "#";
		for(int i=0;i<list.size();i++){
			// Only the first 10 terms are kept, each followed by '#'.
			if(i<10){
				buffer.append(list.get(i)).append(end);  
			}
		}
		SharedPreferences.Editor editor = share.edit();//取得编辑器  
		editor.putString(shareString, buffer.toString());
		editor.commit();
	}
	public void setETSearch(EditText editText) {
		// Only the first EditText given is kept; later calls are ignored.
		if(etSearch==null)
		etSearch = editText;
	}
}
