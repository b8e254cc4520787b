/*
 * Lets the user browse DEE rows and, in exchange mode, pick one to send back to the calling form.
 * onCreate reads the intent and configures the bar and the list fragment. onStart begins a chain
 * of asynchronous DeeBiz calls, each started from the previous call's success callback and each
 * feeding the list fragment. The list and search fragments report back through notifaMainActivity,
 * which holds the chosen row that search and the confirm button later read. The search page sits
 * on the back stack above the list, and the return button honours that stack.
 */
package com.rentedex.saas.android.model.dee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.dee.DeeBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DeeExchangeControl;
import com.rentedex.saas.android.model.dee.fragment.DeeListFragment;
import com.rentedex.saas.android.model.dee.fragment.DeeListSearchFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * DEE数据的查询（type 1，只读）与交换（type 2，单选）页面。
 * Intent参数：type、deeFormFieldName、deeFromID、contentDataId、rightId、recordId。
 * 先取表头字段（getMDeeDataFieldList），再取可见数据的主键（getMDeeMasterIds）交给列表；
 * 交换时确定按钮取选中数据对应的表单数据（getMDeeFormData），以结果码1021和"deeValue"返回表单。
 */
public class SelectDeeDataActivity extends ActionBarBaseActivity implements View.OnClickListener,
		BaseNotifaMainActivityInterface {

	/**
	 * Only C_iDeeType_Exchange changes behaviour here, by adding the confirm button; any type
	 * value is otherwise handed to the fragments unchanged.
	 */
	public static final int C_iDeeType_Query = 1;
	public static final int C_iDeeType_Exchange = 2;

	private int type;
	private String deeFormFieldName;
	private String deeFormID;
	private String contentDataId;
	private String rightId;
	private String recordId;

	private DeeListFragment listFragment;
	private MList<MDeeDataField> fieldList;
	private String masterIds;
	private MDeeData selectData;
	private boolean isLoaded = false;

	private ImageView ivReturn;
	private View ivSearch;
	private Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		Intent intent = getIntent();
		// A missing type falls back to query mode, so no confirm button is added.
		type = intent.getIntExtra("type", C_iDeeType_Query);
		deeFormFieldName = intent.getStringExtra("deeFormFieldName");
		// The extra key is "deeFromID", not the field's name; callers must put the form id under
		// that exact key.
		deeFormID = intent.getStringExtra("deeFromID");
		contentDataId = intent.getStringExtra("contentDataId");
		rightId = intent.getStringExtra("rightId");
		recordId = intent.getStringExtra("recordId");

		m1Bar.cleanAllView();
		ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(this);
		ivSearch = m1Bar.getRightBarButton();
		ivSearch.setBackgroundResource(R.drawable.btn_search_selector);
		ivSearch.setOnClickListener(this);
		// In query mode btnSure stays null, so the btnSure branch in onClick can never match a
		// clicked view.
		if (type == C_iDeeType_Exchange) {
			btnSure = m1Bar.addRightButton(getString(R.string.common_sure));
			btnSure.setOnClickListener(this);
		}

		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(DeeListFragment.class.getName(), null);
		listFragment = (DeeListFragment) viewGenerator.getView(viewInfo);
		// Every setter runs before commit, so the fragment has its ids when it builds its view;
		// the rows come later, from the load started in onStart.
		listFragment.setReadType(type);
		listFragment.setDeeFormID(deeFormID);
		listFragment.setDeeFormFieldName(deeFormFieldName);
		listFragment.setNotifaInterfacer(this);
		ftransaction.replace(R.id.fl_activity_content, listFragment);
		ftransaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list's adapter exists only after its view is built, which has happened once the
		// activity has started; the data is loaded from then on, once.
		if (!isLoaded) {
			isLoaded = true;
			getDeeDataFieldList();
		}
	}

	/**
	 * A new map is built on each call, so sendSelectData can add masterId without changing the
	 * parameters of any other request; intent values that were missing go in as null.
	 */
	private Map<String, Object> formParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formID", deeFormID);
		params.put("formFieldName", deeFormFieldName);
		params.put("contentDataId", contentDataId);
		params.put("rightId", rightId);
		params.put("recordId", recordId);
		return params;
	}

	/**
	 * First step of the load: a non-null header list is kept for the search page, handed to the
	 * list, and only then are the master ids requested. A null result stops the chain with a
	 * notice and leaves fieldList null, so search refuses to open.
	 */
	private void getDeeDataFieldList() {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(DeeBiz.class,
				"getMDeeDataFieldList", null);
		execute_asy(methodInfo, new Object[] { formParams(), this },
				new BizExecuteListener<MList<MDeeDataField>>(this) {
					@Override
					public void sucess(MList<MDeeDataField> result) {
						if (result == null) {
							sendNotifacationBroad("表头信息为空");
							return;
						}
						fieldList = result;
						listFragment.initFromHanderData(result);
						getDeeMasterIds();
					}
				});
	}

	private void getDeeMasterIds() {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(DeeBiz.class,
				"getMDeeMasterIds", null);
		execute_asy(methodInfo, new Object[] { formParams(), this },
				new BizExecuteListener<MString>(this) {
					@Override
					public void sucess(MString result) {
						// A null result is passed on as an empty string rather than null.
						masterIds = result == null ? "" : result.getValue();
						listFragment.setMasterIDs(masterIds, deeFormID, deeFormFieldName,
								contentDataId, recordId);
					}
				});
	}

	private void showSearch() {
		// Search opens only once a non-empty header list has loaded; before that, or with an empty
		// list, only the notice is shown.
		if (fieldList == null || fieldList.getValue() == null || fieldList.getValue().isEmpty()) {
			sendNotifacationBroad("表头信息为空");
			return;
		}
		ViewInfo viewInfo = MultiVersionController.getViewInfo(DeeListSearchFragment.class.getName(), null);
		DeeListSearchFragment searchFragment = (DeeListSearchFragment) viewGenerator.getView(viewInfo);
		searchFragment.setMasterIDs(masterIds, deeFormID, deeFormFieldName, contentDataId, recordId);
		searchFragment.setReadType(type);
		searchFragment.setDeeFormID(deeFormID);
		searchFragment.setDeeFormFieldName(deeFormFieldName);
		searchFragment.setDeeDataField(fieldList);
		// Passes the row chosen so far, which is null until the user has picked one.
		searchFragment.setCurrSelectDate(selectData);
		searchFragment.setNotifaInterfacer(this);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// Adding rather than replacing keeps the list fragment alive underneath, and the
		// back-stack entry lets the return button close the search page instead of the activity.
		ftransaction.add(R.id.fl_activity_content, searchFragment);
		ftransaction.addToBackStack(null);
		ftransaction.commit();
	}

	private void sendSelectData() {
		if (selectData == null) {
			sendNotifacationBroad("请选择数据");
			return;
		}
		Map<String, Object> params = formParams();
		// The row id is sent as text; on success the result's value, or null, goes back under the
		// exchange key with the exchange result code, and the activity finishes.
		params.put("masterId", selectData.getDataID() + "");
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(DeeBiz.class,
				"getMDeeFormData", null);
		execute_asy(methodInfo, new Object[] { params, this }, new BizExecuteListener<MString>(this) {
			@Override
			public void sucess(MString result) {
				Intent intent = new Intent();
				intent.putExtra(DeeExchangeControl.C_sDeeExchangeContent_key,
						result == null ? null : result.getValue());
				setResult(DeeExchangeControl.C_iActivity_Result, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ivReturn) {
			// With the search page open, return closes it first; the activity finishes only when
			// the back stack is empty.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
		} else if (v == ivSearch) {
			showSearch();
		} else if (v == btnSure) {
			sendSelectData();
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		if (notifa instanceof MDeeData) {
			// A row chosen in the list or in the search results.
			selectData = (MDeeData) notifa;
		} else if (notifa instanceof Boolean) {
			// The search fragment is showing: its own search bar replaces the search button.
			ivSearch.setVisibility(((Boolean) notifa) ? View.VISIBLE : View.GONE);
		} else if ("refresh".equals(notifa)) {
			// The search fragment has closed: the list shows the choice made there.
			ivSearch.setVisibility(View.VISIBLE);
			listFragment.refeshListView(selectData);
		}
	}
}
