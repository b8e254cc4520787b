/*
 * Shows the logged-in member's attendance sign-in records as a paged list with per-day headers.
 * From this list the user can open the map view, start a new sign-in, open a record's details, or
 * delete a record with an undo. Every load calls getAttendanceListInfo with an offset built from
 * the list's page and C_iLBSPageSize. Each success callback stores the result in
 * mAttendanceListVO, marks which rows start a new day, and replaces the adapter's contents.
 * Deletion has two stages: the row leaves the adapter at once, and the server delete is sent only
 * when the user touches the empty area or the view is destroyed while the cancel bar still shows.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.LBSSignInLocActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.MapModeActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.SignInDetailActivity;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.model.lbs.utils.LBSUtils;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;

import java.util.Calendar;
import java.util.List;

/**
 * 我的签到列表页
 */
public class TabSignInFragment extends Fragment implements View.OnClickListener, LBSRefreshListView.OnRefreshListener {

	/**
	 * Pull-to-refresh list. Its page number sets each request's offset, and it is told the
	 * returned and total counts after each load.
	 */
	private LBSRefreshListLayout listview;

	/**
	 * Hover view handed to the list in initListView, so init must run first to look it up.
	 */
	private View rl_hover_view;

	/**
	 * listView的adapter
	 */
	private TArrayListAdapter<MAttendanceListItem> adapter;

	/**
	 * Last fetched result, null until the first load succeeds. The map button, the row divider
	 * logic and the details screen all read it.
	 */
	private MAttendanceListVO mAttendanceListVO;

	/**
	 * Org ID of the logged-in member. It is set in initListView before the first request, and
	 * every load queries with it.
	 */
	private long currentPersonID;

	/**
	 * 定位删除的item
	 */
	private View view_item_cancel;

	/**
	 * 取消删除的背景
	 */
	private View view_delete_cancel;

	/**
	 * 点击那个回去的view
	 */
	private View view_delete_empty_view;

	/**
	 * Pending deletion: the id sent to transDeleteAttendanceInfo on commit. It is set together
	 * with item and index when a row's delete is tapped, and there is one slot, so a later tap
	 * replaces all three.
	 */
	private long itemid;
	
	/**
	 * The removed row and its adapter position, used by the cancel button to put the row back
	 * where it was.
	 */
	private MAttendanceListItem item;
	private int index;

