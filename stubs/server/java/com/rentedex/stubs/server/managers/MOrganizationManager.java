// Stand-in for the office server (stubs/server): mOrganizationManager, the organisation (units,
// departments, posts, levels, members) of the seed.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineAccountUpdateStatus;
import com.rentedex.apps.m1.organization.vo.MOfflineMemberRelationship;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgLevel;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgMember;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgPost;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgUnit;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgGroup;
import com.rentedex.apps.m1.organization.vo.MOrgLevel;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.organization.vo.MOrgPost;
import com.rentedex.apps.m1.organization.vo.MPersonInfoResult;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Seed tables: accounts, departments (accountID, parentID), posts, levels and members (id = orgID,
 * loginName, password, accountID, departmentID, postID, levelID, concurrentAccountIDs, icon...).
 * The offline address book's version of each unit is "orgVersion" of the store (1 unless changed).
 */
public class MOrganizationManager {

    public MOrgPost getPost(Call call) {
        return call.store().as(row(call.store(), "posts", call.num(0), "岗位"), MOrgPost.class);
    }

    public MOrgMember getMemberByLoginName(Call call) {
        Map<String, Object> m = call.store().find("members", "loginName", call.str(0));
        if (m == null) {
            throw new ServerError("人员不存在：" + call.str(0));
        }
        return member(call.store(), m, accountOf(m));
    }

    public MOrgMember getMemberNotNeedCount(Call call) {
        return getMemberByLoginName(call);
    }

    public MOrgMember getMemberByIdNotNeedCount(Call call) {
        return getMemberByID(call);
    }

    public MOrgMember getMemberByID(Call call) {
        Map<String, Object> m = row(call.store(), "members", call.num(0), "人员");
        return member(call.store(), m, accountOf(m));
    }

    public MOrgAccount getAccountByID(Call call) {
        return call.store().as(row(call.store(), "accounts", call.num(0), "单位"), MOrgAccount.class);
    }

    public MOrgDepartment getDepartmentByID(Call call) {
        return call.store().as(row(call.store(), "departments", call.num(0), "部门"), MOrgDepartment.class);
    }

    /** The units the logged-in member works in, with the number of members of each. */
    public MList<MOrgAccount> getConcurrentAccounts(Call call) {
        List<MOrgAccount> accounts = new ArrayList<MOrgAccount>();
        for (long id : accountIds(call.member())) {
            MOrgAccount account = call.store().as(row(call.store(), "accounts", id, "单位"), MOrgAccount.class);
            int total = 0;
            for (Map<String, Object> m : call.store().table("members")) {
                total += accountIds(m).contains(id) ? 1 : 0;
            }
            account.setTotal(total);
            accounts.add(account);
        }
        return Replies.list(accounts);
    }

    /** Makes the uploaded file (fileId) the logged-in member's photo. */
    public MPersonInfoResult updatePersonImage(Call call) {
        String fileId = call.str(0);
        byte[] data = call.store().file(fileId);
        if (data == null) {
            throw new ServerError("头像文件不存在：" + fileId);
        }
        Map<String, Object> icon = new LinkedHashMap<String, Object>();
        icon.put("iconPath", fileId);
        icon.put("iconType", 1);
        icon.put("lastModifyDate", call.str(1));
        icon.put("size", data.length);
        call.member().put("icon", icon);
        bumpVersion(call.store());
        MPersonInfoResult result = new MPersonInfoResult();
        result.setResultMessage("头像修改成功");
        return result;
    }

