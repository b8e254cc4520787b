// Stand-in for the office server (stubs/server): manager mCalendarManager (the schedule by time,
// event details, creating/changing/deleting events, their replies, sync to the phone calendar and
// its settings). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.calendar.parameters.MCalEventParams;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events are rows of table "cal_events" (calEventId, subject, beginDate/endDate
 * "yyyy-MM-dd HH:mm", states, signifyType, repeatType, alarmDate, beforendAlarm, content,
 * creatorId, tranMemberIds, attachments / associates = the files and documents it was saved with, modified = ms of the last
 * change). The occurrences of a repeating event are rows with the same periodicId, each carrying the series' days
 * beginDateTime/endDateTime "yyyy-MM-dd" and its repeat rule (dayDate, week, weeks, dayWeek, month). A member sees the events he created or was shared with. Replies are rows of "cal_replies", sync settings of
 * "cal_sync_configs" (memberId, config), else the one row of "cal_sync_defaults".
 */
public class MCalendarManager {

    static final String EVENTS = "cal_events";
    static final String REPLIES = "cal_replies";
    static final String CONFIGS = "cal_sync_configs";
    static final String DEFAULT_CONFIG = "cal_sync_defaults";

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    private static Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new ServerError("日期格式错误：" + text);
        }
    }

    static boolean visible(Map<String, Object> event, long memberId) {
        return Store.same(event.get("creatorId"), memberId) || MTaskManager.parseMembers((String) event.get("tranMemberIds")).contains(memberId);
    }

    /** Whether [begin, end] of the event meets the days from..to ("yyyy-MM-dd", both included). */
    static boolean overlaps(Map<String, Object> event, String from, String to) {
        String begin = String.valueOf(event.get("beginDate")).substring(0, 10);
        String end = String.valueOf(event.get("endDate")).substring(0, 10);
        return (to == null || begin.compareTo(to) <= 0) && (from == null || end.compareTo(from) >= 0);
    }

    private static List<String> types(JsonNode params) {
        List<String> types = new ArrayList<String>();
        JsonNode node = params.get("calEventType");
        if (node != null && node.isArray()) {
            for (JsonNode t : node) {
                types.add(t.getTextValue());
            }
        }
        return types;
    }

    private static String text(JsonNode params, String key) {
        JsonNode n = params.get(key);
        return n == null || n.isNull() ? null : (n.isTextual() ? n.getTextValue() : n.toString());
    }

    private static long number(JsonNode params, String key, long def) {
        String t = text(params, key);
        return t == null || t.isEmpty() ? def : Long.parseLong(t);
    }

    static MTimeCalEvent timeEvent(Map<String, Object> row) {
        MTimeCalEvent e = new MTimeCalEvent();
        e.setTimeCalEventID(FlowRows.id(row.get("calEventId")));
        e.setSubject((String) row.get("subject"));
        e.setBeginDate(parse((String) row.get("beginDate")));
        e.setEndDate(parse((String) row.get("endDate")));
        e.setType("event");
        e.setStates(FlowRows.num(row.get("states")));
        e.setSignifyType(FlowRows.num(row.get("signifyType")));
        e.setHasAttachments(row.get("attachments") != null && !((List<?>) row.get("attachments")).isEmpty());
        e.setAlarmDate(FlowRows.id(row.get("alarmDate")));
        return e;
    }

    /** The member's events of the asked types that meet the days from..to, by begin time. */
    private static List<MTimeCalEvent> events(Call call, List<String> types, String from, String to, long changedAfter) {
        long me = FlowRows.id(call.member().get("id"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (types.isEmpty() || types.contains("event")) {
            for (Map<String, Object> row : call.store().table(EVENTS)) {
                if (visible(row, me) && overlaps(row, from, to) && FlowRows.id(row.get("modified")) > changedAfter) {
                    rows.add(row);
                }
            }
        }
        java.util.Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(a.get("beginDate")).compareTo(String.valueOf(b.get("beginDate")));
            }
        });
        List<MTimeCalEvent> list = new ArrayList<MTimeCalEvent>();
        for (Map<String, Object> row : rows) {
            list.add(timeEvent(row));
        }
        return list;
    }

    public MPageData<MTimeCalEvent> getCalendarPageDataByTime(Call call) {
        JsonNode p = call.arg(0);
        return Replies.page(events(call, types(p), text(p, "beginDate"), text(p, "endDate"), -1),
                number(p, "startIndex", 0), number(p, "size", -1));
    }

    public MPageData<MTimeCalEvent> searchCalendarPageDataBySubject(Call call) {
        JsonNode p = call.arg(0);
        String subject = text(p, "subject");
        List<MTimeCalEvent> found = new ArrayList<MTimeCalEvent>();
        for (MTimeCalEvent e : events(call, types(p), null, null, -1)) {
            if (subject == null || (e.getSubject() != null && e.getSubject().contains(subject))) {
                found.add(e);
            }
        }
        return Replies.page(found, number(p, "startIndex", 0), number(p, "size", 20));
    }

    public MList<MSimpleCalEvent> getCalendarListByViewType(Call call) {
        JsonNode p = call.arg(0);
        List<MSimpleCalEvent> list = new ArrayList<MSimpleCalEvent>();
        for (MTimeCalEvent e : events(call, types(p), text(p, "beginDate"), text(p, "endDate"), -1)) {
            MSimpleCalEvent s = new MSimpleCalEvent();
            s.setCalEventId(e.getTimeCalEventID());
            list.add(s);
        }
        return Replies.list(list);
    }

    private static Map<String, Object> event(Call call, long id) {
        Map<String, Object> row = call.store().find(EVENTS, "calEventId", id);
        if (row == null || !visible(row, FlowRows.id(call.member().get("id")))) {
            throw new ServerError("日程不存在或已被删除");
        }
        return row;
    }

    public MCalEvent getCalEventDetailInfo(Call call) {
        JsonNode p = call.arg(0);
        Map<String, Object> row = event(call, number(p, "eventId", 0));
        MCalEvent e = new MCalEvent();
        e.setCalEventId(FlowRows.id(row.get("calEventId")));
        e.setSubject((String) row.get("subject"));
        e.setBeginDate(parse((String) row.get("beginDate")));
        // a repeating event's series days, else the event's own times
        e.setBeginDateTime(parse((String) row.get(row.get("beginDateTime") != null ? "beginDateTime" : "beginDate")));
        e.setEndDate(parse((String) row.get("endDate")));
        e.setEndDateTime(parse((String) row.get(row.get("endDateTime") != null ? "endDateTime" : "endDate")));
        e.setStates(FlowRows.num(row.get("states")));
        e.setSignifyType(FlowRows.num(row.get("signifyType")));
        e.setContent((MContent) row.get("content"));
        e.setRepeatType(FlowRows.num(row.get("repeatType")));
        e.setDayDate(FlowRows.num(row.get("dayDate")));
        e.setWeek(FlowRows.num(row.get("week")));
        e.setWeeks(row.get("weeks") == null ? "" : (String) row.get("weeks"));
        e.setDayWeek(FlowRows.num(row.get("dayWeek")));
        e.setMonth(FlowRows.num(row.get("month")));
        e.setAlarmFlag(row.get("alarmDate") != null && FlowRows.id(row.get("alarmDate")) > 0);
        e.setAlarmDate(row.get("alarmDate") == null ? 0 : FlowRows.id(row.get("alarmDate")));
        e.setBeforendAlarm(row.get("beforendAlarm") == null ? 0 : FlowRows.id(row.get("beforendAlarm")));
        e.setTranMemberIds((String) row.get("tranMemberIds"));
        e.setTranMemberName((String) row.get("tranMemberName"));
        e.setSourceID(0L); // made here, not from a flow, plan or other item
        Map<String, Object> creator = call.store().find("members", "id", row.get("creatorId"));
        if (creator != null) {
            e.setCalEventCreateUser(call.store().as(creator, MOrgMember.class));
            e.getCalEventCreateUser().setMemberId(FlowRows.id(creator.get("id")));
        }
        e.setCalReplies(Replies.page(replies(call.store(), e.getCalEventId()), 0, number(p, "size", 20)));
        e.setAttachments(attachments(call.store(), row.get("attachments"), e.getCalEventId()));
        e.setAssociateDocumentList(associates(call.store(), row.get("associates"), e.getCalEventId()));
        e.setHasAttachments(!e.getAttachments().isEmpty());
        return e;
    }

    /** The files an event, task or reply was saved with (name and suffix apart), sent for the item "reference". */
    static List<MAttachment> attachments(Store store, Object saved, long reference) {
        List<MAttachment> list = new ArrayList<MAttachment>();
        if (saved != null) {
            for (Object sent : (List<?>) saved) {
                MAttachmentParameter p = store.as(sent, MAttachmentParameter.class);
                String name = p.getName() == null ? "" : p.getName();
                int dot = name.lastIndexOf('.');
                MAttachment att = new MAttachment();
                att.setAttID(Long.parseLong(p.getFileUrl()));
                att.setName(dot < 0 ? name : name.substring(0, dot));
                att.setSuffix(dot < 0 ? "" : name.substring(dot + 1));
                att.setSize(p.getSize() == null ? 0 : p.getSize());
                att.setMimeType(p.getMimeType());
                // the pickers send "yyyy-MM-dd HH:mm", the upload bar the upload's time in ms
                String made = p.getCreateDate();
                att.setCreateDate(made != null && made.matches("\\d+") ? new Date(Long.parseLong(made)) : parse(made));
                att.setModifyTime(att.getCreateDate());
                att.setReference(reference);
                list.add(att);
            }
        }
        return list;
    }

    /** The documents an event, task or reply was saved with, typed as archives type them (3 collaboration, 4 edoc, 6 meeting, a library document its row's type, -1 unknown). */
    static List<MAssociateDocument> associates(Store store, Object saved, long reference) {
        List<MAssociateDocument> list = new ArrayList<MAssociateDocument>();
        if (saved != null) {
            for (Object sent : (List<?>) saved) {
                MAssociateDocumentParameter p = store.as(sent, MAssociateDocumentParameter.class);
                MAssociateDocument doc = new MAssociateDocument();
                doc.setDocID(p.getDocID());
                doc.setModuleType(p.getModuleType());
                doc.setSourceID(p.getSourceID());
                doc.setName(p.getName());
                Map<String, Object> archive = p.getModuleType() == 3 ? store.find(MArchiveManager.ARCHIVES, "archiveID", p.getDocID()) : null;
                doc.setType(p.getModuleType() == 1 ? 3 : p.getModuleType() == 4 || p.getModuleType() == 6 ? p.getModuleType()
                        : archive != null ? FlowRows.num(archive.get("type")) : -1);
                doc.setReference(reference);
                list.add(doc);
            }
        }
        return list;
    }

    public MBoolean transCreateOrModifyCalendar(Call call) {
        MCalEventParams params = call.arg(0, MCalEventParams.class);
        if (params == null || params.getSubject() == null || params.getSubject().trim().isEmpty()) {
            throw new ServerError("日程标题不能为空");
        }
        // a repeating event sends its times in beginDate/endDate and the series' days in beginDateTime/endDateTime
        boolean repeats = params.getRepeatType() != 0 && params.getBeginDate() != null;
        String begin = params.getBeginDateTime() != null && !repeats ? params.getBeginDateTime() : params.getBeginDate();
        String end = params.getEndDateTime() != null && !repeats ? params.getEndDateTime() : params.getEndDate();
        if (parse(begin) == null || parse(end) == null || parse(begin).after(parse(end))) {
            throw new ServerError("开始时间不能晚于结束时间");
        }
        Store store = call.store();
        Map<String, Object> row;
        if (params.getCalEventID() > 0) {
            row = event(call, params.getCalEventID());
            if (!Store.same(row.get("creatorId"), call.member().get("id"))) {
                throw new ServerError("只有创建人可以修改日程");
            }
        } else {
            row = new LinkedHashMap<String, Object>();
            row.put("calEventId", store.nextId());
            row.put("creatorId", call.member().get("id"));
            store.table(EVENTS).add(row);
        }
        row.put("subject", params.getSubject());
        row.put("beginDate", format(parse(begin)));
        row.put("endDate", format(parse(end)));
        row.put("states", params.getStates());
        row.put("content", params.getContent());
        row.put("signifyType", params.getSignifyType());
        row.put("repeatType", params.getRepeatType());
        row.put("alarmDate", params.getAlarmDate());
        row.put("beforendAlarm", params.getBeforendAlarm());
        row.put("tranMemberIds", params.getTranMemberIds());
        row.put("tranMemberName", params.getTranMemberName());
        if (params.getAttachmentList() != null) {
            row.put("attachments", params.getAttachmentList());
        }
        if (params.getAssociateList() != null) {
            row.put("associates", params.getAssociateList());
        }
        if (repeats) {
            row.put("beginDateTime", params.getBeginDateTime());
            row.put("endDateTime", params.getEndDateTime());
            row.put("dayDate", params.getDayDate());
            row.put("week", params.getWeek());
            row.put("weeks", params.getWeeks());
            row.put("dayWeek", params.getDayWeek());
            row.put("month", params.getMonth());
        }
        row.put("modified", System.currentTimeMillis());
        // a new repeating event: a row for each day of the series that its rule falls on, at the event's times, sharing a periodicId
        if (repeats && params.getCalEventID() <= 0) {
            row.put("periodicId", row.get("calEventId"));
            String time = String.valueOf(row.get("beginDate")).substring(10);
            long length = parse(end).getTime() - parse(begin).getTime();
            Calendar day = Calendar.getInstance();
            day.setTime(parse(params.getBeginDateTime() + time));
            Date last = parse(params.getEndDateTime() + time);
            Map<String, Object> one = row;
            for (int n = 0; !day.getTime().after(last); n++, day.add(Calendar.DATE, 1)) {
                if (occurs(params, day, n)) {
                    if (one == null) {
                        one = new LinkedHashMap<String, Object>(row);
                        one.put("calEventId", store.nextId());
                        store.table(EVENTS).add(one);
                    }
                    one.put("beginDate", format(day.getTime()));
                    one.put("endDate", format(new Date(day.getTimeInMillis() + length)));
                    one = null;
                }
            }
        }
        // modifyType 2: the whole series takes the change, each occurrence keeping its own day
        if (params.getModifyType() == 2) {
            for (Map<String, Object> other : series(store, row)) {
                for (Map.Entry<String, Object> field : row.entrySet()) {
                    String key = field.getKey();
                    if (key.equals("beginDate") || key.equals("endDate")) {
                        String day = String.valueOf(other.get(key)).substring(0, 10);
                        other.put(key, day + String.valueOf(field.getValue()).substring(10));
                    } else if (!key.equals("calEventId")) {
                        other.put(key, field.getValue());
                    }
                }
            }
        }
        return Replies.bool(true);
    }

    /**
     * Whether the rule the app sends falls on the day, the n-th of the series: 1 every dayDate days, 2 the weekdays in
     * weeks (1 Sunday … 7 Saturday), 3 the dayDate of each month, 4 its week-th dayWeek (past 4: the last), 5 and 6 the
     * same in the month of each year.
     */
    private static boolean occurs(MCalEventParams p, Calendar day, int n) {
        int date = day.get(Calendar.DAY_OF_MONTH);
        boolean inMonth = p.getRepeatType() < 5 || day.get(Calendar.MONTH) + 1 == p.getMonth();
        switch (p.getRepeatType()) {
            case 1:
                return n % p.getDayDate() == 0;
            case 2:
                return ("," + p.getWeeks() + ",").contains("," + day.get(Calendar.DAY_OF_WEEK) + ",");
            case 3:
            case 5:
                return inMonth && date == p.getDayDate();
            default:
                return inMonth && day.get(Calendar.DAY_OF_WEEK) == p.getDayWeek()
                        && (p.getWeek() > 4 ? date + 7 > day.getActualMaximum(Calendar.DAY_OF_MONTH) : (date + 6) / 7 == p.getWeek());
        }
    }

    public MBoolean transDeleteCalendar(Call call) {
        Map<String, Object> row = event(call, call.num(0));
        if (!Store.same(row.get("creatorId"), call.member().get("id"))) {
            throw new ServerError("只有创建人可以删除日程");
        }
        // 2: the whole series, 1: this occurrence
        if (call.num(1) == 2) {
            call.store().table(EVENTS).removeAll(series(call.store(), row));
        }
        call.store().table(EVENTS).remove(row);
        return Replies.bool(true);
    }

    /** The other occurrences of the row's series (none for a single event). */
    private static List<Map<String, Object>> series(Store store, Map<String, Object> row) {
        List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> other : store.table(EVENTS)) {
            if (other != row && row.get("periodicId") != null && Store.same(other.get("periodicId"), row.get("periodicId"))) {
                others.add(other);
            }
        }
        return others;
    }

    private static List<MCalReply> replies(Store store, long eventId) {
        List<MCalReply> list = new ArrayList<MCalReply>();
        for (Map<String, Object> row : store.table(REPLIES)) {
            if (Store.same(row.get("eventId"), eventId)) {
                MCalReply r = new MCalReply();
                r.setContent((String) row.get("content"));
                r.setReplyDate(parse((String) row.get("replyDate")));
                Map<String, Object> m = store.find("members", "id", row.get("memberId"));
                if (m != null) {
                    r.setReplier(store.as(m, MOrgMember.class));
                }
                list.add(0, r);
            }
        }
        return list;
    }

    public MPageData<MCalReply> getCalReplyPageDataByEventId(Call call) {
        JsonNode p = call.arg(0);
        long eventId = number(p, "eventId", number(p, "calEventId", 0));
        event(call, eventId);
        return Replies.page(replies(call.store(), eventId), number(p, "startIndex", 0), number(p, "size", 20));
    }

    public MBoolean saveMCalReply(Call call) {
        JsonNode p = call.arg(0);
        long eventId = number(p, "eventId", number(p, "calEventId", 0));
        event(call, eventId);
        String content = text(p, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new ServerError("回复内容不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", call.store().nextId());
        row.put("eventId", eventId);
        row.put("memberId", call.member().get("id"));
        row.put("content", content);
        row.put("replyDate", format(new Date()));
        call.store().table(REPLIES).add(row);
        return Replies.bool(true);
    }

    /** The events changed after preSyncDateTime ("yyyy-MM-dd HH:mm"; empty: all). */
    public MPageData<MTimeCalEvent> syncCalendarList(Call call) {
        JsonNode p = call.arg(0);
        Date after = parse(text(p, "preSyncDateTime"));
        return Replies.page(events(call, types(p), null, null, after == null ? -1 : after.getTime()),
                number(p, "startIndex", 0), number(p, "size", -1));
    }

    public MString getSyncCalendarListSize(Call call) {
        JsonNode p = call.arg(0);
        Date after = parse(text(p, "preSyncDateTime"));
        return Replies.string(String.valueOf(events(call, types(p), null, null, after == null ? -1 : after.getTime()).size()));
    }

    public MCalendarSyncConfig getCalendarSynConfig(Call call) {
        long me = FlowRows.id(call.member().get("id"));
        Map<String, Object> row = call.store().find(CONFIGS, "memberId", me);
        if (row != null) {
            return call.store().as(row.get("config"), MCalendarSyncConfig.class);
        }
        List<Map<String, Object>> defaults = call.store().table(DEFAULT_CONFIG);
        if (defaults.isEmpty()) {
            throw new ServerError("服务器未配置日程同步设置");
        }
        return call.store().as(defaults.get(0), MCalendarSyncConfig.class);
    }

    public MResultMessage transSaveCalendarSynConfig(Call call) {
        long me = FlowRows.id(call.member().get("id"));
        JsonNode config = call.arg(0);
        if (config.isMissingNode() || config.isNull()) {
            throw new ServerError("同步设置不能为空");
        }
        Map<String, Object> row = call.store().find(CONFIGS, "memberId", me);
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put("memberId", me);
            call.store().table(CONFIGS).add(row);
        }
        row.put("config", call.arg(0, Map.class));
        return Replies.result(true, "同步设置已保存");
    }
}
