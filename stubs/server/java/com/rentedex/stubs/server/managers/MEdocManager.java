// Stand-in for the office server (stubs/server): manager mEdocManager (official documents: lists
// by state and type with counts, search, reading one, handling it with an opinion, revoking and
// taking it back). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.map.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A document is a row of "edoc_summaries" (id, edocType 19 发文 / 20 收文 / 21 签报, title,
 * docNumber, docInternalNumber, startMemberID/startMemberName, createDate ms, importLevel,
 * secretLevel, hasAttsFlag, supportHandle false when it cannot be handled on a phone, body,
 * attachments and associates as a collaboration keeps them, form = the 文单 data handling stored,
 * nodes = handler member ids in order, policies = their node permissions, currentNode, flowState
 * as the app reads it: 0 not sent, 2 running, 3 terminated, 4 ended);
 * each member it concerns has a row of "edoc_affairs" (id, edocID, memberId, state 1 待发 / 2 已发 /
 * 3 待办 / 4 已办 / 5 在办, readFlag, track). Opinions are kept with the flow opinions, by the edoc id.
 */
public class MEdocManager {

    static final String SUMMARIES = "edoc_summaries";
    static final String AFFAIRS = "edoc_affairs";

    /** The member's affair (an edoc affair belongs to one member). */
    static Map<String, Object> ownAffair(Call call, long affairID) {
        Map<String, Object> affair = call.store().find(AFFAIRS, "id", affairID);
        if (affair == null || !Store.same(affair.get("memberId"), call.member().get("id"))) {
            throw new ServerError("公文不存在或已被撤销");
        }
        return affair;
    }

    private static Map<String, Object> summary(Store store, Object edocID) {
        Map<String, Object> summary = store.find(SUMMARIES, "id", edocID);
        if (summary == null) {
            throw new ServerError("公文不存在或已被删除");
        }
        return summary;
    }

