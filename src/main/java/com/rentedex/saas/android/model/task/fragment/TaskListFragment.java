/*
 * Shows a task list that is filtered by one of four list tabs and one of four count categories,
 * with pull-to-refresh, paging, swipe-to-reveal rows and a button for creating a task.
 * onCreateView wires the views and listeners and then loads the first page. Each click updates
 * currentList or currentType, restyles the tabs and categories, and reloads from index 0.
 * getTaskList turns that state into a parameter map and runs an asynchronous business call through
 * the host activity. A refresh fetches counts plus rows, and load-more fetches only rows. Row taps
 * open TaskShowActivity or TaskShowTotalActivity, depending on the row kind and its rights list.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.apps.m1.task.vo.MTasksListItem;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.task.TaskBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveListViewUtils;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.archive.view.SwipeListViewListener;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.task.TaskShowActivity;
import com.rentedex.saas.android.model.task.TaskShowTotalActivity;
import com.rentedex.saas.android.model.task.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The three string constants are the values sent as the request's "type" parameter;
     * getTaskList picks one from currentList.
     */
    private static final String C_sTaskListFragment_Type_My = "person";//我的任务

    private static final String C_sTaskListFragment_Type_Info = "tellme";//知会

    private static final String C_sTaskListFragment_Type_Assign = "sent";//我指派的

	/**
	 * Values 1 to 4 identify the list tab stored in currentList, and 5 to 8 identify the count
	 * category stored in currentType; the two ranges don't overlap, so one onClick switch can
	 * handle both.
	 */
	private static final int C_iTaskListFragment_Type_My = 1;//我的任务
	
	private static final int C_iTaskListFragment_Type_Info = 2;//知会
	
	private static final int C_iTaskListFragment_Type_Assign = 3;//我指派的
	
	private static final int C_iTaskListFragment_Type_Others = 4;//指派给其他人
	
	private static final int C_iTaskListFragment_Type_TodayTodo = 5;//今日待办
	
	private static final int C_iTaskListFragment_Type_Unfinish = 6;//未完成
	
	private static final int C_iTaskListFragment_Type_Overdue = 7;//逾期未完成
	
	private static final int C_iTaskListFragment_Type_TaskTotal = 8;//任务总计
	
	private View mainView;
	
	private ActionBarBaseActivity baseActivity;
	
	private ActionBarBaseActivity.M1ActionBar actionBar;
	
	private TabLayout tabLayout;
	
	private TextView tvTodoNumber,tvUnfinishNumber,tvOverdueNumber,tvTotalNumber;
	
	private TextView tvTodoTitle,tvUnfinishTitle,tvOverdueTitle,tvTotalTitle;
	
	private LinearLayout llTodo,llUnfinish,llOverdue,llTotal;
	
	private ProgressBar progressBar;
	
	private ArchiveListView listView;
	
	/**
	 * The selected list tab; it decides the "type" parameter and is copied into title rows so that
	 * TaskShowTotalActivity receives it.
	 */
	private int currentList  = C_iTaskListFragment_Type_My;
	
	/**
	 * The selected category; it decides the "state" parameter, the page size, whether paging is
	 * enabled, and which count becomes the page total.
	 */
	private int currentType = C_iTaskListFragment_Type_TodayTodo;
	
	private TaskListAdapter adapter;
	
	private ImageView ivNew;
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent, so the fragment itself returns it as the root
		// view.
		mainView = inflater.inflate(R.layout.fragment_task_list, null);
		// 切换时重新设置TitleBar
		baseActivity = (ActionBarBaseActivity) getActivity();
		// Every time the view is created, the shared action bar of the host activity is reset to
		// the task title with its right button hidden.
		actionBar = baseActivity.getM1Bar();
		actionBar.setHeadTextViewContent(getString(R.string.task_title));
        actionBar.getRightBarButton().setVisibility(View.GONE);
        //列表选择taskbar
        tabLayout = (TabLayout) mainView.findViewById(R.id.tasklist_tl);
        TextView tvMy = (TextView) mainView.findViewById(R.id.tv_tasklist_my);
        tvMy.setOnClickListener(this);
        TextView tvInfo = (TextView) mainView.findViewById(R.id.tv_tasklist_info);
        tvInfo.setOnClickListener(this);
        TextView tvAssign = (TextView) mainView.findViewById(R.id.tv_tasklist_assign);
        tvAssign.setOnClickListener(this);
        TextView tvOthers = (TextView) mainView.findViewById(R.id.tv_tasklist_others);
        tvOthers.setOnClickListener(this);
        // Marks the "my tasks" tab as pressed, matching the initial value of currentList.
        tabLayout.setDefautPress(R.id.tv_tasklist_my);
        //次列表的统计
        llTodo = (LinearLayout) mainView.findViewById(R.id.ll_tasklist_category_todayfinish);
        llTodo.setOnClickListener(this);
        llUnfinish = (LinearLayout) mainView.findViewById(R.id.ll_tasklist_category_unfinish);
        llUnfinish.setOnClickListener(this);
        llOverdue = (LinearLayout) mainView.findViewById(R.id.ll_tasklist_category_overdue);
        llOverdue.setOnClickListener(this);
        llTotal = (LinearLayout) mainView.findViewById(R.id.ll_tasklist_category_total);
        llTotal.setOnClickListener(this);
        //title
        tvTodoTitle = (TextView) mainView.findViewById(R.id.tv_tasklist_todayfinish_title);
        tvUnfinishTitle = (TextView) mainView.findViewById(R.id.tv_tasklist_unfinish_title);
        tvOverdueTitle = (TextView) mainView.findViewById(R.id.tv_tasklist_overdue_title);
        tvTotalTitle = (TextView) mainView.findViewById(R.id.tv_tasklist_total_title);
        //number
        tvTodoNumber = (TextView) mainView.findViewById(R.id.tv_tasklist_todayfinish_number);
        tvUnfinishNumber= (TextView) mainView.findViewById(R.id.tv_tasklist_unfinish_number);
        tvOverdueNumber = (TextView) mainView.findViewById(R.id.tv_tasklist_overdue_number);
        tvTotalNumber = (TextView) mainView.findViewById(R.id.tv_tasklist_total_number);
        
        //列表
        progressBar = (ProgressBar) mainView.findViewById(R.id.task_list_pb_loading);
        listView = (ArchiveListView) mainView.findViewById(R.id.refresh_task_list);
        listView.setDivider(null);
        //创建新任务按钮
        ivNew = (ImageView) mainView.findViewById(R.id.iv_task_new);
        ivNew.setOnClickListener(this);
        // Server versions are compared as numbers. Below "5.6.1" the new-task button is hidden.
        // From "5.6.1" up to, but not including, "5.6.4" it is always shown. From "5.6.4" on it is
        // shown only when the rbac service grants permission 24.
        if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.1") >= 0){
	        if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.4") < 0){
	        	ivNew.setVisibility(View.VISIBLE);
	        }else{
	        	// The rbac service is fetched by name from the application context, and only on
	        	// servers at "5.6.4" or later.
	        	RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
	        	if( controlService.hasPermissionsById(24L) ){
	        		ivNew.setVisibility(View.VISIBLE);
	        	}else{
	        		ivNew.setVisibility(View.GONE);
	        	}
	        }
        }else{
        	ivNew.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Modal multiple choice needs API level 11, so both the choice mode and its listener
			// are set only from Honeycomb on.
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {

				}

				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// Returning false from onCreateActionMode makes the framework abort the action
					// mode, so long-press selection never opens a menu.
					return false;
				}

				public void onDestroyActionMode(ActionMode mode) {
					// Clears the list's own record of selected rows when an action mode ends, so
					// no row stays marked as selected.
					listView.unselectedChoiceStates();
				}

				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					menu.clear();
					return true;// 必须返回true，表示接受显示
				}
			});
		}
        //左划事件的初始化
        Display dis = baseActivity.getWindowManager().getDefaultDisplay();
        // Rows can slide left by half the screen width; on a display 1080 pixels wide the offset
        // is 540.
        listView.setSwipeOffsetLeft( dis.getWidth() / 2 ); // 设置左滑OffSet
        listView.setSwipeListViewListener(new SwipeListViewListener(){
			@Override
		    public void onClosed(int position, boolean fromLeft) {//关闭左划事件
				// When a swiped row closes, the new-task button is shown for servers above "5.6.0"
				// and hidden otherwise; onStartOpen hides it while a row is swiped.
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >0){
					ivNew.setVisibility(View.VISIBLE);
		        }else{
		        	ivNew.setVisibility(View.GONE);
		        }
		    }
			
			@Override
			public void onClickBackView(int position) {//点击返回页的时候
			}

			@Override
			public void onClickFrontView(View view, int position) {//点击内容页的时候
				// Adapter indexes are one lower than list positions, so a tap on list position 3
				// reads adapter item 2.
				MTasksListItem listItem = adapter.getItem(position -1);
				if(listItem != null){
					// Title rows exist only in the total view, where getTaskList builds them with
					// the group count in associateDocumentsCount, the list tab in replyCount and
					// the group's state id in taskId.
					if(listItem.getClassType().equals("title")){
						// The total view requests size 5, and a title opens the full group only
						// when its count is 6 or more; a group of 8 opens TaskShowTotalActivity,
						// while a group of 3 does nothing.
						if(listItem.getAssociateDocumentsCount() >=6){
							Intent intent = new Intent(baseActivity,TaskShowTotalActivity.class);
							intent.putExtra("currentList", listItem.getReplyCount());
							intent.putExtra("stateId", listItem.getTaskId());
							intent.putExtra("status", listItem.getStatus());
							baseActivity.startActivity(intent);
						}
					}else{
						// Rights decide the detail mode: right 1 on a server above "5.6.0" opens
						// type 3, otherwise right 6 opens type 2; with neither right, or a null
						// list, the tap is ignored.
						List<Integer> rightList = listItem.getRight();
						if(rightList != null ){
							if(rightList.contains(1) &&
									HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >0  ){
								Intent intent = new Intent(baseActivity, TaskShowActivity.class);
		            			intent.putExtra("type", 3);
		            			intent.putExtra("id", listItem.getTaskId());
								baseActivity.startActivity(intent);
							}else if (rightList.contains(6)){
		            			Intent intent = new Intent(baseActivity, TaskShowActivity.class);
		            			intent.putExtra("type", 2);
		            			intent.putExtra("id", listItem.getTaskId());
	        					baseActivity.startActivity(intent);
							}
						}
					}
				}
			}

			@Override
			public void onLongClick(View view, int position) {//长按事件
				
			}

			@Override
			public void onOpened(int position, boolean toRight) {//打开左划事件
				
			}

			@Override
			public void onStartClose(int position, boolean right) {//收回之前的事件
				// Only a close toward the right takes this path; it animates the row shut, closes
				// any other open rows and resets the list to left swiping.
				if( right ){
		        	listView.closeAnimate(position);
		        	listView.closeOpenedItems();
		        	listView.setSwipeMode(ArchiveListView.SWIPE_MODE_LEFT);
				}
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {//开始左划事件
				ivNew.setVisibility(View.GONE);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {//条目移除后刷新列表
				// Once rows are dismissed, the adapter is told its data changed so the visible
				// rows are redrawn.
				adapter.notifyDataSetChanged();
			}

			@Override
			public int onChangeSwipeMode(int position) {
				// Swiping is off by default; position 0 and an empty adapter keep it off.
				int swipeMode = ArchiveListView.SWIPE_MODE_NONE;
				if(position >0 )
				{
					if(adapter.getCount() >0){
						MTasksListItem listItem = adapter.getItem(position -1);
						int status = listItem.getStatus();
						List<Integer> rightList = listItem.getRight();
						//暂停、进行中、已逾期Tag
						if ((status == 2 || status == -2 || status == 1) && rightList != null && rightList.contains(5)) {
	                    	swipeMode = ArchiveListView.SWIPE_MODE_LEFT;
	                    }
					}
				}
				return swipeMode;
			}

			@Override
			public void onChoiceStarted() {
				
			}

			@Override
			public void onChoiceEnded() {
				
			}

			@Override
			public void onFirstListItem() {
				
			}

			@Override
			public void onLastListItem() {
				
			}

			@Override
			public void onListChanged() {
				
			}

			@Override
			public void onMove(int position, float x) {
				
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {
				
			}
        });
        // Sets the list to close every open row when it moves.
        listView.setSwipeCloseAllItemsWhenMoveList(true);
        listView.setOnRefreshListener(new ArchiveListView.OnRefreshListener() {

			@Override
			public void onRefresh() {//下拉刷新
				// Pull-down always reloads the first 20 rows together with the counts, since
				// isRefresh is true.
				getTaskList(0 , 20, true);
			}

			@Override
			public void onGetMore() {//上拉添加分页
				// Load-more continues from the start index the list reports, using the app-wide
				// page size and not 20.
				int dataSize = listView.getStartIndex();
				getTaskList(dataSize , M1AndroidContast.C_iPageSize, false);
			}
		});
        // The adapter has to exist before the first load, because the success callbacks and swipe
        // callbacks read from it.
        adapter= new TaskListAdapter(this);
        listView.setAdapter(adapter);
        // Both selections are reset before the first load, so a recreated view always opens on "my
        // tasks" with today's to-do category.
        currentList = C_iTaskListFragment_Type_My;
        currentType = C_iTaskListFragment_Type_TodayTodo;
        getTaskList(0, 20  , true);
		return mainView;
	}

	@Override
	public void onClick(View v) {
		// List-tab clicks change only currentList and category clicks change only currentType, so
		// each choice is kept when the other changes.
		switch (v.getId()) {
		case R.id.tv_tasklist_my://我的任务
			currentList = C_iTaskListFragment_Type_My;
			break;
		case R.id.tv_tasklist_info://知会
			currentList = C_iTaskListFragment_Type_Info;
			break;
		case R.id.tv_tasklist_assign://我指派的任务
			currentList = C_iTaskListFragment_Type_Assign;
			break;
		case R.id.tv_tasklist_others://指派给他人
			currentList = C_iTaskListFragment_Type_Others;
			break;
			
		//我的任务中4个标签
		case R.id.ll_tasklist_category_todayfinish://我今日待办的
			currentType = C_iTaskListFragment_Type_TodayTodo;
			break;
		case R.id.ll_tasklist_category_unfinish://未完成
			currentType = C_iTaskListFragment_Type_Unfinish;
			break;
		case R.id.ll_tasklist_category_overdue://逾期未完成
			currentType = C_iTaskListFragment_Type_Overdue;
			break;
		case R.id.ll_tasklist_category_total://任务总计
			currentType = C_iTaskListFragment_Type_TaskTotal;
			break;
		case R.id.iv_task_new:
			// The new-task button opens TaskShowActivity with type 1 and then, like every click,
			// falls through to the restyle and reload below.
			Intent intent = new Intent(baseActivity, TaskShowActivity.class);
			intent.putExtra("type", 1);
			baseActivity.startActivity(intent);
			break;
		default:
			break;
		}
		// After any click the tab highlight and category styles are reapplied from state, and the
		// list reloads from index 0 with 20 rows.
		setDefautListPress();
		setCategoryBG();
		getTaskList(0 , 20, true);
	}
	
	/**
	 * 切换list的时候按钮置为默认
	 */
	private void setDefautListPress(){
		// The pressed tab is taken from currentList, not from the clicked view; category clicks
		// just re-press the current tab.
		switch(currentList){
		case C_iTaskListFragment_Type_My:
			tabLayout.setDefautPress(R.id.tv_tasklist_my);
			break;
		case C_iTaskListFragment_Type_Info:
			tabLayout.setDefautPress(R.id.tv_tasklist_info);
			break;
		case C_iTaskListFragment_Type_Assign:
			tabLayout.setDefautPress(R.id.tv_tasklist_assign);
			break;
		case C_iTaskListFragment_Type_Others:
			tabLayout.setDefautPress(R.id.tv_tasklist_others);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 改变我的任务中4个标签的背景和文字颜色
	 * */
	private void setCategoryBG(){
		// The selected category's container loses its background and its title takes the selected
		// text color. The other three get the number background and white text, and the overdue
		// title keeps its own background color. An unknown value changes nothing.
		switch(currentType){
		case C_iTaskListFragment_Type_TodayTodo:
			llTodo.setBackgroundResource(0);
			tvTodoTitle.setBackgroundResource(0);
			tvTodoTitle.setTextColor(getResources().getColor(R.color.task_list_select_textcolor));
			
			
			llUnfinish.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvUnfinishTitle.setTextColor(getResources().getColor(R.color.white));
			tvUnfinishTitle.setBackgroundResource(R.color.menu_bar);
			
			llOverdue.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvOverdueTitle.setBackgroundResource(R.color.task_list_overdue_textbg);
			tvOverdueTitle.setTextColor(getResources().getColor(R.color.white));
			
			llTotal.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvTotalTitle.setBackgroundResource(R.color.menu_bar);
			tvTotalTitle.setTextColor(getResources().getColor(R.color.white));
			
			break;
		case C_iTaskListFragment_Type_Unfinish:
			llUnfinish.setBackgroundResource(0);
			tvUnfinishTitle.setBackgroundResource(0);
			tvUnfinishTitle.setTextColor(getResources().getColor(R.color.task_list_select_textcolor));
			
			llTodo.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvTodoTitle.setBackgroundResource(R.color.menu_bar);
			tvTodoTitle.setTextColor(getResources().getColor(R.color.white));
			
			llOverdue.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvOverdueTitle.setBackgroundResource(R.color.task_list_overdue_textbg);
			tvOverdueTitle.setTextColor(getResources().getColor(R.color.white));
			
			llTotal.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvTotalTitle.setBackgroundResource(R.color.menu_bar);
			tvTotalTitle.setTextColor(getResources().getColor(R.color.white));
			
			break;
		case C_iTaskListFragment_Type_Overdue:
			llOverdue.setBackgroundResource(0);
			tvOverdueTitle.setBackgroundResource(0);
			tvOverdueTitle.setTextColor(getResources().getColor(R.color.task_list_select_textcolor));
			
			llUnfinish.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvUnfinishTitle.setBackgroundResource(R.color.menu_bar);
			tvUnfinishTitle.setTextColor(getResources().getColor(R.color.white));
			
			llTodo.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvTodoTitle.setBackgroundResource(R.color.menu_bar);
			tvTodoTitle.setTextColor(getResources().getColor(R.color.white));
			
			llTotal.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvTotalTitle.setBackgroundResource(R.color.menu_bar);
			tvTotalTitle.setTextColor(getResources().getColor(R.color.white));
			
			break;
		case C_iTaskListFragment_Type_TaskTotal:
			llTotal.setBackgroundResource(0);
			tvTotalTitle.setBackgroundResource(0);
			tvTotalTitle.setTextColor(getResources().getColor(R.color.task_list_select_textcolor));
			
			llUnfinish.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvUnfinishTitle.setBackgroundResource(R.color.menu_bar);
			tvUnfinishTitle.setTextColor(getResources().getColor(R.color.white));
			
			llOverdue.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvOverdueTitle.setBackgroundResource(R.color.task_list_overdue_textbg);
			tvOverdueTitle.setTextColor(getResources().getColor(R.color.white));
			
			llTodo.setBackgroundResource(R.drawable.ic_tasklist_number_bg);
			tvTodoTitle.setBackgroundResource(R.color.menu_bar);
			tvTodoTitle.setTextColor(getResources().getColor(R.color.white));
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取任务列表的方法
	 * @param startIndex 起始位置
	 * @param size 每页条数
	 * @param isRefresh 是否为刷新（否则为加载更多）
	 */
	private void getTaskList(int startIndex,int size,final boolean isRefresh){
		// Only a refresh hides the list behind the progress bar; load-more leaves the current rows
		// visible.
		if(isRefresh){
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// The business call receives two arguments, the parameter map first and the host activity
		// second.
		Object[] params = new Object[2];
		Map<String, String> paraMap = new HashMap<String, String>();
		// Paging values are sent as decimal strings, for example startIndex "20" and size "20".
		paraMap.put("startIndex", ""+startIndex);
		paraMap.put("size", ""+size);
		//设置参数
		switch(currentList){
		case C_iTaskListFragment_Type_My://我的任务
			paraMap.put("type", C_sTaskListFragment_Type_My);
			break;
		case C_iTaskListFragment_Type_Info://知会
			paraMap.put("type", C_sTaskListFragment_Type_Info);
			break;
		case C_iTaskListFragment_Type_Assign://我指派的
			paraMap.put("type", C_sTaskListFragment_Type_Assign);
			break;
		default:break;
		}
		//状态
		switch(currentType){
		case C_iTaskListFragment_Type_TodayTodo://我今日待办
			paraMap.put("state", "0");
			listView.setIsHasGetMore(true);
			listView.setIsHasRefresh(true);
			break;
		case C_iTaskListFragment_Type_Unfinish://未完成
			paraMap.put("state", "-2");
			listView.setIsHasGetMore(true);
			listView.setIsHasRefresh(true);
			break;
		case C_iTaskListFragment_Type_Overdue://已逾期
			paraMap.put("state", "6");
			listView.setIsHasGetMore(true);
			listView.setIsHasRefresh(true);
			break;
		case C_iTaskListFragment_Type_TaskTotal://统计 size=5
			// The total category overrides size with "5" and turns paging and pull-to-refresh off,
			// so this view is loaded only by clicks or need2Refresh.
			paraMap.put("state", "-1");
			paraMap.put("size", "5");
			listView.setIsHasGetMore(false);
			listView.setIsHasRefresh(false);
			break;
		default:break;
		}
		params[0] = paraMap;
		params[1] = baseActivity;
		if(isRefresh){
			// A refresh calls "getMTaskListAndConut" through the multi-version controller, which
			// returns counts and rows together; load-more calls "getMMoreTasksList", which returns
			// rows only.
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class,"getMTaskListAndConut", null);
			baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MTaskListAndCount>(baseActivity){

				@Override
				public void sucess(MTaskListAndCount result) {
					listView.setVisibility(View.VISIBLE);
					MTasksCount taskCount = result.getmTasksCount();
					// All four category counters are updated on every refresh, whichever category
					// is selected.
					tvTodoNumber.setText(""+taskCount.getTodayCount());
					tvUnfinishNumber.setText(""+taskCount.getNotCompleteCount());
					tvOverdueNumber.setText(""+taskCount.getExtendedCount());
					tvTotalNumber.setText(""+taskCount.getAllCount());
					List<MTasksListBO> listBo = result.getmTasksListBO() ;
					// Open swiped rows are closed before the adapter contents are replaced.
					listView.closeOpenedItems();
					if(currentType == C_iTaskListFragment_Type_TaskTotal){//标签为统计的时候
						List<MTasksListItem> totalList = new ArrayList<MTasksListItem>();
						// Groups are flattened into one list, each non-empty group as a title row
						// followed by its items. Empty groups are skipped. Groups of 2, 0 and 3
						// items give 1+2+1+3 = 7 rows, and the page total is 7.
						for(int i = 0 ; i < listBo.size() ; i++ ){
							MTasksListBO bo = listBo.get(i);
							List<MTasksListItem> list = bo.getSuffixList();
							if(list.size() > 0 ){
								MTasksListItem listTitle = new MTasksListItem();
								listTitle.setClassType("title");
								listTitle.setTitle(bo.getName());
								// The title row takes the status of its group's first item, and
								// that status is passed on when the title is tapped.
								listTitle.setStatus(list.get(0).getStatus());
								listTitle.setTaskId(bo.getStateId());
								listTitle.setReplyCount(currentList);
								listTitle.setAssociateDocumentsCount(bo.getCount());
								totalList.add(listTitle);
								for(MTasksListItem listItem : list){
									totalList.add(listItem);
								}
							}
						}
						MPageData<MTasksListItem> pageData = new MPageData<MTasksListItem>();
						pageData.setDataList(totalList);
						pageData.setTotal(totalList.size());
						listView.reStartListView(totalList.size());
						ArchiveListViewUtils.refreshListView(pageData, listView, adapter);
						progressBar.setVisibility(View.GONE);
						return;
					}
					MPageData<MTasksListItem> pageData = new MPageData<MTasksListItem>();
					// Outside the total view only the first group's items are shown.
					List<MTasksListItem> dataList = listBo.get(0).getSuffixList();
					pageData.setDataList(dataList);
					// The page total is the server count for the selected category, not the number
					// of rows returned; 37 unfinished tasks with 20 rows returned gives a total of
					// 37, so paging can continue.
					switch(currentType){
					case C_iTaskListFragment_Type_TodayTodo://我今日待办
						pageData.setTotal(taskCount.getTodayCount());
						break;
					case C_iTaskListFragment_Type_Unfinish://未完成
						pageData.setTotal(taskCount.getNotCompleteCount());
						break;
					case C_iTaskListFragment_Type_Overdue://逾期未完成
						pageData.setTotal(taskCount.getExtendedCount());
						break;
					case C_iTaskListFragment_Type_TaskTotal://统计
						pageData.setTotal(taskCount.getAllCount());
						break;
					default:break;
					}
					if (isRefresh) {
						// The list is restarted with the number of rows received, and then the
						// adapter is refilled through ArchiveListViewUtils.
						listView.reStartListView(dataList.size());
						ArchiveListViewUtils.refreshListView(pageData,listView,adapter);
					}
					else {
						ArchiveListViewUtils.getMoreListView(pageData,listView,adapter);
					}
					progressBar.setVisibility(View.GONE);
				}});
		}else{
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class,"getMMoreTasksList", null);
			baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MList<MTasksListBO>>(baseActivity){

				@Override
				public void sucess(MList<MTasksListBO> result) {
					listView.setVisibility(View.VISIBLE);
					MPageData<MTasksListItem> pageData = new MPageData<MTasksListItem>();
					// Load-more appends the first group's items, using that group's count as the
					// total for the paging logic.
					List<MTasksListItem> dataList = result.getValue().get(0).getSuffixList();
					pageData.setDataList(dataList);
					pageData.setTotal(result.getValue().get(0).getCount());
					ArchiveListViewUtils.getMoreListView(pageData,listView,adapter);
					progressBar.setVisibility(View.GONE);
				}});
		}
	}
	
	/**
	 * Reloads the first page of 20 rows and the counts for the current tab and category.
	 */
	public void need2Refresh(){
		getTaskList(0, 20, true);
	}
	
	@Override
    public void resultRefesh(int requestCode) {
		// After the base class handles the result, the list is reloaded so that changes made in
		// the opened task screens show up.
		super.resultRefesh(requestCode);
        need2Refresh();
    }

}
