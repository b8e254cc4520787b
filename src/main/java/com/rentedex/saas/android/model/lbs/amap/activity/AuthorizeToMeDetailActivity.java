/*
 * Shows one member's attendance sign-in records in a pull-to-refresh list, with the member name
 * from the Intent as its title. onCreate builds the views and the adapter. Records load at setup,
 * on each resume, from the refresh button, on pull-down and on load-more. Each load stores its
 * reply in the shared mAttendanceListVO field, flags every item "show" or "notshow" by whether its
 * day differs from the last flagged day, and replaces the adapter's rows. The map button and each
 * row's address tap pass that latest reply on to MapModeActivity and SignInDetailActivity.
 */
package com.rentedex.saas.android.model.lbs.amap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.LBSSearchActivity;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.model.lbs.utils.LBSUtils;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;

import java.util.Calendar;
import java.util.List;

public class AuthorizeToMeDetailActivity extends Activity implements View.OnClickListener,
		LBSRefreshListView.OnRefreshListener {
	/**
	 * Two panels of the same screen; the back control hides rl_map and shows rl_list again when
	 * not in list mode.
	 */
	private RelativeLayout rl_list, rl_map;
	/**
	 * Member whose records are loaded; read from the "member_id" extra, 0 when absent, and also
	 * handed to the search screen as "typeID".
	 */
	private long member_id;
	private String member_name;
	private LBSRefreshListLayout listview;
	private DisplayMetrics dm;
	/**
	 * True while the list panel is showing; decides whether the back control closes the activity
	 * or returns from the map panel to the list.
	 */
	private boolean islistmode = true;
	/**
	 * Latest reply from any of the three loaders, null until the first arrives; the map button and
	 * the address tap read it when tapped, not when the row was drawn.
	 */
	private MAttendanceListVO mAttendanceListVO;
	private TArrayListAdapter<MAttendanceListItem> adapter;
	private List<MAttendanceListItem> mAttendanceListItems;
	private ImageButton ib_serach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, as Android requires for window features; it removes the
		// title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_authorize_to_me_detail_activity);
		member_id = getIntent().getLongExtra("member_id", 0);
		member_name = getIntent().getStringExtra("member_name");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// initView ends in initListView, which sends the first request, so loading starts before
		// onResume.
		initView();
	}
	
	
	@Override
	protected void onResume() {
		// Reloads each time the activity comes to the foreground, including right after onCreate,
		// which has already started one load.
		this.refreshListViewDate();
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_return_authorize_detail:
			if (islistmode) {
				finish();
			} else {
				islistmode = true;
				rl_map.setVisibility(View.GONE);
				rl_list.setVisibility(View.VISIBLE);
				this.ib_serach.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_map_authorize_detail:
			// Opens the map only when a reply is loaded and its page holds at least one item; the
			// whole reply goes across as a Serializable under "data_vo".
			if (mAttendanceListVO != null && mAttendanceListVO.getLstMAttendanceListItem() != null) {
				if (mAttendanceListVO.getLstMAttendanceListItem().getDataList().size() > 0) {
					Intent inte = new Intent(AuthorizeToMeDetailActivity.this, MapModeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data_vo", mAttendanceListVO);
					inte.putExtras(bundle);
					startActivity(inte);
				}
			}

			break;
		case R.id.iv_refresh_authorize_detail:
			refreshListViewDate();
			break;
		case R.id.ib_search_authorize_detail:
			Intent intent = new Intent();
			intent.setClass(AuthorizeToMeDetailActivity.this, LBSSearchActivity.class);
			// The search screen gets the member id under "typeID" and a fixed title.
			intent.putExtra("typeID", member_id);
			intent.putExtra("title", "签到搜索");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void initView() {
		LinearLayout ll_return = (LinearLayout) findViewById(R.id.ll_return_authorize_detail);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_authorize_detail);
		ib_serach = (ImageButton) findViewById(R.id.ib_search_authorize_detail);
		rl_map = (RelativeLayout) findViewById(R.id.rl_map_authorize_detail);
		rl_list = (RelativeLayout) findViewById(R.id.rl_list_authorize_detail);
		ImageView iv_to_map = (ImageView) findViewById(R.id.iv_map_authorize_detail);
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh_authorize_detail);
		// Must be found before initListView runs, since that sets its adapter and calls
		// refreshListViewDate, which reads the page from it.
		listview = (LBSRefreshListLayout) findViewById(R.id.lv_authorize_detail);
		// disable swiping of list items
		listview.getListView().setSwipeMode(0);
		tv_title.setText(member_name);
		ll_return.setOnClickListener(this);
		ib_serach.setOnClickListener(this);
		iv_to_map.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		initListView();
	}

	private void initListView() {
		adapter = new TArrayListAdapter<MAttendanceListItem>(AuthorizeToMeDetailActivity.this);
		adapter.setLayout(R.layout.view_lbs_my_sign_item);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAttendanceListItem>() {

			@Override
			public void OnDrawViewEx(Context aContext, MAttendanceListItem templateItem, final ViewGropMap view,
					int aIndex) {
				// LBSUtils fills the row from the item; the address view then gets its own tap
				// handler.
				LBSUtils.setListViewItem2(AuthorizeToMeDetailActivity.this, templateItem, view, aIndex);
				// Copied to a final local so the anonymous click listener below can capture it.
				final int aIndextmp = aIndex;
				final TextView tv_address = (TextView) view.getView(R.id.tv_address);

				tv_address.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							Intent intent = new Intent(getApplicationContext(), SignInDetailActivity.class);
							Bundle bundle = new Bundle();
							// Sends the whole current reply as JSON together with the tapped row's
							// index; if serialising throws M1Exception, its text shows in a toast
							// and nothing opens.
							bundle.putString("data_vo", JSONUtil.writeEntityToJSONString(mAttendanceListVO));
							bundle.putInt("index", aIndextmp);
							intent.putExtra("data", bundle);
							startActivity(intent);
						} catch (M1Exception e) {
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				});
			}
		});

		listview.setAdapter(adapter);

		refreshListViewDate();

	}

	private void refreshListViewDate() {

		// Sets the activity as the list's listener on every call, so pull-down reaches onRefresh
		// and load-more reaches onGetMore.
		listview.setOnRefreshListener(AuthorizeToMeDetailActivity.this);
		// Offset is page times C_iLBSPageSize, so page 0 starts at row 0 and page 2 at twice the
		// page size.
		LBSRequestToView.getAttendanceListInfo(member_id, listview, listview.getPage() * M1AndroidContast.C_iLBSPageSize, adapter,
				new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {

					@Override
					public void sucess(MAttendanceListVO result) {
						// Stored before the checks, so a null or empty reply also replaces the
						// earlier result.
						mAttendanceListVO = result;
						if (result != null && result.getLstMAttendanceListItem() != null
								&& result.getLstMAttendanceListItem().getDataList().size() > 0) {
							List<MAttendanceListItem> list = result.getLstMAttendanceListItem().getDataList();
							int j = list.size();
							Calendar calendar;
							String old = "";
							// Flags day starts by comparing each item with the last day flagged
							// "show", so items from 5 Mar 10:00, 5 Mar 08:00 and 4 Mar get show,
							// notshow, show; a day that reappears after a different one is flagged
							// "show" again.
							for (int i = 0; i < j; i++) {
								if (i == 0) {
									list.get(i).setSenderIds("show");
									calendar = Calendar.getInstance();
									calendar.setTime(list.get(i).getCreateDate());
									// Calendar.MONTH counts from 0, so 5 March 2021 gives
									// "2021.2.5"; the key is only compared here, and it uses the
									// device's default time zone.
									String date_header = calendar.get(Calendar.YEAR) + "."
											+ calendar.get(Calendar.MONTH) + "."
											+ calendar.get(Calendar.DAY_OF_MONTH);
									old = date_header;
								} else {
									calendar = Calendar.getInstance();
									calendar.setTime(list.get(i).getCreateDate());
									String date_header = calendar.get(Calendar.YEAR) + "."
											+ calendar.get(Calendar.MONTH) + "."
											+ calendar.get(Calendar.DAY_OF_MONTH);
									if (!old.equals(date_header)) {
										list.get(i).setSenderIds("show");
										old = date_header;
									} else
										list.get(i).setSenderIds("notshow");
								}

							}

							// Clears before adding, so the adapter holds only the page just
							// fetched.
							adapter.clear();
							adapter.addListData(list);
							adapter.notifyDataSetChanged();
							// Reports the number of rows received and the total from the reply to
							// the list view.
							listview.onGetMoreViewAfterRequest(list.size(), result
									.getLstMAttendanceListItem().getTotal());
						} else {
							// Empty or null reply: the adapter is emptied through
							// addListData(null), and the list view is told only when the item
							// wrapper exists, so a null reply leaves its state as it was.
							adapter.clear();
							adapter.addListData(null);
							adapter.notifyDataSetChanged();
							if (result != null && result.getLstMAttendanceListItem() != null) {
								listview.onGetMoreViewAfterRequest(0, result.getLstMAttendanceListItem()
										.getTotal());
							}
						}
					}
				});
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resets the list view before the request; the offset below reads getPage() after this
		// reset.
		listview.reStartListView();
		// The offset is (page - 2) * 30, unlike the page * 30 used by the other loads. For
		// example, page 2 gives offset 0 and page 3 gives 30; it is never below 0.
		LBSRequestToView.getAttendanceListInfo(member_id, listview, Math.max(listview.getPage() - 2, 0) * M1AndroidContast.C_iLBSPageSize, adapter,
				new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {

					@Override
					public void sucess(MAttendanceListVO result) {
						// Same day flagging and row replacement as refreshListViewDate; only the
						// call that reports the result differs.
						mAttendanceListVO = result;
						if (result != null && result.getLstMAttendanceListItem() != null
								&& result.getLstMAttendanceListItem().getDataList().size() > 0) {
							List<MAttendanceListItem> list = result.getLstMAttendanceListItem().getDataList();
							int j = list.size();
							Calendar calendar;
							String old = "";
							for (int i = 0; i < j; i++) {
								if (i == 0) {
									list.get(i).setSenderIds("show");
									calendar = Calendar.getInstance();
									calendar.setTime(list.get(i).getCreateDate());
									String date_header = calendar.get(Calendar.YEAR) + "."
											+ calendar.get(Calendar.MONTH) + "."
											+ calendar.get(Calendar.DAY_OF_MONTH);
									old = date_header;
								} else {
									calendar = Calendar.getInstance();
									calendar.setTime(list.get(i).getCreateDate());
									String date_header = calendar.get(Calendar.YEAR) + "."
											+ calendar.get(Calendar.MONTH) + "."
											+ calendar.get(Calendar.DAY_OF_MONTH);
									if (!old.equals(date_header)) {
										list.get(i).setSenderIds("show");
										old = date_header;
									} else
										list.get(i).setSenderIds("notshow");
								}

							}

							adapter.clear();
							adapter.addListData(list);
							adapter.notifyDataSetChanged();
							// A reply with rows is reported through onRefreshComplete, while an
							// empty one below still goes through onGetMoreViewAfterRequest with 0
							// rows.
							listview.onRefreshComplete(list.size(), result.getLstMAttendanceListItem()
									.getTotal());
						} else {
							adapter.clear();
							adapter.addListData(null);
							adapter.notifyDataSetChanged();
							if (result != null && result.getLstMAttendanceListItem() != null) {
								listview.onGetMoreViewAfterRequest(0, result.getLstMAttendanceListItem()
										.getTotal());
							}
						}
					}
				});
	}

	// 加载更多
	@Override
	public void onGetMore() {
		// Resets the list view before getPage() is read for the offset, as onRefresh does.
		listview.reStartListView();
		// Uses the same offset rule as refreshListViewDate: page times C_iLBSPageSize.
		LBSRequestToView.getAttendanceListInfo(member_id, listview, listview.getPage() * M1AndroidContast.C_iLBSPageSize, adapter,
				new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {

					@Override
					public void sucess(MAttendanceListVO result) {
						mAttendanceListVO = result;
						if (result != null && result.getLstMAttendanceListItem() != null
								&& result.getLstMAttendanceListItem().getDataList().size() > 0) {
							List<MAttendanceListItem> list = result.getLstMAttendanceListItem().getDataList();
							int j = list.size();
							Calendar calendar;
							String old = "";
							for (int i = 0; i < j; i++) {
								if (i == 0) {
									list.get(i).setSenderIds("show");
									calendar = Calendar.getInstance();
									calendar.setTime(list.get(i).getCreateDate());
									String date_header = calendar.get(Calendar.YEAR) + "."
											+ calendar.get(Calendar.MONTH) + "."
											+ calendar.get(Calendar.DAY_OF_MONTH);
									old = date_header;
								} else {
									calendar = Calendar.getInstance();
									calendar.setTime(list.get(i).getCreateDate());
									String date_header = calendar.get(Calendar.YEAR) + "."
											+ calendar.get(Calendar.MONTH) + "."
											+ calendar.get(Calendar.DAY_OF_MONTH);
									if (!old.equals(date_header)) {
										list.get(i).setSenderIds("show");
										old = date_header;
									} else
										list.get(i).setSenderIds("notshow");
								}

							}

							// Clears before adding, so after load-more the adapter shows only the
							// page just fetched, not earlier pages as well.
							adapter.clear();
							adapter.addListData(list);
							adapter.notifyDataSetChanged();
							listview.onGetMoreViewAfterRequest(list.size(), result
									.getLstMAttendanceListItem().getTotal());
						} else {
							adapter.clear();
							adapter.addListData(null);
							adapter.notifyDataSetChanged();
							// As in the other loaders, a null reply is not reported to the list
							// view.
							if (result != null && result.getLstMAttendanceListItem() != null) {
								listview.onGetMoreViewAfterRequest(0, result.getLstMAttendanceListItem()
										.getTotal());
							}
						}
					}
				});
	}
}
