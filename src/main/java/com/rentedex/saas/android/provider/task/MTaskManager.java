/*
 * Declares the task calls a client can make: listing tasks with counts, loading more tasks,
 * fetching details, opinions and feedback lists, saving feedback, and creating or modifying a
 * task.
 */
package com.rentedex.saas.android.provider.task;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

/**
 * Every method except createOrModifyMTask takes its inputs as a string-to-string map instead of
 * typed parameters, so the caller chooses the keys and values.
 */
public interface MTaskManager {

	/**
	 * 获取任务列表及个数
	 */
	public MTaskListAndCount getMTaskListAndConut(Map<String, String> conditionMap)
			throws M1Exception;

	/**
	 * 获取更多任务列表
	 * 
	 * @throws M1Exception
	 */
	public MList<MTasksListBO> getMMoreTasksList(Map<String, String> conditionMap) throws M1Exception;

	/**
	 * 任务详情
	 * 
	 * @throws M1Exception
	 */
	public MTaskDetail getMTaskDetailById(Map<String, String> conditionMap) throws M1Exception;

	/**
	 * 意见 
	 * 
	 * @throws M1Exception
	 */
	public MPageData<MTaskComment> getMTaskOpinions(Map<String, String> conditionMap) throws M1Exception;

	/**
	 * 反馈单据列表
	 * 
	 * @throws M1Exception
	 */
	public MPageData<MTaskFeedback> getMFeedbackList(Map<String, String> conditionMap) throws M1Exception;

	/**
	 * 保存反馈
	 * @throws M1Exception
	 */
	public MFeedbackTaskResult saveMTaskFeedback(Map<String, String> conditionMap) throws M1Exception;
	
	/**
	 * Takes a whole MTask instead of a condition map and answers with an MBoolean.
	 */
	public MBoolean createOrModifyMTask(MTask task) throws M1Exception;
}
