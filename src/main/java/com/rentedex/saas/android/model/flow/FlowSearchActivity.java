/*
 * Runs one of two search screens, chosen by the "searchType" extra. Type 1 (also the default)
 * shows activity_flow_search with a FlowSerrchFragment. Any other value shows the
 * associated-document picker: it adds a FlowSearchForAssDocFragment, gives it the selection map
 * from AssDocumentUtils and registers this activity as its notifier. That fragment then calls
 * notifaMainActivity to update the submit label's count, enabled state and visibility. Pressing
 * submit returns result code 5005. Whichever fragment is built is stored in searchFragment, which
 * onRefresh uses.
 */
package com.rentedex.saas.android.model.flow;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.fragment.SearchFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowSearchForAssDocFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowSerrchFragment;

import java.util.Map;

public class FlowSearchActivity extends ActionBarBaseActivity implements View.OnClickListener, BaseNotifaMainActivityInterface {
	public static final String C_sFlowSearchActivity_Type = "searchType";

	public static final int C_iFlowSearchActivity_Type_Comm = 1;
	public static final int C_iFlowSearchActivity_Type_Ass = 2;
	/**
	 * Sent back through setResult when submit is tapped, with no data intent.
	 */
	public static final int C_iFlowSearchActivity_ResultCode = 5005;
	private FlowSerrchFragment searchFragment = null;
	private int searchType = C_iFlowSearchActivity_Type_Comm;
	/**
	 * Loaded from AssDocumentUtils in picker mode and handed to the fragment; it stays null in
	 * common mode.
	 */
	private Map<Long, MCollaborationListItem> selectMap = null;
	/**
	 * Assigned only in picker mode, where notifaMainActivity, the only other code that touches it,
	 * is registered.
	 */
	private TextView tvSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the value 1 selects common mode; 2 and any other value take the picker branch.
		searchType = getIntent().getIntExtra(C_sFlowSearchActivity_Type, C_iFlowSearchActivity_Type_Comm);
		if (searchType == C_iFlowSearchActivity_Type_Comm) {
			setContentView(R.layout.activity_flow_search);
			// Defaults to 3 when the caller gives no flow state.
			int flowstate = getIntent().getIntExtra(SearchFragment.C_sFlowSearch_FlowState, 3);

			// The key is read as spelled. Value 2 reuses the caller's "data" bundle as the
			// fragment arguments, so its keys pass through, and the flow state is then written
			// into that same bundle.
			int modeType = getIntent().getIntExtra("modleType", 1);

			FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
			ViewInfo vi = MultiVersionController.getViewInfo(FlowSerrchFragment.class.getName(), null);
			this.searchFragment = (FlowSerrchFragment) viewGenerator.getView(vi);
			Bundle args = new Bundle();
			if (modeType == 2) {
				args = getIntent().getBundleExtra("data");
			}

			args.putInt(SearchFragment.C_sFlowSearch_FlowState, flowstate);
			this.searchFragment.setArguments(args);

			ftransaction.replace(R.id.fl_flow_search, searchFragment);
			ftransaction.commit();
		} else {
			setContentView(R.layout.activity_common_assdocument);
			// ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			tvSubmit = (TextView) findViewById(R.id.tv_assdoc_submit);
			tvSubmit.setOnClickListener(this);
			
			// Defaults to -1 here, not 3 as in common mode.
			int stata = getIntent().getIntExtra(SearchFragment.C_sFlowSearch_FlowState, -1);
			selectMap = AssDocumentUtils.getAssFlowIistMap(this);
			// Hidden whatever the count is; it only appears when the fragment sends Boolean true.
			tvSubmit.setVisibility(View.GONE);
			// With a count of 0 the label keeps its layout text and is disabled; with a count of 3
			// it shows 3 in parentheses and is enabled.
			if(AssDocumentUtils.getAssDocuCount()<1)
			{
				tvSubmit.setEnabled(false);
			}
			else {
				tvSubmit.setText("确定(" + AssDocumentUtils.getAssDocuCount() + ")");
				tvSubmit.setEnabled(true);
			}
			FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
			ViewInfo vi = MultiVersionController.getViewInfo(FlowSearchForAssDocFragment.class.getName(), null);
			FlowSearchForAssDocFragment lt = (FlowSearchForAssDocFragment) viewGenerator.getView(vi);

			Bundle args = new Bundle();
			args.putInt(SearchFragment.C_sFlowSearch_FlowState, stata);
			lt.setArguments(args);
			lt.setNotifaInterfacer(this);
			lt.setSelectMap(selectMap);
			// Added into the picker layout's content container rather than replacing an existing
			// fragment.
			ftransaction.add(R.id.fl_activity_content, lt);
			ftransaction.commit();
			// This assignment compiles only because FlowSearchForAssDocFragment is a
			// FlowSerrchFragment, so onRefresh works in both modes.
			this.searchFragment = lt;
		}

	}

	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		if (searchFragment != null) {
			// The previous page is refreshed only when a fragment exists.
			searchFragment.resultRefesh(requestCode);
			refreshPrePage(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_assdoc_submit) {
			setResult(C_iFlowSearchActivity_ResultCode);
			finish();
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// The Integer value itself is not used: the count is read again from AssDocumentUtils, so
		// 0 gives a disabled label showing 0, and any higher count enables it.
		if (notifa instanceof Integer) {

			int count = AssDocumentUtils.getAssDocuCount();
			tvSubmit.setText("确定(" + count + ")");
			if (count == 0) {
				tvSubmit.setEnabled(false);
			} else {
				tvSubmit.setEnabled(true);
			}
		}
		else if (notifa instanceof Boolean) {
			// A Boolean shows or hides the submit label, and other object types are ignored.
			Boolean b = (Boolean) notifa;
			if(b)
			{
				tvSubmit.setVisibility(View.VISIBLE);
			}
			else {
				tvSubmit.setVisibility(View.GONE);
			}
		}
	}


}
