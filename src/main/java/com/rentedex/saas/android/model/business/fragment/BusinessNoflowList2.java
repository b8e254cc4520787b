/*
 * Shows the records of one form as a horizontally scrolling table, either as a plain list or as a
 * picker, depending on the "type" argument. onCreate reads the arguments, and onCreateView sets up
 * the action bar and calls getBasicInfo. When that async request succeeds, it fills baseInfo,
 * builds the header cells in initData and loads the first page; later pages come through loadMore.
 * Every server call goes through MultiVersionController to a FormBiz method chosen by name, and a
 * server-version check picks between a positional-argument page request and a map-based one. In
 * picker mode, taps toggle entries in mapSelectData, which is only assigned through
 * setMapSelectData; in list mode, taps open a detail screen and long taps offer deletion.
 */
package com.rentedex.saas.android.model.business.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.form.vo.MFormBindAuth;
import com.rentedex.apps.m1.form.vo.MNoFlowFormAuth;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowFormColumnItem;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.form.FormBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.business.BusinessSearchActivity;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.business.utile.BusinessLoadDataUtil;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.CommonUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.view.MyHScrollView;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.from.FromAssDocActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无流程表单主界面
 */
public class BusinessNoflowList2 extends TwoWayListFragment implements View.OnClickListener {
	
	/**
	 * Bundle key for the display mode; its int value is C_iBusinessNoflowList_Type_List or
	 * C_iBusinessNoflowList_Type_Select, and it defaults to List when the key is absent.
	 */
	public static String C_sBusinessNoflowList_Type = "type";
	/** 表单ID key，value是long */
	public static String C_sBusinessNoflowList_FormID = "formID";
	/** 获取是从新建状态 */
	public static String C_sBusinessNoflowList_Operate_IsNew = "isNew";
	/** 返回是否更新操作 */
	public static String C_sBusinessNoflowList_Operate_IsUpdate = "formID";
	/** 普通类型显示 */
	public static int C_iBusinessNoflowList_Type_List = 1;
	/** 选择类型显示 */
	public static int C_iBusinessNoflowList_Type_Select = 2;
	/** 选择限制 */
	private int selectLimt = 1;
	/** 临时保存选中对象 */
	private MNoflowFormDataItem currChickItem;
	/** 显示类型 */
	private int showType = C_iBusinessNoflowList_Type_List;
	/**
	 * Return icon added on the left of the action bar in list mode only; it stays null in select
	 * mode, so onClick's comparison with it never matches there.
	 */
	private ImageView ivReturn;
	/**
	 * Search button on the right of the action bar. It is null in select mode and, in list mode,
	 * hidden until initData finds at least one search field.
	 */
	private View ivSearch;
	/**
	 * Created in onCreateHeadView and filled by loadFormData, which clears it on a refresh and
	 * appends on load-more.
	 */
	private MyAdapter myAdapter;
	/** 无流程表单模板ID */
	private long templateID;
	/**
	 * Form ID passed to FormBiz.getBasicInfo in list mode; -1 when the argument is missing.
	 */
	private long formID;
	/** 选中集合 */
	private Map<Long, MNoflowFormDataItem> mapSelectData;
	/**
	 * Form metadata from the server: columns, auth, sort and list request parameters. It is null
	 * until a basic-info request succeeds, and the page loaders return early while it is null.
	 */
	private MNoFlowFormBasicInfo baseInfo;
	/**
	 * Offset of the next page request; reset to 0 on every refresh and otherwise set from the
	 * list's loadMore callback.
	 */
	private int startIndex = 0;
	/**
	 * Action bar of the host activity; the cast in onCreateView requires the host to be an
	 * ActionBarBaseActivity.
	 */
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	/**
	 * JSON text of the select-mode request parameters, parsed into params in onCreate.
	 */
	private String sMapParms;
	/**
	 * Header title: the "title" argument in list mode, or a fixed string resource in select mode.
	 */
	private String title;
	/**
	 * Parameters for the select-mode basic-info request; they stay null if the JSON fails to parse
	 * and are then passed on as null.
	 */
	private Map<String, Object> params;
	/** 待办事务ID */
	private long affairID;
	
	private Bundle bundle;
	private View viewp = null;
	
