/*
 * Fetches skin download information for a company and client type by building a skin manager over
 * an HTTP executor from the activity's application and returning its result.
 */
package com.rentedex.saas.android.biz.skin;

import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.skin.MSkinManager;
import com.rentedex.saas.android.provider.skin.impl.MSkinManagerImpl;

/**
 * 皮肤业务处理类
 * 
 */
public class SkinBiz
{
    /**
     * 获取皮肤文件包路径
     * 
     * @param companyID
     *            公司ID
     * @param cilentType
     *            客户端类型
     * @return 图片下载路径
     * @throws M1Exception
     */
    public MSkinDownloadInfo getCilentImgDownloadInfo( long companyID, int cilentType, BaseActivity activity) throws M1Exception
    {
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        MSkinManager formManager = new MSkinManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // companyID and cilentType are passed on unchecked, and a new manager is built per call,
        // so nothing is cached between lookups.
        MSkinDownloadInfo info = formManager.getCilentImgDownloadInfo(companyID, cilentType);
        return info;
    }
}
