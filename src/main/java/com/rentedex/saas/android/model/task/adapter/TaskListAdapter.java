/*
 * Renders a mixed list of section-title rows and task rows, each with a panel of two action
 * buttons that is shown behind the row. getView decides the row kind from classType and then sets
 * the visibility of every part on each bind, because a reused view may last have shown the other
 * kind. The progress button opens a dialog that checks the entered rate, and the done button sends
 * a rate of 100. Both paths go through updateTaskState, which turns the current status and rate
 * into a parameter map and runs TaskBiz.saveMTaskFeedback asynchronously on the host activity. On
 * success it asks the owning fragment to refresh.
 */
package com.rentedex.saas.android.model.task.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTasksListItem;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.task.TaskBiz;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.remotImage.widget.OffAsyncImageView;
import com.rentedex.saas.android.model.task.fragment.TaskCategoryFragment;
import com.rentedex.saas.android.model.task.fragment.TaskListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表Adapter适配器
 */
public class TaskListAdapter extends ArrayListAdapter<MTasksListItem> {
	
	/**
	 * Host activity, read from the fragment at construction and used for resources, dialogs,
	 * notifications and the async call.
	 */
	private BaseActivity baseActivity;
	/**
	 * Kept so that a successful update can ask the owning list fragment or category fragment to
	 * refresh.
	 */
	private BaseFragment fragment;
	
	/**
	 * The fragment must already be attached to an activity, because its activity is read and cast
	 * here.
	 */
	public TaskListAdapter(BaseFragment fragment) {
		super((BaseActivity)fragment.getActivity());
		baseActivity = (BaseActivity)fragment.getActivity();
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View row = convertView;
		ViewNameHolder holder;
		if (row == null) {
			row = mInflater.inflate(R.layout.view_tasklist_item, parent, false);
			holder = new ViewNameHolder();
			
			holder.statusView = row.findViewById(R.id.view_status_color);
			holder.title = (TextView) row.findViewById(R.id.tv_task_title);
			holder.titleMore = (ImageView) row.findViewById(R.id.iv_task_more); // 当<title类型>引用文档超过五条时出现
			holder.status = (TextView) row.findViewById(R.id.tv_status_card);
			holder.percent = (TextView) row.findViewById(R.id.tv_task_percentage);
			holder.replyCount = (TextView) row.findViewById(R.id.tv_task_reply_count);
			holder.attCount = (TextView) row.findViewById(R.id.iv_task_att_count);
			holder.assoCount = (TextView) row.findViewById(R.id.iv_task_archive_count);
			holder.createDate = (TextView) row.findViewById(R.id.tv_task_create_time);
			
			holder.headerArea = (LinearLayout) row.findViewById(R.id.ll_task_header);
			holder.headerView1 = (OffAsyncImageView) row.findViewById(R.id.iv_task_header_1);
			holder.headerView2 = (OffAsyncImageView) row.findViewById(R.id.iv_task_header_2);
			holder.headerView3 = (OffAsyncImageView) row.findViewById(R.id.iv_task_header_3);
			holder.headerMore = (ImageView) row.findViewById(R.id.iv_header_more);
			
			holder.line2 = (LinearLayout) row.findViewById(R.id.ll_task_line2);
			holder.line3 = (RelativeLayout) row.findViewById(R.id.ll_task_line3);
			holder.ivLevle = (ImageView) row.findViewById(R.id.iv_task_lev);
			
			holder.llProgress = (LinearLayout) row.findViewById(R.id.ll_task_back_progress); // "修改进度"按钮
			holder.llState = (LinearLayout) row.findViewById(R.id.ll_task_back_state);// "完成"按钮
			holder.progressImg = (ImageView) row.findViewById(R.id.iv_task_back_1); //"修改进度"按钮设置图片
			holder.progressText = (TextView) row.findViewById(R.id.tv_task_back_1);// "修改进度"按钮设置文字
			holder.stateText = (TextView) row.findViewById(R.id.tv_task_back_2); // "完成"按钮设置文字
			
			row.setTag(holder);
		} else {

			holder = (ViewNameHolder) row.getTag();
			// A reused row with no holder in its tag is returned without binding.
			if(holder == null){
				return row;
			}
		}
		
		((ArchiveListView)parent).recycle(row, position);
		
		// Final copies let the click listeners below reach this row's holder and item.
		final ViewNameHolder viewHolder = holder;
		final MTasksListItem listItem = getItem(position);
		// Rows whose classType is "title" are section headers that show only the title and an
		// overflow marker. Every other part, including the panel that holds the two buttons, is
		// hidden. equals is called on classType, so it must not be null.
		if(listItem.getClassType().equals("title")){//"classType":"title"当标题专用的,没内容
			holder.title.setText(listItem.getTitle());
			// The overflow marker shows when there are more than five associated documents: a
			// count of 6 shows it and a count of 5 hides it.
			if(listItem.getAssociateDocumentsCount() <= 5){
				holder.titleMore.setVisibility(View.GONE);
			} else {
				holder.titleMore.setVisibility(View.VISIBLE);
			}
			
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			holder.ivLevle.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);
			holder.percent.setVisibility(View.GONE);
			holder.createDate.setVisibility(View.GONE);
			holder.headerArea.setVisibility(View.GONE);
			holder.llProgress.setVisibility(View.GONE);
			holder.llState.setVisibility(View.GONE);
			// a title row has nothing behind it to swipe to
			((View) holder.llProgress.getParent()).setVisibility(View.GONE);
			
			//设置item布局参数
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Title rows wrap their content height and task rows use MATCH_PARENT, so each bind
			// resets the params for whichever kind the reused view showed before.
			row.invalidate();
		} else {
			/**重要程度。1一般、2重要、3非常重要。******start*******/
			switch (listItem.getImportantLevel()) {
			// A level other than 1, 2 or 3 leaves the icon as the reused row last had it.
			case 1:
				holder.ivLevle.setVisibility(View.GONE);
				break;
			case 2:
				holder.ivLevle.setVisibility(View.VISIBLE);
				holder.ivLevle.setImageResource(R.drawable.list_imp);
				break;
			case 3:
				holder.ivLevle.setVisibility(View.VISIBLE);
				holder.ivLevle.setImageResource(R.drawable.list_veryimp);
				break;
			}
			/**重要程度。1一般、2重要、3非常重要。******end*******/
			
			//设置item布局参数
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			// Everything that was hidden for a title row is made visible again, because a task row
			// may reuse a view last bound as a title.
			holder.line2.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.VISIBLE);
			holder.titleMore.setVisibility(View.GONE);
			
