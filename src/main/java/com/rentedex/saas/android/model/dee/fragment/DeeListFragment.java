/*
 * Shows a paged, horizontally scrollable list of document data records, either read-only or with
 * single selection. setMasterIDs stores the query keys and loads the first page. onRefreshe
 * reloads from index 0 and loadMore appends from a given start index; both go through
 * getMDeeDataList, which calls DeeBiz.getMDeeDataList asynchronously. initFromHanderData supplies
 * the field list that the header and every row use to build their cells, so it has to be called
 * before any row is drawn. Clicking a row either opens DeeDetailActivity for records with extended
 * data, or records a single selection and passes it to notifaInterface.
 */
package com.rentedex.saas.android.model.dee.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.dee.DeeBiz;
import com.rentedex.saas.android.model.business.fragment.TwoWayListFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.view.MyHScrollView;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.dee.DeeDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 单据数据列表
 */
public class DeeListFragment extends TwoWayListFragment {
	/**
	 * Field definitions: the display name is used as header text, and the name is the key into
	 * each record's data map.
	 */
	private MList<MDeeDataField> deeFieldList;
	private DeeDateListAdapter listAdapter;
	/**
	 * 1 means read-only: the row number is shown and a click opens details. Any other value
	 * enables single selection with a checkbox.
	 */
	private int readType = 1;
	/**
	 * Compared by data id in getView, so at most one row shows as checked.
	 */
	private MDeeData selectDate;// 如果是单选时，记录选择的数据
	
	/**
	 * Query keys sent with every page request; set together in setMasterIDs.
	 */
	private String masterIds;
	private String formId;
	private String fieldName;
	private String contentDataId;//单据数据id
	private String recordId;//记录id
	
	/**
	 * Passed only to DeeDetailActivity in toDeeDetailActivity and not part of the list query,
	 * which uses formId and fieldName.
	 */
	private String deeFormID;
	private String deeFormFieldName;
	
	/**
	 * Start index of the next request; reset to 0 for every first-page load.
	 */
	private int startIndex;

