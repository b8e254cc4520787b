/*
 * Shows the user's pending to-do items, grouped into categories that the user switches between
 * with a popup under the action bar title. When the view is created it asks PendingBiz
 * asynchronously for the category list. The callback builds the popup from the categories, makes
 * the first one currentColumn and loads its items into the refreshable list. Pull-to-refresh and
 * load-more query the current category again, either from index 0 or from the list's start index.
 * The action bar is shared with other pages, so isShow, set through setTodoActionBar, decides
 * whether this fragment may write to it, and columnSize decides whether tapping the title opens
 * the popup.
 */
package com.rentedex.saas.android.model.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.pending.PendingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.main.RentedexTodoSearchActivity;
import com.rentedex.saas.android.model.main.adapter.TodoListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部待办处理类
 */
public class RentedexAllTodoListFragment extends BaseFragment implements RefreshListView.OnRefreshListener, View.OnClickListener{
	private RefreshListLayout listLayout;
	private TodoListAdapter listAdapter;
	private ActionBarBaseActivity baseActivity;
	/**
	 * Category whose items the list shows. It is null until the category list arrives, and
	 * refresh, load-more, resume and the search screen all read it.
	 */
	private MPendingColumn currentColumn;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private View centerView;
	/**
	 * Category picker built by getPopupWindow. It is null until categories arrive, so showDialog
	 * does nothing before then.
	 */
	private PopupWindow popup;
	private Display display;
	private View searchBanner;
	private View viewPersonMes;
	private LayoutInflater inflater;
	/**
	 * Lets onResume skip reloading on the first resume, because onCreateView has already started
	 * the load; onDestroy sets it back to true.
	 */
	private boolean isFirst = true;
	//待办事项种类数（条件）
	private int columnSize = 0;
	/**
	 * True while this page owns the shared action bar; onCreateView and setActionBar check it
	 * before touching the bar.
	 */
	private boolean isShow = true;
	private View mainView;
	//三角标示控件
	private View disBanner = null;

	//记录上次active选中的项目位置
	private int lastPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//加载视图布局
		this.inflater =inflater;
		mainView = inflater.inflate(R.layout.fragment_alltodo,null);
		// The cast assumes the host is an ActionBarBaseActivity, and it replaces any activity
		// given earlier through setActivity.
		baseActivity = (ActionBarBaseActivity)getActivity();
		// Its tab hidden (setTodoActionBar(false)), the shared bar is another tab's;
		// setTodoActionBar(true) takes it when the tab is shown.
		if(isShow){
			actionBar = baseActivity.getM1Bar();
			centerView = actionBar.getCenterBarView();
			centerView.setOnClickListener(this);
			disBanner = centerView.findViewById(R.id.iv_head_dis);
			disBanner.setVisibility(View.VISIBLE); 
			searchBanner = actionBar.getRightBarButton();
			//右侧搜索按钮
			actionBar.cleanRight();
			searchBanner.setOnClickListener(this);
			//左侧展示个人信息按钮
			actionBar.cleanLeftView();
			actionBar.addLaftIconButton(R.drawable.btn_search_selector);
			viewPersonMes = actionBar.getMainLeftView();
			viewPersonMes.setOnClickListener(this);
		}
		listLayout = (RefreshListLayout)mainView.findViewById(R.id.refresh_all_todo_list);
		listLayout.setOnRefreshListener(this);
		listLayout.getListView().setDivider(null);
		listAdapter = new TodoListAdapter(baseActivity);
		listLayout.setAdapter(listAdapter);
		//获取屏幕资源
		display = baseActivity.getWindowManager().getDefaultDisplay();
		

			// Runs whether or not isShow is set; its callback picks the first category and fills
			// the list.
			getPendingConditionList();
		
