/*
 * Shows the reply page for a task, where a reply can carry text, attachments and associated
 * documents, and sends it as a comment. onCreateView adds a return button and a title to the
 * activity's action bar. initWidgets then wires the 500-character input, the submit button and an
 * attachment button that toggles a bottom panel holding an UpLoadView. On submit, prepareParameter
 * collects the text and both lists from that view, and the comment goes to OpinionBiz.addComment
 * through baseActivity.execute_asy; the listener's sucess stores methodResult for onPostExecute to
 * report on. Results of activities started from the upload view come back through onActivityResult
 * and are passed on to it.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.opinion.OpinionBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;

import java.util.List;

/** 任务 回复 */
public class TaskReplyFragment extends BaseFragment implements View.OnClickListener {

	private View mainView;
	/** baseActivity */
	private ActionBarBaseActivity baseActivity;

	/** 返回 */
	private ImageView actionBarReturn;
	/** 发送（保存）按钮 */
	private TextView actionBarSave;
	// 输入键盘控制
	private InputMethodManager inputMethod;

	/** 输入框 */
	private M1EditText m1Content;

	// 下边栏
	/** actionBar */
	private ActionBarBaseActivity.M1ActionBar actionBar;
	/** 附件图标 */
	private ImageView ivAttIcon;
	/** 附件列表父控件 */
	private UpLoadView attView;
	/** 底部展开栏 */
	private LinearLayout bottomLayout;

	/** 回复结果 */
	private MBoolean methodResult;
	private MCommentParameter commentParameter;
	private long taskId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without a taskId argument the id stays 0 and is still sent as the module ID.
		if (bundle != null && bundle.containsKey("taskId"))
			// 任务ID
			taskId = bundle.getLong("taskId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_task_reply, null);
		baseActivity = (ActionBarBaseActivity) getActivity();

		actionBar = baseActivity.getM1Bar();
		// The bar is not cleared here, so the return button and title are added to whatever it
		// already holds.
		actionBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		actionBarReturn.setOnClickListener(this);
		actionBar.setHeadTextViewContent(getString(R.string.task_info_reply));
		inputMethod = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		initWidgets();
		return mainView;
	}

