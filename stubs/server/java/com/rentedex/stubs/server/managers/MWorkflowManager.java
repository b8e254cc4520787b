// Stand-in for the office server (stubs/server): manager mWorkflowManager (the flow of a
// collaboration or document: its diagram, the operations and permissions of a handler, revoke,
// take back, track). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;
import com.rentedex.m1.utils.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MWorkflowManager {

    static MList<MNodePermission> permissions(Store store) {
        List<MNodePermission> list = new ArrayList<MNodePermission>();
        for (Map<String, Object> row : store.table("ff_nodePermissions")) {
            MNodePermission p = new MNodePermission();
            p.setName((String) row.get("name"));
            p.setDescription((String) row.get("description"));
            list.add(p);
        }
        return Replies.list(list);
    }

    /** [moduleType, affairID, ...]: the member's affair, of a document when moduleType is 4. */
    private static Map<String, Object> ownAffair(Call call) {
        return call.num(0) == 4 ? MEdocManager.ownAffair(call, call.num(1)) : FlowRows.ownAffair(call, call.num(1));
    }

    /**
     * [moduleType, affairID]: the operations a handler of a to-do may take, those of the node
     * permission the summary's "policies" give the affair's node (the first permission when unset).
     */
    @SuppressWarnings("unchecked")
    public MList<MHandleOperationElement> getFlowOperates(Call call) {
        Map<String, Object> affair = ownAffair(call);
        Store store = call.store();
        Map<String, Object> summary = call.num(0) == 4 ? store.find(MEdocManager.SUMMARIES, "id", affair.get("edocID"))
                : store.find(FlowRows.SUMMARIES, "id", affair.get("summaryID"));
        List<Object> nodes = (List<Object>) summary.get("nodes");
        List<Object> policies = (List<Object>) summary.get("policies");
        int node = -1;
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            if (Store.same(nodes.get(i), affair.get("memberId")) && (node < 0 || i == FlowRows.num(summary.get("currentNode")))) {
                node = i;
            }
        }
        Map<String, Object> permission = policies != null && node >= 0 && node < policies.size()
                ? store.find("ff_nodePermissions", "name", policies.get(node)) : store.table("ff_nodePermissions").get(0);
        List<Object> granted = (List<Object>) permission.get("operates");
        List<MHandleOperationElement> list = new ArrayList<MHandleOperationElement>();
        for (Map<String, Object> row : store.table("ff_operates")) {
            if (!granted.contains(row.get("operateID"))) {
                continue;
            }
            MHandleOperationElement e = new MHandleOperationElement();
            e.setOperateID(FlowRows.num(row.get("operateID")));
            e.setName((String) row.get("name"));
            e.setDescription((String) row.get("description"));
            list.add(e);
        }
        return Replies.list(list);
    }

    /** [moduleType, affairID]. */
    public MList<MNodePermission> getNodePermissionsByAffairID(Call call) {
        ownAffair(call);
        return permissions(call.store());
    }

    /**
     * [module, moduleID, affairId, from, ...]: the start node, then one node per handler in order
     * (handleState 1 done, 2 current: of the current step and still to do, 0 to come; none current
     * once the flow has ended or stopped), the members of a department node (the same unit beside
     * each, handled together) its one node. moduleID is a summary, or a template's id.
     */
    @SuppressWarnings("unchecked")
    public MFlowNode getFlowNodes(Call call) {
        Store store = call.store();
        Map<String, Object> summary = store.find(call.num(0) == 4 ? MEdocManager.SUMMARIES : FlowRows.SUMMARIES, "id", call.num(1));
        List<Object> nodes;
        List<Object> units = null;
        List<Object> together = null;
        List<Object> waiting = new ArrayList<Object>();
        int current;
        String starter;
        if (summary != null) {
            nodes = (List<Object>) summary.get("nodes");
            units = (List<Object>) summary.get("units");
            together = (List<Object>) summary.get("together");
            current = FlowRows.num(summary.get("flowState")) == FlowRows.FLOW_NOT_SENT ? -1 : FlowRows.num(summary.get("currentNode"));
            starter = (String) summary.get("startMemberName");
            for (Map<String, Object> a : store.table(call.num(0) == 4 ? MEdocManager.AFFAIRS : FlowRows.AFFAIRS)) {
                if (Store.same(a.get(call.num(0) == 4 ? "edocID" : "summaryID"), summary.get("id"))
                        && FlowRows.num(a.get("state")) == FlowRows.TODO) {
                    waiting.add(FlowRows.id(a.get("memberId")));
                }
            }
        } else {
            Map<String, Object> template = store.find(MTemplateManager.TEMPLATES, "templateID", call.num(1));
            if (template == null) {
                throw new ServerError("流程不存在");
            }
            nodes = (List<Object>) template.get("nodes");
            current = -1;
            starter = FlowRows.memberName(call.member());
        }
        List<MFlowNodeItem> items = new ArrayList<MFlowNodeItem>();
        MFlowNodeItem start = new MFlowNodeItem();
        start.setNodeID("start");
        start.setEntityName(starter);
        start.setHandleState(1);
        start.setFlowNodeType(-1);
        start.setParentIDList(new ArrayList<String>());
        items.add(start);
        String parent = "start";
        String currentID = "start";
        int step = FlowRows.stepStart(together, current);
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            long unit = units != null && i < units.size() ? FlowRows.id(units.get(i)) : 0;
            int first = i;
            while (unit > 0 && i + 1 < units.size() && Store.same(units.get(i + 1), unit) && FlowRows.withBefore(together, i + 1)) {
                i++;
            }
            Map<String, Object> member = unit > 0 ? store.find("departments", "id", unit) : store.find("members", "id", nodes.get(i));
            MFlowNodeItem item = new MFlowNodeItem();
            item.setNodeID("node" + i);
            item.setEntityID(unit > 0 ? unit : FlowRows.id(nodes.get(i)));
            item.setEntityName(member == null ? "" : FlowRows.memberName(member));
            item.setFlowNodeType(unit > 0 ? 1 : 0);
            boolean todo = false;
            for (int k = first; k <= i; k++) {
                todo |= waiting.contains(FlowRows.id(nodes.get(k)));
            }
            item.setHandleState(todo && i >= step && first <= current ? 2 : i <= current ? 1 : 0);
            currentID = item.getHandleState() == 2 ? item.getNodeID() : currentID;
            List<String> parents = new ArrayList<String>();
            parents.add(parent);
            item.setParentIDList(parents);
            items.add(item);
            parent = item.getNodeID();
        }
        MFlowNode flow = new MFlowNode();
        flow.setNodes(items);
        flow.setCurrentNodeID(currentID);
        return flow;
    }

    /** [moduleType, typeStr, attitude, summaryID, affairID]: the sender revokes, with a reason. */
    public MBoolean transCancelFlow(Call call) {
        Store store = call.store();
        if (call.num(0) == 4) {
            return Replies.bool(MEdocManager.revoke(call, call.num(3), call.str(2)));
        }
        Map<String, Object> summary = FlowRows.summary(store, call.num(3));
        if (!Store.same(summary.get("startMemberID"), call.member().get("id"))) {
            throw new ServerError("只有发起人可以撤销");
        }
        if (FlowRows.num(summary.get("flowState")) != FlowRows.FLOW_RUNNING) {
            throw new ServerError("流程已结束，不能撤销");
        }
        MOpinionManager.addSupplement(store, FlowRows.id(summary.get("id")), call.str(2), call.member());
        MCollaborationManager.revoke(store, summary);
        return Replies.bool(true);
    }

    /**
     * The handled affair comes back to do, while its own step is current (the others of the step
     * keep their to-do) or the next step has not handled yet (its to-dos go).
     */
    private String takeBack(Call call, long summaryID, long affairID) {
        Store store = call.store();
        Map<String, Object> affair = FlowRows.ownAffair(call, affairID);
        Map<String, Object> summary = FlowRows.summary(store, summaryID);
        if (FlowRows.num(affair.get("state")) != FlowRows.DONE) {
            return "该事项不是已办事项";
        }
        @SuppressWarnings("unchecked")
        List<Object> nodes = (List<Object>) summary.get("nodes");
        @SuppressWarnings("unchecked")
        List<Object> together = (List<Object>) summary.get("together");
        int current = FlowRows.num(summary.get("currentNode"));
        int mine = -1;
        for (int i = 0; i < nodes.size() && mine < 0; i++) {
            mine = Store.same(nodes.get(i), affair.get("memberId")) ? i : -1;
        }
        int end = mine;
        while (FlowRows.withBefore(together, end + 1)) {
            end++;
        }
        List<Map<String, Object>> affairs = store.table(FlowRows.AFFAIRS);
        int todo = 0;
        for (Map<String, Object> a : affairs) {
            todo += Store.same(a.get("summaryID"), summaryID) && FlowRows.num(a.get("state")) == FlowRows.TODO ? 1 : 0;
        }
        if (FlowRows.num(summary.get("flowState")) != FlowRows.FLOW_RUNNING && current != end || current != end && todo != current - end) {
            return "后续节点已处理，不能取回";
        }
        for (int i = affairs.size() - 1; i >= 0; i--) {
            Map<String, Object> a = affairs.get(i);
            if (current != end && Store.same(a.get("summaryID"), summaryID) && FlowRows.num(a.get("state")) == FlowRows.TODO) {
                FlowRows.takeAway(store, affairs, i);
            }
        }
        FlowRows.setState(store, affair, FlowRows.TODO);
        FlowRows.addPending(store, affair, 1, summary, summaryID);
        MOpinionManager.takeBack(store, summaryID, affair);
        summary.put("currentNode", end);
        summary.put("flowState", FlowRows.FLOW_RUNNING);
        return null;
    }

    /** [moduleType, summaryID, affairID, isTrackAyFail]: "" when taken back, else the reason. */
    public MString transTackBackFlow(Call call) {
        String error = call.num(0) == 4 ? MEdocManager.takeBack(call, call.num(2)) : takeBack(call, call.num(1), call.num(2));
        return Replies.string(error == null ? "" : error);
    }

    /** [moduleType, summaryID, affairID, isTrackAyFail]. */
    public MResultMessage transTackBackFlowNew(Call call) {
        String error = call.num(0) == 4 ? MEdocManager.takeBack(call, call.num(2)) : takeBack(call, call.num(1), call.num(2));
        return Replies.result(error == null, error == null ? "取回成功" : error);
    }

    /**
     * [affairID, summaryID, oldTrackType, newTrackType, trackMemberList, senderID]: "0" stops
     * tracking. The affair is a document's when a document affair of that id belongs to that summary.
     */
    public MBoolean transTrackFlow(Call call) {
        Map<String, Object> edoc = call.store().find(MEdocManager.AFFAIRS, "id", call.num(0));
        Map<String, Object> affair = edoc != null && Store.same(edoc.get("edocID"), call.num(1))
                ? MEdocManager.ownAffair(call, call.num(0)) : FlowRows.ownAffair(call, call.num(0));
        affair.put("track", !"0".equals(call.str(3)));
        return Replies.bool(true);
    }

    /**
     * [MSelectConditionInfoParameter]: the node that comes next in the flow named by contextJson
     * ({"summaryID"} of a collaboration or {"templateID"} of a template), with its people. A node
     * whose people are to be picked (the flow's "candidates" for that position) asks for the
     * person screen; a flow with no node left is at its last node.
     */
    @SuppressWarnings("unchecked")
    public MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(Call call) {
        MSelectConditionInfoParameter param = call.arg(0, MSelectConditionInfoParameter.class);
        call.member();
        Store store = call.store();
        MFlowNodeSelectConditionInfo info = new MFlowNodeSelectConditionInfo();
        info.setCanSubmit(true);
        info.setResultJson(param.getResultJson());
        info.setInvalidateActivityJson(param.getInvalidateActivityJson());
        List<MSelectPeopleAndConditionDESC> list = new ArrayList<MSelectPeopleAndConditionDESC>();
        info.setListMSelectPeopleAndConditionDESC(list);
        Map<String, Object> flow = flowOf(store, param.getContextJson());
        if (flow == null) {
            return info;
        }
        List<Object> nodes = (List<Object>) flow.get("nodes");
        int next = flow.containsKey("currentNode") ? FlowRows.num(flow.get("currentNode")) + 1 : 0;
        if (nodes == null || next >= nodes.size()) {
            info.setLastNode(true);
            return info;
        }
        Map<String, Object> candidates = (Map<String, Object>) flow.get("candidates");
        List<Object> people = candidates == null ? null : (List<Object>) candidates.get(String.valueOf(next));
        if (people == null) {
            people = new ArrayList<Object>();
            people.add(nodes.get(next));
        }
        MSelectPeopleAndConditionDESC node = new MSelectPeopleAndConditionDESC();
        node.setNodeID("node" + next);
        node.setNodeType(1);
        node.setPerformMode(1);
        node.setMatchState(true);
        node.setPermissionName("collaboration");
        List<MChooseMember> items = new ArrayList<MChooseMember>();
        for (Object id : people) {
            Map<String, Object> m = store.find("members", "id", id);
            if (m != null) {
                items.add(MChoosePersonManager.member(store, m, FlowRows.id(m.get("accountID"))).getPersonInfo());
            }
        }
        if (items.isEmpty()) {
            info.setCanSubmit(false);
            info.setCannotSubMessage("下一节点没有可用的处理人");
            return info;
        }
        node.setNodeItems(items);
        node.setMemberNum(items.size());
        node.setNodeName(items.size() == 1 ? items.get(0).getName() : "选择处理人");
        list.add(node);
        info.setSelectPeople(items.size() > 1);
        List<String> selected = new ArrayList<String>();
        selected.add(node.getNodeID());
        info.setCurrentSelectNodes(selected);
        return info;
    }

    /** The summary or template a contextJson names, or null. */
    private static Map<String, Object> flowOf(Store store, String contextJson) {
        if (contextJson == null || contextJson.trim().isEmpty()) {
            return null;
        }
        Map<?, ?> context;
        try {
            context = JSONUtil.parseJSONString(contextJson, Map.class);
        } catch (Exception e) {
            throw new ServerError("流程信息格式错误");
        }
        if (context.get("summaryID") != null) {
            return FlowRows.summary(store, FlowRows.id(context.get("summaryID")));
        }
        if (context.get("templateID") != null) {
            return store.find(MTemplateManager.TEMPLATES, "templateID", FlowRows.id(context.get("templateID")));
        }
        return null;
    }

    /** [dptIds]: for each department, the members in it (multi-level co-sign picks one of them). */
    public MList<MMoreSignSelectMembers> getMoreSignSelectPersons(Call call) {
        call.member();
        Store store = call.store();
        List<MMoreSignSelectMembers> list = new ArrayList<MMoreSignSelectMembers>();
        for (org.codehaus.jackson.JsonNode dep : call.arg(0)) {
            List<MChooseOrg> persons = new ArrayList<MChooseOrg>();
            for (Map<String, Object> m : store.table("members")) {
                if (Store.same(m.get("departmentID"), dep.asText())) {
                    persons.add(MChoosePersonManager.member(store, m, FlowRows.id(m.get("accountID"))));
                }
            }
            MMoreSignSelectMembers group = new MMoreSignSelectMembers();
            group.setSelectPersons(persons);
            list.add(group);
        }
        return Replies.list(list);
    }
}
