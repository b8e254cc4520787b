/*
 * Thin task layer between screens and the task manager. Every method casts the given activity's
 * application to M1ApplicationContext, builds a new HTTP executor and task manager from it, and
 * forwards its argument unchanged. Nothing is cached or shared between calls, so each call is a
 * separate server request and callers may invoke the methods in any order. Each method declares
 * M1Exception and none catches it, so request failures reach the caller directly.
 */
package com.rentedex.saas.android.biz.task;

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
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.task.MTaskManager;
import com.rentedex.saas.android.provider.task.impl.MTaskManagerImpl;

import java.util.Map;

/**
 * 协同任务，业务处理类
 * 
 */
public class TaskBiz
{

    /**
     * 获取协同任务列表和待办数量，更多任务分页接口请使用：{@link #getMMoreTasksList(Map, BaseActivity)}
     * 
     * @param params
     *            请求参数
     * @param baseActivity
     * @return 任务列表和任务数量
     * @throws M1Exception
     */
    public MTaskListAndCount getMTaskListAndConut(Map<String, String> params, BaseActivity baseActivity) throws M1Exception
    {
        // The cast assumes the activity's application is an M1ApplicationContext, and any other
        // application class would fail here with ClassCastException.
        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // params is forwarded as is, and the keys it must carry are decided by the manager rather
        // than checked here.
        return taskManager.getMTaskListAndConut(params);
    }

    /**
     * 更多任务页面的分页接口
     * 
     * @param params
     *            请求参数
     * @param baseActivity
     * @return 列表
     * @throws M1Exception
     */
    public MList<MTasksListBO> getMMoreTasksList(Map<String, String> params, BaseActivity baseActivity) throws M1Exception
    {
        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Paging for the more-tasks screen is driven entirely by the entries in params, since this
        // method adds no start or count of its own.
        return taskManager.getMMoreTasksList(params);
    }

    /**
     * 获取任务详细信息
     * 
     * @param params
     *            请求参数
     * @param baseActivity
     * @return 任务详细信息
     * @throws M1Exception
     */
    public MTaskDetail getMTaskDetailById(Map<String, String> params, BaseActivity baseActivity) throws M1Exception
    {

        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The detail is held in a local only to be returned, with no further processing.
        MTaskDetail taskDetail = taskManager.getMTaskDetailById(params);
        return taskDetail;
    }

    /**
     * 获取任务的意见列表
     * 
     * @param params
     *            请求参数
     * @param baseActivity
     * @return 意见列表
     * @throws M1Exception
     */
    public MPageData<MTaskComment> getMTaskOpinions(Map<String, String> params, BaseActivity baseActivity) throws M1Exception
    {

        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The manager's page data is returned directly, and this layer neither merges nor sorts
        // pages.
        return taskManager.getMTaskOpinions(params);
    }

    /**
     * 更多反馈列表
     * 
     * @param paramsMap
     *            请求参数
     * @param baseActivity
     * @return FeedBack列表
     * @throws M1Exception
     */
    public MPageData<MTaskFeedback> getMFeedbackList(Map<String, String> paramsMap, BaseActivity baseActivity) throws M1Exception
    {

        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The feedback list is fetched fresh each time, so repeated calls with the same map issue
        // repeated requests.
        return taskManager.getMFeedbackList(paramsMap);
    }

    /**
     * 保存反馈
     * 
     * @param paramsMap
     *            请求参数
     * @param baseActivity
     * @return 保存反馈
     * @throws M1Exception
     */
    public MFeedbackTaskResult saveMTaskFeedback(Map<String, String> paramsMap, BaseActivity baseActivity) throws M1Exception
    {

        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Saving is not retried here, so a failed request leaves recovery to the caller.
        return taskManager.saveMTaskFeedback(paramsMap);
    }

    /**
     * 新建或修改任务
     * 
     * @param task
     * @param baseActivity
     * @throws M1Exception
     */
    public MBoolean createOrModifyMTask(MTask task, BaseActivity baseActivity) throws M1Exception
    {

        M1ApplicationContext app = (M1ApplicationContext) baseActivity.getApplication();
        MTaskManager taskManager = new MTaskManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The same call handles both create and modify, and which one happens depends on the
        // manager's handling of task. The MBoolean result is returned without being unwrapped.
        return taskManager.createOrModifyMTask(task);
    }

}
