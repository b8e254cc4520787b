package com.rentedex.saas.android.model.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.main.fragment.RentedexTodoSearchFragment;

public class RentedexTodoSearchActivity extends ActionBarBaseActivity{
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_search);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(RentedexTodoSearchFragment.class.getName(), null);
		// The cast requires viewGenerator to return that fragment type for this ViewInfo; replace
		// is committed without a back-stack entry.
		RentedexTodoSearchFragment ll = (RentedexTodoSearchFragment) viewGenerator.getView(vi);
		ftransaction.replace(R.id.fl_flow_search, ll);
		ftransaction.commit();
	}
}
