// Stand-in for the office server (stubs/server): mDajiaManager, the third-party mobile websites.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Table "mobileWebsites": the third-party mobile websites, with accountID (0: every unit). */
public class MDajiaManager {

    /** getListMobileWebsite(): the websites of the member's unit. */
    public MList<MMobileWebsiteItem> getListMobileWebsite(Call call) {
        long accountId = call.accountId();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table("mobileWebsites")) {
            if (Store.same(row.get("accountID"), 0L) || Store.same(row.get("accountID"), accountId)) {
                rows.add(row);
            }
        }
        return Replies.list(Replies.as(call.store(), rows, MMobileWebsiteItem.class));
    }
}
