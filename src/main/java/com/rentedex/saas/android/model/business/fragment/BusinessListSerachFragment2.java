/*
 * Runs a search screen over form data records. The user picks a search field from a single-choice
 * dialog. The header bar then turns into a text box, a launcher for a selector or choice list, or
 * a start/end date pair, depending on that field's input type. search() turns the entered value
 * into a one-entry condition map, and searchFormData sends it with a page index to FormBiz
 * asynchronously. The call shape depends on the server version, and MyAdapter shows the returned
 * rows. Tapping a row either toggles it in mapSelectData (select mode) or opens its detail screen,
 * and a long press can delete it. The order onCreate (reads baseInfo), onCreateHeadView (builds
 * views and dialog), then onActivityCreated (applies the first field) matters, because each step
 * uses state set by the one before.
 */
package com.rentedex.saas.android.model.business.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.form.vo.MEnumDesc;
import com.rentedex.apps.m1.form.vo.MFormFieldDesc;
import com.rentedex.apps.m1.form.vo.MFormQueryCondition;
import com.rentedex.apps.m1.form.vo.MFormQueryOperator;
import com.rentedex.apps.m1.form.vo.MNoFlowFormAuth;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowFormColumnItem;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.m1.view.PullToRefreshBase;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.form.FormBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.business.SelectCheckboxListActivity;
import com.rentedex.saas.android.model.business.utile.BusinessLoadDataUtil;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker.IReturnDate;
import com.rentedex.saas.android.model.common.form.relatedform.RelatedFormActivity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.MyHScrollView;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class BusinessListSerachFragment2 extends TwoWayListFragment implements OnClickListener,
		IReturnDate {
	/** 业务生成器，从搜索返回页面带的值 */
	public static final String C_sBusinessNoflow_Key = "isNoflowList2Refresh";
	/** 业务生成器，从搜索返回页面带的值结果码 */
	public static final int C_iBusinessNoflow_ResultCode = 4000;
	public static final int C_sSpaceTypeTitle = 11;

	private TextView tvSearchType;
	private LinearLayout llSearchTime;
	private EditText etSearchTitle;
	private TextView tvSearchTitle;
	private Button btnSearchStartTime;
	private Button btnSearchEndTime;
	private ImageButton imbtnSearch;

	private Button currDataBtn;
	private String startTime;
	private String endTime;
	private ImageView ivReturn;

	/**
	 * Selection cap used by itemOnCilck: 1 means picking a row first clears any earlier pick,
	 * while the 100000 set for multi-select forms means that clearing never happens.
	 */
	private int selectLimt = 1;

	/**
	 * Single-choice list of the searchable fields, built in initDialog and shown when the
	 * search-type label is tapped.
	 */
	private AlertDialog mPopup;

	private MyAdapter myAdapter;
	/**
	 * Either list mode (row numbers, lock icons, tap opens detail) or select mode (check boxes,
	 * tap toggles mapSelectData); read from the fragment arguments.
	 */
	private int showType = BusinessNoflowList2.C_iBusinessNoflowList_Type_List;

	/**
	 * Selected records keyed by their data ID parsed to Long; supplied from outside through the
	 * setter, and select-mode taps report an error while it is still null.
	 */
	private Map<Long, MNoflowFormDataItem> mapSelectData;

	private MNoFlowFormBasicInfo baseInfo;// 包含表单相关信息，包括格式化后的数据

	/**
	 * Page index sent to the server: reset to 0 for every new search or refresh, set to the
	 * requested page by loadMore.
	 */
	private int startIndex = 0;
	/**
	 * Inflated search header; besides the search controls it holds the text_notuse view used to
	 * pull focus away from the text box.
	 */
	private View tipView = null;
	InputMethodManager imm = null;
	/**
	 * The currently chosen search field; selectSearchType sets it to null for a field without an
	 * input type, and search() then refuses to run.
	 */
	private MFormFieldDesc cruuFielDesc;

	public Map<Long, MNoflowFormDataItem> getMapSelectData() {
		return mapSelectData;
	}

	public void setMapSelectData(Map<Long, MNoflowFormDataItem> mapSelectData) {
		this.mapSelectData = mapSelectData;
	}

	/**
	 * Search fields taken from baseInfo; item 0 is the default field and the pre-checked entry in
	 * the choice dialog.
	 */
	private List<MFormFieldDesc> listFiedDesc;
	private SearchListAdapter listAdapter = null;
	/** 保存搜索条件 */
	private Map<String, Object> conditions;

	/**
	 * Reads the display mode from the arguments and the form info from BusinessLoadDataUtil's
	 * shared store; with no arguments both keep their defaults and listFiedDesc stays null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			showType = bundle.getInt(BusinessNoflowList2.C_sBusinessNoflowList_Type,
					BusinessNoflowList2.C_iBusinessNoflowList_Type_List);
			baseInfo = (MNoFlowFormBasicInfo) BusinessLoadDataUtil
					.getObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo);
			if (baseInfo != null) {
				listFiedDesc = baseInfo.getSearchFieldList();
				selectLimt = baseInfo.isMultiSelect() ? 100000 : 1;
			}
		}

	}

	/**
	 * True for "datetime" fields: selects the "yyyy-MM-dd HH:mm" pattern and picker mode 3 instead
	 * of the date-only pattern and mode 2.
	 */
	private boolean isDataTime = false;
	/** 是否需要处理无流程列表刷新，业务生产器 */
	private boolean isNoflowListRefresh = false;
	/**
	 * Hides the result list and the column header until there is something to show: search()
	 * reveals the list, and a successful load reveals mHead.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewp = super.onCreateView(inflater, container, savedInstanceState);
		if (mListView1 != null) {
			mListView1.setVisibility(View.GONE);

		}
		mHead.setVisibility(View.GONE);
		if (ivNew != null)
			ivNew.setVisibility(View.GONE);

		return viewp;
	}

	private View viewp = null;

	/**
	 * Builds the search header. The adapter is set and the input method manager and conditions map
	 * are created here, before onActivityCreated, because selectSearchType and searchContent use
	 * them. initDialog must run after the views are found, because it resets them and fills the
	 * choice list from listFiedDesc.
	 */
	@Override
	public View onCreateHeadView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		tipView = inflater.inflate(R.layout.view_business_noflowlist_search, null);

		myAdapter = new MyAdapter(baseActivity);

		setAdapter(myAdapter);

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		conditions = new HashMap<String, Object>();

		tvSearchType = (TextView) tipView.findViewById(R.id.tv_flow_search_type);
		llSearchTime = (LinearLayout) tipView.findViewById(R.id.ll_flow_search_time);
		etSearchTitle = (EditText) tipView.findViewById(R.id.et_flow_search_title);
		tvSearchTitle = (TextView) tipView.findViewById(R.id.tv_flow_search_title);
		btnSearchStartTime = (Button) tipView.findViewById(R.id.btn_flow_search_starttime);
		btnSearchEndTime = (Button) tipView.findViewById(R.id.btn_flow_search_endtime);
		imbtnSearch = (ImageButton) tipView.findViewById(R.id.imbtn_flow_search_search);

		// Start button is the default target so selectDate always has a button to write into.
		currDataBtn = btnSearchStartTime;

		btnSearchStartTime.setOnClickListener(this);
		btnSearchEndTime.setOnClickListener(this);
		imbtnSearch.setOnClickListener(this);
		tvSearchType.setOnClickListener(this);

		// Enter and the search key trigger search() only on key-down, but both down and up are
		// consumed, so the key never reaches the text box itself and one press searches once.
		etSearchTitle.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
					}
					ret = true;
				}
				return ret;
			}
		});
		// Pull-to-refresh is off; data arrives only through explicit searches and load-more
		// paging.
		setMode(PullToRefreshBase.Mode.DISABLED);

		initSearch(getString(R.string.coll_Search));
		initDialog();

		initTipData();
		closeLoading();
		return tipView;

	}

	/**
	 * Applies the first search field with isPop false, so no selector or picker opens on entry;
	 * date fields simply get today as both range ends. It expects listFiedDesc to hold at least
	 * one field by now.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cruuFielDesc = listFiedDesc.get(0);

		tvSearchType.setText(cruuFielDesc.getDisplay());
		selectSearchType(cruuFielDesc, false);

	}

	/**
	 * Pull refresh restarts from page 0 and replaces the list.
	 */
	@Override
	public void onRefreshe() {
		startIndex = 0;
		searchFormData(true);
	}

	/**
	 * Keeps the requested page index; isSearch false makes the result append to the adapter
	 * instead of replacing it.
	 */
	@Override
	public void loadMore(int page) {
		startIndex = page;
		searchFormData(false);
	}

	@Override
	public void onItemClicke(View view, int index) {
		itemOnCilck(view, index);
	}

	@Override
	public void onItemLongClicke(View view, int index) {
		itemOnLongCilck(view, index);
	}

	/**
	 * Replaces the action bar's content with the given title and a single left close button; taps
	 * on that button are caught at the end of onClick.
	 */
	protected void initSearch(String titles) {

		ActionBarBaseActivity activity = (ActionBarBaseActivity) getActivity();
		ActionBarBaseActivity.M1ActionBar m1Bar = activity.getM1Bar();

		m1Bar.setHeadTextViewContent(titles);

		m1Bar.showNavigation(false);
		m1Bar.cleanAllView();
		ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);

		ivReturn.setOnClickListener(this);
	}

	/**
	 * Item 0 is pre-checked to match the default applied in onActivityCreated. Picking the field
	 * already in use only dismisses the dialog. Picking another field hides old results and
	 * reconfigures the bar with isPop true, so that field's selector or picker opens right away.
	 */
	private void initDialog() {
		initSearchBar();
		tvSearchTitle.setVisibility(View.VISIBLE);
		tvSearchTitle.setHint(getString(R.string.common_inputContent));

		etSearchTitle.setHint(getString(R.string.common_inputContent));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		listAdapter = new SearchListAdapter(baseActivity);
		listAdapter.addListData(listFiedDesc);

		mPopup = builder.setSingleChoiceItems(listAdapter, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MFormFieldDesc tempSearchMethod = cruuFielDesc;
				cruuFielDesc = listAdapter.getItem(which);
				// Reference comparison: the adapter returns the same MFormFieldDesc objects, so
				// re-picking the current entry is detected here.
				if (tempSearchMethod != cruuFielDesc) {
					tvSearchType.setText(cruuFielDesc.getDisplay());
					if (mListView1 != null)
						mListView1.setVisibility(View.GONE);
					selectSearchType(cruuFielDesc, true);
					if (notifaInterface != null) {
						notifaInterface.notifaMainActivity(false);
					}
				}
				dialog.dismiss();
			}
		}).create();
	}

	/** 当前检索项选定的检索条件 */
	private Object condition;

	/**
	 * Validates the chosen field and its value, reveals the list, starts the query, then hides the
	 * soft keyboard when the text box is the active input.
	 */
	private void search() {
		// 点击搜索条件的时候，判定什么类型的搜索，
		if (cruuFielDesc == null || cruuFielDesc.getInputType() == null) {
			baseActivity.sendNotifacationBroad(getString(R.string.common_selectCondition));
			return;
		}

		// Date ranges are checked before the value is built; selectDataIsViluble reports a bad
		// format or a start later than the end and stops the search.
		if (cruuFielDesc.getInputType().equals("date") || cruuFielDesc.getInputType().equals("m1-startdate")
				|| cruuFielDesc.getInputType().equals("datetime") || cruuFielDesc.getInputType().equals("m1-modifydate")) {
			if (!selectDataIsViluble()) {
				return;
			}
		}

		condition = getSearchCondition();

		// Blank or whitespace-only text is rejected; for date fields the value is an array, whose
		// toString is never blank, so ranges pass this check.
		if (condition == null || "".equals(condition.toString().trim())) {
			baseActivity.sendNotifacationBroad(getString(R.string.common_inputContent));
			return;
		}
		mListView1.setVisibility(View.VISIBLE);
		// 在这里开始加载数据
		searchContent(cruuFielDesc, condition);

		if (etSearchTitle.getVisibility() == View.VISIBLE) {
			etSearchTitle.requestFocus();
			imm.hideSoftInputFromWindow(etSearchTitle.getWindowToken(), 0);
		}
	}

	/**
	 * Rebuilds conditions with one entry keyed by the field name. Date fields store the raw
	 * {start, end} array. Other fields store an MFormQueryCondition using the field's first query
	 * operator, or "like" when the field lists none. The input type is read from cruuFielDesc and
	 * the name from searchMethod; search() passes cruuFielDesc as both.
	 */
	public void searchContent(MFormFieldDesc searchMethod, Object condition) {

		conditions.clear();

		if (cruuFielDesc.getInputType().equals("date") || cruuFielDesc.getInputType().equals("m1-startdate")
				|| cruuFielDesc.getInputType().equals("m1-modifydate") || cruuFielDesc.getInputType().equals("datetime")) {
			conditions.put(searchMethod.getName(), condition);
		} else {
			MFormQueryCondition con = new MFormQueryCondition();
			con.setFieldName(searchMethod.getName());
			con.setFieldValue(condition.toString());

			List<MFormQueryOperator> listQ = searchMethod.getQueryOperatorList();
			if (listQ == null || listQ.size() == 0) {
				con.setOperation("like");
			} else {

				con.setOperation(listQ.get(0).getOperator());

				LogM.i("search Operator is {" + con.getOperation() + "}");

			}

			conditions.put(searchMethod.getName(), con);
		}
		LogM.i("search condition " + conditions.toString());

		// 显示等待界面
		showLoading();
		// A fresh search always starts at page 0 and replaces earlier results.
		searchFormData(true);

	}

	/**
	 * Date fields yield both button texts with line breaks removed. Text-like fields yield the
	 * text box content. Any other field uses the text box if visible, otherwise the label text,
	 * replaced by searchId when ids were picked. For example, two people picked in the selector
	 * leave the label "A,B" and searchId "7,9", so the condition is "7,9". An empty string becomes
	 * null.
	 */
	private Object getSearchCondition() {

		Object o = null;
		if (cruuFielDesc.getInputType().equals("date") || cruuFielDesc.getInputType().equals("m1-startdate")
				|| cruuFielDesc.getInputType().equals("m1-modifydate") || cruuFielDesc.getInputType().equals("datetime")) {

			o = new String[] {
					btnSearchStartTime.getText().toString().replace("\n", ""),
					btnSearchEndTime.getText().toString().replace("\n", ""), };
		} else {

			String c;
			if (cruuFielDesc.getInputType().equals("flowdealoption") || cruuFielDesc.getInputType().equals("text")
					|| cruuFielDesc.getInputType().equals("textarea") || cruuFielDesc.getInputType().equals("lable")
					|| cruuFielDesc.getInputType().equals("outwrite") || cruuFielDesc.getInputType().equals("externalwrite-ahead")
					|| cruuFielDesc.getInputType().equals("exchangetask") || cruuFielDesc.getInputType().equals("querytask")) {
				c = etSearchTitle.getText().toString();
			} else if (etSearchTitle.getVisibility() == View.VISIBLE) {
				c = etSearchTitle.getText().toString();
			} else {
				c = (tvSearchTitle.getText().toString());
				if (searchId != null && !"".equals(searchId)) {
					c = searchId;
				}
			}
			if ("".equals(c))
				c = null;
			o = c;

		}
		return o;

	}

	/**
	 * Compares the two button dates with the pattern chosen by isDataTime; only the result codes
	 * -2 (unparseable) and 1 (start after end) are rejected, every other result lets the search go
	 * on.
	 */
	private boolean selectDataIsViluble() {

		int r;
		String data1 = btnSearchStartTime.getText().toString().replace("\n", "");
		String data2 = btnSearchEndTime.getText().toString().replace("\n", "");

		String s;
		if (isDataTime) {
			s = "yyyy-MM-dd HH:mm";
		} else {
			s = "yyyy-MM-dd";
		}

		r = TransitionDate.compare_date(s, data1, data2);

		if (r == -2) {
			sendNotifacationBroad(getString(R.string.common_TimeFormat_error));
			return false;
		} else if (r == 1) {
			sendNotifacationBroad(getResources().getString(R.string.coll_search_error_time));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Resets the bar, then shows the input fitting the field's type. With isPop true (a choice
	 * made in the dialog) the selector, choice list or date picker opens at once; with false the
	 * bar is only prepared and the label's click listener opens it later.
	 */
	private void selectSearchType(final MFormFieldDesc searchMethod, boolean isPop) {

		initSearchBar();

		if (searchMethod == null || searchMethod.getInputType() == null) {
			tvSearchTitle.setVisibility(View.VISIBLE);
			tvSearchTitle.setText("");
			tvSearchTitle.setHint(getString(R.string.common_NotSupport_qu));
			cruuFielDesc = null;

		} else if (searchMethod.getInputType().equals("text") || searchMethod.getInputType().equals("textarea")
				|| searchMethod.getInputType().equals("lable") || searchMethod.getInputType().equals("outwrite")
				|| searchMethod.getInputType().equals("externalwrite-ahead") || searchMethod.getInputType().equals("exchangetask")
				|| searchMethod.getInputType().equals("querytask")) {

			etSearchTitle.setVisibility(View.VISIBLE);

			// Number-only fields get a numeric keyboard that also allows a decimal point and a
			// sign.
			if (searchMethod.isOnlyNumber()) {
				etSearchTitle.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
						| InputType.TYPE_NUMBER_FLAG_SIGNED);
			} else {
				etSearchTitle.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			etSearchTitle.requestFocus();

			imm.showSoftInput(etSearchTitle, 0);

		} else if (searchMethod.getInputType().equals("member") || searchMethod.getInputType().equals("multimember")
				|| searchMethod.getInputType().equals("account") || searchMethod.getInputType().equals("multiaccount")
				|| searchMethod.getInputType().equals("department") || searchMethod.getInputType().equals("multidepartment")
				|| searchMethod.getInputType().equals("post") || searchMethod.getInputType().equals("multipost")
				|| searchMethod.getInputType().equals("level") || searchMethod.getInputType().equals("multilevel")
				|| searchMethod.getInputType().equals("m1-startmember")) {
			// Organisation-type fields show a tappable label; the chosen names come back in
			// onActivityResult under request 100.
			tvSearchTitle.setVisibility(View.VISIBLE);
			tvSearchTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToSelector(searchMethod);
				}

			});
			if (isPop) {
				sendToSelector(searchMethod);
			}

		} else if (searchMethod.getInputType().equals("date") || searchMethod.getInputType().equals("m1-modifydate")
				|| searchMethod.getInputType().equals("m1-startdate")) {
			// Date-only fields; initData(!isPop) opens the picker only when the field was picked
			// from the dialog.
			isDataTime = false;
			initData(!isPop);

		} else if (searchMethod.getInputType().equals("datetime")) {
			isDataTime = true;

			initData(!isPop);

		} else if (searchMethod.getInputType().equals("select")) {
			tvSearchTitle.setVisibility(View.VISIBLE);
			tvSearchTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToCheckRidol(searchMethod);
				}

			});

			if (isPop) {
				sendToCheckRidol(searchMethod);
			}
			// Moves focus to a placeholder view so no text box keeps focus or the keyboard while
			// the label is the input.
			TextView clearFocus = (TextView) tipView.findViewById(R.id.text_notuse);
			clearFocus.requestFocus();
		} else if (searchMethod.getInputType().equals("radio")) {
			tvSearchTitle.setVisibility(View.VISIBLE);
			tvSearchTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToCheckRidol(searchMethod);
				}

			});

			if (isPop) {
				sendToCheckRidol(searchMethod);
			}

			TextView clearFocus = (TextView) tipView.findViewById(R.id.text_notuse);
			clearFocus.requestFocus();
		} else if (searchMethod.getInputType().equals("checkbox")) {
			tvSearchTitle.setVisibility(View.VISIBLE);
			tvSearchTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToCheckRidol(searchMethod);
				}

			});

			if (isPop) {
				sendToCheckRidol(searchMethod);
			}

			TextView clearFocus = (TextView) tipView.findViewById(R.id.text_notuse);
			clearFocus.requestFocus();
		} else if (searchMethod.getInputType().equals("project")) {
			// Project fields also pick through sendToCheckRidol, which routes them to the
			// related-form screen.
			tvSearchTitle.setVisibility(View.VISIBLE);
			tvSearchTitle.requestFocus();
			tvSearchTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToCheckRidol(searchMethod);
				}

			});

			if (isPop) {
				sendToCheckRidol(searchMethod);
			}

			TextView clearFocus = (TextView) tipView.findViewById(R.id.text_notuse);
			clearFocus.requestFocus();
		} else {
			// Any type not listed above falls back to free text entry.
			etSearchTitle.setVisibility(View.VISIBLE);
			etSearchTitle.requestFocus();
			imm.showSoftInput(etSearchTitle, 0);
		}
	}

	/**
	 * Hides every input and clears texts and the label's click listener, so a handler set for the
	 * previous field cannot fire for the new one.
	 */
	private void initSearchBar() {
		tvSearchTitle.setVisibility(View.GONE);
		etSearchTitle.setVisibility(View.GONE);
		imbtnSearch.setVisibility(View.VISIBLE);
		llSearchTime.setVisibility(View.GONE);

		tvSearchTitle.setOnClickListener(null);
		tvSearchTitle.setHint(getString(R.string.common_inputContent));
		tvSearchTitle.setText("");
		etSearchTitle.setText("");
	}

	/**
	 * Maps the single and "multi" variants of each organisation type to the same selector type
	 * number; any other type, including "m1-startmember", gets 5 like members.
	 */
	private int getSelectorType(MFormFieldDesc searchMethod) {
		int type;
		if (searchMethod.getInputType().equals("member") || searchMethod.getInputType().equals("multimember")) {
			type = 5;
		} else if (searchMethod.getInputType().equals("account") || searchMethod.getInputType().equals("multiaccount")) {
			type = 2;
		} else if (searchMethod.getInputType().equals("department") || searchMethod.getInputType().equals("multidepartment")) {
			type = 1;
		} else if (searchMethod.getInputType().equals("post") || searchMethod.getInputType().equals("multipost")) {
			type = 3;
		} else if (searchMethod.getInputType().equals("level") || searchMethod.getInputType().equals("multilevel")) {
			type = 4;
		} else {
			type = 5;
		}
		return type;
	}

	/**
	 * Fills both range ends with the current moment and highlights the start button. The text is
	 * built from Calendar fields without zero padding, and the month is the 0-based Calendar value
	 * plus 1, so month 2 and minute 7 appear as "3" and "7". With isfrist false the picker then
	 * opens on the start value.
	 */
	private void initData(boolean isfrist) {

		java.util.Calendar mCalendar = Calendar.getInstance();
		String sDate;
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH);
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

		int mHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = mCalendar.get(Calendar.MINUTE);

		if (isDataTime) {
			String date = new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).toString();
			String datee = new StringBuilder().append(mHourOfDay).append(":").append(mMinute).toString();
			sDate = new StringBuilder().append(date).append(" ").append(datee).toString();
		} else {
			sDate = new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).toString();
		}

		startTime = sDate;
		endTime = sDate;

		currDataBtn = btnSearchStartTime;

		btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
		btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);
		btnSearchStartTime.setText(sDate);
		btnSearchEndTime.setText(sDate);
		llSearchTime.setVisibility(View.VISIBLE);

		if (!isfrist) {
			if (isDataTime) {
				DateAndTimePicker picker = new DateAndTimePicker();
				picker.invokePickerDialog(baseActivity, 3, startTime, false, this);

			} else {
				DateAndTimePicker picker = new DateAndTimePicker();
				picker.invokePickerDialog(baseActivity, 2, startTime, false, this);
			}

		}

	}

	/**
	 * Comma-joined ids of the entries picked in a selector or choice list; when set it replaces
	 * the label text as the search value. It is cleared before each new selector launch.
	 */
	private String searchId;

	/**
	 * Opens the organisation selector with request code 100; the pick limit is 100 when the input
	 * type contains "multi", otherwise 1.
	 */
	private void sendToSelector(MFormFieldDesc searchMethod) {

		searchId = null;
		int type = getSelectorType(searchMethod);

		boolean isMulti = (searchMethod.getInputType().contains("multi"));

		Intent intent = new Intent();

		intent.setClass(getActivity(), SelectorActivity.class);
		intent.putExtra("type_key", type);
		intent.putExtra("sendtype_key", 1);
		intent.putExtra("limit_key", isMulti ? 100 : 1);
		intent.putExtra("isFromEdoc", 103);

		getActivity().startActivityForResult(intent, 100);

	}

	/**
	 * Choice fields send their enum list as JSON to the checkbox list screen (request 1003), with
	 * a limit of 1 for "select" and "checkbox" and 1000 for "radio". The enum list is read from
	 * cruuFielDesc. If serialisation fails, a message is shown and nothing opens. "project" opens
	 * the related-form screen under request 1002.
	 */
	private void sendToCheckRidol(MFormFieldDesc searchMethod) {

		searchId = null;
		tvSearchTitle.setVisibility(View.VISIBLE);

		if (searchMethod.getInputType().equals("select")) {
			String s;
			try {
				s = JSONUtil.writeEntityToJSONString(cruuFielDesc.getEnumList());
			} catch (M1Exception e) {

				baseActivity.sendNotifacationBroad("转化选择条件出错");
				return;
			}
			Intent in = new Intent();
			in.setClass(baseActivity, SelectCheckboxListActivity.class);
			in.putExtra("OrgData", s);
			in.putExtra("title", searchMethod.getDisplay());
			in.putExtra("limtCount", 1);
			getActivity().startActivityForResult(in, 1003);
		} else if (searchMethod.getInputType().equals("radio")) {
			String s;
			try {
				s = JSONUtil.writeEntityToJSONString(cruuFielDesc.getEnumList());
			} catch (M1Exception e) {
				baseActivity.sendNotifacationBroad("转化选择条件出错");
				return;
			}
			Intent in = new Intent();
			in.setClass(baseActivity, SelectCheckboxListActivity.class);
			in.putExtra("OrgData", s);
			in.putExtra("title", searchMethod.getDisplay());

			in.putExtra("limtCount", 1000);
			getActivity().startActivityForResult(in, 1003);
		} else if (searchMethod.getInputType().equals("checkbox")) {
			String s;
			try {
				s = JSONUtil.writeEntityToJSONString(cruuFielDesc.getEnumList());
			} catch (M1Exception e) {
				baseActivity.sendNotifacationBroad("转化选择条件出错");
				return;
			}
			Intent in = new Intent();
			in.setClass(baseActivity, SelectCheckboxListActivity.class);
			in.putExtra("OrgData", s);
			in.putExtra("title", searchMethod.getDisplay());
			in.putExtra("limtCount", 1);
			getActivity().startActivityForResult(in, 1003);
		} else if (searchMethod.getInputType().equals("project")) {

			Intent in = new Intent();
			in.setClass(getActivity(), RelatedFormActivity.class);
			getActivity().startActivityForResult(in, 1002);

		}

	}

	/**
	 * Handles the results of the pickers and the detail screen, dispatched on the request codes
	 * used when they were started; a null Intent is ignored for every code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 获取选择条件

		if (requestCode == 100) {
			if (data != null) {

				// Selector result: the "personlist" JSON is parsed into MListNode; a parse failure
				// returns silently and an empty node list changes nothing.
				String str = data.getStringExtra("personlist");

				MListNode entity;
				try {
					entity = JSONUtil.parseJSONString(str, MListNode.class);
				} catch (M1Exception e) {
					return;
				}

				if (entity != null && entity.getNodeList() != null) {

					// One node shows its name and id directly; several are joined in order with
					// commas, e.g. names A, B with ids 7, 9 become "A,B" and "7,9".
					if (entity.getNodeList().size() == 1) {
						tvSearchTitle.setText(entity.getNodeList().get(0).getName());
						searchId = "" + entity.getNodeList().get(0).getId();
					} else if (entity.getNodeList().size() > 1) {

						String tvs = "";
						String tvID = "";
						int i = 0;
						for (NodeEntity entityItem : entity.getNodeList()) {
							if (i == 0) {
								tvs += entityItem.getName();
								tvID += entityItem.getId();
							} else {
								tvs += "," + entityItem.getName();
								tvID += "," + entityItem.getId();
							}
							i++;
						}

						tvSearchTitle.setText(tvs);
						searchId = tvID;

					}
				}

			}
		}

		if (requestCode == 1001) {
			if (data != null) {
				boolean isNew = data.getBooleanExtra(BusinessNoflowList2.C_sBusinessNoflowList_Operate_IsNew, false);
				boolean isUpdate = data
						.getBooleanExtra(BusinessNoflowList2.C_sBusinessNoflowList_Operate_IsUpdate, false);

				// The detail screen triggers a fresh first-page reload only when an existing
				// record was updated, not for a new one.
				if (!isNew && isUpdate) {
					setRefreshing(false);
					searchFormData(true);
				}
			}
		}

		if (requestCode == 1002) {
			if (data != null) {

				String value = data.getStringExtra("value");
				String name = data.getStringExtra("name");

				tvSearchTitle.setText(name);
				searchId = value;

			}

		}

		// Each picked enum adds its name plus a trailing space to the label and its value to
		// searchId with commas; for items X/1 and Y/2 the label reads "X Y " and searchId "1,2".
		// searchId was cleared when the list was opened, so values do not pile up across picks.
		if (requestCode == 1003) {
			if (data != null) {
				String s = data.getStringExtra("data");
				try {
					List<MEnumDesc> orgList = JSONUtil.parseJSONString(s, new TypeReference<List<MEnumDesc>>() {
					});

					String name = "";
					if (orgList != null) {
						for (MEnumDesc item : orgList) {
							name = name + item.getName() + " ";
							if (searchId != null && !"".equals(searchId)) {
								searchId = searchId + "," + item.getValue();
							} else {
								searchId = item.getValue();
							}

						}
					}

					tvSearchTitle.setText(name);

				} catch (M1Exception e) {

					sendNotifacationBroad("解析数据出错");

				}

			}
		}

	}

	/**
	 * Loads one page for the current conditions. isSearch true resets to page 0, and the result
	 * replaces the adapter content. isSearch false keeps startIndex and appends.
	 */
	private void searchFormData(final boolean isSearch) {

		if (isSearch) {
			startIndex = 0;
		}

		// The server version is compared part by part as numbers against "5.6.0". At or above it, paging and
		// conditions go in one parameter map; below it, the older positional call is used.
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
			loadMoreFormData_V5_6(isSearch);
		} else {

			// Positional arguments for the older call, looked up on FormBiz by method name; the
			// order form ID, template ID, sort, conditions, start index, page size 20 must stay as
			// is.
			Object[] arguments = new Object[] {
					baseActivity, baseInfo.getFormID(), baseInfo.getFormTemplateID(), baseInfo.getSortStr(), conditions,
					startIndex, 20 };
			
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "searchFormData", null);
			
			baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNoflowFormDataItem>>(
					baseActivity) {

				// A null result leaves the screen unchanged; otherwise the header is revealed,
				// rows loaded, the pager told the total, and the hosting screen notified with
				// true.
				@Override
				public void sucess(MPageData<MNoflowFormDataItem> result) {
					if (result != null) {
						mHead.setVisibility(View.VISIBLE);
						loadFormData(result, isSearch);

						setPageDate(result.getTotal(), M1AndroidContast.C_iPageSize);

						if (notifaInterface != null) {
							notifaInterface.notifaMainActivity(true);
						}
					}

				}

				// Closes the loading view and ends the refresh or load-more indicator that matches
				// how this load was started.
				@Override
				public void onPostExecute() {
					super.onPostExecute();
					resetListState(isSearch);
				}

			});

		}

	}

	/**
	 * Builds one parameter map: it copies the form's base request params, then adds the page index
	 * as "Number" and "size", then the condition entries. Later puts overwrite earlier keys, so a
	 * condition named like a base param replaces it.
	 */
	private void loadMoreFormData_V5_6(final boolean isSearch) {

		Map<String, Object> objeMap = baseInfo.getListDateRequestParams();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (objeMap != null) {
			for (String itemS : objeMap.keySet()) {
				paramMap.put(itemS, objeMap.get(itemS));
			}
		}
		paramMap.put("Number", startIndex);
		paramMap.put("size", M1AndroidContast.C_iPageSize);
		for (String key : conditions.keySet()) {
			paramMap.put(key, conditions.get(key));
		}

		Object[] arguments = new Object[] { baseActivity, paramMap };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "loadMoreFormDataForLatestVersion",
				null);

		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNoflowFormDataItem>>(baseActivity) {

			@Override
			public void sucess(MPageData<MNoflowFormDataItem> result) {
				if (result != null) {
					mHead.setVisibility(View.VISIBLE);
					loadFormData(result, isSearch);
					setPageDate(result.getTotal(), M1AndroidContast.C_iPageSize);

					if (notifaInterface != null) {
						notifaInterface.notifaMainActivity(true);
					}
				}

			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				resetListState(isSearch);
			}

		});

	}

	/**
	 * isFrist true ends a refresh, false ends a load-more; both close the loading view first.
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
	 * Deletes one record by its data ID, which must parse as a long. On success it reloads from
	 * the first page and marks isNoflowListRefresh, so the screen that opened this search learns
	 * of the change when it closes.
	 */
	public void transDelFormData(final MNoflowFormDataItem item) {
		List<Long> delIDList = new ArrayList<Long>();
		delIDList.add(Long.parseLong(item.getDataID()));

		Object[] arguments = new Object[] { baseActivity, baseInfo.getFormID(), delIDList, baseInfo.getFormTemplateID() };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class, "transDelFormData", null);
		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MResultMessage>(baseActivity) {

			@Override
			public void sucess(MResultMessage result) {
				if (result != null) {

					if (result.isSuccess()) {
						baseActivity.sendNotifacationBroad(getString(R.string.common_delete_sucess));

						setRefreshing(false);
						searchFormData(true);
						
						isNoflowListRefresh = true;
					} else {
						baseActivity.sendNotifacationBroad(getString(R.string.common_delete_fail));
					}

				}

			}

		});

	}

	/**
	 * Adds one column-title cell per form column to llTipContent; nothing happens when the form
	 * info or its column list is missing, or when llTipContent is null.
	 */
	public void initTipData() {
		if (baseInfo == null || baseInfo.getColumnList() == null) {
			return;
		}

		selectLimt = baseInfo.isMultiSelect() ? 100000 : 1;
		if (llTipContent != null) {
			TextView tvItem;
			for (MNoFlowFormColumnItem item : baseInfo.getColumnList()) {
				tvItem = createTextView(baseActivity, item.getDisplayName());
				llTipContent.addView(tvItem);
			}

		}

	}

	/**
	 * Header cell: single line, ellipsized, 105 by 60 dp converted to pixels, matching the width
	 * of the row cells.
	 */
	private TextView createTextView(Context context, String text) {
		TextView child = new TextView(context);
		child.setSingleLine(true);
		child.setEllipsize(TextUtils.TruncateAt.END);
		child.setText(text);
		child.setTextColor(Color.parseColor("#666666"));
		child.setGravity(Gravity.CENTER);
		child.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(context, 105), PxToDipUtile.dip2px(
				context, 60)));
		return child;
	}

	/**
	 * Row cell with the same 105 dp width as the header cells so columns line up; up to five lines
	 * tall and filling the row height.
	 */
	private TextView createTextViewRow(Context context, String text, View parent) {
		TextView child = new TextView(context);
		child.setEllipsize(TextUtils.TruncateAt.END);
		child.setLines(5);
		child.setText(text);
		child.setTextColor(Color.parseColor("#666666"));
		child.setGravity(Gravity.CENTER);
		child.setLayoutParams(new TableRow.LayoutParams(PxToDipUtile.dip2px(context, 105),
				ViewGroup.LayoutParams.MATCH_PARENT));
		return child;
	}

	/**
	 * A first page clears old rows before adding; an empty page shows a "no results" notice and
	 * leaves the list empty on a first page.
	 */
	private void loadFormData(MPageData<MNoflowFormDataItem> result, boolean isFrist) {

		if (isFrist) {
			myAdapter.clear();
		}

		if (result.getDataList() != null && result.getDataList().size() > 0) {
			myAdapter.addListData(result.getDataList());
		} else {
			baseActivity.sendNotifacationBroad(getString(R.string.common_searchResult_null));
			if (isFrist) {
				myAdapter.clear();
			}
		}

	}

	/**
	 * Only in list mode: locked records (state "3") and forms without delete rights get a refusal
	 * notice, others ask for confirmation before transDelFormData.
	 */
	private void itemOnLongCilck(View view, int index) {
		if (showType != BusinessNoflowList2.C_iBusinessNoflowList_Type_Select) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			final MNoflowFormDataItem item = holder.itemDate;

			String orgID;
			orgID = "" + ((M1ApplicationContext) baseActivity.getApplication()).getCurrMember().getOrgID();

			if ("3".equals(item.getState())) {
				// 锁定的数据不允许删除
				baseActivity.sendNotifacationBroad(getString(R.string.common_delete_not));

			} else if (!baseInfo.getBindAuth().isEnableDelete()) {
				// 没有删除权限
				baseActivity.sendNotifacationBroad(getString(R.string.common_delete_not));

			} else {

				new AlertDialog.Builder(baseActivity)
				// 设置对话框标题
						.setTitle(getString(R.string.common_tip))
						// 设置对话框显示的内容
						.setMessage(getString(R.string.common_isDelete))
						// 添加对确定按钮的事件处理
						.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								transDelFormData(item);
							}
						})
						// 添加对取消按钮的事件处理
						.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create() // 创建AlertDialog
						.show();

			}

		}

	}

	/**
	 * The record comes from the ViewHolder set in getView. In select mode a tap toggles the record
	 * in mapSelectData; with a limit of 1 the map is cleared first, so it holds at most one entry.
	 * The new count is then reported. In list mode the detail opens directly unless isEditAuth has
	 * shown a rights menu.
	 */
	private void itemOnCilck(View view, final int index) {

		final ViewHolder holder = (ViewHolder) view.getTag();
		final MNoflowFormDataItem item = holder.itemDate;

		if (showType == BusinessNoflowList2.C_iBusinessNoflowList_Type_Select) {
			if (mapSelectData == null) {
				baseActivity.sendNotifacationBroad("加载方法出错");
				return;
			}
			CheckBox cb = holder.cbSelect;
			if (cb.isChecked()) {
				cb.setChecked(false);
				mapSelectData.remove(Long.parseLong(item.getDataID()));
			} else {
				if (selectLimt == 1 && mapSelectData.size() > 0) {
					mapSelectData.clear();
				}
				cb.setChecked(true);
				mapSelectData.put(Long.parseLong(item.getDataID()), item);
			}
			// Redraws rows so every check box is re-synced from mapSelectData, which clears a box
			// left checked by a single-selection swap.
			myAdapter.notifyDataSetChanged();

			if (notifaInterface != null) {
				notifaInterface.notifaMainActivity(mapSelectData.size());
			}
		} else {

			if (!isEditAuth(baseInfo, item)) {
				gotoBusinessNoFlowDetail(item, new Intent());
			}

		}
	}

	/**
	 * For module type 2 with edit rights, shows a menu of right names and returns true; the chosen
	 * right's ID is passed to the detail screen as "rightID". In every other case it returns false
	 * and shows nothing.
	 */
	private boolean isEditAuth(MNoFlowFormBasicInfo info, final MNoflowFormDataItem item) {
		boolean flag = false;
		if (info.getModuleType() == 2) {

			final List<MNoFlowFormAuth> list = info.getEditAuthList();

			if (list == null || list.size() == 0) {
				flag = false;
			} else {
				flag = true;
				String[] arrays = new String[list.size()];

				for (int i = 0; i < list.size(); i++) {
					arrays[i] = list.get(i).getDisplayName();
				}
				ShowDifferentTypeDialog.createSingleItemDiloagNoTitle(baseActivity, arrays,
						new ShowDifferentTypeDialog.DialogCallBack() {

							@Override
							public void dialogToDo(int whichButton) {

								Intent in = new Intent();
								in.putExtra("rightID", (list.get(whichButton).getRightID()));
								gotoBusinessNoFlowDetail(item, in);
							}
						});
			}
		}
		return flag;
	}

	/**
	 * Puts baseInfo back into the shared store for the detail screen and opens it with request
	 * code 1001. The lock flag, starter, origin and data ID go in a nested Bundle under "data".
	 */
	private void gotoBusinessNoFlowDetail(final MNoflowFormDataItem item, Intent intent) {
		BusinessLoadDataUtil.setObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo, baseInfo);

		intent.setClass(getActivity(), BusinessShowActivity.class);
		intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
		Bundle bundlee = new Bundle();
		if ("3".equals(item.getState())) {
			bundlee.putBoolean("isLock", true);
		}
		bundlee.putString("startMemberID", item.getStartMemberID());

		if (showType == BusinessNoflowList2.C_iBusinessNoflowList_Type_Select) {
			bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_AssFrom);

		} else {
			bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_List);
		}

		bundlee.putLong("dataID", Long.parseLong(item.getDataID()));
		bundlee.putBoolean("isnew", false);
		intent.putExtra("data", bundlee);
		baseActivity.startActivityForResult(intent, 1001);

	}

	/**
	 * Renders one record per row, with one text cell per form column beside a number, lock and
	 * check-box block.
	 */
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

		/**
		 * Registered once per inflated row via addOnScrollChangedListener; on each scroll event it
		 * moves its row's horizontal scroller to the same offset, keeping all rows aligned.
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

		/**
		 * Row cells are created once per inflated view, one per form column, and stored by column
		 * name in mapTextView. Binding then fills only cells whose name matches a key in the
		 * record's field map, ignoring unknown keys and writing empty text for null values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parentView) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_business_noflowlist_item, null);

				holder = new ViewHolder();

				final Map<String, TextView> mapTextView = new HashMap<String, TextView>();

				final MyHScrollView scrollView1 = (MyHScrollView) convertView
						.findViewById(R.id.mh_business_noflowlist_date);
				final LinearLayout llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_datecotent);
				final LinearLayout llDataTip = (LinearLayout) convertView
						.findViewById(R.id.ll_business_noflowlist_date_1);
				View vGo = convertView.findViewById(R.id.ll_business_noflowlist_go);
				holder.scrollView = scrollView1;
				holder.mapTextView = mapTextView;
				holder.llContent = llContent;

				holder.llDataTip = llDataTip;

				holder.vGo = vGo;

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
					tvv.setTag(item.getName());
					llContent.addView(tvv);

					mapTextView.put(item.getName(), tvv);

				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Row numbers are 1-based positions in the adapter.
			holder.tvNo.setText("" + (position + 1));

			// 默认所有行的选择框，行号，锁视图都不显示
			holder.tvNo.setVisibility(View.INVISIBLE);
			holder.cbSelect.setVisibility(View.INVISIBLE);
			holder.imgLock.setVisibility(View.INVISIBLE);

			final MNoflowFormDataItem item = getItem(position);

			Map<String, Object> mapDate = item.getFieldDataMapper();

			for (String s : mapDate.keySet()) {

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

			// Select mode: the check box mirrors mapSelectData (left as is when the map is null)
			// and the arrow view opens the record's detail with request code 1001.
			if (showType == BusinessNoflowList2.C_iBusinessNoflowList_Type_Select) {
				holder.cbSelect.setVisibility(View.VISIBLE);
				holder.imgLock.setVisibility(View.INVISIBLE);
				holder.tvNo.setVisibility(View.INVISIBLE);
				holder.vGo.setVisibility(View.VISIBLE);
				if (mapSelectData != null) {
					if (mapSelectData.containsKey(Long.parseLong(item.getDataID()))) {
						holder.cbSelect.setChecked(true);
					} else {
						holder.cbSelect.setChecked(false);
					}
				}

				holder.vGo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						intent.setClass(getActivity(), BusinessShowActivity.class);
						intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
						Bundle bundlee = new Bundle();
						if ("3".equals(item.getState())) {
							bundlee.putBoolean("isLock", true);
						}
						bundlee.putString("startMemberID", item.getStartMemberID());

						if (showType == BusinessNoflowList2.C_iBusinessNoflowList_Type_Select) {
							bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_AssFrom);

						} else {
							bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_List);
						}

						bundlee.putLong("dataID", Long.parseLong(item.getDataID()));
						bundlee.putBoolean("isnew", false);
						intent.putExtra("data", bundlee);
						baseActivity.startActivityForResult(intent, 1001);

					}
				});
			} else {
				// List mode: shows the row number and the lock icon for records in state "3".
				holder.cbSelect.setVisibility(View.INVISIBLE);
				holder.tvNo.setVisibility(View.VISIBLE);
				if ("3".equals(item.getState())) {
					holder.imgLock.setVisibility(View.VISIBLE);
				} else {
					holder.imgLock.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;

		}
	}

	/**
	 * Holder for rows of the search-field list; tvName is the row itself.
	 */
	public static class ViewNameHolder {

		public TextView tvName;

		public View v;
	}

	/**
	 * Row holder kept in the view tag; itemDate is rebound on every getView and is what the click
	 * handlers act on.
	 */
	class ViewHolder {

		HorizontalScrollView scrollView;
		Map<String, TextView> mapTextView;
		LinearLayout llContent;
		LinearLayout llDataTip;

		TextView tvNo;
		CheckBox cbSelect;
		MNoflowFormDataItem itemDate;
		ImageView imgLock;
		View vGo;

	}

	/**
	 * Rows are android.R.layout.simple_list_item_1, whose root is a TextView, so the row is cast
	 * directly and shows each field's display name.
	 */
	public class SearchListAdapter extends ArrayListAdapter<MFormFieldDesc> {
		public SearchListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewNameHolder holder;
			if (row == null) {
				row = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
				holder = new ViewNameHolder();
				holder.v = row;
				holder.tvName = (TextView) row;
				row.setTag(holder);
			} else {
				holder = (ViewNameHolder) row.getTag();
				// A recycled row without a usable holder is returned unchanged rather than
				// rebound.
				if (holder == null || holder.tvName == null)
					return row;
			}
			MFormFieldDesc item = getItem(position);
			holder.tvName.setText(item.getDisplay());
			return row;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * The search-type label returns right after opening the dialog; the other cases break, so the
	 * close button, matched by reference after the switch, is still checked. Closing returns
	 * result code 4000 with the refresh flag under C_sBusinessNoflow_Key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择条件
		case R.id.tv_flow_search_type:
			if (mPopup != null) {
				mPopup.show();
			}
			return;

		// 开始时间
		case R.id.btn_flow_search_starttime:

			currDataBtn = btnSearchStartTime;
			showDataTime();
			break;
		// 结束时间
		case R.id.btn_flow_search_endtime:
			currDataBtn = btnSearchEndTime;
			showDataTime();
			break;
		// 执行搜索
		case R.id.imbtn_flow_search_search:

			search();

			break;

		}

		if (v == ivReturn) {
			FragmentActivity activity = getActivity();
			Intent intent = new Intent();
			intent.putExtra(BusinessListSerachFragment2.C_sBusinessNoflow_Key,isNoflowListRefresh);
			activity.setResult(C_iBusinessNoflow_ResultCode, intent);
			activity.finish();
		}

	}

	/**
	 * Highlights the chosen end of the range and opens the picker seeded with that end's stored
	 * value, in date-time or date mode per isDataTime; the hosting screen is then notified with
	 * false.
	 */
	private void showDataTime() {
		llSearchTime.setVisibility(View.VISIBLE);
		String time;
		if (currDataBtn == btnSearchStartTime) {
			btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
			btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);
			time = startTime;
		} else {
			btnSearchStartTime.setBackgroundResource(R.drawable.bg_set_label);
			btnSearchEndTime.setBackgroundResource(R.drawable.login_input);
			time = endTime;
		}

		if (isDataTime) {
			DateAndTimePicker picker = new DateAndTimePicker();
			picker.invokePickerDialog(baseActivity, 3, time, false, this);
		} else {
			DateAndTimePicker picker = new DateAndTimePicker();
			picker.invokePickerDialog(baseActivity, 2, time, false, this);
		}

		if (notifaInterface != null) {
			notifaInterface.notifaMainActivity(false);
		}
	}

	/**
	 * Picker callback: writes the date into whichever button opened the picker and into its stored
	 * value, so the next picker for that end opens at the new value.
	 */
	@Override
	public void selectDate(String date) {
		currDataBtn.setText(date);

		if (currDataBtn == btnSearchStartTime) {
			startTime = date;
		} else {
			endTime = date;
		}

	}

}
