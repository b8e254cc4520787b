// Stand-in for the office server (stubs/server): mPortalManager, the home portal's columns.
package com.rentedex.stubs.server.managers;

import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "cmpPortalColumns": one row per column of the home portal (the fields of the app's
 * MPortalItem: columnID, title, resourceType, serviceURL, tplPackage, ...), with accountID (0: every
 * unit). The app loads them once, on its first start, and keeps them in its own database.
 */
public class MPortalManager {

    /** getInitPortals(null, null): the columns of the member's unit, in table order. */
    public List<Map<String, Object>> getInitPortals(Call call) {
        long accountId = call.accountId();
        List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table("cmpPortalColumns")) {
            Object account = row.get("accountID");
            if (account == null || Store.same(account, 0L) || Store.same(account, accountId)) {
                Map<String, Object> column = new LinkedHashMap<String, Object>(row);
                column.remove("accountID");
                columns.add(column);
            }
        }
        return columns;
    }
}
