/*
 * Shows a paged list of attendance items for one person and requests a page as soon as the view is
 * built. onCreateView inflates the layout, and init wires the map and refresh images to onClick
 * and builds the adapter, whose rows are drawn by LBSUtils.setListViewItem2. All three fetches go
 * through LBSRequestToView.getAttendanceListInfo with the person ID and a record offset. Each
 * success replaces the adapter's rows with the page's items. The first fetch also registers this
 * fragment for the list's refresh and load-more callbacks.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.model.lbs.utils.LBSUtils;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;

public class AuthorizeDetailListFragment extends Fragment implements View.OnClickListener,
		LBSRefreshListView.OnRefreshListener {

	private LBSRefreshListLayout listview;
	private TArrayListAdapter<MAttendanceListItem> adapter;
	/**
	 * Person whose records are requested; it starts at 0, and nothing in this class changes it.
	 */
	private long currentPersonID = 0l;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_authorize_detail_list, null);
		init(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	private void init(View view) {
		ImageView iv_map = (ImageView) view.findViewById(R.id.iv_map_authorize_detail);
		ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh_authorize_detail);
		iv_map.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		initListView(view);
	}

	/**
	 * Runs before any fetch can answer: the callbacks use listview and adapter, which are assigned
	 * here, and the first request is only sent at the end.
	 */
	private void initListView(View view) {

		listview = (LBSRefreshListLayout) view.findViewById(R.id.lv_authorize_detail);
		adapter = new TArrayListAdapter<MAttendanceListItem>(getActivity());
		adapter.setLayout(R.layout.view_lbs_my_sign_item);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAttendanceListItem>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MAttendanceListItem templateItem, ViewGropMap view, int aIndex) {
				LBSUtils.setListViewItem2(getActivity(), templateItem, view, aIndex);
			}
		});
		listview.setAdapter(adapter);
		refreshListViewDate();
	}

	/**
	 * Initial load: registers the listener, then asks from the current page's first record (page ×
	 * page size). A null result or a null item page leaves the rows as they are; otherwise the
	 * rows are replaced, and the list gets the returned count and the total.
	 */
	private void refreshListViewDate() {
		listview.setOnRefreshListener(this);
		LBSRequestToView.getAttendanceListInfo(currentPersonID, listview, listview.getPage() * M1AndroidContast.C_iLBSPageSize, adapter,
				new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {
					@Override
					public void sucess(MAttendanceListVO result) {
						if (result == null || result.getLstMAttendanceListItem() == null)
							return;
						adapter.clear();
						adapter.addListData(result.getLstMAttendanceListItem().getDataList());
						adapter.notifyDataSetChanged();
						listview.onGetMoreViewAfterRequest(result.getLstMAttendanceListItem().getDataList().size(), result
								.getLstMAttendanceListItem().getTotal());
					}
				});
	}

	/**
	 * Pull-to-refresh restarts the list view before requesting and reports through
	 * onRefreshComplete rather than the get-more handler.
	 */
	@Override
	public void onRefresh() {
		listview.reStartListView();
		// Refresh requests from two pages back, never before the first page. For example, page 4 gives (4 − 2) × 30 = 60.
		LBSRequestToView.getAttendanceListInfo(currentPersonID, listview, Math.max(listview.getPage() - 2, 0) * M1AndroidContast.C_iLBSPageSize, adapter,
				new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {
					@Override
					public void sucess(MAttendanceListVO result) {
						if (result == null || result.getLstMAttendanceListItem() == null)
							return;
						adapter.clear();
						adapter.addListData(result.getLstMAttendanceListItem().getDataList());
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete(result.getLstMAttendanceListItem().getDataList().size(), result
								.getLstMAttendanceListItem().getTotal());
					}
				});
	}

	/**
	 * Load-more sends the same request as the initial load, from page × page size. It restarts the
	 * list view first and does not register the listener again, and its results still replace the
	 * rows rather than append to them.
	 */
	@Override
	public void onGetMore() {
		listview.reStartListView();
		LBSRequestToView.getAttendanceListInfo(currentPersonID, listview, listview.getPage() * M1AndroidContast.C_iLBSPageSize, adapter,
				new BizExecuteListener<MAttendanceListVO>(listview.getContext()) {
					@Override
					public void sucess(MAttendanceListVO result) {
						if (result == null || result.getLstMAttendanceListItem() == null)
							return;
						adapter.clear();
						adapter.addListData(result.getLstMAttendanceListItem().getDataList());
						adapter.notifyDataSetChanged();
						listview.onGetMoreViewAfterRequest(result.getLstMAttendanceListItem().getDataList().size(), result
								.getLstMAttendanceListItem().getTotal());
					}
				});
	}

}
