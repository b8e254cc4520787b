/*
 * Sends supplementary opinion info and opinion comments through an MOpinionManagerImpl. Both
 * methods cast the activity's Application to M1ApplicationContext and build a request executor
 * from it with CreateRequestExecutorFactory. Each wraps that executor in a new manager for that
 * single call and returns the manager's MBoolean as is, letting M1Exception propagate.
 */
package com.rentedex.saas.android.biz.common.opinion;

import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.common.opinion.MOpinionManager;
import com.rentedex.saas.android.provider.common.opinion.impl.MOpinionManagerImpl;

/**
 * 补充意见
 */
public class OpinionBiz {
    
    /**
     * 补充意见
     * @param parameter
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MBoolean addSupplementInfo(MSupplementInfoParameter parameter, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MOpinionManager opinionProvider = new MOpinionManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The parameter object is forwarded untouched; no validation of its contents is done here.
        MBoolean result = opinionProvider.addSupplementInfo(parameter);
        return result;
    }
    
    /**
     * 添加意见评论
     * @param parameter
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MBoolean addComment(MCommentParameter parameter, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MOpinionManager opinionProvider = new MOpinionManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // As in addSupplementInfo, a new executor and manager are built per call, so nothing is
        // reused between the two methods.
        MBoolean result = opinionProvider.addComment(parameter);
        return result;
    }
}
