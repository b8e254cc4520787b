// Stand-in for the office server (stubs/server): mPrivilegeManager, the resources a member may use.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "privileges": the resource tree (resourceType, resourceName, appType,
 * childMPrivilegeResource). A resource with memberIds is granted only to those members; the
 * others get it with hasPermissions false.
 */
public class MPrivilegeManager {

    /** getMemberResourcesById(memberID, accountID). */
    public MList<MPrivilegeResource> getMemberResourcesById(Call call) {
        long memberId = call.num(0);
        if (call.store().find("members", "id", memberId) == null) {
            throw new ServerError("人员不存在：" + memberId);
        }
        List<MPrivilegeResource> resources = new ArrayList<MPrivilegeResource>();
        for (Map<String, Object> row : call.store().table("privileges")) {
            resources.add(call.store().as(grant(row, memberId), MPrivilegeResource.class));
        }
        return Replies.list(resources);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> grant(Map<String, Object> row, long memberId) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(row);
        Object members = row.get("memberIds");
        boolean granted = !Boolean.FALSE.equals(row.get("hasPermissions"));
        if (members instanceof List) {
            boolean listed = false;
            for (Object id : (List<Object>) members) {
                listed |= Store.same(id, memberId);
            }
            granted &= listed;
        }
        r.put("hasPermissions", granted);
        Object children = row.get("childMPrivilegeResource");
        if (children instanceof List) {
            List<Map<String, Object>> granted2 = new ArrayList<Map<String, Object>>();
            for (Object child : (List<Object>) children) {
                granted2.add(grant((Map<String, Object>) child, memberId));
            }
            r.put("childMPrivilegeResource", granted2);
        }
        return r;
    }
}
