// Stand-in for the office server (stubs/server): mSkinManager, a unit's client skin package.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Store;

import java.util.Map;

/**
 * Table "skins": accountID, clientType, downloadPath, updateDate (ms). A unit without a row has no
 * skin package (an empty download path).
 */
public class MSkinManager {

    /** getCilentImgDownloadInfo(companyID, cilentType). */
    public MSkinDownloadInfo getCilentImgDownloadInfo(Call call) {
        call.member();
        for (Map<String, Object> row : call.store().table("skins")) {
            if (Store.same(row.get("accountID"), call.num(0)) && Store.same(row.get("clientType"), call.num(1))) {
                return call.store().as(row, MSkinDownloadInfo.class);
            }
        }
        MSkinDownloadInfo none = new MSkinDownloadInfo();
        none.setDownloadPath("");
        return none;
    }
}