			holder.status.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.percent.setVisibility(View.VISIBLE);
			holder.createDate.setVisibility(View.VISIBLE);
			holder.headerArea.setVisibility(View.VISIBLE);
			
			holder.llProgress.setVisibility(View.VISIBLE);
			holder.llState.setVisibility(View.VISIBLE);
			((View) holder.llProgress.getParent()).setVisibility(View.VISIBLE);
			
			holder.title.setText(listItem.getTitle());

			/**任务状态：1[未开始]、2[进行中]、4[已完成]、5[已取消]、6[提醒超期]、-2[未完成]******start*******/
			holder.percent.setText(listItem.getFinishRate()+"%");
			// Each status sets the label, the colour of the percent text and the colour of the
			// side bar. Only statuses 1 and 2 also set the progress button's image and text, to
			// start the task or to change its progress.
			switch (listItem.getStatus()) {
			case -2:
				holder.status.setText(getString(R.string.task_unfinish));
				holder.percent.setTextColor(getColor(R.color.black));
				holder.statusView.setBackgroundResource(R.color.black);
				break;
			case 1:
				holder.status.setText(getString(R.string.task_unstart));
				holder.percent.setTextColor(getColor(R.color.menu_bar));
				holder.statusView.setBackgroundResource(R.color.menu_bar);
				holder.progressImg.setBackgroundResource(R.drawable.task_doing_back_view);
				holder.progressText.setText("进行中");
				break;
			case 2:
				holder.status.setText(getString(R.string.task_progress));
				holder.percent.setTextColor(getColor(R.color.task_list_progress));
				holder.statusView.setBackgroundResource(R.color.task_list_progress);
				holder.progressImg.setBackgroundResource(R.drawable.task_modify_back_view);
				holder.progressText.setText("修改进度");
				break;
			case 4:
				holder.status.setText(getString(R.string.task_finished));
				holder.percent.setTextColor(getColor(R.color.task_list_finished));
				holder.statusView.setBackgroundResource(R.color.task_list_finished);
				break;
			case 5:
				holder.status.setText(getString(R.string.task_canceled));
				holder.percent.setTextColor(getColor(R.color.task_list_canceled));
				holder.statusView.setBackgroundResource(R.color.task_list_canceled);
				break;
			case 6:
				holder.status.setText(getString(R.string.task_overdue));
				holder.percent.setTextColor(getColor(R.color.task_list_overdue));
				holder.statusView.setBackgroundResource(R.color.task_list_overdue);
				break;
			}
			/**任务状态：1[未开始]、2[进行中]、4[已完成]、5[已取消]、6[提醒超期]、-2[未完成]******end*******/
			
			/**回复、附件、关联文档个数******start*******/
			int replyCount = listItem.getReplyCount(); 
			int attCount = listItem.getAttachmentsCount();
			int assoCount = listItem.getAssociateDocumentsCount();
			
