// Stand-in for the office server (stubs/server): manager mCollaborationManager (collaborations:
// lists, reading one, creating, handling, forwarding). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MCollaborationManager {

    /** [affairStatus, size, lastestID]: the first page. */
    public MPageData<MCollaborationListItem> refreshCollaborationList(Call call) {
        return FlowRows.page(call.store(), FlowRows.affairs(call, (int) call.num(0), null, null), 0, (int) call.num(1));
    }

    /** [affairStatus, lastestID, startIndex, size]. */
    public MPageData<MCollaborationListItem> loadMoreColList(Call call) {
        return FlowRows.page(call.store(), FlowRows.affairs(call, (int) call.num(0), null, null), (int) call.num(2), (int) call.num(3));
    }

    /** [affairStatus, searchMethod, searchTerms, itemIndex, pageSize]. */
    public MPageData<MCollaborationListItem> searchCollaborationList(Call call) {
        List<Map<String, Object>> found = FlowRows.search(call.store(),
                FlowRows.affairs(call, (int) call.num(0), null, null), (int) call.num(1), call.str(2));
        return FlowRows.page(call.store(), found, (int) call.num(3), (int) call.num(4));
    }

    /** [MGetCollaborationParameter]: one collaboration of the member, marked read. */
    public MCollaboration getCollaborationFromOther(Call call) {
        MGetCollaborationParameter param = call.arg(0, MGetCollaborationParameter.class);
        Store store = call.store();
        Map<String, Object> affair = FlowRows.ownAffair(call, param.getAffairID());
        Map<String, Object> summary = FlowRows.summary(store, FlowRows.id(affair.get("summaryID")));
        affair.put("readFlag", true);
        MCollaboration col = new MCollaboration();
        FlowRows.fill(col, summary, affair);
        List<MContent> content = new ArrayList<MContent>();
        content.add(content(summary));
        col.setContent(content);
        col.setFormFlow(FlowRows.flag(summary.get("formFlow")));
        col.setFlowState(FlowRows.num(summary.get("flowState")));
        col.setSupportHandle(true);
        col.setCanForward(true);
        col.setBelongUserID(FlowRows.id(call.member().get("id")));
        col.setBelongUserName(FlowRows.memberName(call.member()));
        col.setContextJson(FlowRows.context(summary));
        if (FlowRows.num(affair.get("state")) == FlowRows.TODO) {
            col.setCurrentNodeID("node" + FlowRows.num(summary.get("currentNode")));
        }
        MPageData<MOpinion> opinions = MOpinionManager.opinions(store, FlowRows.id(summary.get("id")), 0, 0, call.member().get("id"));
        col.setOpinionList(opinions);
        for (MOpinion opinion : opinions.getDataList()) {
            col.setPraiseNumber(col.getPraiseNumber() + (opinion.isPraiseSummary() ? 1 : 0));
        }
        col.setCurrentOpintion(MOpinionManager.draft(affair));
        col.setSupplementInfoList(MOpinionManager.supplements(store, FlowRows.id(summary.get("id"))));
        col.setAttachmentList(attachments(store, summary));
        col.setAssociateDocumentList(associates(store, summary));
        return col;
    }

    /** The files the flow was sent with (name and suffix apart, as the content screen shows them). */
    static List<MAttachment> attachments(Store store, Map<String, Object> summary) {
        List<MAttachment> list = new ArrayList<MAttachment>();
        if (summary.get("attachments") != null) {
            for (Object sent : (List<?>) summary.get("attachments")) {
                MAttachmentParameter p = store.as(sent, MAttachmentParameter.class);
                String name = p.getName() == null ? "" : p.getName();
                int dot = name.lastIndexOf('.');
                MAttachment att = new MAttachment();
                att.setAttID(Long.parseLong(p.getFileUrl()));
                att.setName(dot < 0 ? name : name.substring(0, dot));
                att.setSuffix(dot < 0 ? "" : name.substring(dot + 1));
                att.setSize(p.getSize() == null ? 0 : p.getSize());
                att.setMimeType(p.getMimeType());
                att.setCreateDate(new Date(FlowRows.id(summary.get("createDate"))));
                att.setModifyTime(att.getCreateDate());
                att.setReference(FlowRows.id(summary.get("id")));
                list.add(att);
            }
        }
        return list;
    }

    /** The documents the flow was sent with. */
    static List<MAssociateDocument> associates(Store store, Map<String, Object> summary) {
        return MCalendarManager.associates(store, summary.get("associates"), FlowRows.id(summary.get("id")));
    }

    /** [docID (the app sends the affairID), modifyID (the summaryID), startIndex, pageSize]. */
    public MPageData<MOpinion> getCollaborationOpinions(Call call) {
        return MOpinionManager.opinions(call.store(), call.num(1), (int) call.num(2), (int) call.num(3), call.member().get("id"));
    }

    /** [policyId]: the node permissions a new flow's nodes may take. */
    public MList<MNodePermission> getNodePermissions(Call call) {
        return MWorkflowManager.permissions(call.store());
    }

    /** [MCollaborationParameter]: sendType 1 send, 2 save to the waiting list, 3 send a waiting one. */
    public MBoolean transCreateCollaboration(Call call) {
        MCollaborationParameter col = call.arg(0, MCollaborationParameter.class);
        Store store = call.store();
        Map<String, Object> me = call.member();
        long memberId = FlowRows.id(me.get("id"));
        Map<String, Object> summary;
        Map<String, Object> own;
        if (col.getSendType() == 3 && col.getSummaryID() > 0) {
            summary = FlowRows.summary(store, col.getSummaryID());
            own = FlowRows.ownAffair(call, col.getAffairID());
            if (FlowRows.num(own.get("state")) != FlowRows.WAIT_SEND) {
                throw new ServerError("该协同已发送");
            }
            if (col.getTitle() == null || col.getTitle().trim().isEmpty()) {
                return send(store, summary, own, col, me);
            }
        } else {
            summary = new LinkedHashMap<String, Object>();
            summary.put("id", store.nextId());
            summary.put("startMemberID", memberId);
            summary.put("startMemberName", FlowRows.memberName(me));
            store.table(FlowRows.SUMMARIES).add(summary);
            own = FlowRows.newAffair(store, FlowRows.id(summary.get("id")), memberId, FlowRows.WAIT_SEND);
        }
        if (col.getTitle() == null || col.getTitle().trim().isEmpty()) {
            throw new ServerError("标题不能为空");
        }
        summary.put("title", col.getTitle());
        summary.put("importLevel", col.getImportLevel());
        summary.put("createDate", System.currentTimeMillis());
        summary.put("templateID", col.getTemplateID());
        Map<String, Object> fromTemplate = col.getTemplateID() > 0
                ? store.find(MTemplateManager.TEMPLATES, "templateID", col.getTemplateID()) : null;
        if (fromTemplate != null) {
            summary.put("formID", fromTemplate.get("formID"));
            summary.put("candidates", fromTemplate.get("candidates"));
        }
        own.put("track", col.isTrack());
        MContent content = col.getContent();
        if (content != null) {
            summary.put("contentType", content.getType());
            if (content.getFormContent() != null) {
                summary.put("formFlow", true);
                summary.put("body", fromTemplate == null ? content.getFormContent().getFormContent()
                        : MTemplateManager.filled(fromTemplate, content.getFormContent().getFormContent()));
            } else if (content.getHtmlContent() != null) {
                summary.put("body", content.getHtmlContent().getHtmlText());
            }
        }
        summary.put("hasAttsFlag", col.getAttachmentList() != null && !col.getAttachmentList().isEmpty());
        summary.put("attachments", col.getAttachmentList());
        summary.put("associates", col.getAssociateList());
        List<Object> together = new ArrayList<Object>();
        List<Object> units = new ArrayList<Object>();
        List<Object> nodes = nodes(store, col.getNodeList(), together, units);
        if (nodes.isEmpty() && col.getTemplateID() > 0) {
            Map<String, Object> template = store.find(MTemplateManager.TEMPLATES, "templateID", col.getTemplateID());
            if (template != null && template.get("nodes") != null) {
                nodes.addAll((List<?>) template.get("nodes"));
            }
        }
        if (nodes.isEmpty() && summary.get("nodes") != null) {
            nodes.addAll((List<?>) summary.get("nodes"));
            if (summary.get("together") != null) {
                together.addAll((List<?>) summary.get("together"));
            }
            if (summary.get("units") != null) {
                units.addAll((List<?>) summary.get("units"));
            }
        }
        summary.put("nodes", nodes);
        summary.put("together", together);
        summary.put("units", units);
        return send(store, summary, own, col, me);
    }

    /** Saves (sendType 2) or sends the summary as it now is, to its nodes. */
    private static MBoolean send(Store store, Map<String, Object> summary, Map<String, Object> own,
            MCollaborationParameter col, Map<String, Object> me) {
        FlowRows.choose(summary, col.getNextNodeList());
        if (col.getSupplementInfo() != null && !col.getSupplementInfo().isEmpty()) {
            MOpinionManager.addSupplement(store, FlowRows.id(summary.get("id")), col.getSupplementInfo(), me);
        }
        if (col.getSendType() == 2) {
            return Replies.bool(true);
        }
        if (summary.get("nodes") == null || ((List<?>) summary.get("nodes")).isEmpty()) {
            throw new ServerError("流程不能为空");
        }
        FlowRows.setState(store, own, FlowRows.SENT);
        summary.put("currentNode", -1);
        summary.put("flowState", FlowRows.FLOW_RUNNING);
        FlowRows.advance(store, summary);
        return Replies.bool(true);
    }

    /** Whether a node of a flow the app built is a handler's: not its start node ("Root") nor its end (type -4). */
    static boolean handler(Object nodeID, Object flowNodeType) {
        return !"Root".equals(nodeID) && FlowRows.num(flowNodeType) != -4;
    }

    /**
     * The member ids of the chosen nodes (people, and the members within a department node, its
     * sub-units' too; the start, split, join and end nodes left out), walked from the nodes without
     * parents along their parentIDList: the people a step reaches at once are handled together
     * (true in together, beside each id but the step's first). Nodes that name no parents at all
     * follow one another in their order. units has the department beside each of its members, 0
     * beside a person.
     */
    static List<Object> nodes(Store store, List<MFlowNodeOperateItemParameter> nodeList, List<Object> together,
            List<Object> units) {
        List<Object> nodes = new ArrayList<Object>();
        if (nodeList == null) {
            return nodes;
        }
        boolean linked = false;
        for (MFlowNodeOperateItemParameter node : nodeList) {
            linked |= node.getParentIDList() != null && !node.getParentIDList().isEmpty();
        }
        List<MFlowNodeOperateItemParameter> left = new ArrayList<MFlowNodeOperateItemParameter>(nodeList);
        Set<String> passed = new HashSet<String>();
        while (true) {
            for (boolean passing = true; passing;) {
                passing = false;
                for (Iterator<MFlowNodeOperateItemParameter> it = left.iterator(); it.hasNext();) {
                    MFlowNodeOperateItemParameter node = it.next();
                    if (!person(node) && ready(node, passed, linked)) {
                        passed.add(node.getNodeID());
                        it.remove();
                        passing = true;
                    }
                }
            }
            List<MFlowNodeOperateItemParameter> step = new ArrayList<MFlowNodeOperateItemParameter>();
            for (MFlowNodeOperateItemParameter node : left) {
                if (ready(node, passed, linked) && (linked || step.isEmpty())) {
                    step.add(node);
                }
            }
            if (step.isEmpty()) {
                return nodes;
            }
            boolean first = true;
            for (MFlowNodeOperateItemParameter node : step) {
                left.remove(node);
                passed.add(node.getNodeID());
                for (Object id : members(store, node)) {
                    if (!nodes.contains(id)) {
                        together.add(!first);
                        nodes.add(id);
                        units.add(node.getFlowNodeType() == 1 ? node.getEntityID() : 0L);
                        first = false;
                    }
                }
            }
        }
    }

    /** The node's person, or the members within its department (flowNodeType 1), sub-units included. */
    private static List<Object> members(Store store, MFlowNodeOperateItemParameter node) {
        List<Object> ids = new ArrayList<Object>();
        if (node.getFlowNodeType() != 1) {
            ids.add(node.getEntityID());
            return ids;
        }
        for (Map<String, Object> m : store.table("members")) {
            if (MChoosePersonManager.within(store, FlowRows.id(m.get("departmentID")), node.getEntityID())) {
                ids.add(FlowRows.id(m.get("id")));
            }
        }
        return ids;
    }

    private static boolean person(MFlowNodeOperateItemParameter node) {
        return node.getEntityID() > 0 && handler(node.getNodeID(), node.getFlowNodeType());
    }

    private static boolean ready(MFlowNodeOperateItemParameter node, Set<String> passed, boolean linked) {
        return !linked || node.getParentIDList() == null || passed.containsAll(node.getParentIDList());
    }

    /**
     * [MHandleCollaborationParameter]: wayOfHandle 0 handle (the handler's form values and edited
     * Office body kept), 12 save the opinion, attitude, 隐藏 and 赞 and keep it to do, 2 return to the previous handler,
     * 3 terminate, 9 revoke (back to the sender's waiting list).
     */
    public MResultMessage transHandleCollaboration(Call call) {
        MHandleCollaborationParameter hcp = call.arg(0, MHandleCollaborationParameter.class);
        Store store = call.store();
        Map<String, Object> affair = FlowRows.ownAffair(call, hcp.getAffairID());
        if (FlowRows.num(affair.get("state")) != FlowRows.TODO) {
            throw new ServerError("该事项已处理");
        }
        affair.put("track", hcp.isTrace());
        Map<String, Object> summary = FlowRows.summary(store, FlowRows.id(affair.get("summaryID")));
        long summaryID = FlowRows.id(summary.get("id"));
        int way = hcp.getWayOfHandle();
        if (way == 12) {
            affair.put("draft", hcp.getContent());
            affair.put("draftAttitude", hcp.getAttitude());
            affair.put("draftHidden", hcp.isHidden());
            affair.put("draftPraise", hcp.getPraise() == 1);
            return Replies.result(true, "暂存待办成功");
        }
        affair.keySet().removeAll(MOpinionManager.DRAFT);
        MOpinionManager.addOpinion(store, summaryID, FlowRows.id(affair.get("id")), call.member(), hcp.getAttitude(),
                hcp.getContent(), hcp.isHidden(), hcp.getPraise() == 1);
        FlowRows.setState(store, affair, FlowRows.DONE);
        affair.put("readFlag", true);
        if (way == 3) {
            closeOthers(store, summaryID, FlowRows.DONE);
            summary.put("flowState", FlowRows.FLOW_TERMINATED);
        } else if (way == 9) {
            revoke(store, summary);
        } else if (way == 2) {
            int current = FlowRows.num(summary.get("currentNode"));
            closeOthers(store, summaryID, FlowRows.DONE);
            @SuppressWarnings("unchecked")
            List<Object> nodes = (List<Object>) summary.get("nodes");
            @SuppressWarnings("unchecked")
            List<Object> together = (List<Object>) summary.get("together");
            current = FlowRows.stepStart(together, current);
            if (current <= 0) {
                revoke(store, summary);
            } else {
                summary.put("currentNode", current - 1);
                do {
                    current--;
                    FlowRows.newAffair(store, summaryID, FlowRows.id(nodes.get(current)), FlowRows.TODO).put("beBack", true);
                } while (FlowRows.withBefore(together, current));
            }
        } else {
            if (FlowRows.flag(summary.get("formFlow")) && hcp.getFormDataListStr() != null) {
                summary.put("body", MTemplateManager.filled(summary, hcp.getFormDataListStr()));
            }
            if (hcp.isModifyContent()) {
                summary.put("sourceID", hcp.getAttContentID());
                summary.put("size", hcp.getAttContentSize());
            }
            FlowRows.choose(summary, hcp.getNextNodeList());
            insertNodes(store, summary, hcp.getFlowNodeOperateList());
            FlowRows.advance(store, summary);
        }
        return Replies.result(true, "处理成功");
    }

    /**
     * Added nodes go right after the current node, operate by operate, in their walk's order; those
     * of a notify (operateType 2) or co-sign (3) are all handled together.
     */
    @SuppressWarnings("unchecked")
    private void insertNodes(Store store, Map<String, Object> summary, List<MFlowNodeOperateParameter> operates) {
        if (operates == null) {
            return;
        }
        List<Object> nodes = (List<Object>) summary.get("nodes");
        List<Object> together = (List<Object>) summary.get("together");
        if (together == null) {
            together = new ArrayList<Object>();
            summary.put("together", together);
        }
        while (together.size() < nodes.size()) {
            together.add(false);
        }
        List<Object> units = (List<Object>) summary.get("units");
        if (units == null) {
            units = new ArrayList<Object>();
            summary.put("units", units);
        }
        while (units.size() < nodes.size()) {
            units.add(0L);
        }
        int at = FlowRows.num(summary.get("currentNode")) + 1;
        for (MFlowNodeOperateParameter operate : operates) {
            List<Object> with = new ArrayList<Object>();
            List<Object> from = new ArrayList<Object>();
            List<Object> ids = nodes(store, operate.getNodeList(), with, from);
            boolean all = operate.getOperateType() == 2 || operate.getOperateType() == 3;
            for (int i = 0; i < ids.size(); i++) {
                int to = Math.min(at++, nodes.size());
                nodes.add(to, ids.get(i));
                together.add(to, i > 0 && (all || FlowRows.flag(with.get(i))));
                units.add(to, from.get(i));
            }
        }
    }

    static void closeOthers(Store store, long summaryID, int state) {
        for (Map<String, Object> a : store.table(FlowRows.AFFAIRS)) {
            if (Store.same(a.get("summaryID"), summaryID) && FlowRows.num(a.get("state")) == FlowRows.TODO) {
                FlowRows.setState(store, a, state);
            }
        }
    }

    /** Every handler's affair goes; the sender's becomes a waiting one again, marked returned. */
    static void revoke(Store store, Map<String, Object> summary) {
        List<Map<String, Object>> affairs = store.table(FlowRows.AFFAIRS);
        for (int i = affairs.size() - 1; i >= 0; i--) {
            Map<String, Object> a = affairs.get(i);
            if (!Store.same(a.get("summaryID"), summary.get("id"))) {
                continue;
            }
            if (Store.same(a.get("memberId"), summary.get("startMemberID")) && FlowRows.num(a.get("state")) == FlowRows.SENT) {
                FlowRows.setState(store, a, FlowRows.WAIT_SEND);
                a.put("beBack", true);
            } else {
                FlowRows.setState(store, a, FlowRows.DONE);
                affairs.remove(i);
            }
        }
        summary.put("flowState", FlowRows.FLOW_NOT_SENT);
        summary.put("currentNode", -1);
    }

    /** [summaryID, affairID, templateID]: the template (or the waiting flow) to fill in. */
    public MCollaborationTemplate preCreateCollaboration(Call call) {
        return MTemplateManager.preCreate(call, call.num(0), call.num(1), call.num(2));
    }

    /** [{summaryID, affairID, templateID, ...}]. */
    public MCollaborationTemplate preCreateCollWithStyle(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        return MTemplateManager.preCreate(call, FlowRows.id(params.get("summaryID")), FlowRows.id(params.get("affairID")),
                FlowRows.id(params.get("templateID")));
    }

    /**
     * [{summaryID, affairID, nodes or members (member ids), content}]: a new collaboration with the
     * same title and body, sent by the member to the given people.
     */
    public MBoolean transForwardMCollaboration(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        Store store = call.store();
        Map<String, Object> affair = FlowRows.ownAffair(call, FlowRows.id(params.get("affairID")));
        Map<String, Object> source = FlowRows.summary(store, FlowRows.id(affair.get("summaryID")));
        List<MFlowNodeOperateItemParameter> chosen = new ArrayList<MFlowNodeOperateItemParameter>();
        Object list = params.containsKey("nodeList") ? params.get("nodeList") : params.get("members");
        if (list instanceof List) {
            for (Object n : (List<?>) list) {
                MFlowNodeOperateItemParameter node = new MFlowNodeOperateItemParameter();
                if (n instanceof Map) {
                    node = store.as(n, MFlowNodeOperateItemParameter.class);
                } else if (n != null) {
                    node.setEntityID(FlowRows.id(n));
                }
                chosen.add(node);
            }
        }
        List<Object> together = new ArrayList<Object>();
        List<Object> units = new ArrayList<Object>();
        List<Object> nodes = nodes(store, chosen, together, units);
        if (nodes.isEmpty()) {
            throw new ServerError("请选择转发人员");
        }
        Map<String, Object> me = call.member();
        Map<String, Object> summary = new LinkedHashMap<String, Object>(source);
        summary.put("id", store.nextId());
        summary.put("title", "转发：" + source.get("title"));
        summary.put("startMemberID", me.get("id"));
        summary.put("startMemberName", FlowRows.memberName(me));
        summary.put("createDate", System.currentTimeMillis());
        summary.put("nodes", nodes);
        summary.put("together", together);
        summary.put("units", units);
        summary.put("currentNode", -1);
        summary.put("flowState", FlowRows.FLOW_RUNNING);
        store.table(FlowRows.SUMMARIES).add(summary);
        Map<String, Object> own = FlowRows.newAffair(store, FlowRows.id(summary.get("id")), FlowRows.id(me.get("id")), FlowRows.SENT);
        own.put("track", FlowRows.flag(params.get("track")));
        if (params.get("supplementInfo") != null && !params.get("supplementInfo").toString().isEmpty()) {
            MOpinionManager.addSupplement(store, FlowRows.id(summary.get("id")), params.get("supplementInfo").toString(), me);
        }
        FlowRows.advance(store, summary);
        return Replies.bool(true);
    }

    /** []: how many to-do, done and sent collaborations the member has. */
    public MEachAffairCount getMCollaborationCount(Call call) {
        MEachAffairCount count = new MEachAffairCount();
        count.setPendingCount(FlowRows.affairs(call, FlowRows.TODO, null, null).size());
        count.setDoneCount(FlowRows.affairs(call, FlowRows.DONE, null, null).size());
        count.setSendCount(FlowRows.affairs(call, FlowRows.SENT, null, null).size());
        return count;
    }

    /** [{summaryID, rightID, from, indexParam, style}]: the body of a collaboration (it has one). */
    public MContent getMutiContentByIndex(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        call.member();
        return content(FlowRows.summary(call.store(), FlowRows.id(params.get("summaryID"))));
    }

    /** [{moduleID (an opinion or a task reply), praiseMemberId, subject, praiseStatus}]: praise an opinion, or take the praise back. */
    @SuppressWarnings("unchecked")
    public MResultMessage handlePraiseHandleByStatus(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        Map<String, Object> opinion = call.store().find(FlowRows.OPINIONS, "id", params.get("moduleID"));
        if (opinion == null) {
            opinion = call.store().find(MTaskManager.COMMENTS, "id", params.get("moduleID"));
        }
        if (opinion == null) {
            throw new ServerError("意见不存在");
        }
        List<Object> praises = (List<Object>) opinion.get("praises");
        if (praises == null) {
            praises = new ArrayList<Object>();
            opinion.put("praises", praises);
        }
        Object me = FlowRows.id(call.member().get("id"));
        praises.remove(me);
        if (FlowRows.flag(params.get("praiseStatus"))) {
            praises.add(me);
        }
        return Replies.result(true, null);
    }

    /**
     * The body of a summary: type 5 form, 1 html, or 2 an Office document (contentType 2: body is
     * the file's name, the file kept under sourceID, its size in size).
     */
    static MContent content(Map<String, Object> summary) {
        MContent content = new MContent();
        content.setTitle((String) summary.get("title"));
        String body = summary.get("body") == null ? "" : summary.get("body").toString();
        if (FlowRows.num(summary.get("contentType")) == 2 && summary.get("sourceID") != null) {
            content.setType(2);
            MAttachmentContent file = new MAttachmentContent();
            file.setAttID(FlowRows.id(summary.get("sourceID")));
            file.setTitle(body);
            file.setSuffix(body.substring(body.lastIndexOf('.') + 1));
            file.setSize(FlowRows.num(summary.get("size")));
            file.setCreateDate(new Date(FlowRows.id(summary.get("createDate"))));
            file.setModifyTime(file.getCreateDate());
            content.setAttContent(file);
        } else if (FlowRows.flag(summary.get("formFlow"))) {
            content.setType(5);
            MFormContent form = new MFormContent();
            form.setFormContent(body);
            content.setFormContent(form);
        } else {
            content.setType(1);
            MHTMLContent html = new MHTMLContent();
            html.setHtmlText(body);
            content.setHtmlContent(html);
        }
        return content;
    }
}
