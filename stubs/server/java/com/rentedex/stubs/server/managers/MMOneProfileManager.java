// Stand-in for the office server (stubs/server): mMOneProfileManager, what the server says of
// itself before login (its profile and the client update info).
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.OfficeServer;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.UpdateServer;

import java.util.List;
import java.util.Map;

/** Tables "profile" and "updateServerInfo" (with the update protocol's urlkey), one row each. */
public class MMOneProfileManager {

    @OfficeServer.Public
    public MMOneProfile getOAProfile(Call call) {
        return call.store().as(only(call, "profile"), MMOneProfile.class);
    }

    @OfficeServer.Public
    public MUpdateServerInfo getUpdateServerInfo(Call call) {
        Map<String, Object> row = only(call, "updateServerInfo");
        MUpdateServerInfo info = call.store().as(row, MUpdateServerInfo.class);
        // The update server's address goes out encrypted under the key shared with the app (urlkey).
        info.setUpdateUrl(UpdateServer.encrypt(info.getUpdateUrl(), (String) row.get("urlkey")));
        return info;
    }

    private static Map<String, Object> only(Call call, String table) {
        List<Map<String, Object>> rows = call.store().table(table);
        if (rows.isEmpty()) {
            throw new ServerError("服务器未配置：" + table);
        }
        return rows.get(0);
    }
}
