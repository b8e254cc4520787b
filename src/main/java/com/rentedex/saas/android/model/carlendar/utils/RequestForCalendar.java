/*
 * Static helpers for the calendar screens: each request method fills a parameter map, looks up the
 * matching CalendarBiz method through MultiVersionController and runs it with ExecuteAsy, so
 * results arrive only through the BizExecuteListener passed in. getCalendarPageDataByTime fetches
 * one week of events, buckets them by day through DataShunt, and hands them to setListView.
 * setListView, setSection and getday rebuild the expandable adapter from those buckets and scroll
 * to the right day. sycnCalendar wires a sync button that reads the stored sync config and
 * last-sync value from SharedPreferences, optionally confirms on mobile data, runs the sync and
 * stores the new last-sync value.
 */
package com.rentedex.saas.android.model.carlendar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfigListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.calendar.CalendarBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarActivity;
import com.rentedex.saas.android.model.carlendar.schedulesynchro.ScheduleByIDSynchro;
import com.rentedex.saas.android.model.carlendar.view.CaLoadListView;
import com.rentedex.saas.android.model.carlendar.view.CaLodeListLayout;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.impl.AttDocUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.task.TaskUtils;
import com.rentedex.saas.android.model.uc.common.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state; every member is static. The unchecked warning is suppressed because the
 * parameter map is stored in an Object[] slot and cast back to HashMap before each put.
 */
@SuppressWarnings("unchecked")
public class RequestForCalendar {

	/**
	 * 获取移动日历同步列表
	 * 
	 * @param activity
	 * @param listener
	 * @param sycDate 同步日期
	 */
	public static <T> void syncCalendarList(Activity activity, String sycDate, BizExecuteListener<T> listener) {
		// The sync config is read from the "calsycn" preferences under "calsycndata";
		// hasSyncConfig reads the same key, so the two must stay in step.
		SharedPreferences share=activity.getSharedPreferences("calsycn", Context.MODE_PRIVATE);
		MCalendarSyncConfig result=null;
		try {
			// A parse failure is swallowed here and leaves result null.
			result=JSONUtil.parseJSONString(share.getString("calsycndata", ""), MCalendarSyncConfig.class);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		
		// With no stored config nothing is dispatched and the listener is never called, so callers
		// that change UI state first check hasSyncConfig.
		if (result!=null) {
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "syncCalendarList", null);
			// All request methods use the same two-slot layout: slot 0 is the parameter map, slot
			// 1 is the activity.
			Object[] arguments = new Object[2];
			arguments[0] = new HashMap<String, Object>();
			List<String> list = new ArrayList<String>();
			// The collaboration, edoc, plan, event and meeting items are dereferenced directly;
			// only the task item is checked for null before use.
			MCalendarSyncConfigListItem col=result.getCollSyncConfigItem();
			if (col.isSyncFlag()) {
				list.add("collaboration");
			}
			MCalendarSyncConfigListItem edoc=result.getDocSyncConfigItem();
			if (edoc.isSyncFlag()) {
				list.add("edoc");
			}
			MCalendarSyncConfigListItem plan=result.getPlanSyncConfigItem();
			if (plan.isSyncFlag()) {
				list.add("plan");
			}
			MCalendarSyncConfigListItem event=result.getEventSyncConfigItem();
			if (event.isSyncFlag()) {
				list.add("event");
			}
			MCalendarSyncConfigListItem task=result.getTaskSyncConfigItem();
			if(task!=null && task.isSyncFlag()){
				list.add("task");
			}
			MCalendarSyncConfigListItem meet=result.getMeetingSyncCofigItem();
			if (meet.isSyncFlag()) {
				list.add("meeting");
			}
			((HashMap<String, Object>) arguments[0]).put("calEventType", list);
			((HashMap<String, Object>) arguments[0]).put("preSyncDateTime", sycDate);
			((HashMap<String, Object>) arguments[0]).put("startIndex", -1);
			((HashMap<String, Object>) arguments[0]).put("size", -1);
			arguments[1] = activity;
			// Returns at once; the listener receives the page of events whose type is in
			// calEventType and that the server selects against preSyncDateTime.
			ExecuteAsy.execute_asy(methodInfo, arguments, listener);
		}
	}
	
	
	/**
	 * 获取同步数量
	 * 
	 * @param activity
	 * @param listener
	 * @param sycDate 同步日期
	 */
	public static <T> void getSyncCalendarListSize(Activity activity, String sycDate, BizExecuteListener<T> listener) {
		// Unlike syncCalendarList, this asks for all six event types regardless of the stored sync
		// config. The result is used only for the count shown in the mobile-data prompt.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "getSyncCalendarListSize", null);
		Object[] arguments = new Object[2];
		arguments[0] = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		list.add("task");
		list.add("event");
		list.add("meeting");
		list.add("edoc");
		list.add("plan");
		list.add("collaboration");
		((HashMap<String, Object>) arguments[0]).put("calEventType", list);
		((HashMap<String, Object>) arguments[0]).put("preSyncDateTime", sycDate);
		arguments[1] = activity;
		ExecuteAsy.execute_asy(methodInfo, arguments, listener);
	}

	
	
