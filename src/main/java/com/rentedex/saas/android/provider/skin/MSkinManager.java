/*
 * Declares one remote call that fetches client image download information for a company and a
 * client type.
 */
package com.rentedex.saas.android.provider.skin;

import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.m1.base.error.M1Exception;

/**
 * 
 * @Description: 皮肤，目前仅已实现客户端图标下载
 *
 */
public interface MSkinManager {

	public MSkinDownloadInfo getCilentImgDownloadInfo(long companyID,int cilentType) throws M1Exception;
}
