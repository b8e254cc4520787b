// Stand-in for the office server (stubs/server): manager mLbsManager (attendance sign-in with
// location: saving, the history and its search, deleting, the sign-ins colleagues authorised me
// to see or that @mention me, today's distribution, and the points form fields store). Part lbs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.lbs.vo.MLbsChooseMember;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.nio.charset.Charset;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sign-ins are rows of table "lbs_attendances" (lbsId, ownerId, category 36 sign-in / 2 point of a
 * form field, createDate "yyyy-MM-dd HH:mm", lbsAddr, lbsComment, lbsLatitude, lbsLongitude,
 * lbsProvince, lbsCity, lbsTown, lbsStreet, lbsContinent, lbsCountry, senderIds: the @-mentioned
 * member ids, lbsType 0 to all / 1 to the @-mentioned, attachments). Rows of "lbs_authorizations"
 * (ownerId, viewerId) let the viewer see the owner's sign-ins. Toward a viewer a colleague's
 * sign-in is of lbsType 0 when authorised, 1 when it @-mentions the viewer, 2 when both.
 */
public class MLbsManager {

    static final String ATTENDANCES = "lbs_attendances";
    static final String AUTHORIZATIONS = "lbs_authorizations";
    static final int CATEGORY_SIGN_IN = 36;

    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    // ---------------------------------------------------------------- calls

    /** The server's time, to the minute. */
    public MString getServerDate(Call call) {
        return Replies.string(new SimpleDateFormat(MINUTE).format(new Date()));
    }

    /** Saves a sign-in of the session's member: the map the sign-in screen sends. */
    public MBoolean transSaveAttendanceInfo(Call call) {
        save(call, call.arg(0));
        return Replies.bool(true);
    }

    /** Saves a point (a form field's location or geo-stamped photo) and gives its lbsId. */
    public MString transSaveAttendance(Call call) {
        return Replies.string(String.valueOf(save(call, call.arg(0)).get("lbsId")));
    }

    /**
     * One member's sign-ins, newest first: {category, userId, ownerId, startTime, endTime, index,
     * size}. The times bound the sign-in time when given; the category defaults to sign-ins.
     */
    public MAttendanceListVO getAttendanceListInfo(Call call) {
        JsonNode q = call.arg(0);
        long viewer = memberId(call.member());
        long owner = q.path("ownerId").isMissingNode() ? viewer : q.path("ownerId").getLongValue();
        if (owner != viewer && !authorised(call.store(), owner, viewer)) {
            throw new ServerError("无权查看该人员的签到");
        }
        int category = q.path("category").isNumber() ? q.path("category").getIntValue() : CATEGORY_SIGN_IN;
        Date from = time(q.path("startTime").getTextValue(), false);
        Date to = time(q.path("endTime").getTextValue(), true);
        List<MAttendanceListItem> items = new ArrayList<MAttendanceListItem>();
        for (Map<String, Object> row : newestFirst(call.store())) {
            if (FlowRows.id(row.get("ownerId")) == owner && FlowRows.num(row.get("category")) == category
                    && inRange(row, from, to)) {
                items.add(call.store().as(item(call.store(), row), MAttendanceListItem.class));
            }
        }
        Map<String, Object> member = member(call.store(), owner);
        MAttendanceListVO vo = new MAttendanceListVO();
        vo.setBelongUserID(owner);
        vo.setBelongUserName(member == null ? null : (String) member.get("orgName"));
        vo.setLstMAttendanceListItem(Replies.page(items, q.path("index").getLongValue(), q.path("size").getLongValue()));
        return vo;
    }

    /** Deletes one of the session member's own sign-ins. */
    public MBoolean transDeleteAttendanceInfo(Call call) {
        long lbsId = call.num(0);
        long me = memberId(call.member());
        synchronized (call.store()) {
            Iterator<Map<String, Object>> rows = call.store().table(ATTENDANCES).iterator();
            while (rows.hasNext()) {
                Map<String, Object> row = rows.next();
                if (FlowRows.id(row.get("lbsId")) == lbsId) {
                    if (FlowRows.id(row.get("ownerId")) != me) {
                        throw new ServerError("只能删除自己的签到");
                    }
                    rows.remove();
                    return Replies.bool(true);
                }
            }
        }
        throw new ServerError("签到不存在或已删除");
    }

