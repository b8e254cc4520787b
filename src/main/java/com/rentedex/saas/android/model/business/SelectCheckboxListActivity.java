/*
 * Lets the user pick MEnumDesc entries, passed in as JSON, from a list of rows with checkboxes and
 * returns the picks as JSON. The caller supplies the title, the list under "OrgData" and an
 * optional limit under "limtCount". The adapter's row click handler keeps selectData in step with
 * the taps and redraws the rows, and the confirm button serialises selectData into the result. A
 * limit of 1 makes the list behave as a single choice.
 */
package com.rentedex.saas.android.model.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.form.vo.MEnumDesc;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.view.contact.UnableCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SelectCheckboxListActivity extends ActionBarBaseActivity implements
		View.OnClickListener {
	/**
	 * Result code set on success; the JSON of the selected items travels under the "data" extra.
	 */
	public static final int C_iSelectCheckboxListActivity_ResultKey_Code = 2131;
	public static final String C_sSelectCheckboxListActivity_RequestKey_Title = "title";
	public static final String C_sSelectCheckboxListActivity_RequestKey_OrgData = "OrgData";
	public static final String C_sSelectCheckboxListActivity_RequestKey_LimtCount = "limtCount";
	public static final String C_sSelectCheckboxListActivity_ResultKey_Data = "data";

	private ListView listView;
	private ImageView imgReturn;
	private Button btnOK;

	private TArrayListAdapter<MEnumDesc> permissAdapter;

	private List<MEnumDesc> orgList = null;

	/**
	 * Stays null until the first row tap; membership goes through MEnumDesc's equals via contains
	 * and remove.
	 */
	private List<MEnumDesc> selectData = null;
	/**
	 * The default of 1 applies when the extra is absent.
	 */
	private int limtSelect = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hander_rp_permiss);
		// The reused layout carries two views this screen does not use, so they are hidden.
		this.findViewById(R.id.tv_re_permiss_from).setVisibility(View.GONE);
		this.findViewById(R.id.rl_re_permiss_select).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_hander_node_permiss);
		initM1Bar();
		initData();
	}

	private void initM1Bar() {
		String title = getIntent().getStringExtra(
				C_sSelectCheckboxListActivity_RequestKey_Title);
		m1Bar.setHeadTextViewContent(title);
		m1Bar.showNavigation(false);
		imgReturn = m1Bar
				.addLaftIconButton(R.drawable.ic_banner_return);
		btnOK = m1Bar.addRightButton(getString(R.string.common_sure));
		
		imgReturn.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String s = getIntent().getStringExtra(
				C_sSelectCheckboxListActivity_RequestKey_OrgData);
		limtSelect = getIntent().getIntExtra(C_sSelectCheckboxListActivity_RequestKey_LimtCount, 1);
		try {
			orgList = JSONUtil.parseJSONString(s,
					new TypeReference<List<MEnumDesc>>() {
					});
		} catch (M1Exception e) {
			// On a parse failure the method returns before the adapter is attached, so the list
			// stays empty.
			sendNotifacationBroad("解析数据出错");
			return;
		}
		

		// adapter适配器
		permissAdapter = new TArrayListAdapter<MEnumDesc>(this);
		permissAdapter.setLayout(R.layout.view_hander_node_rp_peritem);
		permissAdapter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MEnumDesc>() {

					@Override
					public void OnDrawViewEx(Context aContext,
							final MEnumDesc templateItem, ViewGropMap view,
							int aIndex) {
						TextView tv = (TextView) view
								.getView(R.id.tv_handernode_rp_name);
						tv.setText(templateItem.getName());
						UnableCheckBox cbSelect = (UnableCheckBox) view
								.getView(R.id.cb_handernode_rp_isuse);
						// The checked state is worked out again from selectData on every draw,
						// because rows are redrawn by notifyDataSetChanged after each change.
						if (selectData != null && selectData.contains(templateItem)) {
							cbSelect.setChecked(true);
						} else {
							cbSelect.setChecked(false);
						}
						view.getView(R.id.ll_handernode_item).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (selectData == null) {
											selectData = new ArrayList<MEnumDesc>();
										}
										// Single choice: tapping any row, even the one already
										// selected, leaves exactly that row selected.
										if (limtSelect == 1) {
											selectData.clear();
											selectData.add(templateItem);
											permissAdapter.notifyDataSetChanged();
										} else {
											if (selectData.contains(templateItem)) {
												selectData.remove(templateItem);
											} else {
												// No item is added once the size reaches the limit:
												// with a limit of 3 and three items selected, a
												// fourth tap shows the message and changes nothing,
												// while tapping a selected row still removes it. A
												// limit of 0 or below blocks every add.
												if (limtSelect <= selectData.size()) {
													sendNotifacationBroad(getString(R.string.common_selectcount, limtSelect));
													return;
												}
												selectData.add(templateItem);
											}
											permissAdapter.notifyDataSetChanged();
										}
									}
								});
					}
				});
		listView.setAdapter(permissAdapter);
		// 加载数据
		permissAdapter.addListData(orgList);
	}

	/**
	 * 点击效果
	 */
	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			setResult();
		} else if (v == imgReturn) {
			finish();
		}
	}

	private void setResult() {
		if (selectData == null || selectData.size() == 0) {
			finish();
		}
		String data;
		try {
			data = JSONUtil.writeEntityToJSONString(selectData);
		} catch (M1Exception e) {
			sendNotifacationBroad("转化选择结果出错");
			return;
		}
		Intent inten = new Intent();
		inten.putExtra(C_sSelectCheckboxListActivity_ResultKey_Data, data);
		// Hands back the JSON under the data key with the custom result code rather than
		// RESULT_OK.
		setResult(C_iSelectCheckboxListActivity_ResultKey_Code, inten);
		finish();

	}

}
