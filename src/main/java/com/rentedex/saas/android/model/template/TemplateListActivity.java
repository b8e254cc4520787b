/*
 * Hosts a stack of template-list fragments. onCreate puts the first one in the container, and each
 * Bundle passed to notifaMainActivity adds another on the back stack with that Bundle as its
 * arguments. Back with an empty back stack finishes with the template-list result code. Results
 * from other screens either close this one or go to the fragment on top.
 */
package com.rentedex.saas.android.model.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.flow.fragment.FlowNewTemplateFragment;

import java.util.Stack;

/**
 * 模板列表界面
 */
public class TemplateListActivity extends ActionBarBaseActivity implements
		BaseNotifaMainActivityInterface {
	/**
	 * Points at the most recently created or looked-up fragment, not necessarily the first one.
	 */
	private FlowNewTemplateFragment templateFragment; 
	/**
	 * Static, so every instance shares it, and it is kept until some instance is destroyed, which
	 * empties it.
	 */
	public static Stack<String> nameStack = new Stack<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_list);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(FlowNewTemplateFragment.class.getName(), null);
		templateFragment = (FlowNewTemplateFragment)viewGenerator.getView(viewInfo);
		templateFragment.setNotifaInterfacer(this);
		ftransaction.replace(R.id.fl_template_fragment, templateFragment);
		ftransaction.commit();
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// Anything other than a Bundle is ignored.
		if (notifa instanceof Bundle) {
			Bundle bundle = (Bundle) notifa;
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(FlowNewTemplateFragment.class.getName(), null);
			templateFragment = (FlowNewTemplateFragment)viewGenerator.getView(viewInfo);
			templateFragment.setNotifaInterfacer(this);
			templateFragment.setArguments(bundle);
			// Added over the current fragment rather than replacing it, and put on the back stack
			// so Back returns to the previous level.
			ftransaction.add(R.id.fl_template_fragment, templateFragment);
			ftransaction.addToBackStack(null);
			ftransaction.commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -9 refreshes the previous page and closes. 1000 is forwarded only to the currently
		// visible fragment.
		if (resultCode == C_iBaseActivity_ColseActivity_Code_Refresh) {
			refreshPrePage(true);
			finish();
		} else if (resultCode == TemplateShowActivity.C_iTemplate_ShowResultCode) {
			// findFragmentById returns the fragment most recently added to the container, which is
			// the visible level.
			templateFragment = (FlowNewTemplateFragment) getSupportFragmentManager().findFragmentById(R.id.fl_template_fragment);
			templateFragment.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count == 0) {
				setResult(FlowNewTemplateFragment.C_iTemplateList_ResultCode);
				finish();
			}
		}
		// super still runs in every case, including after finish.
		return super.m1OnKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		nameStack.clear();
	}
}
