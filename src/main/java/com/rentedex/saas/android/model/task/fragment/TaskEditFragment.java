/*
 * Shows one existing task in an editable form and sends the changes back. The detail comes from
 * the "detail" argument as JSON or, failing that, from TaskBiz.getMTaskDetailById by id.
 * setTaskInfo fills the views and copies the editable values into fields: planned and actual
 * times, the three NodeEntity member lists, defaultState, implevelIndex, the alarm indexes and
 * advanceSetting. Dialogs and the selector, attachment and association activities change those
 * fields; their results arrive in onActivityResult, keyed by request code. On save, getTaskObj
 * turns the fields into an MTask for createOrModifyMTask, and delete sends the same method an
 * MTask marked "delete". Below the form, up to five comments or feedback entries are drawn, with a
 * link to the full list when there are more.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskChooseMember;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskCommentBase;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.task.TaskBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.ShowCalendarAttAssoActivity;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.task.ShowTaskCommentActivity;
import com.rentedex.saas.android.model.task.TaskReplyActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 任务编辑 <br>
 * 
 */
public class TaskEditFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	/** actionBar标题 */
	private ActionBarBaseActivity.M1ActionBar actionBar;
	/** 主界面 */
	private View mainView;
	/** 人员选择 */
	private static final int C_iTaskEditFragment_Selector = 4000;
	/** 附件选择 */
	private static final int C_iTaskEditFragment_Att = 4001;
	/** 关联选择 */
	private static final int C_iTaskEditFragment_Asso = 4002;
	/** 标题编辑栏 */
	private EditText title;
	/** 开始时间编辑栏 */
	private TextView start;
	/** 新建时结束时间编辑栏 */
	private TextView end;
	/** 新建时参与人编辑栏 */
	private TextView participate;
	/** 新建时告知人编辑栏 */
	private TextView inform;
	/** 新建时负责人编辑栏 */
	private TextView incharge;
	/** 详情时创建人编辑栏 */
	private TextView creator;
	/** 详情时执行开始时间编辑栏 */
	private TextView realStart;
	/** 详情时执行结束时间编辑栏 */
	private TextView realEnd;
	/** 详情时所属项目编辑栏 */
	private TextView belongto;
	/** 详情时所属上级编辑栏 */
	private TextView above;
	/** 详情时事项来源编辑栏 */
	private TextView source;
	/** 详情时完成百分比 */
	private TextView rate;
	/** 详情时完成状态编辑栏 */
	private TextView state;
	/** 附件数编辑栏 */
	private TextView att;
	/** 关联数编辑栏 */
	private TextView asso;
	/** 底部回复 */
	private TextView bottomReply;
	/** 底部汇报 */
	private TextView bottomReport;
	/** 全天选择框 */
	private CheckBox cbAllday;
	/** 全天选择框 */
	private CheckBox cbAlldayReal;
	/** 重要程度编辑栏 */
	private TextView impLevel;
	/** 选中的开始时间 */
	private String selectedStart;
	/** 选中的结束时间 */
	private String selectedEnd;
	/** 选中的开始时间(执行开始时间) */
	private String selectedStartReal;
	/** 选中的结束时间(执行结束时间) */
	private String selectedEndReal;
	/** 创建任务的时间类型选择对象 */
	private SimpleDateFormat dateFormat;
	/** 创建任务的时间类型选择对象 */
	private SimpleDateFormat datetimeFormat;
	/** 负责人人员信息集合 */
	private List<NodeEntity> chargeList;
	/** 参与人人员信息结合 */
	private List<NodeEntity> participateList;
	/** 告知人人员信息集合 */
	private List<NodeEntity> infoList;
	/** 用户实体负责人、参与人、告知人标识 */
	private int selectType;
	/** 提醒栏 */
	private LinearLayout tipSettingView;
	/** 提醒下拉框 */
	private ToggleButton tbTip;
	/** 提醒开始事件选项 */
	private TextView tvTipStart;
	/** 提醒结束事件选项 */
	private TextView tvTipEnd;
	/** 提醒时间选择 */
	private String[] tipArray;
	/** 提醒时间对应的参数 */
	private Long[] alarmValueArray;
	/** 开始提醒index */
	private int startAlarmIndex = 1;
	/** 结束提醒index*/
	private int endAlarmIndex = 0;
	/** 等待框 */
	private WaitDialog waitDialog;
	/** 任务id */
	private long taskId = -1;
	/** 当前登录用户ID */
	private long currentUserId;
	/** 事项对象 */
	private MTaskDetail taskDetail;
	/** 详情内容编辑框 */
	private EditText taskContent;
	/** 附件、关联 */
	private CalendarAdvanceSetting advanceSetting;
	/** 评论List */
	private List<MTaskComment> commentList;
	/** 反馈List */
	private List<MTaskFeedback> feedbackList;
	/** 返回按钮 */
	private ImageView actionBarReturn;
	/** 完成按钮 */
	private Button actionBarSave;
	/** ActionbarBaseActivity */
	private ActionBarBaseActivity baseActivity;
	/** 版本判断是否小于5630，小于则为true */
	private boolean isBelow = false;
	/** 状态默认选择 */
	private int defaultState = 0;
	/** 事项详情中的展开折叠图标视图 */
	private LinearLayout llUnfold;
	/**
	 * Header row that closes the extra detail section; tapping it hides foldView and shows
	 * llUnfold again, the reverse of the unfold row.
	 */
	private LinearLayout llFold;
	/** 视图 */
	private View foldView;
	/** 事项详情中信息图标 */
	private ImageView infoSep;
	/** 重要程度选择默认值 */
	private int implevelIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An "id" argument sets taskId. A "detail" argument holds an MTaskDetail as JSON; when it
		// parses, onCreateView fills the form from it without a server call. A parse error leaves
		// taskDetail null, so the detail is fetched by id instead.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("id")) {
			taskId = bundle.getLong("id");
		}
		if (bundle != null && bundle.containsKey("detail")) {
			String detailStr = bundle.getString("detail");
			try {
				taskDetail = JSONUtil.parseJSONString(detailStr, MTaskDetail.class);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
		// 获取版本号
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
			isBelow = false;
		} else {
			isBelow = true;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated with a null parent and is returned as the fragment's root view.
		mainView = inflater.inflate(R.layout.fragment_task_edit, null);
		//标题栏返回
		baseActivity = (ActionBarBaseActivity) getActivity();
		// The host must be an ActionBarBaseActivity, or the cast above throws. The return icon and
		// the save button are added to that activity's bar, and onClick matches them by reference.
		actionBar = baseActivity.getM1Bar();
		actionBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		actionBarReturn.setOnClickListener(this);
		actionBarSave = actionBar.addRightButton(getString(R.string.coll_new_save));
		actionBarSave.setOnClickListener(this);
		//折叠效果
		llUnfold = (LinearLayout) mainView.findViewById(R.id.ll_task_edit_unfold);
		llUnfold.setOnClickListener(this);
		foldView = mainView.findViewById(R.id.view_task_unfold);
		llFold = (LinearLayout) mainView.findViewById(R.id.ll_task_edit_fold);
		llFold.setOnClickListener(this);
		infoSep = (ImageView) mainView.findViewById(R.id.iv_task_edit_parinfo);
		actionBar.setHeadTextViewContent(getString(R.string.task_info_detail));
		
		// buildDetailView binds every form view and, through buildCreateView and getCurrentDate,
		// creates dateFormat and datetimeFormat. It must run before setTaskInfo, which parses with
		// those formats and writes to those views.
		buildDetailView();
		bottomReply = (TextView) mainView.findViewById(R.id.tv_task_bottom_reply);
		bottomReply.setOnClickListener(this);
		bottomReport = (TextView) mainView.findViewById(R.id.tv_task_bottom_report);
		bottomReport.setOnClickListener(this);
		// 提醒时间数组
		tipArray = getResources().getStringArray(R.array.schedule_new_tip_setting);
		// Parallel to tipArray: entry i of the string array labels value i here. The values are
		// minutes, because the end-reminder check multiplies them by 60 * 1000 to compare with a
		// span in milliseconds. For example, 12 * 60 is 720 and 2L * 24 * 60 is 2880. There are 14
		// values, so the string resource needs at least 14 items.
		alarmValueArray = new Long[] {
				-1l, 5l,
				10l, 15l,
				30l, 60l,
				120l, 180l,
				240l, 12 * 60l,
				24 * 60l, 2L * 24 * 60l,
				3 * 24 * 60l, 10080l,
		};

		waitDialog = new WaitDialog(baseActivity);
		// With a parsed "detail" argument the form is filled at once; otherwise the server request
		// runs, and setTaskInfo is called from its success callback.
		if (taskDetail == null) {
			getTaskDetail();
		} else {
			setTaskInfo(taskDetail);
		}
		// currentUserId is the signed-in member's org id. praiseClick sends it as praiseMemberId.
		currentUserId = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember().getOrgID();
		return mainView;
	}
	
	/**
	 * 获取任务详情
	 */
	private void getTaskDetail() {
		// The wait dialog is shown only if it is not already up. resultRefesh calls this method
		// again for a reload.
		if (waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("taskId", taskId + "");
		Object[] params = new Object[] { paraMap, baseActivity };
		// MultiVersionController picks the TaskBiz method by name. The arguments are the parameter
		// map and the activity, and the listener below receives the typed result on success or an
		// M1Exception on failure.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				TaskBiz.class, "getMTaskDetailById", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MTaskDetail>(
				baseActivity) {
			
			@Override
			public void sucess(MTaskDetail result) {
				// The result is stored before setTaskInfo runs, because later handlers read
				// taskDetail: setTaskState, setTaskProgress, isBeyondParent, getTaskObj and
				// deleteTask.
				taskDetail = result;
				setTaskInfo(result);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// notifaInterface comes from the base fragment; when it is set, the host is handed
				// the freshly loaded detail.
				if (notifaInterface != null) {
					notifaInterface.notifaMainActivity(result);
				}
			}
			
			@Override
			public void error(M1Exception e) {
				// Error code "-2003" shows its message in showErrorDialog, whose button finishes
				// the activity. Any other code goes to the listener's default error handling.
				if(e.getCode().equals("-2003")){
					showErrorDialog(e.getMessage());
				}else{
					super.error(e);
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// After any load error the wait dialog is closed and the host activity is
				// finished, so the form is never left without a detail.
				baseActivity.finish();
			}
		});
	}
	
	/**
	 * 设置详情界面信息 
	 */
	private void setTaskInfo(MTaskDetail result) {
		//设置标题
		title.setText(result.getSubject().replaceAll("\n", ""));
		//设置时间
		selectedStart = result.getPlannedStartTime();
		selectedEnd = result.getPlannedEndTime();
		String planStart = "";
		String planEnd = "";
		// Planned times arrive either as "yyyy-MM-dd HH:mm" or as a date alone. Only when both
		// contain a space is datetimeFormat used for both. Otherwise dateFormat parses both, and
		// because DateFormat.parse(String) stops after the date pattern, any trailing time is
		// ignored. If parsing fails, the labels stay empty strings.
		try {
			if (selectedStart.contains(" ") && selectedEnd.contains(" ")) {
				planStart = TransitionDate.getDaysBeforeNow(datetimeFormat
						.parse(selectedStart), baseActivity);
				planEnd = TransitionDate.getDaysBeforeNow(datetimeFormat.parse(selectedEnd),
						baseActivity);
			} else {
				planStart = TransitionDate.getDaysBeforeNow(dateFormat.parse(selectedStart),
						baseActivity);
				planEnd = TransitionDate.getDaysBeforeNow(dateFormat.parse(selectedEnd),
						baseActivity);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Fulltime 1 marks an all-day task, and only the text before the first space of the
		// relative label is shown. Going from unchecked to checked fires the cbAllday listener,
		// which rewrites both labels from selectedStart and selectedEnd.
		int fullTime = result.getFulltime();
		if (fullTime == 1) {
			if (planStart.contains(" ")) {
				start.setText(planStart.substring(0, planStart.indexOf(" ")));
			} else {
				start.setText(planStart);
			}
			if (planEnd.contains(" ")) {
				end.setText(planEnd.substring(0, planEnd.indexOf(" ")));
			} else {
				end.setText(planEnd);
			}
			cbAllday.setChecked(true);
		} else {
			start.setText(planStart);
			end.setText(planEnd);
			cbAllday.setChecked(false);
		}
		//设置状体和完成率
		setStateAndRate(result, state, rate);
		//设置人员信息
		setPeopleInfo(result);
		//实际开始时间
		selectedStartReal = result.getActualStartTime();
		selectedEndReal = result.getActualEndTime();
		// Actual times are handled only when at least one is present. The real all-day box stays
		// unchecked when each present value has a time part. A date-only value gets " 00:59"
		// appended, for example "yyyy-MM-dd" becomes "yyyy-MM-dd 00:59", so that later code can
		// cut at the space and parse with datetimeFormat.
		if ((selectedStartReal != null && !selectedStartReal.equals(""))
				|| (selectedEndReal != null && !selectedEndReal.equals(""))) {
			cbAlldayReal.setEnabled(true);
			boolean noStartReal = selectedStartReal == null || selectedStartReal.equals("");
			boolean noEndReal = selectedEndReal == null || selectedEndReal.equals("");
			if ((noStartReal || selectedStartReal.contains(" ")) && (noEndReal || selectedEndReal.contains(" "))) {
				cbAlldayReal.setChecked(false);
			} else {
				if (!noStartReal) {
					selectedStartReal += " " + "00:59";
				}
				if (!noEndReal) {
					selectedEndReal += " " + "00:59";
				}
				cbAlldayReal.setChecked(true);
			}
		} else {
			// With no actual times the real all-day box is disabled. showDateDialog4Real enables
			// it again once a time is picked.
			cbAlldayReal.setEnabled(false);
			cbAlldayReal.setChecked(false);
		}
		// The actual start is parsed with datetimeFormat, which is why date-only values received a
		// time above. With the real all-day box checked, only the text before the first space is
		// shown; with no value, the shared empty placeholder string is shown.
		if (selectedStartReal != null && !selectedStartReal.equals("")) {
			String realStartStr = "";
			try {
				realStartStr = TransitionDate.getDaysBeforeNow(datetimeFormat
						.parse(selectedStartReal), baseActivity);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (cbAlldayReal.isChecked()) {
				if (realStartStr.contains(" ")) {
					realStart.setText(realStartStr.subSequence(0, realStartStr.indexOf(" ")));
				} else {
					realStart.setText(realStartStr);
				}
			} else {
				realStart.setText(realStartStr);
			}
		} else {
			realStart.setText(getString(R.string.schedule_edit_no_attasso));
		}
		if (selectedEndReal != null && !selectedEndReal.equals("")) {
			String realEndStr = "";
			try {
				realEndStr = TransitionDate.getDaysBeforeNow(datetimeFormat.parse(selectedEndReal),
						baseActivity);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (cbAlldayReal.isChecked()) {
				if (realEndStr.contains(" ")) {
					realEnd.setText(realEndStr.substring(0, realEndStr.indexOf(" ")));
				} else {
					realEnd.setText(realEndStr);
				}
			} else {
				realEnd.setText(realEndStr);
			}
		} else {
			realEnd.setText(getString(R.string.schedule_edit_no_attasso));
		}
		
		// 根据数值设置重要程度
		String impLevelStr = result.getImportantLevelText();
		// implevelIndex is recovered by matching the server's display text against the three level
		// strings, in the same order showImpLevelDialog lists them. Text that matches none keeps
		// the previous index, 0 on first load. getTaskObj maps index 0, 1 and 2 to levels 1, 2 and
		// 3.
		impLevel.setText(impLevelStr);
		if (impLevelStr.equals(getString(R.string.flownew_level_notimp))) {
			implevelIndex = 0;
		} else if (impLevelStr.equals(getString(R.string.flownew_level_imp))) {
			implevelIndex = 1;
		} else if (impLevelStr.equals(getString(R.string.flownew_level_urge))) {
			implevelIndex = 2;
		}
		LinearLayout projectNameView = (LinearLayout) mainView
				.findViewById(R.id.ll_task_edit_belongto);
		LinearLayout parentTaskView = (LinearLayout) mainView
				.findViewById(R.id.ll_task_edit_above);
		LinearLayout sourceView = (LinearLayout) mainView.findViewById(R.id.ll_task_edit_source);
		// The project, parent task and source rows are shown only when their text is non-empty.
		String projectName = result.getProjectName();
		if (projectName != null && !projectName.equals("")) {
			projectNameView.setVisibility(View.VISIBLE);
			belongto.setText(projectName);
		} else {
			projectNameView.setVisibility(View.GONE);
		}
		String parentTaskSubject = result.getParentTaskSubject();
		if (parentTaskSubject != null && !parentTaskSubject.equals("")) {
			parentTaskView.setVisibility(View.VISIBLE);
			// The parent row shows the parent subject followed by the task's weight as a
			// percentage, for example a weight of 30 is shown as "[权重：30%]".
			above.setText(parentTaskSubject + "[权重："+result.getWeight()+"%]");
		} else {
			parentTaskView.setVisibility(View.GONE);
		}
		String sourceName = result.getSourceName();
		if (sourceName != null && !sourceName.equals("")) {
			sourceView.setVisibility(View.VISIBLE);
			source.setText(sourceName);
		} else {
			sourceView.setVisibility(View.GONE);
		}
		// The source separator is visible exactly when the source row is hidden, so one divider
		// stays between the sections.
		ImageView sourceSep = (ImageView) mainView.findViewById(R.id.iv_task_edit_sourcesep);
		if (sourceView.getVisibility() == View.GONE) {
			sourceSep.setVisibility(View.VISIBLE);
		} else {
			sourceSep.setVisibility(View.GONE);
		}
		// Non-empty content is set with the cursor at position 0, so the start of the text is
		// shown. Empty content leaves the field empty and shows the hint instead.
		String contentStr = result.getContent();
		if (contentStr != null && !contentStr.equals("")) {
			taskContent.setText(contentStr);
			taskContent.setSelection(0);
		} else {
			taskContent.setHint(R.string.task_edit_nodes);
		}
		//设置附件和关联
		setAttAndAsso(result);
		//设置评论和反馈
		setInfoBottom(result);
		//设置提醒
		setTip(result);
	}
	
	/**
	 * 设置状态和完成率
	 * @param result
	 * @param state
	 * @param rate
	 */
	private void setStateAndRate(MTaskDetail result, TextView state, TextView rate) {
		// When the rights list contains 5, the state and rate labels get click listeners that lead
		// to setTaskState and setTaskProgress. Otherwise their compound drawables are removed and
		// taps on them do nothing.
		List<Integer> rightList = result.getRight();
		if (rightList != null && rightList.contains(5)) {
			state.setOnClickListener(this);
			rate.setOnClickListener(this);
		} else { 
			state.setCompoundDrawables(null, null, null, null);
			rate.setCompoundDrawables(null, null, null, null);
		}
		// The rate text is shown exactly as the server sends it. getTaskObj compares it with the
		// new rate plus "%", so this text is expected to end in "%".
		rate.setText(result.getFinishRate());
		int stateInt = result.getStatus();
		// Statuses 4 and 5 have fixed colours. Any other status uses the overdue colour when
		// getIsOverdue is true; otherwise the colour depends on the status value.
		if (stateInt == 4) {
			rate.setTextColor(getResources().getColor(R.color.task_list_finished));
			state.setTextColor(getResources().getColor(R.color.task_list_finished));
		} else if (stateInt == 5) {
			rate.setTextColor(getResources().getColor(R.color.task_list_canceled));
			state.setTextColor(getResources().getColor(R.color.task_list_canceled));
		} else {
			if (result.getIsOverdue()) {
				state.setText(getString(R.string.task_overdue));
				state.setTextColor(getResources().getColor(R.color.task_list_overdue_textbg));
				rate.setTextColor(getResources().getColor(R.color.task_list_overdue_textbg));
			} else {
				switch (stateInt) {
				case -2:
					state.setText(getString(R.string.task_unfinish));
					break;
				case 1:
					state.setText(getString(R.string.task_unstart));
					rate.setTextColor(getResources().getColor(R.color.task_list_canceled));
					state.setTextColor(getResources().getColor(R.color.task_list_canceled));
					break;
				case 2:
					state.setText(getString(R.string.task_progress));
					rate.setTextColor(getResources().getColor(R.color.task_list_progress));
					state.setTextColor(getResources().getColor(R.color.task_list_progress));
					break;
				case 6:
					state.setText(getString(R.string.task_overdue));
					rate.setTextColor(getResources().getColor(R.color.task_list_overdue_textbg));
					state.setTextColor(getResources().getColor(R.color.task_list_overdue_textbg));
					break;
				}
			}
		}
		
		// This switch runs after the colour block and sets the label again. For -2, 1, 2 and 6 the
		// status label therefore replaces any overdue text set above, while the colours stay.
		// defaultState maps status 1, 2, 4, 5 to dialog index 0, 1, 2, 3, the same order
		// getTaskObj maps back. Status -2 and 6 set it to -1, which keeps that status. The rate stays
		// editable only for in progress and canceled.
		switch (stateInt) {
		case -2:
			defaultState = -1;
			state.setText(getString(R.string.task_unfinish));
			break;
		case 1:
			defaultState = 0;
			state.setText(getString(R.string.task_unstart));
			rate.setEnabled(false);
			break;
		case 2:
			defaultState = 1;
			state.setText(getString(R.string.task_progress));
			rate.setEnabled(true);
			break;
		case 4:
			defaultState = 2;
			state.setText(getString(R.string.task_finished));
			rate.setEnabled(false);
			break;
		case 5:
			defaultState = 3;
			state.setText(getString(R.string.task_canceled));
			rate.setEnabled(true);
			break;
		case 6:
			defaultState = -1;
			state.setText(getString(R.string.task_overdue));
			break;
		}
	}
	
	/**
	 * 设置附件和关联
	 * @param result
	 */
	private void setAttAndAsso(MTaskDetail result) {
		// advanceSetting is created once and then reused. Its lists are what
		// ShowCalendarAttAssoActivity receives through getAdvanceJson and what getTaskObj turns
		// into request parameters.
		if (advanceSetting == null) {
			//创建附件和关联的对象
			advanceSetting = new CalendarAdvanceSetting();
		}
		List<MAttachment> attList = result.getAttachmentList();
		if (attList != null && attList.size() > 0) {
			att.setText(attList.size() + "");
			// Each server MAttachment is copied field by field into a LocalAttachment, the type
			// that advanceSetting holds. The numeric attachment id becomes a string.
			List<LocalAttachment> localAttList = new ArrayList<LocalAttachment>();
			for (MAttachment att : attList) {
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
				localAtt.setVerifyCode(att.getVerifyCode());
				localAttList.add(localAtt);
			}
			advanceSetting.setAttList(localAttList);
		} else {
			att.setText(getString(R.string.schedule_edit_no_attasso));
		}
		// The count label shows the list size, for example "2" for two associated documents. An
		// empty or missing list shows the placeholder string, and advanceSetting keeps whatever
		// list it held before.
		List<MAssociateDocument> assoList = result.getAssociateDocumentList();
		if (assoList != null && assoList.size() > 0) {
			asso.setText(assoList.size() + "");
			advanceSetting.setAssoList(assoList);
		} else {
			asso.setText(getString(R.string.schedule_edit_no_attasso));
		}
	}
	
	/**
	 * 设置人员信息
	 */
	private void setPeopleInfo(MTaskDetail result) {
		//负责人、参与人、告知人、创建人
		incharge.setText(result.getManagerNames().equals("") ?
				getString(R.string.schedule_edit_no_attasso)
				: result.getManagerNames());
		// Each of these name getters must return a non-null string, because equals("") is called
		// on the result. An empty name string shows the placeholder.
		participate.setText(result.getParticipatorsName().equals("") ?
				getString(R.string.schedule_edit_no_attasso)
				: result.getParticipatorsName());
		inform.setText(result.getInspectorsName().equals("") ?
				getString(R.string.schedule_edit_no_attasso)
				: result.getInspectorsName());
		creator.setText(result.getCreateUserName());
		// 显示节点数据
		chargeList = new ArrayList<NodeEntity>();
		List<MTaskChooseMember> managerList = result.getManagersList();
		if (managerList != null && managerList.size() > 0) {
			for (MTaskChooseMember chooseMember : managerList) {
				NodeEntity node = new NodeEntity();
				node.setIcon(chooseMember.getUserIcon());
				node.setId(chooseMember.getUserID());
				node.setName(chooseMember.getUserName());
				node.setType(5);
				chargeList.add(node);
			}
		}
		participateList = new ArrayList<NodeEntity>();
		List<MTaskChooseMember> participatorList = result.getParticipatorsList();
		if (participatorList != null && participatorList.size() > 0) {
			for (MTaskChooseMember chooseMember : participatorList) {
				NodeEntity node = new NodeEntity();
				node.setIcon(chooseMember.getUserIcon());
				node.setId(chooseMember.getUserID());
				node.setName(chooseMember.getUserName());
				node.setType(5);
				participateList.add(node);
			}
		}
		infoList = new ArrayList<NodeEntity>();
		List<MTaskChooseMember> inspectorList = result.getInspectorsList();
		if (inspectorList != null && inspectorList.size() > 0) {
			for (MTaskChooseMember chooseMember : inspectorList) {
				NodeEntity node = new NodeEntity();
				node.setIcon(chooseMember.getUserIcon());
				node.setId(chooseMember.getUserID());
				node.setName(chooseMember.getUserName());
				node.setType(5);
				infoList.add(node);
			}
		}
	}
	
	/**
	 * 设置评论反馈信息
	 */
	private void setInfoBottom(MTaskDetail result) {
		// getTotal is the server's count, which can be larger than the returned page. The tab
		// labels show the totals, while setCommentView draws at most five rows.
		commentList = result.getmTaskComments().getDataList();
		feedbackList = result.getmTaskFeedbacks().getDataList();
		int commentSize = result.getmTaskComments().getTotal();
		int feedbackSize = result.getmTaskFeedbacks().getTotal();
		// With a comment list present, the reply tab is highlighted and the report tab reset
		// before the comments are drawn. A null list skips the tab styling and draws only the
		// empty-state view.
		if (commentList != null) {
			bottomReply.setText(getString(R.string.task_info_reply) + " " + commentSize);
			bottomReply.setTextColor(getResources().getColor(R.color.task_show_bottom_selected));
			mainView.findViewById(R.id.view_task_reply_icon).setVisibility(View.VISIBLE);
			bottomReport.setText(getString(R.string.task_info_progress) + " " + feedbackSize);
			bottomReport.setTextColor(getResources().getColor(R.color.black));
			mainView.findViewById(R.id.view_task_report_icon).setVisibility(View.GONE);
			setCommentView(commentList);
		} else {
			setCommentView(commentList);
		}
	}
	
	/**
	 * 设置提醒
	 */
	private void setTip(MTaskDetail result) {
		// The reminder toggle is switched on when either stored reminder is above zero. Its
		// listener then shows the setting row.
		int startTime = result.getRemindStartTime();
		int endTime = result.getRemindEndTime();
		if (startTime > 0 || endTime > 0) {
			tbTip.setChecked(true);
			tipSettingView.setVisibility(View.VISIBLE);
		}
		
		String[] tipArray = getResources().getStringArray(R.array.schedule_new_tip_setting);
		// The loop searches for the index whose minute value equals the server value and sets that
		// label. For example, a start of 60 gives index 5. A value not in alarmValueArray keeps
		// the default index: 1 for the start reminder and 0 for the end reminder.
		for (int i = 0; i < alarmValueArray.length; i++) {
			if (startTime == alarmValueArray[i]) {
				tvTipStart.setText(tipArray[i]);
				startAlarmIndex = i;
			}
			if (endTime == alarmValueArray[i]) {
				tvTipEnd.setText(tipArray[i]);
				endAlarmIndex = i;
			}
		}
	}
	
	/**
	 * 创建视图
	 */
	private void buildCreateView() {
		// The multi-line fields get onTouch so that they can scroll their own text inside the
		// outer ScrollView.
		title = (EditText) mainView.findViewById(R.id.et_task_edit_title);
		title.setOnTouchListener(this);
		title.setMovementMethod(ScrollingMovementMethod.getInstance());
		start = (TextView) mainView.findViewById(R.id.tv_task_edit_start);
		start.setOnClickListener(this);
		end = (TextView) mainView.findViewById(R.id.tv_task_edit_end);
		end.setOnClickListener(this);
		// getCurrentDate creates dateFormat and datetimeFormat. This is the first place they
		// exist, so it must run before any parse.
		getCurrentDate();
		incharge = (TextView) mainView.findViewById(R.id.tv_task_edit_incharge);
		incharge.setOnClickListener(this);
		incharge.setOnTouchListener(this);
		incharge.setMovementMethod(new ScrollingMovementMethod());//添加滚动方法
		participate = (TextView) mainView.findViewById(R.id.tv_task_edit_participate);
		participate.setOnClickListener(this);
		participate.setOnTouchListener(this);
		participate.setMovementMethod(new ScrollingMovementMethod());
		inform = (TextView) mainView.findViewById(R.id.tv_task_edit_info);
		inform.setOnClickListener(this);
		inform.setOnTouchListener(this);
		inform.setMovementMethod(new ScrollingMovementMethod());
		creator = (TextView) mainView.findViewById(R.id.tv_task_edit_creator);
		creator.setOnClickListener(this);
		creator.setOnTouchListener(this);
		creator.setMovementMethod(new ScrollingMovementMethod());
		impLevel = (TextView) mainView.findViewById(R.id.tv_task_edit_implevel);
		impLevel.setOnClickListener(this);
		taskContent = (EditText) mainView.findViewById(R.id.et_task_edit_content);
		taskContent.setOnTouchListener(this);
		taskContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		att = (TextView) mainView.findViewById(R.id.tv_task_edit_att);
		att.setOnClickListener(this);
		asso = (TextView) mainView.findViewById(R.id.tv_task_edit_asso);
		asso.setOnClickListener(this);
	}
	
	/**
	 * 创建详情视图
	 */
	private void buildDetailView() {
		// buildCreateView runs first, which binds the shared fields and creates the date formats.
		// The detail-only views and the three checkbox and toggle listeners follow.
		buildCreateView();
		realStart = (TextView) mainView.findViewById(R.id.tv_task_edit_start_real);
		realStart.setOnClickListener(this);
		realEnd = (TextView) mainView.findViewById(R.id.tv_task_edit_end_real);
		realEnd.setOnClickListener(this);
		belongto = (TextView) mainView.findViewById(R.id.tv_task_edit_belongto);
		above = (TextView) mainView.findViewById(R.id.tv_task_edit_above);
		source = (TextView) mainView.findViewById(R.id.tv_task_edit_source);
		rate = (TextView) mainView.findViewById(R.id.tv_task_edit_percent);
		state = (TextView) mainView.findViewById(R.id.tv_task_edit_state);
		cbAllday = (CheckBox) mainView.findViewById(R.id.cb_task_edit_allday);
		cbAllday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Shows relative labels for today, yesterday and tomorrow, otherwise the stored
				// values. Checking drops the time of day from the display only. selectedStart and
				// selectedEnd are not changed and may hold a date alone or a date and a time
				// separated by a space.
				String startStr = "";
				String endStr = "";
				try {
					startStr = TransitionDate
							.getDaysBeforeNow((selectedStart.contains(" ") ? datetimeFormat : dateFormat)
									.parse(selectedStart), baseActivity);
					endStr = TransitionDate
							.getDaysBeforeNow((selectedEnd.contains(" ") ? datetimeFormat : dateFormat)
									.parse(selectedEnd), baseActivity);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (isChecked) {
					if (startStr.startsWith(getString(R.string.common_time_today)) || 
							startStr.startsWith(getString(R.string.common_time_yesterday)) || 
							startStr.startsWith(getString(R.string.common_time_tomorrow))) {
						start.setText(startStr.split(" ")[0]);
					} else {
						start.setText(selectedStart.split(" ")[0]);
					}
					if (endStr.startsWith(getString(R.string.common_time_today)) || 
							endStr.startsWith(getString(R.string.common_time_yesterday)) || 
							endStr.startsWith(getString(R.string.common_time_tomorrow))) {
						end.setText(endStr.split(" ")[0]);
					} else {
						end.setText(selectedEnd.split(" ")[0]);
					}
				} else {
					if (startStr.startsWith(getString(R.string.common_time_today)) || 
							startStr.startsWith(getString(R.string.common_time_yesterday)) || 
							startStr.startsWith(getString(R.string.common_time_tomorrow))) {
						start.setText(startStr);
					} else {
						start.setText(selectedStart);
					}
					if (endStr.startsWith(getString(R.string.common_time_today)) || 
							endStr.startsWith(getString(R.string.common_time_yesterday)) || 
							endStr.startsWith(getString(R.string.common_time_tomorrow))) {
						end.setText(endStr);
					} else {
						end.setText(selectedEnd);
					}
				}
			}
		});
		cbAlldayReal = (CheckBox) mainView.findViewById(R.id.cb_task_edit_real_allday);
		cbAlldayReal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener only reformats labels, and only when both actual values are
				// present. It cuts at the first space and parses with datetimeFormat, so both
				// values need a time part; setTaskInfo appends " 00:59" for that reason.
				if (selectedStartReal.equals("") || selectedEndReal.equals("")) {
					return;
				}
				String startRealStr = "";
				String endRealStr = "";
				try {
					startRealStr = TransitionDate
							.getDaysBeforeNow(datetimeFormat
									.parse(selectedStartReal), baseActivity);
					endRealStr = TransitionDate
							.getDaysBeforeNow(datetimeFormat
									.parse(selectedEndReal), baseActivity);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (isChecked) {
					if (startRealStr.startsWith(getString(R.string.common_time_today)) || 
							startRealStr.startsWith(getString(R.string.common_time_yesterday)) || 
							startRealStr.startsWith(getString(R.string.common_time_tomorrow))) {
						realStart.setText(startRealStr.substring(0, startRealStr.indexOf(" ")));
					} else {
						realStart.setText(selectedStartReal.substring(0, selectedStartReal.indexOf(" ")));
					}
					if (endRealStr.startsWith(getString(R.string.common_time_today)) || 
							endRealStr.startsWith(getString(R.string.common_time_yesterday)) || 
							endRealStr.startsWith(getString(R.string.common_time_tomorrow))) {
						realEnd.setText(endRealStr.substring(0, endRealStr.indexOf(" ")));
					} else {
						realEnd.setText(selectedEndReal.substring(0, selectedEndReal.indexOf(" ")));
					}
				} else {
					if (startRealStr.startsWith(getString(R.string.common_time_today)) || 
							startRealStr.startsWith(getString(R.string.common_time_yesterday)) || 
							startRealStr.startsWith(getString(R.string.common_time_tomorrow))) {
						realStart.setText(startRealStr);
					} else {
						realStart.setText(selectedStartReal);
					}
					if (endRealStr.startsWith(getString(R.string.common_time_today)) || 
							endRealStr.startsWith(getString(R.string.common_time_yesterday)) || 
							endRealStr.startsWith(getString(R.string.common_time_tomorrow))) {
						realEnd.setText(endRealStr);
					} else {
						realEnd.setText(selectedEndReal);
					}
				}
			}
		});
		
		// ////////////////////////////////////////提醒///////////////////////////////////////
		tbTip = (ToggleButton) mainView.findViewById(R.id.tb_calendar_edit_tip);
		tipSettingView = (LinearLayout) mainView.findViewById(R.id.ll_task_edit_tipsetting);
		tvTipStart = (TextView) mainView.findViewById(R.id.tv_task_edit_tipsetting_start);
		tvTipStart.setOnClickListener(this);
		tvTipEnd = (TextView) mainView.findViewById(R.id.tv_task_edit_tipsetting_end);
		tvTipEnd.setOnClickListener(this);
		
		// The toggle only shows or hides the setting row. getTaskObj reads tbTip.isChecked to
		// decide whether to send reminder values.
		tbTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tipSettingView.setVisibility(View.VISIBLE);
				} else {
					tipSettingView.setVisibility(View.GONE);
				}
				
			}
		});
		// The delete button opens deleteTaskDialog, which asks for confirmation first.
		Button btnDelete = (Button) mainView.findViewById(R.id.btn_task_edit_delete);
		btnDelete.setOnClickListener(this);
	}
	
	/**
	 * 按钮响应
	 */
	@Override
	public void onClick(View view) {
		// The action bar views are created at runtime, so they are matched by reference. Every
		// view then also passes through the id switch below.
		if (view == actionBarReturn) { // 返回
			baseActivity.finish();
		} else if (view == actionBarSave) {
			modifyTask();
		}
		
		switch (view.getId()) {
		case R.id.tv_task_edit_start: //选择开始时间
			showDateDialog(R.id.tv_task_edit_start, selectedStart);
			break;
		case R.id.tv_task_edit_end: //选择结束时间
			showDateDialog(R.id.tv_task_edit_end, selectedEnd);
			break;
		case R.id.tv_task_edit_state: //状态修改
			setTaskState();
			break;
		case R.id.tv_task_edit_percent: //完成率修改
			setTaskProgress();
			break;
		// selectType records which list the selector edits, and onActivityResult reads it when the
		// result returns. The tapped label stays disabled until then, which blocks a second
		// launch.
		case R.id.tv_task_edit_incharge: //负责人
			selectType = 0;
			selectPeople(chargeList);
			incharge.setEnabled(false);
			break;
		case R.id.tv_task_edit_participate: //参与人
			selectType = 1;
			selectPeople(participateList);
			participate.setEnabled(false);
			break;
		case R.id.tv_task_edit_info: //告知人
			selectType = 2;
			selectPeople(infoList);
			inform.setEnabled(false);
			break;
		//展开
		case R.id.ll_task_edit_unfold:
			foldView.setVisibility(View.VISIBLE);
			llUnfold.setVisibility(View.GONE);
			llFold.setVisibility(View.VISIBLE);
			infoSep.setVisibility(View.GONE);
			break;
		case R.id.btn_task_edit_delete: //删除
			deleteTaskDialog();
			break;
		// The attachment page opens with type 1, the current advanceSetting as JSON and editing
		// allowed. The reply comes back with request code 4001, and att stays disabled until then.
		case R.id.tv_task_edit_att: //附件
			Intent intentAtt = new Intent(baseActivity, ShowCalendarAttAssoActivity.class);
			intentAtt.putExtra("type", 1);
			intentAtt.putExtra("advanceStr", getAdvanceJson());
			intentAtt.putExtra("canEdit", true);
			baseActivity.startActivityForResult(intentAtt, C_iTaskEditFragment_Att);
			att.setEnabled(false);
			break;
		case R.id.tv_task_edit_asso: //关联
			Intent intentAsso = new Intent(baseActivity, ShowCalendarAttAssoActivity.class);
			intentAsso.putExtra("type", 2);
			intentAsso.putExtra("advanceStr", getAdvanceJson());
			intentAsso.putExtra("canEdit", true);
			// The task id is passed as the base object for associated documents. With only a
			// "detail" argument the detail's id is used and kept.
			if (taskId == -1) {
				taskId = taskDetail.getTaskId();
			}
			intentAsso.putExtra(FlowShowFragment.C_iFlow_BaseObjectID, taskId);
			baseActivity.startActivityForResult(intentAsso, C_iTaskEditFragment_Asso);
			asso.setEnabled(false);
			break;
		// The importance dialog preselects implevelIndex and writes the choice back to it.
		case R.id.tv_task_edit_implevel: //重要程度
			showImpLevelDialog();
			break;
		case R.id.tv_task_edit_start_real: //实际开始时间
			showDateDialog4Real(R.id.tv_task_edit_start_real, selectedStartReal);
			break;
		case R.id.tv_task_edit_end_real: //实际结束时间
			showDateDialog4Real(R.id.tv_task_edit_end_real, selectedEndReal);
			break;
		case R.id.tv_task_edit_tipsetting_start: //开始提醒设置
			showTipSettingDialog(R.id.tv_task_edit_tipsetting_start);
			break;
		case R.id.tv_task_edit_tipsetting_end: //结束提醒设置
			showTipSettingDialog(R.id.tv_task_edit_tipsetting_end);
			break;
		case R.id.ll_task_edit_fold: //折叠
			foldView.setVisibility(View.GONE);
			llUnfold.setVisibility(View.VISIBLE);
			llFold.setVisibility(View.GONE);
			infoSep.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_task_bottom_reply: //底部回复
			mainView.findViewById(R.id.view_task_reply_icon).setVisibility(View.VISIBLE);
			bottomReply.setTextColor(getResources().getColor(R.color.task_show_bottom_selected));
			mainView.findViewById(R.id.view_task_report_icon).setVisibility(View.GONE);
			bottomReport.setTextColor(getResources().getColor(R.color.black));
			setCommentView(commentList);
			break;
		case R.id.tv_task_bottom_report: //底部回执
			mainView.findViewById(R.id.view_task_reply_icon).setVisibility(View.GONE);
			bottomReply.setTextColor(getResources().getColor(R.color.black));
			mainView.findViewById(R.id.view_task_report_icon).setVisibility(View.VISIBLE);
			bottomReport.setTextColor(getResources().getColor(R.color.task_show_bottom_selected));
			setReportView(feedbackList);
			break;
		}
	}
	
	/**
	 * 提醒时间选择
	 * @param id
	 */
	private void showTipSettingDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		// Any start reminder is accepted as is. The end reminder is checked against the planned
		// span below.
		if (id == R.id.tv_task_edit_tipsetting_start) {
			builder.setTitle(getString(R.string.schedule_new_tip_start))
					.setSingleChoiceItems(tipArray, startAlarmIndex,
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startAlarmIndex = which;
							tvTipStart.setText(tipArray[which]);
							dialog.dismiss();
						}
					});
		} else  {
			builder.setTitle(getString(R.string.schedule_new_tip_end))
					.setSingleChoiceItems(tipArray, endAlarmIndex,
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// between is the planned span in milliseconds. When the task is all
							// day it is measured with dateFormat, so a task that starts and ends
							// on the same day gives 0. If parsing fails, between stays -1.
							long between = -1;
							try {
								if (cbAllday.isChecked()) {
									between = 
											dateFormat.parse(selectedEnd).getTime() - 
											dateFormat.parse(selectedStart).getTime();
								} else {
									between = 
											datetimeFormat.parse(selectedEnd).getTime() - 
											datetimeFormat.parse(selectedStart).getTime();
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// A choice is refused when its minutes exceed the span. For example,
							// with a one-hour span between is 3,600,000; picking 120 gives
							// 7,200,000, so the broadcast message is sent and the index is kept.
							// Index 0 holds -1, giving -60,000, which passes whenever between is 0
							// or more.
							if (alarmValueArray[which] * 60 * 1000 > between) {
								sendNotifacationBroad(getString(R.string.task_new_beyond));
								dialog.dismiss();
							} else {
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
	 * 修改状态
	 */
	private void setTaskState() {
		// The item order is the defaultState order used by setStateAndRate and getTaskObj: not
		// started, in progress, finished, canceled. A defaultState of -1 opens the dialog with
		// nothing preselected.
		final String[] items = {
			getString(R.string.task_unstart), 
			getString(R.string.task_progress), 
			getString(R.string.task_finished), 
			getString(R.string.task_canceled)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.task_info_state))
		.setSingleChoiceItems(items, defaultState, 
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each choice resets the rate: 0% for not started, in progress and canceled, and
				// 100% for finished. The rate stays editable only for in progress and canceled.
				// For the first two choices the overdue colour is kept when the loaded detail is
				// overdue.
				boolean isOverdue = taskDetail.getIsOverdue();
				switch (which) {
				case 0:
					if (isOverdue) {
						rate.setTextColor(getResources().
								getColor(R.color.task_list_overdue_textbg));
						state.setTextColor(getResources().
								getColor(R.color.task_list_overdue_textbg));
					} else {
						rate.setTextColor(getResources().
								getColor(R.color.task_list_canceled));
						state.setTextColor(getResources().
								getColor(R.color.task_list_canceled));
					}
					rate.setText("0%");
					rate.setEnabled(false);
					break;
				case 1:
					if (isOverdue) {
						rate.setTextColor(getResources().
								getColor(R.color.task_list_overdue_textbg));
						state.setTextColor(getResources().
								getColor(R.color.task_list_overdue_textbg));
					} else {
						rate.setTextColor(getResources().
								getColor(R.color.task_list_progress));
						state.setTextColor(getResources().
								getColor(R.color.task_list_progress));
					}
					rate.setText("0%");
					rate.setEnabled(true);
					break;
				case 2:
					rate.setTextColor(getResources().
							getColor(R.color.task_list_finished));
					state.setTextColor(getResources().
							getColor(R.color.task_list_finished));
					rate.setText("100%");
					rate.setEnabled(false);
					break;
				case 3:
					rate.setTextColor(getResources().
							getColor(R.color.task_list_canceled));
					state.setTextColor(getResources().
							getColor(R.color.task_list_canceled));
					rate.setText("0%");
					rate.setEnabled(true);
					break;
				}
				// defaultState is updated before the label, and getTaskObj turns it into the
				// status to send.
				defaultState = which;
				dialog.dismiss();
				state.setText(items[which]);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The rate dialog accepts a whole number from 0 to 100 and may change the state to match it.
	 */
	private void setTaskProgress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		View view = baseActivity.getLayoutInflater().
				inflate(R.layout.view_task_modify_progress, null);
		final EditText perText = (EditText) view.findViewById(R.id.et_task_modify_text);
		builder.setView(view).setNegativeButton(getString(R.string.common_cancel), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setPositiveButton(getString(R.string.common_sure), 
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				String rateStr = perText.getText().toString();
				// Empty input closes the dialog with no change. Text that is not an integer
				// becomes -1, which triggers the range message below.
				if (rateStr == null || rateStr.equals("")) {
					return;
				}
				int rateInt;
				try {
					rateInt = Integer.parseInt(rateStr);
				} catch (NumberFormatException e) {
					rateInt = -1;
				}
				if (rateInt < 0 || rateInt > 100) {
					baseActivity.sendNotifacationBroad("完成率不能大于100%或小于0%，请输入有效值");
				} else {
					// When the task is overdue, a rate of 100 sets the finished state. A rate
					// below 100 in state 0 or 1 only recolours the labels with the overdue colour.
					// When the task is not overdue, 100 means finished and any other value means
					// in progress; for example, 40 sets defaultState 1.
					if (taskDetail.getIsOverdue()) {
						if (rateInt >= 0 && 
								rateInt < 100 && 
								(defaultState == 0 || defaultState == 1)) {
							state.setTextColor(getResources().
									getColor(R.color.task_list_overdue_textbg));
							rate.setTextColor(getResources().
									getColor(R.color.task_list_overdue_textbg));
						} else if (rateInt == 100) {
							defaultState = 2;
							state.setText(getString(R.string.task_finished));
							rate.setTextColor(getResources().
									getColor(R.color.task_list_finished));
							state.setTextColor(getResources().
									getColor(R.color.task_list_finished));
						}
					} else {
						if (rateInt == 100) {
							defaultState = 2;
							state.setText(getString(R.string.task_finished));
							rate.setTextColor(getResources().
									getColor(R.color.task_list_finished));
							state.setTextColor(getResources().
									getColor(R.color.task_list_finished));
						} else {
							defaultState = 1;
							state.setText(getString(R.string.task_progress));
							rate.setTextColor(getResources().
									getColor(R.color.task_list_progress));
							state.setTextColor(getResources().
									getColor(R.color.task_list_progress));
						}
					}
					// The rate label shows the text as typed plus "%". For example, "40" is shown
					// as "40%", and getTaskObj strips the "%" again.
					rate.setText(rateStr + "%");
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 选择人员
	 * @param thisNodeList
	 */
	private void selectPeople(List<NodeEntity> thisNodeList) {
		// Company selection is switched off and the selector runs in its task mode. Its reply
		// arrives in onActivityResult with request code 4000.
		Intent intent = new Intent(baseActivity, SelectorActivity.class);
		intent.putExtra("canselect_company", false);
		intent.putExtra("sendtype_key", 1);
		intent.putExtra("type_key", SelectorActivity.C_iSelector_Task);
		// Participants and people to inform may be confirmed with an empty selection; the manager
		// list is not given that flag.
		if (selectType == 1 || selectType == 2) {
			intent.putExtra("isSureForNull", true);
		}
		MListNode mListNode = new MListNode();
		mListNode.setNodeList(thisNodeList);
		try {
			String str = JSONUtil.writeEntityToJSONString(mListNode);
			intent.putExtra("nodes_key", str);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		// The members of the other two roles go in "cannotSelect". For example, when the manager
		// is being edited, participants and people to inform are excluded, so one person cannot be
		// put in two roles from here.
		List<NodeEntity> otherList = new ArrayList<NodeEntity>();
		if (selectType == 0) {
			otherList.addAll(participateList);
			otherList.addAll(infoList);
		} else if (selectType == 1) {
			otherList.addAll(chargeList);
			otherList.addAll(infoList);
		} else if (selectType == 2) {
			otherList.addAll(participateList);
			otherList.addAll(chargeList);
		}
		MListNode otherListNode = new MListNode();
		otherListNode.setNodeList(otherList);
		try {
			String otherStr = JSONUtil.writeEntityToJSONString(otherListNode);
			intent.putExtra("cannotSelect", otherStr);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		baseActivity.startActivityForResult(intent, C_iTaskEditFragment_Selector);
	}
	
	/**
	 * 获取advance json
	 * @return
	 */
	private String getAdvanceJson() {
		// Returns the current attachment and association state as JSON, or an empty string if
		// serialising fails.
		if (advanceSetting == null) {
			advanceSetting = new CalendarAdvanceSetting();
		}
		String s = "";
		try {
			s = JSONUtil.writeEntityToJSONString(advanceSetting);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The tapped label is enabled again even when no data comes back, for example when the
		// selector is cancelled.
		if (requestCode == C_iTaskEditFragment_Selector) {
			switch (selectType) {
			case 0:
				incharge.setEnabled(true);
				break;
			case 1:
				participate.setEnabled(true);
				break;
			case 2:
				inform.setEnabled(true);
				break;
			default:
				break;
			}
			
			if (data != null) {
				String dataStr = data.getStringExtra("personlist");
				try {
					MListNode entity = JSONUtil.parseJSONString(dataStr, 
							MListNode.class);
					List<NodeEntity> nodeList = entity.getNodeList();
					StringBuilder builder = new StringBuilder();
					for (NodeEntity node : nodeList) {
						builder.append(node.getName() + "、");
					}
					// Names are joined with "、" and the trailing separator is cut off. For
					// example, two people named A and B give "A、B、", which becomes "A、B". An empty
					// selection shows the placeholder string.
					String nodeStr = builder.toString();
					if (nodeStr.contains("、")) {
						nodeStr = nodeStr.substring(0, nodeStr.lastIndexOf("、"));
					} else {
						nodeStr = getString(R.string.schedule_edit_no_attasso);
					}
					switch (selectType) {
					case 0:
						incharge.setText(nodeStr);
						// The list is cleared and refilled in place, so selectPeople and
						// getTaskObj see the new members.
						chargeList.clear();
						chargeList.addAll(nodeList);
						break;
					case 1:
						participate.setText(nodeStr);
						participateList.clear();
						participateList.addAll(nodeList);
						break;
					case 2:
						inform.setText(nodeStr);
						infoList.clear();
						infoList.addAll(nodeList);
						break;
					default:
						break;
					}
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				
			}
		} else if (requestCode == C_iTaskEditFragment_Att ||
				requestCode == C_iTaskEditFragment_Asso) {
			// Attachment and association results share one path: the matching label is enabled
			// again, and then the whole advanceSetting is replaced by the returned JSON.
			if (requestCode == C_iTaskEditFragment_Att) {
				att.setEnabled(true);
			} else if (requestCode == C_iTaskEditFragment_Asso) {
				asso.setEnabled(true);
			}
			// A label is updated only when its returned list is not null; an empty list shows the
			// placeholder string.
			if (data != null && data.hasExtra("advanceSetting")) {
				String advanceSettingStr = data.getStringExtra("advanceSetting");
				try {
					advanceSetting = JSONUtil.parseJSONString(advanceSettingStr, 
							CalendarAdvanceSetting.class);
					List<LocalAttachment> attList = advanceSetting.getAttList();
					List<MAssociateDocument> assoList = advanceSetting.getAssoList();
					if (attList != null) {
						int attSize = attList.size();
						att.setText(attSize > 0 ? attSize + "" : 
							getString(R.string.schedule_edit_no_attasso));
					}
					if (assoList != null) {
						int assoSize = assoList.size();
						asso.setText(assoSize > 0 ? assoSize + "" : 
							getString(R.string.schedule_edit_no_attasso));
					}
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 日期、时间选择
	 * @param viewId 触发选择的视图id
	 * @param defaultDate 默认显示的时间
	 */
	private void showDateDialog(final int viewId, String defaultDate) {
		DateAndTimePicker datetimePicker = new DateAndTimePicker();
		// The picker type is 3 by default and 2 while the all-day box is checked; in that case the
		// default value is cut to its date part.
		int type = 3;
		if (cbAllday.isChecked()) {
			type = 2;
			if (defaultDate.contains(" ")) {
				defaultDate = defaultDate.substring(0, defaultDate.indexOf(" "));
			}
		}
		datetimePicker.invokePickerDialog(baseActivity, type, defaultDate, false, 
				new DateAndTimePicker.IReturnDate() {
			@Override
			public void selectDate(String dateStr) {
				if (dateStr != null) {
					try {
						String dateBeforeNow = "";
						if (cbAllday.isChecked()) {
							dateBeforeNow = TransitionDate
									.getDaysBeforeNow(dateFormat.parse(dateStr), baseActivity);
						} else {
							dateBeforeNow = TransitionDate
									.getDaysBeforeNow(datetimeFormat.parse(dateStr), baseActivity);
						}
						// isYear is false when the relative label starts with today, yesterday or
						// tomorrow. In that case the label is shown instead of the raw date.
						boolean isYear = true;
						if (dateBeforeNow.startsWith(getString(R.string.common_time_today)) || 
								dateBeforeNow.startsWith(getString(R.string.common_time_yesterday)) || 
								dateBeforeNow.startsWith(getString(R.string.common_time_tomorrow))) {
							isYear = false;
						}
						switch (viewId) {
						case R.id.tv_task_edit_start:
							if (cbAllday.isChecked()) {
								if (dateFormat.parse(dateStr)
										.after(dateFormat.parse(selectedEnd))) {
									sendNotifacationBroad(getString(R.string.task_new_startlate));
									break;
								}
								// The picked date keeps the old time part, taken from the first
								// space of selectedStart. For example, picking "...-10" when
								// selectedStart is "...-08 09:00" gives "...-10 09:00", so
								// isBeyondParent can parse it with datetimeFormat.
								String startStr = dateStr + 
										selectedStart.substring(selectedStart.indexOf(" "), 
												selectedStart.length());
								// A start after the end, or a range outside the parent task's
								// planned range, ends with a broadcast message and a break out of
								// the switch. In that case selectedStart and the label stay as
								// they were.
								if (isBeyondParent(startStr, selectedEnd)) {
									sendNotifacationBroad(getString(R.string.task_new_beyond));
									break;
								}
								selectedStart = startStr;
								if (isYear) {
									start.setText(selectedStart.substring(0, selectedStart.indexOf(" ")));
								} else {
									start.setText(dateBeforeNow);
								}
							} else {
								// Without all day, the picked value is a full date and time. It is
								// compared with selectedEnd directly and stored as is.
								if (datetimeFormat.parse(dateStr)
										.after(datetimeFormat.parse(selectedEnd))) {
									sendNotifacationBroad(getString(R.string.task_new_startlate));
									break;
								}
								if (isBeyondParent(dateStr, selectedEnd)) {
									sendNotifacationBroad(getString(R.string.task_new_beyond));
									break;
								}
								selectedStart = dateStr;
								start.setText(dateStr);
							}
							break;
						case R.id.tv_task_edit_end:
							if (cbAllday.isChecked()) {
								if (dateFormat.parse(dateStr)
										.before(dateFormat.parse(selectedStart))) {
									sendNotifacationBroad(getString(R.string.task_new_endbefore));
									break;
								}
								String endStr = dateStr + 
										selectedEnd.substring(selectedEnd.indexOf(" "), 
												selectedEnd.length());
								if (isBeyondParent(selectedStart, endStr)) {
									sendNotifacationBroad(getString(R.string.task_new_beyond));
									break;
								}
								selectedEnd = endStr;
								if (isYear) {
									end.setText(selectedEnd.substring(0, selectedEnd.indexOf(" ")));
								} else {
									end.setText(dateBeforeNow);
								}
							} else {
								if (datetimeFormat.parse(dateStr)
										.before(datetimeFormat.parse(selectedStart))) {
									sendNotifacationBroad(getString(R.string.task_new_endbefore));
									break;
								}
								if (isBeyondParent(selectedStart, dateStr)) {
									sendNotifacationBroad(getString(R.string.task_new_beyond));
									break;
								}
								selectedEnd = dateStr;
								end.setText(dateStr);
							}
							break;
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 实际开始结束时间
	 * @param viewId 触发选择的视图id
	 * @param defaultDate 默认显示的时间
	 */
	private void showDateDialog4Real(final int viewId, String defaultDate) {
		// This mirrors showDateDialog for the actual times. The difference is that either actual
		// value may still be empty, and the other one can then be derived from the one picked.
		DateAndTimePicker datetimePicker = new DateAndTimePicker();
		int type = 3;
		if (cbAlldayReal.isChecked()) {
			type = 2;
			if (defaultDate.contains(" ")) {
				defaultDate = defaultDate.substring(0, defaultDate.indexOf(" "));
			}
		}
		datetimePicker.invokePickerDialog(baseActivity, type, defaultDate, false, 
				new DateAndTimePicker.IReturnDate() {
			@Override
			public void selectDate(String dateStr) {
				if (dateStr != null) {
					try {
						String dateBeforeNow = "";
						// With the real all-day box checked, the label shows the picked date text
						// as is, with no relative wording.
						if (cbAlldayReal.isChecked()) {
							dateBeforeNow = dateStr;
						} else {
							dateBeforeNow = TransitionDate
									.getDaysBeforeNow(datetimeFormat.parse(dateStr), baseActivity);
						}
						switch (viewId) {
						case R.id.tv_task_edit_start_real:
							if (cbAlldayReal.isChecked()) {
								if (!selectedEndReal.equals("")) {
									if (dateFormat.parse(dateStr)
											.after(dateFormat.parse(selectedEndReal))) {
										sendNotifacationBroad(getString(R.string.task_edit_startlate_real));
										break;
									}
								}
								if (selectedEndReal.equals("")) {
									String beforDayOfStart = dateStr
											.substring(0, dateStr.lastIndexOf("-"));
									String dayOfStart = dateStr
											.substring(dateStr.lastIndexOf("-") + 1, dateStr.length());
									String afterSpace = dateStr
											.substring(dateStr.indexOf(" "), dateStr.length());
									int day = Integer.parseInt(dayOfStart) + 1;
									String dayStr = "";
									if (day > 0 && day < 10) {
										dayStr = "0" + day;
									}
									String realEndStr = beforDayOfStart + dayStr;
									realEnd.setText(realEndStr);
									selectedEndReal = realEndStr + afterSpace;
								}
								// The new actual start keeps the time part of the previous
								// selectedStartReal, taken from its first space.
								selectedStartReal = dateStr + selectedStartReal
										.substring(selectedStartReal.indexOf(" "), selectedStartReal.length());
							} else {
								if (!selectedEndReal.equals("")) {
									if (datetimeFormat.parse(dateStr)
											.after(datetimeFormat.parse(selectedEndReal))) {
										sendNotifacationBroad(getString(R.string.task_edit_startlate_real));
										break;
									}
								}
								// With no actual end yet, one is derived as the next day of the
								// month at the same time. For "...-08 14:30" the day 8 becomes 9
								// and is padded to "...-09 14:30"; "...-15 14:30" gives "...-16
								// 14:30". The last day of a month rolls over to the next month.
								if (selectedEndReal.equals("")) {
									String beforDayOfStart = dateStr
											.substring(0, dateStr.lastIndexOf("-") + 1);
									String dayOfStart = dateStr
											.substring(dateStr.lastIndexOf("-") + 1, dateStr.indexOf(" "));
									String afterSpace = dateStr
											.substring(dateStr.indexOf(" "), dateStr.length());
									int day = Integer.parseInt(dayOfStart) + 1;
									String realEndStr = "";
									if (day >= 1 && day < 10) {
										realEndStr = beforDayOfStart + "0" +
												day + afterSpace;
									} else {
										realEndStr = beforDayOfStart + day + afterSpace;
									}
									realEndStr = datetimeFormat.format(datetimeFormat.parse(realEndStr));
									realEnd.setText(TransitionDate
											.getDaysBeforeNow(datetimeFormat
													.parse(realEndStr), baseActivity));
									selectedEndReal = realEndStr;
								}
								selectedStartReal = dateStr;
							}
							// After a pick, the start label is updated and the real all-day box is
							// enabled, because an actual time now exists.
							realStart.setText(dateBeforeNow);
							cbAlldayReal.setEnabled(true);
							break;
						case R.id.tv_task_edit_end_real:
							if (cbAlldayReal.isChecked()) {
								if (!selectedStartReal.equals("")) {
									if (dateFormat.parse(dateStr).
											before(dateFormat.parse(selectedStartReal))) {
										sendNotifacationBroad(getString(R.string.task_edit_endbefore_real));
										break;
									}
								}
								if (selectedStartReal.equals("")) {
									String beforDayOfStart = dateStr
											.substring(0, dateStr.lastIndexOf("-") + 1);
									String dayOfStart = dateStr
											.substring(dateStr.lastIndexOf("-") + 1, dateStr.indexOf(" "));
									int day = Integer.parseInt(dayOfStart) - 1;
									String dayStr = "";
									if (day > 0 && day < 10) {
										dayStr = "0" + day;
									}
									String afterSpace = dateStr
											.substring(dateStr.indexOf(" "), dateStr.length());
									String realStartStr = beforDayOfStart + dayStr + afterSpace;
									realStart.setText(realStartStr);
									selectedStartReal = realStartStr;
								}
								// The new actual end keeps the time part of the previous
								// selectedEndReal, taken from its first space.
								selectedEndReal = dateStr + selectedEndReal
										.substring(selectedEndReal.indexOf(" "), selectedEndReal.length());
							} else {
								if (!selectedStartReal.equals("")) {
									if (datetimeFormat.parse(dateStr)
											.before(datetimeFormat
													.parse(selectedStartReal))) {
										sendNotifacationBroad(getString(R.string.task_edit_endbefore_real));
										break;
									}
								}
								// With no actual start yet, the day before the picked end is used
								// at the same time. The format and parse round trip normalises the
								// day; SimpleDateFormat is lenient by default, so day 0 becomes
								// the last day of the previous month.
								if (selectedStartReal.equals("")) {
									String beforDayOfStart = dateStr
											.substring(0, dateStr.lastIndexOf("-") + 1);
									String dayOfStart = dateStr
											.substring(dateStr.lastIndexOf("-") + 1, dateStr.indexOf(" "));
									String afterSpace = dateStr
											.substring(dateStr.indexOf(" "), dateStr.length());
									int day = Integer.parseInt(dayOfStart) - 1;
									String startRealStr = datetimeFormat.format(datetimeFormat
											.parse(beforDayOfStart + day + afterSpace));
									realStart.setText(TransitionDate
											.getDaysBeforeNow(datetimeFormat
													.parse(startRealStr), baseActivity));
									selectedStartReal = startRealStr;
								}
								selectedEndReal = dateStr;
							}
							realEnd.setText(dateBeforeNow);
							cbAlldayReal.setEnabled(true);
							break;
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 计算当前及下个小时的时间，并初始化日期格式
	 */
	@SuppressLint("SimpleDateFormat")
	private void getCurrentDate() {
		// 得到当前时间
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int current_year = calendar.get(Calendar.YEAR) - 1900;
		int current_monthOfYear = calendar.get(Calendar.MONTH);
		int current_dayOfMonth = calendar.get(Calendar.DATE);
		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int current_minute = calendar.get(Calendar.MINUTE);
		
		@SuppressWarnings("deprecation")
		Date currentTime = new Date(current_year, current_monthOfYear,
				current_dayOfMonth, current_hour, current_minute);
		
		// 得到小时+1 的当天时间
		if (current_hour + 1 > 24) {
			@SuppressWarnings("deprecation")
			Date nextTime = new Date(current_year, current_monthOfYear,
					current_dayOfMonth + 1, current_hour + 1, current_minute);
		} else {
			@SuppressWarnings("deprecation")
			Date nextTime = new Date(current_year, current_monthOfYear,
					current_dayOfMonth, current_hour + 1, current_minute);
		}
		
		// Every parse and format in the fragment uses these two formats: "yyyy-MM-dd" for all-day
		// values and "yyyy-MM-dd HH:mm" for others. Both use the default locale and are lenient,
		// so an overflowing field, such as day 32, rolls into the next month.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	
	/**
	 * 显示重要程度
	 */
	private void showImpLevelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		// The index order matches the setTaskInfo text matching and the getTaskObj mapping to
		// levels 1, 2 and 3.
		final String[] level = {
			getString(R.string.flownew_level_notimp),
			getString(R.string.flownew_level_imp),
			getString(R.string.flownew_level_urge)
		};
		builder.setTitle(getString(R.string.tv_flownew_implevel))
			.setSingleChoiceItems(level, implevelIndex, 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					impLevel.setText(level[which]);
					implevelIndex = which;
				}
			});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	//////////////////////////////////////评论布局////////////////////////////////////////////
	
		private void setCommentView(List<MTaskComment> commentList) {
			// The shared bottom container is cleared on each call, because setInfoBottom and both
			// tab taps reuse it. A null or empty list shows the no-feedback view.
			LinearLayout bottomContent = (LinearLayout) mainView.
					findViewById(R.id.ll_task_bottom_content);
			bottomContent.removeAllViews();
			if (commentList == null) {
				View nocontentView = LayoutInflater.from(baseActivity).
						inflate(R.layout.view_task_nobottom, null);
				TextView tvTip = (TextView) nocontentView.findViewById(R.id.tv_task_bottom);
				tvTip.setText(getString(R.string.task_edit_nofeedback));
				bottomContent.addView(nocontentView);
			} else {
				int commentSize = commentList.size();
				if (commentSize <= 0) {
					View nocontentView = LayoutInflater.from(baseActivity).
							inflate(R.layout.view_task_nobottom, null);
					TextView tvTip = (TextView) nocontentView.findViewById(R.id.tv_task_bottom);
					tvTip.setText(getString(R.string.task_edit_nofeedback));
					bottomContent.addView(nocontentView);
				} else {
					// More than five comments draw the first five plus a footer that opens
					// ShowTaskCommentActivity with type 1 and the task id. For example, seven
					// comments give five rows and the footer. Five or fewer are all drawn.
					if (commentSize > 5 || commentSize <= 0) {
						for (int i = 0; i < 5; i++) {
							bottomContent.addView(setTaskReplyView(commentList.get(i)));
						}
						View listBottom = LayoutInflater.from(baseActivity).
								inflate(R.layout.view_refresh_bottomer, null);
						TextView tvTip = (TextView) listBottom.
								findViewById(R.id.pull_bo_refresh_text);
						tvTip.setText(getString(R.string.task_info_check_more));
						TextView tvCount = (TextView) listBottom.
								findViewById(R.id.tv_bo_refresh_count);
						tvCount.setVisibility(View.GONE);
						tvTip.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(baseActivity, ShowTaskCommentActivity.class);
								intent.putExtra("type", 1);
								if (taskId == -1) {
									taskId = taskDetail.getTaskId();
								}
								intent.putExtra("taskId", taskId);
								baseActivity.startActivity(intent);
								
							}
						});
						bottomContent.addView(listBottom);
					} else {
						for (MTaskComment comment : commentList) {
							bottomContent.addView(setTaskReplyView(comment));
						}
					}
				}
			}
		}
		
		private View setTaskReplyView(final MTaskComment templateItem) {
			View replyView = LayoutInflater.from(baseActivity).
					inflate(R.layout.view_taskinfo_reply, null);
			AsyncImageView imgHandler = (AsyncImageView) replyView.findViewById(R.id.iv_flowlist_hander);
			imgHandler.setHandlerInfo("", templateItem.getIcon());
			// A tap on the avatar opens a contact card only when the server version is 5.6.3 or
			// later.
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
				ContactRequestToView.showContatCard(imgHandler, templateItem.getUserId());
			}
			TextView userName = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_name);
			userName.setText(templateItem.getReplyName());
			TextView content = (TextView) replyView.
					findViewById(R.id.tv_taskinfo_reply_content);
			String contentStr = templateItem.getContent();
			if (contentStr != null && !contentStr.equals("")) {
				content.setVisibility(View.VISIBLE);
				content.setText(contentStr);
			} else {
				content.setVisibility(View.GONE);
			}
			TextView createTime = (TextView) replyView.
					findViewById(R.id.tv_taskinfo_reply_datetime);
			try {
				createTime.setText(TransitionDate.
						getDaysBeforeNow(datetimeFormat.parse(templateItem.getReplyTime()),
								baseActivity.getApplicationContext()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			TextView tvFrom = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_fromclient);
			tvFrom.setText(templateItem.getFromInfo());
			// The praise icon and count come from the comment object. praiseClick flips both in
			// place after a successful request.
			boolean isPraise = templateItem.isPraiseStatus();
			final ImageView praise = (ImageView) replyView.findViewById(R.id.iv_taskinfo_reply_praise);
			if (isPraise) {
				praise.setImageResource(R.drawable.ic_praise_yes);
			} else {
				praise.setImageResource(R.drawable.ic_praise_no);
			}
			final TextView tvPraiseNum = (TextView) replyView.
					findViewById(R.id.tv_taskinfo_reply_praisenum);
			int praiseNum = templateItem.getPraiseNumber();
			tvPraiseNum.setText(praiseNum + "");
			// The click handlers hold the same MTaskComment, so a later tap reads the praise
			// status set by the previous one.
			praise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					praiseClick(templateItem, praise, tvPraiseNum);
				}
			});
			//回复
			Button reopinion = (Button) replyView.findViewById(R.id.btn_taskinfo_reply);
			reopinion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(baseActivity, TaskReplyActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("replyId", templateItem.getReplyId());
					intent.putExtra("taskId", templateItem.getTaskId());
					intent.putExtra("isComment", true);
					baseActivity.startActivity(intent);
				}
			});
			// Praise and reply controls are hidden when the server is below 5.6.3, as worked out
			// in onCreate.
			if (isBelow) {
				praise.setVisibility(View.GONE);
				tvPraiseNum.setVisibility(View.GONE);
				reopinion.setVisibility(View.GONE);
			} else {
				praise.setVisibility(View.VISIBLE);
				tvPraiseNum.setVisibility(View.VISIBLE);
				reopinion.setVisibility(View.VISIBLE);
			}
			
			LinearLayout attView = (LinearLayout) replyView.findViewById(R.id.ll_taskinfo_reply_att);
			List<MAttachment> attList = templateItem.getAttachmentList();
			attView.removeAllViews();
			if (attList != null && attList.size() > 0) {
				attView.setVisibility(View.VISIBLE);
				for (MAttachment attachment : attList) {
					attView.addView(setAttView(attachment));
				}
			} else {
				attView.setVisibility(View.GONE);
			}
			
			LinearLayout assoView = (LinearLayout) replyView.findViewById(R.id.ll_taskinfo_reply_ass);
			List<MAssociateDocument> assoList = templateItem.getAssociateDocumentList();
			assoView.removeAllViews();
			if (assoList != null && assoList.size() > 0) {
				assoView.setVisibility(View.VISIBLE);
				// Associated documents in a comment are opened with the task id as the base
				// object. If the fragment started from a "detail" argument, that id is taken from
				// taskDetail and kept.
				if (taskId == -1) {
					taskId = taskDetail.getTaskId();
				}
				for (MAssociateDocument assDoc : assoList) {
					assoView.addView(setAssoView(taskId + "", assDoc));
				}
			} else {
				assoView.setVisibility(View.GONE);
			}
			
			LinearLayout zdView = (LinearLayout) replyView.findViewById(R.id.ll_taskinfo_reply_zd);
			zdView.removeAllViews();
			List<MTaskCommentBase> commentBaseList = templateItem.getmTaskCommentBaseList();
			// Nested replies get a separator under each entry except the last. For example, three
			// replies are drawn with true, true and false.
			if (commentBaseList != null && commentBaseList.size() > 0) {
				zdView.setVisibility(View.VISIBLE);
				for (int i = 0; i < commentBaseList.size(); i++) {
					if (i == commentBaseList.size() - 1) {
						zdView.addView(setTaskCommentView(commentBaseList.get(i), false));
					} else {
						zdView.addView(setTaskCommentView(commentBaseList.get(i), true));
					}
				}
			} else {
				zdView.setVisibility(View.GONE);
			}
			return replyView;
		}
		
		/**
		 * Builds one nested reply row with its name, avatar, time, optional content and source
		 * text. Its attachment and association containers are emptied and left that way.
		 */
		private View setTaskCommentView(MTaskCommentBase commentBase, boolean isShowSep) {
			View commentView = LayoutInflater.from(baseActivity).
					inflate(R.layout.view_flow_zdopinion, null);
			LinearLayout attView = (LinearLayout) commentView.
					findViewById(R.id.ll_flowzdopin_att);
			attView.removeAllViews();
			LinearLayout assView = (LinearLayout) commentView.
					findViewById(R.id.ll_flowzdopin_ass);
			assView.removeAllViews();
			TextView writer = (TextView) commentView.findViewById(R.id.tv_flowzdopin_name);
			writer.setText(commentBase.getReplyName());
			AsyncImageView imgHandler = (AsyncImageView) commentView.
					findViewById(R.id.iv_flowlist_hander);
			imgHandler.setHandlerInfo("", commentBase.getIcon());
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
				ContactRequestToView.showContatCard(imgHandler, commentBase.getUserId());
			}
			TextView datetime = (TextView) commentView.findViewById(R.id.tv_flowzdopin_datetime);
			try {
				datetime.setText(TransitionDate.
						getDaysBeforeNow(datetimeFormat.parse(commentBase.getReplyTime()),
								baseActivity.getApplicationContext()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TextView content = (TextView) commentView.findViewById(R.id.tv_flowzdopin_content);
			String contentStr = commentBase.getContent();
			if (contentStr == null || contentStr.equals("")) {
				content.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.VISIBLE);
				content.setText(contentStr);
			}
			TextView fromClient = (TextView) commentView.
					findViewById(R.id.tv_flowzdopin_fromclient);
			fromClient.setText(commentBase.getFromInfo());
			ImageView ivSep = (ImageView) 
					commentView.findViewById(R.id.iv_flowzdopin_sep);
			if (isShowSep) {
				ivSep.setVisibility(View.VISIBLE);
			} else {
				ivSep.setVisibility(View.GONE);
			}
			return commentView;
		}
		
		@SuppressLint("DefaultLocale")
		private View setAttView(final MAttachment attachment) {
			View commAttView = LayoutInflater.from(baseActivity).inflate(R.layout.view_common_attre, null);
			// The suffix comes from the attachment or, when that is null, from the name after its
			// last '.', and it is lowercased either way. It chooses the icon through
			// ArchiveUtils.matchAttIcon.
			String suffix = attachment.getSuffix();
			String name = attachment.getName();
			if(suffix == null){
				suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
			} else {
				suffix = suffix.toLowerCase();
			}
			ImageView icon = (ImageView) commAttView.findViewById(R.id.iv_commonatt_icon);
			icon.setImageResource(ArchiveUtils.matchAttIcon(suffix));
			TextView title = (TextView) commAttView.findViewById(R.id.tv_commonatt_title);
			// The title adds the suffix only when the name does not already contain it. For
			// example, the name "report" with suffix "pdf" is shown as "report.pdf".
			if (suffix == null) {
				title.setText(name);
			} else {
				if (name.contains(suffix)) {
					title.setText(name);
				} else {
					title.setText(name + "." + suffix);
				}
			}
			TextView size = (TextView) commAttView.findViewById(R.id.tv_commonatt_size);
			size.setText(AssDocumentUtils.handleAttSize(attachment.getSize()));
			// A tap opens the attachment through the manager chosen for it. A long press vibrates
			// for 100 ms and then asks whether to save the attachment for offline use.
			commAttView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AttDocInterface att = AttDocManager.getManager(attachment);
					att.showContent(baseActivity, "-1", attachment, 0);
				}
			});
			//长按保存离线或查询
			commAttView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					setVibrator();
					saveQuery(attachment);
					return true;
				}
			});
			return commAttView;
		}
		
		private View setAssoView(final String baseObjectID , final MAssociateDocument assDoc) {
			View commAssoView = LayoutInflater.from(baseActivity)
					.inflate(R.layout.view_common_assre, null);
			ImageView icon = (ImageView) commAssoView.
					findViewById(R.id.iv_commonassre_icon);
			MString mass = new MString();
			// matchAssoIcon chooses the icon from the document, the activity and the MString
			// passed in.
			icon.setImageResource(AssDocumentUtils.matchAssoIcon(assDoc, baseActivity, mass));
			TextView title = (TextView) commAssoView.findViewById(R.id.tv_commonassre_title);
			title.setText(assDoc.getName());
			commAssoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap opens the document through its manager, with the task id passed as the
					// base object.
					AttDocInterface att = AttDocManager.getManager(assDoc);
					att.showContent(baseActivity, baseObjectID, assDoc, 30);
				}
			});
			return commAssoView;
		}
		
		/**
		 * 手机产生震动
		 */
		private void setVibrator() {
			// The vibrator service may be missing, so the null check skips vibration on such
			// devices.
			Vibrator vibrator = (Vibrator) baseActivity
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(100);
			}
		}
		
		/**
		 * 长按附件保存离线查看对话框
		 * 
		 * @param obj 附件对象
		 */
		private void saveQuery(final Object obj) {
			// Only the positive button acts: it opens the attachment through its manager with the
			// arguments used for the offline save.
			ShowDifferentTypeDialog.createDialogByType(
					baseActivity,
					2,
					"",
					getString(R.string.offline_att_save_query),
					new ShowDifferentTypeDialog.DialogCallBack() {
						@Override
						public void dialogToDo(int whichButton) {
							switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
								AttDocInterface att = AttDocManager.getManager(obj);
								att.showContent(baseActivity, "100", obj, 1);
								break;
							default:
								break;
							}
						}
					});
		}
		
		//点赞
		private void praiseClick(final MTaskComment templateItem, 
				final ImageView praise, final TextView tvPraiseNum) {
			// The request resolves FlowBiz.handlePraiseHandleByStatus through
			// MultiVersionController and runs it asynchronously with the map and the activity as
			// arguments.
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "handlePraiseHandleByStatus", null);
			Object[] arguments = new Object[2];
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("moduleID", templateItem.getReplyId());
			params.put("praiseMemberId", currentUserId);
			params.put("subject", templateItem.getTaskId());
			// The request sends the opposite of the current status, so one tap either adds or
			// removes the praise.
			params.put("praiseStatus", !templateItem.isPraiseStatus());
			arguments[0] = params;
			arguments[1] = baseActivity;
			ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MResultMessage>(baseActivity) {
				@Override
				public void sucess(MResultMessage result) {
					// On success the icon, count and status are flipped in the shared comment
					// object. For example, a comment with 3 praises and no praise from this user
					// sends true, shows 4, and stores true, so the next tap sends false.
					if (!templateItem.isPraiseStatus()) {
						praise.setImageResource(R.drawable.ic_praise_yes);
						tvPraiseNum.setText(templateItem.getPraiseNumber() + 1 + "");
						templateItem.setPraiseNumber(templateItem.getPraiseNumber() + 1);
					} else {
						praise.setImageResource(R.drawable.ic_praise_no);
						tvPraiseNum.setText(templateItem.getPraiseNumber() - 1 + "");
						templateItem.setPraiseNumber(templateItem.getPraiseNumber() - 1);
					}
					templateItem.setPraiseStatus(!templateItem.isPraiseStatus());
				}
				@Override
				public void error(M1Exception e) {
					super.error(e);
				}
			});
		}
	
	//////////////////////////////底部数据列表//////////////////////////////
	private void setReportView(List<MTaskFeedback> feedbackList) {
		// The feedback tab works like setCommentView but draws timeline rows. The first row hides
		// its top line and the last row hides its bottom separator.
		LinearLayout bottomContent = (LinearLayout) mainView.
				findViewById(R.id.ll_task_bottom_content);
		bottomContent.removeAllViews();
		if (feedbackList == null) {
			View nocontentView = LayoutInflater.from(baseActivity).
					inflate(R.layout.view_task_nobottom, null);
			TextView tvTip = (TextView) nocontentView.findViewById(R.id.tv_task_bottom);
			tvTip.setText(getString(R.string.task_edit_noprogress));
			bottomContent.addView(nocontentView);
		} else {
			int size = feedbackList.size();
			if (size <= 0) {
				View nocontentView = LayoutInflater.from(baseActivity).
						inflate(R.layout.view_task_nobottom, null);
				TextView tvTip = (TextView) nocontentView.findViewById(R.id.tv_task_bottom);
				tvTip.setText(getString(R.string.task_edit_noprogress));
				bottomContent.addView(nocontentView);
			} else {
				// More than five entries draw five rows, with the fifth marked as last, plus a
				// footer that opens ShowTaskCommentActivity with type 2.
				if (size > 5 || size <= 0) {
					for (int i = 0; i < 5; i++) {
						if (i == 0) {
							bottomContent.addView(bindReportView(feedbackList.get(0), false, false));
						} else if (i == 4) {
							bottomContent.addView(bindReportView(feedbackList.get(4), true, true));
						} else {
							bottomContent.addView(bindReportView(feedbackList.get(i), true, false));
						}
					}
					View listBottom = LayoutInflater.from(baseActivity).
							inflate(R.layout.view_refresh_bottomer, null);
					TextView tvTip = (TextView) listBottom.
							findViewById(R.id.pull_bo_refresh_text);
					tvTip.setText(getString(R.string.task_info_check_more));
					TextView tvCount = (TextView) listBottom.
							findViewById(R.id.tv_bo_refresh_count);
					tvCount.setVisibility(View.GONE);
					tvTip.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(baseActivity, ShowTaskCommentActivity.class);
							intent.putExtra("type", 2);
							if (taskId == -1) {
								taskId = taskDetail.getTaskId();
							}
							intent.putExtra("taskId", taskId);
							baseActivity.startActivity(intent);
						}
					});
					bottomContent.addView(listBottom);
				} else {
					// A single entry gets neither the top line nor the separator. For example,
					// three entries are drawn with (false, false), (true, false) and (true, true).
					if (size == 1) {
						bottomContent.addView(bindReportView(feedbackList.get(0), false, true));
					} else {
						for (int i = 0; i < size; i++) {
							if (i == 0) {
								bottomContent.addView(bindReportView(feedbackList.get(0), false, false));
							} else if (i == size - 1) {
								bottomContent.addView(bindReportView(feedbackList.get(i), true, true));
							} else {
								bottomContent.addView(bindReportView(feedbackList.get(i), true, false));
							}
						}
					}
				}
			}
		}
	}
	
		/**
		 * bindReportView绑定到回执数据
		 * @param feedback
		 * @param visible 顶部显示细条 true显示，false隐藏
		 * @param isLast 是否最后一条，最后一条隐藏分割条
		 */
		private View bindReportView(
				MTaskFeedback feedback, boolean visible, boolean isLast) {
			View view = LayoutInflater.from(baseActivity).
					inflate(R.layout.view_task_report, null);
			// createTime is expected as "yyyy-MM-dd HH:mm". The part before the space gives the
			// date and weekday, and the part after it gives the time.
			String createTime = feedback.getCreateTime();
			TextView date = (TextView) view.findViewById(R.id.tv_task_report_date);
			date.setText(TransitionDate.
					getStDate(createTime.substring(0, createTime.indexOf(" "))));
			TextView week = (TextView) view.findViewById(R.id.tv_task_report_week);
			week.setText(TransitionDate.
					getWeek(createTime, "yyyy-MM-dd HH:mm", baseActivity.getResources()));
			ImageView icon = (ImageView) view.findViewById(R.id.iv_task_report_icon);
			TextView firstLine = (TextView) view.findViewById(R.id.tv_task_report_line);
			if (visible) {
				firstLine.setVisibility(View.VISIBLE);
			} else {
				firstLine.setVisibility(View.GONE);
			}
			TextView time = (TextView) view.findViewById(R.id.tv_task_report_time);
			time.setText(createTime.substring(createTime.indexOf(" ") + 1, createTime.length()));
			TextView name = (TextView) view.findViewById(R.id.tv_task_report_name);
			name.setText(feedback.getCreateUser());
			TextView stateStr = (TextView) view.findViewById(R.id.tv_task_report_state);
			int progressColor = R.color.menu_bar;
			// The icon and bar colour follow the status: 4 and 5 have fixed styles, the overdue
			// flag wins for other statuses, and the rest are chosen per status. The status switch
			// below then sets the label text for known statuses, replacing the overdue text.
			int status = feedback.getTaskStatus();
			if (status == 4) {
				icon.setBackgroundResource(R.drawable.ic_task_report_finish);
				progressColor = R.color.task_list_finished;
			} else if (status == 5) {
				icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
				progressColor = R.color.task_list_canceled;
			} else {
				if (feedback.isOverdueFlag()) {
					stateStr.setText(getString(R.string.task_overdue));
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.task_list_overdue;
				} else {
					switch (status) {
					case -2:
						icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
						progressColor = R.color.task_list_unfinish;
						break;
					case 1:
						icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
						progressColor = R.color.menu_bar;
						break;
					case 2:
						icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
						progressColor = R.color.task_list_progress;
						break;
					case 6:
						icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
						progressColor = R.color.task_list_overdue;
						break;
					}
				}
			}
			icon.invalidate();
			
			switch (status) {
			case -2:
				stateStr.setText(getString(R.string.task_unfinish));
				break;
			case 1:
				stateStr.setText(getString(R.string.task_unstart));
				break;
			case 2:
				stateStr.setText(getString(R.string.task_progress));
				break;
			case 4:
				stateStr.setText(getString(R.string.task_finished));
				break;
			case 5:
				stateStr.setText(getString(R.string.task_canceled));
				break;
			case 6:
				stateStr.setText(getString(R.string.task_overdue));
				break;
			}
	
			TextView statePro1 = (TextView) view.findViewById(R.id.tv_task_report_stateicon1);
			TextView statePro2 = (TextView) view.findViewById(R.id.tv_task_report_stateicon2);
			// The two bar segments share the row by layout weight. "0" shows only the remainder,
			// in the unfinished colour, and "100" shows only the filled segment. Otherwise the
			// weights are rate and 100 - rate; for example, "40" gives 40 and 60, and "12.5" gives
			// 12.5 and 87.5.
			if (feedback.getFinishRate().equals("0")) {
				statePro1.setVisibility(View.GONE);
				statePro2.setVisibility(View.VISIBLE);
				statePro2.setBackgroundColor(getResources().getColor(R.color.task_list_unfinish));
			} else if (feedback.getFinishRate().equals("100")) {
				statePro1.setVisibility(View.VISIBLE);
				statePro2.setVisibility(View.GONE);
				statePro1.setBackgroundColor(getResources().getColor(R.color.task_list_finished));
			} else {
				String finishRate = feedback.getFinishRate();
				statePro1.setVisibility(View.VISIBLE);
				statePro2.setVisibility(View.VISIBLE);
				statePro1.setBackgroundColor(getResources().getColor(progressColor));
				if (finishRate.contains(".")) {
					statePro1.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, Float.parseFloat(finishRate)));
					statePro2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 100 - Float.parseFloat(finishRate)));
				} else {
					statePro1.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, Integer.parseInt(finishRate)));
					statePro2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 100 - Integer.parseInt(finishRate)));
				}
				statePro1.postInvalidate();
			}
			
			TextView statePer = (TextView) view.findViewById(R.id.tv_task_report_stateper);
			statePer.setText(feedback.getFinishRate() + "%");
			
			TextView occp = (TextView) view.findViewById(R.id.tv_task_report_occup);
			occp.setText(getString(R.string.task_info_consume) + 
					feedback.getElapsedTime() + getString(R.string.task_info_consume_unit));
	
			TextView risk = (TextView) view.findViewById(R.id.tv_task_report_risk);
			String riskStr = getString(R.string.task_info_risk);
			// Risk levels 0 to 3 add none, low, medium or high to the label. Any other value
			// leaves the label as the layout defines it.
			switch (feedback.getTaskRiskLevel()) {
			case 0:
				risk.setText(riskStr + getString(R.string.schedule_edit_no_attasso));
				break;
			case 1:
				risk.setText(riskStr + getString(R.string.task_info_risk_low));
				break;
			case 2:
				risk.setText(riskStr + getString(R.string.task_info_risk_mid));
				break;
			case 3:
				risk.setText(riskStr + getString(R.string.task_info_risk_high));
				break;
			}
			ImageView ivSep = (ImageView) view.findViewById(R.id.iv_task_report_sep);
			if (isLast) {
				ivSep.setVisibility(View.GONE);
			} else {
				ivSep.setVisibility(View.VISIBLE);
			}
			return view;
		}
	
	private void showErrorDialog(String msg) {
		// The dialog's only button finishes the host activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip)).setMessage(msg)
				.setNegativeButton(getString(R.string.common_sure), new DialogInterface.OnClickListener(
					) {
							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						baseActivity.finish();
					}
				}).create().show();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view must sit inside a ScrollView, because the loop's only exit is finding
		// one. While a finger is down, the ScrollView is told not to intercept, so the field can
		// scroll its own text.
		ViewParent parent = v.getParent();
		while (true) {
			if (parent instanceof ScrollView) {
				break;
			}
			parent = parent.getParent();
		}
		parent.requestDisallowInterceptTouchEvent(true);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			parent.requestDisallowInterceptTouchEvent(false);
			break;

		default:
			break;
		}
		// The request is released on ACTION_UP, and returning false lets the view still handle the
		// touch for its cursor and clicks.
		return false;
	}
	
	/**
	 * 修改任务
	 */
	private void modifyTask() {
		if (waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}
		// getTaskObj returns null only for a blank title, and it has already broadcast the
		// message, so all that is left is closing the wait dialog.
		final MTask task = getTaskObj();
		if (task == null) {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		} else {
			Object [] params = new Object[] { task, baseActivity };
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class, "createOrModifyMTask", null);
			baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MBoolean>(baseActivity) {
				
				@Override
				public void sucess(MBoolean result) {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
					// Only a true result reports success, asks the previous page to refresh and
					// closes the activity. A false result just closes the wait dialog and keeps
					// the form open.
					if (result != null && result.isValue()) {
						sendNotifacationBroad(getString(R.string.task_edit_success));
						// 刷新
						baseActivity.refreshPrePage(true);
						baseActivity.finish();
					}
				}
				
				@Override
				public void error(M1Exception e) {
					super.error(e);
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * 获得任务对象
	 * @return 任务对象
	 */
	private MTask getTaskObj() {
		MTask task = new MTask();
		String titleStr = title.getText().toString();
		// A title of spaces alone counts as blank, but the title is sent untrimmed.
		if (titleStr == null || titleStr.equals("") || titleStr.trim().equals("")) {
			sendNotifacationBroad(getString(R.string.task_new_input));
			return null;
		} else {
			task.setTitle(titleStr);
			task.setPlannedStartTime(selectedStart);
			task.setPlannedEndTime(selectedEnd);
			if (cbAllday.isChecked()) {
				task.setFulltime(1);
			} else {
				task.setFulltime(0);
			}
			// The rate is read from the label up to the first "%"; for example, "40%" gives "40".
			String rateStr = rate.getText().toString();
			if (rateStr.contains("%")) {
				task.setFinishRate(rateStr.substring(0, rateStr.indexOf("%")));
			} else {
				task.setFinishRate(rateStr);
			}
			// defaultState 0, 1, 2 and 3 become statuses 1, 2, 4 and 5. Not started forces the
			// rate to "0" and finished forces it to "100". A defaultState of -1 keeps the loaded
			// status.
			switch (defaultState) {
			case 0:
				task.setStatus(1);
				task.setFinishRate("0");
				break;
			case 1:
				task.setStatus(2);
				break;
			case 2:
				task.setStatus(4);
				task.setFinishRate("100");
				break;
			case 3:
				task.setStatus(5);
				break;
			default:
				task.setStatus(taskDetail.getStatus());
				break;
			}
			
			// 状态或完成率是否有变化
			if (taskDetail.getStatus() == task.getStatus()
					&& taskDetail.getFinishRate().equals(task.getFinishRate() + "%")) {
				// statusFlag is false only when the status is unchanged and the server rate equals
				// the new rate plus "%". For example, "40%" on the server and "40" in the form
				// count as unchanged.
				task.setStatusFlag(false);
			} else {
				task.setStatusFlag(true);
			}
			// Each member list is sent only when it is non-empty, as a string built by
			// builderMemberStr.
			if (chargeList != null && chargeList.size() > 0) {
				task.setManagers(builderMemberStr(chargeList));
			}
			if (participateList != null && participateList.size() > 0) {
				task.setParticipators(builderMemberStr(participateList));
			}
			if (infoList != null && infoList.size() > 0) {
				task.setInspectors(builderMemberStr(infoList));
			}
			// When advanceSetting exists, both parameter lists are sent, empty if the source list
			// is null. Each attachment's name is rebuilt as name plus "." plus suffix, and its id
			// is sent as the file URL.
			if (advanceSetting != null) {
				List<LocalAttachment> attList = advanceSetting.getAttList();
				List<MAttachmentParameter> attParamList = new ArrayList<MAttachmentParameter>();
				if (attList != null) {
					for (LocalAttachment att : attList) {
						MAttachmentParameter params = new MAttachmentParameter();
						params.setCreateDate(datetimeFormat.format(att.getCreateDate()));
						params.setFileUrl(att.getAttID());
						params.setMimeType(att.getMimeType());
						params.setName(att.getName() + "." + att.getSuffix());
						params.setReference(att.getReference());
						params.setSize(att.getSize());
						params.setSubReference(att.getSubReference());
						attParamList.add(params);
					}
					task.setAttachmentList(attParamList);
				} else {
					task.setAttachmentList(attParamList);
				}
				
				List<MAssociateDocument> assoList = advanceSetting.getAssoList();
				List<MAssociateDocumentParameter> assoParamList = 
						new ArrayList<MAssociateDocumentParameter>();
				if (assoList != null) {
					for (MAssociateDocument asso : assoList) {
						MAssociateDocumentParameter param = 
								new MAssociateDocumentParameter();
						param.setModuleType(asso.getModuleType());
						param.setDocID(asso.getDocID());
						param.setSourceID(asso.getSourceID());
						param.setName(asso.getName());
						assoParamList.add(param);
					}
					task.setAssociateList(assoParamList);
				} else {
					task.setAssociateList(assoParamList);
				}
			}
			
			// Importance index 0, 1 and 2 is sent as level 1, 2 and 3.
			switch (implevelIndex) {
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
			task.setContent(taskContent.getText().toString());
			
			// With the real all-day box checked, the actual times are cut to their date part,
			// which removes the " 00:59" that setTaskInfo added. Otherwise they are sent as
			// stored.
			if (cbAlldayReal.isChecked()) {
				if (selectedStartReal.contains(" ")) {
					task.setActualStartTime(selectedStartReal.substring(0, 
							selectedStartReal.indexOf(" ")));
				} else {
					task.setActualStartTime(selectedStartReal);
				}
				if (selectedEndReal.contains(" ")) {
					task.setActualEndTime(selectedEndReal.substring(0, 
							selectedEndReal.indexOf(" ")));
				} else {
					task.setActualEndTime(selectedEndReal);
				}
			} else {
				task.setActualStartTime(selectedStartReal);
				task.setActualEndTime(selectedEndReal);
			}
			// Reminder minutes are sent only while the toggle is on, as int values looked up with
			// the chosen indexes.
			if (tbTip.isChecked()) {
				task.setRemindStartTime(alarmValueArray[startAlarmIndex].intValue());
				task.setRemindEndTime(alarmValueArray[endAlarmIndex].intValue());
			}
			// The task id and the parent, project, source and milestone fields are copied from the
			// loaded detail, so these fields go back unchanged. A from value of "edit" marks the
			// request as an update.
			task.setTaskId(taskDetail.getTaskId());
			// 主体赋值
			task.setFrom("edit");
			task.setWeight(taskDetail.getWeight());
			task.setParentId(taskDetail.getParentId());
			task.setParentTaskSubject(taskDetail.getParentTaskSubject());
			Long projectId = taskDetail.getProjectId();
			if (projectId != null) {
				task.setProjectId(projectId);
			}
			Long projectPhaseId = taskDetail.getProjectPhaseId();
			if (projectPhaseId != null) {
				task.setProjectPhaseId(projectPhaseId);
			}
			task.setSourceId(taskDetail.getSourceId());
			task.setMilestone(taskDetail.getMilestone());
			task.setSourceType(taskDetail.getSourceType());
			// A null logical path is sent as an empty string.
			String logicalPath = taskDetail.getLogicalPath();
			if (logicalPath == null) {
				task.setLocalPath("");
			} else {
				task.setLocalPath(taskDetail.getLogicalPath());
			}
		}
		return task;
	}

	/**
	 * 构造人员id列表为Member|xx形式
	 * @param entityList 节点实体列表
	 * @return
	 */
	private String builderMemberStr(List<NodeEntity> entityList) {
		// Builds "Member|id" entries joined by commas; for example, ids 7 and 9 give
		// "Member|7,Member|9". getTaskObj calls it only with non-empty lists.
		StringBuilder builder = new StringBuilder();
		for (NodeEntity entity : entityList) {
			builder.append("Member|" + entity.getId() + ",");
		}
		String str = builder.toString();
		return str.substring(0, str.lastIndexOf(","));
	}
	
	/**
	 * 删除的提醒对话框
	 */
	private void deleteTaskDialog() {
		// Deletion runs only after the positive button; cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(getString(R.string.task_edit_delete_query))
				.setPositiveButton(R.string.common_sure, new DialogInterface.OnClickListener(
					) {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							deleteTask();
						}
					}).setNegativeButton(R.string.common_cancel,
								new DialogInterface.OnClickListener(
								) {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 删除任务
	 */
	private void deleteTask() {
		if (waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}
		Object[] params = new Object[2];
		// Deletion uses the same createOrModifyMTask call as saving, with an MTask that carries
		// only from "delete" and the task id. A true result broadcasts the delete message,
		// refreshes the previous page and closes the activity.
		MTask task = new MTask();
		task.setFrom("delete");
		task.setTaskId(taskDetail.getTaskId());
		params[0] = task;
		params[1] = baseActivity;
		
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class, 
				"createOrModifyMTask", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MBoolean>(
				baseActivity) {
					@Override
					public void sucess(MBoolean result) {
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						if (result != null) {
							if (result.isValue()) {
								sendNotifacationBroad(getString(R.string.task_edit_delete_success));
								// 刷新
								baseActivity.refreshPrePage(true);
								baseActivity.finish();
							}
						}
					}
					@Override
					public void error(M1Exception e) {
						super.error(e);
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}
				});
	}
	
	/**
	 * 是否超越上级时间
	 * @param start 开始安排时间
	 * @param end 结束安排时间
	 * @return true 超越，false 未超越
	 */
	private boolean isBeyondParent(String start, String end) {
		String parentEnd = taskDetail.getParentPlannedEndTime();
		String parentStart = taskDetail.getParentPlannedStartTime();
		// The check applies only when the parent has both planned times; otherwise, or when
		// parsing fails, it returns false and the range is allowed.
		if (parentEnd != null && !parentEnd.equals("") && 
				parentStart != null && !parentStart.equals("")) {
			try {
				Date parentStartDate = datetimeFormat.parse(parentStart);
				Date parentEndDate = datetimeFormat.parse(parentEnd);
				Date startDate = datetimeFormat.parse(start);
				Date endDate = datetimeFormat.parse(end);
				// Both ends are parsed with datetimeFormat, so callers pass "yyyy-MM-dd HH:mm"
				// strings. A value equal to a parent bound is allowed. For example, a parent end
				// of "... 18:00" with an end of "... 19:00" returns true.
				if (startDate.before(parentStartDate) || endDate.after(parentEndDate)) {
					return true;
				} else {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	@Override
	public void resultRefesh(int requestCode) {
		// After the base handling, the detail is reloaded from the server. setTaskInfo then
		// rebuilds the form, including the member lists and the state.
		super.resultRefesh(requestCode);
		getTaskDetail();
	}
	
}