    /** The members who authorised the session's member to see their sign-ins, by initial. */
    public MLbsScopeOfAuthority getLbsScopeOfAuthorityInfo(Call call) {
        Store store = call.store();
        long me = memberId(call.member());
        TreeMap<String, List<MLbsChooseMember>> byKey = new TreeMap<String, List<MLbsChooseMember>>();
        for (Map<String, Object> auth : store.table(AUTHORIZATIONS)) {
            if (FlowRows.id(auth.get("viewerId")) != me) {
                continue;
            }
            Map<String, Object> owner = member(store, FlowRows.id(auth.get("ownerId")));
            if (owner == null) {
                continue;
            }
            MLbsChooseMember m = new MLbsChooseMember();
            m.setMemberID(FlowRows.id(owner.get("id")));
            m.setMemberName((String) owner.get("orgName"));
            m.setDepartmentName(orgName(store, "departments", owner.get("departmentID")));
            m.setPostName(orgName(store, "posts", owner.get("postID")));
            String key = initial(m.getMemberName());
            if (!byKey.containsKey(key)) {
                byKey.put(key, new ArrayList<MLbsChooseMember>());
            }
            byKey.get(key).add(m);
        }
        MLbsScopeOfAuthority scope = new MLbsScopeOfAuthority();
        scope.setKeyOrder(new ArrayList<String>(byKey.keySet()));
        scope.setMembers(new LinkedHashMap<String, List<MLbsChooseMember>>(byKey));
        return scope;
    }

    /** One sign-in the session's member may see. */
    public MAttendanceListItem getAttendanceInfoById(Call call) {
        Map<String, Object> row = visible(call, call.num(0));
        return call.store().as(item(call.store(), row), MAttendanceListItem.class);
    }

    /** One sign-in the session's member may see, with its owner and its relation to the member. */
    public MAttendanceOther getMAttendanceOtherById(Call call) {
        Map<String, Object> row = visible(call, call.num(0));
        return other(call.store(), row, memberId(call.member()));
    }

    /** The sign-ins that @mention the member, newest first: {userId, startIndex, size}. */
    public MPageData<MAttendanceOther> getOtherLbsList(Call call) {
        JsonNode q = call.arg(0);
        long me = self(call, q);
        List<MAttendanceOther> items = new ArrayList<MAttendanceOther>();
        for (Map<String, Object> row : newestFirst(call.store())) {
            if (FlowRows.num(row.get("category")) == CATEGORY_SIGN_IN && mentions(row, me)) {
                items.add(other(call.store(), row, me));
            }
        }
        return Replies.page(items, q.path("startIndex").getLongValue(), q.path("size").getLongValue());
    }

    /** Today's sign-ins of the colleagues the member sees (authorised or @-mentioned). */
    public MList<MAttendanceOther> getDistributeList(Call call) {
        long me = memberId(call.member());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<MAttendanceOther> items = new ArrayList<MAttendanceOther>();
        for (Map<String, Object> row : newestFirst(call.store())) {
            if (FlowRows.num(row.get("category")) == CATEGORY_SIGN_IN && String.valueOf(row.get("createDate")).startsWith(today)
                    && relation(call.store(), row, me) >= 0) {
                items.add(other(call.store(), row, me));
            }
        }
        return Replies.list(items);
    }

    /**
     * The colleagues' sign-ins in a time range, newest first: {type, startTime, endTime, userId,
     * startIndex, size}; type 2 those that @mention the member, 1 those authorised, else both.
     */
    public MPageData<MAttendanceOther> searchAllAttendanceList(Call call) {
        JsonNode q = call.arg(0);
        long me = self(call, q);
        int type = q.path("type").getIntValue();
        Date from = time(q.path("startTime").getTextValue(), false);
        Date to = time(q.path("endTime").getTextValue(), true);
        List<MAttendanceOther> items = new ArrayList<MAttendanceOther>();
        for (Map<String, Object> row : newestFirst(call.store())) {
            int relation = relation(call.store(), row, me);
            boolean wanted = type == 2 ? relation >= 1 : type == 1 ? relation == 0 || relation == 2 : relation >= 0;
            if (FlowRows.num(row.get("category")) == CATEGORY_SIGN_IN && wanted && inRange(row, from, to)) {
                items.add(other(call.store(), row, me));
            }
        }
        return Replies.page(items, q.path("startIndex").getLongValue(), q.path("size").getLongValue());
    }

