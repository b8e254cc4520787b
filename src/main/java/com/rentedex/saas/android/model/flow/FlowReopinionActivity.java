/*
 * Shows a FlowReopinionFragment, made by the multi-version view generator, in the shared content
 * frame. The Bundle under the intent extra "data" becomes the fragment's arguments, and activity
 * results are handed to it after the base class has seen them.
 */
package com.rentedex.saas.android.model.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowReopinionFragment;

/**
 * 回复意见页面：承载FlowReopinionFragment，参数为Bundle类型的extra "data"，附件选择的结果转给Fragment。
 */
public class FlowReopinionActivity extends ActionBarBaseActivity {

	private FlowReopinionFragment tFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(FlowReopinionFragment.class.getName(), null);
		tFragment = (FlowReopinionFragment) viewGenerator.getView(viewInfo);
		// Arguments are set before the commit, while the fragment is not yet attached; a missing
		// "data" extra gives the fragment null arguments.
		tFragment.setArguments(getIntent().getBundleExtra("data"));
		ftransaction.replace(R.id.fl_activity_content, tFragment);
		ftransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is forwarded without filtering; the null check covers a result
		// delivered before onCreate has set the field.
		if (tFragment != null) {
			tFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
