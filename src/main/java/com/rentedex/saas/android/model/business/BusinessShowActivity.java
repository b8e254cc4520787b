/*
 * Shows one of six business list or detail fragments in the common container, chosen by the
 * integer extra under "typeKey", with the general list as the default when the extra is missing.
 * Each fragment is built through MultiVersionController and viewGenerator, and all but the general
 * list receive the intent's "data" bundle as arguments. Refresh calls and activity results are
 * relayed to the fragment held in tFragment. The shortcuts fragment reports back through
 * notifaMainActivity, which turns its cancel or confirm code into this activity's result and
 * closes it.
 */
package com.rentedex.saas.android.model.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.business.fragment.BusinessListFragment;
import com.rentedex.saas.android.model.business.fragment.BusinessListSecondFragment;
import com.rentedex.saas.android.model.business.fragment.BusinessNoflowList2;
import com.rentedex.saas.android.model.business.fragment.ShowBusinessNoflowDetail;
import com.rentedex.saas.android.model.common.menu.fragment.BusinessSListFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowListFragment;

public class BusinessShowActivity extends ActionBarBaseActivity
		implements BaseNotifaMainActivityInterface {

	public static final String C_iBusinessShow_TypeKey = "typeKey";

	/**
	 * Values for the typeKey extra; any other value leaves the container empty.
	 */
	public static final int C_iBusinessShow_Type_GBList = 1;
	public static final int C_iBusinessShow_Type_FlowList = 2;
	public static final int C_iBusinessShow_Type_UnFlowList = 3;
	public static final int C_iBusinessShow_Type_EditeUnFlowList = 4;
	public static final int C_iBusinessShow_Type_Archive = 5;
	public static final int C_iBusinessShow_Type_GBShortcuts = 6;

	/**
	 * Negative codes that a fragment passes to notifaMainActivity; this activity then returns them
	 * to its caller as the result code.
	 */
	public static final int C_iBusinessShow_Result_Cancel = -20000;
	public static final int C_iBusinessShow_Result_Sure = -20001;

	private int bGType = 1;
	private BaseFragment tFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);

		// 获取Fragment类型
		bGType = getIntent().getIntExtra(C_iBusinessShow_TypeKey, C_iBusinessShow_Type_GBList);
		// The general list is the only branch that passes no arguments to its fragment.
		if(bGType == C_iBusinessShow_Type_GBList) {
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
					BusinessListFragment.class.getName(), null);
			tFragment = (BusinessListFragment) viewGenerator.getView(viewInfo);
			
			ftransaction.replace(R.id.fl_activity_content, tFragment);
			// 提交
			ftransaction.commit();
		}else if(bGType == C_iBusinessShow_Type_FlowList){
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
				FlowListFragment.class.getName(), null);
			tFragment = (FlowListFragment) viewGenerator.getView(viewInfo);
			tFragment.setArguments(this.getIntent().getBundleExtra("data"));
			ftransaction.replace(R.id.fl_activity_content, tFragment);
			// 提交
			ftransaction.commit();
		}else if(bGType == C_iBusinessShow_Type_UnFlowList){
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
					BusinessNoflowList2.class.getName(), null);
			tFragment = (BusinessNoflowList2) viewGenerator.getView(viewInfo);
			tFragment.setArguments(this.getIntent().getBundleExtra("data"));
			ftransaction.replace(R.id.fl_activity_content, tFragment);
			// 提交
			ftransaction.commit();
		}else if(bGType == C_iBusinessShow_Type_EditeUnFlowList){
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
					ShowBusinessNoflowDetail.class.getName(), null);
			tFragment = (ShowBusinessNoflowDetail) viewGenerator.getView(viewInfo);
			tFragment.setArguments(this.getIntent().getBundleExtra("data"));
			ftransaction.replace(R.id.fl_activity_content, tFragment);
			// 提交
			ftransaction.commit();
		}else if(bGType == C_iBusinessShow_Type_Archive){
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
					BusinessListSecondFragment.class.getName(), null);
			tFragment = (BusinessListSecondFragment) viewGenerator
					.getView(viewInfo);
			tFragment.setArguments(this.getIntent().getBundleExtra("data"));
			ftransaction.replace(R.id.fl_activity_content, tFragment);
			// 提交
			ftransaction.commit();
		}else if(bGType == C_iBusinessShow_Type_GBShortcuts){
			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
					BusinessSListFragment.class.getName(), null);
			// Held in a local rather than in tFragment, so onRefresh and onActivityResult are not
			// relayed to it; it talks back through setNotifaInterfacer instead.
			BusinessSListFragment bgShortcuts = (BusinessSListFragment) viewGenerator
					.getView(viewInfo);
			bgShortcuts.setArguments(this.getIntent().getBundleExtra("data"));
			bgShortcuts.setNotifaInterfacer(this);
			ftransaction.replace(R.id.fl_activity_content, bgShortcuts);
			// 提交
			ftransaction.commit();
		}
	}
	
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		// tFragment is null for the shortcuts type and for an unknown type, so nothing is relayed
		// in those cases.
		if (tFragment != null) {
			tFragment.resultRefesh(requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tFragment != null) {
			tFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// Only an Integer equal to one of the two result codes has an effect; anything else,
		// including null, is ignored and the activity stays open.
		if(notifa!=null&&notifa instanceof Integer){
			int result=(Integer) notifa;
			if(result==C_iBusinessShow_Result_Cancel){
				this.setResult(C_iBusinessShow_Result_Cancel);
				finish();
			}else if(result==C_iBusinessShow_Result_Sure){
				this.setResult(C_iBusinessShow_Result_Sure);
				finish();
			}
		}
		
	}
}
