// Stand-in for the office server (stubs/server): mPendingManager, the logged-in member's pending
// items of all modules.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Table "pending": one row per item a member (memberId) has to handle, with the MPendingListItem
 * names (affairID, moduleType 1 collaboration / 4 document / 6 meeting..., name, startMemberName,
 * createDate in ms...). A part whose job handles an item removes its row. Table "pendingColumns":
 * the categories (columuTitle, columuCondition "all" or module types joined by ',').
 */
public class MPendingManager {

    public MPageData<MPendingColumn> getPendingConditionList(Call call) {
        call.member();
        return Replies.page(Replies.as(call.store(), call.store().table("pendingColumns"), MPendingColumn.class), 0, 0);
    }

    /** params: index, size, condition (of a column), and for a search searchtype + searchcondition. */
    public MPageData<MPendingListItem> getMPendingList(Call call) {
        JsonNode p = call.arg(0);
        List<Map<String, Object>> rows = items(call);
        String condition = p.path("condition").isMissingNode() ? "all" : p.path("condition").asText();
        String type = p.path("searchtype").asText();
        String term = p.path("searchcondition").asText();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (inColumn(row, condition) && matches(row, type, term)) {
                found.add(row);
            }
        }
        return Replies.page(Replies.as(call.store(), found, MPendingListItem.class), p.path("index").asLong(), p.path("size").asLong());
    }

    /** The member's pending rows, newest first. */
    static List<Map<String, Object>> items(Call call) {
        Object memberId = call.member().get("id");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table("pending")) {
            if (Store.same(row.get("memberId"), memberId)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> time(r.get("createDate"))).reversed());
        return rows;
    }

    private static boolean inColumn(Map<String, Object> row, String condition) {
        if (condition.isEmpty() || "all".equalsIgnoreCase(condition)) {
            return true;
        }
        for (String module : condition.split(",")) {
            if (Store.same(row.get("moduleType"), module.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Map<String, Object> row, String type, String term) {
        switch (type) {
        case "sender":
            return String.valueOf(row.get("startMemberName")).contains(term);
        case "subject":
            return String.valueOf(row.get("name")).contains(term);
        case "applicationEnum":
            return term.isEmpty() || Store.same(row.get("moduleType"), term);
        case "createDate":
            String[] range = term.split("#", -1);
            long at = time(row.get("createDate"));
            return (range[0].isEmpty() || at >= day(range[0])) && (range.length < 2 || range[1].isEmpty() || at < day(range[1]) + 86400000L);
        default:
            return true;
        }
    }

    private static long day(String text) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw new ServerError("日期格式错误：" + text);
        }
    }

    private static long time(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
