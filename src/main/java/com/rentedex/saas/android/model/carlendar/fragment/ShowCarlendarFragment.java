/*
 * Shows a month calendar above an expandable list of the events for the selected day. onCreateView
 * starts from the calendar's selected date or today, then wires three ways to change the day:
 * picking a date on the calendar, tapping the month/year bar to open a date picker, and pressing
 * the today button. Each of these moves the calendar page and reloads the list through
 * testListview. The "from" argument, read in onCreate, picks the action bar title and goes with
 * every list request. While the fragment is shown, the action bar's right button serves as a sync
 * button; onPause restyles it and onResume restores the sync icon.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarNewActivity;
import com.rentedex.saas.android.model.carlendar.utils.CaBaseExpandableListAdapter;
import com.rentedex.saas.android.model.carlendar.utils.DataShunt;
import com.rentedex.saas.android.model.carlendar.utils.RequestForCalendar;
import com.rentedex.saas.android.model.carlendar.view.CaLoadListView;
import com.rentedex.saas.android.model.carlendar.view.CaLodeListLayout;
import com.rentedex.saas.android.model.carlendar.view.CaldroidFragment;
import com.rentedex.saas.android.model.carlendar.view.CaldroidListener;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日历主界面
 */
public class ShowCarlendarFragment extends CaldroidFragment implements CaLoadListView.OnRefreshListener {

	private CaLoadListView calListView;
	private Button btnToday ;	// "回到今天" 按钮
	private int  mDownX ;		// 手指在屏幕上控制的X坐标
	private int  mDownY ; 		// 手指在屏幕上控制的Y坐标
	/**
	 * task holds the latest list request and task1 the latest calendar move; each new date
	 * selection replaces them.
	 */
	private MAsyncTask task, task1;
	private Date date ;
	private View btn ; 
	/**
	 * Values for from: 1 sets the general schedule title and 2 the event portal title.
	 */
	public static final int C_iShowCarlendarFragment_From_All = 1 ;
	public static final int C_iShowCarlendarFragment_From_Schedule = 2 ;
	private int from = C_iShowCarlendarFragment_From_All ;
	
	public static final String C_sShowCarlendarFragment_From = "from" ; 
	CaBaseExpandableListAdapter elAdapter ; 
	CaLodeListLayout elListview ; 
	/**
	 * Collects the events for the current list request; testListview empties it before each new
	 * request.
	 */
	DataShunt<MTimeCalEvent> shunt = new DataShunt<MTimeCalEvent>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without this argument, from stays at C_iShowCarlendarFragment_From_All.
		if(bundle != null && bundle.containsKey(C_sShowCarlendarFragment_From)){
			from = bundle.getInt(C_sShowCarlendarFragment_From, C_iShowCarlendarFragment_From_All);
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogM.i("onCreateView");
		btnToday = (Button) view.findViewById(R.id.btn_calendar_today);
		// selectedDate comes from the calendar base class; when none is set, the screen starts at
		// today.
		if (null != selectedDate) {
			date = new Date(selectedDate.getMilliseconds(TimeZone.getDefault()));			// 获取日历选择的某一天，放入弹出时间选择框中
		} else {
			date = new Date();
		}
		elListview = (CaLodeListLayout) view.findViewById(R.id.listview_calendar);
		// Both pull gestures are off, so the list changes only through the date actions below.
		elListview.setIsHasGetMore(false);
		elListview.setIsHasRefresh(false);
		calListView = (CaLoadListView) elListview.getListView();
		calListView.scrollBy(0, -2);
		calListView.setIsToday(true);
		elAdapter = new CaBaseExpandableListAdapter(getActivity());
		elAdapter.cleanAll();
		elListview.setAdapter(elAdapter);
		// date must already be set here, because initTimeDialog may replace it and the picker
		// opens on it.
		setCalendarListener();     								// 设置日历的事件监听，改变底部ListView的数据
		initTimeDialog();										// 点击日历上月／年文本显示一个时间选择框
		sycnCalendar();
		initBtnToday(); 
		return view ; 
	}
	