    /**
     * The offline address book of one unit (accountID): its members and their relations
     * (orgEntityType "member"), or its units, departments, posts and levels ("organization").
     */
    public MOfflineOrgList getOfflineOrgEntitesList(Call call) {
        JsonNode p = call.arg(0);
        long accountId = p.path("accountID").asLong();
        Store store = call.store();
        MOfflineOrgList list = new MOfflineOrgList();
        list.setHasMore(false);
        list.setVersion(version(store));
        if ("member".equals(p.path("orgEntityType").asText())) {
            List<MOfflineOrgMember> members = new ArrayList<MOfflineOrgMember>();
            List<MOfflineMemberRelationship> relations = new ArrayList<MOfflineMemberRelationship>();
            int sort = 0;
            for (Map<String, Object> m : store.table("members")) {
                if (!accountIds(m).contains(accountId)) {
                    continue;
                }
                Map<String, Object> om = new LinkedHashMap<String, Object>(m);
                om.put("name", m.get("orgName"));
                om.put("departID", m.get("departmentID"));
                om.put("insternal", m.get("internal"));
                om.put("sort_ID", ++sort);
                // the client stores every field of a member; the ones the seed leaves out come empty
                for (String field : new String[] { "email", "mobilePhone", "officePhone", "shortNum", "workAddress", "outerPostAndLevel" }) {
                    om.put(field, m.get(field) == null ? "" : m.get(field));
                }
                om.put("workScope", String.valueOf(m.get("workScope") == null ? "" : m.get("workScope")));
                om.put("icon", MMessageManager.icon(m));
                members.add(store.as(om, MOfflineOrgMember.class));
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("memberID", m.get("id"));
                r.put("orgID", m.get("id"));
                r.put("accountID", accountId);
                r.put("departID", m.get("departmentID"));
                r.put("postID", m.get("postID"));
                r.put("levelID", m.get("levelID"));
                r.put("sortID", sort);
                r.put("type", Store.same(m.get("accountID"), accountId) ? 1 : 2);
                relations.add(store.as(r, MOfflineMemberRelationship.class));
            }
            list.setMemberList(members);
            list.setRelationList(relations);
        } else {
            List<MOfflineOrgUnit> accounts = new ArrayList<MOfflineOrgUnit>();
            List<MOfflineOrgUnit> departs = new ArrayList<MOfflineOrgUnit>();
            for (Map<String, Object> a : store.table("accounts")) {
                if (Store.same(a.get("id"), accountId)) {
                    accounts.add(unit(store, a, accountId, 1));
                }
            }
            for (Map<String, Object> d : store.table("departments")) {
                if (Store.same(d.get("accountID"), accountId)) {
                    departs.add(unit(store, d, accountId, 2));
                }
            }
            list.setAccountList(accounts);
            list.setDepartList(departs);
            List<MOfflineOrgPost> posts = new ArrayList<MOfflineOrgPost>();
            for (Map<String, Object> post : store.table("posts")) {
                if (Store.same(post.get("accountID"), accountId)) {
                    Map<String, Object> op = new LinkedHashMap<String, Object>(post);
                    op.put("name", post.get("orgName"));
                    posts.add(store.as(op, MOfflineOrgPost.class));
                }
            }
            list.setPostList(posts);
            List<MOfflineOrgLevel> levels = new ArrayList<MOfflineOrgLevel>();
            for (Map<String, Object> level : store.table("levels")) {
                if (Store.same(level.get("accountID"), accountId)) {
                    Map<String, Object> ol = new LinkedHashMap<String, Object>(level);
                    ol.put("name", level.get("orgName"));
                    levels.add(store.as(ol, MOfflineOrgLevel.class));
                }
            }
            list.setLevelList(levels);
        }
        return list;
    }

    /** The address book settings of the units asked for (seed table addressBookSettings). */
    public MList<MAddressBookSetting> getAddressBookSetting(Call call) {
        List<MAddressBookSetting> settings = new ArrayList<MAddressBookSetting>();
        for (JsonNode id : call.arg(0)) {
            Map<String, Object> s = call.store().find("addressBookSettings", "accountID", id.asText());
            if (s != null) {
                settings.add(call.store().as(s, MAddressBookSetting.class));
            }
        }
        return Replies.list(settings);
    }

