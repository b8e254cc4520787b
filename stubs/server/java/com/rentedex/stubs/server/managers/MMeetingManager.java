// Stand-in for the office server (stubs/server): manager mMeetingManager (meetings not held and
// held, a meeting's details, replies to the invitation, comments on replies, minutes). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyCommentParameter;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingCommentMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplyComment;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Meetings are rows of "meetings" (meetingId, title, beginDate/endDate "yyyy-MM-dd HH:mm",
 * creatorId, emceeId, recorderId, roomName, body, attenders = member ids, summary = minutes text or
 * absent). A meeting is not held yet (listPendingMeeting) until its end is past. Replies to the
 * invitation are rows of "meeting_replies" (id, meetingId, memberId, feedbackFlag 1 attend / 0 not /
 * -1 undecided, content, attachments, associates, source, lookTime), one per member; comments on them rows of
 * "meeting_comments".
 */
public class MMeetingManager {

    static final String MEETINGS = "meetings";
    static final String REPLIES = "meeting_replies";
    static final String COMMENTS = "meeting_comments";
    /** Where a reply or comment was written: "pc" on the web, the app's own client when sent through this API. */
    static final String SOURCE = "android";

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean invited(Map<String, Object> meeting, Object memberId) {
        return Store.same(meeting.get("creatorId"), memberId) || attends(meeting, memberId);
    }