			// Each counter is hidden when its value is zero or negative and otherwise shows the
			// number, for example 3 replies shows "3".
			if(replyCount <= 0 ){
				holder.replyCount.setVisibility(View.GONE);
			} else {
				holder.replyCount.setVisibility(View.VISIBLE);
				holder.replyCount.setText(replyCount+"");
			}
			if(attCount <= 0){
				holder.attCount.setVisibility(View.GONE);
			} else {
				holder.attCount.setVisibility(View.VISIBLE);
				holder.attCount.setText(attCount+"");
			}
			if(assoCount <= 0){
				holder.assoCount.setVisibility(View.GONE);
			} else {
				holder.assoCount.setVisibility(View.VISIBLE);
				holder.assoCount.setText(assoCount+"");
			}
			/**回复、附件、关联文档个数******end*******/
			
			holder.createDate.setText(listItem.getPlannedEndTime());
			
			// This runs after the status switch, so an overdue task's percent text and colour bar
			// take the overdue colour whatever its status. The date gets a coloured background
			// here, and passing 0 clears it otherwise.
			if(listItem.isOverdueFlag()){
				holder.createDate.setBackgroundResource(R.color.task_list_overdue);
				holder.createDate.setTextColor(getColor(R.color.white));
				holder.percent.setTextColor(getColor(R.color.task_list_overdue));
				holder.statusView.setBackgroundResource(R.color.task_list_overdue);
			} else {
				holder.createDate.setBackgroundResource(0);
				holder.createDate.setTextColor(getColor(R.color.task_list_canceled));
			}
			
			//多于三个显示三个头像
			List<MMemberIcon> memberList = listItem.getMembers();
			// getMembers must return a list. At most three avatars are filled from the start of
			// the list, and a fourth or later member only turns on the "more" marker: 5 members
			// show members 0 to 2 plus the marker.
			int memberCount = memberList.size();
			if(memberCount <= 0){
				holder.headerArea.setVisibility(View.GONE);
			} else {
				holder.headerArea.setVisibility(View.VISIBLE);
				if(memberCount <= 3){
					if(memberCount == 1){
						holder.headerView1.setHandlerInfo(null, memberList.get(0));
						holder.headerView1.setVisibility(View.VISIBLE);
						holder.headerView2.setVisibility(View.GONE);
						holder.headerView3.setVisibility(View.GONE);
					} else if(memberCount == 2){
						holder.headerView1.setHandlerInfo(null, memberList.get(0));
						holder.headerView1.setVisibility(View.VISIBLE);
						holder.headerView2.setHandlerInfo(null, memberList.get(1));
						holder.headerView2.setVisibility(View.VISIBLE);
						holder.headerView3.setVisibility(View.GONE);
					} else if(memberCount == 3){
						holder.headerView1.setHandlerInfo(null, memberList.get(0));
						holder.headerView1.setVisibility(View.VISIBLE);
						holder.headerView2.setHandlerInfo(null, memberList.get(1));
						holder.headerView2.setVisibility(View.VISIBLE);
						holder.headerView3.setHandlerInfo(null, memberList.get(2));
						holder.headerView3.setVisibility(View.VISIBLE);
					}
					holder.headerMore.setVisibility(View.GONE);
				} else {
					holder.headerView1.setHandlerInfo(null, memberList.get(0));
					holder.headerView1.setVisibility(View.VISIBLE);
					holder.headerView2.setHandlerInfo(null, memberList.get(1));
					holder.headerView2.setVisibility(View.VISIBLE);
					holder.headerView3.setHandlerInfo(null, memberList.get(2));
					holder.headerView3.setVisibility(View.VISIBLE);
					holder.headerMore.setVisibility(View.VISIBLE);
				}
			}
			
