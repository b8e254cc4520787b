/*
 * Loads a task's detail in the background and opens TaskShowActivity in the mode the task's rights
 * allow. judgeTaskRight shows a wait dialog and runs TaskBiz.getMTaskDetailById through the
 * activity's async executor. On success it passes the detail as JSON, plus the task id, to the
 * task screen. The dialog is dismissed on both success and error.
 */
package com.rentedex.saas.android.model.task;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.biz.task.TaskBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskUtils
{
	/**
	 * activity must be a BaseActivity, since execute_asy is called on it; the cast fails
	 * otherwise.
	 */
	public static void judgeTaskRight(final long taskId, final Activity activity)
	{
		final WaitDialog dialog = new WaitDialog(activity);
		dialog.show();
		Map<String, String> paraMap = new HashMap<String, String>();
		// The id is sent as a string in the parameter map; params carry the map and the activity
		// as the business method's arguments.
		paraMap.put("taskId", taskId + "");
		Object[] params = { paraMap, activity };
		
		// Looks up the version-specific implementation of getMTaskDetailById.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				TaskBiz.class, "getMTaskDetailById", null);
		final BaseActivity baseActivity = (BaseActivity) activity;
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MTaskDetail>(activity.getApplicationContext()) {

			@Override
			public void sucess(MTaskDetail result)
			{
				// A null result opens nothing; only the dialog is closed.
				if (result != null)
				{
					List<Integer> rightList = result.getRight();
					Intent taslIntent = new Intent(activity, TaskShowActivity.class);
					
					try {		//传递任务详情给任务详情显示界面。
						String detailStr = JSONUtil.writeEntityToJSONString(result);
						taslIntent.putExtra(TaskShowActivity.C_sTaskShowActivity_DetailStr, detailStr);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
					
					// Rights containing 1 open edit only when the server version is above "5.6.0";
					// otherwise rights containing 6 open view. E.g. rights [1,6] on server "5.5.0"
					// open view, while rights [2] set no type extra at all. A null rights list
					// opens view.
					if (rightList != null)
					{
						// 进入编辑界面
						if (rightList.contains(1) && (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") > 0))
						{
							taslIntent.putExtra(TaskShowActivity.C_sTaskShowActivity_Type, TaskShowActivity.C_iTaskShowActivity_Type_Edit);
						} 
						// 进入查看界面
						else if (rightList.contains(6))
						{
							taslIntent.putExtra(TaskShowActivity.C_sTaskShowActivity_Type, TaskShowActivity.C_iTaskShowActivity_Type_Info);
						}
					} 
					else
					{
						taslIntent.putExtra(TaskShowActivity.C_sTaskShowActivity_Type, TaskShowActivity.C_iTaskShowActivity_Type_Info);
					}
					// The id is added whichever mode was chosen, even if JSON serialization failed
					// above.
					taslIntent.putExtra(TaskShowActivity.C_sTaskShowActivity_TaskId, taskId);
					activity.startActivity(taslIntent);
				}
				dialog.dismiss();
			}

			@Override
			public void error(M1Exception e)
			{
				// The base class handles the error itself; dismissing here keeps the wait dialog
				// from staying up.
				super.error(e);
				dialog.dismiss();
			}

		});

	}
}
