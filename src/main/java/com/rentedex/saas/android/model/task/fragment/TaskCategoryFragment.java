/*
 * Shows a paged, swipeable list of tasks for one list type and state taken from the host
 * activity's intent, and opens task screens from its rows. onCreateView reads those extras, sets
 * the new-task button's visibility from the server version and an RBAC permission, wires the
 * list's choice, swipe and refresh listeners, then loads the first page. getTaskList builds a
 * parameter map and asynchronously runs one of two TaskBiz methods through MultiVersionController;
 * the success callbacks hand the rows to ArchiveListViewUtils with the shared adapter.
 * need2Refresh and resultRefesh both reload through the refresh path.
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
import android.widget.ProgressBar;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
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
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.task.TaskShowActivity;
import com.rentedex.saas.android.model.task.adapter.TaskListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskCategoryFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Each int code maps to the string type sent to the server in getTaskList: 1 is person, 2 is
	 * tellme and 3 is sent. A currentList outside 1..3 sends no type at all.
	 */
	private static final  int C_iTaskListFragment_Type_My=1;
	private static final String C_sTaskListFragment_Type_My="person";
	private static final int C_iTaskListFragment_Type_Info=2;
	private static final String C_sTaskListFragment_Type_Info="tellme";
	private static final int C_iTaskListFragment_Type_Assign=3;
	private static final  String C_sTaskListFragment_Type_Assign="sent";
	
			
		
	private View mainView;
	private ArchiveListView listView;
	//下拉的圈圈  的对象
	private ProgressBar progressBar;
	//任务列表类型标识(person/tellme/sent),根据不同的传值，获得不同的数据
	private int currentList = 1;
	//状态
	private long stateId = -1;
	/**
	 * Created near the end of onCreateView; the swipe callbacks read it by adapter index.
	 */
	private TaskListAdapter adapter;
	
	/**
	 * Hidden while a row starts to swipe open and shown again in onClosed, under the same version
	 * and permission rules.
	 */
	private ImageView ivTaskNew;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_task_totallist, null);
		
				// Intent extras override the field defaults, so a missing extra keeps list type 1
				// and state -1.
				Intent intent = baseActivity.getIntent();
				if (intent.hasExtra("currentList")) {
					currentList = intent.getIntExtra("currentList", 1);
				}
				if (intent.hasExtra("stateId")) {
					stateId = intent.getLongExtra("stateId", -1);
				}

				progressBar = (ProgressBar) mainView.findViewById(R.id.task_totallist_pb_loading);

				ivTaskNew = (ImageView) mainView.findViewById(R.id.iv_task_totallist_new);
				ivTaskNew.setOnClickListener(this);
				// compareVersion compares the version parts as numbers. From 5.6.1
				// up to but not including 5.6.4 the new-task button is always shown. From 5.6.4 on
				// it also needs RBAC permission 24. Below 5.6.1 it is hidden.
				if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.1") >= 0) {
					if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.4") < 0) {
						ivTaskNew.setVisibility(View.VISIBLE);
					} else {
						RBACControlService controlService=(RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
						if (controlService.hasPermissionsById(24)) {
							ivTaskNew.setVisibility(View.VISIBLE);
						} else {
							ivTaskNew.setVisibility(View.GONE);
						}
					}
				} else {
					ivTaskNew.setVisibility(View.GONE);
				}
				listView = (ArchiveListView) mainView.findViewById(R.id.refresh_task_totallist);
				listView.setDivider(null);
				// Multi-choice modal mode and its listener need API 11 or later; on older devices
				// both steps are skipped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

						@Override
						public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

						}

						@Override
						public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
							return false;
						}

						@Override
						public boolean onCreateActionMode(ActionMode mode, Menu menu) {
							// Returning false here aborts creating the action mode, so no
							// contextual action bar is started.
							return false;
						}
						@Override
						public void onDestroyActionMode(ActionMode mode) {
							listView.unselectedChoiceStates();
						}

						@Override
						public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
							// Clears any menu items so the action mode shows no actions.
							menu.clear();
							return true;
						}
					});
				}
		Display display = baseActivity.getWindowManager().getDefaultDisplay();
		// The left swipe offset is half the display width, for example 540 on a 1080-pixel-wide
		// display.
		listView.setSwipeOffsetLeft(display.getWidth() / 2);
		listView.setSwipeListViewListener(new SwipeListViewListener() {

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				ivTaskNew.setVisibility(View.GONE);
			}

			@Override
			public void onStartClose(int position, boolean right) {
				// Only a close from the right does anything: it animates that row shut, closes any
				// other opened rows and puts the list back into left-swipe mode.
				if (right) {
					listView.closeAnimate(position);
					listView.closeOpenedItems();
					listView.setSwipeMode(ArchiveListView.SWIPE_MODE_LEFT);
				}
			}

			@Override
			public void onOpened(int position, boolean toRight) {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onLongClick(View view, int position) {

			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onLastListItem() {

			}

			@Override
			public void onFirstListItem() {

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Redraws the rows after the list reports dismissed positions.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				// Restores the button once a swipe closes, since onStartOpen hides it. From 5.6.4 on
				// it also needs the RBAC permission used in onCreateView.
				if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") > 0
						&& (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.4") < 0
						|| ((RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac")).hasPermissionsById(24))) {
					ivTaskNew.setVisibility(View.VISIBLE);
				} else {
					ivTaskNew.setVisibility(View.GONE);
				}
			}

			@Override 
			public void onClickFrontView(View view, int position) {
				// List positions are one ahead of adapter indices here, so position 1 reads the
				// first task.
				MTasksListItem mTasksListItem = adapter.getItem(position - 1);
				if(mTasksListItem!=null){
					List<Integer> right=mTasksListItem.getRight();
					if(right!=null){
						// Right 1 is checked first: a task holding rights 1 and 6 opens in view
						// mode (type 3) on servers above 5.6.0, but in review mode (type 2) on
						// older servers. A task with neither right, or with no rights list, opens
						// nothing.
						if(right.contains(1) && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") > 0){ 
							Intent intent = new Intent(baseActivity,TaskShowActivity.class);
							intent.putExtra("type", 3);//查看
							intent.putExtra("id", mTasksListItem.getTaskId());
							baseActivity.startActivity(intent);
						}else if(right.contains(6)){
							Intent intent = new Intent(baseActivity,TaskShowActivity.class);
							intent.putExtra("type",2);//审核
							intent.putExtra("id", mTasksListItem.getTaskId());
							baseActivity.startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onClickBackView(int position) {
			}


			@Override
			public void onChoiceStarted() {
			}

			@Override
			public void onChoiceEnded() {
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {

			}

			@Override
			public int onChangeSwipeMode(int position) {
				MTasksListItem mTasksListItem = adapter.getItem(position - 1);
				// Only status 2, -2 or 1 together with right 5 allows a left swipe. For example
				// status 1 with rights [5] gives SWIPE_MODE_LEFT, while status 0 or a null rights
				// list gives SWIPE_MODE_NONE.
				int status = mTasksListItem.getStatus();
				List<Integer> right = mTasksListItem.getRight();
				if (status == 2 || status == -2 || status == 1) {
					if(right!=null){
						if (right.contains(5)) {
							return ArchiveListView.SWIPE_MODE_LEFT;
						}
					}
				}
				return ArchiveListView.SWIPE_MODE_NONE;
			}
		});
		listView.setSwipeCloseAllItemsWhenMoveList(true);
		listView.setIsHasGetMore(true);
		listView.setIsHasRefresh(true);
		// Pull-to-refresh uses the refresh call that also returns the total; reaching the end of
		// the list asks for the next page.
		listView.setOnRefreshListener(new ArchiveListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getTaskList(true);
			}

			@Override
			public void onGetMore() {
				getTaskList(false);
			}
		});
		adapter = new TaskListAdapter(this);
		listView.setAdapter(adapter);
		// The first load goes through the refresh path, so the list is started with the total
		// count.
		getTaskList(true);
		return mainView;
	}
	
	/**
	 * Both branches send the same map: startIndex from the list, a fixed page size of 20, the type
	 * and the state, with the activity as the second parameter. isRefresh picks
	 * getMTaskListAndConut, which returns a count wrapper, or getMMoreTasksList, which returns a
	 * list of BOs.
	 */
	private void getTaskList(final boolean isRefresh) {
		Object[] params = new Object[2];
		Map<String, String> paraMap = new HashMap<String, String>();
		// The start index is read from the list, so the page requested depends on how far the list
		// has already loaded.
		paraMap.put("startIndex", listView.getStartIndex() + "");
		paraMap.put("size", "20");
		switch (currentList) {
			case C_iTaskListFragment_Type_My:
				paraMap.put("type", C_sTaskListFragment_Type_My);
				break;
			case C_iTaskListFragment_Type_Assign:
				paraMap.put("type", C_sTaskListFragment_Type_Assign);
				break;
			case C_iTaskListFragment_Type_Info:
				paraMap.put("type", C_sTaskListFragment_Type_Info);
				break;
			default:
					break;
		}
		// With no state extra this sends the string "-1".
		paraMap.put("state", stateId + "");
		params[0] = paraMap;
		params[1] = baseActivity;
		if (isRefresh) {
			MethodInvokeInfo invokeinfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class, "getMTaskListAndConut", null);
			baseActivity.execute_asy(invokeinfo, params, new BizExecuteListener<MTaskListAndCount>(baseActivity) {
				@Override
				public void sucess(MTaskListAndCount mTaskListAndCount) {
					listView.setVisibility(View.VISIBLE);
					// Only the first BO in the result is read: its suffix list supplies the page
					// rows and its count the total.
					MTasksListBO mTasksListBO = mTaskListAndCount.getmTasksListBO().get(0);
					MPageData<MTasksListItem> mPageData = new MPageData<MTasksListItem>();
					List<MTasksListItem> list = mTasksListBO.getSuffixList();
					int size = mTasksListBO.getCount();
					mPageData.setTotal(size);
					mPageData.setDataList(list);
					if (isRefresh) {
						// The total is passed to reStartListView before refreshListView loads this
						// page into the adapter.
						listView.reStartListView(size);
						ArchiveListViewUtils.refreshListView(mPageData, listView, adapter);
					} else {
						ArchiveListViewUtils.getMoreListView(mPageData, listView, adapter);
					}
					// The progress bar is hidden only in the success callbacks.
					progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			MethodInvokeInfo invokeinfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class, "getMMoreTasksList", null);
			baseActivity.execute_asy(invokeinfo, params, new BizExecuteListener<MList<MTasksListBO>>(baseActivity) {
				@Override
				public void sucess(MList<MTasksListBO> value) {
					listView.setVisibility(View.VISIBLE);
					MPageData<MTasksListItem> mPageData = new MPageData<MTasksListItem>();
					// As in the refresh path, only the first BO is read for both the rows and the
					// total.
					List<MTasksListItem> list = value.getValue().get(0).getSuffixList();
					mPageData.setDataList(list);
					mPageData.setTotal(value.getValue().get(0).getCount());
					ArchiveListViewUtils.getMoreListView(mPageData, listView, adapter);
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}
	/**
	 * Public entry point for a reload; it reuses the refresh path, so paging restarts with a new
	 * total.
	 */
	public void need2Refresh() {
		getTaskList(true);
	}

	@Override
	public void onClick(View v) {
		// The click listener is set only on the new-task button; it opens TaskShowActivity with
		// type 1 and no task id, unlike the row clicks, which pass types 2 or 3 with an id.
		if (v == ivTaskNew) {
			Intent intent = new Intent(baseActivity, TaskShowActivity.class);
			intent.putExtra("type", 1);
			baseActivity.startActivity(intent);
		}
	}
	
	@Override
	public void resultRefesh(int requestCode) {
		// After the base handling of a returned result, the list is reloaded through the refresh
		// path.
		super.resultRefesh(requestCode);
		need2Refresh();
	}
}