    // ---------------------------------------------------------------- rows

    private static Map<String, Object> save(Call call, JsonNode a) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        Store store = call.store();
        long lbsId = store.nextId();
        row.put("lbsId", lbsId);
        row.put("ownerId", memberId(call.member()));
        row.put("category", a.path("category").isNumber() ? a.path("category").getIntValue() : CATEGORY_SIGN_IN);
        String date = a.path("createDate").getTextValue();
        row.put("createDate", date == null || time(date, false) == null ? new SimpleDateFormat(MINUTE).format(new Date())
                : new SimpleDateFormat(MINUTE).format(time(date, false)));
        row.put("lbsAddr", a.path("lbsAddr").getTextValue());
        row.put("lbsComment", a.path("lbsComment").getTextValue());
        row.put("lbsLatitude", a.path("lbsDimensionality").getDoubleValue());
        row.put("lbsLongitude", a.path("lbsLongitude").getDoubleValue());
        for (String key : new String[] { "lbsProvince", "lbsCity", "lbsTown", "lbsStreet", "lbsContinent", "lbsCountry" }) {
            row.put(key, a.path(key).getTextValue());
        }
        List<Long> senders = new ArrayList<Long>();
        String ids = a.path("senderIds").isNull() ? null : a.path("senderIds").asText();
        if (ids != null) {
            for (String part : ids.split(",")) {
                if (!part.trim().isEmpty()) {
                    senders.add(Long.parseLong(part.trim()));
                }
            }
        }
        row.put("senderIds", senders);
        row.put("lbsType", a.path("lbsType").getIntValue());
        List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
        for (JsonNode att : a.path("listAttachment")) {
            String fileId = att.path("fileUrl").asText();
            if (store.file(fileId) == null) {
                throw new ServerError("附件不存在：" + fileId);
            }
            String name = att.path("name").getTextValue();
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("attID", Long.parseLong(fileId));
            m.put("name", name);
            m.put("size", att.path("size").getLongValue());
            m.put("mimeType", att.path("mimeType").getTextValue());
            m.put("suffix", name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            m.put("createDate", System.currentTimeMillis());
            m.put("reference", lbsId);
            attachments.add(m);
        }
        row.put("attachments", attachments);
        store.table(ATTENDANCES).add(row);
        return row;
    }

