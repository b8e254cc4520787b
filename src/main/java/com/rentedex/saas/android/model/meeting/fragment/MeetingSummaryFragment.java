/*
 * Shows the detail screen for one meeting summary. onCreate reads meetingId from the fragment
 * arguments. onCreateView resets the activity's action bar with a title and a return button, then
 * fetches the summary asynchronously through the getMeetingSummary method resolved on MeetingBiz.
 * On success it fills the header (title, attachment icon, relative creation time, creator) and
 * hands a one-entry attendee info list and a per-attendee reply state list to
 * setConferenceContent. Both lists are built on the first success and then kept in fields, and the
 * return button finishes the hosting activity.
 */
package com.rentedex.saas.android.model.meeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.meeting.pojo.MeetingAttendeeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingSummaryFragment extends ContentFragment implements View.OnClickListener {
	/* ******************静态变量************************ */
	// 会议摘要详细信息
	public static final String C_sMeetingSummary_MeetingDetail = "meetingDetail";

	/* ******************成员变量************************ */
	private long meetingId = -1;

	/**
	 * Kept so onClick can tell the return button apart from other views by reference.
	 */
	private ImageView ivReturn;

	private ActionBarBaseActivity baseActivity;

	private ActionBarBaseActivity.M1ActionBar actionBar;

	/**
	 * Built by setAttendeeList on its first call and kept; every later call returns this same
	 * list.
	 */
	private List<MeetingAttendeeInfo> attendeeInfoList;

	/**
	 * Built by setReplyState on its first call and kept; every later call returns this same list.
	 */
	private List<MMeetingReplySate> replyStateList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果有传参数进来
		Bundle bundle = getArguments();
		// getArguments() is used without a null check, so the fragment needs an arguments bundle;
		// the key check only covers a bundle that lacks meetingId, in which case the -1 default is
		// sent.
		if (bundle.containsKey("meetingId")) {
			meetingId = bundle.getLong("meetingId");
		}
		setFrom(13);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentNavigationVisiable(View.GONE);
		baseActivity = (ActionBarBaseActivity) getActivity();
		actionBar = baseActivity.getM1Bar();
		// The action bar belongs to the activity, so it is cleared before this fragment adds its
		// own title and return icon.
		actionBar.cleanAllView();
		actionBar.setHeadTextViewContent(getString(R.string.conference_summary_detail));
		ivReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(this);
		// Runs only after baseActivity is assigned, because getSummaryData passes it as an
		// argument and calls execute_asy on it.
		getSummaryData();
		return v;
	}

	private void getSummaryData() {
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("meetingId", meetingId);
		// Positional arguments for MeetingBiz.getMeetingSummary: the parameter map, then the
		// activity.
		Object[] paramObj = { paraMap, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MeetingBiz.class, "getMeetingSummary", null);
		this.baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MMeetingSummInfo>(baseActivity) {
			@Override
			public void sucess(MMeetingSummInfo result) {
				setSummaryTitle(result);
				// The header is filled first; the attendee and reply lists come from the cached
				// builders below, and -1 is passed on as is.
				setConferenceContent(result, -1, setAttendeeList(result), setReplyState(result));
			}
		});

	}

	private void setSummaryTitle(MMeetingSummInfo result) {
		View view = setContentTitleLayout(R.layout.view_publicinfo_title);
		TextView title = (TextView) view.findViewById(R.id.tv_publicinfo_title);
		title.setText(result.getMtTitle());
		ImageView att = (ImageView) view.findViewById(R.id.iv_publicinfo_att);
		// The attachment icon uses GONE when there are no attachments, so it takes no space in the
		// title row.
		if (result.isHasAttachments()) {
			att.setVisibility(View.VISIBLE);
		} else {
			att.setVisibility(View.GONE);
		}
		TextView time = (TextView) view.findViewById(R.id.tv_publicinfo_time);
		// The creation date is shown relative to now, formatted by TransitionDate.
		time.setText(TransitionDate.getDaysBeforeNow(result.getSummaryCreateDate(), baseActivity));
		TextView name = (TextView) view.findViewById(R.id.tv_publicinfo_name);
		name.setText(result.getSummaryCreateName());
	}

	/**
	 * 处理出席人列表
	 * 
	 * @param summInfo
	 */
	private List<MeetingAttendeeInfo> setAttendeeList(MMeetingSummInfo summInfo) {
		// Only the first call builds the list; later calls do not read summInfo and return the
		// cached list.
		if (attendeeInfoList == null) {
			attendeeInfoList = new ArrayList<MeetingAttendeeInfo>();
			MeetingAttendeeInfo attendeeInfo = new MeetingAttendeeInfo();
			attendeeInfo.setMeetingAttendee(summInfo.getConferees());
			// The date text is the begin and end dates, each shown relative to now, joined by " -
			// ".
			attendeeInfo.setMeetingDate(TransitionDate.getDaysBeforeNow(summInfo.getMtBeginDate(), baseActivity) + " - "
					+ TransitionDate.getDaysBeforeNow(summInfo.getMtEndDate(), baseActivity));
			attendeeInfo.setMeetingHost(summInfo.getEmceeName());
			attendeeInfo.setMeetingRecorder(summInfo.getRecorderName());
			attendeeInfo.setMeetingRoom(summInfo.getMtRoomName());
			attendeeInfoList.add(attendeeInfo);
		}
		return attendeeInfoList;
	}

	/**
	 * 处理反馈状态
	 * 
	 * @param summInfo
	 * @return
	 */
	private List<MMeetingReplySate> setReplyState(MMeetingSummInfo summInfo) {
		if (replyStateList == null) {
			replyStateList = new ArrayList<MMeetingReplySate>();
			// Conferees is split on commas and each piece becomes one reply entry, e.g. "A,B"
			// yields two entries named A and B; an empty string yields one entry with an empty
			// name.
			String[] attendees = summInfo.getConferees().split(",");
			for (String attendee : attendees) {
				MMeetingReplySate replyState = new MMeetingReplySate();
				// Every entry gets feedback flag "1"; no per-attendee state is read from the
				// summary.
				replyState.setFeebackFlag("1");
				replyState.setReplyName(attendee);
				replyStateList.add(replyState);
			}
		}
		return replyStateList;
	}

	@Override
	public void onClick(View v) {
		// Compared by reference, since ivReturn is the only view this fragment registers as a
		// click source.
		if (v == ivReturn) {
			baseActivity.finish();
		}
	}
}