	// 控件 初始化
	private void initWidgets() {
		// 发送按钮
		actionBarSave = (TextView) mainView.findViewById(R.id.tv_task_process_submit);
		actionBarSave.setOnClickListener(this);

		// 回复文本框 最长为500
		m1Content = (M1EditText) mainView.findViewById(R.id.cet_task_process_content);
		// The first callback posts the over-limit message with the same 500 as the limit. The
		// second closes the attachment panel whenever the text field is touched.
		m1Content.setContentNumber(getString(R.string.task_reply_input), 500,true, new M1EditText.InterfaceEt() {
					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getResources().getString(R.string.common_title_input_more_than_xx_words, 500));
					}
				}, new M1EditText.InterfaceEtOnTouch() {
					@Override
					public void etTouch() {
						setBottomVisible(false);
					}
				});

		// 附件按钮
		LinearLayout llAtt = (LinearLayout) mainView.findViewById(R.id.ll_custom_att);
		llAtt.setVisibility(View.VISIBLE);
		llAtt.setOnClickListener(this);
		((LinearLayout) mainView.findViewById(R.id.ll_custom_apc)).setBackgroundResource(R.drawable.bg_process_att_praise_common);
		// 底部展开栏（附件）
		bottomLayout = (LinearLayout) mainView.findViewById(R.id.ll_task_process_bottom);
		// attView is built once per view creation and reused by every panel toggle and by
		// prepareParameter; its attachment count is shown in the tv_custom_att_count label.
		attView = new UpLoadView(getActivity());
		if (attView != null) {
			// 附件个数
			attView.setTextCount((TextView) mainView.findViewById(R.id.tv_custom_att_count));

			ivAttIcon = (ImageView) mainView.findViewById(R.id.iv_custom_att);
		}
	}

	// 监听
	@Override
	public void onClick(View v) {
		// The return button is handled by the identity check after the switch, not by these ids.
		switch (v.getId()) {
		case R.id.tv_task_process_submit:// 发送/保存按钮
			sendReplyOpinion();
			break;

		case R.id.ll_custom_att:// 附件
			// setBottomVisible(true) toggles the panel. attView is removed and re-added each time
			// so it has only one parent, and the icon then follows the new visibility: a first
			// click on a hidden panel shows it with the clicked icon, and a second click hides it
			// again.
			setBottomVisible(true);
			bottomLayout.removeAllViews();
			bottomLayout.addView(attView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inputControl();
			if (bottomLayout.getVisibility() == View.VISIBLE)
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att_click);
			else
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
			break;
			
		default:
			break;
		}
		if (v == actionBarReturn) {
			baseActivity.finish();
		}
	}

	
	// 回复操作
	private void sendReplyOpinion() {

		if (prepareParameter()) {

			Object[] commentParams = new Object[] { commentParameter,baseActivity };
			MethodInvokeInfo mInvokeInfo = MultiVersionController.getMethodInvokeInfo(OpinionBiz.class, "addComment", null);

			baseActivity.execute_asy(mInvokeInfo, commentParams, new BizExecuteListener<MBoolean>(baseActivity) {
				@Override
				public void sucess(MBoolean result) {
					methodResult = result;
				}

				@Override
				public void onPostExecute() {
					super.onPostExecute();

					String msg;
					if (methodResult != null) {
						if (methodResult.isValue()) {
							msg = getString(R.string.common_send_success);
							// Only a sent reply refreshes the previous page and closes this one. A
							// failed or errored send keeps the page, so the reply can be sent again.
							baseActivity.refreshPrePage(true);
							baseActivity.finish();
						} else {
							msg = getString(R.string.common_send_fail);
						}

					} else {
						msg = getString(R.string.common_sending_happendWrong);
					}
					sendNotifacationBroad(msg);
				}
			});
		}

	}

	// 生成parameter
	private boolean prepareParameter() {
		boolean bRtn = true;
		commentParameter = new MCommentParameter();
		List<MAssociateDocumentParameter> assoList = attView.getAssociateDocumentList();
		List<MAttachmentParameter> attList = attView.getAttachmentList();

		// 判断内容、附件、关联文档是否为空
		if (m1Content.getEtText().equals("")
				&& (attList == null || attList.isEmpty())
				&& (assoList == null || assoList.isEmpty())) {
			sendNotifacationBroad(getString(R.string.common_input_replyOpinion));
			bRtn = false;
		} else {
			commentParameter.setAssociateList(assoList);
			commentParameter.setAttachmentList(attList);
			commentParameter.setContent(m1Content.getEtText());
			// No opinion ID is set here; the comment is linked only by taskId and module type 30.
			commentParameter.setPush(true);
			commentParameter.setModuleID(taskId);
			commentParameter.setModuleType(30);
			commentParameter.setShowToIDList(null);
		}
		return bRtn;
	}

	/** 底部拓展栏显示或不显示 */
	private void setBottomVisible(boolean isShow) {
		if (isShow) {
			// With isShow true this toggles: GONE becomes VISIBLE, and any other state becomes
			// GONE. With false the panel is always hidden.
			if (bottomLayout.getVisibility() == View.GONE)
				bottomLayout.setVisibility(View.VISIBLE);
			else
				bottomLayout.setVisibility(View.GONE);
		} else
			bottomLayout.setVisibility(View.GONE);
	}

	/** 输入键盘控制 */
	private void inputControl() {
		// When the input method is active, the keyboard is hidden using the focused view's window
		// token; otherwise it is shown for the reply field, so each attachment click flips it.
		if (inputMethod.isActive()) {
			inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethod.showSoftInput(m1Content, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarding lets the upload view handle results of activities it started. attView must
		// already exist, so this relies on onCreateView having run.
		attView.getOnViewResultListener().OnViewResult(requestCode,resultCode, data);
	}
	
}