    /** For each unit of the member: whether the client's version (accountID -> version) is old. */
    public MList<MOfflineAccountUpdateStatus> getOfflineNeedUpdateAccountList(Call call) {
        JsonNode lastAccess = call.arg(0);
        List<MOfflineAccountUpdateStatus> list = new ArrayList<MOfflineAccountUpdateStatus>();
        for (long id : accountIds(call.member())) {
            MOfflineAccountUpdateStatus s = new MOfflineAccountUpdateStatus();
            s.setAccountID(id);
            s.setStatus(!version(call.store()).equals(lastAccess.path(String.valueOf(id)).asText()));
            list.add(s);
        }
        return Replies.list(list);
    }

    public MOrgGroup getGroup(Call call) {
        return new MOrgGroup();
    }

    // ---- shared with the other managers

    /** A member row as the app's MOrgMember, with its photo (an empty icon when none), unit (accountId), department, post, level. */
    public static MOrgMember member(Store store, Map<String, Object> row, long accountId) {
        MOrgMember member = store.as(row, MOrgMember.class);
        member.setMemberId(((Number) row.get("id")).longValue());
        member.setMemberName((String) row.get("orgName"));
        member.setIcon(store.as(MMessageManager.icon(row), MMemberIcon.class));
        Map<String, Object> account = store.find("accounts", "id", accountId);
        member.setAccount(account == null ? null : store.as(account, MOrgAccount.class));
        Map<String, Object> dep = store.find("departments", "id", row.get("departmentID"));
        member.setDepartment(dep == null ? null : store.as(dep, MOrgDepartment.class));
        Map<String, Object> post = store.find("posts", "id", row.get("postID"));
        member.setPost(post == null ? null : store.as(post, MOrgPost.class));
        Map<String, Object> level = store.find("levels", "id", row.get("levelID"));
        member.setLevel(level == null ? null : store.as(level, MOrgLevel.class));
        return member;
    }

    /** The units a member works in: concurrentAccountIDs, else its accountID. */
    public static List<Long> accountIds(Map<String, Object> member) {
        List<Long> ids = new ArrayList<Long>();
        Object list = member.get("concurrentAccountIDs");
        if (list instanceof List) {
            for (Object id : (List<?>) list) {
                ids.add(((Number) id).longValue());
            }
        }
        if (ids.isEmpty()) {
            ids.add(accountOf(member));
        }
        return ids;
    }

    static long accountOf(Map<String, Object> member) {
        return ((Number) member.get("accountID")).longValue();
    }

    static Map<String, Object> row(Store store, String table, Object id, String what) {
        Map<String, Object> row = store.find(table, "id", id);
        if (row == null) {
            throw new ServerError(what + "不存在：" + id);
        }
        return row;
    }

    private static MOfflineOrgUnit unit(Store store, Map<String, Object> row, long accountId, int orgType) {
        Map<String, Object> u = new LinkedHashMap<String, Object>(row);
        u.put("name", row.get("orgName"));
        u.put("shortName", row.containsKey("accountShortname") ? row.get("accountShortname") : row.get("orgName"));
        u.put("accountID", accountId);
        u.put("orgType", orgType);
        u.put("internal", true);
        // the offline copy's version of the unit; a negative level scope: no level limit on what members see
        u.put("version", version(store));
        u.put("levelScope", row.containsKey("levelScope") ? row.get("levelScope") : -1);
        return store.as(u, MOfflineOrgUnit.class);
    }

    private static String version(Store store) {
        Map<String, Object> v = store.find("orgVersion", "id", 1);
        return v == null ? "1" : String.valueOf(v.get("version"));
    }

    private static void bumpVersion(Store store) {
        Map<String, Object> v = store.find("orgVersion", "id", 1);
        if (v == null) {
            v = new LinkedHashMap<String, Object>();
            v.put("id", 1);
            v.put("version", 1);
            store.table("orgVersion").add(v);
        }
        v.put("version", Long.parseLong(String.valueOf(v.get("version"))) + 1);
    }
}
