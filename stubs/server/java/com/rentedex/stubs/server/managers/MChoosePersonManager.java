// Stand-in for the office server (stubs/server): mChoosePersonManager, choosing people from the
// organisation, teams, recent choices and the phone address book.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseLevel;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChoosePost;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Entries (MChooseOrg) by type: 1 unit, 2 department, 4 level, 5 member, 6 team, 7 post. Tables:
 * those of MOrganizationManager, "teams" (teamId, teamName, teamType, memberIds), "recentChoices"
 * (memberId, entity "Member|id", time), "addressBookTeams" (teamId, teamName),
 * "addressBookMembers" (the cards a member saved: memberId, teamId, name, mobilePhone...),
 * "privateContacts" (memberId, contactId).
 * Paged lists: the app (ChoosePersonBiz) sends its start index and page size in the two slots the
 * provider names maxResult(s), firstResult, in that order.
 */
public class MChoosePersonManager {

    /** getFirstLayerDepByAccountID(accountID, maxResults, firstResult). */
    public MPageData<MChooseOrg> getFirstLayerDepByAccountID(Call call) {
        return Replies.page(departments(call, call.num(0), call.num(0)), call.num(1), call.num(2));
    }

    /** getFirstDepListByAccountID({accountID, startIndex, size, from}). */
    public MPageData<MChooseOrg> getFirstDepListByAccountID(Call call) {
        JsonNode p = call.arg(0);
        long accountId = p.path("accountID").asLong();
        return Replies.page(departments(call, accountId, accountId), p.path("startIndex").asLong(), p.path("size").asLong());
    }

    /**
     * getOrgByParentID(orgType, accountID, parentID, isDep, maxResults, firstResult): with isDep the
     * department itself first, then its sub-departments, then its members.
     */
    public MPageData<MChooseOrg> getOrgByParentID(Call call) {
        long accountId = call.num(1);
        long parentId = call.num(2);
        List<MChooseOrg> items = departments(call, accountId, parentId);
        Map<String, Object> department = call.arg(3).asBoolean() ? call.store().find("departments", "id", parentId) : null;
        if (department != null) {
            MChooseOrg org = org(call.store(), accountId, 2);
            org.setOrgUnit(unit(call.store(), department, 2));
            items.add(0, org);
        }
        for (Map<String, Object> m : call.store().table("members")) {
            if (Store.same(m.get("departmentID"), parentId)) {
                items.add(member(call.store(), m, accountId));
            }
        }
        return Replies.page(items, call.num(4), call.num(5));
    }

    /** getAccountList(isPolymerization, maxResult, firstResult). */
    public MPageData<MChooseOrg> getAccountList(Call call) {
        return Replies.page(accounts(call), call.num(1), call.num(2));
    }

    /** getAccountListStandard({needLevelScopeCtrl, startIndex, size, from}). */
    public MPageData<MChooseOrg> getAccountListStandard(Call call) {
        JsonNode p = call.arg(0);
        return Replies.page(accounts(call), p.path("startIndex").asLong(), p.path("size").asLong());
    }

    /** getDeparmentList(accountID, parentID, isFirstLayer, maxResult, firstResult). */
    public MPageData<MChooseOrg> getDeparmentList(Call call) {
        long accountId = call.num(0);
        long parentId = call.arg(2).asBoolean() || call.num(1) == 0 ? accountId : call.num(1);
        return Replies.page(departments(call, accountId, parentId), call.num(3), call.num(4));
    }

