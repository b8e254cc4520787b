// Stand-in for the office server (stubs/server): manager mProjectManager (projects a form's
// project field can take, table ff_projects). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MProjectManager {

    private MPageData<MProjectListItem> page(Call call, String key, int start, int size) {
        List<MProjectListItem> all = new ArrayList<MProjectListItem>();
        for (Map<String, Object> row : call.store().table("ff_projects")) {
            if (key == null || String.valueOf(row.get("projectName")).contains(key)) {
                MProjectListItem item = new MProjectListItem();
                item.setProjectID(FlowRows.id(row.get("projectID")));
                item.setProjectName((String) row.get("projectName"));
                all.add(item);
            }
        }
        return Replies.page(all, start, size);
    }

    /** [start, size]. */
    public MPageData<MProjectListItem> getRelationProjectList(Call call) {
        return page(call, null, (int) call.num(0), (int) call.num(1));
    }

    /** [searchCondition, searchValue, start, size]: projects whose name holds the value. */
    public MPageData<MProjectListItem> searchProjectList(Call call) {
        String value = call.str(1);
        return page(call, value == null ? "" : value.trim(), (int) call.num(2), (int) call.num(3));
    }
}
