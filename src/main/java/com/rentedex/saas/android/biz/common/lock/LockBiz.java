/*
 * Forwards each lock or unlock request from a screen to an MLockManagerImpl and hands back that
 * manager's MResultMessage unchanged. Every method takes the Application from the passed
 * BaseActivity and casts it to M1ApplicationContext. It then builds a request executor from it
 * through CreateRequestExecutorFactory, wraps that executor in a fresh manager, and calls the
 * matching manager method with the same arguments. The class has no fields, so nothing is shared
 * between calls and a new executor and manager are built for each call. An M1Exception from the
 * manager passes straight up to the caller.
 */
package com.rentedex.saas.android.biz.common.lock;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.common.lock.MLockManager;
import com.rentedex.saas.android.provider.common.lock.impl.MLockManagerImpl;

import java.util.List;

/**
 * 协同/流程信息锁定
 */
public class LockBiz {
    
    /**
     * 锁定表单流程
     * @param moduleId
     * @return
     * @throws M1Exception
     */
    public MResultMessage lockWorkflowProcess(Long moduleId, Long formRecordId, int lockflag, BaseActivity activity) throws M1Exception {
        // The cast throws ClassCastException if the activity's Application is not an
        // M1ApplicationContext; the same cast opens every method in this class.
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        // The executor is built from the application context for this one call and is not kept
        // after the method returns.
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // lockflag is passed through as given; no range is checked here, so its meaning is decided
        // by the manager.
        MResultMessage result = lockProvider.lockWorkflowProcess(moduleId, formRecordId, lockflag);
        return result;
    }
    
    /**
     * 表单流程解锁，资源解锁
     * @param moduleId
     * @param formRecordId
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MResultMessage unlockWorkFlowProcess(Long moduleId, Long formRecordId, List<String> lockIds, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // lockIds goes to the manager as received; a null or empty list is not checked or replaced
        // here.
        MResultMessage result = lockProvider.unlockWorkFlowProcess(moduleId, formRecordId, lockIds);
        return result;
    }
    
    /**
     * 解锁协同待办信息
     * @param affairId
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MResultMessage unlockCollaboration(Long affairId, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MResultMessage result = lockProvider.unlockCollaboration(affairId);
        return result;
    }
    
    /**
     * 解锁公文待办
     * @param summaryId
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MResultMessage unLockEdoc(Long summaryId, String userId, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // userId is a String while summaryId is a Long; both are forwarded without null checks.
        MResultMessage result = lockProvider.unLockEdoc(summaryId, userId);
        return result;
    }
    
    /**
     * 表单数据锁定
     * @param masterDataId
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MResultMessage lockFormData(Long masterDataId, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // A null masterDataId is not checked here; whatever it causes happens inside the manager
        // call.
        MResultMessage result = lockProvider.lockFormData(masterDataId);
        return result;
    }
    
    /**
     * 表单数据解锁
     * @param masterDataId
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MResultMessage unlockFormData(Long masterDataId, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MResultMessage result = lockProvider.unlockFormData(masterDataId);
        return result;
    }
    
    /**
     * 锁定公文发文
     * @param edocId
     * @param userId
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MResultMessage lockEdocIssuing(Long edocId, String userId, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MLockManager lockProvider = new MLockManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // As in unLockEdoc, the Long id and String userId are forwarded without checks.
        MResultMessage result = lockProvider.lockEdocIssuing(edocId, userId);
        return result;
    }
}
