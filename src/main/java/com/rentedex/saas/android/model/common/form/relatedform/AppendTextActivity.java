/*
 * Hosts one AppendTextFragment. The fragment is obtained through
 * MultiVersionController.getViewInfo and the inherited viewGenerator, keyed by the fragment's
 * class name, then cast and placed into fl_activity_content.
 */
package com.rentedex.saas.android.model.common.form.relatedform;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * 表单追加文本页面：承载AppendTextFragment，它从本页面的Intent读取可追加字数"num"，并以结果码1011返回"content"。
 */
public class AppendTextActivity extends ActionBarBaseActivity {

	private AppendTextFragment tFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(AppendTextFragment.class.getName(), null);
		tFragment = (AppendTextFragment) viewGenerator.getView(viewInfo);
		// replace removes whatever the frame already holds, including a fragment restored by
		// super.onCreate, so the frame ends up with exactly this instance.
		ftransaction.replace(R.id.fl_activity_content, tFragment);
		// commit() runs asynchronously, so the fragment is not yet attached when onCreate returns.
		ftransaction.commit();
	}
}
