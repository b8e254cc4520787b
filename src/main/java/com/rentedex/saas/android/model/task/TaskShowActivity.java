/*
 * Hosts one of three task screens (new, view or edit), picked by the "type" extra, in
 * ll_task_show, with a reply bar below. For view and edit it passes the task id and the task
 * detail JSON to the fragment and also parses that JSON into taskDetail. Fragments can later
 * replace taskDetail through notifaMainActivity. Tapping the reply bar opens TaskReplyActivity for
 * taskDetail's task id. Activity results and refresh requests go to the active fragment, and
 * result code 1001 also makes the previous page refresh and this screen finish.
 */
package com.rentedex.saas.android.model.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.task.fragment.TaskEditFragment;
import com.rentedex.saas.android.model.task.fragment.TaskNewFragment;
import com.rentedex.saas.android.model.task.fragment.TaskShowFragment;

/**
 * 任务新建、查看、编辑界面
 */
public class TaskShowActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface{
	
	public final static String C_sTaskShowActivity_TaskId = "id";
	public final static String C_sTaskShowActivity_Type = "type";
	/**
	 * Holds the task detail as a JSON string, as written by TaskUtils.judgeTaskRight.
	 */
	public final static String C_sTaskShowActivity_DetailStr = "detail";
	public final static String C_sTaskShowActivity_From = "from";
	
	private TaskNewFragment newFragment;
	private TaskShowFragment showFragment;
	private TaskEditFragment editFragment;
	private FragmentTransaction ftransaction;

	/**
	 * Stays 0 when no type extra is sent; 0 matches no mode, so no fragment is created.
	 */
	private int fragmentType;
	private LinearLayout llHander;
	public final static int C_iTaskShowActivity_Type_New = 1;
	public final static int C_iTaskShowActivity_Type_Info = 2;
	public final static int C_iTaskShowActivity_Type_Edit = 3;
	/**
	 * Source of the task id for the reply bar; null until parsed from the intent or delivered by a
	 * fragment, and while null a tap on the bar does nothing.
	 */
	private MTaskDetail taskDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_show);
		ftransaction = this.getSupportFragmentManager().beginTransaction();
		llHander = (LinearLayout) findViewById(R.id.ll_task_hander_bar);
		
		Intent intent = this.getIntent();
		// One bundle shared by whichever branch runs; it carries "type" plus optional "id" and
		// "detail".
		Bundle bundle = new Bundle();
		if (intent.hasExtra(C_sTaskShowActivity_Type)) {
			fragmentType = intent.getIntExtra(C_sTaskShowActivity_Type, C_iTaskShowActivity_Type_New);
			if (fragmentType == C_iTaskShowActivity_Type_New) {
				// Visibility set here for each mode is replaced by the version check after commit.
				llHander.setVisibility(View.GONE);
				ViewInfo vi = MultiVersionController.getViewInfo(TaskNewFragment.class.getName(), null);
				newFragment = (TaskNewFragment)viewGenerator.getView(vi);
				ftransaction.replace(R.id.ll_task_show, newFragment);
			}else if (fragmentType == C_iTaskShowActivity_Type_Info) {
				llHander.setVisibility(View.VISIBLE);
				ViewInfo vi = MultiVersionController.getViewInfo(TaskShowFragment.class.getName(), null);
				showFragment = (TaskShowFragment)viewGenerator.getView(vi);
				bundle.putInt("type", fragmentType);
				if (intent.hasExtra(C_sTaskShowActivity_TaskId)) {
					bundle.putLong("id", intent.getLongExtra(C_sTaskShowActivity_TaskId, -1));
				}
				if (intent.hasExtra(C_sTaskShowActivity_DetailStr)) {
					String detailStr = intent.getStringExtra(C_sTaskShowActivity_DetailStr);
					bundle.putString("detail", detailStr);
					try {
						// A parse failure is printed and leaves taskDetail null, so the reply bar
						// stays inactive until a fragment supplies the detail.
						taskDetail = JSONUtil.parseJSONString(detailStr, MTaskDetail.class);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
				showFragment.setArguments(bundle);
				// Lets the fragment push an updated MTaskDetail back through notifaMainActivity.
				showFragment.setNotifaInterfacer(this);
				ftransaction.replace(R.id.ll_task_show, showFragment);
			}else if (fragmentType == C_iTaskShowActivity_Type_Edit) {
				llHander.setVisibility(View.VISIBLE);
				ViewInfo vi = MultiVersionController.getViewInfo(TaskEditFragment.class.getName(), null);
				editFragment = (TaskEditFragment) viewGenerator.getView(vi);
				bundle.putInt("type", fragmentType);
				if (intent.hasExtra(C_sTaskShowActivity_TaskId)) {
					bundle.putLong("id", intent.getLongExtra(C_sTaskShowActivity_TaskId, -1));
				}
				
				if (intent.hasExtra(C_sTaskShowActivity_DetailStr)) {
					String detailStr = intent.getStringExtra(C_sTaskShowActivity_DetailStr);
					bundle.putString("detail", detailStr);
					try {
						taskDetail = JSONUtil.parseJSONString(detailStr, MTaskDetail.class);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
				editFragment.setArguments(bundle);
				editFragment.setNotifaInterfacer(this);
				ftransaction.replace(R.id.ll_task_show, editFragment);
			}
		}
		ftransaction.commit();
		
		// This overrides the per-mode visibility set above. The reply bar shows only when the
		// server version is above "5.6.2" (numeric version comparison) and the mode is not
		// New.
		if ((HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.2") > 0) && fragmentType != C_iTaskShowActivity_Type_New ) {
			llHander.setVisibility(View.VISIBLE);
		}else {
			llHander.setVisibility(View.GONE);
		}
		
		llHander.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, once the view screen has parsed the detail JSON, its getTaskId()
				// value is sent with the reply type.
				if (taskDetail != null) {
					Intent intent = new Intent(TaskShowActivity.this, TaskReplyActivity.class);
					intent.putExtra(TaskReplyActivity.C_sTaskReplyActivity_Type, TaskReplyActivity.C_iTaskReplyActivity_Type_reply);
					intent.putExtra(TaskReplyActivity.C_sTaskReplyActivity_TaskId, taskDetail.getTaskId());
					TaskShowActivity.this.startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1001 refreshes the previous page and finishes, yet the result is still
		// forwarded to the fragment below.
		if (resultCode == 1001) {
			this.refreshPrePage(true);
			this.finish();
		}
		// Only the fragment created for fragmentType receives the result.
		if (fragmentType == C_iTaskShowActivity_Type_New) {
			newFragment.onActivityResult(requestCode, resultCode, data);
		}else if (fragmentType == C_iTaskShowActivity_Type_Info) {
			showFragment.onActivityResult(requestCode, resultCode, data);
		}else if (fragmentType == C_iTaskShowActivity_Type_Edit) {
			editFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void notifaMainActivity(Object notifa) {
		// Notifications of any other type are ignored.
		if (notifa instanceof MTaskDetail) {
			taskDetail = (MTaskDetail)notifa;
		}
	}
	
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		// New mode has no refresh handling; only the view and edit fragments are refreshed.
		if (fragmentType == C_iTaskShowActivity_Type_Info) {
			showFragment.resultRefesh(requestCode);
		}else if (fragmentType == C_iTaskShowActivity_Type_Edit) {
			editFragment.resultRefesh(requestCode);
		}
	}
}
