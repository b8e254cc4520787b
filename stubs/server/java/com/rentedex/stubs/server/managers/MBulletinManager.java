// Stand-in for the office server (stubs/server): manager mBulletinManager (bulletins: the latest,
// the types of a space, the bulletins of a type, search, reading one). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Types are rows of "bulletin_types" (typeID, title, spaceType 1 部门 / 2 集团 / 3 单位 / 5 团队,
 * spaceName); bulletins rows of "bulletins" (bulletinID, typeID, title, startMemberId, createDate
 * "yyyy-MM-dd HH:mm", topFlag, hasAttsFlag, body). Lists are newest first, the top ones before.
 * The news manager keeps its types and items the same way.
 */
public class MBulletinManager {

    static final String TYPES = "bulletin_types";
    static final String BULLETINS = "bulletins";

    static Date date(Object text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(text));
        } catch (ParseException e) {
            throw new ServerError("日期格式错误：" + text);
        }
    }

    static String memberName(Store store, Object memberId) {
        Map<String, Object> m = store.find("members", "id", memberId);
        return m == null ? "" : FlowRows.memberName(m);
    }

    /** The types of a space (spaceType <= 0: all). */
    static MPageData<MPublicInfoType> types(Store store, String table, long spaceType) {
        List<MPublicInfoType> list = new ArrayList<MPublicInfoType>();
        for (Map<String, Object> row : store.table(table)) {
            if (spaceType <= 0 || Store.same(row.get("spaceType"), spaceType)) {
                MPublicInfoType t = new MPublicInfoType();
                t.setTypeID(FlowRows.id(row.get("typeID")));
                t.setTitle((String) row.get("title"));
                t.setSpaceName((String) row.get("spaceName"));
                t.setSpaceNameFlag(spaceType <= 0);
                list.add(t);
            }
        }
        return Replies.page(list, 0, 0);
    }

    /**
     * The items of a type (typeID > 0), else of the space's types (spaceType > 0), else all:
     * the top ones first, then newest first.
     */
    static List<Map<String, Object>> items(Store store, String typeTable, String table, long spaceType, long typeID) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(table)) {
            Map<String, Object> type = store.find(typeTable, "typeID", row.get("typeID"));
            if (typeID > 0 ? Store.same(row.get("typeID"), typeID)
                    : spaceType <= 0 || type != null && Store.same(type.get("spaceType"), spaceType)) {
                rows.add(row);
            }
        }
        java.util.Collections.sort(rows, (a, b) -> {
            int top = Boolean.compare(FlowRows.flag(b.get("topFlag")), FlowRows.flag(a.get("topFlag")));
            return top != 0 ? top : String.valueOf(b.get("createDate")).compareTo(String.valueOf(a.get("createDate")));
        });
        return rows;
    }

    /** searchMethod 3 title, 1 sender, 2 publish date from condition1 to condition2 (yyyy-M-d, padded or not). */
    static boolean matches(Store store, Map<String, Object> row, int searchMethod, String c1, String c2) {
        String from = c1 == null ? "" : c1.trim();
        String to = c2 == null ? "" : c2.trim();
        if (searchMethod == 1) {
            return memberName(store, row.get("startMemberId")).contains(from);
        }
        if (searchMethod == 2) {
            String day = String.valueOf(row.get("createDate")).substring(0, 10);
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
            return (from.isEmpty() || day.compareTo(FlowRows.day(format, from)) >= 0)
                    && (to.isEmpty() || day.compareTo(FlowRows.day(format, to)) <= 0);
        }
        return String.valueOf(row.get("title")).contains(from);
    }

    private static MBulletinListItem item(Store store, MBulletinListItem item, Map<String, Object> row) {
        item.setBulletinID(FlowRows.id(row.get("bulletinID")));
        item.setTitle((String) row.get("title"));
        item.setStartMemberName(memberName(store, row.get("startMemberId")));
        item.setCreateDate(date(row.get("createDate")));
        item.setTopFlag(FlowRows.flag(row.get("topFlag")));
        item.setHasAttsFlag(FlowRows.flag(row.get("hasAttsFlag")));
        return item;
    }

    private static MPageData<MBulletinListItem> page(Store store, List<Map<String, Object>> rows, long start, long size) {
        List<MBulletinListItem> items = new ArrayList<MBulletinListItem>();
        for (Map<String, Object> row : rows) {
            items.add(item(store, new MBulletinListItem(), row));
        }
        return Replies.page(items, start, size);
    }

    static long num(JsonNode p, String key, long def) {
        JsonNode n = p.get(key);
        return n == null || n.isNull() || n.asText().isEmpty() ? def : Long.parseLong(n.asText());
    }

    /** [{startIndex, size}]: the latest bulletins of every space. */
    public MPageData<MBulletinListItem> getLatestBulletinList(Call call) {
        JsonNode p = call.arg(0);
        return page(call.store(), items(call.store(), TYPES, BULLETINS, 0, 0), num(p, "startIndex", 0), num(p, "size", 20));
    }

    /** [level]: the types of the space. */
    public MPageData<MPublicInfoType> getBulletinTypeList(Call call) {
        return types(call.store(), TYPES, call.num(0));
    }

    /** [level, typeID, lastestID, startIndex, size]. */
    public MPageData<MBulletinListItem> loadMoreBulletinList(Call call) {
        return page(call.store(), items(call.store(), TYPES, BULLETINS, call.num(0), call.num(1)), call.num(3), call.num(4));
    }

    /** [level, typeID, lastestID, size]: the first page. */
    public MPageData<MBulletinListItem> refreshBulletinList(Call call) {
        return page(call.store(), items(call.store(), TYPES, BULLETINS, call.num(0), call.num(1)), 0, call.num(3));
    }

    /** [spaceType, typeID, searchMethod, condition1, condition2, startIndex, size]. */
    public MPageData<MBulletinListItem> searchBulList(Call call) {
        Store store = call.store();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : items(store, TYPES, BULLETINS, call.num(0), call.num(1))) {
            if (matches(store, row, (int) call.num(2), call.str(3), call.str(4))) {
                found.add(row);
            }
        }
        return page(store, found, call.num(5), call.num(6));
    }

    private static MBulletin bulletin(Store store, long id) {
        Map<String, Object> row = store.find(BULLETINS, "bulletinID", id);
        if (row == null) {
            throw new ServerError("公告不存在或已被删除");
        }
        MBulletin b = (MBulletin) item(store, new MBulletin(), row);
        Map<String, Object> type = store.find(TYPES, "typeID", row.get("typeID"));
        b.setTypeName(type == null ? "" : (String) type.get("title"));
        b.setContent(MCollaborationManager.content(row));
        b.setBulletinAttachment(new ArrayList<MAttachment>());
        b.setBulletinAssociateDocument(new ArrayList<MAssociateDocument>());
        return b;
    }

    /** [bulletinID]. */
    public MBulletin getBulletin(Call call) {
        return bulletin(call.store(), call.num(0));
    }

    /** [{from, bulletinID}]. */
    public MBulletin getBulletinStandard(Call call) {
        return bulletin(call.store(), num(call.arg(0), "bulletinID", 0));
    }
}
