/*
 * Shows the rows of one detail sub-table that belong to a master record, as a horizontally
 * scrollable grid under a fixed header. The owner sets the master id, form id and form field name
 * first. onCreateHeadView then creates the adapter and sends one asynchronous DeeBiz request. On
 * success, spliceDate keeps only the rows that share the first row's sub-table name and splits
 * that row's column list into headers; the header strip and every row cell read these by column
 * name. Refresh, load-more and item clicks do nothing, and an empty response closes the hosting
 * activity.
 */
package com.rentedex.saas.android.model.dee.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.view.PullToRefreshBase;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.dee.DeeBiz;
import com.rentedex.saas.android.model.business.fragment.TwoWayListFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.view.MyHScrollView;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从表详细信息列表
 */
public class DeeDetailFragment extends TwoWayListFragment {

	/**
	 * Display sub-table name taken from the first returned row; later rows are kept only if their
	 * name matches it.
	 */
	private String tableName = null;
	/**
	 * Column keys split from the first row at commas. They serve as header text and as lookup keys
	 * into each row's data map, so null means no grid can be drawn.
	 */
	private String[] columns = null;
	private DeeSubDateListAdapter listAdapter;
	private String deeFormID;
	private String deeFormFieldName;
	private long dataID;// 主表数据id

	/**
	 * Rows kept by spliceDate; rebuilt on every successful response.
	 */
	private List<MSubDeeData> listSubItem;// 相同表名的从表数据列

	public DeeDetailFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Pull-to-refresh is turned off because data is loaded only once, from onCreateHeadView;
		// onRefreshe and loadMore are empty.
		mListView1.setMode(PullToRefreshBase.Mode.DISABLED);

		View viewNew = view.findViewById(R.id.iv_business_new);

		if (viewNew != null) {
			viewNew.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public View onCreateHeadView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter must exist before the request is sent, because the success callback appends
		// into it.
		listAdapter = new DeeSubDateListAdapter(baseActivity);
		setAdapter(listAdapter);
		// Sends the current dataID, deeFormID and deeFormFieldName, so the setters have to be
		// called before the fragment's view is created.
		getMDeeDataList();
		return null;
	}

	@Override
	public void onRefreshe() {

	}

	@Override
	public void loadMore(int startIndex) {

	}

	@Override
	public void onItemClicke(View view, int position) {

	}

	@Override
	public void onItemLongClicke(View view, int position) {

	}

	public void setDataID(long dataID) {
		this.dataID = dataID;

	}

	public void setDeeFormID(String deeFormID) {
		this.deeFormID = deeFormID;
	}

	public void setDeeFormFieldName(String deeFormFielName) {
		this.deeFormFieldName = deeFormFielName;
	}

	/**
	 * Appends one header cell per column to the tip strip. With no columns, it only broadcasts a
	 * notice.
	 */
	private void initFromHanderData() {
		if (columns != null && columns.length > 0) {
			if (llTipContent != null) {
				TextView tvItem;
				for (String item : columns) {
					tvItem = createTextView(baseActivity, item);
					llTipContent.addView(tvItem);
				}
			}
		} else {
			sendNotifacationBroad("表头信息为空");
		}
	}