	/**
	 * 触发广播，刷新界面
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Registered for the "exitAct" action in onCreate; any such broadcast reloads the list
		// from the current page.
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshListViewDate();
		}
	};

	/**
	 * Registers the receiver on the hosting activity; onDestroy unregisters it there, so the two
	 * calls must stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("exitAct");
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * init runs before initListView because the list needs the hover view, and the row delete
	 * handlers need the two delete views that init looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_tab_one_my_sign_in, null);
		init(view);
		initListView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshListViewDate();
	}

	/**
	 * Closes the undo window when the view goes away: if the cancel bar is still visible, the
	 * delete for itemid is sent, and its success callback hides both bars and reloads.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 离开页面时提交尚未撤销的删除
		if (view_delete_cancel.getVisibility() == View.VISIBLE) {
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "transDeleteAttendanceInfo", null);
			Object[] arguments = { itemid, getActivity() };
			ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MBoolean>(getActivity()) {

				@Override
				public void sucess(MBoolean result) {
					view_delete_cancel.setVisibility(View.GONE);
					view_delete_empty_view.setVisibility(View.GONE);
					refreshListViewDate();
				}
			});
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show_in_list:
			// Opens map mode only when the last result holds at least one record, passing the
			// whole result as a serializable extra.
			if (mAttendanceListVO != null) {
				if (mAttendanceListVO.getLstMAttendanceListItem() != null) {
					if (mAttendanceListVO.getLstMAttendanceListItem().getDataList().size() > 0) {
						Intent intent = new Intent(getActivity(), MapModeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data_vo", mAttendanceListVO);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				}
			}
			break;
		case R.id.iv_sign_in_list:
			Intent intent = new Intent(getActivity(), LBSSignInLocActivity.class);
			// Request code 100 is matched by the activity-result listener set in init, which
			// reloads the list when the sign-in screen returns.
			startActivityForResult(intent, 100);
			break;
		case R.id.iv_refresh:
			refreshListViewDate();
			break;
		case R.id.view_delete_cancel:
			// Undo: hides both delete views and reinserts the removed item at its old adapter
			// position; no server call is made.
			view_delete_cancel.setVisibility(View.GONE);
			view_delete_empty_view.setVisibility(View.GONE);
			adapter.insert(item, index);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Builds the adapter whose renderer draws each record and wires its delete and address taps,
	 * then issues the first load.
	 */
	private void initListView(View view) {
		MOrgMember me = ((M1ApplicationContext) getActivity().getApplication()).getCurrMember();
		listview = (LBSRefreshListLayout) view.findViewById(R.id.lv_my_sign_in);
		listview.setHoverView(rl_hover_view);
		adapter = new TArrayListAdapter<MAttendanceListItem>(getActivity());
		adapter.setLayout(R.layout.view_lbs_my_sign_item);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAttendanceListItem>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MAttendanceListItem templateItem, ViewGropMap view, final int aIndex) {
				LBSUtils.setListViewItem2(getActivity(), templateItem, view, aIndex);
				View line_long = view.getView(R.id.line_long);
				View line_short = view.getView(R.id.line_short);
				// The long divider marks the last row. The index is compared with the adapter's
				// current count.
				if (mAttendanceListVO != null)
					if (aIndex == adapter.getCount() - 1) {
						line_long.setVisibility(View.VISIBLE);
						line_short.setVisibility(View.GONE);
					} else {
						line_long.setVisibility(View.GONE);
						line_short.setVisibility(View.VISIBLE);
					}

				final View fl_delete = view.getView(R.id.lbs_delete_framelayout);
				final View delete = view.getView(R.id.tv_delete);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores this row as the pending deletion, shows the cancel bar and the
						// touch area that commits it, and drops the row from the adapter; the
						// server is not called here.
						view_item_cancel = fl_delete;
						itemid = templateItem.getLbsId();
						view_delete_cancel.setVisibility(View.VISIBLE);
						view_delete_empty_view.setVisibility(View.VISIBLE);
						item = templateItem;
						TabSignInFragment.this.index = aIndex;
						adapter.remove(templateItem);
						listview.getListView().closeOpenedItems();
					}
				});
				TextView tv_address = (TextView) (view.getView(R.id.tv_address));
				tv_address.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							listview.getListView().closeOpenedItems();
							Intent intent = new Intent(getActivity(), SignInDetailActivity.class);
							Bundle bundle = new Bundle();
							// The details screen gets the whole fetched result as JSON plus the
							// tapped item's position in that result, and picks the item itself.
							bundle.putString("data_vo", JSONUtil.writeEntityToJSONString(mAttendanceListVO));
							bundle.putInt("index", mAttendanceListVO.getLstMAttendanceListItem().getDataList().indexOf(templateItem));
							intent.putExtra("data", bundle);
							startActivity(intent);
						} catch (M1Exception e) {
							Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});

			}
		});
		listview.setAdapter(adapter);
		// Set before the first refreshListViewDate so that request already carries the member's
		// org ID.
		currentPersonID = me.getOrgID();

		refreshListViewDate();
	}

	/**
	 * Looks up the toolbar buttons and the two delete views, and routes results from the hosting
	 * BaseActivity back to a reload.
	 */
	private void init(View view) {
		rl_hover_view = view.findViewById(R.id.rl_hover_view_lbs);

		ImageView iv_show_in_list = (ImageView) view.findViewById(R.id.iv_show_in_list);
		ImageButton iv_sign_in_list = (ImageButton) view.findViewById(R.id.iv_sign_in_list);
		ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		iv_show_in_list.setOnClickListener(this);
		iv_sign_in_list.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);

		view_delete_cancel = view.findViewById(R.id.view_delete_cancel);
		view_delete_cancel.setOnClickListener(this);

		view_delete_empty_view = view.findViewById(R.id.lbs_view_delete_empty);
		view_delete_empty_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the empty area commits the pending delete through LbsBiz; the success
				// callback hides the bars and reloads.
				MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "transDeleteAttendanceInfo", null);
				Object[] arguments = { itemid, getActivity() };
				ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MBoolean>(getActivity()) {

					@Override
					public void sucess(MBoolean result) {
						view_delete_cancel.setVisibility(View.GONE);
						view_delete_empty_view.setVisibility(View.GONE);
						refreshListViewDate();
					}
				});
				// Returning false leaves the touch unconsumed, so the event still reaches whatever
				// lies below.
				return false;
			}
		});

		((BaseActivity) getActivity()).setOnActivityResultListener(new OnActivityResultListener() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) {
				// Only results for the sign-in screen's request code trigger a reload.
				if (requestCode == 100) {
					refreshListViewDate();
				}
			}
		});

	}

	/**
	 * 下拉刷新前刷新listview中的位置信息
	 */
	private void refreshListViewDate() {
		// Reloads from page × C_iLBSPageSize; for example, page 2 with a page size of 10 gives
		// offset 20. The refresh listener is set again on each call.
		listview.setOnRefreshListener(this);
		LBSRequestToView.getAttendanceListInfo(currentPersonID, listview, listview.getPage() * M1AndroidContast.C_iLBSPageSize, adapter, new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {

			@Override
			public void sucess(MAttendanceListVO result) {
				mAttendanceListVO = result;
				// In the else branch below, the total falls back to 0 when result or its item list
				// is null.
				if (result != null && result.getLstMAttendanceListItem() != null
						&& result.getLstMAttendanceListItem().getDataList().size() > 0) {
					List<MAttendanceListItem> list = result.getLstMAttendanceListItem().getDataList();
					int j = list.size();
					String old = "";
					// Marks rows whose day differs from the row before as "show" and the rest as
					// "notshow". For three records on one day followed by one on the next day, the
					// flags come out show, notshow, notshow, show.
					for (int i = 0; i < j; i++) {
						if (i == 0) {
							list.get(i).setSenderIds("show");
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(list.get(i).getCreateDate());
							// Calendar.MONTH counts from 0, so a record on the 5th of the third
							// month gives a key ending in .2.5. The key is only compared for
							// equality, so the zero-based month does not change which rows get a
							// header.
							String date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
							old = date_header;
						} else {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(list.get(i).getCreateDate());
							String date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
							if (!old.equals(date_header)) {
								list.get(i).setSenderIds("show");
							} else {
								list.get(i).setSenderIds("notshow");
							}
							old = date_header;
						}
					}
					// Clears the adapter and refills it with this response only, so the list shows
					// exactly the latest page set.
					adapter.clear();
					adapter.addListData(list);
					adapter.notifyDataSetChanged();
					// Passes the number of rows received and the server's total to the list.
					listview.onGetMoreViewAfterRequest(list.size(), result.getLstMAttendanceListItem().getTotal());
				} else {
					adapter.clear();
					adapter.addListData(null);
					adapter.notifyDataSetChanged();
					listview.onGetMoreViewAfterRequest(0, result != null && result.getLstMAttendanceListItem() != null ? result.getLstMAttendanceListItem().getTotal() : 0);
				}

			}
		});
	}

	/**
	 * Pull-to-refresh: resets the list, then loads from two pages before the current one, clamped
	 * at zero.
	 */
	@Override
	public void onRefresh() {
		listview.reStartListView();

		// getPage() is read after reStartListView. If it returns 3, the offset is 1 ×
		// C_iLBSPageSize; if it returns 1 or 2, the offset is 0.
		LBSRequestToView.getAttendanceListInfo(currentPersonID, listview, Math.max(listview.getPage() - 2, 0) * M1AndroidContast.C_iLBSPageSize, adapter, new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {

			@Override
			public void sucess(MAttendanceListVO result) {
				mAttendanceListVO = result;
				if (result != null && result.getLstMAttendanceListItem() != null
						&& result.getLstMAttendanceListItem().getDataList().size() > 0) {
					List<MAttendanceListItem> list = result.getLstMAttendanceListItem().getDataList();
					// 设置是否显示数据头部
					int j = list.size();
					String old = "";
					for (int i = 0; i < j; i++) {
						if (i == 0) {
							list.get(i).setSenderIds("show");
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(list.get(i).getCreateDate());
							String date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
							old = date_header;
						} else {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(list.get(i).getCreateDate());
							String date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
							if (!old.equals(date_header)) {
								list.get(i).setSenderIds("show");
							} else {
								list.get(i).setSenderIds("notshow");
							}
							old = date_header;
						}
					}
					adapter.clear();
					adapter.addListData(list);
					adapter.notifyDataSetChanged();
					// Uses the same header marking and replacement as refreshListViewDate, but
					// reports completion through onRefreshComplete.
					listview.onRefreshComplete(result.getLstMAttendanceListItem().getDataList().size(), result.getLstMAttendanceListItem().getTotal());
				} else {
					adapter.clear();
					adapter.addListData(null);
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete(0, result != null && result.getLstMAttendanceListItem() != null ? result.getLstMAttendanceListItem().getTotal() : 0);
				}
			}
		});

	}

	/**
	 * Load-more: resets the list and requests from page × C_iLBSPageSize. The response replaces
	 * the adapter's contents rather than being appended.
	 */
	@Override
	public void onGetMore() {
		listview.reStartListView();

		LBSRequestToView.getAttendanceListInfo(currentPersonID, listview, listview.getPage() * M1AndroidContast.C_iLBSPageSize, adapter, new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {

			@Override
			public void sucess(MAttendanceListVO result) {
				mAttendanceListVO = result;
				if (result != null && result.getLstMAttendanceListItem() != null
						&& result.getLstMAttendanceListItem().getDataList().size() > 0) {
					List<MAttendanceListItem> list = result.getLstMAttendanceListItem().getDataList();
					// 设置是否显示数据头部
					int j = list.size();
					String old = "";
					for (int i = 0; i < j; i++) {
						if (i == 0) {
							list.get(i).setSenderIds("show");
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(list.get(i).getCreateDate());
							String date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
							old = date_header;
						} else {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(list.get(i).getCreateDate());
							String date_header = calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DATE);
							if (!old.equals(date_header)) {
								list.get(i).setSenderIds("show");
							} else {
								list.get(i).setSenderIds("notshow");
							}
							old = date_header;
						}
					}
					adapter.clear();
					adapter.addListData(list);
					adapter.notifyDataSetChanged();
					listview.onGetMoreViewAfterRequest(list.size(), result.getLstMAttendanceListItem().getTotal());
				} else {
					adapter.clear();
					adapter.addListData(null);
					adapter.notifyDataSetChanged();
					listview.onGetMoreViewAfterRequest(0, result.getLstMAttendanceListItem().getTotal());
				}
			}
		});

	}
}
