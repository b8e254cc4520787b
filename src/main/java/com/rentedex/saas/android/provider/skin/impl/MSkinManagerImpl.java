/*
 * Fetches client image download information with a single remote request. It sends the manager
 * name mSkinManager, the method name and a JSON array of companyID and cilentType through the
 * inherited executor, then parses the reply into an MSkinDownloadInfo.
 */
package com.rentedex.saas.android.provider.skin.impl;

import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.skin.MSkinManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description: 皮肤管理
 *
 */
public class MSkinManagerImpl extends BaseProviderHttpImpl implements
		MSkinManager {

	public MSkinManagerImpl(IDataRequestExecutor executor) {
		super(executor);
		
	}

	@Override
	public MSkinDownloadInfo getCilentImgDownloadInfo(long companyID,int cilentType) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
        // 1 请求的managerName
        formParamList.add(new BasicNameValuePair("managerName", "mSkinManager"));
        // 2 请求的mManagerMethod
        formParamList.add(new BasicNameValuePair("managerMethod", "getCilentImgDownloadInfo"));
        // 3 请求的mManagerMethod参数
        Object arguments[] = new Object[] { companyID,cilentType};
        // Both values are boxed into the array, companyID as a Long and cilentType as an Integer,
        // and they keep this order in the serialized arguments.
        String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
        formParamList.add(new BasicNameValuePair("arguments", jsonStr));

        // 4 主要用来返回管理方法返回的结果
        String result = executor.execute(formParamList, new StringHttpResponseHandler());

        // 5 将json字符串解析为摸个指定对象
        MSkinDownloadInfo info = JSONUtil.parseJSONString(result, MSkinDownloadInfo.class);

		// A plain Class literal is enough to parse this reply because the target type is not
		// generic; the parsed object is returned without any check.
		return info;
	}

}