	@Override
	public void onResume() {
		// Each return to the screen reloads the list for the stored date, and this is also the
		// first load after onCreateView.
		super.onResume();
		// btn exists only once sycnCalendar has run; this restores the sync icon that onPause
		// swapped out.
		if(btn != null){
			btn.setBackgroundResource(R.drawable.ic_calendar_sync);
		}
		//应该是刷新数据
		testListview(date); 
	}
	
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			
			int what  = msg.what;
		};
	};
	
	/**
	 * 设置日历控件事件的监听
	 */
	private void setCalendarListener() {
		setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// The "back to today" button is hidden when today is picked and shown otherwise.
				// The list's today flag follows the same test.
				if (calClickIsToday(date)) {
					btnToday.setVisibility(View.GONE);
					calListView.setIsToday(true);
				}else {
					btnToday.setVisibility(View.VISIBLE);
					calListView.setIsToday(false);
				}
				// The list goes back to its first item and is nudged to the top before new data
				// arrives.
				calListView.setMSelection(0);
				calListView.scrollBy(0, -2);  // 设置在最顶部
				
				// Earlier requests are cancelled only when both a move task and a list request
				// exist; the new move then replaces task1, and testListview replaces task.
				if (task1 != null && task != null ) {
					task1.cancel(true);
					task.cancel(true);
				}
				task1 = moveToDate(date ,true);						// 将日历滑动到所选日期的所在页
 				testListview(date);
			}
		});
	}
	
	/**
	 * 判断日历选择的日期是否为当天
	 * @param obj
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean calClickIsToday(Object obj) {
		//获取当前的日期
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// Both sides are compared as yyyy-MM-dd text, so the time of day is ignored. A String
		// argument must already be in that form to match, and any other type counts as not today.
		String date = sdf.format(new java.util.Date());
		
		//获取要比对的日期
		Date sdate;
		if (obj instanceof Date) {
			sdate = (Date) obj;
			if (date.equals(sdf.format(sdate))) {
				return true;
			}else {
				return false;
			}
		}else if (obj instanceof String) {
			if (date.equals(obj)) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * 根据选择的日期更新ListView中的数据
	 * 
	 * @param d
	 *            选择的日期
	 */
	private void testListview(Date d) {
		// The stored date is what onResume reloads and what the picker opens on.
		date = d ;
		elListview.setOnRefreshListener(this);
		// The shunt is emptied before it is passed to the new request along with the list layout,
		// the adapter and from.
		shunt.clear();
		task = RequestForCalendar.getCalendarPageDataByTime(getActivity(), true, d, elListview, elAdapter, shunt ,from);
	}
	
	/**
	 * 初始化时间框，点击下面的时间框显示一个时间选择框
	 */
	private void initTimeDialog() {
		View v = view.findViewById(R.id.calendar_month_year_textview);
		// If date falls in a different month than the calendar's current time, date is replaced by
		// that current day, so the picker opens in the month being shown.
		DateTime t = new DateTime(TransitionDate.DateToStr(date, "yyyy-MM-dd"));
		if (!getCurrentTime().getStartOfMonth().equals(t.getStartOfMonth())) {
			date = TransitionDate.StrToDate(getCurrentTime().format("YYYY-MM-DD"), "yyyy-MM-dd");
		}
		setDateBarEvent(v);
	}

	
	/**
	 * 日历上月／年时间框的点击事件
	 * 
	 * @param view
	 */
	private void setDateBarEvent(View view) {
		//获取按下的位置；在原处附近弹起时显示时间选择框
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = (int) event.getX();
					mDownY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					LogM.i("DIC=" + (mDownY - (int) event.getY()));
					// Taken together, the checks require the finger to move less than 10 pixels on
					// each axis, so a drag does not open the picker. For example, down at (100,
					// 200) and up at (105, 195) opens it, while up at (100, 212) does not.
					if (mDownY - (int) event.getY() <= 20 && mDownY - (int) event.getY() >= -20
							&&  Math.abs(mDownX - (int) event.getX()) < 10
							&&  Math.abs(mDownY - (int) event.getY()) < 10) {
						DateAndTimePicker as = new DateAndTimePicker();
						as.invokePickerDialog(getActivity(), 2, TransitionDate.DateToStr(date, "yyyy-MM-dd"), false,
								new DateAndTimePicker.IReturnDate() {
									@Override
									public void selectDate(String datestr) {
										// A null result means no date was chosen, and nothing
										// changes.
										if (datestr != null) {
											// The today button is shown for any picked date, while
											// the list's today flag is then set by comparing the
											// picked text with today.
											ShowCarlendarFragment.this.view.findViewById(R.id.btn_calendar_today).setVisibility(View.VISIBLE);
											calListView.setMSelection(0);
											calListView.scrollBy(0, -2);
											if (task1 != null && task != null) {
												task1.cancel(true);
												task.cancel(true);
											}
											task1 = moveToDate(TransitionDate.StrToDate(datestr, "yyyy-MM-dd"), false);
											testListview(TransitionDate.StrToDate(datestr, "yyyy-MM-dd"));												
											if (calClickIsToday(datestr)) {
												calListView.setIsToday(true);
											}else {
												calListView.setIsToday(false);
											}
										}
									}
								});
					}
					break;
				}
				// Returning true consumes every touch on the bar, including moves that neither
				// branch handles.
				return true;
			}
		});
	}
	/**
	 * 日历列表下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		
	};

	/**
	 * 日历列表上拉加载更多事件
	 */
	@Override
	public void onGetMore() {
		

	}

	/**
	 * 日历同步button的监听事件 1.为fragment创建任务栏 2.替换右边按钮，设置相应的点击事件 ，实现同步的相关操作
	 */
	private void sycnCalendar() {
		ActionBarBaseActivity.M1ActionBar bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		btn = bar.getRightBarButton();
		btn.setBackgroundResource(R.drawable.ic_calendar_sync_press);
		RequestForCalendar.sycnCalendar(getActivity(), btn, handler);
		// from values 1 and 2 match the two constants; any other value leaves the title unchanged.
		if (from == 1) {
			bar.setHeadTextViewContent(getString(R.string.Schedule));
		}else if(from == 2){
			bar.setHeadTextViewContent(getString(R.string.Schedule_Event_Portal));
		}
		//判断后台是否有该权限
		int[] operIds = new int[]{18};
		// The new-event button appears only when the server version is at least 5.6.0 and the user
		// holds operation 18; otherwise the button keeps its layout visibility.
		MPrivilegeResource privile = PrivilegeUtile.checkHasOper(baseActivity, operIds);
		// The server version is compared part by part, as numbers. The new-event
		// button needs both this check and the permission.
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0 
				&& (privile!=null&&privile.isHasPermissions())) {
			ImageView ivNew = (ImageView) view.findViewById(R.id.iv_calendar_new);
			ivNew.setVisibility(View.VISIBLE);
			ivNew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(baseActivity, ShowCalendarNewActivity.class);
					baseActivity.startActivity(intent);
				}
			});
		}
	}
	
	private void initBtnToday() {
		// This local has the same name as the field and looks up the same id; the list view also
		// gets a reference to the button.
		final Button btnToday = (Button) view.findViewById(R.id.btn_calendar_today);
		btnToday.setVisibility(View.GONE);
		calListView.setBtnButton(btnToday);
		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps the list to its top and the calendar page to the current day, then reloads
				// the list for that day.
				calListView.setMSelection(0);
				calListView.scrollBy(0, -2);  							// 设置在最顶部
				calListView.setIsToday(true);
				Date d = new Date();
				moveToDate(d,true);		// 将日历滑动到今天所在页
				testListview(d); 
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// This relies on sycnCalendar having set btn; the search selector replaces the sync icon
		// until onResume restores it.
		btn.setBackgroundResource(R.drawable.btn_search_selector);
	}
}
