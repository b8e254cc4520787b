/*
 * Shows the task category list fragment in the shared content frame and sets the action bar title
 * from the optional "status" extra. A return icon on the left of the bar finishes the activity.
 */
package com.rentedex.saas.android.model.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.task.fragment.TaskCategoryFragment;

/**
 * 任务总界面。
 */
public class TaskShowTotalActivity extends ActionBarBaseActivity {

	/**
	 * Read from getM1Bar after the fragment transaction is committed, and used for the title and
	 * the return icon.
	 */
	private M1ActionBar m1Bar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.getLayoutId("activity_common"));
		FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
		
		ViewInfo vi = MultiVersionController.getViewInfo(TaskCategoryFragment.class.getName(), null);
		TaskCategoryFragment ll = (TaskCategoryFragment)viewGenerator.getView(vi);
		ftransaction.replace(R.id.fl_activity_content, ll);
		
		ftransaction.commit();
		
		m1Bar = getM1Bar();
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.hasExtra("status")) {
				// Maps each status code to a title string. For example, status 2 shows
				// task_progress, and a code not listed, such as 3, shows task_total. Without a
				// status extra the title is left unchanged.
				switch (intent.getIntExtra("status", 0)) {
				case 1:
					m1Bar.setHeadTextViewContent(getString(R.string.task_unstart));
					break;
				case 2:
					m1Bar.setHeadTextViewContent(getString(R.string.task_progress));
					break;
				case -2:
					m1Bar.setHeadTextViewContent(getString(R.string.task_unfinish));
					break;
				case 4:
					m1Bar.setHeadTextViewContent(getString(R.string.task_finished));
					break;
				case 5:
					m1Bar.setHeadTextViewContent(getString(R.string.task_canceled));
					break;
				case 6:
					m1Bar.setHeadTextViewContent(getString(R.string.task_overdue));
					break;
				default:
					m1Bar.setHeadTextViewContent(getString(R.string.task_total));
					break;
				}
			}
		}
		// The left icon closes this screen and returns to the previous one.
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	

}
