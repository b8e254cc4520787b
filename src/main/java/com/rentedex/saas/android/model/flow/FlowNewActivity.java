/*
 * Hosts the screen for creating a new flow, choosing what to show from the integer "type" extra
 * once in onCreate. For the standard, phone and voice types it builds a FlowNewStandardFragment
 * through MultiVersionController's view info and the inherited viewGenerator, places it in
 * R.id.fl_flow_new and keeps it in newFragment. For the template type it opens
 * TemplateListActivity and closes itself. The kept fragment is later asked about back presses and
 * receives every activity result, while a template-list result either closes the screen or
 * refreshes the previous page.
 */
package com.rentedex.saas.android.model.flow;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.flow.fragment.FlowNewStandardFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowNewTemplateFragment;
import com.rentedex.saas.android.model.template.TemplateListActivity;

public class FlowNewActivity extends ActionBarBaseActivity {

	/**
	 * Type codes the caller puts in the intent under C_sNewFlowType_type; the phone and voice
	 * codes also pick the "newType" argument the fragment receives.
	 */
	public final static int C_iNewFlowType_standardNew = 1;
	public final static int C_iNewFlowType_phoneNew = 2;
	public final static int C_iNewFlowType_voiceNew = 3; // 语音快速新建
	public final static int C_iNewFlowType_templateNew = 4; // 由模板新建
	public static final String C_sNewFlowType_type = "type";

	/**
	 * Begun once in onCreate and committed in at most one switch branch.
	 */
	private FragmentTransaction ftransaction;
	private FlowNewStandardFragment newFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogM.i("meun", "主页  onResume 自己   end");

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_flow_new"));

		ftransaction = this.getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(FlowNewStandardFragment.class.getName(), null);
		Bundle bunle = new Bundle();
		Intent intent = getIntent();
		// With no extra, or a type outside 1 to 4 (the read default is 0), nothing is added, so
		// newFragment stays null and the back key and result forwarding skip it.
		if (intent.hasExtra(C_sNewFlowType_type)) {
			int type = intent.getIntExtra(C_sNewFlowType_type, 0);
			switch (type) {

			case C_iNewFlowType_standardNew:
				// The standard type passes no arguments to the fragment.
				newFragment = (FlowNewStandardFragment) viewGenerator.getView(viewInfo);
				ftransaction.replace(R.id.fl_flow_new, newFragment);
				ftransaction.commit();
				break;
			case C_iNewFlowType_phoneNew:
				newFragment = (FlowNewStandardFragment) viewGenerator.getView(viewInfo);
				bunle.putInt("newType", C_iNewFlowType_phoneNew);
				newFragment.setArguments(bunle);
				ftransaction.replace(R.id.fl_flow_new, newFragment);
				ftransaction.commit();
				break;
			case C_iNewFlowType_voiceNew:
				newFragment = (FlowNewStandardFragment) viewGenerator.getView(viewInfo);
				// The voice type passes the literal 1 under "newType".
				bunle.putInt("newType", 1);
				newFragment.setArguments(bunle);
				ftransaction.replace(R.id.fl_flow_new, newFragment);
				ftransaction.commit();
				break;
			case C_iNewFlowType_templateNew:
				Intent it = new Intent(this, TemplateListActivity.class);
				startActivity(it);
				// Finishing right after the start means this empty host is not returned to when
				// the template list closes.
				this.finish();
				break;
			}
		}
	}

	@Override
	public void onRefresh(int from) {
		super.onRefresh(from);
		// Asks the previous page to refresh and then closes; onActivityResult reaches this with
		// -9.
		refreshPrePage(true);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogM.i("横竖屏切换");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {

		// The back key is swallowed only when the fragment's popExitConfirm returns true;
		// otherwise the base class handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && newFragment != null && newFragment.popExitConfirm()) {
			return true;
		}
		return super.m1OnKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == FlowNewTemplateFragment.C_iTemplateList_ResultCode) {
			// A result with "refresh" false finishes without refreshing. A result with "refresh"
			// true, or with null data, goes to onRefresh(-9), which refreshes the previous page
			// and also finishes.
			if (data != null && !data.getBooleanExtra("refresh", false)) {
				finish();
			} else
				onRefresh(-9);
		}

		// Forwarded for every result code, including the template one just handled, even if finish
		// was already called.
		if (newFragment != null) {
			newFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
