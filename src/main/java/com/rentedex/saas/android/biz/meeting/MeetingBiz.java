/*
 * Gives activities access to meeting operations: listing and refreshing meetings, reading a
 * meeting's detail and summary, replying, reading opinions and replying to comments. Every method
 * follows the same path: cast the activity's application to M1ApplicationContext, build a new
 * MMeetingManagerImpl over a fresh HTTP request executor, pass the parameter through unchanged and
 * return the manager's result. No state is kept between calls, and any M1Exception from the
 * manager propagates to the caller.
 */
package com.rentedex.saas.android.biz.meeting;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyCommentParameter;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingCommentMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.meeting.MMeetingManager;
import com.rentedex.saas.android.provider.meeting.impl.MMeetingManagerImpl;

import java.util.Map;

public class MeetingBiz {
		/**
		 * 获得会议列表
		 * @param parameter
		 * @throws M1Exception
		 */
		public MPageData<MMeetingListItem> getMeetingList(Map<String, Object> parameter, BaseActivity baseActivity) throws M1Exception {
			// The cast requires the application to be an M1ApplicationContext; any other type
			// throws ClassCastException here.
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// The parameter map is forwarded without checks, so an empty or null map reaches the
			// manager as given.
			MPageData<MMeetingListItem> pagedata = meetingManager.getMMeetingList(parameter);
			return pagedata;
		}
		
		/**
		 * 刷新会议列表
		 * @param parameter
		 * @throws M1Exception
		 */
		public MPageData<MMeetingListItem> refreshMeetingList(Map<String, Object> parameter, BaseActivity baseActivity) throws M1Exception {
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// Differs from getMeetingList only in calling the manager's refresh operation; the map
			// is passed the same way.
			MPageData<MMeetingListItem> pagedata = meetingManager.refreshMMeetingList(parameter);
			return pagedata;
		}
		
		/**
		 * 获取会议的详情内容
		 * @param parameter
		 * @throws M1Exception
		 */
		public MMeetingDetail getMeetingDetail(Map<String, Object> parameter, BaseActivity baseActivity) throws M1Exception {
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// Nothing is cached, so each call builds its own manager and executor.
			MMeetingDetail mMeetingDetail = meetingManager.getMMeetingDetail(parameter);
			return mMeetingDetail;
		}	
		
		/**
		 * 获得会议摘要
		 * @param parameter
		 * @return  MMeetingSummInfo
		 * @throws M1Exception 
		 */
		public MMeetingSummInfo getMeetingSummary(Map<String, Object> parameter, BaseActivity baseActivity) throws M1Exception {
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// The summary object is returned exactly as the manager produces it.
			MMeetingSummInfo mMeetingSummInfo =  meetingManager.getMMeetingSummary(parameter);
			return mMeetingSummInfo;
			
		}
		
		/**
		 * 回复会议
		 * @param mReplyMeeting
		 * @throws M1Exception
		 */
		public MMeetingResultMessage replyMeeting(MMeetingReplyParameter mReplyMeeting, BaseActivity baseActivity) throws M1Exception {
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// The reply parameter object is passed through without validation, and the manager's
			// result message is returned.
			MMeetingResultMessage mMeetingResultMessage = meetingManager.replyMMeeting(mReplyMeeting);
			return mMeetingResultMessage;
		}
		
		/**
		 * 获取意见列表
		 * @param parameter
		 * @throws M1Exception
		 */
		public MPageData<MMeetingReply> getMMeetingOpinions(Map<String, Object> parameter, BaseActivity baseActivity) throws M1Exception {
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// Opinions come back paged in the same MPageData wrapper used for the meeting list.
			MPageData<MMeetingReply> mMeetingReply = meetingManager.getMMeetingOpinions(parameter);
			return mMeetingReply;
		}
		
		/**
		 * 批注回复
		 * @param mReplyCommentMMeeting
		 * @throws M1Exception
		 */
		public MMeetingCommentMessage replyCommentMMeeting(MMeetingReplyCommentParameter mReplyCommentMMeeting, BaseActivity baseActivity) throws M1Exception {
			M1ApplicationContext application = (M1ApplicationContext) baseActivity.getApplication();
			MMeetingManager meetingManager = new MMeetingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			// Comment replies use their own parameter type and return a comment message rather
			// than the result message used by replyMeeting.
			MMeetingCommentMessage mMeetingCommentMessage = meetingManager.replyCommentMMeeting(mReplyCommentMMeeting);
			return mMeetingCommentMessage;
		}
}
