/*
 * Hosts one ProjectFragment. The fragment is obtained through MultiVersionController.getViewInfo
 * and the inherited viewGenerator, keyed by the fragment's class name, then cast and placed into
 * fl_activity_content.
 */
package com.rentedex.saas.android.model.common.form.relatedform;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * 表单项目字段的选择页面：承载ProjectFragment，它从本页面的Intent读取projectID和projectName，并以结果码11返回name和value。
 */
public class RelatedFormActivity extends ActionBarBaseActivity {

	private ProjectFragment tFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(ProjectFragment.class.getName(), null);
		tFragment = (ProjectFragment) viewGenerator.getView(viewInfo);
		// replace removes whatever the frame already holds, including a fragment restored by
		// super.onCreate, so the frame ends up with exactly this instance.
		ftransaction.replace(R.id.fl_activity_content, tFragment);
		// commit() runs asynchronously, so the fragment is not yet attached when onCreate returns.
		ftransaction.commit();
	}
}
