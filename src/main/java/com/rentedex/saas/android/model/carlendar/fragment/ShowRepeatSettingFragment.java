/*
 * Lets the user build a calendar repeat rule from a base event's start and end dates and hands it
 * back as JSON. onCreateView sets up the action bar, then initWidgets reads the intent extras and
 * restores a saved rule or picks defaults. The fields repeatType, weekList, freIndex and format
 * are shared by the dialogs, the date pickers and the label builder. A tap on the return icon
 * checks the chosen values, fills a new CalendarRepeatSetting, serializes it and passes the string
 * to notifaInterface.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarRepeatSetting;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 显示日历重复频次设置界面
 */
public class ShowRepeatSettingFragment extends BaseFragment implements android.view.View.OnClickListener{

	/**
	 * Repeat kind: 0 daily, 1 weekly, 2 monthly, 3 yearly. It selects which option layout is
	 * shown, which frequency dialog opens and how the result is filled.
	 */
	private int repeatType = 0;
	/**
	 * Position of the chosen interval in freDayArray; position i means i+1 days. It is kept
	 * between openings of the daily dialog.
	 */
	private int freIndex = 0;
	private String[] freArray;
	private String[] freDayArray;//每天(1-31之间)
	/**
	 * Position i holds the label for Calendar.DAY_OF_WEEK i+1, so dayOfWeek-1 indexes the start
	 * date's weekday.
	 */
	private String[] freWeekArray;//每周（周日到周六）
	/**
	 * Weekday labels ticked in the weekly dialog, in the order they were ticked; they are joined
	 * with commas into tvRepeatType.
	 */
	private List<String> weekList = new ArrayList<String>();
	/**
	 * Parser for yyyy-MM-dd. It stays null until setMonthDayAndWeek runs, so every parse depends
	 * on that call having happened first.
	 */
	private SimpleDateFormat format;
	/**
	 * Date part of the "startDate" extra after any time part is cut off; the day and month written
	 * to the result come from here.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Set from the start date's calendar, then replaced in setMonthYearView by the ceiling of
	 * day-of-month divided by 7.
	 */
	private int weekOfMonth;
	private int dayOfWeek;
	/**
	 * True when the event spans one whole day or more; freArray then drops the daily and weekly
	 * choices and holds only month and year.
	 */
	private boolean isCross1Day = false;
	/**
	 * Read-only mode: every input is disabled and the date checks on return are skipped.
	 */
	private boolean isFromEdit = false;
	
	private Intent intent;
	//重复频次
	private TextView tvRepeatType;
	//重复频次选择
	private TextView tvRepeatFre;
	//开始时间
	private TextView tvRepeatStart;
	//结束时间
	private TextView tvRepeatEnd;
	//月/年选项布局
	private LinearLayout llMonthYear;
	//星期选项布局
	private LinearLayout llDayWeek;
	/**
	 * Rule restored from the "repeatSetting" extra. It stays null when the extra is absent or
	 * fails to parse.
	 */
	private CalendarRepeatSetting repeatSetting;
	/**
	 * Exclusive pair: by day of month or year (repeatFreType 1) versus by nth weekday
	 * (repeatFreType 2).
	 */
	private CheckBox monthday,monthweek;//每月每年的选择
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ImageView ivBarReturn;
	private View mainView;
	/**
	 * True until the daily-interval dialog first opens; only that first opening seeds freIndex
	 * from the saved rule.
	 */
	private boolean isFirst = true;
	/**
	 * Dialog type for choosing the repeat kind, shown in tvRepeatFre; C_iRepeatSettingType_Fre
	 * picks the interval or weekdays shown in tvRepeatType.
	 */
	private static final int C_iRepeatSettingType_Repeat = 1;
	private static final int C_iRepeatSettingType_Fre = 2;
	