	/**
	 * Builds the request as a two-element array (parameter map, activity) and runs
	 * DeeBiz.getMSubDeeDataList asynchronously through MultiVersionController. Each value is
	 * concatenated with an empty string, so it is sent as a String.
	 */
	private void getMDeeDataList() {
		Object[] getDataParms = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterId", dataID + "");
		params.put("formID", deeFormID + "");
		params.put("formFieldName", deeFormFieldName + "");
		getDataParms[0] = params;
		getDataParms[1] = baseActivity;

		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(DeeBiz.class, "getMSubDeeDataList", null);
		baseActivity.execute_asy(methodInvokeInfo, getDataParms,
				new BizExecuteListener<MList<MSubDeeData>>(baseActivity) {
					@Override
					public void sucess(MList<MSubDeeData> result) {
						// A null result or a null value list counts as no data. A notice is
						// broadcast and the activity is finished instead of showing an empty grid.
						if (result != null && result.getValue() != null) {
							spliceDate(result);
							// Headers are built after spliceDate so that they reflect the columns
							// of this response.
							initFromHanderData();
							// Rows are added only when the first row supplied a column list.
							// Otherwise the notice from initFromHanderData is the only feedback.
							if (listSubItem != null && columns != null) {
								listAdapter.addListData(listSubItem);
								listAdapter.notifyDataSetChanged();
							}
						} else {
							sendNotifacationBroad("从表数据为空");
							baseActivity.finish();
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						// Runs for both outcomes, closing the loading indicator and ending the
						// refresh state.
						resetListState(true);
					}
				});

	}

	/**
	 * isFrist picks which list state to end: true ends a refresh, false ends a load-more. This
	 * screen only passes true.
	 */
	private void resetListState(boolean isFrist) {
		closeLoading();
		if (isFrist) {
			onRefreshComplete();
		} else {
			onLoadMoreComplete();
		}
	}

	/**
	 * Resets columns, tableName and listSubItem before grouping. Example: rows named A, B, A,
	 * where the first row's column is "code,qty", give listSubItem = first and third rows and
	 * columns = ["code","qty"].
	 */
	private void spliceDate(MList<MSubDeeData> result) {
		columns = null;
		tableName = null;
		listSubItem = new ArrayList<MSubDeeData>();
		for (MSubDeeData item : result.getValue()) {
			if (tableName == null) {
				tableName = item.getDisplaySubTableName();
				listSubItem.add(item);
				String sColumn = item.getColumn();
				if (sColumn != null) {
					columns = sColumn.split(",");
				}
			} else {
				if (tableName.equals(item.getDisplaySubTableName())) {
					listSubItem.add(item);
				}
			}
		}
	}

	/**
	 * Reuses rows through a ViewHolder. The per-column cells are created once per inflated row
	 * from the current columns, so columns must not change after rows have been drawn.
	 */
	public class DeeSubDateListAdapter extends ArrayListAdapter<MSubDeeData> {

		public DeeSubDateListAdapter(Context context, MSubDeeData[] objects) {
			super(context, objects);
		}

		public DeeSubDateListAdapter(Context context, List<MSubDeeData> objects) {
			super(context, objects);
		}

		public DeeSubDateListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {

			// Without columns no cell can be keyed, so a plain message view is returned and no
			// holder is cached.
			if (columns == null || columns.length < 1) {
				TextView view = new TextView(baseActivity);
				view.setText("表头信息为空");
				return view;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_business_noflowlist_item, null);
				holder = new ViewHolder();
				Map<String, TextView> mapTextView = new HashMap<String, TextView>();
				MyHScrollView scrollView1 = (MyHScrollView) convertView
						.findViewById(R.id.mh_business_noflowlist_date);
				LinearLayout llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_datecotent);
				LinearLayout llDataTip = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_date_1);
				View vGo = convertView
						.findViewById(R.id.ll_business_noflowlist_go);
  
				holder.scrollView = scrollView1;
				holder.mapTextView = mapTextView;
				holder.llContent = llContent;
				holder.llDataTip = llDataTip;
				holder.vGO = vGo;

				// 加的滚动监听
				addOnScrollChangedListener(new OnScrollChangedListenerImp(
						scrollView1));

				// The left strip shows only the row number; the checkbox, lock icon and go view
				// are hidden further down.
				View row = mInflater.inflate(R.layout.view_noflow_row_hander,
						null);
				CheckBox cb = (CheckBox) row
						.findViewById(R.id.cb_noflow_hander_select);
				ImageView imgLock = (ImageView) row
						.findViewById(R.id.img_noflow_hander_lock);
				TextView tv = (TextView) row
						.findViewById(R.id.tv_noflow_hander_name);
				holder.cbSelect = cb;
				holder.tvNo = tv;
				holder.imgLock = imgLock;
				llDataTip.addView(row);
				TextView tvv;
				// One cell per column, stored under the column key so that the fill loop below can
				// find it by name.
				for (String item : columns) {
					tvv = createTextView(baseActivity, item);
					tvv.setTag(item);
					llContent.addView(tvv);
					mapTextView.put(item, tvv);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MSubDeeData item = getItem(position);

			Map<String, String> map = item.getDatas();
			TextView tvItem;
			// Values come from the item's data map by column key; a column missing from the map
			// gets null text.
			for (String s : columns) {
				tvItem = holder.mapTextView.get(s);
				if (tvItem != null) {
					tvItem.setText(map.get(s));
				}
			}
			holder.itemDate = item;
			// Row numbers are 1-based: position 0 shows "1".
			holder.tvNo.setText((position + 1) + "");
			holder.cbSelect.setVisibility(View.INVISIBLE);
			holder.imgLock.setVisibility(View.INVISIBLE);
			holder.tvNo.setVisibility(View.VISIBLE);
			holder.vGO.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Registered through addOnScrollChangedListener once per inflated row. Each reported
		 * scroll offset is applied to this row's scroll view, so all rows scroll horizontally
		 * together.
		 */
		class OnScrollChangedListenerImp implements
				MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
				mScrollViewArg = scrollViewar;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScrollViewArg.smoothScrollTo(l, t);
			}

		}
	}

	class ViewHolder {
		HorizontalScrollView scrollView;// 包裹内容的滚动视图
		Map<String, TextView> mapTextView;// 表头列
		LinearLayout llContent;// 内容
		LinearLayout llDataTip;// 数据
		TextView tvNo;// 序号
		CheckBox cbSelect;// 选择
		ImageView imgLock;// 阅读状态
		MSubDeeData itemDate;
		View vGO;
	}

	/**
	 * Fixed 105 by 60 dip cells, single-line and ellipsized, give header cells and data cells the
	 * same width so the columns line up.
	 */
	private TextView createTextView(Context context, String text) {

		TextView child = new TextView(context);
		child.setSingleLine(true);
		child.setEllipsize(TextUtils.TruncateAt.END);
		child.setText(text);
		child.setTextColor(Color.parseColor("#666666"));
		child.setGravity(Gravity.CENTER);
		child.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(context,
				105), PxToDipUtile.dip2px(context, 60)));
		return child;
	}
}
