/*
 * Drives the screen that creates a calendar event or, when the host intent carries an eventId,
 * loads, shows and saves an existing one. In edit mode the detail request fills calEvent and only
 * then are the widgets built, so initNewWidget runs inside the callback; in new mode it runs
 * straight from onCreateView. Form state lives in the text views plus repeatSetting and
 * advanceSetting, which the public setters replace. Saving gathers all of it into MCalEventParams
 * in transCreateOrModifyCalendar and hands it to CalendarBiz asynchronously, and deleting goes the
 * same way.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.calendar.parameters.MCalEventParams;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.calendar.CalendarBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.ShowCalendarActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarAttAssoActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarRepeatActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarReplyActivity;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarRepeatSetting;
import com.rentedex.saas.android.model.carlendar.utils.RequestForCalendar;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.type.TypeReference;

/**
 * Listens for clicks on the tappable views it wires itself and for touches on the scrollable title
 * and content fields. Both handlers are this one instance, so onClick tells sources apart by
 * identity for the bar views and by id for the rest.
 */
public class ShowCalendarNewFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
	public static final String C_sShowCalendarNewFragment_From = "from";
	public static final int C_iShowCalendarNewFragment_From_New = 1;
	public static final int C_iShowCalendarNewFragment_From_Edit = 2;
	/**
	 * Request code for the child screens started from onClick. The host activity starts them, so
	 * results arrive in the activity's onActivityResult, not in this fragment.
	 */
	public static final int C_iShowCalendarNewFragment_RequestCode = 10000;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private View mainView;
	private Button btnBarSave;
	/**
	 * Last picked start and end as yyyy-MM-dd HH:mm text. They seed the picker and feed the
	 * cross-day check after each pick.
	 */
	private String defaultStart, defaultEnd;
	private TextView tvStart, tvEnd, tvTipStart, tvTipEnd, tvRepeatName;
	private TextView tvTitle;
	private EditText etTitle;
	private ToggleButton tbTip, tbRepeat;
	private LinearLayout llRepeatSetting,llSettingAdvance;
	/**
	 * Indexes into alarmValueArray and tipArray for the two reminder choices. The defaults 1 and 0
	 * match the labels initNewWidget shows on a new event.
	 */
	private int startAlarmIndex = 1;
	private int endAlarmIndex = 0;
	private WaitDialog wd = null;
	private Long[] alarmValueArray;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat datetimeFormat;
	private CalendarRepeatSetting repeatSetting;
	private CalendarAdvanceSetting advanceSetting;
	/**
	 * Event loaded in edit mode; it stays null when creating, and most branches use that null to
	 * tell the two modes apart.
	 */
	private MCalEvent calEvent;

	private TextView tvAssoSize, tvAttSize;
	private EditText etContent;
	private LinearLayout llHandling, llFinished;
	private ImageView ivHandling, ivFinished, ivBarReturn;
	/**
	 * Tracks the handling or finished choice, so setAdavanceSetting can put status 3 or 4 back on
	 * a replaced setting.
	 */
	private boolean isHandling = true;
	/**
	 * Id from the intent, or -1 in new mode; it is passed on to the association screen.
	 */
	private long eventId = -1;

	private String[] tipArray;
	/**
	 * Full start datetime picked in edit mode when it is later than the repeat's begin date. When
	 * set, it replaces the repeat start on save.
	 */
	private String realRepeatTime;

	/**
	 * True only when the current member's org id equals the event creator's member id. It gates
	 * editing, saving and deleting.
	 */
	private boolean isCreateByCurrentId = false;
	/**
	 * Created only in edit mode; initByCalEvent and the load error path dismiss it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_calendar_new, null);
		// The cast requires the host to be an ActionBarBaseActivity. Its bar is cleared and
		// rebuilt with a save button for this screen.
		activity = (ActionBarBaseActivity) getActivity();
		actionBar = activity.getM1Bar();
		actionBar.cleanAllView();
		actionBar.showNavigation(false);
		btnBarSave = actionBar.addRightButton(getString(R.string.coll_new_save));
		btnBarSave.setOnClickListener(this);

		// These two fixed patterns write and parse every date string on this screen, so the text
		// fields must keep the yyyy-MM-dd HH:mm shape.
		datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Intent intent = activity.getIntent();
		// An eventId extra selects edit mode: save starts enabled, a progress dialog shows, and
		// the widgets are built only after the detail request returns.
		if (intent != null && intent.hasExtra("eventId")) {
			/** 设置进度条 */
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(getString(R.string.common_Loading));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_close);
			ivBarReturn.setOnClickListener(this);
			actionBar.setHeadTextViewContent(getString(R.string.schedule_edit));
			btnBarSave.setEnabled(true);
			eventId = intent.getLongExtra("eventId", -1);
			getEventInfo(eventId);
		} else {
			// New mode builds the widgets at once and keeps save disabled until the title watcher
			// sees text.
			actionBar.setHeadTextViewContent(getString(R.string.schedule_new));
			ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
			ivBarReturn.setOnClickListener(this);
			btnBarSave.setEnabled(false);
			initNewWidget();
		}
		// Made after either branch; it is shown only while a save request runs.
		wd = new WaitDialog(activity);
		wd.setContext(this.getString(R.string.xlistview_header_hint_loading));
		return mainView;
	}

	/**
	 * Fetches the event detail asynchronously. A non-null delete message means the event is gone,
	 * so the message is shown and the screen closes. Otherwise the result becomes calEvent before
	 * initNewWidget, which reads it to choose edit mode.
	 */
	private void getEventInfo(long eventId) {
		RequestForCalendar.getCalEventDetailInfo(activity, eventId,
				new BizExecuteListener<MCalEvent>(activity) {
					@Override
					public void sucess(MCalEvent result) {
						if (result.getHasDeleteAlertMsg() != null) {// 此日程已被删除
							sendNotifacationBroad(result.getHasDeleteAlertMsg());
							progressDialog.dismiss();
							activity.finish();
						} else {
							calEvent = result;
							initNewWidget();
						}
					}

					@Override
					public void error(M1Exception e) {
						// The base listener reports the error; the progress dialog must still be
						// dismissed here, or it stays up.
						super.error(e);
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Looks up and wires every form widget, then either fills them from calEvent or sets the
	 * new-event reminder labels. It must run after mainView is inflated and, in edit mode, after
	 * calEvent is set.
	 */
	private void initNewWidget() {
		etTitle = (EditText) mainView.findViewById(R.id.et_calendar_new_title);
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			                          int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
			                              int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				// Any non-empty title enables save. Whitespace-only titles pass here and are
				// refused later in transCreateOrModifyCalendar.
				if (edit != null) {
					if (edit.length() >= 1)
						btnBarSave.setEnabled(true);
					else if (edit.length() == 0)
						btnBarSave.setEnabled(false);// 不符合条件则不可点击
				}
			}
		});
		// The touch listener plus a scrolling movement method let a long title scroll inside the
		// outer ScrollView; see onTouch.
		etTitle.setOnTouchListener(this);
		etTitle.setMovementMethod(ScrollingMovementMethod.getInstance());

		tvStart = (TextView) mainView.findViewById(R.id.tv_calendar_new_start);
		tvStart.setOnClickListener(this);

		tvEnd = (TextView) mainView.findViewById(R.id.tv_calendar_new_end);
		tvEnd.setOnClickListener(this);

		// Must come after the tvStart and tvEnd lookups because it writes both views. In edit mode
		// initByCalEvent overwrites them.
		getCurrentDatetime();

		tbTip = (ToggleButton) mainView.findViewById(R.id.tb_calendar_new_tip);
		// Both toggle listeners drive the same divider view, so the toggle changed last decides
		// whether it shows.
		tbTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LinearLayout tipSetting = (LinearLayout) mainView
						.findViewById(R.id.ll_calendar_new_tipsetting);
				LinearLayout divider = (LinearLayout) mainView
						.findViewById(R.id.ll_calendar_new_divider);
				if (isChecked) {
					tipSetting.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				} else {
					tipSetting.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				}
			}
		});

		// The resource array is read only while attached. tipArray is indexed by the same
		// positions as alarmValueArray.
		if (isAdded() && (getActivity()) != null) {
			tipArray = getResources().getStringArray(
					R.array.schedule_new_tip_setting);
		}
		tvTipStart = (TextView) mainView
				.findViewById(R.id.tv_calendar_new_tipsetting_start);
		tvTipStart.setOnClickListener(this);

		// Each position pairs with the label at the same position in tipArray. Saved reminder
		// values are taken from this array by index.
		alarmValueArray = new Long[] { 0l, 5l, 10l, 15l, 30l, 60l, 120l, 180l,
				240l, 720l, 1440l, 2880l, 4320l, 10080l };

		tvTipEnd = (TextView) mainView
				.findViewById(R.id.tv_calendar_new_tipsetting_end);
		tvTipEnd.setOnClickListener(this);

		tbRepeat = (ToggleButton) mainView
				.findViewById(R.id.tb_calendar_new_repeat);

		llRepeatSetting = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_new_repeat_setting);
		llRepeatSetting.setOnClickListener(this);
		tvRepeatName = (TextView) mainView
				.findViewById(R.id.tv_calendar_new_repeat);
		tbRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LinearLayout divider = 
				    (LinearLayout) mainView.findViewById(R.id.ll_calendar_new_divider);
				if (isChecked) {
					llRepeatSetting.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				} else {
					llRepeatSetting.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				}
			}
		});

		llSettingAdvance = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_new_advance);
		llSettingAdvance.setOnClickListener(this);

		// Edit mode fills the form from the event. New mode shows labels 1 and 0, matching the
		// default indexes.
		if (calEvent != null) {
			initByCalEvent();
			etTitle.clearFocus();
		} else {
			tvTipStart.setText(tipArray[1]);
			tvTipEnd.setText(tipArray[0]);
		}
	}

	/**
	 * Copies calEvent into the form, repeatSetting and advanceSetting, shows the edit-only
	 * section, and locks the form for anyone but the creator. It ends by dismissing the progress
	 * dialog created in onCreateView.
	 */
	private void initByCalEvent() {
		long currentMemId = ((M1ApplicationContext) activity
				.getApplicationContext()).getCurrMember().getOrgID();
		// The current member's org id is compared with the creator's member id, and only equality
		// grants creator rights.
		if (currentMemId == calEvent.getCalEventCreateUser().getMemberId()) {
			isCreateByCurrentId = true;
		}
		// Non-creators see the subject in a read-only TextView and get no save button.
		// transCreateOrModifyCalendar then reads that view in place of etTitle.
		if (!isCreateByCurrentId) {// 不是创建人
			tvTitle = (TextView) mainView.findViewById(R.id.tv_calendar_edit_title);
			tvTitle.setText(calEvent.getSubject());
			tvTitle.setVisibility(View.VISIBLE);
			etTitle.setVisibility(View.GONE);
			tvTitle.setOnTouchListener(this);
			tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
			actionBar.setHeadTextViewContent(getString(R.string.Schedule_Detail));
			btnBarSave.setVisibility(View.GONE);
		} else { // 创建人
			etTitle.setText(calEvent.getSubject());
			btnBarSave.setVisibility(View.VISIBLE);
			actionBar.setHeadTextViewContent(getString(R.string.schedule_edit));
		}

		// The start and end text also become the picker defaults.
		String startDatetime = datetimeFormat.format(calEvent.getBeginDate());
		tvStart.setText(startDatetime);
		defaultStart = startDatetime;

		String endDatetime = datetimeFormat.format(calEvent.getEndDate());
		tvEnd.setText(endDatetime);
		defaultEnd = endDatetime;

		// The loop maps stored values back to positions: the before-end value sets endAlarmIndex
		// and the alarm date sets startAlarmIndex, the same pairing used when saving. A value
		// missing from alarmValueArray keeps the previous index.
		if (calEvent.isAlarmFlag()) {
			tbTip.setChecked(true);
			long before = calEvent.getBeforendAlarm();
			long end = calEvent.getAlarmDate();
			for (int i = 0; i < alarmValueArray.length; i++) {
				if (before == alarmValueArray[i])
					endAlarmIndex = i;
				if (end == alarmValueArray[i])
					startAlarmIndex = i;
			}
			tvTipStart.setText(tipArray[startAlarmIndex]);
			tvTipEnd.setText(tipArray[endAlarmIndex]);
		}

		// The repeat dates come from the event's repeat range when it has one. Otherwise they come
		// from the text before the space in the start and end fields, that is, the yyyy-MM-dd part
		// without the time.
		if (repeatSetting == null)
			repeatSetting = new CalendarRepeatSetting();
		Date beginDateTime = calEvent.getBeginDateTime();
		Date endDateTime = calEvent.getEndDateTime();
		if (beginDateTime != null) {
			String beginDate = dateFormat.format(calEvent
					.getBeginDateTime());
			repeatSetting.setStartDate(beginDate);
		} else {
			String beginDate = tvStart.getText().toString();
			beginDate = beginDate.substring(0, beginDate.indexOf(" "));
			repeatSetting.setStartDate(beginDate);
		}
		if (endDateTime != null) {
			String endDate = dateFormat.format(calEvent
					.getEndDateTime());
			repeatSetting.setEndDate(endDate);
		} else {
			String endDate = tvEnd.getText().toString();
			endDate = endDate.substring(0, endDate.indexOf(" "));
			repeatSetting.setEndDate(endDate);
		}
		// Event codes 1 to 6 map to setting types 0 day, 1 week, 2 month and 3 year, with
		// repeatFreType 1 or 2 splitting month and year. The subtraction clamped at 0 covers code
		// 0 and any code the switch leaves alone. Each case then sets its own type.
		int repeatType = calEvent.getRepeatType();
		repeatSetting.setRepeatType(repeatType - 1 == -1 ? 0 : repeatType - 1);

		// The repeat toggle is locked in edit mode, so repeating can't be turned on or off for an
		// existing event.
		tbRepeat.setEnabled(false);
		switch (repeatType) {
			case 0:
				tbRepeat.setChecked(false);
				break;
			case 1:
				tbRepeat.setChecked(true);
				llRepeatSetting.setVisibility(View.VISIBLE);
				tvRepeatName.setText(getString(R.string.schedule_new_repeat_day));
				repeatSetting.setRepeatType(0);
				repeatSetting.setRepeatTypeStr(getString(R.string.schedule_new_repeat_day));
				repeatSetting.setRepeatFreStr(calEvent
						.getDayDate()
						+ "");
				break;
			case 2:
				tbRepeat.setChecked(true);
				llRepeatSetting.setVisibility(View.VISIBLE);
				tvRepeatName.setText(getString(R.string.schedule_new_repeat_week));
				// Stored weeks are comma-separated codes: 1 for Sunday and 2 to 7 for Monday to
				// Saturday. They become localized labels joined by commas, so '2,4' turns into the
				// Monday and Wednesday labels. Unknown codes are skipped, and an empty result
				// leaves the frequency text unset. A value already containing 周 is kept as is.
				String weeks = calEvent.getWeeks();
				if (!weeks.contains("周")) {
					String[] weekArray = weeks.split(",");
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < weekArray.length; i++) {
						if (weekArray[i].equals("2"))
							builder.append(getString(R.string.Schedule_MondayL) + ",");
						else if (weekArray[i].equals("3"))
							builder.append(getString(R.string.Schedule_TuesdayL) + ",");
						else if (weekArray[i].equals("4"))
							builder.append(getString(R.string.Schedule_WednesdayL) + ",");
						else if (weekArray[i].equals("5"))
							builder.append(getString(R.string.Schedule_ThursdayL) + ",");
						else if (weekArray[i].equals("6"))
							builder.append(getString(R.string.Schedule_FridayL) + ",");
						else if (weekArray[i].equals("7"))
							builder.append(getString(R.string.Schedule_SaturdayL) + ",");
						else if (weekArray[i].equals("1"))
							builder.append(getString(R.string.Schedule_SundayL) + ",");
					}
					String weekStr = builder.toString();
					if (!weekStr.equals(""))
						repeatSetting.setRepeatFreStr(weekStr.substring(0, weekStr.lastIndexOf(",")));
				} else
					repeatSetting.setRepeatFreStr(weeks);
				repeatSetting.setRepeatType(1);
				repeatSetting.setRepeatTypeStr(getString(R.string.schedule_new_repeat_week));
				break;
			// Codes 3 and 4 are both monthly; repeatFreType 1 or 2 records which one, and saving
			// turns it back into 3 or 4. Codes 5 and 6 do the same for yearly.
			case 3:
				tbRepeat.setChecked(true);
				llRepeatSetting.setVisibility(View.VISIBLE);
				tvRepeatName.setText(getString(R.string.schedule_new_repeat_month));
				repeatSetting.setRepeatTypeStr(getString(R.string.schedule_new_repeat_month));
				repeatSetting.setRepeatType(2);
				repeatSetting.setRepeatFreType(1);
				repeatSetting.setDay(calEvent.getDayDate());
				repeatSetting.setDayOfWeek(calEvent.getDayWeek());
				repeatSetting.setWeekOfMonth(calEvent.getWeek());
				break;
			case 4:
				tbRepeat.setChecked(true);
				llRepeatSetting.setVisibility(View.VISIBLE);
				tvRepeatName.setText(getString(R.string.schedule_new_repeat_month));
				repeatSetting.setRepeatTypeStr(getString(R.string.schedule_new_repeat_month));
				repeatSetting.setRepeatType(2);
				repeatSetting.setRepeatFreType(2);
				repeatSetting.setDay(calEvent.getDayDate());
				repeatSetting.setDayOfWeek(calEvent.getDayWeek());
				repeatSetting.setWeekOfMonth(calEvent.getWeek());
				break;
			case 5:
				tbRepeat.setChecked(true);
				llRepeatSetting.setVisibility(View.VISIBLE);
				tvRepeatName.setText(getString(R.string.schedule_new_repeat_year));
				repeatSetting.setRepeatType(3);
				repeatSetting.setRepeatTypeStr(getString(R.string.schedule_new_repeat_year));
				repeatSetting.setRepeatFreType(1);
				repeatSetting.setDay(calEvent.getDayDate());
				repeatSetting.setDayOfWeek(calEvent.getDayWeek());
				repeatSetting.setWeekOfMonth(calEvent.getWeek());
				repeatSetting.setMonth(calEvent.getMonth());
				break;
			case 6:
				tbRepeat.setChecked(true);
				llRepeatSetting.setVisibility(View.VISIBLE);
				tvRepeatName.setText(getString(R.string.schedule_new_repeat_year));
				repeatSetting.setRepeatType(3);
				repeatSetting.setRepeatTypeStr(getString(R.string.schedule_new_repeat_year));
				repeatSetting.setRepeatFreType(2);
				repeatSetting.setDay(calEvent.getDayDate());
				repeatSetting.setDayOfWeek(calEvent.getDayWeek());
				repeatSetting.setWeekOfMonth(calEvent.getWeek());
				repeatSetting.setMonth(calEvent.getMonth());
				break;
			default:
				break;
		}

		if (advanceSetting == null)
			advanceSetting = new CalendarAdvanceSetting();

		// The edit section replaces the advanced-settings row, so in edit mode the content,
		// attachments, associations and status are edited here.
		LinearLayout llEdit = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_edit);
		llEdit.setVisibility(View.VISIBLE);
		llSettingAdvance.setVisibility(View.GONE);
		etContent = (EditText) mainView
				.findViewById(R.id.et_calendar_edit_content);
		// Each change rebuilds advanceSetting's content from the field text, so save sends the
		// latest text.
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			                          int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
			                              int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				MContent mContent = new MContent();
				MHTMLContent htmlContent = new MHTMLContent();
				htmlContent.setHtmlText(s.toString());
				mContent.setHtmlContent(htmlContent);
				advanceSetting.setContent(mContent);
			}
		});
		// Filling the field runs the watcher above, which rebuilds advanceSetting's content. The
		// event's own content object is set on it again further down.
		MContent mContent = calEvent.getContent();
		if (mContent != null) {
			MHTMLContent htmlContent = mContent.getHtmlContent();
			if (htmlContent != null)
				etContent.setText(htmlContent.getHtmlText());
		}
		etContent.setOnTouchListener(this);
		etContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Each count shows the number of items, or a placeholder text when the list is null or
		// empty.
		tvAttSize = (TextView) mainView
				.findViewById(R.id.tv_calendar_edit_att);
		if (calEvent.getAttachments() != null) {
			int size = calEvent.getAttachments().size();
			if (size == 0) {
				tvAttSize.setText(getString(R.string.schedule_edit_no_attasso));
			} else
				tvAttSize.setText(size + "");
		} else {
			tvAttSize.setText(getString(R.string.schedule_edit_no_attasso));
		}

		tvAssoSize = (TextView) mainView
				.findViewById(R.id.tv_calendar_edit_asso);
		List<MAssociateDocument> assoList = calEvent
				.getAssociateDocumentList();
		if (assoList != null) {
			int size = assoList.size();
			if (size == 0) {
				tvAssoSize.setText(getString(R.string.schedule_edit_no_attasso));
			} else
				tvAssoSize.setText(size + "");
		} else {
			tvAssoSize.setText(getString(R.string.schedule_edit_no_attasso));
		}
		advanceSetting.setAssoList(assoList);

		// Event attachments are copied field by field into LocalAttachment, the type
		// advanceSetting holds. The numeric id becomes text, which save later sends as the file
		// URL.
		List<LocalAttachment> localAttList = new ArrayList<LocalAttachment>();
		List<MAttachment> attListFromEvent = calEvent.getAttachments();
		if (attListFromEvent != null) {
			for (MAttachment att : attListFromEvent) {
				LocalAttachment localAtt = new LocalAttachment();
				localAtt.setAttID(att.getAttID() + "");
				localAtt.setCategory(att.getCategory());
				localAtt.setCreateDate(att.getCreateDate());
				localAtt.setIdentifier(att.getIdentifier());
				localAtt.setMimeType(att.getMimeType());
				localAtt.setModifyTime(att.getModifyTime());
				localAtt.setName(att.getName());
				localAtt.setReference(att.getReference());
				localAtt.setSize(att.getSize());
				localAtt.setSubReference(att.getSubReference());
				localAtt.setSuffix(att.getSuffix());
				localAttList.add(localAtt);
			}
		}
		advanceSetting.setAttList(localAttList);
		advanceSetting.setContent(mContent);

		llHandling = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_edit_handling);
		llHandling.setOnClickListener(this);
		llFinished = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_edit_finished);
		llFinished.setOnClickListener(this);
		ivHandling = (ImageView) mainView.findViewById(R.id.iv_calendar_edit_handling);
		ivFinished = (ImageView) mainView.findViewById(R.id.iv_calendar_edit_finished);
		// Status 3 shows as handling and 4 as finished. Any other value leaves the icons as laid
		// out and isHandling true.
		int status = calEvent.getStates();
		advanceSetting.setEventStatus(status);
		if (status == 3) {
			ivHandling.setVisibility(View.VISIBLE);
			ivFinished.setVisibility(View.GONE);
		} else if (status == 4) {
			isHandling = false;
			ivHandling.setVisibility(View.GONE);
			ivFinished.setVisibility(View.VISIBLE);
		}

		// The reply row shows only when the event has at least one reply.
		MPageData<MCalReply> calReplyData = calEvent.getCalReplies();
		LinearLayout llReply = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_edit_reply);
		llReply.setOnClickListener(this);
		if (calReplyData != null && calReplyData.getTotal() > 0)
			llReply.setVisibility(View.VISIBLE);
		else
			llReply.setVisibility(View.GONE);

		Button btnDelete = (Button) mainView
				.findViewById(R.id.btn_calendar_edit_delete);
		// For non-creators the title, times and repeat stay disabled and delete is hidden. Only
		// creators get the delete click.
		if (!isCreateByCurrentId) {
			etTitle.setEnabled(false);
			etTitle.clearFocus();
			tvStart.setEnabled(false);
			tvEnd.setEnabled(false);
			tbRepeat.setEnabled(false);
			tvRepeatName.setEnabled(false);
			btnDelete.setVisibility(View.GONE);
		} else {
			btnDelete.setOnClickListener(this);
		}

		tvAssoSize.setOnClickListener(this);
		tvAttSize.setOnClickListener(this);
		setAssoOnEdit();
		// The dialog exists here because this method runs only after an edit-mode load, and that
		// load path created it.
		progressDialog.dismiss();
	}

	/**
	 * Shows a link to the item the event came from when it has a non-zero source id and a
	 * description. The icon, and the screen opened on tap, depend on the source type 1, 2, 3 or
	 * 19. A canNotViewType of 1 or 2 makes the tap do nothing.
	 */
	private void setAssoOnEdit() {
		LinearLayout llAssoContent = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_edit_assocontent);
		if (calEvent.getSourceID() != 0
				&& calEvent.getSourceDesc() != null) {
			llAssoContent.setVisibility(View.VISIBLE);
			ImageView ivAssoIcon = (ImageView) mainView
					.findViewById(R.id.iv_calendar_edit_assoicon);
			int drawableID = -1;
			switch (calEvent.getSourceType()) {
				case 1:
					drawableID = R.drawable.ic_col_48;
					break;
				case 2:
					drawableID = R.drawable.ic_plan_48;
					break;
				case 3:
					drawableID = R.drawable.ic_schedule_48;
					break;
				case 19:
					drawableID = R.drawable.ic_off_doc_48;
					break;
				default:
					break;
			}
			ivAssoIcon.setImageResource(drawableID);
			TextView tvAssoContent = (TextView) mainView
					.findViewById(R.id.tv_calendar_edit_assocontent);
			tvAssoContent.setText(calEvent.getSourceDesc());
			llAssoContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
                    /* 协同show页面的跳转 */
					if (calEvent.getCanNotViewType() != 1
							&& calEvent.getCanNotViewType() != 2) {
						switch (calEvent.getSourceType()) {
							case 1:
								// The flow screen gets the source id as affair id, -1 as summary
								// id, and this event's id as base object.
								Intent intent = new Intent();
								intent.setClass(activity,
										FlowShowActivity.class);
								Bundle bundle = new Bundle();
								bundle.putLong(FlowShowFragment.C_iFlow_AffairID,
										calEvent.getSourceID());
								bundle.putLong(FlowShowFragment.C_iFlow_SummaryID,
										-1);
								bundle.putString(FlowShowFragment.C_iFlow_Title,
										calEvent.getSourceDesc());
								bundle.putString(FlowShowFragment.C_iFlow_BaseObjectID, calEvent.getCalEventId() + "");
								bundle.putInt(FlowShowFragment.C_iFlow_From, 14);
								intent.putExtra("data", bundle);
								activity.startActivity(intent);
								break;
		                    /* 计划show页面的跳转 */
							case 2:
								// Type 2 only shows a notice; no screen opens.
								activity.sendNotifacationBroad(getString(R.string.Schedule_Plan_Can_Not_Be_Show));
								break;
		                    /* 日程show页面的跳转 */
							case 3:
								// Type 3 opens another calendar event by its source id.
								Intent in = new Intent();
								in.setClass(activity, ShowCalendarActivity.class);
								in.putExtra("id", calEvent.getSourceID());
								in.putExtra("title", calEvent.getSubject());
								activity.startActivity(in);
								break;
		                    /* 公文show页面的跳转 */
							case 19:
								// Type 19 opens the document screen with the source id as affair
								// id and -1 for the document and archive ids.
								Intent intentDoc = new Intent();
								intentDoc.setClass(activity, EdocShowActivity.class);
								Bundle bundleDoc = new Bundle();
								bundleDoc.putInt(EdocShowFragment.C_iEdoc_From, 5);
								bundleDoc.putLong(EdocShowFragment.C_iEdoc_AffairID, calEvent.getSourceID());
								bundleDoc.putLong(EdocShowFragment.C_iEdoc_EdocID, -1);
								bundleDoc.putString(EdocShowFragment.C_iEdoc_ArchiveID, "-1");
								intentDoc.putExtra("data", bundleDoc);
								activity.startActivity(intentDoc);
								break;
							default:
								break;
						}
					}
				}
			});
		}

	}

	@Override
	public void onClick(View view) {
		// The bar views are matched by identity. The id switch below still runs for every click,
		// whatever matched here.
		if (view == ivBarReturn) {
			activity.finish();
		} else if (view == btnBarSave) {
			// Titles longer than 50 characters are refused before any request is made.
			if (etTitle.getText().toString().length() > 50) {
				sendNotifacationBroad(getString(R.string.schedule_new_title_limit));
				return;
			}
			// A start later than the end is refused, while equal times pass. An unparsable field
			// is only logged, and saving continues.
			try {
				if (datetimeFormat.parse(tvStart.getText().toString())
						.after(datetimeFormat.parse(tvEnd.getText().toString()))) {
					sendNotifacationBroad(getString(R.string.schedule_edit_exception_time));
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Recurring events ask whether to change this occurrence (modify type 1) or all of
			// them (2). The 300-character content check applies only here, where etContent exists
			// because calEvent is set.
			if (calEvent != null && calEvent.getRepeatType() != 0) {
				if (etContent.getText().toString().length() > 300) {
					sendNotifacationBroad(getString(R.string.schedule_new_content_limit));
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setMessage(getString(R.string.schedule_edit_modify_query))
						.setPositiveButton(getString(R.string.schedule_edit_modify_current),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										transCreateOrModifyCalendar(1);
										dialog.cancel();
									}
								})
						.setNegativeButton(getString(R.string.schedule_edit_modify_all),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										transCreateOrModifyCalendar(2);
										dialog.cancel();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				transCreateOrModifyCalendar(1);
			}
		}

		switch (view.getId()) {
			// The attachment (type 1) and association (type 2) screens get lists serialized from
			// calEvent by getAdvanceSetting. canEdit follows creator rights.
			case R.id.tv_calendar_edit_att:
				Intent attIntent = new Intent(activity,
						ShowCalendarAttAssoActivity.class);
				attIntent.putExtra("type", 1);
				attIntent.putExtra("advanceStr", getAdvanceSetting());
				if (isCreateByCurrentId)
					attIntent.putExtra("canEdit", true);
				else
					attIntent.putExtra("canEdit", false);
				activity.startActivityForResult(attIntent, C_iShowCalendarNewFragment_RequestCode);
				break;
			case R.id.tv_calendar_edit_asso:
				Intent assoIntent = new Intent(activity,
						ShowCalendarAttAssoActivity.class);
				assoIntent.putExtra("type", 2);
				assoIntent.putExtra("advanceStr", getAdvanceSetting());
				if (isCreateByCurrentId)
					assoIntent.putExtra("canEdit", true);
				else
					assoIntent.putExtra("canEdit", false);
				assoIntent.putExtra(FlowShowFragment.C_iFlow_BaseObjectID, eventId);
				activity.startActivityForResult(assoIntent, C_iShowCalendarNewFragment_RequestCode);
				break;
			// The status choice updates the icons, isHandling and advanceSetting together, so a
			// later setAdavanceSetting keeps the same status.
			case R.id.ll_calendar_edit_handling:
				ivHandling.setVisibility(View.VISIBLE);
				ivFinished.setVisibility(View.GONE);
				isHandling = true;
				advanceSetting.setEventStatus(3);
				break;
			case R.id.ll_calendar_edit_finished:
				ivHandling.setVisibility(View.GONE);
				ivFinished.setVisibility(View.VISIBLE);
				isHandling = false;
				advanceSetting.setEventStatus(4);
				break;
			// The reply screen receives the whole event as JSON. If serialization fails, it still
			// opens without it.
			case R.id.ll_calendar_edit_reply:
				Intent replyIntent = new Intent(activity, ShowCalendarReplyActivity.class);
				try {
					String calStr = JSONUtil.writeEntityToJSONString(calEvent);
					replyIntent.putExtra("calStr", calStr);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				activity.startActivity(replyIntent);
				break;
			case R.id.btn_calendar_edit_delete:
				// Delete uses the same current-or-all choice as save for recurring events. A
				// non-recurring event is deleted at once with type 1.
				if (calEvent != null && calEvent.getRepeatType() != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage(getString(R.string.schedule_edit_delete_query))
							.setPositiveButton(getString(R.string.schedule_edit_modify_current),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											deleteCalEvent(1);
											dialog.cancel();
										}
									})
							.setNegativeButton(getString(R.string.schedule_edit_modify_all),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											deleteCalEvent(2);
											dialog.cancel();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else if (calEvent != null && calEvent.getRepeatType() == 0) {
					deleteCalEvent(1);
				}
				break;
			// Each picker opens on the last value picked for that field.
			case R.id.tv_calendar_new_start:
				selectDatetime(R.id.tv_calendar_new_start, defaultStart);
				break;
			case R.id.tv_calendar_new_end:
				selectDatetime(R.id.tv_calendar_new_end, defaultEnd);
				break;
			case R.id.tv_calendar_new_tipsetting_start:
			case R.id.tv_calendar_new_tipsetting_end:
				showTipSettingDialog(view.getId());
				break;
			// The repeat screen gets the current repeat setting as JSON along with the form's
			// start and end text. isFromEdit marks edit mode.
			case R.id.ll_calendar_new_repeat_setting:
				Intent intent = new Intent(activity,ShowCalendarRepeatActivity.class);
				intent.putExtra("type", 1);

				if (calEvent != null)
					intent.putExtra("isFromEdit", true);
				if (repeatSetting != null) {
					try {
						String repeatSettingStr = JSONUtil.writeEntityToJSONString(repeatSetting);
						intent.putExtra("repeatSetting", repeatSettingStr);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
				intent.putExtra("startDate", tvStart.getText().toString());
				intent.putExtra("endDate", tvEnd.getText().toString());
				activity.startActivityForResult(intent, C_iShowCalendarNewFragment_RequestCode);
				break;
			// This row is hidden in edit mode, so it is used only for new events. The screen gets
			// advanceSetting as JSON when one exists.
			case R.id.ll_calendar_new_advance:
				Intent intentAdvance = new Intent(activity,ShowCalendarRepeatActivity.class);
				intentAdvance.putExtra("type", 2);
				intentAdvance.putExtra("startDate", tvStart.getText().toString());
				intentAdvance.putExtra("endDate", tvEnd.getText().toString());
				if (advanceSetting != null) {
					try {
						String adavanceSettingStr = JSONUtil.writeEntityToJSONString(advanceSetting);
						intentAdvance.putExtra("advanceSetting", adavanceSettingStr);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
				activity.startActivityForResult(intentAdvance, C_iShowCalendarNewFragment_RequestCode);
				break;
			default:
				break;
		}
	}

	/**
	 * Calls CalendarBiz.transDeleteCalendar by name through MultiVersionController, so the params
	 * order (event id, modify type, activity) must match that method. Type 1 deletes this
	 * occurrence and 2 deletes all of them. The screen closes only on a true result; a false one
	 * leaves it open with no notice.
	 */
	private void deleteCalEvent(int type) {
		Object[] params = new Object[] { calEvent.getCalEventId(), type, activity };
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(CalendarBiz.class, "transDeleteCalendar",
						null);
		activity.execute_asy(methodInfo, params,
				new BizExecuteListener<MBoolean>(activity) {
					@Override
					public void sucess(MBoolean result) {
						if (result != null && result.isValue()) {
							sendNotifacationBroad(getString(R.string.schedule_edit_delete_success));
							activity.finish();
						}
					}

					@Override
					public void error(M1Exception e) {
						super.error(e);
					}
				});
	}

	/**
	 * Builds a fresh setting, separate from the advanceSetting field, from calEvent's current
	 * attachment and association lists. It returns that setting as JSON, or an empty string if
	 * serialization fails. setAdavanceSetting writes returned lists back into calEvent, so this
	 * reflects the latest changes. calEvent must be non-null.
	 */
	private String getAdvanceSetting() {
		String advanceSettingStr = "";
		CalendarAdvanceSetting advanceSetting = new CalendarAdvanceSetting();
		List<MAttachment> attList = calEvent.getAttachments();
		List<MAssociateDocument> assoList = 
		    calEvent.getAssociateDocumentList();
		if (attList != null) {
			List<LocalAttachment> localAttList = new ArrayList<LocalAttachment>();
			for (MAttachment att : attList) {
				LocalAttachment localAtt = new LocalAttachment();
				localAtt.setAttID(att.getAttID() + "");
				localAtt.setCreateDate(att.getCreateDate());
				localAtt.setMimeType(att.getMimeType());
				localAtt.setModifyTime(att.getModifyTime());
				localAtt.setName(att.getName());
				localAtt.setReference(att.getReference());
				localAtt.setSize(att.getSize());
				localAtt.setSubReference(att.getSubReference());
				localAtt.setSuffix(att.getSuffix());
				localAtt.setVerifyCode(att.getVerifyCode());
				localAtt.setCategory(att.getCategory());
				localAttList.add(localAtt);
			}
			advanceSetting.setAttList(localAttList);
		}
		if (assoList != null) {
			advanceSetting.setAssoList(assoList);
		}
		try {
			advanceSettingStr = JSONUtil.writeEntityToJSONString(advanceSetting);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		return advanceSettingStr;
	}

	/**
	 * Validates the form, builds MCalEventParams and sends it to
	 * CalendarBiz.transCreateOrModifyCalendar asynchronously. modifyType matters only in edit
	 * mode: 1 for this occurrence, 2 for all. Each early return dismisses the wait dialog shown at
	 * the start.
	 */
	private void transCreateOrModifyCalendar(int modifyType) {
		if (wd != null && !wd.isShowing()) {
			wd.show();
		}

		// A new event spanning a day or more may not repeat daily (type 0) or weekly (type 1).
		// Monthly and yearly repeats pass.
		if (calEvent == null
				&& isCross1Day(tvStart.getText().toString(),
				tvEnd.getText().toString())
				&& repeatSetting != null
				&& tbRepeat.isChecked()) {
			int repeatType = repeatSetting.getRepeatType();
			if (repeatType == 0 || repeatType == 1) {
				sendNotifacationBroad(getString(R.string.schedule_new_repeat_crossday));
				if (wd != null && wd.isShowing()) {
					wd.dismiss();
				}
				return;
			}
		}

		MCalEventParams eventParams = new MCalEventParams();
		// A non-creator's subject comes from the read-only title view, because etTitle is hidden
		// for them.
		String subject;
		if (!isCreateByCurrentId && calEvent != null) {
			subject = tvTitle.getText().toString();
		} else {
			subject = etTitle.getText().toString();
		}

		// Empty and whitespace-only subjects are refused.
		if (subject == null || subject.equals("") || subject.trim().equals("")) {
			if (wd != null && wd.isShowing()) {
				wd.dismiss();
			}
			sendNotifacationBroad("标题不能为空");
			return;
		} else {
			eventParams.setSubject(subject);
		}

		String startDatetime = tvStart.getText().toString();
		String endDatetime = tvEnd.getText().toString();
		eventParams.setBeginDate(startDatetime);
		eventParams.setEndDate(endDatetime);
		// The type, share, signify and work values are the same for every event saved from this
		// screen, and the creator is always the current member.
		eventParams.setCalEventType(2);

		long currentUserId = ((M1ApplicationContext) activity.getApplicationContext()).getCurrMember().getOrgID();
		eventParams.setCalCreateUserID(currentUserId);

		eventParams.setShareType(1);
		eventParams.setSignifyType(0);
		eventParams.setWorkType(1);

		// Without an advanced setting, the event is sent with status 3 and empty content, and no
		// attachment or association lists are set.
		if (advanceSetting != null) {
			eventParams.setStates(advanceSetting.getEventStatus());
			eventParams.setContent(advanceSetting.getContent());
			List<LocalAttachment> attList = advanceSetting.getAttList();
			List<MAttachmentParameter> attParamList = new ArrayList<MAttachmentParameter>();
			if (attList != null) {
				for (LocalAttachment att : attList) {
					// Each attachment is sent with its id as the file URL and its name rebuilt as
					// name, a dot, then suffix. The create date is formatted as yyyy-MM-dd HH:mm.
					MAttachmentParameter params = new MAttachmentParameter();
					params.setCreateDate(datetimeFormat.format(att
							.getCreateDate()));
					params.setFileUrl(att.getAttID());
					params.setMimeType(att.getMimeType());
					params.setName(att.getName() + "." + att.getSuffix());
					params.setReference(att.getReference());
					params.setSize(att.getSize());
					params.setSubReference(att.getSubReference());
					attParamList.add(params);
				}
				eventParams.setAttachmentList(attParamList);
			} else
				eventParams.setAttachmentList(attParamList);

			List<MAssociateDocument> assoList = advanceSetting
					.getAssoList();
			List<MAssociateDocumentParameter> assoParamList = new ArrayList<MAssociateDocumentParameter>();
			if (assoList != null) {
				for (MAssociateDocument asso : assoList) {
					MAssociateDocumentParameter param = new MAssociateDocumentParameter();
					param.setModuleType(asso.getModuleType());
					param.setDocID(asso.getDocID());
					param.setSourceID(asso.getSourceID());
					param.setName(asso.getName());
					assoParamList.add(param);
				}
				eventParams.setAssociateList(assoParamList);
			} else
				eventParams.setAssociateList(assoParamList);
		} else {
			eventParams.setStates(3);
			eventParams.setContent(new MContent());
		}

		// The repeat range starts at realRepeatTime if a later start was picked, else at
		// repeatSetting's start date. If the form's start date is later, both range ends become
		// that start date. For example, a form start on day 12 with a repeat start on day 10 sends
		// day 12 as both begin and end.
		if (tbRepeat.isChecked() && repeatSetting != null) {
			String startDate = startDatetime.substring(0,
					startDatetime.indexOf(" "));
			if (realRepeatTime == null || realRepeatTime.equals("")) {
				eventParams.setBeginDateTime(repeatSetting.getStartDate());
			} else {
				eventParams.setBeginDateTime(realRepeatTime);
			}
			// dateFormat parses only the leading yyyy-MM-dd of a longer string such as
			// realRepeatTime and ignores the rest.
			try {
				if (dateFormat.parse(startDate).after(dateFormat.parse(eventParams.getBeginDateTime()))) {
					eventParams.setBeginDateTime(startDate);
					eventParams.setEndDateTime(startDate);
				} else {
					eventParams.setEndDateTime(repeatSetting.getEndDate());
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// Maps setting types back to event codes: day 0 gives 1 with the interval from
			// repeatFreStr, and week 1 gives 2. Month 2 gives 3 or 4, and year 3 gives 5 or 6, by
			// repeatFreType. For example, a monthly setting with repeatFreType 2 sends code 4 with
			// the week of month and day of week.
			int repeatType = repeatSetting.getRepeatType();
			int repeatFreType = repeatSetting.getRepeatFreType();
			if (repeatType == 0) {
				eventParams.setRepeatType(1);
				eventParams.setDayDate(Integer.valueOf(repeatSetting.getRepeatFreStr()));
			} else if (repeatType == 1) {
				eventParams.setRepeatType(2);
				// Weekday labels are turned back into codes, so the Monday and Wednesday labels
				// give '2,4' once the last comma is cut.
				String[] weekArray = repeatSetting.getRepeatFreStr().split(",");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < weekArray.length; i++) {
					if (weekArray[i].equals(getString(R.string.Schedule_MondayL)))
						builder.append("2,");
					else if (weekArray[i].equals(getString(R.string.Schedule_TuesdayL)))
						builder.append("3,");
					else if (weekArray[i].equals(getString(R.string.Schedule_WednesdayL)))
						builder.append("4,");
					else if (weekArray[i].equals(getString(R.string.Schedule_ThursdayL)))
						builder.append("5,");
					else if (weekArray[i].equals(getString(R.string.Schedule_FridayL)))
						builder.append("6,");
					else if (weekArray[i].equals(getString(R.string.Schedule_SaturdayL)))
						builder.append("7,");
					else if (weekArray[i].equals(getString(R.string.Schedule_SundayL)))
						builder.append("1,");
				}
				String weekStr = builder.toString();
				eventParams.setWeeks(weekStr.substring(0, weekStr.lastIndexOf(",")));
			} else if (repeatType == 2) {
				if (repeatFreType == 1) {
					eventParams.setRepeatType(3);
					eventParams.setDayDate(repeatSetting.getDay());
				} else if (repeatFreType == 2) {
					eventParams.setRepeatType(4);
					eventParams.setWeek(repeatSetting.getWeekOfMonth());
					eventParams.setDayWeek(repeatSetting.getDayOfWeek());
				}
			} else if (repeatType == 3) {
				if (repeatFreType == 1) {
					eventParams.setRepeatType(5);
					eventParams.setDayDate(repeatSetting.getDay());
				} else if (repeatFreType == 2) {
					eventParams.setRepeatType(6);
					eventParams.setWeek(repeatSetting.getWeekOfMonth());
					eventParams.setDayWeek(repeatSetting.getDayOfWeek());
				}
				eventParams.setMonth(repeatSetting.getMonth());
			}
		} else if (tbRepeat.isChecked() && repeatSetting == null) {
			// With repeat on but no setting object, the dates come from the text fields. The code
			// is daily (1) if the label equals the day label and monthly (3) otherwise, with day
			// and week set to 1 and no weekdays.
			String start = tvStart.getText().toString();
			String end = tvEnd.getText().toString();
			eventParams.setBeginDateTime(start.substring(0, start.indexOf(" ")));
			eventParams.setEndDateTime(end.substring(0, end.indexOf(" ")));

			if (tvRepeatName.getText().toString().equals(getString(R.string.schedule_new_repeat_day))) {
				eventParams.setRepeatType(1);
			} else {
				eventParams.setRepeatType(3);
			}
			eventParams.setDayDate(1);
			eventParams.setWeek(1);
			eventParams.setWeeks("");
		}

		// Reminder values are sent only when the tip toggle is on, read from alarmValueArray by
		// the chosen indexes.
		if (tbTip.isChecked()) {
			eventParams.setBeforendAlarm(alarmValueArray[endAlarmIndex]);
			eventParams.setAlarmDate(alarmValueArray[startAlarmIndex]);
		}
		// Edit mode sends the event id and modify type, and carries over the event's tran member
		// and estimate fields, using empty strings for null. New events send id -1.
		if (calEvent != null) {
			eventParams.setCalEventID(calEvent.getCalEventId());
			eventParams.setModifyType(modifyType);
			eventParams.setTranMemberIds(calEvent.getTranMemberIds() != null ? calEvent.getTranMemberIds() : "");
			eventParams.setTranMemberName(calEvent.getTranMemberName() != null ? calEvent.getTranMemberName() : "");
			if (calEvent.getRealEstimateTime() != null) {
				eventParams.setRealEstimateTime(calEvent.getRealEstimateTime());
			} else
				eventParams.setRealEstimateTime("");
		} else {
			eventParams.setCalEventID(-1);
		}

		// The method is invoked by name through MultiVersionController, so this params order must
		// match that method.
		Object[] params = new Object[2];
		params[0] = eventParams;
		params[1] = activity;
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(CalendarBiz.class, "transCreateOrModifyCalendar", null);
		activity.execute_asy(methodInfo, params,
				new BizExecuteListener<MBoolean>(activity) {
					@Override
					public void sucess(MBoolean result) {
						if (wd != null && wd.isShowing())
							wd.dismiss();
						// A true result closes the screen with a created or modified notice. False
						// keeps the form open with a save-failed notice.
						if (result != null && result.isValue()) {
							if (calEvent != null)
								sendNotifacationBroad(getString(R.string.schedule_edit_modify_success));
							else
								sendNotifacationBroad(getString(R.string.schedule_new_success));
							activity.finish();
						} else {
							sendNotifacationBroad(getString(R.string.uc_save_fail));
						}
					}

					@Override
					public void error(M1Exception e) {
						super.error(e);
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}
				});
	}

	/**
	 * Opens the date-time picker seeded with defaultDate and applies the picked value to the start
	 * or end field. It keeps the start before the end and updates defaultStart and defaultEnd. A
	 * null pick changes nothing.
	 */
	private void selectDatetime(final int viewId, String defaultDate) {
		DateAndTimePicker datetimePicker = new DateAndTimePicker();
		datetimePicker.invokePickerDialog(activity, 3, defaultDate , false, new DateAndTimePicker.IReturnDate() {
			@Override
			public void selectDate(String date) {
				if (date != null) {
					switch (viewId) {
						case R.id.tv_calendar_new_start:
							String strEnd = tvEnd.getText().toString();
							try {
								Date endDate = datetimeFormat.parse(strEnd);
								Date dateDate = datetimeFormat.parse(date);
								// In edit mode a start later than the repeat range's end is
								// refused. After that, a span crossing a day is refused for daily
								// or weekly events; see showTip4Cross.
								if (calEvent != null) {
									Date beginDateTime = calEvent.getBeginDateTime();
									Date endDateTime = calEvent.getEndDateTime();
									if (beginDateTime != null && dateDate.after(endDateTime)) {
										sendNotifacationBroad("日程的开始时间不能晚于重复设置的结束时间");
										return;
									} else {
										if (showTip4Cross(date, strEnd)) {
											sendNotifacationBroad(getString(R.string.schedule_new_repeat_crossday));
											return;
										} else {
											// A start at or after the end pushes the end to one
											// hour after the new start. For example, a start at
											// 09:15 gives an end at 10:15. A start at 23:30 gives
											// an end at 00:30 on the next day. The
											// padding keeps the hour two digits wide.
											if (dateDate.getTime() >= endDate.getTime()) {
												int endSpaceIndex = date.indexOf(" ");
												int endMaoIndex = date.indexOf(":");
												String beforeEndSpace = date.substring(0, endSpaceIndex);
												String endBehindMao = date.substring(endMaoIndex, date.length());

												String endHour = date.substring(endSpaceIndex + 1, endMaoIndex);
												int intEndHour = Integer.parseInt(endHour) + 1;
												String endDateStr = "";
												// Hour 24 cannot be written into the text, so the
												// end is computed from the parsed time plus one
												// hour, which rolls the date over.
												if (intEndHour >= 24) {
													endDateStr = datetimeFormat.format(new Date(dateDate.getTime() + 60 * 60 * 1000));
												} else {
													if (intEndHour >= 0 && intEndHour < 10)
														endDateStr = beforeEndSpace + " 0" + intEndHour + endBehindMao;
													else
														endDateStr = beforeEndSpace + " " + intEndHour + endBehindMao;
												}
												tvStart.setText(date);
												defaultStart = date;

												tvEnd.setText(endDateStr);
												defaultEnd = endDateStr;
											} else {
												tvStart.setText(date);
												defaultStart = date;
											}
										}
									}
								} else {
									// New mode applies the same one-hour push without the repeat
									// checks.
									if (dateDate.getTime() >= endDate.getTime()) {
										int endSpaceIndex = date.indexOf(" ");
										int endMaoIndex = date.indexOf(":");
										String beforeEndSpace = date.substring(0, endSpaceIndex);
										String endBehindMao = date.substring(endMaoIndex, date.length());

										String endHour = date.substring(endSpaceIndex + 1, endMaoIndex);
										int intEndHour = Integer.parseInt(endHour) + 1;
										String endDateStr = "";
										if (intEndHour >= 24) {
											endDateStr = datetimeFormat.format(new Date(dateDate.getTime() + 60 * 60 * 1000));
										} else {
											if (intEndHour >= 0 && intEndHour < 10)
												endDateStr = beforeEndSpace + " 0" + intEndHour + endBehindMao;
											else
												endDateStr = beforeEndSpace + " " + intEndHour + endBehindMao;
										}
										tvStart.setText(date);
										defaultStart = date;

										tvEnd.setText(endDateStr);
										defaultEnd = endDateStr;
									} else {
										tvStart.setText(date);
										defaultStart = date;
									}
								}

								// A start later than the repeat's begin date is remembered as
								// realRepeatTime, which moves the repeat start on save.
								if (calEvent != null) {
									Date beginDateTime = calEvent.getBeginDateTime();
									if (beginDateTime != null && dateDate.after(beginDateTime)) {
										realRepeatTime = date;
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							break;
						case R.id.tv_calendar_new_end:
							String strStart = tvStart.getText().toString();
							try {
								Date datetime = datetimeFormat.parse(date);
								Date startDate = datetimeFormat.parse(strStart);
								// In edit mode a daily or weekly event may not be stretched across
								// a day.
								if (calEvent != null && showTip4Cross(strStart, date)) {
									sendNotifacationBroad(getString(R.string.schedule_new_repeat_crossday));
									return;
								}
								// An end at or before the start pulls the start to one hour before
								// the end, so an end at 10:30 gives a start at 09:30. At 00:15 the
								// hour would be -1, so the start is computed from the parsed time
								// instead, giving 23:15 of the previous day.
								if (datetime.getTime() <= startDate.getTime()) {
									int spaceIndex = date.indexOf(" ");
									int maoIndex = date.lastIndexOf(":");
									String beforeSpace = date.substring(0, spaceIndex);
									String behindMao = date.substring(maoIndex, date.length());

									String strHour = date.substring(spaceIndex + 1, maoIndex);
									int intHour = Integer.parseInt(strHour) - 1;
									String startDateStr = "";
									if (intHour < 0) {
										startDateStr = datetimeFormat.format(new Date(datetime.getTime() - 60 * 60 * 1000));
									} else {
										if (intHour >= 0 && intHour < 10)
											startDateStr = beforeSpace + " 0" + intHour + behindMao;
										else
											startDateStr = beforeSpace + " " + intHour + behindMao;
									}

									tvStart.setText(startDateStr);
									defaultStart = startDateStr;
								}
								// The end text is set even when parsing failed, and defaultEnd
								// follows it either way.
								tvEnd.setText(date);
							} catch (ParseException e) {
								e.printStackTrace();
								tvEnd.setText(date);
							}
							defaultEnd = date;
							break;
						default:
							break;
					}

					// A new event that now spans a day or more is switched to a monthly repeat by
					// day, because save refuses daily and weekly repeats across a day.
					if (calEvent == null && isCross1Day(defaultStart, defaultEnd)) {
						if (tvRepeatName != null) {
							tvRepeatName.setText(getString(R.string.schedule_new_repeat_month));
							if (repeatSetting != null) {
								repeatSetting.setRepeatType(2);
								repeatSetting.setRepeatFreType(1);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Fills the start with the current minute and the end with one hour later, and stores both as
	 * picker defaults. The deprecated Date constructor takes years since 1900 and normalizes
	 * out-of-range fields, so at 23:40 the hour 24 becomes 00:40 of the next day.
	 */
	private void getCurrentDatetime() {
		// 得到当前的系统时间
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int current_year = calendar.get(Calendar.YEAR) - 1900;
		int current_monthOfYear = calendar.get(Calendar.MONTH);
		int current_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int current_minute = calendar.get(Calendar.MINUTE);

		// 开始时间
		Date startDate = new Date(current_year, current_monthOfYear,
				current_dayOfMonth, current_hour, current_minute);
		Date endDate;
		// 结束时间
		if (current_hour + 1 > 24)
			endDate = new Date(current_year, current_monthOfYear,
					current_dayOfMonth + 1, current_hour + 1, current_minute);
		else
			endDate = new Date(current_year, current_monthOfYear,
					current_dayOfMonth, current_hour + 1, current_minute);

		defaultStart = datetimeFormat.format(startDate);
		defaultEnd = datetimeFormat.format(endDate);
		tvStart.setText(defaultStart);
		tvEnd.setText(defaultEnd);
	}

	/**
	 * Replaces repeatSetting with the given object and shows its type label; the argument must be
	 * non-null.
	 */
	public void setRepeatSetting(CalendarRepeatSetting repeatSettingNew) {
		if (repeatSetting == null)
			repeatSetting = new CalendarRepeatSetting();
		repeatSetting = repeatSettingNew;
		tvRepeatName.setText(repeatSetting.getRepeatTypeStr());
	}

	/**
	 * Replaces advanceSetting. In edit mode it puts back the content text and status held by this
	 * screen, refreshes the counts, and writes both lists into calEvent, so getAdvanceSetting and
	 * later saves see them. Both lists must be non-null on this path.
	 */
	public void setAdavanceSetting(CalendarAdvanceSetting advanceSettingNew) {
		if (advanceSetting == null)
			advanceSetting = new CalendarAdvanceSetting();
		advanceSetting = advanceSettingNew;
		if (calEvent != null) {
			MContent mContent = new MContent();
			MHTMLContent htmlContent = new MHTMLContent();
			htmlContent.setHtmlText(etContent.getText().toString());
			mContent.setHtmlContent(htmlContent);
			advanceSetting.setContent(mContent);

			if (isHandling)
				advanceSetting.setEventStatus(3);
			else
				advanceSetting.setEventStatus(4);

			List<LocalAttachment> attListAdvance = advanceSetting
					.getAttList();
			List<MAssociateDocument> assoListAdvance = advanceSetting
					.getAssoList();
			tvAttSize.setText(attListAdvance.size() + "");
			tvAssoSize.setText(assoListAdvance.size() + "");
			calEvent.setAssociateDocumentList(assoListAdvance);

			List<MAttachment> attList = new ArrayList<MAttachment>();
			for (LocalAttachment localAtt : attListAdvance) {
				MAttachment att = new MAttachment();
				// An attachment id may hold a JSON list of attachment parameters; in that case the
				// first entry's file URL is the numeric id. If parsing throws, the id text is read
				// as a number directly.
				try {
					MList<MAttachmentParameter> attListItem =
							JSONUtil.parseJSONString(localAtt.getAttID(), new TypeReference<MList<MAttachmentParameter>>() {
							});
					if (attListItem.getValue() != null && attListItem.getValue().size() > 0) {
						att.setAttID(Long.valueOf(attListItem.getValue().get(0).getFileUrl()));
					}
				} catch (M1Exception e) {
					e.printStackTrace();
					att.setAttID(Long.valueOf(localAtt.getAttID()));
				}
				att.setCategory(localAtt.getCategory());
				att.setCreateDate(localAtt.getCreateDate());
				att.setIdentifier(localAtt.getIdentifier());
				att.setMimeType(localAtt.getMimeType());
				att.setModifyTime(localAtt.getModifyTime());
				att.setName(localAtt.getName());
				att.setReference(localAtt.getReference());
				att.setSize(localAtt.getSize());
				att.setSubReference(localAtt.getSubReference());
				att.setSuffix(localAtt.getSuffix());
				att.setVerifyCode(localAtt.getVerifyCode());
				attList.add(att);
			}
			calEvent.setAttachments(attList);

		}
	}

	/**
	 * Reports whether the two times lie at least 24 hours apart, in either order. The long
	 * division truncates to whole days before the double is stored, so 09:00 to 08:59 the next day
	 * gives 0, and 09:00 to 09:00 gives 1. Unparsable text counts as not crossing.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isCross1Day(String startDatetime, String endDatetime) {
		try {
			Date startDate = datetimeFormat.parse(startDatetime);
			Date endDate = datetimeFormat.parse(endDatetime);
			GregorianCalendar dateCalendar = new GregorianCalendar();
			dateCalendar.setTime(endDate);
			GregorianCalendar startCalendar = new GregorianCalendar();
			startCalendar.setTime(startDate);
			double dayCount;
			if (endDate.getTime() > startDate.getTime())
				dayCount = (dateCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);
			else
				dayCount = (startCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);
			if (dayCount >= 1)
				return true;
			else
				return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True only in edit mode with repeat on, for a daily (1) or weekly (2) event whose span
	 * reaches a full day.
	 */
	private boolean showTip4Cross(String start, String end) {
		if (calEvent != null && tbRepeat.isChecked() &&
				(calEvent.getRepeatType() == 1 || calEvent.getRepeatType() == 2)) {
			if (isCross1Day(start, end))
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// fromLocalList is static, so it outlives this fragment. Clearing it here keeps one
		// session's local attachments out of the next.
		ShowCalendarAttFragment.fromLocalList.clear();
	}

	/**
	 * A single-choice dialog preselected at the current index. A pick stores the index that save
	 * reads and updates the label.
	 */
	private void showTipSettingDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (id == R.id.tv_calendar_new_tipsetting_start) {
			builder.setTitle(getString(R.string.schedule_new_tip_start))
					.setSingleChoiceItems(tipArray, startAlarmIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startAlarmIndex = which;
							tvTipStart.setText(tipArray[which]);
							dialog.dismiss();
						}
					});
		} else {
			builder.setTitle(getString(R.string.schedule_new_tip_end))
					.setSingleChoiceItems(tipArray, endAlarmIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							endAlarmIndex = which;
							tvTipEnd.setText(tipArray[which]);
							dialog.dismiss();
						}
					});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Walks up to the nearest ScrollView ancestor and asks it not to intercept touches until the
	 * finger lifts, so the field can scroll its own text. The view needs a ScrollView ancestor.
	 * Returning false leaves normal handling of the touch to the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = v.getParent();
		while (!(parent instanceof ScrollView)) {
			parent = parent.getParent();
		}
		parent.requestDisallowInterceptTouchEvent(true);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				parent.requestDisallowInterceptTouchEvent(false);
				break;
		}
		return false;
	}
}
