// Stand-in for the office server (stubs/server): mCmpAppInfoManager, the light apps of the CMP pages.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Table "cmpAppInfos": the light apps, with accountID (0: every unit). */
public class MCmpAppInfoManager {

    /** getAppInfoList({pageNo, pageSize}): one page (pageNo from 1) of the apps of the member's unit. */
    public MPageData<MCmpAppInfoListItem> getAppInfoList(Call call) {
        long accountId = call.accountId();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table("cmpAppInfos")) {
            if (Store.same(row.get("accountID"), 0L) || Store.same(row.get("accountID"), accountId)) {
                rows.add(row);
            }
        }
        JsonNode params = call.arg(0);
        long pageNo = params != null && params.has("pageNo") ? params.get("pageNo").asLong(1) : 1;
        long pageSize = params != null && params.has("pageSize") ? params.get("pageSize").asLong(0) : 0;
        List<MCmpAppInfoListItem> items = Replies.as(call.store(), rows, MCmpAppInfoListItem.class);
        return Replies.page(items, pageSize <= 0 ? 0 : (Math.max(pageNo, 1) - 1) * pageSize, pageSize);
    }
}
