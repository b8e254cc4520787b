/*
 * Sends opinion submissions to the remote mOpinionManager through the executor held by
 * BaseProviderHttpImpl. Both methods wrap their single parameter object in a one-element array and
 * write it to JSON as the arguments field. They post it with the manager and method names, then
 * parse the string response into an MBoolean. Neither method keeps state between calls.
 */
package com.rentedex.saas.android.provider.common.opinion.impl;

import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.opinion.MOpinionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MOpinionManagerImpl extends BaseProviderHttpImpl implements MOpinionManager {

    public MOpinionManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    @Override
    public MBoolean addSupplementInfo(MSupplementInfoParameter supplementInfoParameter)
            throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mOpinionManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "addSupplementInfo"));
        // The whole parameter object is serialized as one element, so its fields travel nested
        // inside the array rather than as separate arguments.
        Object[] parms = new Object[] { supplementInfoParameter };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        // The result type is MBoolean, not the MResultMessage the lock calls use, so the response
        // JSON must fit that shape.
        MBoolean info = JSONUtil.parseJSONString(jsonString, MBoolean.class);

        return info;
    }

    @Override
    public MBoolean addComment(MCommentParameter commentParameter) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mOpinionManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "addComment"));
        // This follows the same shape as addSupplementInfo; only managerMethod and the parameter
        // type differ.
        Object[] parms = new Object[] { commentParameter };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        MBoolean info = JSONUtil.parseJSONString(jsonString, MBoolean.class);

        return info;
    }
}
