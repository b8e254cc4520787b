// Stand-in for the office server (stubs/server): mMenuManager, the badge counts of the modules.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The number of the member's pending items of each module (moduleType). */
public class MMenuManager {

    public MList<MMenuItemsCount> getMenusCount(Call call) {
        Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
        for (Map<String, Object> row : MPendingManager.items(call)) {
            int module = ((Number) row.get("moduleType")).intValue();
            counts.merge(module, 1, Integer::sum);
        }
        List<MMenuItemsCount> list = new ArrayList<MMenuItemsCount>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            MMenuItemsCount c = new MMenuItemsCount();
            c.setModuleType(e.getKey());
            c.setCount(e.getValue());
            list.add(c);
        }
        return Replies.list(list);
    }
}
