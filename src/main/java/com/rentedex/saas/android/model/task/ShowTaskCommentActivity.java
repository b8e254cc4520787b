/*
 * Shows either a task's replies or its progress feedback in one paged list, chosen by an int extra
 * on the launching intent. onCreate reads the extras, builds the matching adapter and requests the
 * first page. onGetMore asks for the next page from the list's start index, and onRefresh(int)
 * reloads from index zero. Each request passes a map of string parameters to a business method
 * looked up by name through MultiVersionController and run asynchronously. Reply rows add
 * attachments, associated documents and earlier replies as inflated child views, and the praise
 * control updates its row in place once the server call succeeds.
 */
package com.rentedex.saas.android.model.task;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskCommentBase;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.task.TaskBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for list paging and for clicks on the back icon and the reply
 * bar, so onClick must tell those views apart.
 */
public class ShowTaskCommentActivity extends ActionBarBaseActivity implements RefreshListView.OnRefreshListener, View.OnClickListener{

	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ImageView bannerReturn;
	/**
	 * Intent extra key for the view type; the two constants after it are its values. onCreate
	 * tests only for the comment value, so any other number shows feedback.
	 */
	public static final String C_sShowTaskCommentActivity_Type = "type";
	public static final int C_iShowTaskCommentActivity_Type_Comment = 1;
	public static final int C_iShowTaskCommentActivity_Type_Feedback = 2;
	/**
	 * Kept when the intent lacks either the type or the "taskId" extra.
	 */
	private int type = C_iShowTaskCommentActivity_Type_Comment;
	/**
	 * Stays 0 unless the intent carries both extras.
	 */
	private long taskId;
	private RefreshListView listLayout;
	private TArrayListAdapter<MTaskComment> commentAdapter;
	private TArrayListAdapter<MTaskFeedback> feedbackAdapter;
	private boolean isBelow = false;
	/**
	 * Read from the current member's getOrgID and sent as praiseMemberId when a reply is praised.
	 */
	private long currentUserId;
	/**
	 * Set only by onRefresh(int); when true, both exit paths call refreshPrePage(true) before
	 * finishing.
	 */
	private boolean isNeedRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_task_comment_progress);
		
		//初始化bar布局
		actionBar = getM1Bar();
		// Clears the bar before the return icon is added, so the return icon is the only button on
		// it.
		actionBar.cleanAllView();
		
		bannerReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		// onClick matches this view by identity, not by id.
		bannerReturn.setOnClickListener(this);
		//处理任务服务版本
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3")>=0){
			// isBelow is true when the server version is below "5.6.3" under
			// compareVersion, which compares the parts as numbers; it hides the reply bar and
			// each reply's praise and reply controls.
			isBelow = false;
		}else{
			isBelow = true;
		}
		
		//获取传递的参数
		Intent intent = getIntent();
		// Both extras must be present; if either is missing, type and taskId keep their defaults.
		if(intent!=null && intent.hasExtra(C_sShowTaskCommentActivity_Type) && intent.hasExtra("taskId")){
			// Defaults to 1, the comment type, if the stored value is not an int.
			type = intent.getIntExtra(C_sShowTaskCommentActivity_Type, 1);
			taskId = intent.getLongExtra("taskId", -1);
		}
		
		listLayout = (RefreshListView) findViewById(R.id.refresh_task_comment_list);
		// Pull-to-refresh is off and loading more is on, so onGetMore is the only paging callback.
		// A full reload comes only through onRefresh(int).
		listLayout.setIsHasRefresh(false);
		listLayout.setIsHasGetMore(true);
		listLayout.setOnRefreshListener(this);
		listLayout.setDivider(null);
		
		// The adapter is built and attached before the first request, because the success callback
		// writes into that adapter.
		if(type == C_iShowTaskCommentActivity_Type_Comment){
			actionBar.setHeadTextViewContent(getString(R.string.task_info_reply));
			setCommentAdapter();
			listLayout.setAdapter(commentAdapter);
			getTaskCommentList(false);
		}else{
			actionBar.setHeadTextViewContent(getString(R.string.task_info_progress));
			setFeedbackAdapter();
			listLayout.setAdapter(feedbackAdapter);
			getTaskFeedbackList(false);
		}
		
		currentUserId = ((M1ApplicationContext)getApplicationContext()).getCurrMember().getOrgID();
		
		// The reply bar's clicks go to onClick, which opens a new reply for the whole task.
		LinearLayout llReply = (LinearLayout) findViewById(R.id.ll_task_comment_bar);
		llReply.setOnClickListener(this);
		// Uses the same version gate as the praise and reply controls on each row.
		if(isBelow){
			llReply.setVisibility(View.GONE);
		}else{
			llReply.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求任务回复列表
	 * @param isRefresh 是否刷新
	 */
	private void getTaskCommentList(final boolean isRefresh) {
		// Every parameter is a string; the page size is fixed at 20.
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("taskId",  taskId + "");
		if(isRefresh){
			// A refresh always asks from index 0. Paging asks from whatever start index the list
			// reports for the rows it already holds.
			paraMap.put("startIndex", 0 + "");
		}else{
			paraMap.put("startIndex", listLayout.getStartIndex() + "");
		}
		paraMap.put("size", "20");

		// The business method receives the parameter map first and this activity second.
		Object[] params={paraMap, this};
		// The method is found by its name string on TaskBiz, so that string must match the
		// business method exactly.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class, "getMTaskOpinions", null);
		execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MTaskComment>>(
				ShowTaskCommentActivity.this) {

			@Override
			public void sucess(MPageData<MTaskComment> result) {
				// isRefresh is captured when the request is made. It picks refreshListView for a
				// reload and getMoreListView for paging.
				if(isRefresh){
					RefreshListViewUtils.refreshListView(result, listLayout, commentAdapter);
				}else{
					RefreshListViewUtils.getMoreListView(result, listLayout, commentAdapter);
				}
			}
		});
	}

	/** 
	 * 请求任务反馈列表
	 * @param isRefresh
	 */
	private void getTaskFeedbackList(final boolean isRefresh) {
		// Builds the same parameters as the reply request: task id, start index and a page size of
		// 20.
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("taskId",  taskId + "");
		if(isRefresh){
			paraMap.put("startIndex", 0 + "");
		}else{
			paraMap.put("startIndex", listLayout.getStartIndex() + "");
		}
		paraMap.put("size", "20");
		
		Object[] params={paraMap, this};
		// Looked up by name on TaskBiz like the reply request, but it returns feedback pages.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class, "getMFeedbackList", null);
		execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MTaskFeedback>>(
				ShowTaskCommentActivity.this) {

			@Override
			public void sucess(MPageData<MTaskFeedback> result) {
				// A reload goes to refreshListView and a next page to getMoreListView, both on the
				// feedback adapter.
				if(isRefresh){
					RefreshListViewUtils.refreshListView(result, listLayout, feedbackAdapter);
				}else{
					
					RefreshListViewUtils.getMoreListView(result, listLayout, feedbackAdapter);
				}
			}
		});
	}

	/**
	 * 任务回复适配器
	 */
	private void setCommentAdapter(){
		// Each reply row uses view_taskinfo_reply. OnDrawViewEx is called with the item and its
		// row view map. Every branch below sets visibility both ways and empties child containers
		// first, so a row view drawn again for another item carries nothing over.
		commentAdapter = new TArrayListAdapter<MTaskComment>(this);
		commentAdapter.setLayout(R.layout.view_taskinfo_reply);
		commentAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MTaskComment>() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void OnDrawViewEx(Context aContext,
					final MTaskComment templateItem, ViewGropMap view, final int aIndex) {
				AsyncImageView imgHandler = (AsyncImageView) view.getView(R.id.iv_flowlist_hander);			
				imgHandler.setHandlerInfo("", templateItem.getIcon());
				ContactRequestToView.showContatCard(imgHandler, templateItem.getUserId());

				TextView userName = (TextView) view.getView(R.id.tv_taskinfo_reply_name);
				userName.setText(templateItem.getReplyName());
				
				TextView content = (TextView)view.getView(R.id.tv_taskinfo_reply_content);
				String contentStr = templateItem.getContent();
				// Null or empty content hides the text view instead of leaving a blank line.
				if(contentStr != null && !contentStr.equals("")){
					content.setVisibility(View.VISIBLE);
					content.setText(contentStr);
				}else{
					content.setVisibility(View.GONE);
				}
				
				TextView createTime = (TextView) view.getView(R.id.tv_taskinfo_reply_datetime);
				// The reply time must be non-null and match "yyyy-MM-dd HH:mm". On a
				// ParseException the stack trace is printed and the time view keeps its previous
				// text.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					createTime.setText(TransitionDate.getDaysBeforeNow(format.parse(templateItem.getReplyTime()),getApplicationContext()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				TextView tvFrom = (TextView) view.getView(R.id.tv_taskinfo_reply_fromclient);
				tvFrom.setText(templateItem.getFromInfo());
				
				// The icon shows the stored praise status; praiseClick changes it only after the
				// server accepts the toggle.
				boolean isPraise = templateItem.isPraiseStatus();
				final ImageView praise = (ImageView) view.getView(R.id.iv_taskinfo_reply_praise);
				if(isPraise){
					praise.setImageResource(R.drawable.ic_praise_yes);
				}else{
					praise.setImageResource(R.drawable.ic_praise_no);
				}
				
				final TextView tvPraiseNum = (TextView) view.getView(R.id.tv_taskinfo_reply_praisenum);
				int praiseNum = templateItem.getPraiseNumber();
				tvPraiseNum.setText(praiseNum+"");
				// The listener captures this row's item and both views, so praiseClick updates the
				// same row it was tapped on.
				praise.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						praiseClick(templateItem, praise, tvPraiseNum);
					}
				});
				
				Button reopinion = (Button) view.getView(R.id.btn_taskinfo_reply);
				reopinion.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ShowTaskCommentActivity.this, TaskReplyActivity.class);
						// Type 2 with a replyId and isComment opens TaskReplyActivity to answer
						// this reply. The bottom bar instead sends type 1 with only the task id.
						intent.putExtra("type", 2);	
						intent.putExtra("replyId", templateItem.getReplyId());	
						intent.putExtra("taskId", templateItem.getTaskId());	
						intent.putExtra("isComment", true);
						startActivity(intent);
					}
				});
				// On servers below the version threshold, praise and per-reply answering are
				// hidden together.
				if(isBelow){
					praise.setVisibility(View.GONE);
					tvPraiseNum.setVisibility(View.GONE);
					reopinion.setVisibility(View.GONE);
				}else{
					praise.setVisibility(View.VISIBLE);
					tvPraiseNum.setVisibility(View.VISIBLE);
					reopinion.setVisibility(View.VISIBLE);
				}
				//附件
				LinearLayout attView = (LinearLayout) view.getView(R.id.ll_taskinfo_reply_att);
				// Emptied before adding, so a redrawn row does not collect attachments from
				// earlier bindings.
				attView.removeAllViews();
				List<MAttachment> attList = templateItem.getAttachmentList();
				if(attList!=null && attList.size()>0){
					attView.setVisibility(View.VISIBLE);
					for (MAttachment attachment : attList) {
						attView.addView(setAttView(attachment));
					}
				}else{
					attView.setVisibility(View.GONE);
				}
				//关联文档
				LinearLayout assoView = (LinearLayout) view.getView(R.id.ll_taskinfo_reply_ass);
				assoView.removeAllViews();
				List<MAssociateDocument> assoList = templateItem.getAssociateDocumentList();
				if(assoList!=null && assoList.size()>0){
					assoView.setVisibility(View.VISIBLE);
					for (MAssociateDocument assDoc : assoList) {
						// Associated documents open with this activity's taskId as their base
						// object id, not the reply's own task id.
						assoView.addView(setAssoView(taskId+"", assDoc));
					}
				}else{
					assoView.setVisibility(View.GONE);
				}
				//之前的回复
				LinearLayout zdView = (LinearLayout) view.getView(R.id.ll_taskinfo_reply_zd);
				zdView.removeAllViews();
				List<MTaskCommentBase> commentBaseList = templateItem.getmTaskCommentBaseList();
				if(commentBaseList!=null && commentBaseList.size()>0){
					zdView.setVisibility(View.VISIBLE);
					int commentSize = commentBaseList.size();
					// Every earlier reply except the last gets a separator. For example, three
					// earlier replies give separators under the first two only.
					for (int i = 0; i < commentSize; i++) {
						MTaskCommentBase commentBase = commentBaseList.get(i);
						if(i==commentSize-1){
							zdView.addView(setTaskCommentView(commentBase, false));
						}else{
							zdView.addView(setTaskCommentView(commentBase, true));
						}
					}
				}else{
					zdView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 点赞
	 * @param templateItem
	 * @param praise
	 * @param tvPraiseNum
	 */
	private void praiseClick(final MTaskComment templateItem,final ImageView praise,final TextView tvPraiseNum) {
		// FlowBiz's "handlePraiseHandleByStatus" is looked up by name. Both moduleID and subject
		// carry the reply id.
		MethodInvokeInfo praiseMethodInfo = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "handlePraiseHandleByStatus",null);
		Object[] arguments=new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleID", templateItem.getReplyId());
		params.put("praiseMemberId", currentUserId);
		params.put("subject",templateItem.getReplyId());
		// praiseStatus sends the requested new state, the inverse of the current one.
		params.put("praiseStatus", !templateItem.isPraiseStatus());
		arguments[0]=params;
		arguments[1]=this;
		
		// Runs through the static ExecuteAsy helper rather than the activity's own execute_asy.
		// The row only changes in sucess.
		ExecuteAsy.execute_asy(praiseMethodInfo, arguments, new BizExecuteListener<MResultMessage>(this) {
			@Override
			public void sucess(MResultMessage result) {
				// The branch reads the old status. For example, status false with count 3 shows
				// the filled icon and 4; status true with count 3 shows the empty icon and 2.
				if(!templateItem.isPraiseStatus()){
					praise.setImageResource(R.drawable.ic_praise_yes);
					tvPraiseNum.setText((templateItem.getPraiseNumber()+1)+"");
					templateItem.setPraiseNumber(templateItem.getPraiseNumber()+1);
				}else{
					praise.setImageResource(R.drawable.ic_praise_no);
					tvPraiseNum.setText((templateItem.getPraiseNumber()-1)+"");
					templateItem.setPraiseNumber(templateItem.getPraiseNumber()-1);
				}
				// The flip must come after the count update, since the branch above depends on the
				// old status.
				templateItem.setPraiseStatus(!templateItem.isPraiseStatus());
			}
		
			@Override
			public void error(M1Exception e) {
				super.error(e);
			}
			
		});
	}
	
	/**
	 * 任务反馈适配器
	 */
	private void setFeedbackAdapter(){
		// Each feedback row uses view_task_report and is drawn as a timeline entry.
		feedbackAdapter = new TArrayListAdapter<MTaskFeedback>(this);
		feedbackAdapter.setLayout(R.layout.view_task_report);
		feedbackAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MTaskFeedback>() {
			
			@Override
			public void OnDrawViewEx(Context aContext, MTaskFeedback feedback, ViewGropMap view,
					int aIndex) {
				// createTime must be non-null and contain a space. The text before the first space
				// is the date and the rest is the clock time, as in the "yyyy-MM-dd HH:mm" pattern
				// used for the weekday.
				String createTime = feedback.getCreateTime();
				TextView date = (TextView) view.getView(R.id.tv_task_report_date);
				date.setText(TransitionDate.getStDate(createTime.substring(0, createTime.indexOf(" "))));
				TextView week = (TextView) view.getView(R.id.tv_task_report_week);
				week.setText(TransitionDate.getWeek(createTime, "yyyy-MM-dd HH:mm",getResources()));
				
				ImageView icon = (ImageView) view.getView(R.id.iv_task_report_icon);
				TextView firstLine = (TextView) view.getView(R.id.tv_task_report_line);
				// The connector line above the entry is hidden only for the first row, index 0.
				if(aIndex!=0){
					firstLine.setVisibility(View.VISIBLE);
				}else{
					firstLine.setVisibility(View.GONE);
				}
				
				TextView time = (TextView) view.getView(R.id.tv_task_report_time);
				time.setText(createTime.substring(createTime.indexOf(" ")+1, createTime.length()));
				
				TextView name = (TextView) view.getView(R.id.tv_task_report_name);
				name.setText(feedback.getCreateUser());
				
				TextView stateStr = (TextView) view.getView(R.id.tv_task_report_state);
				// Status 4 and 5 take the finished and canceled colours even when the overdue flag
				// is set. The overdue flag then wins over the other codes. An unlisted code keeps
				// the menu_bar colour and sets no icon background.
				int progressColor = R.color.menu_bar;
				int status = feedback.getTaskStatus();
				if(status == 4){
					icon.setBackgroundResource(R.drawable.ic_task_report_finish);
					progressColor = R.color.task_list_finished;
				}else if(status == 5){
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.task_list_canceled;
				}else if(feedback.isOverdueFlag()){
					icon.setBackgroundResource(R.drawable.ic_task_report_unfinish);
					progressColor = R.color.task_list_overdue;
				}else{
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
					default:
						break;
					}
				}
				icon.invalidate();
				// The label depends on the status code alone, not the overdue flag. An unlisted
				// code leaves the label text unchanged.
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
				default:
					break;
				}
				//完成进度
				TextView statePro1 = (TextView) view.getView(R.id.tv_task_report_stateicon1);
				TextView statePro2 = (TextView) view.getView(R.id.tv_task_report_stateicon2);
				//0%和100%特殊处理
				if(feedback.getFinishRate().equals("0")){
					statePro1.setVisibility(View.GONE);
					statePro2.setVisibility(View.VISIBLE);
					statePro2.setBackgroundColor(getResources().getColor(R.color.task_list_unfinish));
				}else if(feedback.getFinishRate().equals("100")){
					statePro1.setBackgroundColor(getResources().getColor(R.color.task_list_finished));
					statePro1.setVisibility(View.VISIBLE);
					statePro2.setVisibility(View.GONE);
				}else{
					String finishRate = feedback.getFinishRate();
					statePro1.setVisibility(View.VISIBLE);
					statePro2.setVisibility(View.VISIBLE);
					// The filled bar takes the colour chosen from the status above.
					statePro1.setBackgroundColor(getResources().getColor(progressColor));
					
					// The two bars share the row by weight. "37.5" gives weights 37.5 and 62.5,
					// and "40" gives 40 and 60. Text without a dot must be a whole number for
					// Integer.parseInt.
					if(finishRate.contains(".")){
						statePro1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Float.parseFloat(finishRate)));
						statePro2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100-Float.parseFloat(finishRate)));
					}else{
						statePro1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.parseInt(finishRate)));
						statePro2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100-Integer.parseInt(finishRate)));
					}
					statePro1.postInvalidate();
				}
				
				TextView statePer = (TextView) view.getView(R.id.tv_task_report_stateper);
				// The raw rate string is shown as-is with a percent sign, for example "37.5%".
				statePer.setText(feedback.getFinishRate()+"%");
				//任务耗时
				TextView occp = (TextView) view.getView(R.id.tv_task_report_occup);
				// The elapsed time is placed between the consume label and its unit string.
				occp.setText(getString(R.string.task_info_consume)+feedback.getElapsedTime()+getString(R.string.task_info_consume_unit));
				//任务风险
				TextView risk = (TextView) view.getView(R.id.tv_task_report_risk);
				String riskStr = getString(R.string.task_info_risk);
				// Risk levels 0 to 3 each have a label, with level 0 using
				// schedule_edit_no_attasso. Any other level leaves the previous text.
				switch (feedback.getTaskRiskLevel()) {
				case 0:
					risk.setText(riskStr+getString(R.string.schedule_edit_no_attasso));
					break;
				case 1:
					risk.setText(riskStr+getString(R.string.task_info_risk_low));
					break;
				case 2:
					risk.setText(riskStr+getString(R.string.task_info_risk_mid));
					break;
				case 3:
					risk.setText(riskStr+getString(R.string.task_info_risk_high));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 设置每一条回复的布局
	 * @param commentBase
	 * @param isShowSep
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private View setTaskCommentView(MTaskCommentBase commentBase,boolean isShowSep){
		// Inflated fresh for each earlier reply with no parent; the caller adds it to the row's
		// earlier-reply container.
		View commentView = LayoutInflater.from(ShowTaskCommentActivity.this).inflate(R.layout.view_flow_zdopinion, null);
		LinearLayout attView = (LinearLayout) commentView.findViewById(R.id.ll_flowzdopin_att);
		attView.removeAllViews();
		LinearLayout assView = (LinearLayout) commentView.findViewById(R.id.ll_flowzdopin_ass);
		assView.removeAllViews();
		
		TextView writer = (TextView) commentView.findViewById(R.id.tv_flowzdopin_name);
		writer.setText(commentBase.getReplyName());
		
		AsyncImageView imgHandler = (AsyncImageView) commentView.findViewById(R.id.iv_flowlist_hander);			
		imgHandler.setHandlerInfo("", commentBase.getIcon());
		ContactRequestToView.showContatCard(imgHandler, commentBase.getUserId());
		
		TextView datetime = (TextView) commentView.findViewById(R.id.tv_flowzdopin_datetime);
		// Same time format and parse handling as the main reply time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			datetime.setText(TransitionDate.getDaysBeforeNow(format.parse(commentBase.getReplyTime()),getApplicationContext()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		TextView content = (TextView) commentView.findViewById(R.id.tv_flowzdopin_content);
		content.setText(commentBase.getContent());
		
		TextView fromClient = (TextView) commentView.findViewById(R.id.tv_flowzdopin_fromclient);
		fromClient.setText(commentBase.getFromInfo());
		
		ImageView ivSep = (ImageView) commentView.findViewById(R.id.iv_flowzdopin_sep);
		// The caller passes false only for the last earlier reply.
		if(isShowSep){
			ivSep.setVisibility(View.VISIBLE);
		}else{
			ivSep.setVisibility(View.GONE);
		}
		return commentView;
	}
	/**
	 * 设置附件布局
	 * 
	 * @param attachment  附件
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private View setAttView(final MAttachment attachment){

		// Builds one attachment entry: icon, title and size, plus click and long-click actions.
		View commAttView = LayoutInflater.from(ShowTaskCommentActivity.this).inflate(R.layout.view_common_attre, null);
		String suffix = attachment.getSuffix();
		String name = attachment.getName();
		// Without a suffix, the text after the last dot of the name is used, so the name must then
		// be non-null. "report.PDF" becomes "pdf" after lowering. A name with no dot yields the
		// whole name.
		if(suffix==null){
			suffix = name.substring(name.lastIndexOf(".")+1);
		}
		suffix = suffix.toLowerCase();
		ImageView icon = (ImageView) commAttView.findViewById(R.id.iv_commonatt_icon);
		icon.setImageResource(ArchiveUtils.matchAttIcon(suffix));
		
		TextView title = (TextView) commAttView.findViewById(R.id.tv_commonatt_title);
		if(suffix==null){
			title.setText(name);
		}else{
			// The suffix is appended only when the name does not already contain it. For example,
			// name "notes" with suffix "txt" shows "notes.txt".
			if(name.contains(suffix)){
				title.setText(name);
			}else{
				title.setText(name+"."+suffix);
			}
		}
		
		TextView size = (TextView) commAttView.findViewById(R.id.tv_commonatt_size);
		size.setText(AssDocumentUtils.handleAttSize(attachment.getSize()));
		
		commAttView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AttDocInterface att = AttDocManager.getManager(attachment);
				// A tap opens the attachment through the manager for its type, with "-1" and 0 as
				// arguments.
				att.showContent(ShowTaskCommentActivity.this, -1+"", attachment, 0);
			}
		});
		
		commAttView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// A long press vibrates first and then asks whether to save the attachment.
				setVibrator();
				saveQuery(attachment);
				return true;
			}
		});
		
		return commAttView;
	}
	
	/**
	 * 设置关联文档布局
	 * 
	 * @param baseObjectID  文档来源ID
	 * @param assDoc  关联文档
	 * @return
	 */
	private View setAssoView(final String baseObjectID,final MAssociateDocument assDoc){
		// Builds one associated-document entry whose icon comes from matchAssoIcon.
		View commAssoView = LayoutInflater.from(ShowTaskCommentActivity.this).inflate(R.layout.view_common_assre, null);
		ImageView icon = (ImageView) commAssoView.findViewById(R.id.iv_commonassre_icon);
		MString mass = new MString();
		icon.setImageResource(AssDocumentUtils.matchAssoIcon(assDoc, this, mass));
		
		TextView title = (TextView) commAssoView.findViewById(R.id.tv_commonassre_title);
		title.setText(assDoc.getName());
		commAssoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AttDocInterface att = AttDocManager.getManager(assDoc);
				// Opens the document with the given base object id and 30 as arguments.
				att.showContent(ShowTaskCommentActivity.this, baseObjectID, assDoc, 30);
			}
		});
		return commAssoView;
	}
	/**
	 * 附件的缓存
	 * @param obj
	 */
	private void saveQuery(final Object obj) {
		
		// Creates a type-2 dialog with an empty title and the save question as message.
		ShowDifferentTypeDialog.createDialogByType(ShowTaskCommentActivity.this, 
				2, "", getString(R.string.offline_att_save_query),
				new ShowDifferentTypeDialog.DialogCallBack() {
			
			@Override
			public void dialogToDo(int whichButton) {
				// Only the positive button acts: it opens the object with "100" and 1. The neutral
				// and negative buttons just close.
				switch (whichButton) {
				case DialogInterface.BUTTON_NEUTRAL:
					break;
				case DialogInterface.BUTTON_POSITIVE:
					AttDocInterface att = AttDocManager.getManager(obj);
					att.showContent(ShowTaskCommentActivity.this, 100+"", obj, 1);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
				
			}
		});

	}
	/**
	 * 手机振动100毫秒
	 */
	private void setVibrator() {

		// The null check covers devices that return no vibrator service. vibrate needs the VIBRATE
		// permission.
		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
	}
	
	/**
	 * Left empty because pull-to-refresh is switched off in onCreate.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onGetMore() {
		// Asks for the next page of whichever list this screen shows.
		if(type == C_iShowTaskCommentActivity_Type_Comment){
			getTaskCommentList(false);
		}else{
		
			getTaskFeedbackList(false);
		}
	}

	@Override
	public void onClick(View view) {
		// The return icon finishes the screen, first asking the previous page to refresh if a
		// reload happened here.
		if(view == bannerReturn){
			if(isNeedRefresh){
				refreshPrePage(true);
			}
			finish();
		}
		// The reply bar opens TaskReplyActivity with type 1 to reply to the whole task.
		if(view.getId()==R.id.ll_task_comment_bar){
			Intent intent = new Intent(ShowTaskCommentActivity.this, TaskReplyActivity.class);
			intent.putExtra("type", 1);	
			intent.putExtra("taskId", taskId);	
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(int requestCode) {
		// The base handling runs first. Then the flag is set, so leaving the screen refreshes the
		// previous page, and the current list reloads from index 0.
		super.onRefresh(requestCode);
		isNeedRefresh = true;
		if(type == C_iShowTaskCommentActivity_Type_Comment){
			getTaskCommentList(true);
		}else{
			getTaskFeedbackList(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same exit path as the return icon, and the event is still
		// passed on to super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isNeedRefresh){
				refreshPrePage(true);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
