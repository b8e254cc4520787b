/*
 * Sends each project query to a remote manager named mProjectManager and returns the parsed reply.
 * Every method builds a form of three name/value pairs (the manager name, the method name and a
 * JSON form of the arguments), passes it to the inherited executor with a string response handler,
 * and parses the returned string into its result type. The methods share only that executor. No
 * paging or filtering happens locally.
 */
package com.rentedex.saas.android.provider.project.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.apps.m1.project.vo.MProjectType;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.project.MProjectManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * @ClassName: MProjectManagerImpl
 * @Description: 项目管理
 * 
 */
public class MProjectManagerImpl extends BaseProviderHttpImpl implements MProjectManager {

    /**
     * Hands the executor to the base class; every method below calls the inherited executor field,
     * since this class declares none of its own.
     */
    public MProjectManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    @Override
    public MPageData<MProjectListItem> getRelationProjectList(int start, int size) throws M1Exception {
        // Each call builds its own list, so calls share no form state.
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

        // 1 请求的managerName
        formParamList.add(new BasicNameValuePair("managerName", "mProjectManager"));
        // 2 请求的mManagerMethod
        formParamList.add(new BasicNameValuePair("managerMethod", "getRelationProjectList"));
        // 3 请求的mManagerMethod参数
        Object arguments[] = new Object[] { start, size };
        // Array order sets each value's position in the serialized arguments, so start must stay
        // before size to line up with the remote method's parameters.
        String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
        formParamList.add(new BasicNameValuePair("arguments", jsonStr));

        // 4 主要用来返回管理方法返回的结果
        String result = executor.execute(formParamList, new StringHttpResponseHandler());

        // 5 将json字符串解析为摸个指定对象
        MPageData<MProjectListItem> info = JSONUtil.parseJSONString(result,
                new TypeReference<MPageData<MProjectListItem>>() {});

        // The anonymous TypeReference keeps the full generic type at runtime, which a Class
        // literal cannot carry after erasure, so the page items are typed as MProjectListItem.
        return info;
    }

    /**
     * Uses the same request shape with an empty argument array, so the arguments field is still
     * sent, carrying a serialized empty array.
     */
    @Override
    public MList<MProjectType> getProejctTypeList() throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

        // 1 请求的managerName
        formParamList.add(new BasicNameValuePair("managerName", "mProjectManager"));
        // 2 请求的mManagerMethod
        formParamList.add(new BasicNameValuePair("managerMethod", "getProejctTypeList"));
        // 3 请求的mManagerMethod参数
        Object arguments[] = new Object[] {};
        String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
        formParamList.add(new BasicNameValuePair("arguments", jsonStr));

        // 4 主要用来返回管理方法返回的结果
        String result = executor.execute(formParamList, new StringHttpResponseHandler());

        // 5 将json字符串解析为摸个指定对象
        MList<MProjectType> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MProjectType>>() {});

        return info;

    }

    /**
     * Sends four positional arguments in the order searchCondition, searchValue, start, size;
     * reordering them here would shift every value on the remote side.
     */
    @Override
    public MPageData<MProjectListItem> searchProjectList(int searchCondition, String searchValue, int start, int size)
            throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

        // 1 请求的managerName
        formParamList.add(new BasicNameValuePair("managerName", "mProjectManager"));
        // 2 请求的mManagerMethod
        formParamList.add(new BasicNameValuePair("managerMethod", "searchProjectList"));
        // 3 请求的mManagerMethod参数
        Object arguments[] = new Object[] { searchCondition, searchValue, start, size };
        String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
        formParamList.add(new BasicNameValuePair("arguments", jsonStr));

        // 4 主要用来返回管理方法返回的结果
        String result = executor.execute(formParamList, new StringHttpResponseHandler());

        // 5 将json字符串解析为摸个指定对象
        MPageData<MProjectListItem> info = JSONUtil.parseJSONString(result,
                new TypeReference<MPageData<MProjectListItem>>() {});

        // Nothing here checks for null or catches anything, so whatever the request or the parse
        // throws reaches the caller.
        return info;

    }

}