	/**
	 * Reads the launch arguments. Any type value other than 1 takes the select branch, so the ID
	 * fields keep their defaults there. If there are no arguments at all, the fragment stays in
	 * list mode with IDs of 0.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps baseInfo, the loaded rows and the selection across
		// configuration changes of the host activity.
		setRetainInstance(true);
		bundle = getArguments();
		if (bundle != null) {
			showType = bundle.getInt(C_sBusinessNoflowList_Type, C_iBusinessNoflowList_Type_List);
			if (showType == C_iBusinessNoflowList_Type_List) {
				// affairID, templateID and formID each default to -1 when missing.
				affairID = bundle.getLong("affairID", -1);
				templateID = bundle.getLong("templateID", -1);
				formID = bundle.getLong(C_sBusinessNoflowList_FormID, -1);
				title = bundle.getString("title");
			}
			else {
				sMapParms = bundle.getString(FromAssDocActivity.C_sFromAssDoc_Select_MapKey);
				// This only holds until basic info arrives, because initData then overwrites
				// selectLimt from baseInfo.isMultiSelect.
				selectLimt = bundle.getInt(FromAssDocActivity.C_sFromAssDoc_Select_Lmit, 1);
				try {
					// Parsed with the raw Map class, so the values are untyped; on M1Exception
					// params stays null.
					params = JSONUtil.parseJSONString(sMapParms, Map.class);
				} catch (M1Exception e) {
					
				}
				title = getString(R.string.common_select_assfrom);
			}
		}
	}
	
	/**
	 * Builds on the parent's view, configures the shared action bar and then starts the basic-info
	 * request. Buttons are added only in list mode.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewp = super.onCreateView(inflater, container, savedInstanceState);
		m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(title);
		if (showType == C_iBusinessNoflowList_Type_List) {
			// Removes views left in the shared action bar by a previous screen before the return
			// icon is added.
			m1Bar.cleanAllView();
			ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
			ivSearch = m1Bar.getRightBarButton();
			ivSearch.setBackgroundResource(R.drawable.btn_search_selector);
			// Search starts hidden, with its listener already attached, so initData only has to
			// change its visibility.
			ivSearch.setVisibility(View.GONE);
			ivSearch.setOnClickListener(this);
			ivReturn.setOnClickListener(this);
		}
		// Starts the async chain: basic info, then initData, then the first page.
		getBasicInfo();
		return viewp;
	}
	
	/**
	 * Creates and installs the adapter, then returns null instead of a header view.
	 */
	@Override
	public View onCreateHeadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myAdapter = new MyAdapter(baseActivity);
		setAdapter(myAdapter);
		return null;
	}
	
	@Override
	public void onRefreshe() {
		// A pull-to-refresh restarts at offset 0 and replaces the rows rather than appending.
		startIndex = 0;
		loadMoreFormData(true);
	}
	
	@Override
	public void loadMore(int startIndex) {
		// Keeps the offset given by the list so the request starts there; the rows are appended.
		this.startIndex = startIndex;
		loadMoreFormData(false);
	}
	
	@Override
	public void onItemClicke(View view, int position) {
		itemOnCilck(view, position);
	}
	
	@Override
	public void onItemLongClicke(View view, int position) {
		itemOnLongCilck(view, position);
	}
	
	/**
	 * Shows the loader and picks the request by mode: select mode sends params, and list mode
	 * sends formID and templateID. On success, both paths store baseInfo, share it through
	 * BusinessLoadDataUtil, build the header and load the first page. Only the list-mode listener
	 * overrides error, and it closes the activity.
	 */
	private void getBasicInfo() {
		showLoading();
		if (showType == C_iBusinessNoflowList_Type_Select) {
			getNoFlowRelationFormBasicInfo();
		}
		else {
			
			Object[] arguments = { baseActivity, formID, templateID };
			// The method is resolved by name on FormBiz, so the order of the arguments array must
			// match that method's parameters.
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "getBasicInfo", null);
			baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MNoFlowFormBasicInfo>(baseActivity) {
				
				@Override
				public void sucess(MNoFlowFormBasicInfo result) {
					// A null result leaves baseInfo unset, so no page is requested and the table
					// stays empty.
					if (result != null) {
						baseInfo = result;
						BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);
						initData();
						loadMoreFormData(true);
					}
				}
				
				@Override
				public void error(M1Exception e) {
					super.error(e);
					// Without basic info the table has no columns to show, so the activity is
					// finished after the default error handling.
					baseActivity.finish();
				}
				
			});
		}
	}
	
	/**
	 * Select-mode counterpart of the list-mode request in getBasicInfo. It also hands baseInfo to
	 * notifaInterface so the host can react to the form's metadata.
	 */
	private void getNoFlowRelationFormBasicInfo() {
		Object[] arguments = { baseActivity, params };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class,
				"getNoFlowRelationFormBasicInfo", null);
		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MNoFlowFormBasicInfo>(baseActivity) {
			
			@Override
			public void sucess(MNoFlowFormBasicInfo result) {
				if (result != null) {
					baseInfo = result;
					BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);
					initData();
					loadMoreFormData(true);
					if (notifaInterface!=null) {
						notifaInterface.notifaMainActivity(baseInfo);
					}
				}
			}
		});
	}
	
	/**
	 * @param isFrist
	 *            是否是刷新操作
	 */
	private void loadMoreFormData(final boolean isFrist) {
		// Refreshes or load-mores that arrive before basic info does nothing.
		if (baseInfo == null) return;
		// A refresh always restarts from the first page, whatever offset the list passed earlier.
		if (isFrist) startIndex = 0;
		LogM.i("startindex        " + startIndex);
		// Servers at or above "5.6.0", compared part by part as numbers, use the map-based request.
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
			loadMoreFormData_V5_6(isFrist);
		}
		else {
			// Positional arguments: form ID, template ID, sort string, -1, the current offset and
			// a page size of 20.
			Object[] arguments = { baseActivity, baseInfo.getFormID(), baseInfo.getFormTemplateID(),
					baseInfo.getSortStr(), -1, startIndex, 20 };
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "loadMoreFormData", null);
			baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNoflowFormDataItem>>(
					baseActivity) {
				
				@Override
				public void sucess(MPageData<MNoflowFormDataItem> result) {
					if (result != null) {
						loadFormData(result, isFrist);
						if (isFrist) {
							// The total count and page size go to the list only on a refresh, when
							// paging starts over.
							setPageDate(result.getTotal(), M1AndroidContast.C_iPageSize);
						}
					}
				}
				
				@Override
				public void onPostExecute() {
					super.onPostExecute();
					// Hides the loader and ends either the refresh or the load-more state,
					// matching the kind of request that was made.
					resetListState(isFrist);
				}
				
			});
		}
	}
	
	/**
	 * Map-based page request. It takes the request map from baseInfo and adds the offset under
	 * "Number" and the page size under "size". For example, a load-more with offset 40 sends
	 * Number=40, while a refresh sends Number=0 because the caller reset startIndex first.
	 */
	private void loadMoreFormData_V5_6(final boolean isFrist) {
		if (baseInfo == null) return;
		Map<String, Object> objMap = baseInfo.getListDateRequestParams();
		objMap.put("Number", startIndex);
		objMap.put("size", M1AndroidContast.C_iPageSize);
		Object[] arguments = { baseActivity, objMap };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class,
				"loadMoreFormDataForLatestVersion", null);
		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNoflowFormDataItem>>(baseActivity) {
			
			@Override
			public void sucess(MPageData<MNoflowFormDataItem> result) {
				if (result != null) {
					loadFormData(result, isFrist);
					if (isFrist) {
						setPageDate(result.getTotal(), M1AndroidContast.C_iPageSize);
					}
				}
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				resetListState(isFrist);
			}
			
		});
	}
	
	/**
	 * Deletes one record. Its dataID is parsed as a long, so a non-numeric ID throws before any
	 * request is made. A successful result shows a message and reloads from the first page; a
	 * failed one shows the failure message, and a null result shows nothing.
	 */
	public void transDelFormData(MNoflowFormDataItem item) {
		List<Long> delIDList = new ArrayList<Long>();
		delIDList.add(Long.parseLong(item.getDataID()));
		
		// The form ID comes from baseInfo, but the template ID is the launch argument, which is -1
		// when it was missing.
		Object[] arguments = { baseActivity, baseInfo.getFormID(), delIDList, templateID };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "transDelFormData", null);
		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MResultMessage>(baseActivity) {
			
			@Override
			public void sucess(MResultMessage result) {
				if (result != null) {
					if (result.isSuccess()) {
						baseActivity.sendNotifacationBroad(getString(R.string.common_delete_sucess));
						setRefreshing(false);
						loadMoreFormData(true);
					}
					else {
						baseActivity.sendNotifacationBroad(getString(R.string.common_delete_fail));
					}
				}
			}
		});
		
	}
	
	/**
	 * Runs after each basic-info success and does nothing while the column list is null. It sets
	 * the selection limit, shows or hides the New and search buttons, and appends one header cell
	 * per column.
	 */
	public void initData() {
		if (baseInfo.getColumnList() != null) {
			// With a limit of 1, each new pick replaces the old one in itemOnCilck and
			// onActivityResult; with 100000, picks accumulate.
			selectLimt = baseInfo.isMultiSelect() ? 100000 : 1;
			MFormBindAuth bindAuth = baseInfo.getBindAuth();
			// The New button needs both list mode and the enable-new right; in every other case it
			// is hidden.
			if (bindAuth.isEnableNew() && showType == C_iBusinessNoflowList_Type_List) {
				m1Bar.cleanRight();
				ivNew.setVisibility(View.VISIBLE);
				ivNew.setOnClickListener(this);
			}
			else {
				ivNew.setVisibility(View.GONE);
			}
			if (ivSearch != null) {
				// Search is shown only when at least one search field exists; a null list counts
				// as none.
				if (baseInfo.getSearchFieldList() != null && baseInfo.getSearchFieldList().size() >= 1) {
					ivSearch.setVisibility(View.VISIBLE);
				}
				else {
					ivSearch.setVisibility(View.GONE);
				}
			}
			if (llTipContent != null) {
				// Header cells use the same 105 dp width as the row cells from createTextViewRow,
				// so each column header lines up with its data.
				for (MNoFlowFormColumnItem item : baseInfo.getColumnList()) {
					TextView tvItem = createTextView(baseActivity, item.getDisplayName());
					llTipContent.addView(tvItem);
				}
			}
		}
	}
	
	/**
	 * 创建表格文本框
	 */
	private TextView createTextView(Context context, String text) {
		// Header cell: a single line that is ellipsized at the end, centred gray text, and 105 dp
		// by 60 dp converted to pixels for the screen density.
		TextView child = new TextView(context);
		child.setSingleLine(true);
		child.setEllipsize(TextUtils.TruncateAt.END);
		child.setText(text);
		child.setTextColor(Color.parseColor("#666666"));
		// 居中文本
		child.setGravity(Gravity.CENTER);
		child.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(context, 105),
				PxToDipUtile.dip2px(context, 60)));
		return child;
	}
	
	/**
	 * 创建表格文本框
	 */
	private TextView createTextViewRow(Context context, String text, View parent) {
		// Row cell: exactly five lines tall with an ellipsis at the end, 105 dp wide to match the
		// header, and as tall as the row.
		TextView child = new TextView(context);
		child.setEllipsize(TextUtils.TruncateAt.END);
		child.setLines(5);
		child.setText(text);
		child.setTextColor(Color.parseColor("#666666"));
		// 居中文本
		child.setGravity(Gravity.CENTER);
		child.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(context, 105), TableRow.LayoutParams.MATCH_PARENT));
		return child;
	}
	
	private void loadFormData(MPageData<MNoflowFormDataItem> result, boolean isFrist) {
		// Clearing only on a refresh is what makes a refresh replace the rows and a load-more
		// append them.
		if (isFrist) myAdapter.clear();
		// An empty or null page adds nothing.
		if (result.getDataList() != null && result.getDataList().size() > 0) {
			myAdapter.addListData(result.getDataList());
			myAdapter.notifyDataSetChanged();
		}
	}
	
	private void resetListState(boolean isFrist) {
		// Hides the loader started in getBasicInfo, then ends whichever list state the request
		// began.
		closeLoading();
		if (isFrist) {
			onRefreshComplete();
		}
		else {
			onLoadMoreComplete();
		}
	}
	
	/**
	 * Views cached for one row. mapTextView maps each column name to its cell so getView can fill
	 * the cells by field key, and itemDate holds the bound record for the click handlers.
	 */
	class ViewHolder {
		HorizontalScrollView scrollView;
		Map<String, TextView> mapTextView;
		LinearLayout llContent;
		LinearLayout llDataTip;
		
		CheckBox cbSelect;
		/** 序号 */
		TextView tvNo;
		/** 锁 */
		ImageView imgLock;
		View vGO;
		MNoflowFormDataItem itemDate;
	}
	
	/** adapter */
	public class MyAdapter extends ArrayListAdapter<MNoflowFormDataItem> {
		
		public MyAdapter(Context context, MNoflowFormDataItem[] objects) {
			super(context, objects);
		}
		
		public MyAdapter(Context context, List<MNoflowFormDataItem> objects) {
			super(context, objects);
		}
		
		public MyAdapter(Context context) {
			super(context);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_business_noflowlist_item, null);
				holder = new ViewHolder();
				Map<String, TextView> mapTextView = new HashMap<String, TextView>();
				MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.mh_business_noflowlist_date);
				LinearLayout llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_datecotent);
				LinearLayout llDataTip = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_date_1);
				View vGo = convertView.findViewById(R.id.ll_business_noflowlist_go);
				holder.scrollView = scrollView1;
				holder.mapTextView = mapTextView;
				holder.llContent = llContent;
				holder.llDataTip = llDataTip;
				holder.vGO = vGo;
				// Each inflated row registers its scroll view, and OnScrollChangedListenerImp
				// moves that row to the reported offset, so all rows stay horizontally in step.
				addOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
				View row = mInflater.inflate(R.layout.view_noflow_row_hander, null);
				CheckBox cb = (CheckBox) row.findViewById(R.id.cb_noflow_hander_select);
				ImageView imgLock = (ImageView) row.findViewById(R.id.img_noflow_hander_lock);
				TextView tv = (TextView) row.findViewById(R.id.tv_noflow_hander_name);
				holder.cbSelect = cb;
				holder.tvNo = tv;
				holder.imgLock = imgLock;
				llDataTip.addView(row);
				for (MNoFlowFormColumnItem item : baseInfo.getColumnList()) {
					TextView tvv = createTextViewRow(baseActivity, item.getDisplayName(), llContent);
					// The cell is keyed by the column's name, which must match the keys of the
					// record's field map for a value to appear in it.
					tvv.setTag(item.getName());
					llContent.addView(tvv);
					mapTextView.put(item.getName(), tvv);
				}
				llDataTip.requestLayout();
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row numbers are 1-based: position 0 shows "1".
			holder.tvNo.setText((position + 1) + "");
			// The number, checkbox and lock icon are all hidden first, and each mode then shows
			// its own parts, so a recycled row does not keep another mode's state.
			holder.tvNo.setVisibility(View.INVISIBLE);
			holder.cbSelect.setVisibility(View.INVISIBLE);
			holder.imgLock.setVisibility(View.INVISIBLE);
			final MNoflowFormDataItem item = getItem(position);
			Map<String, Object> mapDate = item.getFieldDataMapper();
			// Only fields that have a matching cell are written, and a null value becomes empty
			// text.
			for (String s : mapDate.keySet()) {
				TextView tvItem = holder.mapTextView.get(s);
				if (tvItem != null) {
					if (mapDate.get(s) != null) {
						tvItem.setText(mapDate.get(s).toString());
					}
					else {
						tvItem.setText("");
					}
				}
			}
			holder.itemDate = item;
			if (showType == C_iBusinessNoflowList_Type_Select) {
				holder.cbSelect.setVisibility(View.VISIBLE);
				holder.imgLock.setVisibility(View.INVISIBLE);
				holder.tvNo.setVisibility(View.INVISIBLE);
				holder.vGO.setVisibility(View.VISIBLE);
				if (mapSelectData != null) {
					// The checkbox reflects whether the record's numeric dataID is a key in the
					// shared selection map.
					if (mapSelectData.containsKey(Long.parseLong(item.getDataID()))) {
						holder.cbSelect.setChecked(true);
					}
					else {
						holder.cbSelect.setChecked(false);
					}
				}
				holder.vGO.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Remembers the record so that onActivityResult can add it to the
						// selection when the detail screen returns the AssDoc result code.
						currChickItem = item;
						BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);
						Intent intent = new Intent();
						intent.setClass(getActivity(), BusinessShowActivity.class);
						intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
						Bundle bundlee = new Bundle();
						// State "3" marks a locked record: the detail screen gets isLock, list
						// rows show the lock icon, and long-press deletion is refused.
						if ("3".equals(item.getState())) {
							bundlee.putBoolean("isLock", true);
						}
						bundlee.putString("startMemberID", item.getStartMemberID());
						// This listener is set only in select mode, so "from" is always AssFrom
						// here.
						if (showType == C_iBusinessNoflowList_Type_Select) {
							bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_AssFrom);
						}
						else {
							bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_List);
						}
						bundlee.putLong("dataID", Long.parseLong(item.getDataID()));
						bundlee.putBoolean("isnew", false);
						intent.putExtra("data", bundlee);
						// Request code 1001 opens an existing record and 1002 opens a new one;
						// onActivityResult does not check which code a result carries.
						baseActivity.startActivityForResult(intent, 1001);
					}
				});
			}
			else {
				holder.cbSelect.setVisibility(View.INVISIBLE);
				holder.tvNo.setVisibility(View.VISIBLE);
				if ("3".equals(item.getState())) {
					holder.imgLock.setVisibility(View.VISIBLE);
				}
				else {
					holder.imgLock.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
		/**
		 * Keeps one row's scroll view at the offset another row reports, using a smooth scroll.
		 */
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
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
	
	/**
	 * Long clicks do nothing in select mode. In list mode, deletion is refused with a message when
	 * the record has state "3" or the form lacks the delete right; otherwise a confirmation dialog
	 * calls transDelFormData.
	 */
	private void itemOnLongCilck(View view, int index) {
		if (showType == C_iBusinessNoflowList_Type_Select) {
			
		}
		else {
			// The record comes from the ViewHolder tag set in getView, not from the index.
			ViewHolder holder = (ViewHolder) view.getTag();
			final MNoflowFormDataItem item = holder.itemDate;
			final String sOrgID = ((M1ApplicationContext) baseActivity.getApplication()).getCurrMember().getOrgID()
					+ "";
			if ("3".equals(item.getState())) {
				baseActivity.sendNotifacationBroad(getString(R.string.common_delete_not));
			}
			else {
				if (!baseInfo.getBindAuth().isEnableDelete()) {
					baseActivity.sendNotifacationBroad(getString(R.string.common_delete_not));
				}
				else {
					new AlertDialog.Builder(baseActivity)
							.setTitle(getString(R.string.common_tip))
							.setMessage(getString(R.string.common_isDelete))
							.setPositiveButton(getString(R.string.common_sure),
									new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int whichButton) {
											transDelFormData(item);
										}
									})
							.setNegativeButton(getString(R.string.common_cancel),
									new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int whichButton) {
											
										}
									}).create().show();
				}
			}
		}
	}
	
	private void itemOnCilck(View view, int index) {
		// In select mode, a tap toggles the record in mapSelectData, redraws the checkboxes and
		// reports the new count to notifaInterface. In list mode, it either opens the edit-right
		// chooser or goes straight to the details.
		ViewHolder holder = (ViewHolder) view.getTag();
		final MNoflowFormDataItem item = holder.itemDate;
		if (showType == C_iBusinessNoflowList_Type_Select) {
			if (mapSelectData == null) {
				baseActivity.sendNotifacationBroad("加载方法出错");
				return;
			}
			CheckBox cb = holder.cbSelect;
			if (cb.isChecked()) {
				cb.setChecked(false);
				mapSelectData.remove(Long.parseLong(item.getDataID()));
			}
			else {
				// Example: with a limit of 1 and record A picked, tapping B leaves only B; with
				// the multi-select limit, A and B both stay.
				if (selectLimt == 1) {
					if (mapSelectData.size() > 0) {
						mapSelectData.clear();
					}
				}
				cb.setChecked(true);
				mapSelectData.put(Long.parseLong(item.getDataID()), item);
			}
			myAdapter.notifyDataSetChanged();
			if (notifaInterface != null) {
				notifaInterface.notifaMainActivity(mapSelectData.size());
			}
		}
		else {
			// 没有可选编辑权限时直接进入详情
			if (!isEditAuth(baseInfo, item)) {
				// isEditAuth is true only when it has shown the right chooser, whose callback
				// opens the detail instead; otherwise the detail opens here with no rightID.
				Intent in = new Intent();
				gotoBusinessNoFlowDetail(item, in);
			}
		}
	}
	
	/**
	 * Completes the given intent, which may already carry a rightID, with the detail extras and
	 * opens it with request code 1001. baseInfo is stored in BusinessLoadDataUtil first, as before
	 * every screen this fragment opens.
	 */
	private void gotoBusinessNoFlowDetail(final MNoflowFormDataItem item, Intent in) {
		BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);
		// 跳向点击详情
		in.setClass(getActivity(), BusinessShowActivity.class);
		in.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
		Bundle bundlee = new Bundle();
		if ("3".equals(item.getState())) {
			bundlee.putBoolean("isLock", true);
		}
		bundlee.putString("startMemberID", item.getStartMemberID());
		if (showType == C_iBusinessNoflowList_Type_Select) {
			bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_AssFrom);
		}
		else {
			bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_List);
		}
		bundlee.putLong("dataID", Long.parseLong(item.getDataID()));
		bundlee.putBoolean("isnew", false);
		in.putExtra("data", bundlee);
		baseActivity.startActivityForResult(in, 1001);
	}
	
	@SuppressWarnings("rawtypes")
	private boolean isEditAuth(final MNoFlowFormBasicInfo info, final MNoflowFormDataItem item) {
		boolean flag = false;
		if (info.getModuleType() == 2) {
			List<MNoFlowFormAuth> list = info.getEditAuthList();
			if (list == null || list.size() == 0)
				return false;
			flag = true;
			String[] arrays = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				arrays[i] = list.get(i).getDisplayName();
			}
			ShowDifferentTypeDialog.createSingleItemDiloagNoTitle(baseActivity, arrays,
					new ShowDifferentTypeDialog.DialogCallBack() {
						
						@Override
						public void dialogToDo(int whichButton) {
							switchRightForNoFlow(info, item, whichButton);
						}
					});
		}
		return flag;
	}
	
	@SuppressWarnings("rawtypes")
	private void switchRightForNoFlow(final MNoFlowFormBasicInfo info, final MNoflowFormDataItem item, int i) {
		int flag = 0;
		// This compares the version parts as numbers, so any server version at or above
		// "5.6" sets flag 1 and takes the plain edit right from case 1. For example, "5.6.0"
		// compared with "5.6" gives flag 1, and "5.5.2" gives flag 0.
		if (HttpConfigration.compareVersion("5.6", HttpConfigration.getC_sServerversion()) <= 0) {
			flag = 1;
		}
		switch (flag) {
			case 0:
				/* 5.5版本性化处理 */
				String userID = ((M1ApplicationContext) baseActivity.getApplication()).getCurrMember().getOrgID()
						+ "";
				String startMemberID = item.getStartMemberID();
				List<MNoFlowFormAuth> newAuthList = info.getNewAuthList();
				List<MNoFlowFormAuth> editAuthList = info.getEditAuthList();
				// Right IDs have the form "view.right" and must contain a dot for index 1 to
				// exist; for example, "12.34" gives editViewID "12" and editRightID "34".
				String editViewID = editAuthList.get(i).getRightID().split("\\.")[0];
				String editRightID = editAuthList.get(i).getRightID().split("\\.")[1];
				String rightID;
				// The current member's org ID is compared with the record's start member to detect
				// the creator, and the first new right is used only when such a list is non-empty.
				if (userID.equals(startMemberID) && newAuthList != null && newAuthList.size() > 0) {// 当前用户是发起者且有新建权限
					String newViewID = newAuthList.get(0).getViewID();
					String newRightID = newAuthList.get(0).getRightID();
					// When the new right's view differs from the edit view, the user chooses
					// between the two. With editViewID "12", newRightID "7" and editRightID "34",
					// choice 0 gives "12.7" and choice 1 gives "12.34".
					if (!editViewID.equals(newViewID)) {// 有发起者角色
						// "AA" is used as the first button's label when the new right has no
						// display name.
						final String anniu1 = newAuthList.get(0).getDisplayName() == null ? "AA" : newAuthList.get(0)
								.getDisplayName();
						final String anniu1RightID = newRightID;
						final String anniu2 = editAuthList.get(i).getDisplayName();
						final String anniu2RightID = editRightID;
						
						ShowDifferentTypeDialog.createSingleItemDiloagNoTitle(baseActivity, new String[] { anniu1,
								anniu2 }, new ShowDifferentTypeDialog.DialogCallBack() {
							
							@Override
							public void dialogToDo(int whichButton) {
								Intent in = new Intent();
								String rightId;
								if (whichButton == 0) {
									rightId = editViewID + "." + anniu1RightID;
								}
								else {
									rightId = editViewID + "." + anniu2RightID;
								}
								in.putExtra("rightID", rightId);
								gotoBusinessNoFlowDetail(item, in);
							}
						});
						// Returns so that the single launch below is skipped; the dialog callback
						// opens the detail instead.
						return;
					}
					else {// 无发起者角色
						if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0) {// 5.6以前版本传入两个值
							// With the same example values this yields "12.7,34", carrying both
							// rights for the view.
							rightID = editViewID + "." + newRightID + "," + editRightID;
						}
						else {
							rightID = editViewID + "." + editRightID;
						}
					}
					
				}
				else {
					// When the user is not the creator or there are no new rights, the raw right
					// ID is used, and an empty one falls back to the form's edit auth string.
					rightID = editAuthList.get(i).getRightID();
					if (rightID.equals("")) {
						rightID = info.getEditAuthStr();
					}
				}
				Intent in = new Intent();
				in.putExtra("rightID", rightID);
				gotoBusinessNoFlowDetail(item, in);
				// 5.5
				break;
			case 1:
				// 5.6
				Intent in6 = new Intent();
				List<MNoFlowFormAuth> editAuthList6 = info.getEditAuthList();
				String rightId = editAuthList6.get(i).getRightID();
				in6.putExtra("rightID", rightId);
				gotoBusinessNoFlowDetail(item, in6);
				break;
			default:
				break;
		}
	}
	
	public Map<Long, MNoflowFormDataItem> getMapSelectData() {
		// Returns the live map that this fragment edits in place.
		return mapSelectData;
	}
	
	public void setMapSelectData(Map<Long, MNoflowFormDataItem> mapSelectData) {
		// The fragment adds and removes entries in this map directly, so the caller sees each pick
		// without copying.
		this.mapSelectData = mapSelectData;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen confirmed the remembered record as a pick. It is added under the same
		// single-select rule as itemOnCilck, which requires mapSelectData to have been set.
		if (resultCode == ShowBusinessNoflowDetail.C_iNoflowDetail_Result_AssDoc) {
			if (currChickItem != null) {
				if (selectLimt == 1) {
					if (mapSelectData.size() > 0) {
						mapSelectData.clear();
					}
				}
				mapSelectData.put(Long.parseLong(currChickItem.getDataID()), currChickItem);
				myAdapter.notifyDataSetChanged();
				if (notifaInterface != null) {
					notifaInterface.notifaMainActivity(mapSelectData.size());
				}
			}
		}
		else {
			// For any other result, the list reloads from the first page when the result carries
			// isNew, isUpdate or isNoflowList2Refresh; isNew also calls reSetItem.
			if (data != null) {
				// 新建操作
				boolean isNew = data.getBooleanExtra(C_sBusinessNoflowList_Operate_IsNew, false);
				boolean isUpdate = data.getBooleanExtra(C_sBusinessNoflowList_Operate_IsUpdate, false);
				boolean isRef = data.getBooleanExtra("isNoflowList2Refresh", false);
				if (isNew) {
					setRefreshing(false);
					loadMoreFormData(true);
					reSetItem();
				}
				else if (isUpdate) {
					setRefreshing(false);
					loadMoreFormData(true);
				}
				else if (isRef) {
					setRefreshing(false);
					loadMoreFormData(true);
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears BusinessLoadDataUtil, which this fragment fills with baseInfo before each screen
		// it opens.
		BusinessLoadDataUtil.clear();
	}
	
	@Override
	public void onClick(View v) {
		// Taps that CommonUtil reports as a fast double click are ignored.
		if (!CommonUtil.isFastDoubleClick()) {
			if (v == ivReturn) {
				baseActivity.finish();
			}
			if (v == ivSearch) {
				if (showType == C_iBusinessNoflowList_Type_List) {
					// baseInfo is stored before the search screen opens, and the current mode is
					// passed in the bundle.
					BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);
					Intent intent = new Intent();
					intent.setClass(getActivity(), BusinessSearchActivity.class);
					Bundle bundlee = new Bundle();
					bundlee.putInt(C_sBusinessNoflowList_Type, showType);
					intent.putExtra("data", bundlee);
					baseActivity.startActivity(intent);
				}
			}
			if (v == ivNew) {
				BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);
				Intent intent = new Intent();
				intent.setClass(getActivity(), BusinessShowActivity.class);
				intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
				Bundle bundlee = new Bundle();
				bundlee.putBoolean("isnew", true);
				intent.putExtra("data", bundlee);
				// Opens an empty record with request code 1002; a result carrying isNew makes
				// onActivityResult reload the list.
				baseActivity.startActivityForResult(intent, 1002);
			}
		}
		
	}
	
	/**
	 * Resets the title and redraws the rows from the current data and selection without contacting
	 * the server.
	 */
	public void resultRefeshLocal() {
		m1Bar.setHeadTextViewContent(title);
		myAdapter.notifyDataSetChanged();
	}
}
