/*
 * Fetches menu item counts from the remote mMenuManager through the executor kept by
 * BaseProviderHttpImpl. It sends the manager and method names with an empty argument array, then
 * parses the JSON response into a typed MList of MMenuItemsCount.
 */
package com.rentedex.saas.android.provider.common.menu.impl;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.menu.MMenuManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MMenuManagerImpl extends BaseProviderHttpImpl implements MMenuManager {

    public MMenuManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    @Override
    public MList<MMenuItemsCount> getMenusCount() throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMenuManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getMenusCount"));
        // The arguments field is still sent when there are no parameters; the empty array is
        // written as [].
        Object[] parms = new Object[] {};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(parms)));
        String jsonString = executor.execute(formParamList, new StringHttpResponseHandler());
        // An anonymous TypeReference keeps the generic element type, so the parser can build
        // MMenuItemsCount elements. A plain class literal would lose that type to erasure.
        MList<MMenuItemsCount> info = JSONUtil.parseJSONString(jsonString,
                new TypeReference<MList<MMenuItemsCount>>() {
                });

        return info;
    }
}
