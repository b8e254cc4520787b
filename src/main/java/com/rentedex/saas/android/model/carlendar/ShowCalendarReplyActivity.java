/*
 * Shows ShowCalendarReplyFragment inside the shared activity_common layout by placing it in
 * fl_activity_content with one fragment transaction in onCreate.
 */
package com.rentedex.saas.android.model.carlendar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarReplyFragment;

/**
 * Hosts the replies of a calendar event. The fragment reads the event (extra "calStr") from this
 * intent.
 */
public class ShowCalendarReplyActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The fragment comes from viewGenerator through the ViewInfo that MultiVersionController
		// returns for its class name, not from a constructor, and the cast needs that view to be a
		// ShowCalendarReplyFragment.
		ViewInfo vi = MultiVersionController.getViewInfo(ShowCalendarReplyFragment.class.getName(), null);
		ShowCalendarReplyFragment replyFragment = (ShowCalendarReplyFragment) viewGenerator.getView(vi);
		// replace removes whatever fragment fl_activity_content held before adding this one.
		ftransaction.replace(R.id.fl_activity_content, replyFragment);
		ftransaction.commit();
	}
}