    /** getPostList(accountID, maxResult, firstResult). */
    public MPageData<MChooseOrg> getPostList(Call call) {
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> row : call.store().table("posts")) {
            if (Store.same(row.get("accountID"), call.num(0))) {
                MChoosePost post = new MChoosePost();
                post.setPostID(id(row));
                post.setName((String) row.get("orgName"));
                MChooseOrg org = org(call.store(), call.num(0), 7);
                org.setPost(post);
                items.add(org);
            }
        }
        return Replies.page(items, call.num(1), call.num(2));
    }

    /** getLevelList(accountID, maxResult, firstResult). */
    public MPageData<MChooseOrg> getLevelList(Call call) {
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> row : call.store().table("levels")) {
            if (Store.same(row.get("accountID"), call.num(0))) {
                MChooseLevel level = new MChooseLevel();
                level.setLevelID(id(row));
                level.setName((String) row.get("orgName"));
                MChooseOrg org = org(call.store(), call.num(0), 4);
                org.setLevel(level);
                items.add(org);
            }
        }
        return Replies.page(items, call.num(1), call.num(2));
    }

    /**
     * searchMembersByName(orgType, departMentID, fuzzyValue, firstResult, maxResults): members
     * whose name or login name holds the text, within the unit or department given (all when 0).
     */
    public MPageData<MChooseOrg> searchMembersByName(Call call) {
        long scope = call.num(1);
        String text = call.str(2) == null ? "" : call.str(2);
        boolean isAccount = call.store().find("accounts", "id", scope) != null;
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> m : call.store().table("members")) {
            boolean inScope = scope == 0 || (isAccount ? MOrganizationManager.accountIds(m).contains(scope)
                    : within(call.store(), ((Number) m.get("departmentID")).longValue(), scope));
            if (inScope && named(m, text)) {
                items.add(member(call.store(), m, isAccount ? scope : MOrganizationManager.accountOf(m)));
            }
        }
        return Replies.page(items, call.num(3), call.num(4));
    }

    /** getMembersByTeamId(teamType, teamID, maxResult, firstResult). */
    public MPageData<MChooseOrg> getMembersByTeamId(Call call) {
        Map<String, Object> team = call.store().find("teams", "teamId", call.num(1));
        if (team == null) {
            throw new ServerError("组不存在：" + call.num(1));
        }
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Object id : (List<?>) team.get("memberIds")) {
            Map<String, Object> m = call.store().find("members", "id", id);
            if (m != null) {
                items.add(member(call.store(), m, MOrganizationManager.accountOf(m)));
            }
        }
        return Replies.page(items, call.num(2), call.num(3));
    }

    /** getTeamList(teamType, maxResult, firstResult): the teams of that type the member belongs to. */
    public MPageData<MChooseOrg> getTeamList(Call call) {
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> team : teams(call, call.num(0))) {
            MChooseUnit unit = new MChooseUnit();
            unit.setUnitID(((Number) team.get("teamId")).longValue());
            unit.setName((String) team.get("teamName"));
            unit.setAmount(((List<?>) team.get("memberIds")).size());
            unit.setHasChildren(true);
            unit.setAccessable(true);
            MChooseOrg org = org(call.store(), ((Number) team.get("accountID")).longValue(), 6);
            org.setOrgUnit(unit);
            items.add(org);
        }
        return Replies.page(items, call.num(1), call.num(2));
    }

    /** getMembersById(memberId, accountId); an accountId of 0 or -1 (the app's callers) names none: the member's own. */
    public MChooseOrg getMembersById(Call call) {
        Map<String, Object> m = call.store().find("members", "id", call.num(0));
        if (m == null) {
            throw new ServerError("人员不存在：" + call.num(0));
        }
        return member(call.store(), m, call.num(1) <= 0 ? MOrganizationManager.accountOf(m) : call.num(1));
    }

    /** searchMemberInTeam(teamType, searchCondition, maxResult, firstResult). */
    public MPageData<MChooseOrg> searchMemberInTeam(Call call) {
        String text = call.str(1) == null ? "" : call.str(1);
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        List<Object> seen = new ArrayList<Object>();
        for (Map<String, Object> team : teams(call, call.num(0))) {
            for (Object id : (List<?>) team.get("memberIds")) {
                Map<String, Object> m = call.store().find("members", "id", id);
                if (m != null && !seen.contains(m.get("id")) && named(m, text)) {
                    seen.add(m.get("id"));
                    items.add(member(call.store(), m, MOrganizationManager.accountOf(m)));
                }
            }
        }
        return Replies.page(items, call.num(2), call.num(3));
    }

    /** getContactPageData({startIndex, size}): the members as phone contacts; extend is the time of the list. */
    public MPageData<MMobileContact> getContactPageData(Call call) {
        JsonNode p = call.arg(0);
        List<MMobileContact> contacts = new ArrayList<MMobileContact>();
        for (Map<String, Object> m : call.store().table("members")) {
            contacts.add(contact(call.store(), m));
        }
        MPageData<MMobileContact> page = Replies.page(contacts, p.path("startIndex").asLong(), p.path("size").asLong());
        page.setExtend(String.valueOf(System.currentTimeMillis()));
        return page;
    }

    /** updateMobileContactList({lastTime}): the members changed after lastTime (ms). */
    public MList<MMobileContact> updateMobileContactList(Call call) {
        long since = call.arg(0).path("lastTime").asLong();
        List<MMobileContact> contacts = new ArrayList<MMobileContact>();
        for (Map<String, Object> m : call.store().table("members")) {
            Object changed = m.get("modifyTime");
            if (changed instanceof Number && ((Number) changed).longValue() > since) {
                contacts.add(contact(call.store(), m));
            }
        }
        MList<MMobileContact> list = Replies.list(contacts);
        list.setExtend(String.valueOf(System.currentTimeMillis()));
        return list;
    }

    public MList<MAddressBookTeam> getAddressBookTeam(Call call) {
        call.member();
        return Replies.list(Replies.as(call.store(), call.store().table("addressBookTeams"), MAddressBookTeam.class));
    }

    /** saveAddressBookMember({name, mobilePhone, ..., teamId}): keeps a card in the member's own address book. */
    @SuppressWarnings("unchecked")
    public MBoolean saveAddressBookMember(Call call) {
        Map<String, Object> card = new ObjectMapper().convertValue(call.arg(0), LinkedHashMap.class);
        if (card == null || card.get("name") == null || card.get("name").toString().trim().isEmpty()) {
            throw new ServerError("姓名不能为空");
        }
        card.put("id", call.store().nextId());
        card.put("memberId", call.member().get("id"));
        call.store().table("addressBookMembers").add(card);
        return Replies.bool(true);
    }

    /** The ids of the contacts in the member's private address book, joined by ','. */
    public MString updatePrivateContactList(Call call) {
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> row : call.store().table("privateContacts")) {
            if (Store.same(row.get("memberId"), call.member().get("id"))) {
                ids.append(ids.length() == 0 ? "" : ",").append(row.get("contactId"));
            }
        }
        return Replies.string(ids.toString());
    }

    /** getRecentDataList({from}): the people the member chose lately, latest first. */
    public MPageData<MChooseOrg> getRecentDataList(Call call) {
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        List<Map<String, Object>> rows = call.store().table("recentChoices");
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            if (Store.same(row.get("memberId"), call.member().get("id"))) {
                Map<String, Object> m = call.store().find("members", "id", row.get("chosenId"));
                if (m != null) {
                    items.add(member(call.store(), m, MOrganizationManager.accountOf(m)));
                }
            }
        }
        return Replies.page(items, 0, 0);
    }

    /** saveCustomOrgRecent("Member|7,Member|9"): remembers the members chosen. */
    public MBoolean saveCustomOrgRecent(Call call) {
        String entities = call.str(0) == null ? "" : call.str(0);
        Object memberId = call.member().get("id");
        List<Map<String, Object>> rows = call.store().table("recentChoices");
        for (String entity : entities.split(",")) {
            String[] parts = entity.trim().split("\\|");
            if (parts.length == 2 && "Member".equals(parts[0])) {
                Iterator<Map<String, Object>> it = rows.iterator();
                while (it.hasNext()) {
                    Map<String, Object> r = it.next();
                    if (Store.same(r.get("memberId"), memberId) && Store.same(r.get("chosenId"), parts[1])) {
                        it.remove();
                    }
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("memberId", memberId);
                row.put("chosenId", Long.valueOf(parts[1]));
                rows.add(row);
            }
        }
        return Replies.bool(true);
    }

    /** getMemberListByAccountID(accountId, isPolymerization, isAddInternal). */
    public MPageData<MChooseOrg> getMemberListByAccountID(Call call) {
        long accountId = call.num(0);
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> m : call.store().table("members")) {
            if (MOrganizationManager.accountIds(m).contains(accountId)
                    && (call.arg(2).asBoolean() || !Boolean.FALSE.equals(m.get("internal")))) {
                items.add(member(call.store(), m, accountId));
            }
        }
        return Replies.page(items, 0, 0);
    }

    /** checkAccountAccessable({accountID}): the unit, accessable when the member works in it or the unit is open. */
    public MChooseUnit checkAccountAccessable(Call call) {
        long accountId = call.arg(0).path("accountID").asLong();
        Map<String, Object> account = call.store().find("accounts", "id", accountId);
        if (account == null) {
            throw new ServerError("单位不存在：" + accountId);
        }
        MChooseUnit unit = unit(call.store(), account, 1);
        unit.setAccessable(Boolean.TRUE.equals(account.get("accessable"))
                || MOrganizationManager.accountIds(call.member()).contains(accountId));
        return unit;
    }

    // ---- entries

    private static List<MChooseOrg> accounts(Call call) {
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> a : call.store().table("accounts")) {
            MChooseOrg org = org(call.store(), id(a), 1);
            org.setOrgUnit(unit(call.store(), a, 1));
            items.add(org);
        }
        return items;
    }

    private static List<MChooseOrg> departments(Call call, long accountId, long parentId) {
        call.member();
        List<MChooseOrg> items = new ArrayList<MChooseOrg>();
        for (Map<String, Object> d : call.store().table("departments")) {
            if (Store.same(d.get("accountID"), accountId) && Store.same(d.get("parentID"), parentId)) {
                MChooseOrg org = org(call.store(), accountId, 2);
                org.setOrgUnit(unit(call.store(), d, 2));
                items.add(org);
            }
        }
        return items;
    }

    private static MChooseOrg org(Store store, long accountId, int type) {
        MChooseOrg org = new MChooseOrg();
        org.setClassType("MChooseOrg");
        org.setType(type);
        org.setAccountID(accountId);
        Map<String, Object> account = store.find("accounts", "id", accountId);
        org.setAccountShortName(account == null ? null : (String) account.get("accountShortname"));
        return org;
    }

    private static MChooseUnit unit(Store store, Map<String, Object> row, int type) {
        long id = id(row);
        int amount = 0;
        boolean children = false;
        for (Map<String, Object> m : store.table("members")) {
            boolean in = type == 1 ? MOrganizationManager.accountIds(m).contains(id)
                    : within(store, ((Number) m.get("departmentID")).longValue(), id);
            amount += in ? 1 : 0;
        }
        for (Map<String, Object> d : store.table("departments")) {
            children |= Store.same(d.get("parentID"), id);
        }
        MChooseUnit unit = new MChooseUnit();
        unit.setUnitID(id);
        unit.setName((String) row.get("orgName"));
        unit.setParentID(row.get("parentID") == null ? 0 : ((Number) row.get("parentID")).longValue());
        unit.setAmount(amount);
        unit.setHasChildren(children || amount > 0);
        unit.setAccessable(!Boolean.FALSE.equals(row.get("accessable")));
        // a unit's level in the group: 1 for the root unit, 2 for its sub-units, ...
        for (Map<String, Object> a = type == 1 ? row : null; a != null; a = store.find("accounts", "id", a.get("parentID"))) {
            unit.setLevel(unit.getLevel() + 1);
        }
        return unit;
    }

    static MChooseOrg member(Store store, Map<String, Object> m, long accountId) {
        MChooseOrg org = org(store, accountId, 5);
        MChooseMember info = new MChooseMember();
        info.setMemberID(id(m));
        info.setName((String) m.get("orgName"));
        info.setEmail((String) m.get("email"));
        info.setMobilePhone((String) m.get("mobilePhone"));
        info.setOfficePhone((String) m.get("officePhone"));
        info.setGender(m.get("gender") == null ? 0 : ((Number) m.get("gender")).intValue());
        info.setInternalFlag(!Boolean.FALSE.equals(m.get("internal")));
        info.setAccessable(!Boolean.FALSE.equals(m.get("accessable")));
        info.setPartTime(!Store.same(m.get("accountID"), accountId));
        Map<String, Object> dep = store.find("departments", "id", m.get("departmentID"));
        info.setDepartmentName(dep == null ? null : (String) dep.get("orgName"));
        Map<String, Object> post = store.find("posts", "id", m.get("postID"));
        info.setPostName(post == null ? null : (String) post.get("orgName"));
        Map<String, Object> level = store.find("levels", "id", m.get("levelID"));
        info.setLevelName(level == null ? null : (String) level.get("orgName"));
        org.setPersonInfo(info);
        if (post != null) {
            MChoosePost p = new MChoosePost();
            p.setPostID(id(post));
            p.setName((String) post.get("orgName"));
            org.setPost(p);
        }
        if (level != null) {
            MChooseLevel l = new MChooseLevel();
            l.setLevelID(id(level));
            l.setName((String) level.get("orgName"));
            org.setLevel(l);
        }
        return org;
    }

    private static MMobileContact contact(Store store, Map<String, Object> m) {
        MMobileContact c = new MMobileContact();
        c.setContactId(String.valueOf(m.get("id")));
        c.setContactName((String) m.get("orgName"));
        c.setPhoneNumber((String) m.get("mobilePhone"));
        c.setEmailAddress((String) m.get("email"));
        Map<String, Object> post = store.find("posts", "id", m.get("postID"));
        c.setPostName(post == null ? null : (String) post.get("orgName"));
        Map<String, Object> account = store.find("accounts", "id", m.get("accountID"));
        c.setAccountName(account == null ? null : (String) account.get("orgName"));
        c.setAccountShortName(account == null ? null : (String) account.get("accountShortname"));
        return c;
    }

    private List<Map<String, Object>> teams(Call call, long teamType) {
        List<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> team : call.store().table("teams")) {
            List<?> members = (List<?>) team.get("memberIds");
            boolean mine = false;
            for (Object id : members) {
                mine |= Store.same(id, call.member().get("id"));
            }
            if (mine && (teamType == 0 || Store.same(team.get("teamType"), teamType))) {
                teams.add(team);
            }
        }
        return teams;
    }

    /** Whether the department is the given one or lies below it (a unit id counts as the top). */
    static boolean within(Store store, long departmentId, long ancestorId) {
        Map<String, Object> d = store.find("departments", "id", departmentId);
        for (int depth = 0; d != null && depth < 50; depth++) {
            if (Store.same(d.get("id"), ancestorId) || Store.same(d.get("parentID"), ancestorId)) {
                return true;
            }
            d = store.find("departments", "id", d.get("parentID"));
        }
        return false;
    }

    private static boolean named(Map<String, Object> m, String text) {
        return String.valueOf(m.get("orgName")).contains(text) || String.valueOf(m.get("loginName")).contains(text);
    }

    private static long id(Map<String, Object> row) {
        return ((Number) row.get("id")).longValue();
    }
}
