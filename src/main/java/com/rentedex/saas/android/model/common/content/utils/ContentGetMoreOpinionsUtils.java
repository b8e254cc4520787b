/*
 * Loads the next page of replies for a detail screen and appends it to the lists already shown.
 * Each public entry point picks the backend call from the fragment type or the screen kind. It
 * builds arguments from the OpinionParameter ids, the list view's current start index and the
 * fixed page size, then runs the call asynchronously through MultiVersionController and
 * ExecuteAsy. On success every path does the same four steps: append the page to the reply
 * adapter, refresh it, refresh the outer expandable adapter, and pass the server total to the list
 * view so it can update its get-more state.
 */
package com.rentedex.saas.android.model.common.content.utils;

import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.biz.calendar.CalendarBiz;
import com.rentedex.saas.android.biz.edoc.EdocBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.SaBaseExpandableListAdapter;
import com.rentedex.saas.android.model.common.content.entity.OpinionParameter;
import com.rentedex.saas.android.model.common.content.view.M1ContentExpandableListView;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.meeting.fragment.MeetingShowFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取更多意见回复
 */
public class ContentGetMoreOpinionsUtils {

	/**
	 * A null param does nothing. A FlowShowFragment loads collaboration opinions, and any other
	 * fragment, null included, loads document opinions.
	 */
	public static void getMore(BaseFragment f, OpinionParameter param,
			final M1ContentExpandableListView listView,final SaBaseExpandableListAdapter cAdapter, final ArrayListAdapter<MOpinion> opAdapter) {
		
		if (param != null) {
			if (f instanceof FlowShowFragment) {
				flowOpinionsGetMore(param,listView,cAdapter,opAdapter);
			} else {
				docOpinionsGetMore(param,listView,cAdapter,opAdapter);
			}
		}
	}

	/**
	 * 协同意见回复的加载更多
	 */
	private static void flowOpinionsGetMore(OpinionParameter param,
			final M1ContentExpandableListView listView,final SaBaseExpandableListAdapter cAdapter,final ArrayListAdapter<MOpinion> opAdapter) {

		// Arguments are positional: both ids, page size, start index, then the context, which must
		// be a BaseActivity or the cast throws.
		Object[] objs = new Object[]{param.getId_a(),param.getId_b(),M1AndroidContast.C_iPageSize,listView.getStartIndex(),(BaseActivity)listView.getContext()};
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,"getCollaborationOpinions",null);
		// Only sucess is overridden; any other outcome is left to BizExecuteListener.
		ExecuteAsy.execute_asy(info, objs, new BizExecuteListener<MPageData<MOpinion>>(listView.getContext()) {

			@Override
			public void sucess(MPageData<MOpinion> result) {
				opAdapter.addListData(result.getDataList());
				opAdapter.notifyDataSetChanged();
				cAdapter.NotifyDataChange();
				// Passes the server's total count to the list view once the new rows are in place.
				listView.onGetMoreViewAfterRequest(result.getTotal());
			}
		});
	}
	
	/**
	 * 公文意见回复的加载更多
	 */
	private static void docOpinionsGetMore(OpinionParameter param,final M1ContentExpandableListView listView,
			final SaBaseExpandableListAdapter cAdapter, final ArrayListAdapter<MOpinion> opAdapter) {

		// Same arguments as the collaboration path; only the EdocBiz method differs.
		Object[] objs = new Object[]{param.getId_a(),param.getId_b(),M1AndroidContast.C_iPageSize,listView.getStartIndex(),(BaseActivity)listView.getContext()};
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(EdocBiz.class,"getEdocOpinions",null);
		ExecuteAsy.execute_asy(info, objs, new BizExecuteListener<MPageData<MOpinion>>(listView.getContext()) {

			@Override
			public void sucess(MPageData<MOpinion> result) {
				opAdapter.addListData(result.getDataList());
				opAdapter.notifyDataSetChanged();
				cAdapter.NotifyDataChange();
				listView.onGetMoreViewAfterRequest(result.getTotal());
			}
		});
	}
	
	
	/**
	 * Only a MeetingShowFragment with a non-null param triggers a load; any other call is ignored
	 * without notice.
	 */
	public static void getMoreMeeting(BaseFragment f, OpinionParameter param,
			final M1ContentExpandableListView listView,final SaBaseExpandableListAdapter cAdapter, final ArrayListAdapter<MMeetingReply> opAdapter) {
		if (param != null) {
			if (f instanceof MeetingShowFragment) {
				meetingReplyGetMore(param,listView,cAdapter,opAdapter);
			}
		}
	}
	
	/**
	 * 会议意见回复的get more
	 */
	private static void meetingReplyGetMore(OpinionParameter param,final M1ContentExpandableListView listView,final SaBaseExpandableListAdapter cAdapter,final ArrayListAdapter<MMeetingReply> opAdapter) {
		
		// Meeting replies take one named map instead of positional values, and only id_a is sent,
		// as meetingId.
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("meetingId", param.getId_a());
		paramMap.put("startIndex", listView.getStartIndex());
		paramMap.put("size", M1AndroidContast.C_iPageSize);
		
		// The map goes first and the context, cast to BaseActivity, second.
		Object[] paramObj = new Object[]{paramMap,(BaseActivity) listView.getContext()};
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(MeetingBiz.class,"getMMeetingOpinions",null);
		ExecuteAsy.execute_asy(info, paramObj, new BizExecuteListener<MPageData<MMeetingReply>>(listView.getContext()) {

			@Override
			public void sucess(MPageData<MMeetingReply> result) {
				opAdapter.addListData(result.getDataList());
				opAdapter.notifyDataSetChanged();
				cAdapter.NotifyDataChange();
				listView.onGetMoreViewAfterRequest(result.getTotal());
			}
		});
	}

	/**
	 * Unlike the other entry points, this one has no null check or fragment check, so param must
	 * be non-null here.
	 */
	public static void getMoreForCalendar(BaseFragment f, OpinionParameter param,
			final M1ContentExpandableListView listView,final SaBaseExpandableListAdapter cAdapter,final ArrayListAdapter<MCalReply> opAdapter) {
		
		Map<String, Object> params = new HashMap<>();
		// Only id_a is used, sent as eventId together with the start index and page size.
		params.put("eventId", param.getId_a());
		params.put("startIndex", listView.getStartIndex());
		params.put("size", M1AndroidContast.C_iPageSize);
		Object[] objs = new Object[]{params,(BaseActivity)listView.getContext()};
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class,"getCalReplyPageDataByEventId",null);
		ExecuteAsy.execute_asy(info, objs, new BizExecuteListener<MPageData<MCalReply>>(listView.getContext()) {

			@Override
			public void sucess(MPageData<MCalReply> result) {
				opAdapter.addListData(result.getDataList());
				opAdapter.notifyDataSetChanged();
				cAdapter.NotifyDataChange();
				listView.onGetMoreViewAfterRequest(result.getTotal());
			}
		});
	}
}