		return mainView;
	}

	@Override
	//当视图可见性变化时
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			setTodoActionBar(true);
		}else{
			setTodoActionBar(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes after the first one reload the current category from index 0, so the rows
		// reflect changes made while another screen was in front.
		if(!isFirst){
			if(currentColumn!=null){
				getTodoListByCondition(currentColumn,true);
			}
			listAdapter.notifyDataSetChanged();
		}
		isFirst = false;
		
		//修改登录人信息后做的修改
		SharedPreferences shared = baseActivity.getSharedPreferences("SettingChangeDep", Context.MODE_PRIVATE);
		   if(shared != null && shared.contains("ischanged")) {
			   boolean flag = shared.getBoolean("ischanged", false);
			   if(flag){
				   // The flag is cleared before reloading, so each change in SettingChangeDep
				   // triggers one category reload rather than one on every resume.
				   shared.edit().clear().commit();
				   getPendingConditionList();
			   }
		   }
		   
	}
	
	//设置baseActivity
	public void setActivity(ActionBarBaseActivity baseActivity) {
		// Only the first non-null activity is kept; onCreateView later replaces it with
		// getActivity anyway.
		if(this.baseActivity==null){
			this.baseActivity = baseActivity;
		}
	}
	
	/**
	 * 设置待办的actionbar
	 * @param isShow 是否显示该待办actionbar
	 */
	public void setTodoActionBar(boolean isShow){
		// A false call changes nothing on screen; it only stops onCreateView and setActionBar from
		// writing to the bar.
		this.isShow = isShow;
		if(isShow){
			// Fetches the bar lazily when this runs before onCreateView. With no activity yet it
			// returns early, having stored only isShow.
			if(actionBar==null){
				if(baseActivity==null){
					return;
				}
				actionBar = baseActivity.getM1Bar();
				centerView = actionBar.getCenterBarView();
				disBanner = centerView.findViewById(R.id.iv_head_dis);
			}
			// The title shows the generic to-do label until a category has been chosen.
			if(currentColumn==null){
				actionBar.setHeadTextViewContent(baseActivity.getString(R.string.Main_Todo));
			}else{
				actionBar.setHeadTextViewContent(currentColumn.getColumuTitle());
			}
			actionBar.cleanLeftView();
			actionBar.addLaftIconButton(R.drawable.btn_search_selector);
			viewPersonMes = actionBar.getMainLeftView();
			viewPersonMes.setVisibility(View.VISIBLE);
			viewPersonMes.setOnClickListener(this);
			centerView = actionBar.getCenterBarView();
			centerView.setOnClickListener(this);
			disBanner = centerView.findViewById(R.id.iv_head_dis);
			disBanner.setVisibility(View.VISIBLE); 
			searchBanner = actionBar.getRightBarButton();
			// The right button stays hidden. Search opens from the left icon, which onClick sends
			// to the same search screen.
			searchBanner.setVisibility(View.GONE);
			searchBanner.setOnClickListener(this);
			// With zero or one category there is nothing to pick, so the title is not clickable
			// and the triangle is hidden; with columnSize 3 the title opens the popup.
			if(columnSize<=1){
				centerView.setOnClickListener(null);
				disBanner.setVisibility(View.GONE);
			}else{
				centerView.setOnClickListener(this);
				disBanner.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 根据条件获取待办事项
	 * @param column
	 * MPendingColumn
	 */
	private void getTodoListByCondition(MPendingColumn column,final boolean isRefresh){
		// A null column, for example a refresh before categories have loaded, sends no request.
		if(column!=null){
			Object[] params = new Object[2];
			Map<String,Object> map = new HashMap<String,Object>();
			// A refresh restarts at item 0; load-more continues from the layout's start index.
			// Both ask for C_iPageSize items.
			if(isRefresh){
				map.put("index",0);
			}else{
				map.put("index",listLayout.getStartIndex());
			}
			map.put("size",M1AndroidContast.C_iPageSize);
			map.put("name",column.getColumuTitle());//待办类型
			map.put("condition",column.getColumuCondition());//条件
			params[0] = map;
			// The activity is passed to the biz method as the second argument, after the query
			// map.
			params[1] = baseActivity;
			//主要的biz请求
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(PendingBiz.class,"getMPendingList", null);
			//异步请求biz
			baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MPendingListItem>>(baseActivity){
				@Override
				public void sucess(MPageData<MPendingListItem> result) {
					
					//刷新进入if，否则是加载更多
					if(isRefresh){
						// On a refresh, reStartListView resets the list's paging state before the
						// first page replaces the rows; load-more appends instead.
						listLayout.reStartListView();
						RefreshListViewUtils.refreshListView(result, listLayout, listAdapter);
					}else{
						RefreshListViewUtils.getMoreListView(result, listLayout, listAdapter);
					}
				}

				@Override
				public void error(M1Exception e) {
					super.error(e);
				}
				
			});
		}
	}
	
	/**
	 * 获取待办事项条件
	 */
	private void getPendingConditionList(){
		Object[] params = new Object[1];
		params[0] = baseActivity;
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(PendingBiz.class,"getPendingConditionList", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MPendingColumn>>(baseActivity){
		
			@Override
			public void sucess(MPageData<MPendingColumn> result) {
				// A null result leaves the list and the title unchanged.
				if(result!=null){
					List<MPendingColumn> list = result.getDataList();//得到待办类型信息
					if(list!=null && list.size()>0){
						
						//默认选中第一个
						lastPosition = 0;
						//展示popWindow
						getPopupWindow(list);
						// Order matters: setActionBar comes after columnSize is assigned, so
						// whether the title is clickable reflects the new category count.
						MPendingColumn column = list.get(0);
						//刷新数据
						getTodoListByCondition(column,true);
						//当前栏目
						currentColumn = column;
						//栏目数
						columnSize = list.size();
						setActionBar(column.getColumuTitle());
					}else{
						// 待办数目为空
						setActionBar(baseActivity.getString(R.string.Main_Todo));
						// With no categories, an empty page with total 0 goes through the normal
						// refresh path, so any earlier rows are replaced by none.
						MPageData<MPendingListItem> nullData = new MPageData<MPendingListItem>();
						List<MPendingListItem> listData = new ArrayList<MPendingListItem>();
						nullData.setDataList(listData);
						nullData.setTotal(0);
						RefreshListViewUtils.refreshListView(nullData, listLayout, listAdapter);
					}
				}
			}

			@Override
			public void error(M1Exception e) {
				super.error(e);
			}
		});
	}
	
	/**
	 * Applies the title and the popup trigger only while this page owns the bar. It reads
	 * searchBanner, centerView and disBanner, which onCreateView or setTodoActionBar must already
	 * have set.
	 */
	private void setActionBar(String text){
		if(isShow){
			if(actionBar==null){
				actionBar = baseActivity.getM1Bar();
			}
			actionBar.setHeadTextViewContent(text);
			searchBanner.setVisibility(View.GONE);
			searchBanner.setOnClickListener(this);
			if(columnSize<=1){
				centerView.setOnClickListener(null);
				disBanner.setVisibility(View.GONE);
			}else{
				centerView.setOnClickListener(this);
				disBanner.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 创建popWindow
	 */
	private void getPopupWindow(List<MPendingColumn> list){
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i).getColumuTitle();
		}
		//获得到弹出框的视图
		View popupView = inflater.inflate(R.layout.view_todo_popup, null);
		display = baseActivity.getWindowManager().getDefaultDisplay();
		// The popup is three fifths of the screen width (1080 px gives 648 px), and its height
		// wraps its rows.
		popup = new PopupWindow(popupView, display.getWidth()*3/5, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ListView popupList = (ListView)popupView.findViewById(R.id.lv_todo_popup);
		popupList.setDivider(null);
		PopupAdapter adapter = new PopupAdapter(baseActivity);
		adapter.addListData(list);
		popupList.setAdapter(adapter);
		
		//设置最大高度
		popupView.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth()*3/5, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(display.getHeight(), View.MeasureSpec.AT_MOST));
		if(popupView.getMeasuredHeight()>display.getHeight()/2){
			popup.setHeight(display.getHeight()/2);
		}
		
		
		//设置默认背景图
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		//点击外部可关闭
		popup.setOutsideTouchable(true);
		
		//获取焦点
		popup.setFocusable(true);
		popup.update();
	}
	
	/**
	 * Toggles the popup: shows it under the title when it is hidden and dismisses it otherwise.
	 */
	private void showDialog(View view){
		if(popup!=null){
			if(!popup.isShowing()){
				//获取状态栏高度
				int sbar = 0;
				// Reads the status bar height by reflection on the platform's internal dimension
				// class. On any failure sbar stays 0, and the offset is the title view's height
				// alone.
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field = c.getField("status_bar_height");
					int x = Integer.parseInt(field.get(obj).toString());
					sbar = getResources().getDimensionPixelSize(x);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// On screens of 6 inches or more, the status bar height is left out of the y
				// offset.
				if(isPad()){
					popup.showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, view.getHeight());
				}else{
					popup.showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, view.getHeight()+sbar);
				}
			}else{
				popup.dismiss();
			}
		}
	}

	
	//屏幕适配
    private boolean isPad() {
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Diagonal in inches from pixels divided by dpi on each axis: 1080/420 and 1920/420 give
        // about 2.57 and 4.57, a diagonal of about 5.25, so not a pad.
        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches >= 6.0;
    }

	/**
	 * 监听listview刷新
	 */
	@Override
	public void onRefresh() {
		getTodoListByCondition(currentColumn,true);
	}

	/**
	 * 监听listview加载更多
	 */
	@Override
	public void onGetMore() {
		// Load-more fetches the next page of the current category from the list's start index and
		// appends it.
		getTodoListByCondition(currentColumn,false);
	}

	@Override
	public void onClick(View view) {
		if(view==centerView){
			showDialog(view);
		}else if(view==searchBanner){
			// Both search branches serialize currentColumn to JSON and pass it as the column
			// extra; if serialization throws, an empty string is sent.
			Intent intent = new Intent(baseActivity,RentedexTodoSearchActivity.class);
			String columnStr = "";
			try {
				columnStr = JSONUtil.writeEntityToJSONString(currentColumn);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("column",columnStr );
			baseActivity.startActivity(intent);
		}else if(view==viewPersonMes){
			Intent intent = new Intent(baseActivity,RentedexTodoSearchActivity.class);
			String columnStr = "";
			try {
				columnStr = JSONUtil.writeEntityToJSONString(currentColumn);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("column",columnStr );
			baseActivity.startActivity(intent);
		}
	}

	
	
	/**
	 * Lists the categories in the popup and highlights the row at lastPosition. Row views are
	 * recycled through the ViewNameHolder kept in each row's tag.
	 */
	class PopupAdapter extends ArrayListAdapter<MPendingColumn>{
		
		public PopupAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewNameHolder holder = null;
			View row = convertView;
			if(row==null){
				row = inflater.inflate(R.layout.view_todo_pop_item, parent,false);
				holder = new ViewNameHolder();
				holder.name = (TextView)row.findViewById(R.id.tv_todo_popitem_name);
				row.setTag(holder);
			}else{
				holder = (ViewNameHolder)row.getTag();
			}
			
			final MPendingColumn column = getItem(position);
			holder.name.setText(column.getColumuTitle());
			// lastPosition is checked on every bind, so the highlight follows the last pick the
			// next time the rows are bound.
			if(position==lastPosition){
				holder.name.setTextColor(getResources().getColor(R.color.main_pop_first_textcolor));
				holder.name.setBackgroundColor(getResources().getColor(R.color.main_pop_first_bg)); 
			}else{
				holder.name.setTextColor(getResources().getColor(R.color.white));
				holder.name.setBackgroundResource(R.drawable.bg_todo_pop);
			}
			
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//重新设置保存的待办选项
					currentColumn = column;
					setActionBar(currentColumn.getColumuTitle());
					getTodoListByCondition(currentColumn,true);
					if(popup!=null && popup.isShowing()){
						popup.dismiss();
					}
					lastPosition = position;
				}
			});
			
			return row;
		}
		
		class ViewNameHolder {
			TextView name;
		}
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting the flag means the next onResume after a new onCreateView again skips a second
		// load.
		isFirst = true;
	}

	
	
}
