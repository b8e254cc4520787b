/*
 * Shows a meeting's detail page. onCreateView sets up the action bar, reads the meeting id, proxy
 * id and entry source from the activity's intent, and asks MeetingBiz.getMeetingDetail for the
 * detail asynchronously. When the detail arrives, the header and content area are filled and the
 * reply page data and meeting state are stored for the two getters. The detail is then handed to
 * notifaInterface when one is set; a failed request closes the activity.
 */
package com.rentedex.saas.android.model.meeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.meeting.pojo.MeetingAttendeeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingShowFragment extends ContentFragment implements View.OnClickListener {

	public static final int C_iMeetingContent_MeetingFrom_AssoAtt = 0;
	public static final int C_iMeetingContent_MeetingFrom_List = 1;
	public static final String C_sMeetingContent_SharedName = "isRefresh";
	public static final String C_sMeetingContent_SharedSource = "MeetingShow";
	public static final String C_sMeetingContent_MeetingID = "meetingId";
	public static final String C_sMeetingContent_ProxyID = "proxyId";
	public static final String C_sMeetingContent_MeetingFrom = "from";

	// 传递json参数的key值
	public static final String C_sMeeting_Content_MeetingJson = "meetingJson";

	private ActionBarBaseActivity baseActivity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ImageView ivReturn;

	private MPageData<MMeetingReply> meetingReplyData;
	/**
	 * A proxyId of -1 stands for no proxy; onCreateView also maps an intent value of 0 to -1.
	 */
	private long meetingId, proxyId = -1L;

	// 0表示从关联附件进入会议，1表示从列表进入会议
	private int meetingSource;
	// 会议状态
	private int meetingState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFrom(13);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentNavigationVisiable(View.GONE);
		baseActivity = (ActionBarBaseActivity) getActivity();
		actionBar = baseActivity.getM1Bar();
		actionBar.cleanAllView();
		ivReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(this);
		// Arguments come from the host activity's intent, not from fragment arguments.
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra(C_sMeetingContent_ProxyID)) {
			// A missing extra or a value of 0 both give -1; e.g. 57 stays 57.
			proxyId = intent.getLongExtra(C_sMeetingContent_ProxyID, -1);
			if (proxyId == 0)
				proxyId = -1L;
		}
		// Without this extra, meetingSource keeps its field default of 0, the
		// associated-attachment source.
		if (intent.hasExtra(C_sMeetingContent_MeetingFrom)) {
			meetingSource = intent.getIntExtra(C_sMeetingContent_MeetingFrom,
					C_iMeetingContent_MeetingFrom_List);
		}
		// A missing id is still sent to the request, as -1.
		meetingId = intent.getLongExtra(C_sMeetingContent_MeetingID,
				-1L);

		initMeetingData(meetingId, proxyId);
		return v;
	}

	/**
	 * 会议详情数据
	 */
	private void initMeetingData(long meetingId, long proxyId) {
		// The request map reuses the intent extra names as keys, and includes the proxy id after
		// its 0 to -1 mapping.
		Map<Object, Object> paraMap = new HashMap<Object, Object>();
		paraMap.put(C_sMeetingContent_MeetingID, meetingId);
		paraMap.put(C_sMeetingContent_ProxyID, proxyId);
		paraMap.put(C_sMeetingContent_MeetingFrom, meetingSource);
		Object[] paramObj = new Object[] { paraMap, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MeetingBiz.class,
				"getMeetingDetail", null);
		baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MMeetingDetail>(
				baseActivity) {
			@Override
			public void sucess(MMeetingDetail result) {
				// The elapsed time is logged in whole seconds by integer division, so e.g. 1800 ms
				// logs "total: 1s".
				long start = System.currentTimeMillis();
				setMeetingTitle(result);
				// The title header is set first; the content area receives the source, a one-item
				// attendee summary list and the detail's member sort data.
				setConferenceContent(result, meetingSource, setMeetingAttendList(result),
						result.getSortMember());
				meetingReplyData = result.getmMeetingReplys();
				meetingState = result.getMeetingState();
				long end = System.currentTimeMillis();
				LogM.i("total: " + (end - start) / 1000 + "s");
				if (notifaInterface != null) {
					notifaInterface.notifaMainActivity(result);
				}
			}

			@Override
			public void error(M1Exception e) {
				super.error(e);
				// After the base error handling the activity is closed, since there is nothing to
				// show.
				baseActivity.finish();
			}
		});
	}

	/**
	 * 根据会议详情生成会议附属信息
	 * 
	 * @param meetingDetail 会议详情
	 * @return 会议附属信息列表
	 */
	private List<MeetingAttendeeInfo> setMeetingAttendList(MMeetingDetail meetingDetail) {
		// Builds one summary object and returns it as a single-element list.
		MeetingAttendeeInfo attendeeInfo = new MeetingAttendeeInfo();
		// 参会人员
		List<String> attendeeList = meetingDetail.getAttenders();
		StringBuilder attendeeBuilder = new StringBuilder();
		// getAttenders must not return null. At most eight names are joined by 、 with none after
		// the last; e.g. ten names give the first eight with seven separators, and an empty list
		// gives "".
		int attendeeSize = attendeeList.size();
		// 只拿前8个
		attendeeSize = attendeeSize > 8 ? 8 : attendeeSize;
		for (int i = 0; i < attendeeSize; i++) {
			String name = attendeeList.get(i);
			if (i == attendeeSize - 1)
				attendeeBuilder.append(name);
			else
				attendeeBuilder.append(name + "、");
		}
		attendeeInfo.setMeetingAttendee(attendeeBuilder.toString());

		// 会议时间
		String beginDate = TransitionDate.getDaysBeforeNow(meetingDetail.getBeginDate(), baseActivity);
		String endDate = TransitionDate.getDaysBeforeNow(meetingDetail.getEndDate(), baseActivity);
		String beginDateHalf = beginDate.substring(0, beginDate.indexOf(" "));
		String endDateHalf = endDate.substring(0, endDate.indexOf(" "));
		if (beginDateHalf.equals(endDateHalf))
			attendeeInfo.setMeetingDate(beginDate + " - " + endDate.substring(endDate.indexOf(" ") + 1));
		else
			attendeeInfo.setMeetingDate(beginDate + " - " + endDate);

		// 设置会议召集人
		attendeeInfo.setMeetingHost(meetingDetail.getEmceeName());

		// 设置会议记录人
		attendeeInfo.setMeetingRecorder(meetingDetail.getRecodeName());
		// 设置会议室
		attendeeInfo.setMeetingRoom(meetingDetail.getMeetingroomName());
		List<MeetingAttendeeInfo> attendeeInfoList = new ArrayList<MeetingAttendeeInfo>();
		attendeeInfoList.add(attendeeInfo);
		return attendeeInfoList;
	}

	/**
	 * 设置会议主题的显示内容
	 * 
	 * @param meetingDetail 会议详情
	 */
	private void setMeetingTitle(MMeetingDetail meetingDetail) {
		// Header views are looked up inside the view returned by setContentTitleLayout for the
		// common title layout.
		View vTitle = setContentTitleLayout(R.layout.view_common_title);
		TextView tvName = (TextView) vTitle.findViewById(R.id.tv_flowlist_name);
		tvName.setText(meetingDetail.getBelongUserName());

		TextView tvCrteatTime = (TextView) vTitle.findViewById(R.id.tv_flowlist_time);
		tvCrteatTime.setText(TransitionDate.getDaysBeforeNow(meetingDetail.getCreateDate(),
				baseActivity));

		TextView tvTitle = (TextView) vTitle.findViewById(R.id.tv_flowList_title);
		// Lets a long title scroll inside its TextView.
		tvTitle.setMovementMethod(new ScrollingMovementMethod());
		tvTitle.setText(meetingDetail.getTitle());

		ImageView ivHasAtt = (ImageView) vTitle.findViewById(R.id.iv_flowlist_att);
		if (meetingDetail.isHasAttsFlag())
			ivHasAtt.setVisibility(View.VISIBLE);
		else
			ivHasAtt.setVisibility(View.GONE);

		AsyncImageView ivHandler = (AsyncImageView) vTitle.findViewById(R.id.iv_flowlist_hander);
		// The owner's numeric id is passed as a string together with the icon reference.
		ivHandler.setHandlerInfo(meetingDetail.getBelongUserID() + "",
				meetingDetail.getBelongUserIcon());

		ImageView ivLevle = (ImageView) vTitle.findViewById(R.id.iv_flowlist_lev);
		// The level icon from the shared title layout is not used for meetings.
		ivLevle.setVisibility(View.GONE);
	}

	/**
	 * 获取会议回复列表
	 * 
	 * @return 会议回复列表
	 */
	public MPageData<MMeetingReply> getMeetingReplyData() {
		// Stays null until the detail request succeeds.
		return meetingReplyData;
	}

	/**
	 * 获取会议状态
	 * 
	 * @return 会议状态
	 */
	public int getMeetingState() {
		// Stays 0 until the detail request succeeds.
		return meetingState;
	}

	@Override
	public void onClick(View v) {
		// Only the action bar return button is handled here.
		if (v == ivReturn)
			baseActivity.finish();
	}
}
