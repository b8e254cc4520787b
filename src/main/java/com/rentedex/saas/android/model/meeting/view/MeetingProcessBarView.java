/*
 * Action bar for a meeting detail screen with two buttons. The fast reply button opens a
 * three-choice dialog and sends the chosen reply directly. The reply button opens
 * MeetingReplyActivity with the detail serialized as JSON. setMeetingDetail must be called before
 * either button is clicked, because both paths read meetingDetail, and setMeetingSource supplies
 * the from value that both paths forward. The context must be a BaseActivity, since the dialog,
 * string lookups and the async call all cast it.
 */
package com.rentedex.saas.android.model.meeting.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.meeting.MeetingReplyActivity;

public class MeetingProcessBarView extends LinearLayout implements View.OnClickListener {
	/*******************成员变量**********************/
	private MMeetingDetail meetingDetail;
	/**
	 * The source value forwarded as from; it stays 0 until setMeetingSource is called.
	 */
	private int meetingFrom;
	private LinearLayout llFast;
	private LinearLayout llReply;
	/**
	 * Rebuilt on each fast reply by setReplyParam, then read by replyMeeting.
	 */
	private MMeetingReplyParameter param;
	private Context context;

	/*******************构造函数**********************/
	public MeetingProcessBarView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MeetingProcessBarView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View meetingShortCut = inflater.inflate(R.layout.view_meeting_process_bar, null);
		llFast = (LinearLayout) meetingShortCut.findViewById(R.id.ll_meeting_process_bar_fast);
		// Both buttons start visible; setMeetingDetail may hide the fast one afterward.
		llFast.setVisibility(View.VISIBLE);
		llFast.setOnClickListener(this);

		llReply = (LinearLayout) meetingShortCut.findViewById(R.id.ll_meeting_process_bar_reply);
		llReply.setVisibility(View.VISIBLE);
		llReply.setOnClickListener(this);

		// The layout is inflated without a parent, then added to this view at full width.
		this.addView(meetingShortCut, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/*******************公开接口**********************/
	public void setMeetingDetail(MMeetingDetail meetingDetail) {
		this.meetingDetail = meetingDetail;
		// When the detail's impart flag is set, the fast reply button is hidden; this class has no
		// path that shows it again.
		if (this.meetingDetail.isImpartFlag()) {
			llFast.setVisibility(View.GONE);
		}
	}

	public void setMeetingSource(int from) {
		meetingFrom = from;
	}

	/*******************实现方法**********************/
	@Override
	public void onClick(View view) {
		// Stays empty if serialization fails, so the reply screen then receives an empty detail
		// string.
		String meetingDetailStr = "";
		switch (view.getId()) {
		case R.id.ll_meeting_process_bar_fast:
			String[] arr = { getString(R.string.conference_join), getString(R.string.conference_unjoin), getString(R.string.conference_undete) };
			ShowDifferentTypeDialog.createSingleItemDiloag((BaseActivity) context, getString(R.string.conference_acknowledge_fast), arr, new ShowDifferentTypeDialog.DialogCallBack() {
				@Override
				public void dialogToDo(int whichButton) {
					// 选项依次为参加、不参加、待定
					int replyFlag = 100;
					// Maps the choices to flags: join 1, not join 0, undecided -1; e.g. tapping
					// the third item sends "-1".
					switch (whichButton) {
					case 0:
						replyFlag = 1;
						break;
					case 1:
						replyFlag = 0;
						break;
					case 2:
						replyFlag = -1;
						break;
					}
					replyMeeting(replyFlag);

				}
			});
			break;
		case R.id.ll_meeting_process_bar_reply:
			try {
				meetingDetailStr = JSONUtil.writeEntityToJSONString(meetingDetail);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(context, MeetingReplyActivity.class);
			// The extras are type 3, the JSON detail under meetingDetail, and the source under
			// from.
			intent.putExtra("type", 3);
			intent.putExtra("meetingDetail", meetingDetailStr);
			intent.putExtra("from", meetingFrom);
			context.startActivity(intent);
			break;
		}
	}

	/*******************内部接口**********************/
	private String getString(int id) {
		// Strings are resolved through the activity, because a View has no getString method of its
		// own.
		return ((BaseActivity) context).getString(id);
	}

	private void replyMeeting(int replyFlag) {
		// setReplyParam returns true in every case as written, so the request is always sent.
		boolean replyParamSeted = setReplyParam(replyFlag);
		if (replyParamSeted) {
			// Positional arguments for MeetingBiz.replyMeeting: the reply parameters, then the
			// context.
			Object[] paramObj = { param, context };
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MeetingBiz.class, "replyMeeting", null);
			((BaseActivity) context).execute_asy(methodInfo, paramObj, new BizExecuteListener<MMeetingResultMessage>(context) {
				@Override
				public void sucess(MMeetingResultMessage result) {
					// Only a non-null result marked success triggers the broadcast and the close;
					// otherwise the screen stays open.
					if (result != null && result.isSuccess()) {
						// 刷新待开会议
						((BaseActivity) context).sendNotifacationBroad(result.getMessage());
						// 关闭会议详情
						((BaseActivity) context).finish();
					}
				}

				@Override
				public void error(M1Exception e) {
					// The base error handler runs first, then the activity is closed as it is on
					// success.
					super.error(e);
					((BaseActivity) context).finish();
				}
			});
		}
	}

	private boolean setReplyParam(int replyFlag) {
		param = new MMeetingReplyParameter();
		// Numbers are turned into strings by concatenation, e.g. flag -1 becomes "-1".
		param.setFeedBackFlag(replyFlag + "");
		param.setMeetingId(meetingDetail.getMeetingId() + "");
		long proxyId = meetingDetail.getProxyId();
		// A proxyId of -1 sends proxy "0" with proxyId "-1"; any other id sends proxy "1" with
		// that id, e.g. 42 gives "1" and "42".
		if (proxyId == -1) {
			param.setProxy("0");
			param.setProxyId("-1");
		} else {
			param.setProxy("1");
			param.setProxyId(proxyId + "");
		}
		param.setFrom(meetingFrom);
		return true;
	}
}
