/*
 * Forwards four form requests from an activity to MFormAjaxManagerImpl: pre-submit, calculate,
 * signature key lookup and signature list. Each method takes the activity's Application as an
 * M1ApplicationContext, gets a request executor for it from CreateRequestExecutorFactory, wraps
 * that executor in a new manager and returns the manager's MString unchanged. Nothing is kept
 * between calls, so the methods can run in any order, and any M1Exception from the manager reaches
 * the caller unchanged.
 */
package com.rentedex.saas.android.biz.form;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.form.MFormAjaxManager;
import com.rentedex.saas.android.provider.form.impl.MFormAjaxManagerImpl;

import java.util.Map;

public class FormAjaxBiz {

    /**
     * 调用preSubmitFormData接口
     */
    public MString preSubmitFormData(BaseActivity act, Map<String, Object> paramMap) throws M1Exception {
        // The cast assumes the app's Application subclass is M1ApplicationContext; otherwise it
        // throws ClassCastException. A null act throws NullPointerException before any executor is
        // built.
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MFormAjaxManager archiveManager = new MFormAjaxManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // paramMap is passed on as the same reference; no keys are checked or added here, so the
        // caller must fill in everything the request needs.
        MString result = archiveManager.preSubmitFormData(paramMap);
        return result;
    }

    /**
     * 调用calculate接口
     */
    public MString calculate(BaseActivity act, Map<String, Object> paramMap) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MFormAjaxManager archiveManager = new MFormAjaxManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MString result = archiveManager.calculate(paramMap);
        return result;
    }

    /**
     * 调用getMemberIsignaturKey接口
     */
    public MString getMemberIsignaturKey(BaseActivity act, Map<String, Object> paramMap) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        // A new executor and manager are built on every call rather than reused, as in every other
        // method of this class.
        MFormAjaxManager archiveManager = new MFormAjaxManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MString result = archiveManager.getMemberIsignaturKey(paramMap);
        return result;
    }

    /**
     * 调用getSignatureList接口
     */
    public MString getSignatureList(BaseActivity act, String str) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MFormAjaxManager archiveManager = new MFormAjaxManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // Unlike the other three methods, this one forwards a single String rather than a map.
        MString result = archiveManager.getSignatureList(str);
        return result;
    }
}
