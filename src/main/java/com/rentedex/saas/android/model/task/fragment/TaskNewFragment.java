/*
 * Builds the screen for creating a task inside an ActionBarBaseActivity. onCreateView inflates the
 * layout, wires the widgets, and sets defaults: the start is now, the end is one day later, and
 * the manager is the signed-in member. Clicks open date pickers, reminder and importance dialogs,
 * a person selector and an attachment/related-document screen. onActivityResult writes their
 * results back into the shared fields chargeList, participateList, infoList and advanceSetting.
 * selectStart and selectEnd hold "yyyy-MM-dd HH:mm" strings while the text views show relative
 * labels, and the end reminder is pulled back whenever it exceeds the start-to-end span. Save
 * turns these fields into an MTask and sends it asynchronously through
 * TaskBiz.createOrModifyMTask, closing the activity on success.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.task.TaskBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.ShowCalendarAttAssoActivity;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One onClick handles every clickable widget and action-bar button; onTouch is registered only on
 * the description box.
 */
public class TaskNewFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener{

	private ActionBarBaseActivity.M1ActionBar actionBar;//标题栏
	private ActionBarBaseActivity baseActivity;//当前activity
	private View mainView;// 本fragment对应的view对象
	private ImageView actionBarReturn;
	private Button actionBarSave;
	
	private static final int C_iTaskNewFragment_Selector = 3000;//选人
	private static final int C_iTaskNewFragment_Att = 3001;//附件
	/**
	 * Shares the value 3001 with C_iTaskNewFragment_Att, so both results arrive in the same
	 * onActivityResult branch, which reads "advanceSetting" either way.
	 */
	private static final int C_iTaskNewFragment_Asso = 3001;//关联文档
	
	//控件
	private EditText etTitle;
	private EditText etDes;
	private CheckBox cbAllday;//全天
	private TextView tvStart;//开始时间
	private TextView tvEnd;//结束时间
	private TextView tvIncharge;//负责人
	private TextView tvParticipate;//参与人
	private TextView tvInfo;//知会人
	private TextView tvTipStart;//开始时间提示
	private TextView tvTipEnd;//结束时间提示
	private TextView tvAtt;//附件
	private TextView tvAsso;//关联文档
	private TextView tvImportant;//重要程度
	private LinearLayout tipSettingView;//提醒设置下面的linear
	private ToggleButton tbTip;//提醒
	private ImageView ivUnfold;//展开view的image
	private ImageView ivFold;//收起view的image
	private View unfoldView;//展开的View
	private ImageView ivSep;
	private WaitDialog waitDialog;

	private SimpleDateFormat datetimeFormat;//datetime格式
	private SimpleDateFormat dateFormat;//date格式
	
	/**
	 * 0 means manager, 1 participants, 2 informed; it is set in onClick before the selector
	 * launches and read in onActivityResult to know which list and view the result belongs to.
	 */
	private int selectType = 0;//当前选择的类型
	/**
	 * Holds a full "yyyy-MM-dd HH:mm" string even in all-day mode; picked dates are joined to the
	 * previous time part so the string keeps both parts.
	 */
	private String selectStart;//选择的开始时间
	private String selectEnd;//选择的结束时间
	private String[] tipArray;//提醒时间数组
	private int startAlarmIndex = 1;//开始提醒对应下标(默认"5分钟")
	private int endAlarmIndex = 0;// 结束提醒对应下标(默认"从不")
	/**
	 * Reminder minutes per tipArray index, compared after multiplying by 60*1000; index 0 holds -1
	 * and 1440 is 24 hours.
	 */
	private Long[] alarmValueArray;//提醒下标对应的时间值
	
