/*
 * Shows one task, either as a form for a new task or as a read-only detail page filled from a task
 * record. Fragment arguments choose the mode and may carry the record as JSON; otherwise the
 * record is fetched asynchronously by id and passed to setTaskInfo. setTaskInfo fills the header
 * fields, then the attachment counts, the bottom list and the reminder section. The bottom area
 * switches between replies and progress reports, each capped at five rows with a link to the full
 * list. The view-building methods must run before setTaskInfo, because they look up the widgets
 * and create the date formats it parses with.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MString;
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
import com.rentedex.saas.android.model.base.ActionBarBaseActivity.M1ActionBar;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.task.ShowAttAssoActivity;
import com.rentedex.saas.android.model.task.ShowTaskCommentActivity;
import com.rentedex.saas.android.model.task.TaskReplyActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the click and touch listeners itself, so one onClick and one onTouch serve many
 * widgets and tell them apart by identity or by view id.
 */
public class TaskShowFragment extends BaseFragment implements
		OnClickListener, OnTouchListener {

	/**
	 * Request code for a selector result; onActivityResult ignores results that carry any other
	 * code.
	 */
	public static final int C_iTaskShowFragment_Selector = 1000;

	private View mainView;
	private ActionBarBaseActivity baseActivity;
	private M1ActionBar actionBar;
	private ImageView actionBarReturn;
	private Button actionBarSave;
	private ImageView unfold;
	private ImageView fold;
	private View foldView;
	private TextView title;
	private TextView startTitle;
	private TextView start;
	private TextView endTitle;
	private TextView end;
	private TextView incharge;
	private TextView participate;
	private TextView inform;
	private TextView creator;
	private TextView impLevel;
	private TextView taskContent;
	private TextView att;
	private TextView asso;
	private LinearLayout llDivider;
	private LinearLayout llInfo;
	private TextView belongto;
	private TextView realStart;
	private TextView realEnd;
	private LinearLayout llBelongto;
	private LinearLayout llAbove;
	private TextView above;
	private LinearLayout llSource;
	private TextView source;
	private LinearLayout llStateAndPer;
	private LinearLayout llRealDate;
	private LinearLayout llCreator;
	private TextView rate;
	private TextView state;
	private ImageView sepBetweenParInfo;
	private TextView bottomReply;
	private TextView bottomReport;
	private CheckBox cbAllday;
	private CheckBox cbAlldayReal;

	/**
	 * Mode from the "type" argument: 1 builds the new-task form, and any other value builds the
	 * detail page, including the default 0 when the argument is absent.
	 */
	private int type = 0;
	/**
	 * -1 means no "id" argument was given; click handlers and row builders then take the id from
	 * taskDetail before using it, which needs the "detail" argument to have been parsed.
	 */
	private long taskId = -1;
	/**
	 * Created only in detail mode; shown while loading or while the bottom list is rebuilt, and
	 * dismissed by setCommentView, setReportView or the load error path.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds only the record parsed from the "detail" argument; a record loaded from the server
	 * goes straight to setTaskInfo and is not stored here.
	 */
	private MTaskDetail taskDetail;
	/**
	 * Kept from the last setAttAndAsso call so that taps on the counts can hand the lists to the
	 * viewer activity as JSON.
	 */
	private List<MAttachment> attList;
	private List<MAssociateDocument> assoList;
	/**
	 * Lists from the last loaded record; the reply and report tabs rebuild the bottom area from
	 * them without a new request.
	 */
	private List<MTaskComment> commentList;
	private List<MTaskFeedback> feedbackList;
	/**
	 * Org ID of the current member, sent as the praising member in praiseClick.
	 */
	private long currentUserId;

	private ToggleButton tbTip;
	private LinearLayout tipSettingView;
	private TextView tvTipStart;
	private TextView tvTipEnd;

	/**
	 * True when the server version is below 5.6.3; each reply row then hides its praise icon,
	 * praise count and reply button.
	 */
	private boolean isBelow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each key is read only when present, so missing arguments keep the field defaults: type
		// 0, taskId -1, taskDetail null.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("type")) {
			type = bundle.getInt("type", 2);
		}
		if (bundle != null && bundle.containsKey("id")) {
			taskId = bundle.getLong("id");
		}
		if (bundle != null && bundle.containsKey("detail")) {
			String detailStr = bundle.getString("detail");
			// A parse failure is only printed; taskDetail stays null and onCreateView falls back
			// to loading the task by id.
			try {
				taskDetail = JSONUtil.parseJSONString(detailStr,
						MTaskDetail.class);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
		// The server version is compared part by part as numbers: "5.6.3" and "5.7" pass,
		// "5.6.2" does not. Below that version the praise and reply-to-reply controls are hidden
		// on each comment.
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
		mainView = inflater.inflate(R.layout.fragment_task_info, null);

		// The host activity must be an ActionBarBaseActivity or this cast throws; its custom bar
		// supplies the return and save buttons added below.
		baseActivity = (ActionBarBaseActivity) getActivity();
		actionBar = baseActivity.getM1Bar();

		actionBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		actionBarReturn.setOnClickListener(this);

		// The save button is added in both modes but kept disabled and hidden.
		actionBarSave = actionBar.addRightButton(getString(R.string.coll_new_save));
		actionBarSave.setOnClickListener(this);
		actionBarSave.setEnabled(false);
		actionBarSave.setVisibility(View.GONE);

		unfold = (ImageView) mainView.findViewById(R.id.iv_task_new_unfold);
		unfold.setOnClickListener(this);
		foldView = mainView.findViewById(R.id.view_task_unfold);
		fold = (ImageView) mainView.findViewById(R.id.iv_task_new_fold);
		fold.setOnClickListener(this);

		// Create mode builds only the shared widgets and leaves the detail-only ones (actual
		// dates, state, reminder, all-day boxes) unset, so setTaskInfo must not run in this mode.
		if (type == 1) {
			// create task
			actionBar.setHeadTextViewContent(getString(R.string.task_new));

			buildCreateView();

			startTitle.setText(getString(R.string.schedule_new_start));
			endTitle.setText(getString(R.string.schedule_new_end));

			taskContent.setHint(getString(R.string.task_info_texthint));

		} else {
			// show task
			progressDialog = new ProgressDialog(baseActivity);
			progressDialog.setMessage(getString(R.string.common_Loading));
			progressDialog.show();

			actionBar.setHeadTextViewContent(getString(R.string.task_info_detail));

			buildDetailView();

			startTitle.setText(getString(R.string.task_info_start_plan));
			endTitle.setText(getString(R.string.task_info_end_plan));

			// These rows belong only to the detail page; buildDetailView looks them up and they
			// are made visible here.
			llBelongto.setVisibility(View.VISIBLE);
			llAbove.setVisibility(View.VISIBLE);
			llSource.setVisibility(View.VISIBLE);
			llStateAndPer.setVisibility(View.VISIBLE);
			llRealDate.setVisibility(View.VISIBLE);
			llCreator.setVisibility(View.VISIBLE);

			bottomReply = (TextView) mainView.findViewById(R.id.tv_task_bottom_reply);
			bottomReply.setOnClickListener(this);
			bottomReport = (TextView) mainView.findViewById(R.id.tv_task_bottom_report);
			bottomReport.setOnClickListener(this);

			// A record passed in the arguments is displayed at once without a request; otherwise
			// getTaskDetail loads it and the callback fills the views later.
			if (taskDetail == null) {
				getTaskDetail();
			} else {
				setTaskInfo(taskDetail);
			}
		}

		// Read after the views are built; praiseClick uses it later as the praising member.
		currentUserId = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember().getOrgID();

		return mainView;
	}

	/**
	 * Sends the task id as a string parameter to TaskBiz.getMTaskDetailById, resolved by name
	 * through MultiVersionController, and runs it on the activity's async executor. sucess fills
	 * the page and error handles a failure. resultRefesh calls this again to reload the page.
	 */
	private void getTaskDetail() {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("taskId", taskId + "");
		Object[] params = new Object[] { paraMap, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				TaskBiz.class, "getMTaskDetailById", null);
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MTaskDetail>(baseActivity) {

					@Override
					public void sucess(MTaskDetail result) {
						// setTaskInfo ends in setCommentView, which dismisses the progress dialog,
						// so the success path needs no dismiss of its own.
						setTaskInfo(result);

						// When notifaInterface is set, the loaded record is also handed on to it.
						if (notifaInterface != null) {
							notifaInterface.notifaMainActivity(result);
						}
					}

					@Override
					public void error(M1Exception e) {
						// Error code "-2003" gets a dialog whose button closes the activity; other
						// codes go to the listener's default handling. The progress dialog is
						// dismissed in both cases.
						if (e.getCode().equals("-2003")) {
							showErrorDialog(e.getMessage());
						} else {
							super.error(e);
						}
						progressDialog.dismiss();
					}

				});
	}

	/**
	 * Fills every detail-mode widget from the record in this order: title, planned dates, state
	 * and rate, people, actual dates, level, project, parent task, source and content, then the
	 * attachment counts, bottom list and reminder. It parses with dateFormat and datetimeFormat,
	 * which getCurrentDate creates, so buildDetailView must have run first.
	 */
	private void setTaskInfo(MTaskDetail result) {
		// Line breaks are removed so the subject shows as one line.
		title.setText(result.getSubject().replaceAll("\n", ""));

		String selectedStart = result.getPlannedStartTime();
		String selectedEnd = result.getPlannedEndTime();

		String planStart = "";
		String planEnd = "";
		try {
			// The date-and-time format is used only when both planned values contain a space; if
			// either lacks one, both are parsed as date-only. A parse failure is printed and
			// leaves the failing value, and any not yet parsed, as an empty string.
			if (selectedStart.contains(" ") && selectedEnd.contains(" ")) {
				planStart = TransitionDate.getDaysBeforeNow(
						datetimeFormat.parse(selectedStart), baseActivity);
				planEnd = TransitionDate.getDaysBeforeNow(
						datetimeFormat.parse(selectedEnd), baseActivity);
			} else {
				planStart = TransitionDate.getDaysBeforeNow(
						dateFormat.parse(selectedStart), baseActivity);
				planEnd = TransitionDate.getDaysBeforeNow(
						dateFormat.parse(selectedEnd), baseActivity);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// For an all-day task (fulltime 1) each formatted date keeps only the text before its
		// first space; other tasks show the full text from getDaysBeforeNow.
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
			// Both all-day boxes start from the planned flag; the actual-dates block below may
			// change cbAlldayReal again.
			cbAllday.setChecked(true);
			cbAlldayReal.setChecked(true);
		} else {
			start.setText(planStart);
			end.setText(planEnd);
			cbAllday.setChecked(false);
			cbAlldayReal.setChecked(false);
		}

		setStateAndRate(result, state, rate);

		incharge.setText(result.getManagerNames());

		participate.setText(result.getParticipatorsName());
		inform.setText(result.getInspectorsName().equals("") ? getString(R.string.schedule_edit_no_attasso)
				: result.getInspectorsName());

		creator.setText(result.getCreateUserName());

		// Actual times may be absent, date-only or date with time. If every present value has a
		// space, the real all-day box is cleared. If any present value lacks one, " 00:59" is
		// appended to each present value and the box is checked, so that datetimeFormat can parse
		// them below. With neither value present, the box is cleared and disabled.
		String selectedStartReal = result.getActualStartTime();
		String selectedEndReal = result.getActualEndTime();
		if ((selectedStartReal != null && !selectedStartReal.equals(""))
				|| (selectedEndReal != null && !selectedEndReal.equals(""))) {
			boolean noStartReal = selectedStartReal == null || selectedStartReal.equals("");
			boolean noEndReal = selectedEndReal == null || selectedEndReal.equals("");
			if ((noStartReal || selectedStartReal.contains(" ")) && (noEndReal || selectedEndReal.contains(" "))) {
				cbAlldayReal.setChecked(false);
			} else {
				if (!noStartReal) {
					selectedStartReal += " 00:59";
				}
				if (!noEndReal) {
					selectedEndReal += " 00:59";
				}
				cbAlldayReal.setChecked(true);
			}
		} else {
			cbAlldayReal.setEnabled(false);
			cbAlldayReal.setChecked(false);
		}

		// An absent value shows the shared placeholder string; a present one is parsed with the
		// date-and-time format and, for all-day tasks, cut at its first space like the planned
		// dates.
		if (selectedStartReal == null || selectedStartReal.equals("")) {
			realStart.setText(getString(R.string.schedule_edit_no_attasso));
		} else {
			String realStartStr = "";
			try {
				realStartStr = TransitionDate.getDaysBeforeNow(
						datetimeFormat.parse(selectedStartReal), baseActivity);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (fullTime == 1) {
				if (realStartStr.contains(" ")) {
					realStart.setText(realStartStr.subSequence(0,
							realStartStr.indexOf(" ")));
				} else {
					realStart.setText(realStartStr);
				}
			} else {
				realStart.setText(realStartStr);
			}
		}

		// Same handling as the actual start, applied to the actual end.
		if (selectedEndReal == null || selectedEndReal.equals("")) {
			realEnd.setText(getString(R.string.schedule_edit_no_attasso));
		} else {
			String realEndStr = "";
			try {
				realEndStr = TransitionDate.getDaysBeforeNow(
						datetimeFormat.parse(selectedEndReal), baseActivity);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (fullTime == 1) {
				if (realEndStr.contains(" ")) {
					realEnd.setText(realEndStr.substring(0,
							realEndStr.indexOf(" ")));
				} else {
					realEnd.setText(realEndStr);
				}
			} else {
				realEnd.setText(realEndStr);
			}
		}

		impLevel.setText(result.getImportantLevelText());

		// Project, parent task and source each show the placeholder string when null; project and
		// source also show it when empty.
		if (result.getProjectName() == null) {
			belongto.setText(getString(R.string.schedule_edit_no_attasso));
		} else {
			belongto.setText(result.getProjectName().equals("") ? getString(R.string.schedule_edit_no_attasso)
					: result.getProjectName());
		}

		if (result.getParentTaskSubject() == null) {
			above.setText(getString(R.string.schedule_edit_no_attasso));
		} else {
			// The parent task subject is followed by the label and the weight as a percentage
			// inside square brackets; a weight of 30 ends the text with "30%]".
			above.setText(result.getParentTaskSubject() + "[权重："
					+ result.getWeight() + "%]");
		}
		if (result.getSourceName() == null) {
			source.setText(getString(R.string.schedule_edit_no_attasso));
		} else {
			source.setText(result.getSourceName().equals("") ? getString(R.string.schedule_edit_no_attasso)
					: result.getSourceName());
		}

		// A null content leaves the field as it was; an empty one shows the placeholder string.
		String contentStr = result.getContent();
		if (contentStr != null) {
			taskContent.setText(contentStr.equals("") ? getString(R.string.schedule_edit_no_attasso)
					: contentStr);
		}

		// These three run last and need the detail-only widgets; setInfoBottom also dismisses the
		// progress dialog through setCommentView.
		setAttAndAsso(result);
		setInfoBottom(result);
		setTip(result);
	}

	/**
	 * Chooses colors from the status and the overdue flag, then sets the label from the status
	 * alone. Status 4 or 5 gets the finished or canceled color; otherwise an overdue task gets the
	 * overdue color, and any other task gets the color for its status. The second switch then
	 * overwrites the label for every listed status, so an overdue task with status 2 ends with the
	 * in-progress label but the overdue color. Unlisted statuses keep whatever label the first
	 * part set.
	 */
	private void setStateAndRate(MTaskDetail result, TextView state,
			TextView rate) {
		rate.setText(result.getFinishRate());
		int stateInt = result.getStatus();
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
				case -2:
					state.setText(getString(R.string.task_unfinish));
					break;
				case 6:
					state.setText(getString(R.string.task_overdue));
					rate.setTextColor(getResources().getColor(R.color.task_list_overdue_textbg));
					state.setTextColor(getResources().getColor(R.color.task_list_overdue_textbg));
					break;
				default:
					break;
				}
			}
		}
		switch (stateInt) {
		case 1:
			state.setText(getString(R.string.task_unstart));
			break;
		case 2:
			state.setText(getString(R.string.task_progress));
			break;
		case -2:
			state.setText(getString(R.string.task_unfinish));
			break;
		case 6:
			state.setText(getString(R.string.task_overdue));
			break;
		case 4:
			state.setText(getString(R.string.task_finished));
			break;
		case 5:
			state.setText(getString(R.string.task_canceled));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the number of attachments and of associated documents; a null or empty list shows the
	 * placeholder string and loses its side icon. The lists are kept for the click handlers.
	 */
	private void setAttAndAsso(MTaskDetail result) {
		attList = result.getAttachmentList();
		if (attList != null && attList.size() > 0) {
			att.setText(attList.size() + "");
		} else {
			att.setCompoundDrawables(null, null, null, null);
			att.setText(getString(R.string.schedule_edit_no_attasso));
		}

		assoList = result.getAssociateDocumentList();
		if (assoList != null && assoList.size() > 0) {
			asso.setText(assoList.size() + "");
		} else {
			asso.setCompoundDrawables(null, null, null, null);
			asso.setText(getString(R.string.schedule_edit_no_attasso));
		}
	}

	/**
	 * Both comment and feedback containers must be non-null, since their lists and totals are read
	 * unconditionally. Tab labels use getTotal rather than the size of the returned lists. The
	 * reply tab starts selected and the reply list is drawn.
	 */
	private void setInfoBottom(MTaskDetail result) {
		commentList = result.getmTaskComments().getDataList();
		feedbackList = result.getmTaskFeedbacks().getDataList();
		int commentSize = result.getmTaskComments().getTotal();
		int feedbackSize = result.getmTaskFeedbacks().getTotal();
		// With a null comment list the tab labels keep their layout text; the dialog is dismissed
		// and the empty message is drawn.
		if (commentList != null) {
			// 回复
			bottomReply.setText(getString(R.string.task_info_reply) + " "
					+ commentSize);
			bottomReply.setTextColor(getResources().getColor(R.color.task_show_bottom_selected));
			mainView.findViewById(R.id.view_task_reply_icon).setVisibility(View.VISIBLE);
			// 回报
			bottomReport.setText(getString(R.string.task_info_progress) + " "
					+ feedbackSize);
			bottomReport.setTextColor(getResources().getColor(R.color.black));
			mainView.findViewById(R.id.view_task_report_icon).setVisibility(View.GONE);

			setCommentView(commentList);
		} else {
			progressDialog.dismiss();
			setCommentView(commentList);
		}
	}

	/**
	 * The switch is checked and the settings row shown when either reminder value is positive;
	 * when both are zero or below, the switch is cleared and disabled.
	 */
	private void setTip(MTaskDetail result) {
		int startTime = result.getRemindStartTime();
		int endTime = result.getRemindEndTime();
		if (startTime <= 0 && endTime <= 0) {
			tbTip.setChecked(false);
			tbTip.setEnabled(false);
		} else {
			tbTip.setChecked(true);
			tipSettingView.setVisibility(View.VISIBLE);
		}

		// Reminder values are matched by position to the labels in schedule_new_tip_setting, so
		// that array must keep the same order and have at least as many entries. For example,
		// startTime 30 equals entry 4, so tvTipStart shows tipArray[4]. A value not in the table
		// leaves its label as laid out.
		Long[] alarmValueArray = new Long[] { -1L, 5L, 10L, 15L, 30L, 60L,
				120L, 180L, 240L, 720L, 1440L, 2880L, 4320L, 10080L };
		String[] tipArray = getResources().getStringArray(
				R.array.schedule_new_tip_setting);
		for (int i = 0; i < alarmValueArray.length; i++) {
			if (startTime == alarmValueArray[i]) {
				tvTipStart.setText(tipArray[i]);
			}
			if (endTime == alarmValueArray[i]) {
				tvTipEnd.setText(tipArray[i]);
			}
		}
	}

	/**
	 * Looks up the widgets both modes share and sets the default dates. Text views that can hold
	 * long text scroll within themselves and use this fragment's onTouch so that the outer scroll
	 * view lets them scroll.
	 */
	private void buildCreateView() {
		title = (TextView) mainView.findViewById(R.id.et_task_new_title);
		title.setOnTouchListener(this);
		title.setMovementMethod(ScrollingMovementMethod.getInstance());

		startTitle = (TextView) mainView.findViewById(R.id.tv_task_new_start_title);
		start = (TextView) mainView.findViewById(R.id.tv_task_new_start);
		endTitle = (TextView) mainView.findViewById(R.id.tv_task_new_end_title);
		end = (TextView) mainView.findViewById(R.id.tv_task_new_end);
		// Also creates dateFormat and datetimeFormat, which setTaskInfo parses with, so this call
		// must come before any record is displayed.
		getCurrentDate();

		incharge = (TextView) mainView.findViewById(R.id.tv_task_new_incharge);
		incharge.setOnTouchListener(this);
		incharge.setMovementMethod(new ScrollingMovementMethod());

		participate = (TextView) mainView.findViewById(R.id.tv_task_new_participate);
		participate.setMovementMethod(new ScrollingMovementMethod());
		participate.setOnTouchListener(this);
		inform = (TextView) mainView.findViewById(R.id.tv_task_new_info);
		inform.setOnTouchListener(this);
		inform.setMovementMethod(new ScrollingMovementMethod());
		creator = (TextView) mainView.findViewById(R.id.tv_task_new_creator);
		creator.setOnTouchListener(this);
		creator.setMovementMethod(new ScrollingMovementMethod());

		impLevel = (TextView) mainView.findViewById(R.id.tv_task_new_implevel);
		taskContent = (TextView) mainView.findViewById(R.id.et_task_new_content);
		taskContent.setOnTouchListener(this);
		taskContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		att = (TextView) mainView.findViewById(R.id.tv_task_new_att);
		att.setOnClickListener(this);
		asso = (TextView) mainView.findViewById(R.id.tv_task_new_asso);
		asso.setOnClickListener(this);

		llDivider = (LinearLayout) mainView.findViewById(R.id.ll_task_new_divider);
		llDivider.setVisibility(View.VISIBLE);
		llInfo = (LinearLayout) mainView.findViewById(R.id.ll_task_new_info);// 修改任务时显示，为了后面控制整体的显示隐藏
	}

	/**
	 * Builds the shared widgets first, then adds the detail-only ones. The info block and divider
	 * start hidden, and the unfold button shows the info block again. Both all-day boxes are
	 * display-only. The reminder switch shows or hides the settings row as it changes.
	 */
	private void buildDetailView() {
		buildCreateView();
		llInfo.setVisibility(View.GONE);
		llDivider.setVisibility(View.GONE);

		realStart = (TextView) mainView.findViewById(R.id.tv_task_new_start_real);
		realEnd = (TextView) mainView.findViewById(R.id.tv_task_new_end_real);

		llBelongto = (LinearLayout) mainView.findViewById(R.id.ll_task_new_belongto);
		llAbove = (LinearLayout) mainView.findViewById(R.id.ll_task_new_above);
		belongto = (TextView) mainView.findViewById(R.id.tv_task_new_belongto);
		above = (TextView) mainView.findViewById(R.id.tv_task_new_above);

		llSource = (LinearLayout) mainView.findViewById(R.id.ll_task_new_source);
		source = (TextView) mainView.findViewById(R.id.tv_task_new_source);

		llStateAndPer = (LinearLayout) mainView.findViewById(R.id.ll_task_new_stateandper);
		llRealDate = (LinearLayout) mainView.findViewById(R.id.ll_task_new_realdate);
		llCreator = (LinearLayout) mainView.findViewById(R.id.ll_task_new_creator);
		rate = (TextView) mainView.findViewById(R.id.tv_task_new_percent);
		state = (TextView) mainView.findViewById(R.id.tv_task_new_state);

		sepBetweenParInfo = (ImageView) mainView.findViewById(R.id.iv_task_new_parinfo);

		cbAllday = (CheckBox) mainView.findViewById(R.id.cb_task_new_allday);
		cbAllday.setEnabled(false);
		cbAlldayReal = (CheckBox) mainView.findViewById(R.id.cb_task_new_real_allday);
		cbAlldayReal.setEnabled(false);

		tbTip = (ToggleButton) mainView.findViewById(R.id.tb_calendar_new1_tip);
		tipSettingView = (LinearLayout) mainView.findViewById(R.id.ll_task_new1_tipsetting);
		tvTipStart = (TextView) mainView.findViewById(R.id.tv_task_new1_tipsetting_start);
		tvTipEnd = (TextView) mainView.findViewById(R.id.tv_task_new1_tipsetting_end);
		tbTip.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tipSettingView.setVisibility(View.VISIBLE);
				} else {
					tipSettingView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The return button closes the activity. Other views are told apart by id. The fold and unfold
	 * buttons toggle the folded section and, in detail mode, swap the info block with the
	 * separator.
	 */
	@Override
	public void onClick(View view) {
		if (view == actionBarReturn) {
			baseActivity.finish();
		} else if (view == actionBarSave) {
			if (type != 1) {
			}
		}
		switch (view.getId()) {
		case R.id.iv_task_new_unfold:
			foldView.setVisibility(View.VISIBLE);
			unfold.setVisibility(View.GONE);
			fold.setVisibility(View.VISIBLE);
			if (type != 1) {
				llInfo.setVisibility(View.VISIBLE);
				sepBetweenParInfo.setVisibility(View.GONE);
			}
			break;

		case R.id.tv_task_new_att:
			// The viewer opens only for a non-null, non-empty list. The list is passed as JSON
			// under "data" with type 1; a serialization failure is printed and the activity opens
			// without data.
			if (attList != null
					&& (attList == null || attList.size() > 0)) {
				Intent attIntent = new Intent(baseActivity,
						ShowAttAssoActivity.class);
				attIntent.putExtra("type", 1);
				String attStr = "";
				try {
					attStr = JSONUtil.writeEntityToJSONString(attList);
					attIntent.putExtra("data", attStr);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				baseActivity.startActivity(attIntent);
			}

			break;

		// Works like the attachment case with type 2, and also passes the task id under the flow
		// base-object key, taken from taskDetail when no id argument was given.
		case R.id.tv_task_new_asso:
			if (assoList != null
					&& (assoList == null || assoList.size() > 0)) {
				Intent attIntent = new Intent(baseActivity,
						ShowAttAssoActivity.class);
				attIntent.putExtra("type", 2);
				String attStr = "";
				try {
					attStr = JSONUtil.writeEntityToJSONString(assoList);
					attIntent.putExtra("data", attStr);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				if (taskId == -1) {
					taskId = taskDetail.getTaskId();
				}
				attIntent.putExtra(FlowShowFragment.C_iFlow_BaseObjectID, taskId);
				baseActivity.startActivity(attIntent);
			}
			break;

		case R.id.iv_task_new_fold:
			foldView.setVisibility(View.GONE);
			unfold.setVisibility(View.VISIBLE);
			fold.setVisibility(View.GONE);
			if (type != 1) {
				llInfo.setVisibility(View.GONE);
				sepBetweenParInfo.setVisibility(View.VISIBLE);
			}
			break;
		// The tabs swap the highlight and indicator, then rebuild the bottom list from the stored
		// lists; the rebuild method dismisses the dialog shown here.
		case R.id.tv_task_bottom_reply:
			progressDialog.show();

			mainView.findViewById(R.id.view_task_reply_icon).setVisibility(View.VISIBLE);
			bottomReply.setTextColor(getResources().getColor(R.color.task_show_bottom_selected));

			mainView.findViewById(R.id.view_task_report_icon).setVisibility(View.GONE);
			bottomReport.setTextColor(getResources().getColor(R.color.black));

			setCommentView(commentList);
			break;
		case R.id.tv_task_bottom_report:
			progressDialog.show();

			mainView.findViewById(R.id.view_task_reply_icon).setVisibility(View.GONE);
			bottomReply.setTextColor(getResources().getColor(R.color.black));

			mainView.findViewById(R.id.view_task_report_icon).setVisibility(View.VISIBLE);
			bottomReport.setTextColor(getResources().getColor(R.color.task_show_bottom_selected));

			setReportView(feedbackList);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads only results with the selector request code and non-null data. The JSON person list is
	 * parsed and its names are joined with trailing commas, so two nodes give "A,B,"; the result
	 * is only logged and nothing on screen changes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == C_iTaskShowFragment_Selector && data != null) {
			String personList = data.getStringExtra("personlist");
			try {
				MListNode entity = JSONUtil.parseJSONString(personList, MListNode.class);
				if (entity != null) {
					StringBuilder builder = new StringBuilder();
					for (NodeEntity node : entity.getNodeList()) {
						builder.append(node.getName() + ",");
					}
					LogM.i("selector", builder.toString());
				}
			} catch (M1Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Both formats are created in getCurrentDate: dateFormat uses "yyyy-MM-dd" and datetimeFormat
	 * uses "yyyy-MM-dd HH:mm".
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Default start and end texts written into the form when the widgets are built.
	 */
	private String defaultStart;
	private String defaultEnd;
	private SimpleDateFormat datetimeFormat;

	/**
	 * Sets the start to the current time and the end to one hour later, and shows both as dates
	 * only. The deprecated Date constructor takes the year minus 1900 and a zero-based month, and
	 * rolls over fields that are out of range. At 23:40 the end hour becomes 24, which turns into
	 * 00:40 on the next day, so the end field shows the next date.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getCurrentDate() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA); // 获取当前日期
		int current_year = calendar.get(Calendar.YEAR) - 1900;
		int current_monthOfYear = calendar.get(Calendar.MONTH);
		int current_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int current_minute = calendar.get(Calendar.MINUTE);

		Date startDate = new Date(current_year, current_monthOfYear,
				current_dayOfMonth, current_hour, current_minute);// 默认为当前时间
		Date endDate;
		if (current_hour + 1 > 24) {
			endDate = new Date(current_year, current_monthOfYear,
					current_dayOfMonth + 1, current_hour + 1, current_minute);
		} else {
			endDate = new Date(current_year, current_monthOfYear,
					current_dayOfMonth, current_hour + 1, current_minute);
		}

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		defaultStart = dateFormat.format(startDate);
		start.setText(defaultStart);

		defaultEnd = dateFormat.format(endDate);
		end.setText(defaultEnd);

		datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * Replaces the bottom content with reply rows. A null or empty list shows the no-feedback
	 * message. More than five replies show the first five plus a footer that opens
	 * ShowTaskCommentActivity with type 1 and the task id; otherwise every reply is shown. For
	 * example, 7 replies give 5 rows and the footer, and 3 replies give 3 rows. The dialog is
	 * dismissed at the end, so it must already exist.
	 */
	private void setCommentView(List<MTaskComment> commentList) {
		LinearLayout bottomContent = (LinearLayout) mainView.findViewById(R.id.ll_task_bottom_content);
		bottomContent.removeAllViews();
		if (commentList != null) {
			int size = commentList.size();
			if (size <= 0) {
				View nocontentView = LayoutInflater.from(baseActivity).inflate(R.layout.view_task_nobottom, null);
				((TextView) nocontentView.findViewById(R.id.tv_task_bottom)).setText(getString(R.string.task_edit_nofeedback));
				bottomContent.addView(nocontentView);
			} else if (size > 5 || size <= 0) {
				// Exactly the first five replies are drawn here; the footer leads to the rest.
				for (int i = 0; i < 5; i++) {
					bottomContent.addView(setTaskReplyView(commentList.get(i)));
				}
				View listBottom = LayoutInflater.from(baseActivity).inflate(R.layout.view_refresh_bottomer, null);
				TextView tvTip = (TextView) listBottom.findViewById(R.id.pull_bo_refresh_text);
				tvTip.setText(getString(R.string.task_info_check_more));
				((TextView) listBottom.findViewById(R.id.tv_bo_refresh_count)).setVisibility(View.GONE);
				tvTip.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseActivity,
								ShowTaskCommentActivity.class);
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
		} else {
			View nocontentView = LayoutInflater.from(baseActivity).inflate(R.layout.view_task_nobottom, null);
			((TextView) nocontentView.findViewById(R.id.tv_task_bottom)).setText(getString(R.string.task_edit_nofeedback));
			bottomContent.addView(nocontentView);
		}
		bottomContent.setVisibility(View.VISIBLE);

		progressDialog.dismiss();
	}

	/**
	 * Inflates one reply row: avatar, name, content (hidden when empty), relative time, client,
	 * praise state and count, and reply button, then its attachments, associated documents and
	 * nested replies. The reply time must parse as "yyyy-MM-dd HH:mm"; otherwise the time stays
	 * blank and the error is printed.
	 */
	@SuppressLint("SimpleDateFormat")
	private View setTaskReplyView(final MTaskComment templateItem) {
		View replyView = LayoutInflater.from(baseActivity).inflate(R.layout.view_taskinfo_reply, null);

		AsyncImageView imgHandler = (AsyncImageView) replyView.findViewById(R.id.iv_flowlist_hander);
		imgHandler.setHandlerInfo("", templateItem.getIcon());

		// Tapping the avatar opens a contact card only when the server is 5.6.3 or newer, the same
		// limit that sets isBelow.
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
			ContactRequestToView.showContatCard(imgHandler, (templateItem
					.getUserId()));
		}

		TextView userName = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_name);
		userName.setText(templateItem.getReplyName());

		TextView content = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_content);
		String contentStr = templateItem.getContent();
		if (contentStr != null && !contentStr.equals("")) {
			content.setVisibility(View.VISIBLE);
			content.setText(contentStr);
		} else {
			content.setVisibility(View.GONE);
		}

		TextView createTime = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_datetime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			createTime.setText(TransitionDate.getDaysBeforeNow(
					format.parse(templateItem.getReplyTime()),
					baseActivity.getApplicationContext()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		TextView tvFrom = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_fromclient);
		tvFrom.setText(templateItem.getFromInfo());

		boolean isPraise = templateItem.isPraiseStatus();
		final ImageView praise = (ImageView) replyView.findViewById(R.id.iv_taskinfo_reply_praise);
		if (isPraise) {
			praise.setImageResource(R.drawable.ic_praise_yes);
		} else {
			praise.setImageResource(R.drawable.ic_praise_no);
		}
		final TextView tvPraiseNum = (TextView) replyView.findViewById(R.id.tv_taskinfo_reply_praisenum);
		int praiseNum = templateItem.getPraiseNumber();
		tvPraiseNum.setText(praiseNum + "");
		// The listener keeps this comment and the row's widgets so that praiseClick can update
		// them after the server answers.
		praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				praiseClick(templateItem, praise, tvPraiseNum);
			}
		});

		Button reopinion = (Button) replyView.findViewById(R.id.btn_taskinfo_reply);
		// Opens the reply screen for this comment with type 2, its reply id and task id, and the
		// comment flag set.
		reopinion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,
						TaskReplyActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("replyId", templateItem.getReplyId());
				intent.putExtra("taskId", templateItem.getTaskId());
				intent.putExtra("isComment", true);
				baseActivity.startActivity(intent);
			}
		});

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
			// Associated documents open against the task id, taken from taskDetail when no id
			// argument was given.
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
		if (commentBaseList != null && commentBaseList.size() > 0) {
			zdView.setVisibility(View.VISIBLE);
			// Each nested reply gets a separator below it except the last; three nested replies
			// get the flags true, true, false.
			for (int i = 0; i < commentBaseList.size(); i++) {
				if (i == commentBaseList.size() - 1) {
					zdView.addView(setTaskCommentView(commentBaseList.get(i),
							false));
				} else {
					zdView.addView(setTaskCommentView(commentBaseList.get(i),
							true));
				}
			}
		} else {
			zdView.setVisibility(View.GONE);
		}
		return replyView;
	}

	/**
	 * Inflates one nested reply: name, avatar, relative time, content (hidden when empty), client
	 * and an optional separator. The attachment containers are cleared and stay empty.
	 */
	@SuppressLint("SimpleDateFormat")
	private View setTaskCommentView(MTaskCommentBase commentBase,
			boolean isShowSep) {
		View commentView = LayoutInflater.from(baseActivity).inflate(R.layout.view_flow_zdopinion, null);

		LinearLayout attView = (LinearLayout) commentView.findViewById(R.id.ll_flowzdopin_att);
		attView.removeAllViews();
		LinearLayout assView = (LinearLayout) commentView.findViewById(R.id.ll_flowzdopin_ass);
		assView.removeAllViews();

		TextView writer = (TextView) commentView.findViewById(R.id.tv_flowzdopin_name);
		writer.setText(commentBase.getReplyName());

		AsyncImageView imgHandler = (AsyncImageView) commentView.findViewById(R.id.iv_flowlist_hander);
		imgHandler.setHandlerInfo("", commentBase.getIcon());

		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
			ContactRequestToView.showContatCard(imgHandler, (commentBase
					.getUserId()));
		}
		TextView datetime = (TextView) commentView.findViewById(R.id.tv_flowzdopin_datetime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			datetime.setText(TransitionDate.getDaysBeforeNow(
					format.parse(commentBase.getReplyTime()),
					baseActivity.getApplicationContext()));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		TextView content = (TextView) commentView.findViewById(R.id.tv_flowzdopin_content);
		String contentStr = commentBase.getContent();
		if (contentStr != null && !contentStr.equals("")) {
			content.setVisibility(View.VISIBLE);
			content.setText(contentStr);
		} else {
			content.setVisibility(View.GONE);
		}

		TextView fromClient = (TextView) commentView.findViewById(R.id.tv_flowzdopin_fromclient);
		fromClient.setText(commentBase.getFromInfo());

		ImageView ivSep = (ImageView) commentView.findViewById(R.id.iv_flowzdopin_sep);
		if (isShowSep) {
			ivSep.setVisibility(View.VISIBLE);
		} else {
			ivSep.setVisibility(View.GONE);
		}

		return commentView;
	}

	/**
	 * Builds an attachment row with an icon chosen by suffix, the name, and the formatted size. A
	 * tap opens the attachment through its AttDocManager handler; a long press vibrates and then
	 * asks whether to save it.
	 */
	@SuppressLint("DefaultLocale")
	private View setAttView(final MAttachment attachment) {
		View commAttView = LayoutInflater.from(baseActivity)
				.inflate(R.layout.view_common_attre, null);

		// Without a suffix, the text after the last dot of the name is used. A name with no dot
		// yields the whole name, because lastIndexOf returns -1 and the substring starts at 0. The
		// suffix is added to the title only when the name does not already contain it, so "report"
		// with suffix "pdf" shows "report.pdf".
		String suffix = attachment.getSuffix() == null ? null : attachment.getSuffix().toLowerCase();
		String name = attachment.getName();
		if (suffix == null) {
			suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		}
		ImageView icon = (ImageView) commAttView.findViewById(R.id.iv_commonatt_icon);
		icon.setImageResource(ArchiveUtils.matchAttIcon(suffix));

		TextView title = (TextView) commAttView.findViewById(R.id.tv_commonatt_title);
		if (suffix == null) {
			title.setText(name);
		} else if (name.contains(suffix)) {
			title.setText(name);
		} else {
			title.setText(name + "." + suffix);
		}

		TextView size = (TextView) commAttView.findViewById(R.id.tv_commonatt_size);
		size.setText(AssDocumentUtils.handleAttSize(attachment.getSize()));

		commAttView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AttDocInterface att = AttDocManager.getManager(attachment);
				att.showContent(baseActivity, -1 + "", attachment, 0);
			}
		});
		commAttView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setVibrator();
				saveQuery(attachment);
				return true;
			}
		});
		return commAttView;
	}

	/**
	 * Builds a row for an associated document, with an icon from AssDocumentUtils and the document
	 * name; a tap opens it through its AttDocManager handler with the given base object id.
	 */
	private View setAssoView(final String baseObjectID,
			final MAssociateDocument assDoc) {
		View commAssoView = LayoutInflater.from(baseActivity).inflate(
				R.layout.view_common_assre, null);

		ImageView icon = (ImageView) commAssoView.findViewById(R.id.iv_commonassre_icon);
		MString mass = new MString();
		icon.setImageResource(AssDocumentUtils.matchAssoIcon(assDoc,
				baseActivity, mass));
		TextView title = (TextView) commAssoView.findViewById(R.id.tv_commonassre_title);
		title.setText(assDoc.getName());

		commAssoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AttDocInterface att = AttDocManager.getManager(assDoc);
				att.showContent(baseActivity, baseObjectID, assDoc, 30);
			}
		});
		return commAssoView;
	}

	/**
	 * Vibrates for 100 ms as feedback for the long press; does nothing when the service is not
	 * available.
	 */
	private void setVibrator() {
		final Vibrator vibrator = (Vibrator) baseActivity.getSystemService(Service.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
	}

	/**
	 * Shows a confirmation dialog. Only the positive button acts, handing the object to its
	 * AttDocManager handler with different arguments from a normal open.
	 */
	private void saveQuery(final Object obj) {
		ShowDifferentTypeDialog.createDialogByType(baseActivity,
				2, "",
				getString(R.string.offline_att_save_query),
				new ShowDifferentTypeDialog.DialogCallBack() {

					@Override
					public void dialogToDo(int whichButton) {
						switch (whichButton) {
						case DialogInterface.BUTTON_POSITIVE:
							AttDocInterface att = AttDocManager.getManager(obj);
							att.showContent(baseActivity, "100", obj, 1);
							break;
						}
					}
				});
	}

	/**
	 * Sends the reverse of the comment's current praise state for this user to
	 * FlowBiz.handlePraiseHandleByStatus, together with the reply id and task id. The comment
	 * changes only on success. For example, a comment with 3 praises that the user has not praised
	 * shows the filled icon and 4, then its stored count and flag are updated so that the next tap
	 * sends the opposite state. Errors use the listener's default handling and leave the row as it
	 * was.
	 */
	private void praiseClick(final MTaskComment templateItem,
			final ImageView praise, final TextView tvPraiseNum) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "handlePraiseHandleByStatus", null);
		Object[] arguments = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleID", templateItem.getReplyId());
		params.put("praiseMemberId", currentUserId);
		params.put("subject", templateItem.getTaskId());
		params.put("praiseStatus", !templateItem.isPraiseStatus());
		arguments[0] = params;
		arguments[1] = baseActivity;
		ExecuteAsy.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MResultMessage>(baseActivity) {
					@Override
					public void sucess(MResultMessage result) {
						if (!templateItem.isPraiseStatus()) {
							praise.setImageResource(R.drawable.ic_praise_yes);
							tvPraiseNum.setText((templateItem.getPraiseNumber() + 1)
									+ "");
							templateItem.setPraiseNumber(templateItem
									.getPraiseNumber() + 1);
						} else {
							praise.setImageResource(R.drawable.ic_praise_no);
							tvPraiseNum.setText((templateItem.getPraiseNumber() - 1)
									+ "");
							templateItem.setPraiseNumber(templateItem
									.getPraiseNumber() - 1);
						}
						templateItem.setPraiseStatus(!templateItem
								.isPraiseStatus());
					}

					@Override
					public void error(M1Exception e) {
						super.error(e);
					}

				});
	}

	/**
	 * Replaces the bottom content with progress report rows, using the same null, empty,
	 * up-to-five and more-than-five cases as setCommentView, with ShowTaskCommentActivity type 2
	 * behind the footer. The first flag draws a connecting line above every row except the first,
	 * and the second hides the separator on the last row shown. For example, three reports get
	 * (false, false), (true, false), (true, true), and a single report gets (false, true).
	 */
	private void setReportView(List<MTaskFeedback> feedbackList) {
		LinearLayout bottomContent = (LinearLayout) mainView.findViewById(R.id.ll_task_bottom_content);
		bottomContent.removeAllViews();
		if (feedbackList != null) {
			int size = feedbackList.size();
			if (size <= 0) {
				View nocontentView = LayoutInflater.from(baseActivity)
						.inflate(R.layout.view_task_nobottom, null);
				((TextView) nocontentView.findViewById(R.id.tv_task_bottom)).setText(getString(R.string.task_edit_noprogress));
				bottomContent.addView(nocontentView);
			} else if (size > 5 || size <= 0) {
				// With more than five reports, index 4 is treated as the last row because the
				// footer follows it.
				for (int i = 0; i < 5; i++) {
					if (i == 0) {
						bottomContent.addView(bindReportView(
								feedbackList.get(0), false, false));
					} else if (i == 4) {
						bottomContent.addView(bindReportView(
								feedbackList.get(4), true, true));
					} else {
						bottomContent.addView(bindReportView(
								feedbackList.get(i), true, false));
					}
				}
				View listBottom = LayoutInflater.from(baseActivity).inflate(
						R.layout.view_refresh_bottomer, null);
				TextView tvTip = (TextView) listBottom.findViewById(R.id.pull_bo_refresh_text);
				tvTip.setText(getString(R.string.task_info_check_more));
				((TextView) listBottom.findViewById(R.id.tv_bo_refresh_count))
						.setVisibility(View.GONE);
				tvTip.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseActivity,
								ShowTaskCommentActivity.class);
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
				if (size == 1) {
					bottomContent.addView(bindReportView(feedbackList.get(0),
							false, true));
				} else {
					for (int i = 0; i < size; i++) {
						if (i == 0) {
							bottomContent.addView(bindReportView(
									feedbackList.get(0), false, false));
						} else if (i == size - 1) {
							bottomContent.addView(bindReportView(
									feedbackList.get(i), true, true));
						} else {
							bottomContent.addView(bindReportView(
									feedbackList.get(i), true, false));
						}
					}
				}
			}
		} else {
			View nocontentView = LayoutInflater.from(baseActivity).inflate(R.layout.view_task_nobottom, null);
			((TextView) nocontentView.findViewById(R.id.tv_task_bottom)).setText(getString(R.string.task_edit_noprogress));
			bottomContent.addView(nocontentView);
		}
		bottomContent.setVisibility(View.VISIBLE);

		progressDialog.dismiss();
	}

	/**
	 * Fills one report row. createTime must contain a space and is split at the first one: the
	 * date part goes through getStDate, the part after the space is shown as the time, and the
	 * whole value is parsed for the weekday. The icon and bar color come from the status and
	 * overdue flag, and the label comes from the second switch on status alone.
	 */
	private View bindReportView(MTaskFeedback feedback, boolean visible,
			boolean isLast) {
		View view = LayoutInflater.from(baseActivity).inflate(R.layout.view_task_report, null);

		String createTime = feedback.getCreateTime();
		TextView date = (TextView) view.findViewById(R.id.tv_task_report_date);
		date.setText(TransitionDate.getStDate(createTime.substring(0,
				createTime.indexOf(" "))));

		TextView week = (TextView) view.findViewById(R.id.tv_task_report_week);
		week.setText(TransitionDate.getWeek(createTime, "yyyy-MM-dd HH:mm",
				baseActivity.getResources()));

		ImageView icon = (ImageView) view.findViewById(R.id.iv_task_report_icon);
		TextView firstLine = (TextView) view.findViewById(R.id.tv_task_report_line);
		if (visible) {
			firstLine.setVisibility(View.VISIBLE);
		} else {
			firstLine.setVisibility(View.GONE);
		}
		TextView time = (TextView) view.findViewById(R.id.tv_task_report_time);
		time.setText(createTime.substring(createTime.indexOf(" ") + 1,
				createTime.length()));
		TextView name = (TextView) view.findViewById(R.id.tv_task_report_name);
		name.setText(feedback.getCreateUser());
		TextView stateStr = (TextView) view.findViewById(R.id.tv_task_report_state);
		int progressColor = R.color.menu_bar;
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
				case 1:
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.menu_bar;
					break;
				case 2:
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.task_list_progress;
					break;
				case -2:
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.task_list_unfinish;
					break;
				case 6:
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.task_list_overdue;
					break;
				default:
					break;
				}
			}
		}
		icon.invalidate();
		switch (status) {
		case 1:
			stateStr.setText(getString(R.string.task_unstart));
			break;
		case 2:
			stateStr.setText(getString(R.string.task_progress));
			break;
		case -2:
			stateStr.setText(getString(R.string.task_unfinish));
			break;
		case 6:
			stateStr.setText(getString(R.string.task_overdue));
			break;
		case 4:
			stateStr.setText(getString(R.string.task_finished));
			break;
		case 5:
			stateStr.setText(getString(R.string.task_canceled));
			break;
		default:
			break;
		}

		TextView statePro1 = (TextView) view.findViewById(R.id.tv_task_report_stateicon1);
		TextView statePro2 = (TextView) view.findViewById(R.id.tv_task_report_stateicon2);
		// Rate "0" shows only the empty bar and "100" shows only the full one. Other rates split
		// the row by layout weight between the filled and empty parts: "37.5" gives weights 37.5
		// and 62.5, and "40" gives 40 and 60. Here the rate must parse as a number.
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
				statePro1.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Float.parseFloat(finishRate)));
				statePro2.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						100 - Float.parseFloat(finishRate)));
			} else {
				statePro1.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Integer.parseInt(finishRate)));
				statePro2.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						100 - Integer.parseInt(finishRate)));
			}
			statePro1.postInvalidate();
		}

		TextView statePer = (TextView) view.findViewById(R.id.tv_task_report_stateper);
		statePer.setText(feedback.getFinishRate() + "%");

		TextView occp = (TextView) view.findViewById(R.id.tv_task_report_occup);
		occp.setText(getString(R.string.task_info_consume)
				+ feedback.getElapsedTime()
				+ getString(R.string.task_info_consume_unit));

		TextView risk = (TextView) view.findViewById(R.id.tv_task_report_risk);
		String riskStr = getString(R.string.task_info_risk);
		// Risk levels 0 to 3 append the matching label to the prefix; any other level leaves the
		// layout text.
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
		default:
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

	/**
	 * Shows the server message with a single button that closes the activity.
	 */
	private void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(msg)
				.setNegativeButton(getString(R.string.common_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								baseActivity.finish();
							}
						}).create().show();
	}

	/**
	 * Lets a scrolling text view scroll inside the page. It walks up to the nearest ScrollView
	 * ancestor, which must exist, and stops that view from taking the touch stream until the
	 * finger lifts. Returning false leaves the event to the touched view.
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
		default:
			break;
		}
		return false;
	}

	/**
	 * Reloads the task from the server whenever the base class reports a result, which refills
	 * every field and the bottom list.
	 */
	@Override
	public void resultRefesh(int requestCode) {
		super.resultRefesh(requestCode);
		getTaskDetail();
	}
}