    private static boolean attends(Map<String, Object> meeting, Object memberId) {
        Object attenders = meeting.get("attenders");
        if (attenders instanceof List) {
            for (Object a : (List<?>) attenders) {
                if (Store.same(a, memberId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> meeting(Call call, long meetingId) {
        Map<String, Object> meeting = call.store().find(MEETINGS, "meetingId", meetingId);
        if (meeting == null || !invited(meeting, call.member().get("id"))) {
            throw new ServerError("会议不存在或已被取消");
        }
        return meeting;
    }

    private static Map<String, Object> replyOf(Store store, long meetingId, Object memberId) {
        for (Map<String, Object> r : store.table(REPLIES)) {
            if (Store.same(r.get("meetingId"), meetingId) && Store.same(r.get("memberId"), memberId)) {
                return r;
            }
        }
        return null;
    }

    private static void fill(Store store, MMeetingListItem item, Map<String, Object> row, Object me) {
        item.setMeetingId(FlowRows.id(row.get("meetingId")));
        item.setTitle((String) row.get("title"));
        item.setBeginDate(MBulletinManager.date(row.get("beginDate")));
        item.setEndDate(MBulletinManager.date(row.get("endDate")));
        item.setBelongUserName(MBulletinManager.memberName(store, row.get("creatorId")));
        item.setHasSummaryFlag(row.get("summary") != null);
        item.setProxyId(-1);
        Map<String, Object> reply = replyOf(store, item.getMeetingId(), me);
        item.setReadFlag(reply != null);
        item.setReceiptState(reply == null || reply.get("feedbackFlag") == null ? -100 : FlowRows.num(reply.get("feedbackFlag")));
    }

    /** {meetingType listPendingMeeting | listDoneMeeting, startIndex, size}: pending soonest first, held newest first. */
    public MPageData<MMeetingListItem> getMMeetingList(Call call) {
        JsonNode p = call.arg(0);
        JsonNode type = p.get("meetingType");
        boolean done = type != null && "listDoneMeeting".equals(type.asText());
        Store store = call.store();
        Object me = call.member().get("id");
        String now = now();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(MEETINGS)) {
            if (invited(row, me) && (String.valueOf(row.get("endDate")).compareTo(now) < 0) == done) {
                rows.add(row);
            }
        }
        java.util.Collections.sort(rows, (a, b) -> (done ? -1 : 1)
                * String.valueOf(a.get("beginDate")).compareTo(String.valueOf(b.get("beginDate"))));
        List<MMeetingListItem> items = new ArrayList<MMeetingListItem>();
        for (Map<String, Object> row : rows) {
            MMeetingListItem item = new MMeetingListItem();
            fill(store, item, row, me);
            items.add(item);
        }
        return Replies.page(items, MBulletinManager.num(p, "startIndex", 0), MBulletinManager.num(p, "size", 20));
    }

    /** As getMMeetingList, the first page. */
    public MPageData<MMeetingListItem> refreshMMeetingList(Call call) {
        ((org.codehaus.jackson.node.ObjectNode) call.arg(0)).put("startIndex", 0);
        return getMMeetingList(call);
    }

    private static List<MMeetingReply> replies(Store store, long meetingId) {
        List<MMeetingReply> list = new ArrayList<MMeetingReply>();
        for (Map<String, Object> r : store.table(REPLIES)) {
            if (!Store.same(r.get("meetingId"), meetingId)) {
                continue;
            }
            MMeetingReply reply = new MMeetingReply();
            reply.setMeetingId(meetingId);
            reply.setReplyId(FlowRows.id(r.get("id")));
            reply.setReplyUserId(FlowRows.id(r.get("memberId")));
            reply.setReplyName(MBulletinManager.memberName(store, r.get("memberId")));
            reply.setFeedbackFlag(FlowRows.num(r.get("feedbackFlag")));
            reply.setContent((String) r.get("content"));
            reply.setLookTime((String) r.get("lookTime"));
            reply.setSource((String) r.get("source"));
            reply.setAttachmentList(MCalendarManager.attachments(store, r.get("attachments"), reply.getReplyId()));
            reply.setAssociateDocumentList(MCalendarManager.associates(store, r.get("associates"), reply.getReplyId()));
            List<MMeetingReplyComment> comments = new ArrayList<MMeetingReplyComment>();
            for (Map<String, Object> c : store.table(COMMENTS)) {
                if (Store.same(c.get("replyId"), r.get("id"))) {
                    MMeetingReplyComment comment = new MMeetingReplyComment();
                    comment.setMeetingId(meetingId);
                    comment.setReplyId(reply.getReplyId());
                    comment.setCreateUserId(FlowRows.id(c.get("memberId")));
                    comment.setReplyName(MBulletinManager.memberName(store, c.get("memberId")));
                    comment.setContent((String) c.get("content"));
                    comment.setCreateDate((String) c.get("createDate"));
                    comment.setHiddenFlag(FlowRows.flag(c.get("hidden")));
                    comment.setSource((String) c.get("source"));
                    comment.setAttachmentList(new ArrayList<MAttachment>());
                    comment.setAssociateDocumentList(new ArrayList<MAssociateDocument>());
                    comments.add(comment);
                }
            }
            reply.setmMeetingReplyCommentList(comments);
            list.add(0, reply);
        }
        return list;
    }

    /** {meetingId, proxyId, from}: the meeting with the attendees' replies. */
    public MMeetingDetail getMMeetingDetail(Call call) {
        Store store = call.store();
        Map<String, Object> row = meeting(call, MBulletinManager.num(call.arg(0), "meetingId", 0));
        Object me = call.member().get("id");
        MMeetingDetail d = new MMeetingDetail();
        fill(store, d, row, me);
        d.setCreateDate(d.getBeginDate());
        d.setEmceeName(MBulletinManager.memberName(store, row.get("emceeId")));
        d.setRecodeName(MBulletinManager.memberName(store, row.get("recorderId")));
        d.setMeetingroomName((String) row.get("roomName"));
        d.setContent(MCollaborationManager.content(row));
        d.setAttachmentList(new ArrayList<MAttachment>());
        d.setAssociateDocumentList(new ArrayList<MAssociateDocument>());
        d.setBelongUserID(FlowRows.id(me));
        String now = now();
        boolean held = String.valueOf(row.get("endDate")).compareTo(now) < 0;
        d.setMeetingState(held ? 30 : String.valueOf(row.get("beginDate")).compareTo(now) <= 0 ? 20 : 10);
        List<String> attenders = new ArrayList<String>();
        List<MMeetingReplySate> states = new ArrayList<MMeetingReplySate>();
        for (Object a : (List<?>) row.get("attenders")) {
            attenders.add(MBulletinManager.memberName(store, a));
            Map<String, Object> r = replyOf(store, d.getMeetingId(), a);
            MMeetingReplySate s = new MMeetingReplySate();
            s.setReplyName(MBulletinManager.memberName(store, a));
            s.setFeebackFlag(r == null ? "-100" : String.valueOf(r.get("feedbackFlag")));
            states.add(s);
        }
        d.setAttenders(attenders);
        d.setSortMember(states);
        d.setReplyFlag(String.valueOf(attends(row, me) && !held));
        for (MMeetingReply r : replies(store, d.getMeetingId())) {
            if (Store.same(r.getReplyUserId(), me)) {
                d.setReply(r);
            }
        }
        d.setmMeetingReplys(Replies.page(replies(store, d.getMeetingId()), 0, 20));
        return d;
    }

    /** {meetingId, startIndex, size}. */
    public MPageData<MMeetingReply> getMMeetingOpinions(Call call) {
        JsonNode p = call.arg(0);
        long meetingId = MBulletinManager.num(p, "meetingId", 0);
        meeting(call, meetingId);
        return Replies.page(replies(call.store(), meetingId), MBulletinManager.num(p, "startIndex", 0), MBulletinManager.num(p, "size", 20));
    }

    /** {meetingId}: the minutes. */
    public MMeetingSummInfo getMMeetingSummary(Call call) {
        Store store = call.store();
        Map<String, Object> row = meeting(call, MBulletinManager.num(call.arg(0), "meetingId", 0));
        if (row.get("summary") == null) {
            throw new ServerError("该会议没有会议纪要");
        }
        MMeetingSummInfo s = new MMeetingSummInfo();
        s.setMeetingId(FlowRows.id(row.get("meetingId")));
        s.setSummaryId(FlowRows.id(row.get("meetingId")));
        s.setMtTitle((String) row.get("title"));
        s.setMtBeginDate(MBulletinManager.date(row.get("beginDate")));
        s.setMtEndDate(MBulletinManager.date(row.get("endDate")));
        s.setMtRoomName((String) row.get("roomName"));
        s.setEmceeName(MBulletinManager.memberName(store, row.get("emceeId")));
        s.setRecorderName(MBulletinManager.memberName(store, row.get("recorderId")));
        s.setSummaryCreateName(MBulletinManager.memberName(store, row.get("recorderId")));
        s.setSummaryCreateDate(MBulletinManager.date(row.get("endDate")));
        StringBuilder conferees = new StringBuilder();
        for (Object a : (List<?>) row.get("attenders")) {
            conferees.append(conferees.length() > 0 ? "、" : "").append(MBulletinManager.memberName(store, a));
        }
        s.setConferees(conferees.toString());
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("title", row.get("title"));
        body.put("body", row.get("summary"));
        s.setContent(MCollaborationManager.content(body));
        s.setSummaryAttachmentList(new ArrayList<MAttachment>());
        s.setSummaryAssociateDocumentList(new ArrayList<MAssociateDocument>());
        return s;
    }

    /** [MMeetingReplyParameter]: the member's reply (feedBackFlag 1 / 0 / -1, a note); a new one replaces the last. */
    public MMeetingResultMessage replyMMeeting(Call call) {
        MMeetingReplyParameter param = call.arg(0, MMeetingReplyParameter.class);
        Store store = call.store();
        long meetingId = Long.parseLong(param.getMeetingId());
        Map<String, Object> row = meeting(call, meetingId);
        Object me = call.member().get("id");
        if (!attends(row, me)) {
            throw new ServerError("您不是该会议的参会人");
        }
        int flag = Integer.parseInt(param.getFeedBackFlag());
        if (flag < -1 || flag > 1) {
            throw new ServerError("请选择参加、不参加或待定");
        }
        Map<String, Object> reply = replyOf(store, meetingId, me);
        if (reply == null) {
            reply = new LinkedHashMap<String, Object>();
            reply.put("id", store.nextId());
            reply.put("meetingId", meetingId);
            reply.put("memberId", me);
            store.table(REPLIES).add(reply);
        }
        reply.put("feedbackFlag", flag);
        reply.put("content", param.getFeedBack());
        reply.put("attachments", param.getAttachmentList());
        reply.put("associates", param.getAssociateDocumentList());
        reply.put("source", SOURCE);
        reply.put("lookTime", now());
        MMeetingResultMessage result = new MMeetingResultMessage();
        result.setSuccess(true);
        result.setMessage("回执成功");
        return result;
    }

    /** [MMeetingReplyCommentParameter]: a comment on a reply. */
    public MMeetingCommentMessage replyCommentMMeeting(Call call) {
        MMeetingReplyCommentParameter param = call.arg(0, MMeetingReplyCommentParameter.class);
        Store store = call.store();
        meeting(call, Long.parseLong(param.getMeetingId()));
        Map<String, Object> reply = store.find(REPLIES, "id", Long.parseLong(param.getReplyId()));
        if (reply == null) {
            throw new ServerError("回执不存在");
        }
        if (param.getContent() == null || param.getContent().trim().isEmpty()) {
            throw new ServerError("回复内容不能为空");
        }
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("id", store.nextId());
        comment.put("replyId", reply.get("id"));
        comment.put("memberId", call.member().get("id"));
        comment.put("content", param.getContent());
        comment.put("hidden", "true".equals(param.getHiddenOpinionFlag()));
        comment.put("createDate", now());
        comment.put("source", SOURCE);
        store.table(COMMENTS).add(comment);
        MMeetingCommentMessage result = new MMeetingCommentMessage();
        result.setSuccess(true);
        result.setMessage("回复成功");
        return result;
    }
}