	public DeeListFragment() { 
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View viewNew = view.findViewById(R.id.iv_business_new);
		 
		if (viewNew != null) {
			viewNew.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public View onCreateHeadView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 
		// No request is sent here; the first load waits for setMasterIDs.
		listAdapter = new DeeDateListAdapter(baseActivity);
		setAdapter(listAdapter);
		return null;
	}

	@Override
	public void onRefreshe() {
		getMDeeDataList(true);
		
	}
	/**
	 * Lets the host set the selection from outside. A redraw is enough because getView reads
	 * selectDate.
	 */
	public void refeshListView(MDeeData selectDate){
		this.selectDate = selectDate;
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void loadMore(int startIndex) { 
		this.startIndex = startIndex;
		getMDeeDataList(false);
	}

	@Override
	public void onItemClicke(View view, int position) {
		// Relies on the row view carrying the ViewHolder that getView attached as its tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		final MDeeData item = holder.itemDate;
		// In read-only mode, clicking a record without the extend flag does nothing.
		if(readType == 1){// 只读时，有扩展数据则打开详情
			if(item.isExtendFlag()){
				toDeeDetailActivity(item.getDataID());
			}
		}else{
			// The selection is stored before the redraw so that getView checks this row and
			// unchecks the one chosen before.
			selectDate = item;
			holder.cbSelect.setChecked(true);
			listAdapter.notifyDataSetChanged();
			if(notifaInterface != null){
				notifaInterface.notifaMainActivity(item);
			}
		}
	}

	@Override
	public void onItemLongClicke(View view, int position) {

	}

	/**
	 * Every call starts a fresh first-page load with the new keys, which replaces the list
	 * contents.
	 */
	public void setMasterIDs(String masterIDs,String formId,String fieldName,String contentDataId,String recordId) {
		this.masterIds = masterIDs;
		this.formId = formId;
		this.fieldName = fieldName;
		this.contentDataId = contentDataId;
		this.recordId = recordId;
		getMDeeDataList(true);
	}
	public void setReadType(int readType){
		this.readType = readType;
		
	}
	public void setDeeFormID(String deeFormID) {
		this.deeFormID = deeFormID;
	}

	public void setDeeFormFieldName(String deeFormFielName) {
		this.deeFormFieldName = deeFormFielName;
	}

	/**
	 * Keeps the field list for getView and appends one header cell per field to the tip strip. An
	 * empty or null field list only broadcasts a notice.
	 */
	public void initFromHanderData(MList<MDeeDataField> result) {
		this.deeFieldList = result;
		if(deeFieldList.getValue() !=null && deeFieldList.getValue().size() > 0){
			if (llTipContent != null) {
				TextView tvItem;
				for (MDeeDataField item : deeFieldList.getValue()) {
					tvItem = createTextView(baseActivity,
							item.getDisPlayName());
					llTipContent.addView(tvItem);
				}
			}

		}else{
			sendNotifacationBroad("表头信息为空");
		}
	}

	/**
	 * With isFrist true, the request starts at index 0, and the callback clears the adapter and
	 * sets paging from the total. With false, the page at startIndex is appended.
	 */
	private void getMDeeDataList(final boolean isFrist) {
		if (isFrist) {
			startIndex = 0;
		}
		Object[] getDataParms = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterIds", masterIds);
		// Carries the value last passed to loadMore, or 0 for a first load; "size" is always
		// C_iPageSize.
		params.put("Number", startIndex);
		params.put("size", M1AndroidContast.C_iPageSize);
		params.put("formID", formId);
		params.put("formFieldName", fieldName);
		params.put("contentDataId", contentDataId);
		params.put("recordId", recordId);
		getDataParms[0] = params;
		getDataParms[1] = baseActivity;

		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(DeeBiz.class, "getMDeeDataList", null);
		baseActivity.execute_asy(methodInvokeInfo, getDataParms,
				new BizExecuteListener<MPageData<MDeeData>>(baseActivity) {
					@Override
					public void sucess(final MPageData<MDeeData> result) {
						// A null result leaves the list unchanged; onPostExecute still ends the
						// loading state.
						if(result == null){
							sendNotifacationBroad("获取数据失败");
							return;
						}
						
						// Clearing happens inside the callback, so old rows stay visible until the
						// new data arrives.
						if (isFrist) {
							listAdapter.clear();
						}
						List<MDeeData> listDate = result.getDataList();
						if (listDate != null) {
							listAdapter.addListData(listDate);
						}
						if (isFrist) {
							// The total count is taken only from first-page responses.
							setPageDate(result.getTotal(), M1AndroidContast.C_iPageSize);
						}
						listAdapter.notifyDataSetChanged();// 刷新界面
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						resetListState(isFrist);
					}
				});
		
	}

	/**
	 * isFrist picks which list state to end: true ends a refresh, false ends a load-more.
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
	 * Reuses rows through a ViewHolder. The data cells are built once per inflated row from
	 * deeFieldList, which must already be set.
	 */
	public class DeeDateListAdapter extends ArrayListAdapter<MDeeData> {

		public DeeDateListAdapter(Context context, MDeeData[] objects) {
			super(context, objects);
		}

		public DeeDateListAdapter(Context context, List<MDeeData> objects) {
			super(context, objects);
		}

		public DeeDateListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {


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
				// Cells are keyed by field name, so the fill loop below ignores any data key that
				// has no matching field.
				if (deeFieldList.getValue() != null) {
					for (MDeeDataField item : deeFieldList.getValue()) {
						tvv = createTextView(baseActivity,
								item.getDisPlayName());
						tvv.setTag(item.getName());
						llContent.addView(tvv);
						mapTextView.put(item.getName(), tvv);
					}
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These visibilities are provisional; the final state is set after the fill loop.
			holder.tvNo.setText((position + 1) + "");
			holder.tvNo.setVisibility(View.INVISIBLE);
			holder.cbSelect.setVisibility(View.INVISIBLE);
			holder.imgLock.setVisibility(View.INVISIBLE);
			final MDeeData item = getItem(position);
			Map<String, String> mapDate = item.getDatas();
			TextView tvItem;
			// Only keys present in the record update a cell, and null values show as empty text.
			for (String s : mapDate.keySet()) {
				tvItem = holder.mapTextView.get(s);
				if (tvItem != null) {
					if(mapDate.get(s) != null){
						tvItem.setText(mapDate.get(s).toString());
					}else{
						tvItem.setText("");
					}
				}
			}
			holder.itemDate = item;
			holder.cbSelect.setVisibility(View.VISIBLE);
			holder.imgLock.setVisibility(View.INVISIBLE);
			holder.tvNo.setVisibility(View.INVISIBLE);
			holder.vGO.setVisibility(View.VISIBLE);
			// The selection is matched by data id; with no selection, every checkbox is unchecked.
			if(selectDate !=null){
				if(selectDate.getDataID() ==  item.getDataID()){
					holder.cbSelect.setChecked(true);
				}else{
					holder.cbSelect.setChecked(false);
				}
			}else{
				holder.cbSelect.setChecked(false);
			}
			// The go view appears only for records with the extend flag. Its listener is rebound
			// on every call, so it opens the record of the current position.
			if(item.isExtendFlag()){
				holder.vGO.setVisibility(View.VISIBLE);
			}else{
				holder.vGO.setVisibility(View.GONE);
			}
			holder.vGO.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toDeeDetailActivity(item.getDataID()); 
				}
			});
			// Read-only mode shows the row number in place of the checkbox. Otherwise the number
			// stays hidden and the checkbox stays visible.
			if(readType ==1){
				holder.tvNo.setVisibility(View.VISIBLE);
				holder.cbSelect.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Registered once per inflated row. Each reported scroll offset is applied to this row's
		 * scroll view, so all rows scroll horizontally together.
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
		View vGO;//跳转图片
		MDeeData itemDate;
	}

	/**
	 * Fixed 105 by 60 dip cells, single-line and ellipsized, keep header cells and data cells the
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
	
	/**
	 * Starts DeeDetailActivity with the record id and this fragment's deeFormID and
	 * deeFormFieldName, under the extra keys "subDataID", "fildid" and "fildname".
	 */
	private void toDeeDetailActivity(long dataID){
		Intent intent = new Intent();
		intent.setClass(getActivity(), DeeDetailActivity.class);
		intent.putExtra("subDataID", dataID);
		intent.putExtra("fildid", deeFormID);
		intent.putExtra("fildname", deeFormFieldName);
		baseActivity.startActivity(intent);
	} 
}
