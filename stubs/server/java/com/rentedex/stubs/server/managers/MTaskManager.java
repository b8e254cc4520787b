// Stand-in for the office server (stubs/server): manager mTaskManager (my tasks by state, task
// details, progress reports, creating and changing tasks). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskChooseMember;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.apps.m1.task.vo.MTasksListItem;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks are rows of table "tasks" (taskId, title, content, status 1 未开始 / 2 进行中 / 4 已完成 /
 * 5 已取消, finishRate, importantLevel, plannedStartTime/plannedEndTime "yyyy-MM-dd HH:mm",
 * creatorId, managers/participators/inspectors as member id lists, attachments / associates = the files and
 * documents it was saved with). A task not finished or
 * cancelled whose planned end is past counts as 6 (逾期). Reports are rows of "task_feedbacks",
 * replies rows of "task_comments" (replyToId = the reply answered, praises = the members who liked it).
 */
public class MTaskManager {

    static final String TASKS = "tasks";
    static final String FEEDBACKS = "task_feedbacks";
    static final String COMMENTS = "task_comments";

    static final int UNSTART = 1;
    static final int DOING = 2;
    static final int FINISHED = 4;
    static final int CANCELED = 5;
    static final int OVERDUE = 6;

    /** The state filters of the list: 0 today, -2 unfinished, 6 overdue, -1 all (grouped). */
    static final int STATE_TODAY = 0;
    static final int STATE_UNFINISHED = -2;
    static final int STATE_ALL = -1;

    private static final String[] GROUP_NAMES = { "", "未开始", "进行中", "", "已完成", "已取消", "已逾期" };
    private static final int[] GROUP_ORDER = { OVERDUE, DOING, UNSTART, FINISHED, CANCELED };

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** The status the lists show: overdue when an open task's planned end is before now. */
    static int shownStatus(Map<String, Object> task, String now) {
        int status = FlowRows.num(task.get("status"));
        String end = (String) task.get("plannedEndTime");
        if ((status == UNSTART || status == DOING) && end != null && end.compareTo(now) < 0) {
            return OVERDUE;
        }
        return status;
    }

    /** Whether the task passes the list's state filter. */
    static boolean inState(Map<String, Object> task, int state, String now) {
        int shown = shownStatus(task, now);
        boolean open = shown == UNSTART || shown == DOING || shown == OVERDUE;
        switch (state) {
        case STATE_TODAY: {
            String day = now.substring(0, 10);
            String start = String.valueOf(task.get("plannedStartTime"));
            String end = String.valueOf(task.get("plannedEndTime"));
            return open && start.substring(0, 10).compareTo(day) <= 0 && end.substring(0, 10).compareTo(day) >= 0;
        }
        case STATE_UNFINISHED:
            return open;
        case STATE_ALL:
            return true;
        default:
            return shown == state;
        }
    }

