/*
 * A keyword search list for DEE data records. Its header bar lets the user pick a field in a
 * single-choice dialog, type a keyword and run the search. Results come back page by page from an
 * asynchronous DeeBiz call and fill a table whose rows scroll sideways together. The host must
 * call setDeeDataField and setMasterIDs before onActivityCreated, because the dialog, the header
 * cells and every request read those values. With readType 1, a row opens a detail screen; any
 * other readType makes a tap select the record and pass it to notifaInterface.
 */
package com.rentedex.saas.android.model.dee.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.view.PullToRefreshBase.Mode;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.dee.DeeBiz;
import com.rentedex.saas.android.model.business.fragment.TwoWayListFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.view.MyHScrollView;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.dee.DeeDetailActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DEE数据搜索列表
 * */
public class DeeListSearchFragment extends TwoWayListFragment implements
		OnClickListener {

	/**
	 * Caches one row's views so reused rows skip the lookups. mapTextView maps a field name to
	 * that row's cell, so getView can fill cells from the keys of a record's data map. itemDate is
	 * read back by onItemClicke to find the tapped record.
	 */
	class ViewHolder {
		HorizontalScrollView scrollView;
		LinearLayout llDataTip;
		TextView tvNo;
		Map<String, TextView> mapTextView;// 展示的tvID
		LinearLayout llContent;
		MDeeData itemDate;
		CheckBox cbSelect;
		ImageView imgLock;
		View vGO;
	}

	/**
	 * 查询搜索类型
	 * */
	private MDeeDataField cruuFielDesc;

	/**
	 * 搜索类型tv
	 * */
	private TextView tvSearchType;

	/**
	 * 开始点击按钮
	 * */
	private Button btnSearchStartTime;

	/**
	 * 结束点击按钮
	 * */
	private Button btnSearchEndTime;

	/**
	 * 搜索标题tv
	 * */
	private TextView tvSearchTitle;

	/**
	 * 搜索标题 ed
	 * */
	private EditText etSearchTitle;

	/**
	 * 搜索时间ll
	 * */
	private LinearLayout llSearchTime;

	/** 搜索按钮 */
	private ImageButton imbtnSearch;

	/**
	 * 表单信息列表
	 * */
	private MList<MDeeDataField> deeFieldList;

	/**
	 * 搜索mPopup
	 * */
	private AlertDialog mPopup;

	/**
	 * Header view returned from onCreateHeadView; every search control is found inside it.
	 */
	private View tipView = null;
	/**
	 * 表单的ID
	 * */
	private String deeFormID;

	/**
	 * 当前查询条件字段
	 * */
	private String deeFormFieldName;

	/**
	 * 输入法类 control
	 * */
	private InputMethodManager imm = null;

	/**
	 * 搜索内容
	 * */
	private String searchContent;

	/**
	 * 主表SUbID
	 * */
	private String masterIds;
	/**
	 * 表单form查询ID值
	 * */
	private String formId;

	/**
	 * 表单的查询条件字段
	 * */
	private String fieldName;
	/**
	 * 选择数据ID值
	 * */
	private String contentDataId;
	/**
	 * 数据ID值
	 * */
	private String recordId;
	/**
	 * 分页标准号
	 * */
	private int startIndex;

	/**
	 * listview 适配器
	 * */
	private DeeDateListAdapter listAdapter;

	/**
	 * Holds the fields shown in the search type dialog. The dialog's click listener reads its
	 * choice by index from this adapter.
	 */
	private SearchListAdapter searchListAdapter;

	/**
	 * 查询数据类型
	 * */
	private int readType = 1;

	/**
	 * 当前选择行
	 * */
	private MDeeData selectDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Pull-to-refresh is off, so new data arrives only through search and loadMore.
		mListView1.setMode(Mode.DISABLED);
		view.setBackgroundColor(getResources().getColor(R.color.transparent_m1));
		// The root view gets this fragment as click listener; onClick ignores any id other than
		// the two search controls.
		view.setOnClickListener(this);
		View viewNew = view.findViewById(R.id.iv_business_new);
		if (viewNew != null) {
			viewNew.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public View onCreateHeadView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The result adapter is created and attached here, before the header is inflated.
		listAdapter = new DeeDateListAdapter(baseActivity);
		setAdapter(listAdapter);
		tipView = inflater.inflate(R.layout.view_business_noflowlist_search,
				null);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		tvSearchType = (TextView) tipView
				.findViewById(R.id.tv_flow_search_type);
		llSearchTime = (LinearLayout) tipView
				.findViewById(R.id.ll_flow_search_time);
		etSearchTitle = (EditText) tipView
				.findViewById(R.id.et_flow_search_title);
		tvSearchTitle = (TextView) tipView
				.findViewById(R.id.tv_flow_search_title);
		btnSearchStartTime = (Button) tipView
				.findViewById(R.id.btn_flow_search_starttime);
		btnSearchEndTime = (Button) tipView
				.findViewById(R.id.btn_flow_search_endtime);
		imbtnSearch = (ImageButton) tipView
				.findViewById(R.id.imbtn_flow_search_search);
		// The search button starts unclickable. afterTextChanged makes it clickable only while
		// isCanSearch finds trimmed text.
		imbtnSearch.setClickable(false);
		imbtnSearch.setOnClickListener(this);
		tvSearchType.setOnClickListener(this);
		etSearchTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isCanSearch()) {
					imbtnSearch.setClickable(true);
				} else {

					imbtnSearch.setClickable(false);
				}
			}
		});

		// Enter runs search directly without checking the button state; search does its own empty
		// check.
		etSearchTitle.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only for the Enter ACTION_DOWN, so every other key event still
				// reaches the EditText.
				boolean enterKeyDown = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					enterKeyDown = true;
					search();
				}
				return enterKeyDown;
			}
		});

		// Tells the host false while the search header is shown; the first loaded page later sends
		// true.
		if (notifaInterface != null) {
			notifaInterface.notifaMainActivity(false);
		}
		return tipView;

	}

	/**
	 * True only when the field exists and its trimmed text is not empty; "  " gives false, " a "
	 * gives true.
	 */
	private boolean isCanSearch() {

		boolean isCan = false;
		if (etSearchTitle != null) {
			String tx = etSearchTitle.getText().toString().trim();
			if (tx != null && !"".equals(tx)) {
				isCan = true;
			}
		}
		return isCan;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initDialog must run before initFromHanderData, and both read deeFieldList. initDialog
		// takes element 0, so the field list needs at least one entry here.
		initDialog();
		initFromHanderData(deeFieldList);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (notifaInterface != null) {
			// On destroy the host gets the string "refresh" instead of a boolean or a record.
			notifaInterface.notifaMainActivity("refresh");
		}
	}

	public void setCurrSelectDate(MDeeData selectDate) {
		this.selectDate = selectDate;
	}

	/**
	 * Resets the search bar, then builds the field dialog with item 0 preselected. It then selects
	 * the first field, so the first search uses that field's name as conditionType.
	 */
	private void initDialog() {
		initSearchBar();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		searchListAdapter = new SearchListAdapter(baseActivity);
		searchListAdapter.addListData(deeFieldList.getValue());
		mPopup = builder.setSingleChoiceItems(searchListAdapter, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Fields are compared by reference, so picking the current field again
						// only closes the dialog and keeps the typed keyword.
						MDeeDataField tempSearchMethod = cruuFielDesc;
						cruuFielDesc = searchListAdapter
								.getItem(which);
						if (tempSearchMethod != cruuFielDesc) {
							selectSearchType(cruuFielDesc, true);
						}
						dialog.dismiss();
					}
				}).create();
		selectSearchType(deeFieldList.getValue().get(0), true);
	}

	/**
	 * listview滚动刷新
	 * */
	@Override
	public void onRefreshe() {

	}

	@Override
	public void loadMore(int startIndex) {
		// Keeps the offset given by the base class and requests that page without clearing the
		// rows already shown.
		this.startIndex = startIndex;
		getMDeeDataList(false);
	}

	@Override
	public void onItemClicke(View view, int posittion) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final MDeeData item = holder.itemDate;
		// In mode 1 a tap opens details only for records whose extend flag is set; other taps do
		// nothing.
		if (readType == 1) {
			if (item.isExtendFlag()) {
				toDeeDetailActivity(item.getDataID());
			}
		} else {
			CheckBox cb = holder.cbSelect;
			// selectDate is set before notifyDataSetChanged so getView re-ticks only this record's
			// checkbox and unticks the others.
			this.selectDate = item;
			cb.setChecked(true);
			listAdapter.notifyDataSetChanged();
			if (notifaInterface != null) {
				notifaInterface.notifaMainActivity(item);
			}
		}
	}

	/**
	 * 跳转到DEE详情中
	 * */
	private void toDeeDetailActivity(long dataID) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DeeDetailActivity.class);
		// The detail screen receives the record id plus the form id and field name given by the
		// host through the setters.
		intent.putExtra("subDataID", dataID);
		intent.putExtra("fildid", deeFormID);
		intent.putExtra("fildname", deeFormFieldName);
		baseActivity.startActivity(intent);
	}

	@Override
	public void onItemLongClicke(View view, int posittion) {
	}

	/**
	 * 设置DEE表单ID值
	 * */
	public void setDeeFormID(String deeFormID) {
		this.deeFormID = deeFormID;
	}

	/**
	 * 设置DEE表单字段值
	 * */
	public void setDeeFormFieldName(String deeFormFielName) {
		this.deeFormFieldName = deeFormFielName;
	};

	/***
	 * 设置表单的查询条件
	 * 
	 * @param masterIDs
	 *            主表条件中的masterids
	 * */
	public void setMasterIDs(String masterIDs, String formId, String fieldName,
			String contentDataId, String recordId) {
		// Each value is sent unchanged as a request parameter in getMDeeDataList.
		this.masterIds = masterIDs;
		this.formId = formId;
		this.fieldName = fieldName;
		this.contentDataId = contentDataId;
		this.recordId = recordId;
	}

	/**
	 * 设置查询类型
	 * */
	public void setReadType(int readType) {
		this.readType = readType;
	}

	/**
	 * 设置表单字段信息
	 * */
	public void setDeeDataField(MList<MDeeDataField> result) {
		deeFieldList = result;
		// An empty or null list only triggers a notification; it is still stored, and initDialog
		// needs at least one field.
		if (deeFieldList.getValue() == null
				|| deeFieldList.getValue().size() <= 0) {
			this.sendNotifacationBroad("表头信息为空");
		}
	}

	/**
	 * 初始化 头部表头数据
	 * */
	private void initFromHanderData(MList<MDeeDataField> result) {
		// Adds one header cell per field, in list order. getView builds row cells in the same
		// order and size, so columns line up. Nothing is added when llTipContent is absent.
		if (llTipContent != null) {
			for (MDeeDataField item : deeFieldList.getValue()) {
				TextView tvItem = createTextView(baseActivity,
						item.getDisPlayName());
				llTipContent.addView(tvItem);
			}
		}
	}

	/**
	 * 初始化查询类型
	 * */
	private void initSearchBar() {
		// Hides the title and time widgets and leaves only the search button visible;
		// selectSearchType later shows the keyword box.
		tvSearchTitle.setVisibility(View.GONE);
		etSearchTitle.setVisibility(View.GONE);
		imbtnSearch.setVisibility(View.VISIBLE);
		llSearchTime.setVisibility(View.GONE);
		tvSearchTitle.setOnClickListener(null);
		tvSearchTitle.setHint(null);
		tvSearchTitle.setText("");
		etSearchTitle.setText("");
	}

	/**
	 * 设置查询类型
	 * */
	private void selectSearchType(MDeeDataField cruuFielDesc, boolean isPop) {
		// Hides the result list until the next search, clears the keyword, and focuses the box
		// with the soft keyboard shown for new input.
		closeAllView();
		this.cruuFielDesc = cruuFielDesc;
		if (notifaInterface != null) {
			notifaInterface.notifaMainActivity(false);
		}
		tvSearchType.setText(cruuFielDesc.getDisPlayName());
		if (mListView1 != null) {
			mListView1.setVisibility(View.GONE);
		}
		etSearchTitle.setHint("请输入关键字");
		etSearchTitle.setText("");
		etSearchTitle.setVisibility(View.VISIBLE);
		etSearchTitle.requestFocus();
		// 调起键盘
		imm.showSoftInput(etSearchTitle, 0);
	}

	/**
	 * 搜索
	 * */
	private void search() {
		searchContent = etSearchTitle.getText().toString();
		// "".endsWith(x) is true only when x is empty, so this rejects empty input. The text is
		// not trimmed here, so "  " is sent as the condition.
		if (searchContent == null || "".endsWith(searchContent)) {
			sendNotifacationBroad("请输入查询内容");
		} else {
			getMDeeDataList(true);
			etSearchTitle.requestFocus();
			imm.hideSoftInputFromWindow(etSearchTitle.getWindowToken(), 0);
		}
	}

	/**
	 * 请求查询数据
	 * */
	private void getMDeeDataList(final boolean isFrist) {
		// A new search restarts at offset 0; loadMore keeps the offset it stored.
		if (isFrist) {
			startIndex = 0;
		}
		Object[] getDataParms = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterIds", masterIds);
		params.put("conditionType", cruuFielDesc.getName());
		params.put("condition", searchContent);
		// Number is the start offset and size is the page size. With a page size of 20, the third
		// page sends Number 40, if the base class passes offsets that way.
		params.put("Number", startIndex);
		params.put("size", M1AndroidContast.C_iPageSize);
		params.put("formID", this.formId);
		params.put("formFieldName", this.fieldName);
		params.put("contentDataId", this.contentDataId);
		params.put("recordId", this.recordId);
		getDataParms[0] = params;
		getDataParms[1] = baseActivity;
		// The DeeBiz method is found by name and run off the UI thread. Its arguments are the
		// parameter map followed by the activity.
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(DeeBiz.class, "getMDeeDataList", null);
		baseActivity.execute_asy(methodInfo, getDataParms,
				new BizExecuteListener<MPageData<MDeeData>>(baseActivity) {

					@Override
					public void sucess(MPageData<MDeeData> result) {
						// A null result shows an error and leaves the current rows untouched.
						if (result == null) {
							sendNotifacationBroad("获取数据失败");
							return;
						}
						// Only a first page clears old rows, tells the host true and sets paging
						// from the total; later pages are appended.
						if (isFrist) {
							listAdapter.clear();

							if (notifaInterface != null) {
								notifaInterface.notifaMainActivity(true);
							}
						}

						List<MDeeData> listDate = result.getDataList();
						if (listDate != null) {
							listAdapter.addListData(listDate);
						}
						if (isFrist) {
							setPageDate(result.getTotal(), M1AndroidContast.C_iPageSize);
						}
						listAdapter.notifyDataSetChanged();
					};

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						// Runs after the request, closing the loading state and ending refresh or
						// load-more to match the kind of request.
						resetListState(isFrist);
					}

				});

	}

	private void resetListState(boolean isFrist) {
		closeLoading();
		if (isFrist) {
			onRefreshComplete();
		} else {
			onLoadMoreComplete();
		}
	}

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

		/**
		 * Each row's scroll view is registered through addOnScrollChangedListener. Every callback
		 * smooth-scrolls that row to the reported x and y, so all rows share one horizontal
		 * position.
		 */
		class OnScrollChangedListenerImp implements
				com.rentedex.saas.android.model.common.view.MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
				mScrollViewArg = scrollViewar;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			// A new row gets one cell per field, tagged and keyed by field name. Reused rows keep
			// the cells built at inflation, so the set of columns is fixed for that view.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_business_noflowlist_item, null);
				holder = new ViewHolder();
				MyHScrollView scrollView1;
				LinearLayout llContent;
				Map<String, TextView> mapTextView = new HashMap<String, TextView>();
				MyHScrollView scrollView = (MyHScrollView) convertView
						.findViewById(R.id.mh_business_noflowlist_date);
				llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_datecotent);
				LinearLayout llDataTip = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_date_1);
				View vGo = convertView
						.findViewById(R.id.ll_business_noflowlist_go);
				scrollView1 = scrollView;
				holder.scrollView = scrollView1;
				holder.mapTextView = mapTextView;
				holder.llContent = llContent;
				holder.llDataTip = llDataTip;
				holder.vGO = vGo;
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
				for (MDeeDataField item : deeFieldList.getValue()) {
					TextView tvv = createTextView(baseActivity,
							item.getDisPlayName());
					tvv.setTag(item.getName());
					llContent.addView(tvv);
					mapTextView.put(item.getName(), tvv);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The number shown is 1-based: position 0 displays "1".
			holder.tvNo.setText((position + 1) + "");
			holder.tvNo.setVisibility(View.INVISIBLE);
			holder.cbSelect.setVisibility((View.INVISIBLE));
			holder.imgLock.setVisibility(View.INVISIBLE);

			final MDeeData item = getItem(position);
			Map<String, String> mapDate = item.getDatas();
			Iterator<String> buttorIt = mapDate.keySet().iterator();
			// Keys in the record that have no matching cell are skipped, and null values are shown
			// as empty text.
			while (buttorIt.hasNext()) {
				String s = buttorIt.next();
				TextView tvItem = holder.mapTextView.get(s);
				if (tvItem != null) {
					if (mapDate.get(s) != null) {
						tvItem.setText(mapDate.get(s).toString());
					} else {
						tvItem.setText("");
					}
				}
			}
			holder.itemDate = item;
			holder.cbSelect.setVisibility(View.VISIBLE);
			holder.imgLock.setVisibility(View.INVISIBLE);
			holder.tvNo.setVisibility(View.INVISIBLE);
			holder.vGO.setVisibility(View.VISIBLE);
			if (selectDate != null) {
				// Records are matched by their numeric data id, so a different object for the same
				// record still shows as checked.
				if (selectDate.getDataID() == item.getDataID()) {
					holder.cbSelect.setChecked(true);
				} else {
					holder.cbSelect.setChecked(false);
				}
			} else {
				holder.cbSelect.setChecked(false);

			}
			// The go arrow appears only for records with the extend flag; its click opens details
			// in either read mode.
			if (item.isExtendFlag()) {
				holder.vGO.setVisibility(View.VISIBLE);
			} else {
				holder.vGO.setVisibility(View.GONE);
			}

			holder.vGO.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toDeeDetailActivity(item.getDataID());
				}
			});

			// In mode 1 the row number replaces the checkbox, which is removed from the layout.
			if (readType == 1) {
				holder.tvNo.setVisibility(View.VISIBLE);
				holder.cbSelect.setVisibility((View.GONE));
			}
			return convertView;
		}
	}

	/**
	 * Caches the single text view of a search dialog row; v is the row itself.
	 */
	public static class ViewNameHolder {
		public View v;
		public TextView tvName;
	}

	/**
	 * 创建动态的TextView对象
	 * */
	private TextView createTextView(Context context, String text) {
		// Builds a single-line, centered cell cut off with an ellipsis, 105 by 60 dp converted to
		// pixels. Header and row cells share this size so columns stay aligned.
		TextView child = new TextView(context);
		child.setSingleLine(true);
		child.setEllipsize(TruncateAt.END);
		child.setText(text);
		child.setTextColor(Color.parseColor("#666666"));
		child.setGravity(Gravity.CENTER);
		android.widget.TableRow.LayoutParams tr = new LayoutParams(
				PxToDipUtile.dip2px(context, 105),
				PxToDipUtile.dip2px(context, 60)); // 宽高
		child.setLayoutParams(tr);
		return child;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_flow_search_type:
			// The dialog exists only after onActivityCreated, so earlier taps do nothing.
			if (mPopup != null) {
				mPopup.show();
			}
			break;
		case R.id.imbtn_flow_search_search:
			search();
			break;
		}
	}

	public class SearchListAdapter extends ArrayListAdapter<MDeeDataField> {
		public SearchListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewNameHolder holder;
			if (row == null) {
				// simple_list_item_1 has a TextView as its root, which is why the row itself is
				// cast to TextView.
				row = mInflater.inflate(android.R.layout.simple_list_item_1,
						parent, false);
				holder = new ViewNameHolder();
				holder.v = row;
				holder.tvName = (TextView) row;
				row.setTag(holder);
			} else {
				holder = (ViewNameHolder) row.getTag();
				// A reused row without a usable holder is returned as it is, with its old text.
				if (holder == null || holder.tvName == null) {
					return row;
				}
			}
			final MDeeDataField item = getItem(position);
			holder.tvName.setText(item.getDisPlayName());
			return row;
		}
	}
}
