/*
 * Implements the login interface with the same request pattern as the other provider clients. Each
 * call sends "mLoginManager" as the target name, a method name literal, and its Java arguments
 * written as one JSON array in parameter order. It then parses the string reply into the declared
 * return type. The inherited executor is the only state, and nothing is caught, so M1Exception
 * propagates to the caller.
 */
package com.rentedex.saas.android.provider.login.impl;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.login.parameters.MLoginParameter;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.login.MLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every method relies on the executor inherited from BaseProviderHttpImpl; the only state it keeps
 * is supplied through the constructor.
 */
public class MLoginManagerImpl extends BaseProviderHttpImpl implements MLoginManager {

    /**
     * Passes the executor up to the base class, where the executor field read by every method is
     * held.
     */
    public MLoginManagerImpl(IDataRequestExecutor dataRequestExecutor) {
        super(dataRequestExecutor);
    }

    @Override
    public MLoginResult transLogin(MLoginParameter mLoginParameter) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLoginManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "transLogin"));
        Object[] arguments = new Object[] { mLoginParameter, };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MLoginResult info = JSONUtil.parseJSONString(result, MLoginResult.class);
        return info;
    }

    @Override
    public MBoolean transLogout(String token) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLoginManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "transLogout"));
        Object[] arguments = new Object[] { token, };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
        return info;
    }

    @Override
    public MBoolean registerPushServiceByToken(long memberID, String token, String protocolType) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLoginManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "registerPushServiceByToken"));
        // For memberID 7, the array is {7L, token, protocolType}, three elements in declaration
        // order. Swapping entries would send the values in the wrong positions.
        Object[] arguments = new Object[] { memberID, token, protocolType, };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
        return info;
    }

    @Override
    public MBoolean unregisterPushServiceByToken(String token) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLoginManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "unregisterPushServiceByToken"));
        Object[] arguments = new Object[] { token, };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
        return info;
    }

    @Override
    public MLoginResult changeLoginAccount(long accountid) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mLoginManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "changeLoginAccount"));
        Object[] arguments = new Object[] { accountid, };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MLoginResult info = JSONUtil.parseJSONString(result, MLoginResult.class);
        return info;
    }
}