    private static List<Long> ids(Object value) {
        List<Long> ids = new ArrayList<Long>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                ids.add(FlowRows.id(o));
            }
        }
        return ids;
    }

    /** "Member|1001,Member|1002," (as the app sends) to ids. */
    static List<Long> parseMembers(String value) {
        List<Long> ids = new ArrayList<Long>();
        if (value == null) {
            return ids;
        }
        for (String part : value.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            ids.add(Long.parseLong(p.substring(p.indexOf('|') + 1)));
        }
        return ids;
    }

    /** Whether the task is in the member's list of the type (person / tellme / sent). */
    static boolean ofType(Map<String, Object> task, String type, long memberId) {
        if ("sent".equals(type)) {
            return Store.same(task.get("creatorId"), memberId);
        }
        if ("tellme".equals(type)) {
            return ids(task.get("inspectors")).contains(memberId);
        }
        return ids(task.get("managers")).contains(memberId) || ids(task.get("participators")).contains(memberId);
    }

    private static String names(List<MTaskChooseMember> members) {
        StringBuilder b = new StringBuilder();
        for (MTaskChooseMember m : members) {
            b.append(b.length() > 0 ? "、" : "").append(m.getUserName());
        }
        return b.toString();
    }

    /** The members of the ids as the edit screen reads them (id, name, photo). */
    private static List<MTaskChooseMember> members(Store store, List<Long> ids) {
        List<MTaskChooseMember> list = new ArrayList<MTaskChooseMember>();
        for (Long id : ids) {
            Map<String, Object> m = store.find("members", "id", id);
            if (m != null) {
                MTaskChooseMember member = new MTaskChooseMember();
                member.setUserID(id);
                member.setUserName((String) m.get("orgName"));
                member.setUserIcon(store.as(MMessageManager.icon(m), MMemberIcon.class));
                list.add(member);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> tasksOf(Call call, String type, int state) {
        long me = FlowRows.id(call.member().get("id"));
        String now = format(new Date());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> task : call.store().table(TASKS)) {
            if (ofType(task, type, me) && inState(task, state, now)) {
                rows.add(task);
            }
        }
        // newest planned end first
        java.util.Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("plannedEndTime")).compareTo(String.valueOf(a.get("plannedEndTime")));
            }
        });
        return rows;
    }

    private static MTasksListItem item(Store store, Map<String, Object> task, long me, String now) {
        MTasksListItem item = new MTasksListItem();
        item.setTaskId(FlowRows.id(task.get("taskId")));
        item.setTitle((String) task.get("title"));
        item.setClassType("task");
        int shown = shownStatus(task, now);
        item.setStatus(shown);
        item.setOverdueFlag(shown == OVERDUE);
        item.setFinishRate(String.valueOf(task.get("finishRate")));
        item.setImportantLevel(FlowRows.num(task.get("importantLevel")));
        item.setPlannedEndTime((String) task.get("plannedEndTime"));
        item.setReplyCount(commentsOf(store, item.getTaskId()).size());
        // the photos of the persons in charge
        List<MMemberIcon> members = new ArrayList<MMemberIcon>();
        for (Long id : ids(task.get("managers"))) {
            Map<String, Object> m = store.find("members", "id", id);
            if (m != null) {
                members.add(store.as(MMessageManager.icon(m), MMemberIcon.class));
            }
        }
        item.setMembers(members);
        item.setRight(rights(task, me));
        return item;
    }

    /** 1 edit (creator), 5 report progress (creator or manager), 6 view. */
    static List<Integer> rights(Map<String, Object> task, long me) {
        List<Integer> right = new ArrayList<Integer>();
        boolean creator = Store.same(task.get("creatorId"), me);
        if (creator) {
            right.add(1);
        }
        if (creator || ids(task.get("managers")).contains(me)) {
            right.add(5);
        }
        right.add(6);
        return right;
    }

    private static Map<String, String> conditions(Call call) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        JsonNode node = call.arg(0);
        java.util.Iterator<String> names = node.getFieldNames();
        while (names.hasNext()) {
            String name = names.next();
            JsonNode v = node.get(name);
            map.put(name, v.isTextual() ? v.getTextValue() : v.toString());
        }
        return map;
    }

    private static int intOf(Map<String, String> map, String key, int def) {
        String v = map.get(key);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    public MTaskListAndCount getMTaskListAndConut(Call call) {
        Map<String, String> c = conditions(call);
        String type = c.get("type") == null ? "person" : c.get("type");
        int state = intOf(c, "state", STATE_ALL);
        int start = intOf(c, "startIndex", 0);
        int size = intOf(c, "size", 20);
        long me = FlowRows.id(call.member().get("id"));
        String now = format(new Date());

        MTasksCount count = new MTasksCount();
        count.setTodayCount(tasksOf(call, type, STATE_TODAY).size());
        count.setNotCompleteCount(tasksOf(call, type, STATE_UNFINISHED).size());
        count.setExtendedCount(tasksOf(call, type, OVERDUE).size());
        count.setAllCount(tasksOf(call, type, STATE_ALL).size());

        List<MTasksListBO> groups = new ArrayList<MTasksListBO>();
        if (state == STATE_ALL) {
            for (int status : GROUP_ORDER) {
                groups.add(group(call.store(), tasksOf(call, type, status), status, 0, size, me, now));
            }
        } else {
            groups.add(group(call.store(), tasksOf(call, type, state), state, start, size, me, now));
        }
        MTaskListAndCount result = new MTaskListAndCount();
        result.setmTasksCount(count);
        result.setmTasksListBO(groups);
        return result;
    }

    private static MTasksListBO group(Store store, List<Map<String, Object>> rows, int state, int start, int size,
            long me, String now) {
        List<MTasksListItem> items = new ArrayList<MTasksListItem>();
        for (Map<String, Object> row : rows) {
            items.add(item(store, row, me, now));
        }
        MPageData<MTasksListItem> page = Replies.page(items, start, size);
        MTasksListBO bo = new MTasksListBO();
        bo.setStateId(state);
        bo.setName(state > 0 && state < GROUP_NAMES.length ? GROUP_NAMES[state] : "");
        bo.setCount(items.size());
        bo.setSuffixList(page.getDataList());
        return bo;
    }

    public MList<MTasksListBO> getMMoreTasksList(Call call) {
        Map<String, String> c = conditions(call);
        String type = c.get("type") == null ? "person" : c.get("type");
        int state = intOf(c, "state", STATE_ALL);
        long me = FlowRows.id(call.member().get("id"));
        MTasksListBO bo = group(call.store(), tasksOf(call, type, state), state, intOf(c, "startIndex", 0),
                intOf(c, "size", 20), me, format(new Date()));
        return Replies.list(new ArrayList<MTasksListBO>(Arrays.asList(bo)));
    }

    private static Map<String, Object> task(Store store, long taskId) {
        Map<String, Object> task = store.find(TASKS, "taskId", taskId);
        if (task == null) {
            throw new ServerError("任务不存在或已被删除");
        }
        return task;
    }

    public MTaskDetail getMTaskDetailById(Call call) {
        Map<String, String> c = conditions(call);
        Store store = call.store();
        Map<String, Object> task = task(store, Long.parseLong(c.get("taskId")));
        long me = FlowRows.id(call.member().get("id"));
        MTaskDetail d = new MTaskDetail();
        d.setTaskId(FlowRows.id(task.get("taskId")));
        d.setSubject((String) task.get("title"));
        d.setContent((String) task.get("content"));
        d.setStatus(shownStatus(task, format(new Date())));
        d.setIsOverdue(d.getStatus() == OVERDUE);
        d.setFinishRate(task.get("finishRate") + "%");
        d.setPlannedStartTime((String) task.get("plannedStartTime"));
        d.setPlannedEndTime((String) task.get("plannedEndTime"));
        // no actual times: "" (the client parses any other value)
        d.setActualStartTime(task.get("actualStartTime") == null ? "" : (String) task.get("actualStartTime"));
        d.setActualEndTime(task.get("actualEndTime") == null ? "" : (String) task.get("actualEndTime"));
        d.setFulltime(FlowRows.num(task.get("fulltime")));
        d.setRemindStartTime(FlowRows.num(task.get("remindStartTime")));
        d.setRemindEndTime(FlowRows.num(task.get("remindEndTime")));
        d.setImportantLevelText(new String[] { "", "普通", "重要", "非常重要" }[Math.max(0, Math.min(3, FlowRows.num(task.get("importantLevel"))))]);
        d.setManagersList(members(store, ids(task.get("managers"))));
        d.setParticipatorsList(members(store, ids(task.get("participators"))));
        d.setInspectorsList(members(store, ids(task.get("inspectors"))));
        d.setManagerNames(names(d.getManagersList()));
        d.setParticipatorsName(names(d.getParticipatorsList()));
        d.setInspectorsName(names(d.getInspectorsList()));
        Map<String, Object> creator = store.find("members", "id", task.get("creatorId"));
        d.setCreateUserName(creator == null ? "" : (String) creator.get("orgName"));
        d.setRight(rights(task, me));
        d.setAttachmentList(MCalendarManager.attachments(store, task.get("attachments"), d.getTaskId()));
        d.setAssociateDocumentList(MCalendarManager.associates(store, task.get("associates"), d.getTaskId()));
        d.setmTaskComments(Replies.page(comments(store, d.getTaskId(), me), 0, 20));
        d.setmTaskFeedbacks(Replies.page(feedbacks(store, d.getTaskId()), 0, 20));
        return d;
    }

    public MFeedbackTaskResult saveMTaskFeedback(Call call) {
        Map<String, String> c = conditions(call);
        Store store = call.store();
        Map<String, Object> task = task(store, Long.parseLong(c.get("taskId")));
        int rate = Integer.parseInt(c.get("finishrate"));
        if (rate < 0 || rate > 100) {
            throw new ServerError("完成率必须在0到100之间");
        }
        int status = c.get("status") == null ? FlowRows.num(task.get("status")) : Integer.parseInt(c.get("status"));
        if (rate >= 100) {
            status = FINISHED;
        }
        task.put("finishRate", String.valueOf(rate));
        task.put("status", status);
        Map<String, Object> feedback = new LinkedHashMap<String, Object>();
        feedback.put("id", store.nextId());
        feedback.put("taskId", task.get("taskId"));
        feedback.put("createUser", FlowRows.memberName(call.member()));
        feedback.put("createTime", format(new Date()));
        feedback.put("finishRate", String.valueOf(rate));
        feedback.put("taskStatus", status);
        // hours spent and risk level, when the request gives them (the list's rate dialog does not)
        feedback.put("elapsedTime", c.get("elapsedTime") == null ? "0" : c.get("elapsedTime"));
        feedback.put("taskRiskLevel", intOf(c, "taskRiskLevel", 0));
        store.table(FEEDBACKS).add(feedback);
        MFeedbackTaskResult result = new MFeedbackTaskResult();
        result.setSuccess(true);
        result.setMessage("进度已更新");
        return result;
    }

    public MBoolean createOrModifyMTask(Call call) {
        MTask t = call.arg(0, MTask.class);
        if (t == null || t.getTitle() == null || t.getTitle().trim().isEmpty()) {
            throw new ServerError("任务标题不能为空");
        }
        Store store = call.store();
        Map<String, Object> row;
        if (t.getTaskId() > 0) {
            row = task(store, t.getTaskId());
        } else {
            row = new LinkedHashMap<String, Object>();
            row.put("taskId", store.nextId());
            row.put("creatorId", call.member().get("id"));
            row.put("status", t.getStatus() == 0 ? UNSTART : t.getStatus());
            row.put("finishRate", t.getFinishRate() == null ? "0" : t.getFinishRate());
            store.table(TASKS).add(row);
        }
        if (t.getTaskId() > 0 && t.getStatus() != 0) {
            row.put("status", t.getStatus());
        }
        if (t.getTaskId() > 0 && t.getFinishRate() != null) {
            row.put("finishRate", t.getFinishRate());
        }
        row.put("title", t.getTitle());
        row.put("content", t.getContent());
        row.put("importantLevel", t.getImportantLevel());
        row.put("plannedStartTime", t.getPlannedStartTime());
        row.put("plannedEndTime", t.getPlannedEndTime());
        row.put("actualStartTime", t.getActualStartTime());
        row.put("actualEndTime", t.getActualEndTime());
        row.put("fulltime", t.getFulltime());
        row.put("remindStartTime", t.getRemindStartTime());
        row.put("remindEndTime", t.getRemindEndTime());
        row.put("managers", parseMembers(t.getManagers()));
        row.put("participators", parseMembers(t.getParticipators()));
        row.put("inspectors", parseMembers(t.getInspectors()));
        if (t.getAttachmentList() != null) {
            row.put("attachments", t.getAttachmentList());
        }
        if (t.getAssociateList() != null) {
            row.put("associates", t.getAssociateList());
        }
        return Replies.bool(true);
    }

    public MPageData<MTaskComment> getMTaskOpinions(Call call) {
        Map<String, String> c = conditions(call);
        return Replies.page(comments(call.store(), Long.parseLong(c.get("taskId")), FlowRows.id(call.member().get("id"))), intOf(c, "startIndex", 0),
                intOf(c, "size", 20));
    }

    public MPageData<MTaskFeedback> getMFeedbackList(Call call) {
        Map<String, String> c = conditions(call);
        return Replies.page(feedbacks(call.store(), Long.parseLong(c.get("taskId"))), intOf(c, "startIndex", 0),
                intOf(c, "size", 20));
    }

    private static List<Map<String, Object>> commentsOf(Store store, long taskId) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(COMMENTS)) {
            if (Store.same(row.get("taskId"), taskId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<MTaskComment> comments(Store store, long taskId, long me) {
        List<MTaskComment> list = new ArrayList<MTaskComment>();
        for (Map<String, Object> row : commentsOf(store, taskId)) {
            if (row.get("replyToId") != null) {
                continue;
            }
            MTaskComment comment = new MTaskComment();
            comment.setTaskId(taskId);
            comment.setReplyId(FlowRows.id(row.get("id")));
            comment.setUserId(FlowRows.id(row.get("memberId")));
            comment.setReplyName((String) row.get("memberName"));
            comment.setContent((String) row.get("content"));
            comment.setReplyTime((String) row.get("createTime"));
            comment.setFromInfo("");
            comment.setAttachmentList(MCalendarManager.attachments(store, row.get("attachments"), taskId));
            comment.setAssociateDocumentList(MCalendarManager.associates(store, row.get("associates"), taskId));
            List<?> praises = (List<?>) row.get("praises");
            comment.setPraiseNumber(praises == null ? 0 : praises.size());
            comment.setPraiseStatus(praises != null && praises.contains(me));
            List<com.rentedex.apps.m1.task.vo.MTaskCommentBase> answers = new ArrayList<com.rentedex.apps.m1.task.vo.MTaskCommentBase>();
            for (Map<String, Object> a : commentsOf(store, taskId)) {
                if (Store.same(a.get("replyToId"), row.get("id"))) {
                    com.rentedex.apps.m1.task.vo.MTaskCommentBase base = new com.rentedex.apps.m1.task.vo.MTaskCommentBase();
                    base.setUserId(FlowRows.id(a.get("memberId")));
                    base.setReplyName((String) a.get("memberName"));
                    base.setContent((String) a.get("content"));
                    base.setReplyTime((String) a.get("createTime"));
                    answers.add(base);
                }
            }
            comment.setmTaskCommentBaseList(answers);
            list.add(0, comment);
        }
        return list;
    }

    private static List<MTaskFeedback> feedbacks(Store store, long taskId) {
        List<MTaskFeedback> list = new ArrayList<MTaskFeedback>();
        for (Map<String, Object> row : store.table(FEEDBACKS)) {
            if (Store.same(row.get("taskId"), taskId)) {
                MTaskFeedback f = new MTaskFeedback();
                f.setCreateUser((String) row.get("createUser"));
                f.setCreateTime((String) row.get("createTime"));
                f.setFinishRate((String) row.get("finishRate"));
                f.setTaskStatus(FlowRows.num(row.get("taskStatus")));
                f.setElapsedTime(String.valueOf(row.get("elapsedTime")));
                f.setTaskRiskLevel(FlowRows.num(row.get("taskRiskLevel")));
                list.add(0, f);
            }
        }
        return list;
    }

    /**
     * A reply to a task (mOpinionManager.addComment with moduleType 30): moduleID is the task,
     * opinionID the reply answered (0 for a new reply). The opinion manager hands such calls here.
     */
    static MBoolean addComment(Call call, MCommentParameter param) {
        Store store = call.store();
        task(store, param.getModuleID());
        // a reply holds text, files or documents (as the reply screen asks)
        if ((param.getContent() == null || param.getContent().trim().isEmpty())
                && (param.getAttachmentList() == null || param.getAttachmentList().isEmpty())
                && (param.getAssociateList() == null || param.getAssociateList().isEmpty())) {
            throw new ServerError("回复内容不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", store.nextId());
        row.put("attachments", param.getAttachmentList());
        row.put("associates", param.getAssociateList());
        row.put("taskId", param.getModuleID());
        if (param.getOpinionID() > 0) {
            row.put("replyToId", param.getOpinionID());
        }
        row.put("memberId", call.member().get("id"));
        row.put("memberName", FlowRows.memberName(call.member()));
        row.put("content", param.getContent());
        row.put("createTime", format(new Date()));
        store.table(COMMENTS).add(row);
        return Replies.bool(true);
    }
}
