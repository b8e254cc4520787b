/*
 * Opens either a reply form or a re-opinion form for a task, chosen by the "type" extra, and hands
 * the task and reply ids from the launching intent to that fragment as arguments. Activity results
 * go to the fragment that was created. A refresh request marks the previous page for refresh and
 * closes this screen.
 */
package com.rentedex.saas.android.model.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.task.fragment.TaskReopinionFragment;
import com.rentedex.saas.android.model.task.fragment.TaskReplyFragment;

public class TaskReplyActivity extends ActionBarBaseActivity{

	public final static int C_iTaskReplyActivity_Type_reply = 1;
	public final static int C_iTaskReplyActivity_Type_reopinion = 2;
	public final static String C_sTaskReplyActivity_ReplyId = "replyId";
	public final static String C_sTaskReplyActivity_TaskId = "taskId";
	public final static String C_sTaskReplyActivity_Type = "type";
	private TaskReplyFragment replyFragment;
	private TaskReopinionFragment reopinionFragment;
	/**
	 * Defaults to reply, which onActivityResult also relies on when no type extra is sent.
	 */
	private int type = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.getLayoutId("activity_common"));
	    FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
	    Intent intent = this.getIntent();
	    ViewInfo vi;
	    
	    // Without a type extra no fragment is added and no transaction is committed.
	    if (intent.hasExtra(C_sTaskReplyActivity_Type)) {
	    	type = intent.getIntExtra(C_sTaskReplyActivity_Type, type);
	    	if (type == C_iTaskReplyActivity_Type_reply) {
	    		vi = MultiVersionController.getViewInfo(TaskReplyFragment.class.getName(), null);
	    		replyFragment = (TaskReplyFragment)viewGenerator.getView(vi);
	    		if (intent.hasExtra(C_sTaskReplyActivity_TaskId)) {
					Bundle bundle = new Bundle();
					// The extra must be stored as a long; otherwise getLongExtra falls back to -1.
					bundle.putLong("taskId", intent.getLongExtra(C_sTaskReplyActivity_TaskId, -1));
					replyFragment.setArguments(bundle);
				}
	    		ftransaction.replace( R.id.fl_activity_content, replyFragment);
			}else if (type == C_iTaskReplyActivity_Type_reopinion) {
				vi = MultiVersionController.getViewInfo(TaskReopinionFragment.class.getName(), null);
				reopinionFragment = (TaskReopinionFragment)viewGenerator.getView(vi);
				// Arguments are set only when both ids are present; otherwise the fragment gets no
				// arguments at all.
				if( intent.hasExtra(C_sTaskReplyActivity_ReplyId) && intent.hasExtra(C_sTaskReplyActivity_TaskId))
				{
					Bundle bundle = new Bundle();
					bundle.putLong("replyId", intent.getLongExtra(C_sTaskReplyActivity_ReplyId, -1));
					bundle.putLong( "taskId",intent.getLongExtra(C_sTaskReplyActivity_TaskId, -1));
					// isComment is forwarded only when sent, so the fragment can tell an absent
					// flag from false.
					if (intent.hasExtra("isComment")) {
						bundle.putBoolean("isComment", intent.getBooleanExtra("isComment", false));
					}
					reopinionFragment.setArguments(bundle);
				}
				ftransaction.replace(R.id.fl_activity_content, reopinionFragment);
			}
	    	// An unknown type value still commits, with nothing added.
	    	ftransaction.commit();	
	    }
	    
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the fragment chosen by type.
		if (type == C_iTaskReplyActivity_Type_reply) {
			replyFragment.onActivityResult(requestCode, resultCode, data);
		}else if (type == C_iTaskReplyActivity_Type_reopinion) {
			reopinionFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		// Marks the previous page for refresh before this one closes.
		this.refreshPrePage(true);
		this.finish();
	}
	
}