	/**
	 * 获取需要同步的列表
	 * 
	 * @param activity
	 * @param begin
	 * @param end
	 * @param listener
	 * @param from
	 *            2表示个人日程:否则表示的是全部日历
	 */
	public static <T> MAsyncTask<Void, Integer, T> getCalendarListByViewType(Activity activity, String begin,String end, int from, BizExecuteListener<T> listener) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "getCalendarListByViewType", null);
		Object[] arguments = new Object[2];
		arguments[0] = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		// A from value of 2 limits the request to personal "event" items; any other value requests
		// all six types.
		if (from == 2) {
			list.add("event");
		} else {
			list.add("collaboration");
			list.add("edoc");
			list.add("event");
			list.add("meeting");
			list.add("plan");
			list.add("task");
		}
		((HashMap<String, Object>) arguments[0]).put("calEventType", list);
		((HashMap<String, Object>) arguments[0]).put("beginDate", begin);
		((HashMap<String, Object>) arguments[0]).put("endDate", end);
		arguments[1] = activity;
		// The task is returned so the caller can keep or cancel it.
		return ExecuteAsy.execute_asy(methodInfo, arguments, listener);
	}


	/**
	 * 获取日历同步配置
	 * 
	 * @param activity
	 * @param listener
	 */
	public static <T> void getCalendarSynConfig(Activity activity, BizExecuteListener<T> listener) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "getCalendarSynConfig", null);
		Object[] arguments = new Object[2];
		arguments[0] = new HashMap<String, Object>();
		// The member ID sent is the current member's getOrgID value turned into a string, the same
		// value sycnCalendar uses as its preference key.
		MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
		String memberID = me.getOrgID() + "";
		((HashMap<String, Object>) arguments[0]).put("memberID", memberID);
		arguments[1] = activity;

		ExecuteAsy.execute_asy(methodInfo, arguments, listener);
	}

	/**
	 * 保存同步配置
	 * 
	 * @param activity
	 * @param config
	 * @param listener
	 */
	public static <T> void transSaveCalendarSynConfig(final Activity activity, final MCalendarSyncConfig config, final BizExecuteListener<T> listener) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "transSaveCalendarSynConfig", null);
		// The config object is passed as the first argument itself, not wrapped in a parameter
		// map.
		Object[] arguments = { config, activity };
		ExecuteAsy.execute_asy(methodInfo, arguments, listener);
	}
	
	/**
	 * 获取detail页面关于日历的信息
	 * @param activity
	 * @param id
	 * @param listener
	 */
	public static <T> void getCalEventDetailInfo(Activity activity, long id,BizExecuteListener<T> listener){
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "getCalEventDetailInfo", null);
		Object[] arguments = new Object[2];
		arguments[0] = new HashMap<String, Object>();
		((HashMap<String, Object>) arguments[0]).put("eventId", id);
		((HashMap<String, Object>) arguments[0]).put("size", M1AndroidContast.C_iPageSize);
		arguments[1] = activity;
		ExecuteAsy.execute_asy(methodInfo, arguments, listener);
	}
	
	/**
	 * Returns the first and last day, as "yyyy-MM-dd", of the week range around date. Setting
	 * DAY_OF_WEEK moves within the Calendar's current week, so the span depends on the locale's
	 * first day of the week. With a Sunday-first week, a Wednesday gives that week's Monday
	 * through the following Sunday. A Sunday is first stepped back to Saturday, so it ends the
	 * Monday-based week instead of starting a new one.
	 */
	private static Pair<String, String> getDayOfWeek(Date date) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	   
	    cal.add(Calendar.DAY_OF_MONTH, -1);
	    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	    String weekStart = DateUtil.getDateFormat(cal.getTime(),"yyyy-MM-dd");

	    cal.add(Calendar.DAY_OF_MONTH, 7);
	    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    String weekEnd = DateUtil.getDateFormat(cal.getTime(),"yyyy-MM-dd");	

	    return Pair.create(weekStart, weekEnd);
	}

	/**
	 * Loads the week containing begin for either all calendars or personal events only (from ==
	 * 2). On success it splits the events into per-day lists and rebuilds the list view. The
	 * returned task lets the caller cancel the load.
	 */
	public static MAsyncTask getCalendarPageDataByTime(final Activity activity,final boolean isAfter,
			Date begin,final CaLodeListLayout listview,
			final CaBaseExpandableListAdapter adapter,
			final DataShunt<MTimeCalEvent> dataShut,int from) {
		LogM.i("calen","开始取列表日历"+System.currentTimeMillis());
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "getCalendarPageDataByTime", null);
		Object[] arguments = new Object[2];
		arguments[0] = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		if (from == 2) {
			list.add("event");
		} else {
			list.add("collaboration");
			list.add("edoc");
			list.add("event");
			list.add("meeting");
			list.add("plan");
			list.add("task");
		}
		
		// currDate is the day the list should scroll to; the request itself uses the week bounds
		// below.
		String currDate = DateUtil.getDateFormat(begin,"yyyy-MM-dd");
		Pair<String, String>pair = getDayOfWeek(begin);
		// The week bounds are kept final because the success callback passes them to setListView
		// to filter which days are shown.
		final String begin1=pair.first;
		final String end1=pair.second;
		LogM.i("开始时间："+begin1+"结束时间："+end1);
		((HashMap<String, Object>) arguments[0]).put("calEventType", list);
		((HashMap<String, Object>) arguments[0]).put("beginDate", begin1);
		((HashMap<String, Object>) arguments[0]).put("endDate", end1);
		((HashMap<String, Object>) arguments[0]).put("startIndex", -1);
		((HashMap<String, Object>) arguments[0]).put("size", -1);
		arguments[1] = activity;
		final String final_currDate=currDate;
		return ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MTimeCalEvent>>(activity) {
			@Override
			public void sucess(final MPageData<MTimeCalEvent> result) {
				LogM.i("calen","结束取列表日历"+System.currentTimeMillis());
				ShuntDataMap<MTimeCalEvent> map = dataShut.getDayMapC(
						result.getDataList(), new DataShunt.TimeImp<MTimeCalEvent>() {
							@Override
							public void setTime(StringBuffer starttime,
									StringBuffer endtime, MTimeCalEvent t) {
								if (t == null) {
									return;
								}
								// Collaboration and edoc items get their end date in both buffers,
								// so they are keyed only by their end day. Other types span from
								// begin day to end day.
								if (t.getType().equals("collaboration")
										|| t.getType().equals("edoc")) {
									starttime.append(TransitionDate.DateToStr(
											t.getEndDate(), "yyyy-MM-dd"));
								} else {
									starttime.append(TransitionDate.DateToStr(
											t.getBeginDate(), "yyyy-MM-dd"));
								}
								endtime.append(TransitionDate.DateToStr(
										t.getEndDate(), "yyyy-MM-dd"));
							}
						});
			    LogM.i("calen","分解取列表日历"+System.currentTimeMillis());
			    // Runs inside the success callback, so the adapter and list are changed only after
			    // data has arrived.
			    setListView(activity, final_currDate,begin1, end1, isAfter,result, map, listview, adapter);
			}
		});

	}

	/**
	 * Rebuilds the adapter from the day map, adds a placeholder section when nothing falls on or
	 * after currDate, then scrolls to currDate, or failing that to the next later day, and reports
	 * the page size and total to the list.
	 */
	static void setListView(final Activity activity,final String currDate, 
			String begin, String end, boolean isAfter,
			MPageData<MTimeCalEvent> result, ShuntDataMap<MTimeCalEvent> map,
			final CaLodeListLayout listview,
			final CaBaseExpandableListAdapter adapter) {
	
		// Clears every earlier section first, so a new week replaces the old one instead of being
		// appended.
		adapter.cleanAll();
		// lastKey stays "" when no section is added, and "" sorts before any date string, which
		// makes the placeholder check below true.
		String lastKey = "";
		String nextDate ="";
		if (map != null) {
			// startKey resets the map's key cursor; nextKey returns null once the keys are used
			// up.
			map.startKey();
			Calendar nowCalendar = Calendar.getInstance();
			while (true) {		
					String key = map.nextKey();	
					if (key == null) {
						break;
					}
					// When isAfter is true, only days within [begin, end] become sections. When it
					// is false, every day in the map is added. The dates are parsed with the same
					// pattern, so the comparison is by calendar day.
					if (TransitionDate.StrToDate(begin ,"yyyy-MM-dd").getTime() <=  TransitionDate.StrToDate(key ,"yyyy-MM-dd").getTime()
							&&  TransitionDate.StrToDate(end ,"yyyy-MM-dd").getTime() >=  TransitionDate.StrToDate(key ,"yyyy-MM-dd").getTime()
							||  !isAfter) {
						// The second argument is passed to the map exactly as given.
						List<MTimeCalEvent> li_size = map.getVal(key,"getBeginDate");
						setSection(activity, key, li_size, nowCalendar, adapter);
						lastKey=key;
						// "yyyy-MM-dd" strings sort in date order, so this keeps the first day
						// later than currDate. Keys are visited in the map's own order, so that
						// day is the earliest one only if the keys come out ascending.
						if(currDate.compareTo(key)<0&&nextDate.equals(""))
						nextDate=key;
					}
			}
		}
		// If the last section added lies before currDate, or none was added, a section for
		// currDate is appended holding one marker event. For example, with currDate later than
		// every returned day, the list still ends with a section for currDate that shows the
		// no-content row.
		if (lastKey==null||currDate.compareTo(lastKey)>0) {
			List<MTimeCalEvent> list=new ArrayList<MTimeCalEvent>();
			MTimeCalEvent event=new MTimeCalEvent();
			// getday checks this marker type and shows the empty-state view for the row instead of
			// event fields.
			event.setType("-10101");
			list.add(event);
			setSection(activity, currDate, list, Calendar.getInstance(), adapter);
		}
		// Notify before expanding so the list expands the groups just added.
		adapter.notifyDataSetChanged();
		listview.ExpAllGrop();
		// The date is turned into the same label setSection uses as a group title, because
		// getPosition looks groups up by that text.
		String date = currDate;
		if (TransitionDate.isToday(date, "yyyy-MM-dd")) {
			date = activity.getString(R.string.Schedule_Today);
		}else {
			date = TransitionDate.getStDate(date) + "  "
			+ TransitionDate.getWeek(date, "yyyy-MM-dd",activity.getResources());
		}
		
		
		if (!nextDate.equals("")) {
			if (TransitionDate.isToday(nextDate, "yyyy-MM-dd")) {
				nextDate = activity.getString(R.string.Schedule_Today);
			}else {
				nextDate = TransitionDate.getStDate(nextDate) + "  "
				+ TransitionDate.getWeek(nextDate, "yyyy-MM-dd",activity.getResources());
			}
		}
	
		// A negative position is treated as "no group with this label".
		int index=adapter.mGroupData.getPosition(date);
		int nextIndex=adapter.mGroupData.getPosition(nextDate);
		// Priority: the currDate group, then the next later day, then the position just past the
		// last group.
		if (index >= 0) {
			((CaLoadListView) listview.getListView()).setGroupSelection(index);
		} else if (!nextDate.equals("")) {
			((CaLoadListView) listview.getListView()).setGroupSelection(nextIndex);
		} else {
			((CaLoadListView) listview.getListView()).setGroupSelection(adapter.mGroupData.getCount());
		}
		// isAfter picks the load-more completion path; otherwise the pull-to-refresh completion
		// path is used. Both get the returned count and the server total.
		if (isAfter) {
			listview.onGetMoreViewAfterRequest(result.getDataList().size(), result.getTotal());
		} else {
			listview.onRefreshComplete(result.getDataList().size(), result.getTotal());
		}
	}
	
	/**
	 * Adds one group per day. Today is titled with the Schedule_Today string; other days use the
	 * date text plus the weekday.
	 */
	private static void setSection(Activity activity,String key,
			List<MTimeCalEvent> li_size,
			Calendar nowCalendar,CaBaseExpandableListAdapter adapter) {
		
		boolean this_today = TransitionDate.isToday(key, "yyyy-MM-dd"); 
		if (this_today) { 
			// The label passed to getday reaches getStartEndTime, which abbreviates times only
			// when that label equals the literal "今天".
			adapter.addSection(activity.getString(R.string.Schedule_Today),
					getday(activity, li_size, activity.getString(R.string.Schedule_Today)));
		} else {
			nowCalendar.setTime(TransitionDate.StrToDate(key, "yyyy-MM-dd"));
			adapter.addSection(
					TransitionDate.getStDate(key)+"  "+
					TransitionDate.getWeek(key, "yyyy-MM-dd",activity.getResources()),
					getday(activity, li_size,TransitionDate.getWeek(key, "yyyy-MM-dd",activity.getResources())));
		}	
	}
	
	/**
	 * 初始化arraylist
	 * 
	 * @param item
	 *            　
	 */
	private static TArrayListAdapter getday(final Activity activity,
			List<MTimeCalEvent> item, final String date) {
		TArrayListAdapter schedule_Adapter;
		// An empty day list gives a null child adapter, which is passed to addSection as is.
		if (item.size() == 0) {
			schedule_Adapter = null;
		} else {
			// Each day section gets its own adapter, whose row callback captures activity and the
			// day label.
			schedule_Adapter = new TArrayListAdapter<MTimeCalEvent>(activity);
			// 添加数据
			schedule_Adapter.clear();
			schedule_Adapter.addListData(item);
			// 设置要显示的Layout
			schedule_Adapter.setLayout(R.layout.view_calendar_listitem);
			// 设置显示数据的处理类
			schedule_Adapter
					.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MTimeCalEvent>() {
						@Override
						public void OnDrawViewEx(Context aContext,
								final MTimeCalEvent templateItem, ViewGropMap view,
								int aIndex) {
							TextView titleText = (TextView) view
									.getView(R.id.tv_calendar_listitem_line1_title);
							ImageView ivAtt = (ImageView) view
									.getView(R.id.iv_calendar_listitem_line1_att);
							ImageView ivLev = (ImageView) view
									.getView(R.id.iv_calendar_lev);

							LinearLayout rlContent = (LinearLayout) view
									.getView(R.id.rl_cal_content);
							TextView tvNO = (TextView) view
									.getView(R.id.tv_cal_nocontent);
							// This is the marker row added by setListView: it hides the event
							// content and the detail arrow.
							if (templateItem.getType().equals("-10101")) {
								rlContent.setVisibility(View.GONE);
								tvNO.setVisibility(View.VISIBLE);
								view.getView(R.id.iv_calendar_listitem_detail)
								.setVisibility(View.GONE); 
							} else {
								rlContent.setVisibility(View.VISIBLE);
								tvNO.setVisibility(View.GONE);
								titleText.setText(templateItem.getSubject());
								TextView sizText = (TextView) view
										.getView(R.id.tv_calendar_listitem_size);
								// The second line shows the start–end text produced by
								// getStartEndTime for this section's label.
								sizText.setText(getStartEndTime(
										templateItem.getBeginDate(),
										templateItem.getEndDate(), date));
								setViewImagin(templateItem, view);
								if (templateItem.isHasAttachments()) {
									ivAtt.setVisibility(View.VISIBLE);
								} else {
									ivAtt.setVisibility(View.GONE);
								}
								setLevImportant(ivLev,
										templateItem);
								// Plan rows hide the detail arrow with INVISIBLE, which keeps its
								// space. Task rows hide it only on servers older than 5.6.0, and
								// every other type shows it.
								if (templateItem.getType().equals("plan")) {
									view.getView(
											R.id.iv_calendar_listitem_detail)
											.setVisibility(View.INVISIBLE);
								} else if (templateItem.getType().equals("task")) {
									 // Task details are shown only when the server version is
									 // at or above 5.6.0. The click handler below uses
									 // the same check.
									 if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")<0){
										 view.getView(
												 R.id.iv_calendar_listitem_detail)
												 .setVisibility(View.INVISIBLE);
									 }else {
										 view.getView(
												 R.id.iv_calendar_listitem_detail)
												 .setVisibility(View.VISIBLE);
									 }
								} else {
									view.getView(
											R.id.iv_calendar_listitem_detail)
											.setVisibility(View.VISIBLE);
								}
								// Row taps open a screen chosen by event type, using
								// getTimeCalEventID as the identifier. Unknown types do nothing.
								view.getView(R.id.ll_calendar_listitem)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														Intent in = new Intent();
														String type = templateItem
																.getType();
														if (type.equals("collaboration")) {
															in.setClass(
																	activity,
																	FlowShowActivity.class);
															// The flow screen gets the event ID as affair ID, -1
															// as summary ID, the subject and a from-code of 3,
															// all in a Bundle under "data".
															Bundle bundle = new Bundle();
															bundle.putLong(
																	FlowShowFragment.C_iFlow_AffairID,
																	templateItem.getTimeCalEventID());
															bundle.putLong(
																	FlowShowFragment.C_iFlow_SummaryID,
																	-1);
															bundle.putString(
																	FlowShowFragment.C_iFlow_Title,
																	templateItem.getSubject());
															bundle.putInt(
																	FlowShowFragment.C_iFlow_From,
																	3);
															in.putExtra(
																	"data",
																	bundle);
															activity.startActivity(in);
														} else if (type
																.equals("edoc")) {
															in.setClass(
																	activity,
																	EdocShowActivity.class);
															// For edoc the event ID fills both the affair and
															// edoc ID slots; the base object and archive IDs are
															// "-1" and the from-code is 7.
															Bundle bundle = new Bundle();
															bundle.putLong(
																	EdocShowFragment.C_iEdoc_AffairID,
																	templateItem.getTimeCalEventID());
															bundle.putLong(
																	EdocShowFragment.C_iEdoc_EdocID,
																	templateItem.getTimeCalEventID());
															bundle.putString(
																	EdocShowFragment.C_iEdoc_BaseObjectID,
																	"-1");
															bundle.putInt(
																	EdocShowFragment.C_iEdoc_From,
																	7);
															bundle.putString(
																	EdocShowFragment.C_iEdoc_ArchiveID,
																	"-1");
															in.putExtra(
																	"data",
																	bundle);
															activity.startActivity(in);
														} else if (type
																.equals("event")) {
															in.setClass(
																	activity,
																	ShowCalendarActivity.class);
															// Personal events open ShowCalendarActivity with the
															// ID and title as plain extras.
															in.putExtra(
																	"id",
																	templateItem
																			.getTimeCalEventID());
															in.putExtra(
																	"title",
																	templateItem
																			.getSubject());
															activity.startActivity(in);
														} else if (type
																.equals("meeting")) {
															// Meetings open through AttDocUtils.showConference
															// with a fixed code of 14.
															AttDocUtils
																	.showConference(
																			activity,
																			templateItem
																					.getTimeCalEventID(),
																			14);
														} else if (type
																.equals("task")) {
															// The same 5.6.0 check as the arrow visibility:
															// older servers get a notice, newer ones go through
															// TaskUtils.judgeTaskRight.
															if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")<0){
																((ActionBarBaseActivity)activity).sendNotifacationBroad(
																		activity.getString(R.string.Schedule_Task_Can_Not_Be_Show));
															}else {
																TaskUtils.judgeTaskRight(
																		templateItem.getTimeCalEventID(),
																		activity);
															}
														} else if (type
																.equals("plan")) {
															((ActionBarBaseActivity)activity).sendNotifacationBroad(
																	activity.getString(R.string.Schedule_Plan_Can_Not_Be_Show));
														}
													}
												});
							}
						}
					});
		}
		return schedule_Adapter;
	}
	
	/**
	 * Shows an importance badge only for collaboration and edoc. signifyType 1 hides it, 2 and 3
	 * show the two badge images, and any other value leaves the view's visibility and image as
	 * they were.
	 */
	static void setLevImportant(ImageView iv
			,MTimeCalEvent mt) {
		if (mt.getType().equals("collaboration")
				|| mt.getType().equals("edoc")) {
			switch (mt.getSignifyType()) {
			case 1:
				iv.setVisibility(View.GONE);
				break;
			case 2:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.list_imp);
				break;
			case 3:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.list_veryimp);
				break;
			}
		} else {
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the type icon as the view background; an unknown type leaves the previous background in
	 * place.
	 */
	static void setViewImagin(MTimeCalEvent mt,ViewGropMap view){
		ImageView iv= (ImageView) view
				.getView(R.id.iv_calendar_listitem_icon);
		if ("collaboration".equals(mt.getType())) {
			iv.setBackgroundResource(R.drawable.ic_col_48);
		} else if ("edoc".equals(mt.getType())) {
			iv.setBackgroundResource(R.drawable.ic_off_doc_48);
		} else if ("event".equals(mt.getType())) {
			iv.setBackgroundResource(R.drawable.ic_schedule_48);
		} else if ("meeting".equals(mt.getType())) {
			iv.setBackgroundResource(R.drawable.ic_metting_48);
		} else if ("plan".equals(mt.getType())) {
			iv.setBackgroundResource(R.drawable.ic_plan_48);
		} else if ("task".equals(mt.getType())) {
			iv.setBackgroundResource(R.drawable.ic_task_48);
		}
	}
	
	/**
	 * 生成起止时间的显示文字，同年同日时省略重复部分
	 */
	public static String getStartEndTime(Date startTime, Date endTime,
			String date) {
		// Both times are formatted as "yyyy年M月d日 HH:mm" so that year, month-day and clock parts
		// can be cut at the 年 and 日 markers.
		String sString = TransitionDate.DateToStr(startTime, "yyyy年M月d日 HH:mm");
		String eString = TransitionDate.DateToStr(endTime, "yyyy年M月d日 HH:mm");
		String sYear = sString.substring(0, sString.indexOf("年"));
		String eYear = eString.substring(0, eString.indexOf("年"));
		// sMouth and eMouth hold the month-day part including 日, for example "3月5日", and are
		// compared before any "今天" substitution.
		String sMouth = sString.substring(sString.indexOf("年") + 1,
				sString.indexOf("日") + 1);
		String eMouth = eString.substring(eString.indexOf("年") + 1,
				eString.indexOf("日") + 1);
		String time = "";
		String mouth = sMouth;
		// Compared with the literal "今天", so the today form appears only when the section label
		// equals that text. An endpoint on today's date then has its month-day replaced by 今天, for
		// example "今天 09:00 - 3-6 10:00".
		if ("今天".equals(date)) {
			if (TransitionDate.isToday(startTime, "yyyy-MM-dd", 0)) {
				sString = sString.substring(0, sString.indexOf("年") + 1) + "今天"
						+ sString.substring(sString.indexOf("日"));
				mouth = "今天";
			}
			if (TransitionDate.isToday(endTime, "yyyy-MM-dd", 0)) {
				eString = eString.substring(0, eString.indexOf("年") + 1) + "今天"
						+ eString.substring(eString.indexOf("日"));
			}
		}
		// When the years differ, both full strings are kept with 日 removed and 月 turned into "-",
		// so the year and 年 stay in the output.
		if (!sYear.equals(eYear)) {
			sString = sString.replaceAll("日", "");
			eString = eString.replaceAll("日", "");
			time = sString.replace("月", "-") + " - "
					+ eString.replace("月", "-");
		} else {
			// Same year but different days: the year is dropped, for example 3月5日 09:00 to 3月6日
			// 10:00 gives "3-5 09:00 - 3-6 10:00".
			if (!sMouth.equals(eMouth)) {
				sString = sString.replaceAll("日", "");
				eString = eString.replaceAll("日", "");
				time = sString.substring(sString.indexOf("年") + 1).replace(
						"月", "-")
						+ " - "
						+ eString.substring(eString.indexOf("年") + 1).replace(
								"月", "-");
			} else {
				// Same day: the month-day is written once, for example 09:00 to 10:30 on 3月5日
				// gives "3-5 09:00 - 10:30". The end string is cut two past 日 to skip "日 ".
				mouth = mouth.replaceAll("日", "").replace("月", "-");
				time = mouth + sString.substring(sString.indexOf("日") + 1)
						+ " - " + eString.substring(eString.indexOf("日") + 2);
			}

		}
		return time;
	}
    
	
	/**
	 * Sets up the sync button. Each tap reads the last-sync value stored for the current member
	 * and starts a sync, asking for confirmation first when on mobile data. The button is disabled
	 * and spun while the request runs.
	 */
	public static void sycnCalendar(final  Activity activity,final View btn,final Handler handler){
		  // The rotate animation runs on the button while a sync is in progress.
		  final Animation animation = AnimationUtils.loadAnimation( activity, R.anim.rotate );  
          LinearInterpolator lin = new LinearInterpolator();  
          animation.setInterpolator(lin);  
          btn. setOnClickListener(new View.OnClickListener() {  
              public void onClick(View v) {  
            	  final SharedPreferences share=activity.getSharedPreferences("Syc", Context.MODE_PRIVATE);
           		  MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
           		  // The "Syc" preferences are keyed by the member's getOrgID; an empty string is
           		  // sent when this member has never synced.
           		  final String sycDate=share.getString(me.getOrgID()+"", "");
           		  // On mobile data the number of items to sync is fetched and shown in a confirm
           		  // dialog. The sync starts only from the dialog's OK button.
           		  if (is3GNetwork(activity)) {
           			  RequestForCalendar.getSyncCalendarListSize(activity, sycDate, new BizExecuteListener<MString>(activity) {
           				@Override
           				public void sucess(MString result) {
           					RequestForCalendar.createDialogByType(activity,activity.getString(R.string.Schedule_Information),activity.getString(R.string.Schedule_3G_Network_Alert_Begin)+result.getValue()+activity.getString(R.string.Schedule_3G_Network_Alert_End),new CallBack() {
           						@Override
           						public void doit() {
           							// Checked before disabling the button, because
           							// syncCalendarList never calls back without a config and the
           							// button would otherwise stay disabled and spinning.
           							if (!hasSyncConfig(activity)) {
           								return;
           							}
           							btn.setEnabled(false); 
           							btn.startAnimation(animation); 
           							RequestForCalendar.syncCalendarList(activity, sycDate,
           									new BizExecuteListener<MPageData<MTimeCalEvent>>(activity) {
           								@Override
           								public void sucess(final MPageData<MTimeCalEvent> result) {
           									// The received events go to ScheduleByIDSynchro
           									// together with the caller's Handler.
           									ScheduleByIDSynchro syn=new ScheduleByIDSynchro();
           									syn.synchro(activity, result.getDataList(), handler);
           									btn.setEnabled(true);
           									btn.clearAnimation();
           									((ActionBarBaseActivity)activity).sendNotifacationBroad(
           	                					activity.getString(R.string.Schedule_Sync_Successful));
           									MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
           									SharedPreferences.Editor editor=share.edit();
           									// getExtend of the response becomes the stored
           									// last-sync value and is sent as preSyncDateTime on
           									// the next tap.
           									editor.putString(me.getOrgID()+"", result.getExtend());
           									editor.commit();
           								}
           							});
           						}
           					});
           				}
           			});
           			  
           		  }else {
           			  // Off mobile data the same sync runs at once, with no count request and no
           			  // dialog.
           			  if (!hasSyncConfig(activity)) {
           				  return;
           			  }
           			  btn.setEnabled(false);
           			  btn.startAnimation(animation);
           			  RequestForCalendar.syncCalendarList(activity, sycDate, new BizExecuteListener<MPageData<MTimeCalEvent>>(activity) {
           				  @Override
           				  public void sucess(final MPageData<MTimeCalEvent> result) {
           					  ScheduleByIDSynchro syn=new ScheduleByIDSynchro();
           					  syn.synchro(activity, result.getDataList(), handler);
           					  btn.setEnabled(true);
           					  btn.clearAnimation();
           					  ((ActionBarBaseActivity)activity).sendNotifacationBroad(
           							  activity.getString(R.string.Schedule_Sync_Successful));
           					  MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
           					  SharedPreferences.Editor editor=share.edit();
           					  editor.putString(me.getOrgID()+"", result.getExtend());
           					  editor.commit();
           				  }
           			  });
           		  }
              }  
          });  
	}
	
	/**
	 * True only when the stored config parses to a non-null object, which is the same condition
	 * under which syncCalendarList sends a request.
	 */
	private static boolean hasSyncConfig(Activity activity) {
		try {
			return JSONUtil.parseJSONString(activity.getSharedPreferences("calsycn", Context.MODE_PRIVATE).getString("calsycndata", ""), MCalendarSyncConfig.class) != null;
		} catch (M1Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Action run when the confirmation dialog's OK button is pressed.
	 */
	public interface CallBack {
		public void doit();
	}
	
	
	/**
	 * Shows a two-button confirm dialog. OK closes it and then runs call if non-null; the negative
	 * button only closes it.
	 */
	@SuppressWarnings("deprecation")
	static void createDialogByType(final Activity dialogContext,String title,String message,final CallBack call) {

		// Nothing is shown for a null or finishing activity, so call never runs in that case.
		if (dialogContext == null || dialogContext.isFinishing()) {
			return;
		}

		Context context = (android.content.Context) dialogContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				dialogContext.getResources().getString(R.string.common_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (call!=null) {
							call.doit();
						}
					}
				});
		builder.setNegativeButton(
				dialogContext.getResources().getString(R.string.common_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Returns true when the mobile network entry reports CONNECTED. If getNetworkInfo returns
	 * null, the resulting NullPointerException is caught and false is returned.
	 */
	static boolean is3GNetwork(Activity activity){
		int i = 0;
		boolean is=false;
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state =null;
		try{
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();      //获取网络的连接情况
		}catch (NullPointerException e) {
			if (i==0) {
			    return is;
			}
		}
		if (NetworkInfo.State.CONNECTED == state)
		{    
			is=true;
		}
		return is;
	}
	
}