			// 权限5允许修改进度，且仅在该项展开时响应
			holder.llProgress.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listItem.getRight().contains(5) && ((ArchiveListView)parent).isOpened(position + 1)) {
						// The holder's stateText is passed in so the dialog can relabel this row's
						// button.
						showModifyDialog(listItem.getStatus(), viewHolder.stateText,listItem.getTaskId());
					}
				}
			});
			
			holder.llState.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listItem.getRight().contains(5) && ((ArchiveListView)parent).isOpened(position + 1)) {
						// The done button sends the rate "100", which updateTaskState turns into
						// status 4 for tasks in status 1 or 2.
						updateTaskState(listItem.getStatus(),listItem.getTaskId(),"100");
					}
				}
			});
			
		}

		return row;
	}
	
	
	
	/**
	 * 弹出修改完成率的对话框
	 * @param state 
	 * @param stateText 
	 * @param taskId 
	 */
	private void showModifyDialog(final int state, final TextView stateText, final long taskId) {
		// Builds a dialog around view_task_modify_progress, and the entered text is read only when
		// the positive button is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		final View view = mInflater.inflate(R.layout.view_task_modify_progress, null);
		final EditText perText = (EditText) view.findViewById(R.id.et_task_modify_text);
		builder.setView(view)
		.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
		.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For a task that has not started, the row's label switches to in-progress
						// as soon as OK is pressed, before the input is checked.
						dialog.cancel();
						if (state == 1) {//未开始的任务显示为进行中
							stateText.setText(getString(R.string.task_progress));
						}
						// Empty input sends nothing. Only an int from 0 to 100 inclusive is
						// sent; anything else shows a range message.
						final String rate = perText.getText().toString();
						if (rate != null && !(rate.equals(""))) {
							int rateValue;
							try {
								// Text that is not a number becomes -1 and falls into the range
								// message, as "120" does too, while "40" is sent.
								rateValue = Integer.parseInt(rate);
							} catch (NumberFormatException e) {
								rateValue = -1;
							}
							if ((rateValue >= 0) && (rateValue <= 100)) {
								// The original text is sent rather than rateValue, so
								// updateTaskState parses it again. A value such as "040" passes
								// the check and is sent exactly as typed.
								updateTaskState(state,taskId, rate);
							} else {
								// 提示完成度的范围
								baseActivity.sendNotifacationBroad("完成率不能大于100%或小于0%，请输入有效值");
							}
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Builds the parameters for saveMTaskFeedback. For status 1 or 2, a rate of 100 or more sets
	 * status "4" and caps the rate to "100", and a lower rate sets status "2". Any other status
	 * sends no status key, only finishrate and taskId. rate must parse as an int, or parseInt
	 * throws NumberFormatException. For example, status 1 with "40" sends status 2 and finishrate
	 * 40.
	 */
	private void updateTaskState(final int state,final long taskId, String rate) {
		int rateInteger = Integer.parseInt(rate);
		
		Map<String, String> paraMap = new HashMap<String, String>();
		if (state == 1) {//未开始
			if (rateInteger >= 100) {
				paraMap.put("status", "4");//完成
				rate = "100";
			} else {
				paraMap.put("status", "2");//进行中
			}
		} else if (state == 2) {//进行中
			if (rateInteger >= 100) {
				paraMap.put("status", "4");//完成
				rate = "100";
			} else {
				paraMap.put("status", "2");//进行中
			}
		}
		
		paraMap.put("finishrate", rate);
		paraMap.put("taskId", taskId+"");
		Object[] params = new Object[] { paraMap,baseActivity };
		// The business method is looked up by class and name, then the activity runs it
		// asynchronously with the parameter map and the activity as its two arguments.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TaskBiz.class,
				"saveMTaskFeedback",
				null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MFeedbackTaskResult>(baseActivity){

			@Override
			public void sucess(MFeedbackTaskResult result) {
				// A null result is ignored. Otherwise the server's message is shown, and only on
				// success is the owning fragment told to refresh, chosen by its concrete type.
				if(result!=null)
					{
						baseActivity.sendNotifacationBroad(result.getMessage());
						if(result.isSuccess()){
							if(fragment instanceof TaskListFragment){
								((TaskListFragment)fragment).need2Refresh();
							} else if(fragment instanceof TaskCategoryFragment){
								((TaskCategoryFragment)fragment).need2Refresh();
							}
						}
					}
				}
			}
		);
	}
	
	/**
	 * 获取color文件中的color值
	 * @param id
	 * @return
	 */
	private int getColor(int id) {
		// Uses the Resources.getColor(int) overload that takes no theme, and supplies every text
		// colour set in getView.
		return baseActivity.getResources().getColor(id);
	}
	
	/**获取string文件中的string值
	 * @param id
	 * @return
	 */
	private String getString(int id) {
		return baseActivity.getString(id);
	}
	
	/**
	 * Holds every child view that getView touches, looked up once when the row is inflated.
	 */
	private class ViewNameHolder {
		public View statusView;
		public TextView title;
		public ImageView titleMore;
		public TextView status;
		public TextView percent;
		public TextView attCount;
		public TextView assoCount;
		public TextView replyCount;
		public TextView createDate;
		
		public LinearLayout headerArea;
		public OffAsyncImageView headerView1;
		public OffAsyncImageView headerView2;
		public OffAsyncImageView headerView3;
		public ImageView headerMore;
		
		public ImageView ivLevle;
		public LinearLayout llProgress;
		public LinearLayout llState;
		public LinearLayout line2;
		public RelativeLayout line3;
		public ImageView progressImg;
		public TextView progressText;
		public TextView stateText;
	}
}
