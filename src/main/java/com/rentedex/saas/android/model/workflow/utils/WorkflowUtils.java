/*
 * Static helpers that lock or unlock a workflow affair, form record or document by running the
 * matching LockBiz method asynchronously through the activity. Each helper packs its arguments,
 * with the activity last, into an Object array and looks up the LockBiz method by name through
 * MultiVersionController. It then runs that method with execute_asy. The outcome goes to the
 * caller's IWorkflowLock: lockResult on a non-null result, and lockError after the base listener's
 * own error handling. A null result reaches neither callback.
 */
package com.rentedex.saas.android.model.workflow.utils;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.biz.common.lock.LockBiz;
import com.rentedex.saas.android.model.base.BaseActivity;

import java.util.List;

/**
 * 流程、表单、公文加锁与解锁的工具方法
 */
public class WorkflowUtils {

    /**
     * handleType is translated by getAction before it is sent, so an unmapped type goes out as -1.
     */
    public static void lockWorkflowProcess(long moduleId, long affairId, int handleType, BaseActivity baseActivity, final IWorkflowLock lock) {
        // This array travels with the method info to execute_asy, so keep its order in step with
        // the LockBiz method of the same name.
        final Object[] paramObj = {moduleId, affairId, getAction(handleType), baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "lockWorkflowProcess", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                // A null result is dropped silently, and the caller then gets no callback at all.
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                // The base listener's handling runs first, and only then is the caller told the
                // call failed.
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * Same flow as lockWorkflowProcess, keyed only by the form's master data id.
     */
    public static void lockFormData(long masterDataId, BaseActivity baseActivity, final IWorkflowLock lock) {
        Object[] paramObj = {masterDataId, baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "lockFormData", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * bindOpinionCtr is passed through unchanged alongside the document id.
     */
    public static void lockEdocIssuing(long edocId, String bindOpinionCtr, BaseActivity baseActivity, final IWorkflowLock lock) {
        Object[] paramObj = {edocId, bindOpinionCtr, baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "lockEdocIssuing", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * Unlike the lock, this takes a list of action strings as given, with no getAction mapping.
     */
    public static void unlockWorkFlowProcess(long moduleId, long affairId, List<String> action, BaseActivity baseActivity, final IWorkflowLock lock) {
        Object[] paramObj = {moduleId, affairId, action, baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "unlockWorkFlowProcess", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * Needs only the affair id; the result arrives through the same lockResult callback used for
     * locking.
     */
    public static void unlockCollaboration(long affairId, BaseActivity baseActivity, final IWorkflowLock lock) {
        Object[] paramObj = {affairId, baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "unlockCollaboration", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * Takes the same arguments as lockEdocIssuing and reports through the same callbacks.
     */
    public static void unLockEdoc(long edocId, String bindOpinionCtr, BaseActivity baseActivity, final IWorkflowLock lock) {
        Object[] paramObj = {edocId, bindOpinionCtr, baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "unLockEdoc", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * The counterpart of lockFormData; unlock outcomes also arrive through lockResult and
     * lockError.
     */
    public static void unlockFormData(long masterDataId, BaseActivity baseActivity, final IWorkflowLock lock) {
        Object[] paramObj = {masterDataId, baseActivity};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LockBiz.class, "unlockFormData", null);
        baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MResultMessage>(baseActivity) {
            @Override
            public void sucess(MResultMessage result) {
                if (null != result) {
                    lock.lockResult(result);
                }
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                lock.lockError();
            }

        });
    }

    /**
     * Maps a handle type to the action code sent with lockWorkflowProcess. Several types share a
     * code, for example 2, 7 and 11 all give 9, and any other type, including 0, gives -1.
     */
    private static int getAction(int type) {
        int action = -1;
        switch (type) {
            case 2:
                action = 9;
                break;
            case 3:
                action = 11;
                break;
            case 4:
                action = 13;
                break;
            case 9:
                action = 12;
                break;
            case 7:
                action = 9;
                break;
            case 11:
                action = 9;
                break;
            case 15:
                action = 15;
                break;
            case 10001:
                action = 5;
                break;
            case 10002:
                action = 6;
                break;
            case 10003:
                action = 3;
                break;
            case 10004:
                action = 7;
                break;
            case 10005:
                action = 8;
                break;
            default:
                break;
        }

        return action;
    }

    /**
     * Serves both lock and unlock calls: lockResult receives the returned message, and lockError
     * follows an error reported to the listener.
     */
    public interface IWorkflowLock {
        void lockResult(MResultMessage result);

        void lockError();
    }
}