    /** The member's affairs in the state (of the type; -1 or 0 all types), newest first. */
    private static List<Map<String, Object>> affairs(Call call, int state, int edocType) {
        Store store = call.store();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> affair : store.table(AFFAIRS)) {
            if (!Store.same(affair.get("memberId"), call.member().get("id")) || FlowRows.num(affair.get("state")) != state) {
                continue;
            }
            Map<String, Object> summary = store.find(SUMMARIES, "id", affair.get("edocID"));
            if (summary != null && (edocType <= 0 || FlowRows.num(summary.get("edocType")) == edocType)) {
                list.add(0, affair);
            }
        }
        return list;
    }

    private static void fill(MEdocListItem item, Map<String, Object> summary, Map<String, Object> affair) {
        item.setAffairID(FlowRows.id(affair.get("id")));
        item.setAffairState(FlowRows.num(affair.get("state")));
        item.setReadFlag(FlowRows.flag(affair.get("readFlag")));
        item.setEdocID(FlowRows.id(summary.get("id")));
        item.setEdocType(FlowRows.num(summary.get("edocType")));
        item.setTitle((String) summary.get("title"));
        item.setDocNumber((String) summary.get("docNumber"));
        item.setDocInternalNumber((String) summary.get("docInternalNumber"));
        item.setStartMemberID(FlowRows.id(summary.get("startMemberID")));
        item.setStartMemberName((String) summary.get("startMemberName"));
        item.setCreateDate(new Date(FlowRows.id(summary.get("createDate"))));
        item.setImportLevel(FlowRows.num(summary.get("importLevel")));
        item.setHasAttsFlag(FlowRows.flag(summary.get("hasAttsFlag")));
        item.setSupportView(true);
        item.setRemainingTime("");
    }

    private static MPageData<MEdocListItem> page(Store store, List<Map<String, Object>> affairs, long start, long size) {
        List<MEdocListItem> items = new ArrayList<MEdocListItem>();
        for (Map<String, Object> affair : affairs) {
            MEdocListItem item = new MEdocListItem();
            fill(item, store.find(SUMMARIES, "id", affair.get("edocID")), affair);
            items.add(item);
        }
        return Replies.page(items, start, size);
    }

    /** [affairState, edocType, startIndex, rowCount]. */
    public MPageData<MEdocListItem> getMEdocList(Call call) {
        return page(call.store(), affairs(call, (int) call.num(0), (int) call.num(1)), call.num(2), call.num(3));
    }

    /** [affairState, edocType, size, lastestID]: the first page. */
    public MPageData<MEdocListItem> refreshMEdocList(Call call) {
        return page(call.store(), affairs(call, (int) call.num(0), (int) call.num(1)), 0, call.num(2));
    }

    /** [affairState, edocType, searchType 1 title / 2 sender / 3 time "from:to", keyword, startIndex, rowCount]. */
    public MPageData<MEdocListItem> searchMEdocList(Call call) {
        Store store = call.store();
        String key = call.str(3) == null ? "" : call.str(3).trim();
        int type = (int) call.num(2);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> affair : affairs(call, (int) call.num(0), (int) call.num(1))) {
            Map<String, Object> summary = store.find(SUMMARIES, "id", affair.get("edocID"));
            boolean hit;
            if (type == 2) {
                hit = String.valueOf(summary.get("startMemberName")).contains(key);
            } else if (type == 3) {
                String[] range = key.split(":", -1);
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(FlowRows.id(summary.get("createDate"))));
                hit = (range[0].isEmpty() || day.compareTo(range[0]) >= 0)
                        && (range.length < 2 || range[1].isEmpty() || day.compareTo(range[1]) <= 0);
            } else {
                hit = String.valueOf(summary.get("title")).contains(key);
            }
            if (hit) {
                found.add(affair);
            }
        }
        return page(store, found, call.num(4), call.num(5));
    }

    /** [edocType]: the member's counts by state. */
    public MEdocCount getMEdocCount(Call call) {
        int type = (int) call.num(0);
        MEdocCount count = new MEdocCount();
        count.setWaitSendCount(affairs(call, FlowRows.WAIT_SEND, type).size());
        count.setSendCount(affairs(call, FlowRows.SENT, type).size());
        count.setPendingCount(affairs(call, FlowRows.TODO, type).size());
        count.setDoneCount(affairs(call, FlowRows.DONE, type).size());
        count.setDoingCount(affairs(call, 5, type).size());
        return count;
    }

    /** [MGetEdocParameter]: the member's document by its affair, marked read. */
    public MEdocSummary getEdocSummary(Call call) {
        MGetEdocParameter param = call.arg(0, MGetEdocParameter.class);
        Store store = call.store();
        Map<String, Object> affair = ownAffair(call, param.getAffairID());
        Map<String, Object> summary = summary(store, affair.get("edocID"));
        affair.put("readFlag", true);
        MEdocSummary edoc = new MEdocSummary();
        fill(edoc, summary, affair);
        long edocID = edoc.getEdocID();
        edoc.setContent(content(summary));
        edoc.setFlowState(FlowRows.num(summary.get("flowState")));
        edoc.setSecretLevel(FlowRows.num(summary.get("secretLevel")));
        edoc.setCurrentMemberID(FlowRows.id(call.member().get("id")));
        edoc.setBelongUserID(FlowRows.id(call.member().get("id")));
        edoc.setCurrentNodeID("node" + FlowRows.num(summary.get("currentNode")));
        edoc.setSupportHandle(!Boolean.FALSE.equals(summary.get("supportHandle")));
        edoc.setTrace(FlowRows.flag(affair.get("track")));
        edoc.setBindOpinionCtr(String.valueOf(call.member().get("id")));
        edoc.setAttachmentList(MCollaborationManager.attachments(store, summary));
        edoc.setAssociateDocumentList(MCollaborationManager.associates(store, summary));
        edoc.setOpinionList(MOpinionManager.opinions(store, edocID, 0, 20, call.member().get("id")));
        edoc.setSupplementInfoList(MOpinionManager.supplements(store, edocID));
        edoc.setZcdbOpinion(MOpinionManager.draft(affair));
        return edoc;
    }

    /** The 文单 fields: name in the form, the summary's column that fills it, its label. */
    private static final String[][] FORM_FIELDS = { { "subject", "title", "标题" }, { "doc_mark", "docNumber", "文号" },
            { "serial_no", "docInternalNumber", "内部文号" }, { "create_person", "startMemberName", "拟稿人" } };

    /**
     * The body as the server sends a document (type 3): its 文单, a form of the summary's fields
     * with the values handling stored ("form", the form data the app sent), and its text.
     */
    static MContent content(Map<String, Object> summary) {
        Map<?, ?> stored = new java.util.HashMap<String, Object>();
        if (summary.get("form") != null) {
            try {
                stored = new ObjectMapper().readValue(summary.get("form").toString(), Map.class);
            } catch (java.io.IOException e) {
                throw new ServerError("公文单数据格式错误");
            }
        }
        StringBuilder form = new StringBuilder("<form id=\"m1form\">");
        for (String[] f : FORM_FIELDS) {
            Object value = stored.containsKey(f[0]) ? stored.get(f[0]) : summary.get(f[1]);
            form.append("<label>").append(f[2]).append("</label><input name=\"").append(f[0]).append("\" value=\"")
                    .append(escape(value == null ? "" : value.toString())).append("\">");
        }
        MContent content = new MContent();
        content.setType(3);
        content.setTitle((String) summary.get("title"));
        MFormContent formContent = new MFormContent();
        formContent.setFormContent(form.append("</form>").toString());
        content.setFormContent(formContent);
        MHTMLContent html = new MHTMLContent();
        html.setHtmlText(summary.get("body") == null ? "" : summary.get("body").toString());
        content.setHtmlContent(html);
        return content;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** [affairId, summaryId, pageSize, startIndex]. */
    public MPageData<MOpinion> getEdocOpinions(Call call) {
        summary(call.store(), call.num(1));
        return MOpinionManager.opinions(call.store(), call.num(1), (int) call.num(3), (int) call.num(2), call.member().get("id"));
    }

    /** [nodePermissionName, summaryId, nodeId, userId]: the opinions the member gave on the document. */
    public MList<MOpinion> getEdocOpinionsByUserIdAndNodeID(Call call) {
        List<MOpinion> mine = new ArrayList<MOpinion>();
        for (MOpinion o : MOpinionManager.opinions(call.store(), call.num(1), 0, 0).getDataList()) {
            if (o.getStartMemberID() == call.num(3)) {
                mine.add(o);
            }
        }
        return Replies.list(mine);
    }

    /**
     * [MHandleEdocParameter]: wayOfHandle 12 keeps it to do (the opinion, attitude and 隐藏 as a draft), 3 terminates,
     * 2 returns it to the previous handler (from the first, to the sender's waiting list); else it is handled and goes
     * to the next handler.
     */
    public MResultMessage transHandleEdoc(Call call) {
        MHandleEdocParameter param = call.arg(0, MHandleEdocParameter.class);
        Store store = call.store();
        Map<String, Object> affair = ownAffair(call, param.getAffairID());
        if (FlowRows.num(affair.get("state")) != FlowRows.TODO) {
            throw new ServerError("该公文已处理");
        }
        affair.put("track", param.isTrace());
        Map<String, Object> summary = summary(store, affair.get("edocID"));
        long edocID = FlowRows.id(summary.get("id"));
        int way = param.getWayOfHandle();
        if (way == 12) {
            affair.put("draft", param.getContent());
            affair.put("draftAttitude", param.getAttitude());
            affair.put("draftHidden", param.isHidden());
            return Replies.result(true, "暂存待办成功");
        }
        affair.keySet().removeAll(MOpinionManager.DRAFT);
        MOpinionManager.addOpinion(store, edocID, FlowRows.id(affair.get("id")), call.member(), param.getAttitude(),
                param.getContent(), param.isHidden(), false);
        FlowRows.setState(store, affair, FlowRows.DONE);
        if (param.getEdocFormStr() != null) {
            summary.put("form", param.getEdocFormStr());
        }
        @SuppressWarnings("unchecked")
        List<Object> nodes = (List<Object>) summary.get("nodes");
        int current = FlowRows.num(summary.get("currentNode"));
        if (way == 3) {
            summary.put("flowState", FlowRows.FLOW_TERMINATED);
        } else if (way == 2 && current > 0) {
            summary.put("currentNode", current - 1);
            newAffair(store, edocID, nodes.get(current - 1), FlowRows.TODO);
        } else if (way == 2) {
            revoke(store, summary);
        } else if (nodes != null && current + 1 < nodes.size()) {
            summary.put("currentNode", current + 1);
            newAffair(store, edocID, nodes.get(current + 1), FlowRows.TODO);
        } else {
            summary.put("flowState", FlowRows.FLOW_ENDED);
        }
        return Replies.result(true, "处理成功");
    }

    /** [edocID]: the sender revokes the running document; it goes back to the sender's waiting list. */
    static boolean revoke(Call call, long edocID, String reason) {
        Store store = call.store();
        Map<String, Object> summary = summary(store, edocID);
        if (!Store.same(summary.get("startMemberID"), call.member().get("id"))) {
            throw new ServerError("只有发起人可以撤销");
        }
        if (FlowRows.num(summary.get("flowState")) != FlowRows.FLOW_RUNNING) {
            throw new ServerError("公文已结束，不能撤销");
        }
        MOpinionManager.addSupplement(store, edocID, reason, call.member());
        revoke(store, summary);
        return true;
    }

    /** Every handler's affair goes; the sender's becomes a waiting one again. */
    private static void revoke(Store store, Map<String, Object> summary) {
        List<Map<String, Object>> affairs = store.table(AFFAIRS);
        for (int i = affairs.size() - 1; i >= 0; i--) {
            Map<String, Object> a = affairs.get(i);
            if (!Store.same(a.get("edocID"), summary.get("id"))) {
                continue;
            }
            if (Store.same(a.get("memberId"), summary.get("startMemberID")) && FlowRows.num(a.get("state")) == FlowRows.SENT) {
                FlowRows.setState(store, a, FlowRows.WAIT_SEND);
            } else {
                FlowRows.setState(store, a, FlowRows.DONE);
                affairs.remove(i);
            }
        }
        summary.put("flowState", FlowRows.FLOW_NOT_SENT);
        summary.put("currentNode", -1);
    }

    /** The member's handled affair comes back to do while the next handler has not handled: null, or why not. */
    @SuppressWarnings("unchecked")
    static String takeBack(Call call, long affairID) {
        Store store = call.store();
        Map<String, Object> affair = ownAffair(call, affairID);
        Map<String, Object> summary = summary(store, affair.get("edocID"));
        if (FlowRows.num(affair.get("state")) != FlowRows.DONE) {
            return "该公文不是已办公文";
        }
        List<Object> nodes = (List<Object>) summary.get("nodes");
        int current = FlowRows.num(summary.get("currentNode"));
        if (FlowRows.num(summary.get("flowState")) != FlowRows.FLOW_RUNNING || current < 1
                || !Store.same(nodes.get(current - 1), affair.get("memberId"))) {
            return "后续节点已处理，不能取回";
        }
        List<Map<String, Object>> affairs = store.table(AFFAIRS);
        for (int i = affairs.size() - 1; i >= 0; i--) {
            Map<String, Object> a = affairs.get(i);
            if (Store.same(a.get("edocID"), summary.get("id")) && FlowRows.num(a.get("state")) == FlowRows.TODO) {
                FlowRows.takeAway(store, affairs, i);
            }
        }
        FlowRows.setState(store, affair, FlowRows.TODO);
        MOpinionManager.takeBack(store, summary.get("id"), affair);
        FlowRows.addPending(store, affair, 4, summary, FlowRows.id(summary.get("id")));
        summary.put("currentNode", current - 1);
        return null;
    }

    /** A new affair of the document (see FlowRows.affair), with its home to-do row when it is to do. */
    private static void newAffair(Store store, long edocID, Object memberId, int state) {
        Map<String, Object> affair = FlowRows.affair(store, AFFAIRS, "edocID", edocID, memberId, state);
        if (state == FlowRows.TODO) {
            FlowRows.addPending(store, affair, 4, summary(store, edocID), edocID);
        }
    }
}