	/**
	 * Resets the shared action bar to this screen's title plus a return icon, whose click saves
	 * the rule in onClick. It then fills the views and builds the day and weekday label arrays.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_calendar_repeat_setting, null);
		activity = (ActionBarBaseActivity) getActivity();
		actionBar = activity.getM1Bar();
		// Clears views left by the previous screen before adding this screen's return button.
		actionBar.cleanAllView();
		actionBar.setHeadTextViewContent(getString(R.string.schedule_new_repeat_setting_setting));//重复设置
		actionBar.showNavigation(false);
		ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		ivBarReturn.setOnClickListener(this);
		intent = activity.getIntent();
		initWidgets();
		getDayArray();
		getWeekArray();
		return mainView;
	}
	
	private void initWidgets() {
		
		tvRepeatType = (TextView)mainView.findViewById(R.id.tv_calendar_repeat_repeat);
		tvRepeatType.setOnClickListener(this);
		//默认为1天
		tvRepeatType.setText(1+getString(R.string.schedule_new_repeat_day1));
		tvRepeatFre = (TextView)mainView.findViewById(R.id.tv_calendar_repeat_frequence);
		tvRepeatFre.setOnClickListener(this);
		// Both extras must be present, because contains is called on them right away. A value such
		// as "yyyy-MM-dd HH:mm" is cut to its date part.
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		if(startDate.contains(" ")){
			startDate = startDate.substring(0,startDate.indexOf(" "));
		}
		if(endDate.contains(" ")){
			endDate = endDate.substring(0, endDate.indexOf(" "));
		}
		tvRepeatStart = (TextView)mainView.findViewById(R.id.tv_calendar_repeat_start);
		tvRepeatStart.setText(startDate);
		tvRepeatStart.setOnClickListener(this);
		tvRepeatEnd = (TextView)mainView.findViewById(R.id.tv_calendar_repeat_end);
		tvRepeatEnd.setText(endDate);
		tvRepeatEnd.setOnClickListener(this);
		llDayWeek = (LinearLayout)mainView.findViewById(R.id.ll_calendar_repeat_dayweek);
		llMonthYear = (LinearLayout)mainView.findViewById(R.id.ll_calendar_repeat_monthyeaer);
		
		// Must run before isCrossAllDay and any date parsing, because it creates format.
		setMonthDayAndWeek();
		//若为跨天显示无每周和每日选项
		if(isCrossAllDay(startDate, endDate,1)){
			isCross1Day = true;
			freArray = new String[]{getString(R.string.schedule_new_repeat_month), getString(R.string.schedule_new_repeat_year)};
		}else{
			freArray = new String[]{getString(R.string.schedule_new_repeat_day), getString(R.string.schedule_new_repeat_week), getString(R.string.schedule_new_repeat_month), getString(R.string.schedule_new_repeat_year)};
		}
		// A parse failure is only printed, which leaves repeatSetting null, so the defaults
		// further down apply.
		if(intent.hasExtra("repeatSetting")){
			//有 CalendarRepeatSetting json数据 通过json数据 重构对象
			String repeatSettingStr = intent.getStringExtra("repeatSetting");
			try {
				repeatSetting = JSONUtil.parseJSONString(repeatSettingStr, CalendarRepeatSetting.class);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
		if(repeatSetting != null){
			tvRepeatFre.setText(repeatSetting.getRepeatTypeStr());
			repeatType = repeatSetting.getRepeatType();
			switch (repeatType) {
			case 0://每日
				llDayWeek.setVisibility(View.VISIBLE);
				llMonthYear.setVisibility(View.GONE);
				// The saved daily value is the bare number; the unit label is appended for
				// display, e.g. "3" becomes "3" plus the day unit.
				tvRepeatType.setText(repeatSetting.getRepeatFreStr()+getString(R.string.schedule_new_repeat_day1));
				break;
			case 1:
				llDayWeek.setVisibility(View.VISIBLE);
				llMonthYear.setVisibility(View.GONE);
				String repeatFreStr = repeatSetting.getRepeatFreStr();
				//将已选的星期添加进列表
				if (weekList !=null && weekList.size() == 0 && repeatFreStr != null) {
					// This splits the saved text at the commas that join the day names.
					for (String conStr : repeatFreStr.split(",")) {
						weekList.add(conStr);
					}
				}
				tvRepeatType.setText(repeatFreStr);
				break;
			case 2:
			case 3:
				//只有月和年有选项
				llDayWeek.setVisibility(View.GONE);
				llMonthYear.setVisibility(View.VISIBLE);
				// Any value other than 1 or 2 leaves both boxes as the layout set them. Checking
				// one box also unchecks the other through the listeners.
				int repeatFreType = repeatSetting.getRepeatFreType();
				if(repeatFreType == 1){
					monthday.setChecked(true);
					monthweek.setChecked(false);
				}else if(repeatFreType == 2){
					monthday.setChecked(false);
					monthweek.setChecked(true);
				}
				// repeatType has already been set above, so the month or year wording is chosen
				// correctly.
				setMonthYearView();
				tvRepeatFre.setText(repeatSetting.getRepeatTypeStr());
				break;
			default:
				break;
			}
			//设置重复起止日期
			//若原日历开始日期在重复设置起止日期之后，则起始日期保持为原开始日期
			//结束日期同理
			try {
				// The later of the event start and the saved start is shown. For example, with
				// event start 10 and saved start 5, the 10 is kept; the end date uses the same
				// rule.
				if(format.parse(startDate).after(format.parse(repeatSetting.getStartDate()))){
					tvRepeatStart.setText(startDate);
				}else{
					tvRepeatStart.setText(repeatSetting.getStartDate());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				if(format.parse(endDate).after(format.parse(repeatSetting.getEndDate()))){
					tvRepeatEnd.setText(endDate);
				}else{
					tvRepeatEnd.setText(repeatSetting.getEndDate());
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}else{
			//判断是否为跨天
			if(isCross1Day){//跨天，无每日和每周选项
				// Without a saved rule, a multi-day event defaults to monthly, the first of its
				// two choices.
				repeatType = 2;
				tvRepeatFre.setText(getString(R.string.schedule_new_repeat_month));
				setMonthYearView();
				llDayWeek.setVisibility(View.GONE);
				llMonthYear.setVisibility(View.VISIBLE);
			}else{
				//默认为每日
				repeatType = 0;
				tvRepeatFre.setText(getString(R.string.schedule_new_repeat_day));
				llDayWeek.setVisibility(View.VISIBLE);
				llMonthYear.setVisibility(View.GONE);
			}
		}
		//如果是跨天，重置tvRepeatType
		if(isCross1Day){
			tvRepeatType.setText(getString(R.string.schedule_new_repeat_month));
			llDayWeek.setVisibility(View.GONE);
			llMonthYear.setVisibility(View.VISIBLE);
		}
		
		if(intent.hasExtra("isFromEdit")){
			// When true, every input including both checkboxes is locked, so the rule can only be
			// viewed and returned.
			isFromEdit = intent.getBooleanExtra("isFromEdit", false);
			if(isFromEdit){
				tvRepeatType.setEnabled(false);
				tvRepeatFre.setEnabled(false);
				tvRepeatStart.setEnabled(false);
				tvRepeatEnd.setEnabled(false);
				monthday.setEnabled(false);
				monthweek.setEnabled(false);
			}
		}
	}
	
	//每月每年的选项
	@SuppressLint("SimpleDateFormat")
	private void setMonthDayAndWeek() {
		
		// Also records the start date's weekday and week of month, which the weekly defaults and
		// the month or year labels use.
		monthday = (CheckBox) mainView.findViewById(R.id.cb_calendar_repeat_monthday);
		monthweek = (CheckBox) mainView.findViewById(R.id.cb_calendar_repeat_monthweek);
		
		format = new SimpleDateFormat("yyyy-MM-dd");
		Date start;
		try {
			start = format.parse(startDate);
			
			// WEEK_OF_MONTH follows this locale's week rules, but setMonthYearView replaces it
			// before any label uses it.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(start);
			
			weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Each box sets the other to the opposite state. CompoundButton only notifies on a real
		// change, so the two listeners do not loop, and after any user toggle exactly one box is
		// checked.
		monthday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				monthweek.setChecked(!isChecked);
			}
		});
		monthweek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				monthday.setChecked(!isChecked);
			}
		});
	}
	
	private void setMonthYearView(){
		// Occurrence of the start weekday within its month: day 14 gives 2, day 15 gives 3, and
		// day 29 gives 5, which selects the "last" wording.
		String dayOfDateStr = startDate.substring(startDate.lastIndexOf("-")+1, startDate.length());
		int dayOfDateInt = Integer.parseInt(dayOfDateStr);
		if(dayOfDateInt%7 != 0){
			weekOfMonth = dayOfDateInt/7+1;
		}else{
			weekOfMonth = dayOfDateInt/7;
		}
		
		String[] weekArray = {getString(R.string.Schedule_SundayL),getString(R.string.Schedule_MondayL)
				,getString(R.string.Schedule_TuesdayL),getString(R.string.Schedule_WednesdayL),getString(R.string.Schedule_ThursdayL)
				,getString(R.string.Schedule_FridayL),getString(R.string.Schedule_SaturdayL)};
		// Positions of the two hyphens, used to cut the month out of yyyy-MM-dd.
		int firstIndex = startDate.indexOf("-");
		int lastIndex = startDate.lastIndexOf("-");
		if(repeatType == 2){//每月
			String monthDay = getString(R.string.schedule_new_repeat_month_day);
			String monthWeek = getString(R.string.schedule_new_repeat_month_week);
			
			// The day is inserted as written in the date string, leading zero included.
			monthDay = String.format(monthDay, startDate.substring(startDate.lastIndexOf("-")+1, startDate.length()));
			if(weekOfMonth>4){
				String monthWeekLast = getString(R.string.schedule_new_repeat_month_weekL);
				monthWeek = String.format(monthWeekLast, weekArray[dayOfWeek-1]);
			}else{
				monthWeek = String.format(monthWeek, weekOfMonth, weekArray[dayOfWeek-1]);
			}
			
			monthday.setText(monthDay);
			monthweek.setText(monthWeek);
		}else if(repeatType == 3){
			String yearDay = getString(R.string.schedule_new_repeat_year_day);
			String yearWeek = getString(R.string.schedule_new_repeat_year_week);
			String monthOfYear = startDate.substring(firstIndex+1, lastIndex);
			// Drops one leading zero, e.g. "07" becomes "7", so the value can be shown and used as
			// an array index.
			if(monthOfYear.startsWith("0")){
				monthOfYear = monthOfYear.substring(monthOfYear.indexOf("0")+1);
			}
			//国际化
			String country = getResources().getConfiguration().locale.getCountry();
			// English month names are used only for the country codes "GB" and "US".
			if(country.equals("GB")||country.equals("US")){
				String[] monthEn = getResources().getStringArray(R.array.Schedule_new_advance_mothen);
				// The array is indexed directly by the month number, so month 7 reads element 7.
				monthOfYear = monthEn[Integer.parseInt(monthOfYear)];
			}
			yearDay = String.format(yearDay, monthOfYear, startDate.substring(lastIndex+1, startDate.length()));
			// Days 29 to 31 give a weekOfMonth above 4, so the "last weekday" template is used
			// instead of a numbered week.
			if(weekOfMonth>4){
				String yearWeekLast = getString(R.string.schedule_new_repeat_year_weekL);
				yearWeek = String.format(yearWeekLast, monthOfYear, weekArray[dayOfWeek-1]);
			}else{
				yearWeek = String.format(yearWeek, monthOfYear, weekOfMonth, weekArray[dayOfWeek-1]);
			}
			monthday.setText(yearDay);
			monthweek.setText(yearWeek);
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view==ivBarReturn){
			//传递返回设置结果
			//如果重复开始日期早于原开始日期，则提示错误
			Date newStartDate;
			Date repeatStartDate;
			Date repeatEndDate;
			Date now;
			try {
				// Checks that the repeat start is not before the event start and that the repeat
				// end is not before today.
				newStartDate = format.parse(startDate);
				repeatStartDate = format.parse(tvRepeatStart.getText().toString());
				repeatEndDate = format.parse(tvRepeatEnd.getText().toString());
				// Formatting and reparsing drops the time of day, so an end date equal to today
				// passes the check.
				now = format.parse(format.format(new Date()));
				//若为编辑，不判断时间
				if(!isFromEdit && repeatStartDate.getTime()<newStartDate.getTime()){
					sendNotifacationBroad(getString(R.string.schedule_new_repeat_setting_start));
					return;
				}
				if(!isFromEdit && repeatEndDate.getTime()<now.getTime()){
					sendNotifacationBroad(getString(R.string.schedule_new_repeat_beforenow));
					return;
				}
			} catch (ParseException e1) {
				// A parse failure skips both checks and the rule is still built.
				e1.printStackTrace();
			}
			// Daily and weekly repeats are refused for multi-day events unless the screen is
			// read-only.
			if(!isFromEdit && isCross1Day&&(repeatType == 0||repeatType == 1)){
				sendNotifacationBroad(getString(R.string.schedule_new_repeat_crossday));
				return;
			}
			// This local object shadows the field, so the restored rule is left unchanged.
			CalendarRepeatSetting repeatSetting = new CalendarRepeatSetting();
			//重复类型 
			repeatSetting.setRepeatType(repeatType);
			repeatSetting.setRepeatTypeStr(tvRepeatFre.getText().toString());
			if(repeatType == 2 || repeatType == 3){
				boolean day = monthday.isChecked();
				boolean week = monthweek.isChecked();
				// If neither box is checked, repeatFreType is not set on the result.
				if(day){
					repeatSetting.setRepeatFreType(1);
				}else if(week){
					repeatSetting.setRepeatFreType(2);
					// The nth-weekday mode also stores the start date's weekday (Sunday is 1) and
					// its occurrence in the month.
					repeatSetting.setDayOfWeek(dayOfWeek);
					repeatSetting.setWeekOfMonth(weekOfMonth);
				}
			}else if(repeatType == 1){
				repeatSetting.setRepeatFreStr(tvRepeatType.getText().toString());
			}else{//重复频次UI上显示的是选择的index+1天
				String repeatFreStr = tvRepeatType.getText().toString();
				// The displayed text is the number followed by the day unit; cutting at the unit
				// leaves only the number, e.g. "3".
				repeatSetting.setRepeatFreStr(repeatFreStr.substring(0, repeatFreStr.indexOf(getString(R.string.schedule_new_repeat_day1))));
			}
			//取出入参开始日期的日和月
			String dayStr = startDate.substring(startDate.lastIndexOf("-")+1, startDate.length());
			String monthStr = startDate.substring(startDate.indexOf("-")+1, startDate.lastIndexOf("-"));
			repeatSetting.setDay(Integer.parseInt(dayStr));
			repeatSetting.setMonth(Integer.parseInt(monthStr));
			//开始时间
			repeatSetting.setStartDate(tvRepeatStart.getText().toString());
			//结束时间
			repeatSetting.setEndDate(tvRepeatEnd.getText().toString());
			// If serialization fails, an empty string is handed on.
			String repeatStr = "";
			try {
				repeatStr = JSONUtil.writeEntityToJSONString(repeatSetting);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			// After returning the result, control falls through to the id switch below.
			notifaInterface.notifaMainActivity(repeatStr);
		}
		switch (view.getId()) {
		case R.id.tv_calendar_repeat_frequence:
			showDialog(C_iRepeatSettingType_Repeat);
			break;
		case R.id.tv_calendar_repeat_repeat:
			showDialog(C_iRepeatSettingType_Fre);
			break;
		case R.id.tv_calendar_repeat_start:
			showDateDialog(R.id.tv_calendar_repeat_start);
			break;
		case R.id.tv_calendar_repeat_end:
			showDateDialog(R.id.tv_calendar_repeat_end);
			break;
		default:
			break;
		}
	}

	private void showDialog(int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		switch (type) {
		case C_iRepeatSettingType_Repeat:
			// repeatType is the position in the four-entry list; for a multi-day event it is
			// reduced by 2 (month 2 becomes 0, year 3 becomes 1) to fit the two-entry list.
			int defaultItem = repeatType;
			//日期跨天，则去掉每日和每周选项
			if(isCross1Day){
				defaultItem -= 2;
			}
			builder.setTitle(getString(R.string.schedule_new_repeat_setting_setting))
			.setSingleChoiceItems(freArray, defaultItem, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Caption above the interval field; it changes between the daily and weekly
					// wording.
					TextView freTitle = (TextView)mainView.findViewById(R.id.tv_calendar_repeat_fretitle);
					if(isCross1Day){
						// Maps the two-entry list back to the full kinds: 0 becomes monthly (2)
						// and 1 becomes yearly (3).
						repeatType = which+2;
						switch (which) {
						case 0:
							tvRepeatFre.setText(freArray[which]);
							setMonthYearView();
							llDayWeek.setVisibility(View.GONE);
							llMonthYear.setVisibility(View.VISIBLE);
							break;
						case 1:
							tvRepeatFre.setText(freArray[which]);
							setMonthYearView();
							llDayWeek.setVisibility(View.GONE);
							llMonthYear.setVisibility(View.VISIBLE);
							break;
						}
					}else{
						repeatType = which;
						switch (which) {
						case 0:
							if(isCross1Day){
								dialog.dismiss();
								sendNotifacationBroad(getString(R.string.schedule_new_repeat_crossday));
								return;
							}
							tvRepeatFre.setText(freArray[which]);
							llDayWeek.setVisibility(View.VISIBLE);
							llMonthYear.setVisibility(View.GONE);
							// Switching to daily resets the shown interval to the first entry, one
							// day.
							tvRepeatType.setText(freDayArray[0]);
							freTitle.setText(getString(R.string.schedule_new_repeat_frequence));
							break;
						case 1:
							if(isCross1Day){
								dialog.dismiss();
								sendNotifacationBroad(getString(R.string.schedule_new_repeat_crossday));
								return;
							}
							tvRepeatFre.setText(freArray[which]);
							llDayWeek.setVisibility(View.VISIBLE);
							llMonthYear.setVisibility(View.GONE);
							// Weekly starts with the start date's weekday shown.
							tvRepeatType.setText(freWeekArray[dayOfWeek-1]);
							freTitle.setText(freArray[1]);
							break;
						case 2:
							tvRepeatFre.setText(freArray[which]);
							setMonthYearView();
							llDayWeek.setVisibility(View.GONE);
							llMonthYear.setVisibility(View.VISIBLE);
							break;
						case 3:
							tvRepeatFre.setText(freArray[which]);
							setMonthYearView();
							llDayWeek.setVisibility(View.GONE);
							llMonthYear.setVisibility(View.VISIBLE);
							break;
						}
					}
					dialog.dismiss();
				}
			});
			AlertDialog dialog1 = builder.create();
			dialog1.show();
			break;

		case C_iRepeatSettingType_Fre:
			// Only daily and weekly have an interval dialog; monthly and yearly use the
			// checkboxes.
			switch (repeatType) {
			case 0:
				//初始化默认选项为1天
				int defaultIndex = 0;
				// On the first opening, the saved number plus its unit is matched to a list entry,
				// e.g. "3" plus unit gives index 2.
				if(repeatSetting != null && isFirst){
					String freStr = repeatSetting.getRepeatFreStr()+getString(R.string.schedule_new_repeat_day1);
					for(int i=0; i<freDayArray.length; i++){
						if(freStr.equals(freDayArray[i])){
							defaultIndex = i;
						}
					}
				}
				if(isFirst){
					freIndex = defaultIndex;
					isFirst = false;
				}
				builder.setTitle(getString(R.string.schedule_new_repeat_setting_setting))
				.setSingleChoiceItems(freDayArray, freIndex, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						freIndex = which;
						tvRepeatType.setText(freDayArray[which]);
						dialog.dismiss();
					}
				});
				AlertDialog dialog2 = builder.create();
				dialog2.show();
				break;

			case 1:
				// Tick states mirror weekList. When the list is empty it is seeded with the start
				// date's weekday, which is also ticked.
				boolean[] checkedItems = new boolean[freWeekArray.length];
				//初始化选项为当前星期几
				if(weekList != null && weekList.size()<=0){
					for(int i=0;i<freWeekArray.length; i++){
						if(i==dayOfWeek-1){
							checkedItems[i] = true;
							weekList.add(freWeekArray[i]);
						}else{
							checkedItems[i] = false;
						}
					}
				}else{
					for(int i=0;i<freWeekArray.length; i++){
						if(weekList.contains(freWeekArray[i])){
							checkedItems[i] = true;
						}else{
							checkedItems[i] = false;
						}
					}
				}
				builder.setTitle(getString(R.string.schedule_new_repeat_setting_setting))
				.setMultiChoiceItems(freWeekArray, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						
						// weekList changes as each box is toggled, before OK or Cancel is pressed.
						if(isChecked){
							weekList.add(freWeekArray[which]);
						}else{
							weekList.remove(freWeekArray[which]);
						}
					}
				})
				.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// With no weekday ticked, OK leaves tvRepeatType as it was.
						if(weekList.size()!=0){
							StringBuilder strBuilder = new StringBuilder();
							for(int i=0;i<weekList.size(); i++){
								strBuilder.append(weekList.get(i)+",");
							}
							// Appends a comma after every label, then cuts at the last comma, so
							// two labels become "first,second".
							tvRepeatType.setText(strBuilder.toString().substring(0, strBuilder.lastIndexOf(",")));
							dialog.dismiss();
						}
						
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog3 = builder.create();
				dialog3.show();
				break;
			}
			break;
		}
	}
	
	//得到1-31天的排列
	private void getDayArray(){
		
		// One entry per interval from 1 to 31 days, each the number followed by the day unit.
		freDayArray = new String[31];
		for(int i=0;i<31;i++){
			freDayArray[i] = (i+1)+getString(R.string.schedule_new_repeat_day1);
		}
	}
	
	//得到星期几
	private void getWeekArray(){
		
		freWeekArray = new String[]{getString(R.string.Schedule_SundayL),getString(R.string.Schedule_MondayL)
				,getString(R.string.Schedule_TuesdayL),getString(R.string.Schedule_WednesdayL),getString(R.string.Schedule_ThursdayL)
				,getString(R.string.Schedule_FridayL),getString(R.string.Schedule_SaturdayL)};
	}
	
	private void showDateDialog(int viewId) {
		
		DateAndTimePicker datetimePicker = new DateAndTimePicker();
		switch (viewId) {
		case R.id.tv_calendar_repeat_start:
			// A start date later than the shown end swaps them. For daily or weekly, a span of 365
			// days or more is refused with a message and the old value is kept.
			datetimePicker.invokePickerDialog(activity, 2,
					tvRepeatStart.getText().toString(),false, new DateAndTimePicker.IReturnDate() {
				
					@Override
					public void selectDate(String value) {
						if (value != null) {
							Date dateDate;
							try {
								dateDate = format.parse(value);
								Date endDate = format.parse(tvRepeatEnd.getText().toString());
								if(dateDate.getTime() > endDate.getTime()){
									tvRepeatStart.setText(tvRepeatEnd.getText().toString());
									tvRepeatEnd.setText(value);
								}else if((repeatType == 0||repeatType == 1)
										&& isCrossAllDay(value, tvRepeatEnd.getText().toString(),365)){
									//重复区间超过一年，选择每天或每周，则提示错误
									sendNotifacationBroad(getString(R.string.schedule_new_repeat_setting_greater1));
								}else{
									tvRepeatStart.setText(value);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});
			break;
			
		case R.id.tv_calendar_repeat_end:
			datetimePicker.invokePickerDialog(activity, 2,
					tvRepeatEnd.getText().toString(),false, new DateAndTimePicker.IReturnDate() {
						
						@Override
						public void selectDate(String value) {
							if (value != null) {
								Date dateDate;
								try {
									dateDate = format.parse(value);
									String repeatStartStr = tvRepeatStart.getText().toString();
									Date startDate = format.parse(repeatStartStr);
									// An end date earlier than the start sets both fields to the
									// picked date.
									if(dateDate.getTime() < startDate.getTime()||dateDate.before(startDate)){
										tvRepeatEnd.setText(value);
										tvRepeatStart.setText(value);
									}else if((repeatType == 0||repeatType == 1)
											&& isCrossAllDay(repeatStartStr, value, 365)){
										//重复区间超过一年，选择每天或每周，则提示错误
										sendNotifacationBroad(getString(R.string.schedule_new_repeat_setting_greater1));
									}else{
										tvRepeatEnd.setText(value);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					});
			break;
		}
	}
	
	/**
	 * 判断两个日期相隔的天数是否达到指定天数
	 * @param startDateStr
	 * @param endDateStr
	 * @param target
	 * @return
	 */
	private boolean isCrossAllDay(String startDateStr,String endDateStr,int target) {
		
		// Returns true when end minus start is at least target whole days; a parse failure or an
		// end before the start gives false.
		Date startDate;
		Date endDate;
		boolean result = false;
		try {
			startDate = format.parse(startDateStr);
			endDate = format.parse(endDateStr);
			GregorianCalendar dateCalendar = new GregorianCalendar();
			dateCalendar.setTime(endDate);
			GregorianCalendar startCalendar = new GregorianCalendar();
			startCalendar.setTime(startDate);
			// The division is done on long values before widening to double, so partial days are
			// dropped: 3 days is 259200000 / 86400000 = 3.
			double dayCount = (dateCalendar.getTimeInMillis()-startCalendar.getTimeInMillis())/(24*60*60*1000);
			if(dayCount >= target){
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
