/*
 * Shows a reply box for answering one existing opinion on a task and sends the reply as a comment.
 * onCreate reads the task and reply ids from the arguments. onCreateView rebuilds the activity's
 * action bar with a close button, then wires the 500-character input and the submit button. A
 * submit click runs prepareParameter, then hands the filled MCommentParameter to
 * OpinionBiz.addComment through baseActivity.execute_asy. The listener's sucess stores the result
 * in methodResult, and onPostExecute reads it to choose the message and, on success, to refresh
 * the previous page and close the activity.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 任务 回复
 */
public class TaskReopinionFragment extends BaseFragment implements
		View.OnClickListener {

	private View mainView;
	/** baseActivity */
	private ActionBarBaseActivity baseActivity;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	/** 取消 */
	private ImageView bannerClose;
	private TextView tvSubmit;
	private M1EditText m1Content;
	private MBoolean methodResult;
	private MCommentParameter commentParameter;
	private boolean isFromComment;
	/** 任务回复ID */
	private long replyId;
	/** 任务id */
	private long taskId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Both ids are read only when both keys are present; if either is missing, taskId and
			// replyId stay 0 and are still sent in the comment.
			if(bundle.containsKey("replyId") && bundle.containsKey("taskId")){
				taskId = bundle.getLong("taskId");
				replyId = bundle.getLong("replyId");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_task_reopinion, null);
		baseActivity = (ActionBarBaseActivity) getActivity();
		m1Bar = baseActivity.getM1Bar();
		// The bar belongs to the host activity, so it is cleared before this page adds its own
		// title and close button.
		m1Bar.cleanAllView();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getResources().getString(R.string.common_opinion_reply));
		bannerClose = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		bannerClose.setOnClickListener(this);

		initWidgets();
		return mainView;
	}

	/** 关闭页面 或 提交回复 */
	@Override
	public void onClick(View v) {
		if (v == bannerClose) {
			baseActivity.finish();
		}else if(v == tvSubmit){
			sendReplyOpinion();
		}
	}
	private void initWidgets(){
		m1Content = (M1EditText)mainView.findViewById(R.id.cet_task_reopinion_content);
		// The callback posts the over-limit message formatted with the same 500 that is passed as
		// the limit, so the two numbers must change together.
		m1Content.setContentNumber(getString(R.string.task_reply_input), 500,
				true, new M1EditText.InterfaceEt() {
					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getResources()
								.getString(R.string.common_title_input_more_than_xx_words, 500));
					}
				}, null);
		tvSubmit = (TextView)mainView.findViewById(R.id.tv_task_reopinion_submit);
		tvSubmit.setOnClickListener(this);
	}
	/**生成parameter 并发回复*/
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
					// A null methodResult is reported as a sending error, and a false value as a
					// send failure; only a true value closes the page.
					if (methodResult != null) {
						if (methodResult.isValue()) {
							msg = getString(R.string.common_send_success);
							baseActivity.refreshPrePage(true);
							baseActivity.finish();
						} else
							msg = getString(R.string.common_send_fail);
					} else {
						msg = getString(R.string.common_sending_happendWrong);
					}
					sendNotifacationBroad(msg);
				}
			});
		}

	}

	/** 生成 Parameter，内容为空时提示并返回 false */
	private boolean prepareParameter() {
		boolean bRtn = true;
		commentParameter = new MCommentParameter();
		// Only an exactly empty string is rejected. In that case the message is posted and false
		// is returned, and the fresh, empty commentParameter is never sent.
		if (m1Content.getEtText().equals("")) {
			sendNotifacationBroad(getString(R.string.coll_againReply_canNotEmpty));
			bRtn = false;
		} else {

			commentParameter.setContent(m1Content.getEtText());
			// The reply id, set as the opinion ID, ties this comment to the opinion being
			// answered, while taskId and module type 30 identify the task it belongs to.
			commentParameter.setOpinionID(replyId);
			commentParameter.setPush(true);
			commentParameter.setModuleID(taskId);
			commentParameter.setModuleType(30);
			commentParameter.setShowToIDList(null);
		}
		return bRtn;
	}

}
