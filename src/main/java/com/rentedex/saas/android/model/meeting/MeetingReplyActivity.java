package com.rentedex.saas.android.model.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.meeting.fragment.MeetingAttendFragment;
import com.rentedex.saas.android.model.meeting.fragment.MeetingReplyFragment;
import com.rentedex.saas.android.model.meeting.fragment.MeetingSummaryFragment;

/**
 * Hosts one meeting screen chosen by the "type" extra: 1 is attendees, 2 is summary, 3 is reply.
 * Any other value, 4 included, commits an empty transaction and shows nothing.
 */
public class MeetingReplyActivity extends ActionBarBaseActivity {
	private Intent intent;
	/**
	 * -1 means no "meetingId" extra was passed.
	 */
	private long meetingId = -1;
	private String memberStr;
	private MMeetingDetail meetingDetail;
	private MeetingReplyFragment replyFragment;

	// 参会者管理
	public static final int C_iMeetingReplyActivity_Type_Attendee = 1;
	// 结果反馈
	public static final int C_iMeetingReplyActivity_Type_Summary = 2;
	// 会议回复
	public static final int C_iMeetingReplyActivity_Type_Reply = 3;
	// 会议留言
	public static final int C_iMeetingReplyActivity_Type_Message = 4;

	public static final String C_sMeetingReply_Type = "type";
	public static final String C_sMeetingReplyActivity_MeetingDetail = "meetingDetail";
	public static final String C_sMeetingReplyActivity_MeetingAttendeeInfo = "attendeeInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		intent = getIntent();
		if (intent.hasExtra("member")) {
			memberStr = intent.getStringExtra("member");
		}
		if (intent.hasExtra(C_sMeetingReplyActivity_MeetingDetail)) {
			String string = intent.getStringExtra(C_sMeetingReplyActivity_MeetingDetail);
			// Detail JSON that fails to parse leaves meetingDetail null. The summary screen then
			// falls back to meetingId, and the reply screen receives null.
			try {
				meetingDetail = JSONUtil.parseJSONString(string, MMeetingDetail.class);
			} catch (M1Exception e) {
				meetingDetail = null;
			}
		}
		if (intent.hasExtra("meetingId")) {
			meetingId = intent.getLongExtra("meetingId", -1);
		}
		// Without a "type" extra no fragment is ever added.
		if (intent.hasExtra(C_sMeetingReply_Type)) {
			setFragment(intent.getIntExtra(C_sMeetingReply_Type, -1));
		}
	}

	private void setFragment(int fragType) {
		FragmentTransaction ftransaction = getSupportFragmentManager()
				.beginTransaction();
		switch (fragType) {
		case C_iMeetingReplyActivity_Type_Attendee:
			ViewInfo attendeeView = MultiVersionController.getViewInfo(
					MeetingAttendFragment.class.getName(), null);
			MeetingAttendFragment attendFragment = (MeetingAttendFragment) viewGenerator.getView(attendeeView);

			Bundle bundle = new Bundle();
			bundle.putString("member", memberStr);
			if (intent.hasExtra("attendeeFrom")) {
				bundle.putInt("attendeeFrom", intent.getIntExtra("attendeeFrom", 0));
			}
			attendFragment.setArguments(bundle);
			// Attendee and summary replace the container's content. The reply screen is added and
			// pushed onto the back stack instead.
			ftransaction.replace(R.id.fl_activity_content, attendFragment);
			break;
		case C_iMeetingReplyActivity_Type_Summary:
			ViewInfo summaryView = MultiVersionController.getViewInfo(
					MeetingSummaryFragment.class.getName(), null);
			MeetingSummaryFragment summaryFragment = (MeetingSummaryFragment) viewGenerator.getView(summaryView);

			Bundle summBundle = new Bundle();
			if (meetingDetail != null)
				summBundle.putLong("meetingId", meetingDetail.getMeetingId());
			else
				summBundle.putLong("meetingId", meetingId);

			summaryFragment.setArguments(summBundle);
			ftransaction.replace(R.id.fl_activity_content, summaryFragment);
			break;
		case C_iMeetingReplyActivity_Type_Reply:
			ViewInfo vi = MultiVersionController.getViewInfo(
					MeetingReplyFragment.class.getName(), null);
			replyFragment = (MeetingReplyFragment) viewGenerator.getView(vi);
			replyFragment.setMeetingDetail(meetingDetail);

			// "from" is passed on only when present, with 1 as the fallback value.
			if (intent.hasExtra("from")) {
				Bundle replyBundle = new Bundle();
				replyBundle.putInt("from",
						intent.getIntExtra("from", 1));

				replyFragment.setArguments(replyBundle);
			}
			ftransaction.add(R.id.fl_activity_content, replyFragment);
			ftransaction.addToBackStack(null);
			break;
		default:
			break;
		}
		ftransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request codes 10001 and 19 are not passed on. Every other result is
		// forwarded by hand, but only once the reply screen exists (type 3).
		if (requestCode != 10001
				&& requestCode != 19
				&& replyFragment != null) {
			replyFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The first, non-repeated back press finishes the whole activity rather than popping
	        // the reply screen's back-stack entry.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            finish();
	        }
	        return false;
	    }
	
}
