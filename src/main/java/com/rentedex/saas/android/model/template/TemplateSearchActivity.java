/*
 * Hosts the template search fragment, obtained through the version controller, in the search
 * container, and closes itself whenever a refresh is requested.
 */
package com.rentedex.saas.android.model.template;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.template.fragment.TemplateSearchFragment;

/**
 * 模板搜索界面
 */
public class TemplateSearchActivity extends ActionBarBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_search);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(TemplateSearchFragment.class.getName(), null);
		TemplateSearchFragment searchFragment = (TemplateSearchFragment)viewGenerator.getView(viewInfo);
		ftransaction.replace(R.id.fl_template_search, searchFragment);
		ftransaction.commit();
	}
	
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		refreshPrePage(true);
		finish();
	}

}