    /**
     * A row in the form of the list item: createDate as the time in milliseconds, the @-mentioned
     * as "id,id," and their names.
     */
    private static Map<String, Object> item(Store store, Map<String, Object> row) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        StringBuilder senderIds = new StringBuilder();
        List<String> senderNames = new ArrayList<String>();
        for (Object sender : (List<?>) row.get("senderIds")) {
            senderIds.append(sender).append(',');
            Map<String, Object> m = member(store, FlowRows.id(sender));
            senderNames.add(m == null ? String.valueOf(sender) : (String) m.get("orgName"));
        }
        item.put("senderIds", senderIds.toString());
        item.put("senderNames", senderNames);
        item.put("lbsId", row.get("lbsId"));
        item.put("createDate", time(String.valueOf(row.get("createDate")), false).getTime());
        item.put("lbsAddr", row.get("lbsAddr"));
        item.put("lbsComment", row.get("lbsComment"));
        item.put("lbsLatitude", row.get("lbsLatitude"));
        item.put("lbsLongitude", row.get("lbsLongitude"));
        item.put("attachmentList", row.get("attachments"));
        return item;
    }

    private static MAttendanceOther other(Store store, Map<String, Object> row, long viewer) {
        Map<String, Object> other = item(store, row);
        other.remove("lbsId");
        Map<String, Object> owner = member(store, FlowRows.id(row.get("ownerId")));
        other.put("belongUserID", row.get("ownerId"));
        other.put("belongUserName", owner == null ? null : owner.get("orgName"));
        other.put("lbsType", Math.max(relation(store, row, viewer), 0));
        return store.as(other, MAttendanceOther.class);
    }

    /** The row of the id, if the session's member owns it, is authorised to see it or is @-mentioned. */
    private static Map<String, Object> visible(Call call, long lbsId) {
        Map<String, Object> row = call.store().find(ATTENDANCES, "lbsId", lbsId);
        if (row == null) {
            throw new ServerError("签到不存在或已删除");
        }
        long me = memberId(call.member());
        if (FlowRows.id(row.get("ownerId")) != me && relation(call.store(), row, me) < 0) {
            throw new ServerError("无权查看该签到");
        }
        return row;
    }

    /** -1 none, 0 the owner authorised the viewer, 1 it @-mentions the viewer, 2 both; own rows are -1. */
    private static int relation(Store store, Map<String, Object> row, long viewer) {
        long owner = FlowRows.id(row.get("ownerId"));
        if (owner == viewer) {
            return -1;
        }
        boolean authorised = authorised(store, owner, viewer);
        boolean mentioned = mentions(row, viewer);
        return authorised && mentioned ? 2 : mentioned ? 1 : authorised ? 0 : -1;
    }

    private static boolean authorised(Store store, long owner, long viewer) {
        for (Map<String, Object> auth : store.table(AUTHORIZATIONS)) {
            if (FlowRows.id(auth.get("ownerId")) == owner && FlowRows.id(auth.get("viewerId")) == viewer) {
                return true;
            }
        }
        return false;
    }

    private static boolean mentions(Map<String, Object> row, long member) {
        Object ids = row.get("senderIds");
        if (ids instanceof List) {
            for (Object o : (List<?>) ids) {
                if (FlowRows.id(o) == member) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Map<String, Object>> newestFirst(Store store) {
        List<Map<String, Object>> rows;
        synchronized (store) {
            rows = new ArrayList<Map<String, Object>>(store.table(ATTENDANCES));
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int byTime = time(String.valueOf(b.get("createDate")), false).compareTo(time(String.valueOf(a.get("createDate")), false));
                return byTime != 0 ? byTime : Long.compare(FlowRows.id(b.get("lbsId")), FlowRows.id(a.get("lbsId")));
            }
        });
        return rows;
    }

    private static boolean inRange(Map<String, Object> row, Date from, Date to) {
        Date at = time(String.valueOf(row.get("createDate")), false);
        return (from == null || !at.before(from)) && (to == null || !at.after(to));
    }

    /** The member whose lists are asked for (userId): only the session's own member. */
    private static long self(Call call, JsonNode q) {
        long me = memberId(call.member());
        if (q.has("userId") && q.path("userId").asLong() != me) {
            throw new ServerError("无权查看该人员的签到");
        }
        return me;
    }

    // ---------------------------------------------------------------- values

    /**
     * A time as the app writes it: "yyyy-M-d H:m[:s]" or a bare day "yyyy-M-d" (zero padding
     * optional); a bare day ends at its last moment when it is an upper bound. Blank gives null.
     */
    static Date time(String text, boolean upper) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim().replace('/', '-');
        String[] patterns = { "yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d" };
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) {
                if (!upper) {
                    return d;
                }
                long span = pattern.endsWith("d") ? 24 * 3600 * 1000L : pattern.endsWith("m") ? 60 * 1000L : 1000L;
                return new Date(d.getTime() + span - 1);
            }
        }
        throw new ServerError("时间格式不正确：" + text);
    }

    /** The capital initial of a name: the pinyin initial of a first-level GB2312 character, "#" otherwise. */
    static String initial(String name) {
        final int[] starts = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722,
                3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
        final String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if (c < 0x80) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length == 2) {
            int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
            for (int i = 0; i < letters.length(); i++) {
                if (code >= starts[i] && code < starts[i + 1]) {
                    return String.valueOf(letters.charAt(i));
                }
            }
        }
        return "#";
    }

    private static Map<String, Object> member(Store store, long id) {
        return store.find("members", "id", id);
    }

    private static String orgName(Store store, String table, Object id) {
        Map<String, Object> row = id == null ? null : store.find(table, "id", id);
        return row == null ? "" : (String) row.get("orgName");
    }

    private static long memberId(Map<String, Object> member) {
        return FlowRows.id(member.get("id"));
    }
}
