package com.rentedex.saas.android.model.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplyComment;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.meeting.fragment.MeetingReopinionFragment;
import com.rentedex.saas.android.model.meeting.fragment.MeetingReplyFragment;
import com.rentedex.saas.android.model.meeting.fragment.MeetingShowFragment;
import com.rentedex.saas.android.model.meeting.view.MeetingProcessBarView;

/**
 * Shows meeting details. The detail object arrives later through notifaMainActivity, which then
 * builds the reply bar and the summary button.
 */
public class MeetingShowActivity extends ActionBarBaseActivity implements
		BaseNotifaMainActivityInterface, View.OnClickListener {
	private MeetingShowFragment meetingShowFragment;

	private MeetingProcessBarView handleView;
	private LinearLayout llHanderBar;
	private MMeetingDetail meetingDetail;
	private Button btnSummary;

	private M1ActionBar actionBar;
	
	/**
	 * Source of the meeting from the "from" extra, defaulting to 1. Only 1, 7 and 14 allow the
	 * reply bar.
	 */
	private int meetingFrom = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_show);
		llHanderBar = (LinearLayout) findViewById(R.id.ll_flow_hander_bar);
		FragmentTransaction ftransaction = getSupportFragmentManager()
				.beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(
				MeetingShowFragment.class.getName(), null);
		meetingShowFragment = (MeetingShowFragment) viewGenerator.getView(vi);
		meetingShowFragment.setNotifaInterfacer(this);
		ftransaction.add(R.id.ll_flow_show, meetingShowFragment);
		ftransaction.commit();
		actionBar = this.getM1Bar();
		actionBar.setHeadTextViewContent(getString(R.string.conference_detail));
		
		Intent intent = this.getIntent();
		if(intent.hasExtra("from")) {
			meetingFrom = intent.getIntExtra("from", 1);
		}
		// handleView is created before any detail arrives. It joins the layout only in
		// setActionBar.
		handleView = new MeetingProcessBarView(MeetingShowActivity.this);
		handleView.setMeetingSource(meetingFrom);
		meetingShowFragment.setHandlerView(handleView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10005 returns a reply comment as JSON under "data". A missing extra closes this screen,
		// and -1000 closes it too.
		if (resultCode == MeetingReopinionFragment.C_iMeeetingReopinionFragment_RequestCode) {
			if (data==null || !data.hasExtra("data")) {
				finish();
				return;
			}
			String dataStr = data.getStringExtra("data");
			try {
				MMeetingReplyComment meetingCommentData = JSONUtil
						.parseJSONString(
								dataStr,
								MMeetingReplyComment.class);
				// A null parse result leaves the page unchanged. A parse error is only logged.
				if (meetingCommentData == null) {
					return;
				}
				meetingShowFragment.refreshMeetingOpinion(meetingCommentData,
						meetingDetail,
						1);
			} catch (M1Exception e) {
				e.printStackTrace();

			}
		} else if (resultCode == MeetingReplyFragment.C_iMeetingReplyFragment_ResultCode) {
			finish();
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// Notifications that are not an MMeetingDetail are ignored.
		if (notifa instanceof MMeetingDetail) {
			this.meetingDetail = (MMeetingDetail) notifa;
			setActionBar();

			handleView.setMeetingDetail((MMeetingDetail) notifa);
		}
	}
	
	private void setActionBar() {
		// The flag is compared as the string "true", so getReplyFlag() must not be null here.
		if (meetingDetail.getReplyFlag().equals("true")
				&& (meetingFrom == 1
						|| meetingFrom == 14
						|| meetingFrom == 7)) {
			llHanderBar.addView(handleView, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The summary button is added only when a summary exists and the meeting is not an impart.
		// cleanRight clears earlier right buttons first.
		if (meetingDetail.isHasSummaryFlag() &&
				!meetingDetail.isImpartFlag())
				{
			actionBar.cleanRight();
			btnSummary = actionBar.addRightButton(getString(R.string.conference_summary));
			btnSummary.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// If serialising fails, the empty string is still sent as the detail extra.
		String meetingDetailStr = "";
		try {
			meetingDetailStr = JSONUtil.writeEntityToJSONString(meetingDetail);
		} catch (M1Exception e) {
		}

		if (v == btnSummary) {
			Intent intent = new Intent();
			intent.setClass(MeetingShowActivity.this, MeetingReplyActivity.class);
			// These literals must match MeetingReplyActivity's C_sMeetingReply_Type and
			// C_sMeetingReplyActivity_MeetingDetail keys.
			intent.putExtra("type", MeetingReplyActivity.C_iMeetingReplyActivity_Type_Summary);
			intent.putExtra("meetingDetail", meetingDetailStr);
			startActivity(intent);
		}
	}
}
