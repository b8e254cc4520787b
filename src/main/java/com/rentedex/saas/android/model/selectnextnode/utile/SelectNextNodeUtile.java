/*
 * Decides whether submitting a workflow item needs the user to pick handlers for the next nodes,
 * and builds the next-node list when it does not. isNeedPerson resets the per-query maps and calls
 * searchChooseType, which runs WorkflowManager.getSelectConditionsAndNodesInfo asynchronously. Its
 * result leads to one of three outcomes: a cancel with a message, a request to open the
 * person-selection screen, or a node list built by initReView and changDataMapToList.
 * nextNodeChoose opens that screen, and onActivityResult parses its JSON reply and sends it to the
 * callback that isNeedPerson stored.
 */
package com.rentedex.saas.android.model.selectnextnode.utile;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodeMember;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.selectnextnode.SelectNextNodeActivityForNode_Recod2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class SelectNextNodeUtile {

    /**
     * Stored only on the refresh path of isNeedPerson; onActivityResult uses it to deliver the
     * selection screen's result and does nothing while it is still null.
     */
    private CallBackGetNextNode callBackNextNode;

    /**
     * Sent as the "from" intent extra; only the eight-argument constructor changes it from 3.
     */
    private int from = 3;

    //当前模块的标识
    private int modlueType = 1;

    private boolean isCheckSelectNext = true;
    //需要选人的节点
    private java.util.Map<String, MSelectPeopleAndConditionDESC> mapChoosePerson = null;
    private Map<String, View> mapChoosePersonView = new HashMap<String, View>();
    /**
     * One instance reused for every query: the constructor sets the context JSON, and each
     * searchChooseType call overwrites the result JSON, node list and invalidate JSON.
     */
    private MSelectConditionInfoParameter selectConditionInfoParameter;

    /**
     * The list handed to callbacks; changDataMapToList appends to it, and initMapData does not
     * clear it, so nodes from earlier rounds in the same object stay in it.
     */
    private List<MFlowNextNode> listNextNode = new ArrayList<MFlowNextNode>();
    /**
     * Rebuilt on each changDataMapToList call and sent as the node list when the server asks for
     * another query round.
     */
    private List<MFlowNextNode> listNextNodeItem = new ArrayList<MFlowNextNode>();
    //保存第一次查询时的分支
    private java.util.Map<String, MSelectPeopleAndConditionDESC> mapSelectFz = null;
    //存放分支中不用选人，或不能不选人的分支
    private java.util.Map<String, MSelectPeopleAndConditionDESC> mapUNFz = null;
    //保存需要选人的节点
    private java.util.Map<String, List<MChooseMember>> mapNextNode = new HashMap<String, List<MChooseMember>>();
    private BaseActivity activity;
    //当前的协同
    private MEdocSummary collaboration;
    //从哪个模块进入后穿过来的context
    private String fromResult;

    /**
     * Passed to the selection screen through OrgDataUtile, not as an intent extra.
     */
    private String contextJson;

    private int handSelectOptionsNumber;

    /**
     * summaryID and affairID stay 0 unless one of the longer constructors sets them.
     */
    private long summaryID;

    private long affairID;

    /**
     * Leaves collaboration null, so isNeedPerson skips the doc-mark checks, and keeps modlueType
     * 1, from 3 and zero IDs.
     */
    public SelectNextNodeUtile(BaseActivity activity, String contextJson, String fromResult) {
        this.activity = activity;
        this.fromResult = fromResult;
        this.contextJson = contextJson;
        selectConditionInfoParameter = new MSelectConditionInfoParameter();
        if (fromResult != null && !"".equals(fromResult)) {
        }
        selectConditionInfoParameter.setContextJson(contextJson);
    }

    /**
     * Sets everything except collaboration, so the doc-mark checks in isNeedPerson are skipped.
     */
    public SelectNextNodeUtile(BaseActivity activity,String contextJson, String formResult, int modlueType, long summaryID,long affairID, int from,int hasSelectOPtionsNumber) {
        this.activity = activity;
        this.fromResult = formResult;
        this.contextJson = contextJson;
        this.modlueType = modlueType;
        this.summaryID = summaryID;
        this.affairID = affairID;
        this.from = from;
        this.handSelectOptionsNumber = hasSelectOPtionsNumber;
        selectConditionInfoParameter = new MSelectConditionInfoParameter();
        if (fromResult != null && !"".equals(fromResult)) {
        }
        selectConditionInfoParameter.setContextJson(contextJson);
    }

    /**
     * The only constructor that sets collaboration, which enables the doc-mark checks in
     * isNeedPerson; from keeps its default of 3.
     */
    public SelectNextNodeUtile(BaseActivity activity, MEdocSummary collaboration, String contextJson, String fromResult, int modlueType, long summaryID,long affairID, int hasSelectOPtionsNumber) {
        this.activity = activity;
        this.collaboration = collaboration;
        this.fromResult = fromResult;
        this.contextJson = contextJson;
        this.modlueType = modlueType;
        this.summaryID = summaryID;
        this.affairID = affairID;
        this.handSelectOptionsNumber = hasSelectOPtionsNumber;
        selectConditionInfoParameter = new MSelectConditionInfoParameter();
        if (fromResult != null && !"".equals(fromResult)) {
        }
        selectConditionInfoParameter.setContextJson(contextJson);
    }

    /**
     * 查询节点的选择方式
     *
     * @param nextNodeLst
     * @param resultJson
     * @param invalidateActivityJson
     * @param callBackReloe
     */
    public void searchChooseType(List<MFlowNextNode> nextNodeLst, String resultJson, String invalidateActivityJson, final CallBackGetReloe callBackReloe) {
        selectConditionInfoParameter.setResultJson(resultJson);
        selectConditionInfoParameter.setNextNodeList(nextNodeLst);
        selectConditionInfoParameter.setInvalidateActivityJson(invalidateActivityJson);
        Object[] arguments = {selectConditionInfoParameter, activity};
        // Looks up the WorkflowManager method by name; the shared parameter object and the
        // activity are its arguments.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class, "getSelectConditionsAndNodesInfo", null);
        // Runs asynchronously, so the outcome arrives only through callBackReloe, after this
        // method has returned.
        activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MFlowNodeSelectConditionInfo>(activity) {
            @Override
            public void sucess(MFlowNodeSelectConditionInfo result) {
                callBackReloe.returnReloe(result);
            }

            @Override
            public void error(M1Exception e) {
                if (callBackReloe != null) {
                    callBackReloe.error(e);
                }
            }

        });
    }

    /**
     * Same as the five-argument form with a null invalidate-activity JSON.
     */
    public void isNeedPerson(boolean isNeedRefresh, List<MFlowNextNode> nextNodeItems, String resultJson, final CallBackGetNextNode callBackNextNode) {
        isNeedPerson(isNeedRefresh, nextNodeItems, resultJson, null, callBackNextNode);
    }

    public void isNeedPerson(boolean isNeedRefresh, List<MFlowNextNode> nextNodeItems, String resultJson, String invalidateActivityJson, final CallBackGetNextNode callBackNextNode) {

        // Without a refresh, returns whatever listNextNode already holds, which is empty if no
        // query has run yet.
        if (!isNeedRefresh) {
            callBackNextNode.returnReloe(listNextNode);
        } else {
            this.callBackNextNode = callBackNextNode;
            // Clears the per-query maps so nodes from an earlier query cannot reach the new list.
            initMapData();
            searchChooseType(nextNodeItems, resultJson, invalidateActivityJson, new CallBackGetReloe() {

                @Override
                public void returnReloe(MFlowNodeSelectConditionInfo roleList) {
                    // A null result is treated as nothing to choose, and the current list is
                    // returned.
                    if (roleList == null) {
                        callBackNextNode.returnReloe(listNextNode);
                    } else if (!roleList.isCanSubmit()) {
                        String error = roleList.getCannotSubMessage();
                        if (error == null || "".equals(error)) {
                            error = activity.getString(R.string.common_selectNextnode_personLeave);
                        } else {
                            error = Html.fromHtml(error).toString();
                        }
                        callBackNextNode.cancel(error);
                    } else if (roleList.getListMSelectPeopleAndConditionDESC() == null || roleList.getListMSelectPeopleAndConditionDESC().size() == 0) {
                        if (!roleList.isSendAgain() && collaboration != null) {
                            if (roleList.isLastNode()) {
                                if ((collaboration.isDocMarkOccupied() || collaboration.isNullDocMark())) {
                                    callBackNextNode.cancel(collaboration.getCannotSubmitMessage());
                                    return;
                                }
                            }
                        }
                        callBackNextNode.returnReloe(listNextNode);

                    } else {
                        // The nodes can be settled without the selection screen: each descriptor
                        // is recorded by node ID and sorted into the branch maps, and the list is
                        // then built from them.
                        if (!roleList.isSelectPeople()) {
                            for (MSelectPeopleAndConditionDESC p : roleList.getListMSelectPeopleAndConditionDESC()
                                    ) {
                                mapChoosePerson.put(p.getNodeID(), p);
                                initReView(p);
                            }
                            changDataMapToList(mapNextNode);
                            // The server wants another round, so the query repeats with the nodes
                            // just built and the result and invalidate JSON the server returned;
                            // initMapData runs again, but listNextNode keeps what this round
                            // added.
                            if (roleList.isSendAgain()) {
                                //表声需要再次刷新界面
                                isNeedPerson(true, listNextNodeItem, roleList.getResultJson(), roleList.getInvalidateActivityJson(), callBackNextNode);
                            } else {
                                // Same last-node document-mark check as the empty-descriptor case,
                                // applied before the built list is returned.
                                if (collaboration != null) {
                                    if (roleList.isLastNode()) {
                                        if ((collaboration.isDocMarkOccupied() || collaboration.isNullDocMark())) {
                                            callBackNextNode.cancel(collaboration.getCannotSubmitMessage());
                                            return;
                                        }
                                    }
                                }
                                //不需要跳转人员选择页
                                callBackNextNode.returnReloe(listNextNode);
                            }
                        } else {
                            //需要人员选择
                            callBackNextNode.gotoSelectPerson();
                        }
                    }
                }

                // Any failure of the query ends the flow through cancel with the exception's
                // message.
                @Override
                public void error(M1Exception e) {
                    //查不到任何数据
                    callBackNextNode.cancel(e.getMessage());
                }
            });

        }
    }

    /**
     * Handles only the selection screen's request code and only when data is present; resultCode
     * is not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean isSuppHander;
            switch (requestCode) {
                case SelectNextNodeActivityForNode_Recod2.C_iSelectNextNodeActivity_REQUESTCODE:
                    isSuppHander = true;
                    if (isSuppHander) {
                        // The "result" extra holds a JSON array that is parsed into MFlowNextNode
                        // objects.
                        String sResult = data.getStringExtra("result");
                        List<MFlowNextNode> nextNodes;
                        try {
                            nextNodes = JSONUtil.parseJSONString(sResult, new TypeReference<List<MFlowNextNode>>() {
                            });
                        } catch (M1Exception e) {
                            // On a parse failure a notification is broadcast and the callback is
                            // not called.
                            activity.sendNotifacationBroad("解析数据出错");
                            break;
                        }
                        if (callBackNextNode != null) {
                            callBackNextNode.returnReloe(nextNodes);
                        }
                    }
            }
        }
    }

    /**
     * Opens the selection screen for a result handled in onActivityResult.
     */
    public void nextNodeChoose() {

        Intent intent = new Intent();
        intent.setClass(activity, SelectNextNodeActivityForNode_Recod2.class);

        intent.putExtra("summaryID", summaryID);
        intent.putExtra("affairID", affairID);
        intent.putExtra("modlueType", modlueType);
        // The two context strings go through OrgDataUtile's static fields, while the IDs and
        // numbers go as extras.
        OrgDataUtile.setContextJson(contextJson);
        OrgDataUtile.setFromResult(fromResult);
        intent.putExtra("from", from);
        intent.putExtra("handSelectOptionsNumber", handSelectOptionsNumber);
        activity.startActivityForResult(intent, SelectNextNodeActivityForNode_Recod2.C_iSelectNextNodeActivity_REQUESTCODE);
    }

    /**
     * 初始化节点集合对象
     *
     * @param p
     */
    private void initReView(MSelectPeopleAndConditionDESC p) {
        // Created here too, since this can run without initMapData having created the maps.
        if (mapSelectFz == null) {
            mapSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        }
        if (mapUNFz == null) {
            mapUNFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        }
        int performMode = p.getPerformMode();
        int forceType = p.getForceType();
        boolean matchState = p.isMatchState();
        boolean isBranchCondition = p.isBranchCondition();
        // A branch node is kept in mapSelectFz only if its condition matched; a non-branch node is
        // always kept. An unmatched branch node stays only in mapChoosePerson, and
        // changDataMapToList later adds it as not chosen.
        if (isBranchCondition) {
            if (matchState) {
                mapSelectFz.put(p.getNodeID(), p);
            }
        } else {
            mapSelectFz.put(p.getNodeID(), p);
        }
        // Branch nodes with forceType 2 are kept separately in mapUNFz.
        if (isBranchCondition && forceType == 2) {
            mapUNFz.put(p.getNodeID(), p);
        }
        // In perform mode 0 or 1, a node's candidate list is recorded as its chosen members only
        // when the member count is 1 and the list holds exactly one entry; for example, a count of
        // 1 with two items records nothing.
        if (performMode == 0 || performMode == 1) {
            //只有一个候选人时直接记录该人员
            List<MChooseMember> chooseMember = p.getNodeItems();
            if (p.getMemberNum() == 1 && chooseMember != null && chooseMember.size() == 1) {
                mapNextNode.put(p.getNodeID(), chooseMember);
            }
        }
    }

    /**
     * Creates or empties every per-query map; listNextNode is not touched.
     */
    private void initMapData() {
        if (mapChoosePerson == null) {
            mapChoosePerson = new HashMap<String, MSelectPeopleAndConditionDESC>();
        } else {
            mapChoosePerson.clear();
        }
        if (mapChoosePersonView == null) {
            mapChoosePersonView = new HashMap<String, View>();
        } else {
            mapChoosePersonView.clear();
        }
        if (mapSelectFz == null) {
            mapSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        } else {
            mapSelectFz.clear();
        }
        if (mapUNFz == null) {
            mapUNFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        } else {
            mapUNFz.clear();
        }
        if (mapNextNode == null) {
            mapNextNode = new HashMap<String, List<MChooseMember>>();
        } else {
            mapNextNode.clear();
        }
    }

    public void changDataMapToList(java.util.Map<String, List<MChooseMember>> tMapNextNode) {
        // 将保存的分支节点与选人结果转换为下一节点列表
        if (mapSelectFz == null) {
            // Nothing has been classified yet, so the lists are left as they are.
            return;
        }
        if (listNextNode == null) {
            listNextNode = new ArrayList<MFlowNextNode>();
        }
        if (listNextNodeItem == null) {
            listNextNodeItem = new ArrayList<MFlowNextNode>();
        } else {
            listNextNodeItem.clear();
        }
        // Iterates a HashMap, so the order of the built nodes does not follow the order the server
        // sent.
        for (String id : mapSelectFz.keySet()) {
            MFlowNextNode nextNodeItem = new MFlowNextNode();
            MSelectPeopleAndConditionDESC pp = mapSelectFz.get(id);
            nextNodeItem.setNodeType(pp.getNodeType());
            nextNodeItem.setPermissionName(pp.getPermissionName());
            //是否有分支
            boolean isBranchCondition = pp.isBranchCondition();
            if (isBranchCondition) {
                nextNodeItem.setBranch(true);
            } else {
                nextNodeItem.setBranch(false);
            }
            //是否选人
            if (isChoosePerson(pp)) {

                List<MChooseMember> pro = tMapNextNode.get(id);
                nextNodeItem.setChoosed(true);
                nextNodeItem.setNodeID(id + "");
                List<MNodeMember> nodeMembers = new ArrayList<MNodeMember>();
                // Only member ID and post name are copied into each MNodeMember.
                for (MChooseMember p : pro
                        ) {
                    MNodeMember personHander = new MNodeMember();
                    personHander.setMemberID(p.getMemberID());
                    personHander.setPostName(p.getPostName());
                    nodeMembers.add(personHander);
                }
                nextNodeItem.setNodeMembers(nodeMembers);
                listNextNode.add(nextNodeItem);
                listNextNodeItem.add(nextNodeItem);
            } else {
                // A node that needs no choice is still marked chosen, but without members.
                nextNodeItem.setChoosed(true);
                nextNodeItem.setNodeID(id + "");
                listNextNode.add(nextNodeItem);
                listNextNodeItem.add(nextNodeItem);
            }

        }
        //添加剩余的节点，剩余的节点是不可能存在选人的情况
        for (String id : mapChoosePerson.keySet()) {
            if (!mapSelectFz.containsKey(id)) {
                MFlowNextNode nextNodeItem = new MFlowNextNode();
                nextNodeItem.setBranch(true);
                nextNodeItem.setChoosed(false);
                nextNodeItem.setNodeID(id + "");
                listNextNode.add(nextNodeItem);
                listNextNodeItem.add(nextNodeItem);
            }
        }
    }

    /**
     * 判断当前节点是否需要选人
     *
     * @param p
     * @return
     */
    private boolean isChoosePerson(MSelectPeopleAndConditionDESC p) {
        // Perform modes 2 and 3 need a choice only when no member is preset: mode 2 with three
        // members gives false, and with zero gives true. Any other mode needs a choice unless the
        // node type is -1 or 0; for example, mode 1 with type 5 gives true.
        if (p == null) {
            return false;
        }

        int performMode = p.getPerformMode();
        if (performMode == 3 || performMode == 2) {
            //自动执行和指定人只有在没有人员时才需要选人
            if (p.getMemberNum() == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            int type = p.getNodeType();
            if (type == -1 || type == 0) {
                //开始节点和离去节点不需要选人
                return false;
            }
            return true;
        }

    }

    /***********
     * 暴露的接口
     *******/
    public interface CallBackGetNextNode {
        /**
         * Receives the finished next-node list, either built here or parsed from the selection
         * screen's reply.
         */
        void returnReloe(List<MFlowNextNode> rolePM);

        /**
         * Called when the user must pick handlers; the list then comes through onActivityResult
         * after nextNodeChoose.
         */
        void gotoSelectPerson();

        /**
         * Ends the flow with a message that can be shown to the user.
         */
        void cancel(String error);
    }

    /**
     * Receives the raw result or the failure of one condition query from searchChooseType.
     */
    public interface CallBackGetReloe {
        void returnReloe(MFlowNodeSelectConditionInfo roleList);

        void error(M1Exception e);
    }

}
