/*
 * Shows a paged, date-grouped list of records for the date range in the search condition, with
 * swipe-style delete, undo, and links to a detail screen and a map screen. setListViewAdapter
 * builds the adapter and every click and touch handler, so it must run before any search fills the
 * list. searchContent stores the condition and loads it through refreshListViewDate;
 * pull-to-refresh and get-more go through requestToView, and both split that same condition, so it
 * must be set first. Each successful response is kept in mAttendanceListVO, its items are tagged
 * for date headers, and it replaces the whole adapter content. The fields item, index and itemid
 * hold the single pending delete shared by the row, undo and commit handlers.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.amap.activity.MapModeActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.SignInDetailActivity;
import com.rentedex.saas.android.model.lbs.fragment.LSearchFragment;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.model.lbs.utils.LBSUtils;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;

import java.util.Calendar;
import java.util.List;

public class LBSSearchFragment extends LSearchFragment implements LBSRefreshListView.OnRefreshListener {

	/**
	 * Search text in the form first#end: the part before '#' is the first day, and the part after
	 * it, if any, is the end day.
	 */
	private String condition;
	private TArrayListAdapter<MAttendanceListItem> adapter;
	private BaseActivity activity;
	private String title;
	/**
	 * Read from the "typeID" intent extra, defaulting to 0, and passed unchanged to every list
	 * request.
	 */
	private long typeID;
	private int searchMethod;
	/**
	 * Pending delete: the lbsId sent to the delete call when view_below is touched.
	 */
	private long itemid;
	/**
	 * Pending delete: the removed row object and its adapter position, used by undo to put it back
	 * where it was. A second delete tap overwrites all three fields, so only the latest removal
	 * can be undone.
	 */
	private MAttendanceListItem item;
	private View view_top;
	private View view_below;
	private int index;
	/**
	 * Last response from any load path, stored before its null check, so a null response also
	 * clears it and toMapView then does nothing.
	 */
	private MAttendanceListVO mAttendanceListVO;// 用于详细查看

	@Override
	public void setListViewAdapter() {
		activity = (BaseActivity) this.getActivity();
		title = activity.getIntent().getStringExtra("title");
		initSearch(title, 12);
		ActionBarBaseActivity actionBarBaseActivity = (ActionBarBaseActivity) getActivity();
		actionBarBaseActivity.getM1Bar();
		typeID = activity.getIntent().getLongExtra("typeID", 0l);
		int swip_mode = activity.getIntent().getIntExtra("swip_mode", 0);
		M1ApplicationContext context = (M1ApplicationContext) baseActivity.getApplication();
		context.getCurrMember();
		getRefreListView().setBackgroundResource(R.drawable.transport);
		getRefreListView().getListView().setDividerHeight(-1);
		getRefreListView().getListView().setSelector(getResources().getDrawable(R.drawable.transport));
		getRefreListView().setIsLBS(true);
		getRefreListView().getListView().setOnScrollIndexListener(new LBSRefreshListView.OnScrollIndexListener() {
			
			@Override
			public void firstItem(int pos) {
			}
		});
		
		// Swipe mode is forced to 0 only when the extra is absent or 0; any other value leaves the
		// list's own setting.
		if (swip_mode == 0) {
			getRefreListView().getListView().setSwipeMode(0);
		}
		// The cancel view and the empty view are always shown together by a row delete and hidden
		// together by undo or a committed delete.
		view_top = this.getView_cancel();
		view_below = this.getView_empty();

		view_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undo: hide both overlays and reinsert the removed item at its original index,
				// restoring the adapter order.
				view_top.setVisibility(View.GONE);
				view_below.setVisibility(View.GONE);
				adapter.insert(item, index);
			}
		});

		view_below.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Commits the pending delete: looks up LbsBiz.transDeleteAttendanceInfo through
				// MultiVersionController and runs it asynchronously with itemid and the activity.
				// On success it hides both overlays and reloads the list from the server instead
				// of editing the adapter.
				MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "transDeleteAttendanceInfo", null);
				Object[] arguments = { itemid, getActivity() };
				ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MBoolean>(getActivity()) {
					@Override
					public void sucess(MBoolean result) {
						view_top.setVisibility(View.GONE);
						view_below.setVisibility(View.GONE);
						// 刷新列表
						refreshListViewDate();
					}
				});
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});
		// The click handlers above read adapter only when they fire, so it is safe for them to be
		// created before this assignment.
		adapter = new TArrayListAdapter<MAttendanceListItem>(baseActivity);
		adapter.setLayout(R.layout.view_lbs_my_sign_item);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAttendanceListItem>() {

			@Override
			public void OnDrawViewEx(Context aContext, final MAttendanceListItem templateItem, ViewGropMap aViewGroup, final int aIndex) {
				// 向表项写入数据
				LBSUtils.setListViewItem2(getActivity(), templateItem, aViewGroup, aIndex);
				aViewGroup.getView(R.id.lbs_delete_framelayout);
				// Delete removes the row from the adapter at once and records its lbsId, object
				// and position; nothing is sent until view_below is touched.
				final View delete = aViewGroup.getView(R.id.tv_delete);
				// 删除一条足迹
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemid = templateItem.getLbsId();
						view_top.setVisibility(View.VISIBLE);
						view_below.setVisibility(View.VISIBLE);
						item = templateItem;
						index = aIndex;
						adapter.remove(templateItem);
					}
				});
				TextView tv_address = (TextView) aViewGroup.getView(R.id.tv_address);
				// Opens SignInDetailActivity with the whole last response as JSON under "data_vo"
				// and this row's position, both wrapped in a Bundle under "data". A serialization
				// M1Exception is shown as a toast instead of opening the screen.
				tv_address.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(), SignInDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("data_vo", JSONUtil.writeEntityToJSONString(mAttendanceListVO));
							bundle.putInt("index", aIndex);
							intent.putExtra("data", bundle);
							getActivity().startActivity(intent);
						} catch (M1Exception e) {
							Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
			}
		});

		getRefreListView().setAdapter(adapter);
	}

	@Override
	public void searchContent(int searchMethod, String condition) {
		// The new condition is stored before reloading because refreshListViewDate and later
		// refresh calls all split this field.
		this.searchMethod = searchMethod;
		this.condition = condition;
		refreshListViewDate();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh takes the branch that steps the offset back and reports through
		// onRefreshComplete.
		requestToView(false);
	}

	@Override
	public void onGetMore() {
		// Get-more keeps the current page offset and reports through onGetMoreViewAfterRequest.
		requestToView(true);
	}

	private void refreshListViewDate() {
		// A condition with no '#' gives an empty end day.
		String[] aConditions = condition.split("#");
		String firstDay = aConditions[0];
		String endDay = "";
		if (aConditions.length > 1) {
			endDay = aConditions[1];
		}
		// Days are compared as strings, character by character. An empty end day sorts before any
		// non-empty first day, so it broadcasts the lbs_timecompare notice and no search is made.
		if (endDay.compareTo(firstDay) < 0) {
			ActionBarBaseActivity actionBarBaseActivity = (ActionBarBaseActivity) this.getActivity();
			actionBarBaseActivity.sendNotifacationBroad(getString(R.string.lbs_timecompare));
		} else {
			// This fragment becomes the list's refresh listener only on this search path.
			getRefreListView().setOnRefreshListener(this);
			// The offset is page times C_iLBSPageSize; for example, page 2 with a page size of n
			// asks from 2n.
			LBSRequestToView.searchAttendanceListInfo(typeID, firstDay, endDay, getRefreListView(), getRefreListView().getPage() * M1AndroidContast.C_iLBSPageSize,
					new BizExecuteListener<MAttendanceListVO>(this.getActivity()) {
						@Override
						public void sucess(MAttendanceListVO map) {
							mAttendanceListVO = map;
							if (map == null || map.getLstMAttendanceListItem() == null) {
								return;
							}
							findViewByID(R.id.iv_lbs_tracklist_line);
							if (map.getLstMAttendanceListItem().getDataList().size() > 0) {
								List<MAttendanceListItem> dataList = map.getLstMAttendanceListItem().getDataList();
								int length = dataList.size();

								String date_header = "";
								String pre_date_header = "";
								// Only neighbouring items are compared. The first item is always
								// "show", and each later item is "show" when its year.month.day
								// key differs from the one before, else "notshow". Items from day
								// X, X, Y become show, notshow, show. Calendar.MONTH is
								// zero-based, but the key is used only for equality.
								for (int i = 0; i < length; i++) {
									// 列表根据日期分组
									if (i == 0) {
										dataList.get(i).setSenderIds("show");
										Calendar calendar = Calendar.getInstance();
										calendar.setTime(dataList.get(i).getCreateDate());
										date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
										pre_date_header = date_header;
									} else {
										Calendar calendar = Calendar.getInstance();
										calendar.setTime(dataList.get(i).getCreateDate());
										date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
										if (!pre_date_header.equals(date_header)) {
											dataList.get(i).setSenderIds("show");
										} else {
											dataList.get(i).setSenderIds("notshow");
										}

										pre_date_header = date_header;
									}
								}
								// The adapter is cleared and refilled, so the list always holds
								// exactly this response's items.
								adapter.clear();
								adapter.addListData(dataList);
								adapter.notifyDataSetChanged();
								// The loaded count and the server total are handed to the list so
								// it can decide whether more pages remain.
								getRefreListView().onGetMoreViewAfterRequest(dataList.size(), map.getLstMAttendanceListItem().getTotal());
							} else {
								// An empty result still clears the adapter, so the previous
								// search's rows disappear.
								adapter.clear();
								adapter.addListData(map.getLstMAttendanceListItem().getDataList());
								adapter.notifyDataSetChanged();
								getRefreListView().onGetMoreViewAfterRequest(map.getLstMAttendanceListItem().getDataList().size(),
										map.getLstMAttendanceListItem().getTotal());
							}
							// The content area turns white only after a non-null response.
							findViewByID(R.id.ll_flow_search_content).setBackgroundColor(getResources().getColor(R.color.white));
						}
					});
		}
	}

	private void requestToView(boolean getMore) {
		String[] aConditions = condition.split("#");
		String firstDay = aConditions[0];
		String endDay = "";
		if (aConditions.length > 1) {
			endDay = aConditions[1];
		}
		if (endDay.compareTo(firstDay) < 0) {
			ActionBarBaseActivity actionBarBaseActivity = (ActionBarBaseActivity) this.getActivity();
			actionBarBaseActivity.sendNotifacationBroad(getString(R.string.lbs_timecompare));
		} else {
			// The list is restarted before either request is sent.
			getRefreListView().reStartListView();
			if (getMore) {
				// Same offset, grouping and adapter replacement as refreshListViewDate.
				LBSRequestToView.searchAttendanceListInfo(typeID, firstDay, endDay, getRefreListView(), getRefreListView().getPage() * M1AndroidContast.C_iLBSPageSize,
						new BizExecuteListener<MAttendanceListVO>(this.getActivity()) {
							@Override
							public void sucess(MAttendanceListVO map) {
								mAttendanceListVO = map;
								if (map == null || map.getLstMAttendanceListItem() == null) {
									return;
								}
								if (map.getLstMAttendanceListItem().getDataList().size() > 0) {
									List<MAttendanceListItem> dataList = map.getLstMAttendanceListItem().getDataList();
									int length = dataList.size();

									String date_header = "";
									String pre_date_header = "";
									for (int i = 0; i < length; i++) {
										// 列表根据日期分组
										if (i == 0) {
											dataList.get(i).setSenderIds("show");
											Calendar calendar = Calendar.getInstance();
											calendar.setTime(dataList.get(i).getCreateDate());
											date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
											pre_date_header = date_header;
										} else {
											Calendar calendar = Calendar.getInstance();
											calendar.setTime(dataList.get(i).getCreateDate());
											date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
											if (!pre_date_header.equals(date_header)) {
												dataList.get(i).setSenderIds("show");
											} else {
												dataList.get(i).setSenderIds("notshow");
											}

											pre_date_header = date_header;
										}

									}
									adapter.clear();
									adapter.addListData(dataList);
									adapter.notifyDataSetChanged();
									getRefreListView().onGetMoreViewAfterRequest(dataList.size(), map.getLstMAttendanceListItem().getTotal());
								} else {
									adapter.clear();
									adapter.addListData(map.getLstMAttendanceListItem().getDataList());
									adapter.notifyDataSetChanged();
									getRefreListView()
											.onGetMoreViewAfterRequest(map.getLstMAttendanceListItem().getDataList().size(), map.getLstMAttendanceListItem().getTotal());
								}
								findViewByID(R.id.ll_flow_search_content).setBackgroundColor(getResources().getColor(R.color.white));
							}
						});
			} else {
				// Refresh steps back two pages, floored at 0. Page 3 asks from 1 × C_iLBSPageSize,
				// and pages 0, 1 and 2 all ask from 0.
				LBSRequestToView.searchAttendanceListInfo(typeID, firstDay, endDay, getRefreListView(), Math.max(getRefreListView().getPage() - 2, 0) * M1AndroidContast.C_iLBSPageSize,
						new BizExecuteListener<MAttendanceListVO>(this.getActivity()) {
							@Override
							public void sucess(MAttendanceListVO map) {
								mAttendanceListVO = map;
								if (map == null || map.getLstMAttendanceListItem() == null) {
									return;
								}
								if (map.getLstMAttendanceListItem().getDataList().size() > 0) {
									List<MAttendanceListItem> dataList = map.getLstMAttendanceListItem().getDataList();
									int length = dataList.size();

									String date_header = "";
									String pre_date_header = "";
									for (int i = 0; i < length; i++) {
										// 列表根据日期分组
										if (i == 0) {
											dataList.get(i).setSenderIds("show");
											Calendar calendar = Calendar.getInstance();
											calendar.setTime(dataList.get(i).getCreateDate());
											date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
											pre_date_header = date_header;
										} else {
											Calendar calendar = Calendar.getInstance();
											calendar.setTime(dataList.get(i).getCreateDate());
											date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
											if (!pre_date_header.equals(date_header)) {
												dataList.get(i).setSenderIds("show");
											} else {
												dataList.get(i).setSenderIds("notshow");
											}

											pre_date_header = date_header;
										}
									}
									adapter.clear();
									adapter.addListData(dataList);
									adapter.notifyDataSetChanged();
									// Refresh completion goes to onRefreshComplete instead of the
									// get-more callback.
									getRefreListView().onRefreshComplete(dataList.size(), map.getLstMAttendanceListItem().getTotal());
								} else {
									adapter.clear();
									adapter.addListData(map.getLstMAttendanceListItem().getDataList());
									adapter.notifyDataSetChanged();
									getRefreListView().onRefreshComplete(map.getLstMAttendanceListItem().getDataList().size(),
											map.getLstMAttendanceListItem().getTotal());
								}
								findViewByID(R.id.ll_flow_search_content).setBackgroundColor(getResources().getColor(R.color.white));
							}
						});
			}
		}
	}

	@Override
	public void toMapView() {

		// The map is opened only once a non-null response is stored. The response is passed as a
		// Serializable rather than as JSON, with "no_search" set to 1.
		if (mAttendanceListVO != null) {
			Intent intent = new Intent(getActivity(), MapModeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data_vo", mAttendanceListVO);
			bundle.putInt("no_search", 1);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}
}
