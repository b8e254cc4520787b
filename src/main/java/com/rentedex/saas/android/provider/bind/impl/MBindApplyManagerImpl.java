/*
 * Implements the bind-apply operations as remote calls. Each method builds form parameters naming
 * the remote manager and method, serializes its arguments to a JSON array, runs the request
 * through the executor inherited from BaseProviderHttpImpl, and parses the returned string into an
 * MBindApplyResult. The two methods share no state beyond that executor and can be called in any
 * order.
 */
package com.rentedex.saas.android.provider.bind.impl;

import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.bind.MBindApplyManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MBindApplyManagerImpl extends BaseProviderHttpImpl implements MBindApplyManager{

    /**
     * The executor is handed to the base class, and each method below reads it from there.
     */
    public MBindApplyManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    @Override
    public MBindApplyResult bindApplyByUserNew(String loginName, String clientName, String clientNum, String clientType, String locale) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBindApplyManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "bindApplyByUserNew"));
        // Element order here becomes the order of the JSON array, so it has to stay in step with
        // the interface's parameter order; locale is the fifth entry.
        Object[] arguments = { loginName, clientName, clientNum, clientType, locale };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MBindApplyResult info = JSONUtil.parseJSONString(result,MBindApplyResult.class);
        return info;
    }

    @Override
    public MBindApplyResult bindApplyByUser(String loginName, String clientName, String clientNum, String clientType) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBindApplyManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "bindApplyByUser"));
        // Same four leading entries as bindApplyByUserNew, without locale.
        Object[] arguments = { loginName,clientName,clientNum,clientType };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MBindApplyResult info = JSONUtil.parseJSONString(result,MBindApplyResult.class);
        return info;
    }
}