	/**
	 * Stays null until the attachment or related-document screen is first opened, because
	 * getAdvanceJson creates it lazily.
	 */
	private CalendarAdvanceSetting advanceSetting;
	/**
	 * Index 0..2 into the importance dialog items; generateTaskobj maps it to levels 1..3.
	 */
	private int implevelIndex=0;
	/**
	 * 初始化fragment
	 */
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initWidgets must run first because getCurrentDatetime writes to tvStart/tvEnd and
		// setCurrentEntity writes to tvIncharge. alarmValueArray is assigned afterwards, which is
		// enough since only later callbacks read it.
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_task_new, null);
		baseActivity = (ActionBarBaseActivity) this.getActivity();
		actionBar = baseActivity.getM1Bar();
		actionBar.setHeadTextViewContent(getString(R.string.task_new));
		
		actionBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		actionBarReturn.setOnClickListener(this);
		actionBarSave = actionBar.addRightButton(getString(R.string.common_use));
		actionBarSave.setOnClickListener(this);
		
		initWidgets();
		getCurrentDatetime();
		setCurrentEntity();
		
		alarmValueArray = new Long[]{-1L,5L,10L,15L,30L,60L,120L,180L,240L,720L,1440L,2880L,4320L,10080L};
		waitDialog = new WaitDialog(baseActivity);
		return mainView;
	}
	
	//初始化控件
	private void initWidgets(){
	
		etTitle = (EditText) mainView.findViewById(R.id.et_task_new1_title);
		// Caps the title at 85 by trimming right after each edit. Example: at 85 chars the user
		// types two more with the cursor at 87; the loop deletes the char before the cursor twice,
		// the cursor ends at 85, and a notice is sent on each pass.
		etTitle.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null){
					int selectionStart = etTitle.getSelectionStart();
					int selectionEnd = etTitle.getSelectionEnd();
					// The watcher is detached while s.delete and setSelection run, so those edits
					// do not re-enter afterTextChanged.
					etTitle.removeTextChangedListener(this);
					while (calculateLength(s.toString()) > 85) {
						sendNotifacationBroad(getString(R.string.task_new_title_limit));
						s.delete(selectionStart - 1, selectionEnd);
						selectionStart--;
						selectionEnd--;
					}
					etTitle.setSelection(selectionStart);
					etTitle.addTextChangedListener(this);
				}
			}
		});
		etDes = (EditText) mainView.findViewById(R.id.et_task_new1_des);
		// onTouch lets this multi-line box scroll on its own inside the enclosing ScrollView.
		etDes.setOnTouchListener(this);
		etDes.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		cbAllday = (CheckBox) mainView.findViewById(R.id.cb_task_new1_allday);
		// Switching all-day only changes how the start and end labels look; selectStart and
		// selectEnd keep their full date-time values.
		cbAllday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String startStr = "";
				String endStr = "";
				try {//1、防止当前时间处理失败；2、全天和非全天的时候tv显示的时间不同了，只显示范围
					// The string passed to parse is the stored value with its time part appended
					// again; DateFormat.parse(String) reads only the leading "yyyy-MM-dd HH:mm"
					// and ignores the rest. A ParseException leaves both labels as empty strings.
					startStr = TransitionDate.getDaysBeforeNow(datetimeFormat.parse(selectStart+selectStart.substring(selectStart.indexOf(" "),selectStart.length())),baseActivity);
					endStr = TransitionDate.getDaysBeforeNow(datetimeFormat.parse(selectEnd+selectEnd.substring(selectEnd.indexOf(" "),selectEnd.length())),baseActivity);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(isChecked){
					// In all-day mode, a relative label starting with the today, yesterday or
					// tomorrow word is cut at its first space so only that word remains; any other
					// label is replaced by the date part of the stored value.
					if(startStr.startsWith(getString(R.string.common_time_today)) || startStr.startsWith(getString(R.string.common_time_yesterday)) || startStr.startsWith(getString(R.string.common_time_tomorrow))){
						tvStart.setText(startStr.substring(0,startStr.indexOf(" ")));
					}else{
						tvStart.setText(selectStart.substring(0,selectStart.indexOf(" ")));
					}
					if(endStr.startsWith(getString(R.string.common_time_today)) || endStr.startsWith(getString(R.string.common_time_yesterday)) || endStr.startsWith(getString(R.string.common_time_tomorrow))){
						tvEnd.setText(endStr.subSequence(0, endStr.indexOf(" ")));	
					}else{
						tvEnd.setText(selectEnd.substring(0,selectEnd.indexOf(" ")));	
					}				
				}else{
					tvStart.setText(startStr);
					tvEnd.setText(endStr);
				}
				// Switching modes changes how span() measures the range, since all-day compares
				// dates only, so the end reminder is rechecked.
				checkEndAlarm();
			}
		});
		
		tvStart = (TextView) mainView.findViewById(R.id.tv_task_new1_start);
		tvStart.setOnClickListener(this);
		tvEnd = (TextView) mainView.findViewById(R.id.tv_task_new1_end);
		tvEnd.setOnClickListener(this);
		
		tvIncharge = (TextView) mainView.findViewById(R.id.tv_task_new1_incharge);
		tvIncharge.setOnClickListener(this);

		tvParticipate = (TextView) mainView.findViewById(R.id.tv_task_new1_participate);
		tvParticipate.setOnClickListener(this);
		
		tvInfo = (TextView) mainView.findViewById(R.id.tv_task_new1_info);
		tvInfo.setOnClickListener(this);
		
		tvAtt = (TextView) mainView.findViewById(R.id.tv_task_new1_att);
		tvAtt.setOnClickListener(this);
		tvAsso = (TextView) mainView.findViewById(R.id.tv_task_new1_asso);
		tvAsso.setOnClickListener(this);
		
		tvImportant = (TextView) mainView.findViewById(R.id.tv_task_new1_implevel);
		tvImportant.setOnClickListener(this);
		
		tvTipStart = (TextView) mainView.findViewById(R.id.tv_task_new1_tipsetting_start);
		tvTipStart.setOnClickListener(this);
		tvTipEnd = (TextView) mainView.findViewById(R.id.tv_task_new1_tipsetting_end);
		tvTipEnd.setOnClickListener(this);
		
		//提醒时间开关
		tipSettingView = (LinearLayout) mainView.findViewById(R.id.ll_task_new1_tipsetting);
		tbTip = (ToggleButton) mainView.findViewById(R.id.tb_calendar_new1_tip);
		// Only shows or hides the reminder rows; generateTaskobj reads tbTip's checked state to
		// decide whether reminders are sent.
		tbTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					tipSettingView.setVisibility(View.VISIBLE);
				}else{
					tipSettingView.setVisibility(View.GONE);
				}
			}
		});
		
		//views
		ivUnfold = (ImageView) mainView.findViewById(R.id.iv_task_new1_unfold);
		ivUnfold.setOnClickListener(this);
		// The extra-fields panel starts hidden; the unfold and fold icons toggle it.
		unfoldView = mainView.findViewById(R.id.view_task_new1_unfold);
		unfoldView.setVisibility(View.GONE);
		ivFold = (ImageView) mainView.findViewById(R.id.iv_task_new1_fold);
		ivFold.setOnClickListener(this);
		ivSep = (ImageView) mainView.findViewById(R.id.iv_task_new1_infocreator_sep);
		
		//获取提醒对应数据
		tipArray = getResources().getStringArray(R.array.schedule_new_tip_setting);
	}
	
	/**
	 * 将当前人设置为负责人
	 */
	private List<NodeEntity> chargeList;
	private List<NodeEntity> participateList;
	private List<NodeEntity> infoList;
	/**
	 * Creates all three person lists, so they must exist before any click or result uses them.
	 * Only the manager list is seeded, with a NodeEntity copied from the current member's org,
	 * post and account data.
	 */
	private void setCurrentEntity(){
		chargeList = new ArrayList<NodeEntity>();
		NodeEntity currentEntity = new NodeEntity();
		MOrgMember member = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember();// 得到系统管理唯一的用户实例
		String name = member.getOrgName();
		currentEntity.setIcon(member.getIcon());
		currentEntity.setId(member.getOrgID());
		currentEntity.setName(name);
		currentEntity.setAccountID(member.getPost().getAccountID());
		currentEntity.setType(member.getOrgType());
		currentEntity.setAccountName(member.getAccount().getAccountShortname());
		currentEntity.setPostName(member.getPost().getOrgName());
		tvIncharge.setText(name);
		chargeList.add(currentEntity);
		participateList = new ArrayList<NodeEntity>();
		infoList = new ArrayList<NodeEntity>();
	}

	@Override
	public void onClick(View view) {
		// 消除输入法
		View v = baseActivity.getCurrentFocus();
		// Hides the soft keyboard for whatever view holds focus before any click is handled, so
		// dialogs and new screens are not covered.
		if (v != null) {
			IBinder binder = v.getWindowToken();
			if (binder != null) {
				InputMethodManager imm = (InputMethodManager) baseActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(binder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// The action-bar buttons are matched by identity; the id switch below still runs
		// afterwards and acts only on the layout ids it lists.
		if(view == actionBarReturn){
			baseActivity.finish();
		}else if(view == actionBarSave){//新建
			createTask();
		}
		
		switch(view.getId()){
			case R.id.tv_task_new1_start://开始时间
				showDatatimeDialog(tvStart);
				break;
			case R.id.tv_task_new1_end://结束时间
				showDatatimeDialog(tvEnd);
				break;
			case R.id.tv_task_new1_incharge://负责人
				selectType = 0;
				selectPeople(chargeList);
				// The view stays disabled until onActivityResult re-enables it, which blocks a
				// second selector launch from a double tap.
				tvIncharge.setEnabled(false);
				break;
			case R.id.tv_task_new1_participate://参与人
				selectType = 1;
				selectPeople(participateList);
				tvParticipate.setEnabled(false);
				break;
			case R.id.tv_task_new1_info://知会人
				selectType = 2;
				selectPeople(infoList);
				tvInfo.setEnabled(false);
				break;
			case R.id.iv_task_new1_unfold://展开view
				// Tapping unfold while the panel is already visible only hides it and leaves the
				// icons unchanged; the fold case below restores the icons and the separator.
				if(unfoldView.getVisibility() == View.VISIBLE){
					unfoldView.setVisibility(View.GONE);
				}else{
					unfoldView.setVisibility(View.VISIBLE);
					ivUnfold.setVisibility(View.GONE);
					ivFold.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_task_new1_tipsetting_start://提醒时间
				showTipSettingDialog(R.id.tv_task_new1_tipsetting_start);
				break;
			case R.id.tv_task_new1_tipsetting_end://结束提醒时间
				showTipSettingDialog(R.id.tv_task_new1_tipsetting_end);
				break;
			case R.id.tv_task_new1_att://附件
				// Type 1 is attachments and type 2 is related documents. The current settings go
				// in as JSON, and the screen returns the edited copy under "advanceSetting".
				Intent intentAtt = new Intent(baseActivity,ShowCalendarAttAssoActivity.class);
				intentAtt.putExtra("type", 1);
				intentAtt.putExtra("advanceStr", getAdvanceJson());
				intentAtt.putExtra("canEdit", true);
				baseActivity.startActivityForResult(intentAtt,
						C_iTaskNewFragment_Att);
				break;
			case R.id.tv_task_new1_asso://关联文档
				Intent intentAsso = new Intent(baseActivity,ShowCalendarAttAssoActivity.class);
				intentAsso.putExtra("type", 2);
				intentAsso.putExtra("advanceStr", getAdvanceJson());
				intentAsso.putExtra("canEdit", true);
				baseActivity.startActivityForResult(intentAsso,
						C_iTaskNewFragment_Asso);
				break;
			case R.id.tv_task_new1_implevel:
				showImplevelDialog();			
				break;
			case R.id.iv_task_new1_fold://收起view
				unfoldView.setVisibility(View.GONE);
				ivFold.setVisibility(View.GONE);
				ivUnfold.setVisibility(View.VISIBLE);
				ivSep.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	private String getAdvanceJson(){
		// An empty setting is created on first use so the screen always receives a JSON object. A
		// serialization failure sends an empty string instead.
		String resultStr = "";
		if(advanceSetting == null){
			advanceSetting = new CalendarAdvanceSetting();
		}try {
			resultStr = JSONUtil.writeEntityToJSONString(advanceSetting);
		} catch (M1Exception e1) {
			e1.printStackTrace();
		}
		return resultStr;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Selector results carry a "personlist" JSON of MListNode. Attachment and related-document
		// results carry a whole CalendarAdvanceSetting.
		if(requestCode == C_iTaskNewFragment_Selector){
			// No data means the selector closed without a choice; only the view disabled in
			// onClick is re-enabled, and the list stays as it was.
			if(data == null){
				switch(selectType){
					case 0:
						tvIncharge.setEnabled(true);
						break;
					case 1:
						tvParticipate.setEnabled(true);
						break;
					case 2:
						tvInfo.setEnabled(true);
						break;
				}
				return ;
			}
			String dataStr = data.getStringExtra("personlist");
			try {
				MListNode entity = JSONUtil.parseJSONString(dataStr,
						MListNode.class);
				List<NodeEntity> nodeList = entity.getNodeList();
				StringBuilder builder = new StringBuilder();
				for (NodeEntity node : nodeList) {
					builder.append(node.getName() + ",");
				}
				String nodeStr = builder.toString();
				String nodeStr1 = "";
				// Joins the names with commas and drops the trailing one, so ["A","B"] shows "A,B"
				// and an empty list shows "".
				if(nodeStr.contains(",")){
					nodeStr1 = nodeStr.substring(0, nodeStr.lastIndexOf(","));
				}
				switch(selectType){
					case 0:
						tvIncharge.setEnabled(true);
						tvIncharge.setText(nodeStr1);
						// Clear plus addAll keeps the same list objects, which selectPeople reads
						// for the next launch and for the cannotSelect exclusions.
						chargeList.clear();
						chargeList.addAll(nodeList);
						break;
					case 1:
						tvParticipate.setEnabled(true);
						tvParticipate.setText(nodeStr1);
						participateList.clear();
						participateList.addAll(nodeList);
						break;
					case 2:
						tvInfo.setEnabled(true);
						tvInfo.setText(nodeStr1);
						infoList.clear();
						infoList.addAll(nodeList);
						break;
				}
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == C_iTaskNewFragment_Att || requestCode == C_iTaskNewFragment_Asso){
			if(data == null || !data.hasExtra("advanceSetting")) return ;
			String advanceSettingStr = data.getStringExtra("advanceSetting");
			try {
				advanceSetting = JSONUtil.parseJSONString(advanceSettingStr, CalendarAdvanceSetting.class);
				List<LocalAttachment> attList = advanceSetting.getAttList();
				List<MAssociateDocument> assoList = advanceSetting.getAssoList();
				if(attList != null){
					int attSize = attList.size();
					tvAtt.setText(attSize > 0 ? attSize+"" : getString(R.string.schedule_edit_no_attasso));
				}
				if(assoList != null){
					int assoSize = assoList.size();
					tvAsso.setText(assoSize > 0 ? assoSize+"" : getString(R.string.schedule_edit_no_attasso));
				}
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置重要级别
	 */
	private void showImplevelDialog(){
		// The dialog opens on the current implevelIndex, and a choice updates the index and the
		// label, then closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		final String[] items = new String[] { getString(R.string.flownew_level_notimp), getString(R.string.flownew_level_imp),getString(R.string.flownew_level_urge)};
		builder.setTitle(getString(R.string.tv_flownew_implevel)).setSingleChoiceItems(items, implevelIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				implevelIndex = which;
				tvImportant.setText(items[which]);
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * 计算长度(每个字符计为一)
	 *
	 * @param c
	 * @return
	 */
	private long calculateLength(CharSequence c) {
		// Every char adds one in either branch, so the result equals the number of chars; "ab"
		// plus one CJK char gives 3.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void getCurrentDatetime(){
		// The deprecated Date constructor counts years from 1900, hence the subtraction.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int current_year = calendar.get(Calendar.YEAR)-1900;
        int current_monthOfYear = calendar.get(Calendar.MONTH);
        int current_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
        int current_minute = calendar.get(Calendar.MINUTE);
        Date startDate = new Date(current_year,current_monthOfYear,current_dayOfMonth,current_hour,current_minute);
        Date endDate;
        // HOUR_OF_DAY runs 0–23, so current_hour+1 never exceeds 24 and the else branch runs: at
        // 14:05 the start is 14:05 today and the end is 14:05 tomorrow, with Date rolling a day
        // past month end into the next month.
        if(current_hour+1 > 24){
			endDate = new Date(current_year,current_monthOfYear,current_dayOfMonth+1,current_hour+1,current_minute);
		}else{
	        endDate = new Date(current_year,current_monthOfYear,current_dayOfMonth+1,current_hour,current_minute);
		}
        
        // These two formats are created here and shared by all later parsing and formatting, so
        // this method must run before any picker or checkbox callback.
        datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tvStart.setText(TransitionDate.getDaysBeforeNow(startDate,baseActivity));
        selectStart = datetimeFormat.format(startDate);
        tvEnd.setText(TransitionDate.getDaysBeforeNow(endDate,baseActivity));
        selectEnd = datetimeFormat.format(endDate);
	}
	
	private void showDatatimeDialog(final TextView view){
		// Picker type 3 asks for date and time, and type 2 for date only. In all-day mode the
		// default shown is trimmed to its date part.
		DateAndTimePicker picker = new DateAndTimePicker();
		int type = 3;//日期对话框类型(日期和时间)
		String defaultDate = "";//日期对话框展示的日期
		switch(view.getId()){
			case R.id.tv_task_new1_start://开始时间
				defaultDate = selectStart;
				break;
			case R.id.tv_task_new1_end://结束时间
				defaultDate = selectEnd;
				break;
		}
		if(cbAllday.isChecked()){
			type = 2;//仅日期
			if(defaultDate.contains(" ")){
				defaultDate = defaultDate.substring(0, defaultDate.indexOf(" "));
			}
		}
		picker.invokePickerDialog(baseActivity, type, defaultDate, false,new DateAndTimePicker.IReturnDate() {
			@Override
			public void selectDate(String date) {
				// A null date means nothing was picked. In all-day mode the label shows the raw
				// picked date; otherwise it shows the relative text built from the parsed value.
				if(date != null){
					try {
						String dateBeforeNow;
						if(cbAllday.isChecked()){
							//全天的情况下是date
							dateBeforeNow = date;
						}else{
							//非全天的消息
							dateBeforeNow = TransitionDate.getDaysBeforeNow(datetimeFormat.parse(date),baseActivity);
						}
						switch(view.getId()){
							case R.id.tv_task_new1_start://开始时间
								if(cbAllday.isChecked()){//全天
									// All-day compares dates only, so a start on the same day as
									// the end is accepted. A later start is rejected with a
									// notice, and the stored value and label stay unchanged.
									if(dateFormat.parse(date).after(dateFormat.parse(selectEnd))){
										sendNotifacationBroad(getString(R.string.task_new_startlate));
									}else{
										// The old time part is kept so selectStart stays a full
										// date-time; a picked date becomes that date + " 14:05" if
										// the previous value ended in 14:05.
										selectStart = date+selectStart.substring(selectStart.indexOf(" "),selectStart.length());
										view.setText(dateBeforeNow);
									}
								}else{//非全天
									if(datetimeFormat.parse(date).after(datetimeFormat.parse(selectEnd))){
										sendNotifacationBroad(getString(R.string.task_new_startlate));
									}else{
										selectStart = date;
										view.setText(dateBeforeNow);
									}
								}
								checkEndAlarm();
								break;
							case R.id.tv_task_new1_end://结束时间
								if(cbAllday.isChecked()){//全天
									// The end is rejected only when the start is strictly later;
									// equal values are accepted.
									if(dateFormat.parse(selectStart).after(dateFormat.parse(date))){
										sendNotifacationBroad(getString(R.string.task_new_endbefore));
										break;
									}else{
										tvEnd.setText(dateBeforeNow);
										selectEnd = date+selectEnd.substring(selectEnd.indexOf(" "),selectEnd.length());
									}
								}else{//非全天
									if(datetimeFormat.parse(selectStart).after(datetimeFormat.parse(date))){
										sendNotifacationBroad(getString(R.string.task_new_endbefore));
										// This break leaves the switch, so a rejected end skips
										// the reminder check below.
										break;
									}else{
										tvEnd.setText(dateBeforeNow);
										selectEnd = date;
									}
								}
								//提醒时间比较
							    Date selectStartDate = null;
							    Date selectEndDate = null;
								try {
									if(cbAllday.isChecked()){//全天
										selectStartDate = dateFormat.parse(selectStart);
										selectEndDate = dateFormat.parse(selectEnd); 
									}else{
										selectStartDate = datetimeFormat.parse(selectStart);
										selectEndDate = datetimeFormat.parse(selectEnd); 
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							    // between is the new span in ms that the end reminder must fit
							    // into.
							    long between = selectEndDate.getTime() - selectStartDate.getTime();
								if((alarmValueArray[endAlarmIndex]*60*1000) > between){//提醒时间>时间差值
									sendNotifacationBroad(getString(R.string.task_new_beforeend_alarm));
									// Walks downward from the next smaller reminder and stops at
									// the first that fits. Index 0 (-1 min, or -60000 ms) fits any
									// span of zero or more. Example: a 30-minute span (1,800,000
									// ms) with index 5 (60 min) tests index 4 (30 min), which
									// fits, so index 4 is chosen.
									for(int i=endAlarmIndex-1;i<endAlarmIndex;i--){
										if((alarmValueArray[i]*60*1000) <= between){
											endAlarmIndex = i;
											tvTipEnd.setText(tipArray[i]);
											break;
										}
									}
								}
								break;
						}
					}catch(ParseException e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 选人control
	 */
	private void selectPeople(List<NodeEntity> thisNodeList){
		// The selector gets the role's current members as "nodes_key" and is opened with the task
		// selector type and company selection disabled.
		Intent intent = new Intent(baseActivity,SelectorActivity.class);
		intent.putExtra("canselect_company", false);
		intent.putExtra("sendtype_key", 1);
		intent.putExtra("type_key", SelectorActivity.C_iSelector_Task);
		
		if(selectType==1||selectType==2){
			//参与人和知会人可以为空
			intent.putExtra("isSureForNull", true);
		}
		
		MListNode mListNode = new MListNode();
		mListNode.setNodeList(thisNodeList);
		try {
			String str = JSONUtil.writeEntityToJSONString(mListNode);
			intent.putExtra("nodes_key", str);// nodes_key:上次选择的人的列表的json字符
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		
		// Members of the other two roles are sent as "cannotSelect". For example, picking
		// participants excludes the current manager and informed people, so one person is not
		// given two roles here.
		List<NodeEntity> otherList = new ArrayList<NodeEntity>();
		if(selectType==0){
			otherList.addAll(participateList);
			otherList.addAll(infoList);
		}else if(selectType==1){
			otherList.addAll(chargeList);
			otherList.addAll(infoList);
		}else if(selectType==2){
			otherList.addAll(participateList);
			otherList.addAll(chargeList);
		}
		MListNode otherListNode = new MListNode();
		otherListNode.setNodeList(otherList);
		try {
			String otherStr = JSONUtil.writeEntityToJSONString(otherListNode);
			intent.putExtra("cannotSelect", otherStr);// 已经选择的，不能选择的
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		baseActivity.startActivityForResult(intent, C_iTaskNewFragment_Selector);
	}
	
	private void showTipSettingDialog(int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		// The start reminder is accepted without any check. The end reminder must fit the span,
		// and a rejected choice closes the dialog without changing endAlarmIndex.
		if(id == R.id.tv_task_new1_tipsetting_start){
			builder.setTitle(getString(R.string.schedule_new_tip_start))
					.setSingleChoiceItems(tipArray, startAlarmIndex,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									startAlarmIndex = which;
									tvTipStart.setText(tipArray[which]);
									dialog.dismiss();
								}
							});
		}else{
			builder.setTitle(getString(R.string.schedule_new_tip_end))
					.setSingleChoiceItems(tipArray, endAlarmIndex,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// If span() fails, between stays -1. Then only index 0 passes,
									// because -60000 ms is not above -1, and every positive
									// reminder is refused.
									long between = -1;
									try {
										between = span();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									if((alarmValueArray[which]*60*1000) > between){
										sendNotifacationBroad(getString(R.string.task_new_beyond));
										dialog.dismiss();
									}else{
										endAlarmIndex = which;
										tvTipEnd.setText(tipArray[which]);
										dialog.dismiss();
									}
								}
							});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The span between start and end in ms, read as dates for an all-day task.
	 */
	private long span() throws ParseException {
		// Start 09:00 and end 17:00 on the same day give 28,800,000 ms normally but 0 in all-day
		// mode, since the time parts are ignored.
		if(cbAllday.isChecked()){//全天
			return dateFormat.parse(selectEnd).getTime() - dateFormat.parse(selectStart).getTime();
		}
		return datetimeFormat.parse(selectEnd).getTime() - datetimeFormat.parse(selectStart).getTime();
	}

	/**
	 * Lowers the end reminder to the largest one that fits the current span between start and end.
	 */
	private void checkEndAlarm(){
		long between;
		try {
			between = span();
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		// Index 0 never needs lowering, and a parse failure returns with nothing changed. Example:
		// an all-day task on a single date has a span of 0; a 5-minute reminder (300,000 ms) is
		// too long, so the loop falls to index 0.
		if(endAlarmIndex > 0 && (alarmValueArray[endAlarmIndex]*60*1000) > between){
			sendNotifacationBroad(getString(R.string.task_new_beforeend_alarm));
			for(int i=endAlarmIndex-1;i>=0;i--){
				if((alarmValueArray[i]*60*1000) <= between){
					endAlarmIndex = i;
					tvTipEnd.setText(tipArray[i]);
					break;
				}
			}
		}
	}

	/**
	 * 创建任务
	 */
	private void createTask(){
		// The wait dialog is shown before validation, so a null task from generateTaskobj must
		// dismiss it again.
		if(waitDialog!=null && !waitDialog.isShowing()){
			waitDialog.show();
		}
		MTask task = generateTaskobj();
		if(task == null){
			if(waitDialog!=null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
		}else{
			Object[] params = new Object[] { task,baseActivity };
			// The call is resolved through MultiVersionController and run off the UI thread by
			// execute_asy, with arguments in the order task, activity.
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class,"createOrModifyMTask", null);
			baseActivity.execute_asy(methodInfo, params,new BizExecuteListener<MBoolean>(baseActivity) {
				
				@Override
				public void sucess(MBoolean result) {
					
					if(waitDialog!=null && waitDialog.isShowing()){
						waitDialog.dismiss();
					}
					
					// 提示创建结果
					if(result!=null && result.isValue()){
						// Only a true result closes the screen; false or null keeps it open with
						// the entered data so the user can retry.
						sendNotifacationBroad(getString(R.string.task_new_success));
						baseActivity.finish();
					}else{
						sendNotifacationBroad(getString(R.string.task_new_failed));
					}
				}
	
				// 如果请求过程中发生错误，会调用这个方法。
				@Override
				public void error(M1Exception m1Exception) {
					super.error(m1Exception);
					if(waitDialog!=null && waitDialog.isShowing()){
						waitDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * 生成新任务的obj对象
	 * @return
	 */
	private MTask generateTaskobj(){
		MTask task = new MTask();
		
		String title = etTitle.getText().toString();
		// A null, empty or whitespace-only title stops creation with a notice, and null is
		// returned to createTask. Newlines are stripped from an accepted title.
		if(title == null || title.equals("") || title.trim().equals("")){
			sendNotifacationBroad(getString(R.string.task_new_input));
			task = null;
		}else{
			task.setTitle(title.replaceAll("\n", ""));
			// All-day tasks send each date + " 00:59" and fulltime 1. Other tasks send the stored
			// "yyyy-MM-dd HH:mm" strings unchanged with fulltime 0.
			if(cbAllday.isChecked()){
				task.setFulltime(1);
				if(selectStart.contains(" ")){
					String start = selectStart.substring(0, selectStart.indexOf(" "))+" 00:59";
					task.setPlannedStartTime(start);
				}else{
					task.setPlannedStartTime(selectStart+" 00:59");
				}
				if(selectEnd.contains(" ")){
					String end = selectEnd.substring(0, selectEnd.indexOf(" "))+" 00:59";
					task.setPlannedEndTime(end);
				}else{
					task.setPlannedEndTime(selectEnd+" 00:59");
				}
			}else{
				task.setFulltime(0);
				task.setPlannedStartTime(selectStart);
				task.setPlannedEndTime(selectEnd);
			}
			
			if(chargeList!=null && chargeList.size()>0){
				task.setManagers(builderMemberStr(chargeList));
			}
			
			if(participateList!=null && participateList.size()>0){
				task.setParticipators(builderMemberStr(participateList));
			}
			
			if(infoList!=null && infoList.size()>0){
				task.setInspectors(builderMemberStr(infoList));
			}
			task.setContent(etDes.getText().toString());//任务描述内容
			// The attachment and related-document lists are set only once advanceSetting exists; a
			// null inner list is sent as an empty one.
			if(advanceSetting != null){
				List<LocalAttachment> attList = advanceSetting.getAttList();
				List<MAttachmentParameter> attParamList = new ArrayList<MAttachmentParameter>();
				if(attList != null){
					for(LocalAttachment att : attList){
						MAttachmentParameter params = new MAttachmentParameter();
						params.setCreateDate(datetimeFormat.format(att.getCreateDate()));
						params.setFileUrl(att.getAttID());
						params.setMimeType(att.getMimeType());
						// The file name is rebuilt as name + "." + suffix, and the attachment ID
						// is sent as the file URL.
						params.setName(att.getName()+"."+att.getSuffix());
						params.setReference(att.getReference());
						params.setSize(att.getSize());
						params.setSubReference(att.getSubReference());
						
						attParamList.add(params);
					}
					task.setAttachmentList(attParamList);
				}else{
					task.setAttachmentList(attParamList);
				}
				
				List<MAssociateDocument> assoList = advanceSetting.getAssoList();
				List<MAssociateDocumentParameter> assoParamList = new ArrayList<MAssociateDocumentParameter>();
				if(assoList != null){
					for(MAssociateDocument asso : assoList){
						MAssociateDocumentParameter param = new MAssociateDocumentParameter();
						param.setModuleType(asso.getModuleType());
						param.setDocID(asso.getDocID());
						param.setSourceID(asso.getSourceID());
						param.setName(asso.getName());
						assoParamList.add(param);
					}
					task.setAssociateList(assoParamList);
				}else{
					task.setAssociateList(assoParamList);
				}
			}
			
			// Reminders are sent only while the toggle is on, as minutes; index 0 sends -1.
			if(tbTip.isChecked()){
				task.setRemindStartTime(alarmValueArray[startAlarmIndex].intValue());//开始提醒
				task.setRemindEndTime(alarmValueArray[endAlarmIndex].intValue());//结束提醒
			}
			// The dialog index 0..2 becomes important level 1..3.
			switch(implevelIndex){
			case 0:
				task.setImportantLevel(1);
				break;
			case 1:
				task.setImportantLevel(2);
				break;
			case 2:
				task.setImportantLevel(3);
				break;
		}
			task.setFrom("new");
			task.setLocalPath("");
		}
		return task;
	}
	
	/**
	 * 构造成员字符串
	 * @param entityList
	 * @return
	 */
	private String builderMemberStr(List<NodeEntity> entityList){
		// Ids 7 and 9 give "Member|7,Member|9". Callers pass only non-empty lists, because an
		// empty one would make substring(0, -1) throw.
		StringBuilder builder = new StringBuilder();
		for(NodeEntity entity : entityList){
			builder.append("Member|"+entity.getId()+",");
		}
		String str = builder.toString();
		return str.substring(0, str.lastIndexOf(","));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = v.getParent();
        // Climbs to the nearest ScrollView ancestor, which this code requires to exist above the
        // view.
        while (!(parent instanceof ScrollView)) {
             parent = parent.getParent();
        }
 
        //在onTouch指定父组件不要拦截滑动事件，由当前组件自己处理
        parent.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                  parent.requestDisallowInterceptTouchEvent(false);
            break;
        }
		// Returning false lets the EditText still handle the touch itself, for cursor placement
		// and scrolling.
		return false;
	}

}
