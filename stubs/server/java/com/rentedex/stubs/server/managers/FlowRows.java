// Stand-in for the office server (stubs/server): the collaboration rows shared by the flow and
// form managers of part flow-form (tables ff_summaries, ff_affairs, ff_opinions, ff_supplements).
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A collaboration is a summary row (title, sender, body, the ordered handlers "nodes", with
 * "together" marking those handled at once with the one before and "units" the department node
 * each came from, 0 for a person) and one
 * affair row per member it concerns: state 1 waiting to send, 2 sent, 3 to do, 4 done.
 */
final class FlowRows {

    static final String SUMMARIES = "ff_summaries";
    static final String AFFAIRS = "ff_affairs";
    static final String OPINIONS = "ff_opinions";
    static final String SUPPLEMENTS = "ff_supplements";

    static final int WAIT_SEND = 1;
    static final int SENT = 2;
    static final int TODO = 3;
    static final int DONE = 4;

    /** A summary's flowState, as the app reads it: not sent (or revoked), running, terminated, ended. */
    static final int FLOW_NOT_SENT = 0;
    static final int FLOW_RUNNING = 2;
    static final int FLOW_TERMINATED = 3;
    static final int FLOW_ENDED = 4;

    private FlowRows() {
    }

    static long id(Object value) {
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    static int num(Object value) {
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    static boolean flag(Object value) {
        return value != null && Boolean.parseBoolean(value.toString());
    }

    static String memberName(Map<String, Object> member) {
        Object name = member.get("orgName");
        if (name == null) {
            name = member.get("name");
        }
        return name == null ? "" : name.toString();
    }

    static Map<String, Object> summary(Store store, long summaryID) {
        Map<String, Object> summary = store.find(SUMMARIES, "id", summaryID);
        if (summary == null) {
            throw new ServerError("协同不存在或已被删除");
        }
        return summary;
    }

    /** The affair, which must belong to the member of the call. */
    static Map<String, Object> ownAffair(Call call, long affairID) {
        Map<String, Object> affair = call.store().find(AFFAIRS, "id", affairID);
        if (affair == null || !Store.same(affair.get("memberId"), call.member().get("id"))) {
            throw new ServerError("事项不存在或已被取消");
        }
        return affair;
    }

    /** The member's handled affair in the table whose key column names the summary, or null. */
    static Map<String, Object> handled(Store store, String table, String key, Object summaryID, Object memberId) {
        Map<String, Object> affair = null;
        for (Map<String, Object> a : store.table(table)) {
            affair = Store.same(a.get(key), summaryID) && Store.same(a.get("memberId"), memberId) && num(a.get("state")) == DONE ? a : affair;
        }
        return affair;
    }

    /** Whether the node at the position is handled together with the one before it (true beside it in "together"). */
    static boolean withBefore(List<Object> together, int at) {
        return together != null && at > 0 && at < together.size() && flag(together.get(at));
    }

    /** The position of the first node of the step the node at the position belongs to. */
    static int stepStart(List<Object> together, int at) {
        while (withBefore(together, at)) {
            at--;
        }
        return at;
    }

    /**
     * A new affair of the member in the table whose key column names the summary, last in it; a
     * to-do comes back on his handled affair of the summary where he has one (marked reopened), so
     * 已办 lists it once.
     */
    static Map<String, Object> affair(Store store, String table, String key, long summaryID, Object memberId, int state) {
        Map<String, Object> affair = state == TODO ? handled(store, table, key, summaryID, memberId) : null;
        if (affair == null) {
            affair = new LinkedHashMap<String, Object>();
            affair.put("id", store.nextId());
            affair.put(key, summaryID);
            affair.put("memberId", memberId);
        } else {
            affair.put("reopened", true);
        }
        store.table(table).remove(affair);
        affair.put("state", state);
        affair.put("readFlag", false);
        affair.put("createDate", System.currentTimeMillis());
        store.table(table).add(affair);
        return affair;
    }

    /** A new collaboration affair (see affair), with its home to-do row when it is to do. */
    static Map<String, Object> newAffair(Store store, long summaryID, long memberId, int state) {
        Map<String, Object> affair = affair(store, AFFAIRS, "summaryID", summaryID, memberId, state);
        affair.remove("beBack");
        if (state == TODO) {
            addPending(store, affair, 1, store.find(SUMMARIES, "id", summaryID), summaryID);
        }
        return affair;
    }

    /** The home to-do row of a new to-do affair of a module's summary. */
    static void addPending(Store store, Map<String, Object> affair, int moduleType, Map<String, Object> summary,
            long summaryID) {
        Map<String, Object> pending = new LinkedHashMap<String, Object>();
        pending.put("id", affair.get("id"));
        pending.put("affairID", affair.get("id"));
        pending.put("mmoduleID", summaryID);
        pending.put("moduleType", moduleType);
        pending.put("name", summary.get("title"));
        pending.put("startMemberID", summary.get("startMemberID"));
        pending.put("startMemberName", summary.get("startMemberName"));
        pending.put("memberId", affair.get("memberId"));
        pending.put("createDate", affair.get("createDate"));
        pending.put("importLevel", summary.get("importLevel"));
        pending.put("hasAttsFlag", flag(summary.get("hasAttsFlag")));
        pending.put("readFlag", false);
        pending.put("beBack", false);
        pending.put("supportView", true);
        pending.put("canNotViewType", 0);
        pending.put("remainingTime", "");
        store.table("pending").add(pending);
    }

    /** Sets an affair's state; one that leaves the to-do list leaves the home pending list too. */
    static void setState(Store store, Map<String, Object> affair, int state) {
        if (num(affair.get("state")) == TODO && state != TODO) {
            Map<String, Object> pending = store.find("pending", "affairID", affair.get("id"));
            if (pending != null) {
                store.table("pending").remove(pending);
            }
        }
        affair.put("state", state);
    }

    /**
     * A to-do that a take back takes away (at its position in the affairs): one that came back on
     * a handled affair is handled again and stays in 已办, a new one goes.
     */
    static void takeAway(Store store, List<Map<String, Object>> affairs, int at) {
        Map<String, Object> affair = affairs.get(at);
        setState(store, affair, DONE);
        if (flag(affair.remove("reopened"))) {
            affair.put("readFlag", true);
        } else {
            affairs.remove(at);
        }
    }

    /** The member's affairs in a state whose summary passes the filter, newest first. */
    static List<Map<String, Object>> affairs(Call call, int state, Long templateID, Long formID) {
        Store store = call.store();
        Object me = call.member().get("id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> affair : store.table(AFFAIRS)) {
            if (!Store.same(affair.get("memberId"), me) || num(affair.get("state")) != state) {
                continue;
            }
            Map<String, Object> summary = store.find(SUMMARIES, "id", affair.get("summaryID"));
            if (summary == null
                    || templateID != null && !Store.same(summary.get("templateID"), templateID)
                    || formID != null && !Store.same(summary.get("formID"), formID)) {
                continue;
            }
            list.add(0, affair);
        }
        return list;
    }

    /** searchMethod 1 sender, 2 date (terms "from#to", yyyy-M-d, padded or not), 3 title (the codes of the app's SearchFragment). */
    static List<Map<String, Object>> search(Store store, List<Map<String, Object>> affairs, int searchMethod, String terms) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        String t = terms == null ? "" : terms.trim();
        for (Map<String, Object> affair : affairs) {
            Map<String, Object> summary = store.find(SUMMARIES, "id", affair.get("summaryID"));
            boolean hit;
            if (searchMethod == 1) {
                hit = String.valueOf(summary.get("startMemberName")).contains(t);
            } else if (searchMethod == 2) {
                String[] range = t.split("#", -1);
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
                String day = format.format(new Date(id(summary.get("createDate"))));
                hit = (range[0].isEmpty() || day.compareTo(day(format, range[0])) >= 0)
                        && (range.length < 2 || range[1].isEmpty() || day.compareTo(day(format, range[1])) <= 0);
            } else {
                hit = String.valueOf(summary.get("title")).contains(t);
            }
            if (hit) {
                found.add(affair);
            }
        }
        return found;
    }

    /** A date the app wrote ("2026-1-5", unpadded) as the format writes it ("2026-01-05"); other text as it is. */
    static String day(java.text.SimpleDateFormat format, String date) {
        Date parsed = format.parse(date, new java.text.ParsePosition(0));
        return parsed == null ? date : format.format(parsed);
    }

    static MCollaborationListItem item(Store store, Map<String, Object> affair) {
        Map<String, Object> summary = store.find(SUMMARIES, "id", affair.get("summaryID"));
        MCollaborationListItem item = new MCollaborationListItem();
        fill(item, summary, affair);
        return item;
    }

    static void fill(MCollaborationListItem item, Map<String, Object> summary, Map<String, Object> affair) {
        item.setAffairID(id(affair.get("id")));
        item.setAffairState(num(affair.get("state")));
        item.setReadFlag(flag(affair.get("readFlag")));
        item.setTrack(flag(affair.get("track")));
        item.setBeBack(flag(affair.get("beBack")));
        item.setSummaryID(id(summary.get("id")));
        item.setTitle((String) summary.get("title"));
        item.setStartMemberID(id(summary.get("startMemberID")));
        item.setStartMemberName((String) summary.get("startMemberName"));
        item.setImportLevel(num(summary.get("importLevel")));
        item.setHasAttsFlag(flag(summary.get("hasAttsFlag")));
        item.setCreateDate(new Date(id(summary.get("createDate"))));
    }

    /** One page: rows from startIndex, at most size of them (all when size is 0), with the total. */
    static MPageData<MCollaborationListItem> page(Store store, List<Map<String, Object>> affairs, int startIndex, int size) {
        List<MCollaborationListItem> items = new ArrayList<MCollaborationListItem>();
        for (Map<String, Object> affair : affairs) {
            items.add(item(store, affair));
        }
        return Replies.page(items, startIndex, size);
    }

    /**
     * Gives the next handler of the summary a to-do, with those handled together with him (true
     * beside them in "together"), or ends the flow when none is left. currentNode is the last of them.
     */
    @SuppressWarnings("unchecked")
    static void advance(Store store, Map<String, Object> summary) {
        for (Map<String, Object> affair : store.table(AFFAIRS)) {
            if (Store.same(affair.get("summaryID"), summary.get("id")) && num(affair.get("state")) == TODO) {
                return;
            }
        }
        List<Object> nodes = (List<Object>) summary.get("nodes");
        List<Object> together = (List<Object>) summary.get("together");
        int next = num(summary.get("currentNode")) + 1;
        if (nodes != null && next < nodes.size()) {
            do {
                summary.put("currentNode", next);
                newAffair(store, id(summary.get("id")), id(nodes.get(next)), TODO);
                next++;
            } while (next < nodes.size() && withBefore(together, next));
        } else {
            summary.put("flowState", FLOW_ENDED);
        }
    }

    /** The person picked for a next node ("node" + its position, see getSelectConditionsAndNodesInfo) takes that node. */
    @SuppressWarnings("unchecked")
    static void choose(Map<String, Object> summary, List<MFlowNextNode> chosen) {
        List<Object> nodes = (List<Object>) summary.get("nodes");
        if (chosen == null || nodes == null) {
            return;
        }
        for (MFlowNextNode node : chosen) {
            String nodeID = node.getNodeID();
            if (nodeID == null || !nodeID.startsWith("node") || node.getNodeMembers() == null || node.getNodeMembers().isEmpty()) {
                continue;
            }
            int at = Integer.parseInt(nodeID.substring(4));
            if (at >= 0 && at < nodes.size()) {
                nodes.set(at, node.getNodeMembers().get(0).getMemberID());
            }
        }
    }

    /** What getSelectConditionsAndNodesInfo reads to find the flow: {"summaryID": id}. */
    static String context(Map<String, Object> summary) {
        return "{\"summaryID\":" + id(summary.get("id")) + "}";
    }
}
