/*
 * Shows the screen for commenting on a meeting reply. onCreate builds the fragment through
 * viewGenerator, gives it the intent's data bundle as its arguments, and commits it into the
 * common content frame, keeping a reference to it. onActivityResult then passes every result
 * received by the activity on to that fragment.
 */
package com.rentedex.saas.android.model.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.meeting.fragment.MeetingReopinionFragment;

/**
 * Hosts the comment on a meeting reply. The "data" bundle of the intent (meetingId, replyId,
 * replyUserId, from and the proxy fields) becomes the fragment's arguments; the fragment answers
 * with result 10005.
 */
public class MeetingReopinionActivity extends ActionBarBaseActivity {

	private MeetingReopinionFragment reopinionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(MeetingReopinionFragment.class.getName(), null);
		reopinionFragment = (MeetingReopinionFragment) viewGenerator.getView(vi);
		// Arguments are set before the transaction commits, so the fragment can read them when it
		// is created. A missing data extra gives null arguments.
		reopinionFragment.setArguments(getIntent().getBundleExtra("data"));
		ftransaction.replace(R.id.fl_activity_content, reopinionFragment);
		ftransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reference is null until onCreate has run, so early results go only to the parent
		// class.
		if (reopinionFragment != null) {
			reopinionFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
