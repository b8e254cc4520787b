/*
 * Forwards each lock and unlock request to a remote manager over HTTP, through the executor that
 * is handed to BaseProviderHttpImpl. Every method takes the same path. It builds form fields that
 * name the remote manager and method, packs its own arguments into an Object array written as one
 * JSON string, passes the fields to the executor with a StringHttpResponseHandler, and parses the
 * returned text into an MResultMessage. Calls share no state beyond the executor, because each
 * call builds its own field list.
 */
package com.rentedex.saas.android.provider.common.lock.impl;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.lock.MLockManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The class adds no fields of its own; its only collaborator is the executor passed to the
 * constructor.
 */
public class MLockManagerImpl extends BaseProviderHttpImpl implements MLockManager {

    public MLockManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    @Override
    public MResultMessage lockWorkflowProcess(Long module, Long summaryId, int fromType) throws M1Exception {
        // The list is local to the call, so fields from one request never carry into another.
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        // managerName picks the remote manager; all seven methods here send the same value, and
        // only managerMethod and the arguments differ.
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        // The managerMethod value is sent exactly as written, so its spelling and letter case must
        // match the remote name.
        formParamList.add(new BasicNameValuePair("managerMethod", "lockWorkflowProcess"));
        // Arguments are positional, and the array order is the only thing that ties each value to
        // its parameter. For example, module 1, summaryId 42 and fromType 0 are written as
        // [1,42,0], with fromType boxed to Integer.
        Object[] parms = new Object[] { module, summaryId, fromType };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        // The response body comes back as a string read by StringHttpResponseHandler; any
        // M1Exception from the request passes straight to the caller.
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        // The whole response body is parsed as one MResultMessage and returned without further
        // checks.
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

    @Override
    public MResultMessage unlockWorkFlowProcess(Long module, Long summaryId, List<String> actions) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "unlockWorkFlowProcess"));
        // actions goes in as a single element, so the list becomes a nested JSON array, e.g.
        // [1,42,["a","b"]].
        Object[] parms = new Object[] { module, summaryId, actions };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

    @Override
    public MResultMessage unlockCollaboration(Long summaryId) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "unlockCollaboration"));
        // Even a lone argument is wrapped in an array, so the arguments field stays a JSON array,
        // such as [42].
        Object[] parms = new Object[] { summaryId };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

    @Override
    public MResultMessage unLockEdoc(Long summaryId, String from) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        // The remote name keeps its capital L (unLockEdoc); it is sent verbatim like every other
        // managerMethod value.
        formParamList.add(new BasicNameValuePair("managerMethod", "unLockEdoc"));
        // summaryId comes first and from second; lockEdocIssuing sends the same pair in the same
        // order to a different remote method.
        Object[] parms = new Object[] { summaryId, from };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

    @Override
    public MResultMessage lockFormData(Long dataId) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "lockFormData"));
        // The value is keyed by dataId rather than a summary id; unlockFormData sends the same
        // one-element array under its own method name.
        Object[] parms = new Object[] { dataId };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

    @Override
    public MResultMessage unlockFormData(Long dataId) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "unlockFormData"));
        Object[] parms = new Object[] { dataId };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

    @Override
    public MResultMessage lockEdocIssuing(Long summaryId, String from) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLockManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "lockEdocIssuing"));
        Object[] parms = new Object[] { summaryId, from };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MResultMessage info = JSONUtil.parseJSONString(jsonString, MResultMessage.class);

        return info;
    }

}
