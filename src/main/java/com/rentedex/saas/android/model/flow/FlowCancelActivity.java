/*
 * Hosts the cancel-flow fragment: it passes the intent's "data" bundle through unchanged as the
 * fragment's arguments and places the fragment in the common content container, or finishes at
 * once when there is no intent.
 */
package com.rentedex.saas.android.model.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowCancelFragment;

public class FlowCancelActivity extends ActionBarBaseActivity{

	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			Intent intent = getIntent();
		if(intent != null){
			// May be null when the extra is absent; setArguments receives it as is.
			bundle =  intent.getBundleExtra("data");
			setContentView(R.layout.activity_common);
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction(); 
			ViewInfo viewInfo;
			viewInfo = MultiVersionController.getViewInfo(FlowCancelFragment.class.getName(), null);
			// The concrete fragment comes from the MultiVersionController lookup; the cast assumes
			// it is a FlowCancelFragment.
			FlowCancelFragment cancelFragment = (FlowCancelFragment) viewGenerator.getView(viewInfo);
			cancelFragment.setArguments(bundle);
			ftransaction.replace(R.id.fl_activity_content, cancelFragment);
			ftransaction.commit();
		}else{
			finish();
		}
	}
}
