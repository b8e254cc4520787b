/*
 * Lets the user pick which next workflow nodes and branches to take and who handles each, then
 * returns that choice to the caller as JSON. onCreate asks SelectNextNodeUtile for the selectable
 * nodes, and handerRoleNode fills maps keyed by node ID: mapChoosePerson holds every queried node,
 * mapSelectFz the nodes currently taken, mapCanSelectFz the branches the user may toggle, and
 * mapNextNode the members chosen per node. The flow chart is then loaded through FlowBiz and
 * drawn, and taps on nodes launch selector activities whose results onActivityResult writes back
 * into those maps. The finish button runs goNextNode, which validates the maps, flattens them into
 * MFlowNextNode lists, and either queries again or finishes with the result.
 */
package com.rentedex.saas.android.model.selectnextnode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.workflow.MBranchCondition;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodeMember;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.selector.Entity.FenZhiEntity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.TwoDScrollView;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.common.view.showNode.IFlowNodeHander;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.selectnextnode.utile.OrgDataUtile;
import com.rentedex.saas.android.model.selectnextnode.utile.SelectNextNodeUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择下一节点，从流程中选择 用于完成界面
 */
public class SelectNextNodeActivityForNode_Recod extends ActionBarBaseActivity implements View.OnClickListener {

    /**********
     * intent参数常量
     ****************/
    /**
     * 来源
     **/
    public static final String C_sIntentKey_From = "from";

    /**
     * 选择下一节点返回结果
     **/
    public static final String C_sIntentKey_FromResult = "fromResult";
    /**
     * 模块类型
     **/
    public static final String C_sIntentKey_ModlueType = "modlueType";
    /**
     * Key for the JSON context string handed to SelectNextNodeUtile together with the fromResult
     * extra; onCreate reads it with no default, so it is null when the extra is absent.
     */
    public static final String C_sIntentKey_ContextJson = "contextJson";
    /**
     * 总结ID
     **/
    public static final String C_sIntentKey_SummaryID = "summaryID";
    /**
     * Key for the cap on manually chosen branches; a missing extra becomes -1, and any value of
     * zero or below makes checkHandSelectOptionsNumber skip the cap.
     */
    public static final String C_sIntentKey_HandSelectOptionsNumber = "handSelectOptionsNumber";
    /**
     * 事项ID
     **/
    public static final String C_sIntentKey_AffairID = "affairID";
    /**********
     * 返回常量
     ****************/
    public static final String C_sSelectNextNodeActivity_Result = "result";
    /**********
     * RequestCode
     ****************/
    public static final int C_iSelectNextNodeActivity_REQUESTCODE = 900;

    /**
     * Request code for SelectNextnodePersonActivity, which is opened for nodes that need no
     * members, nodes with exactly one fixed member and nodes whose members are not fixed.
     */
    public static final int C_iRecode_Select = 1001;
    /**
     * Request code for SelectorActivity in branch mode, which is opened when a node has several
     * fixed members to choose among.
     */
    public static final int C_iRecode_Select_node = 1002;
    LayoutInflater inflater = null;
    /**
     * Layout container for the drawn flow chart; showFlowNodes empties it and resizes it to the
     * chart on every drawing.
     */
    LinearLayout llCenter = null;
    /**
     * Created once in onCreate and reused for the second query that goNextNode may start.
     */
    SelectNextNodeUtile selectNextNodeUtile;
    private String fromResult = null;
    private String contextJson = null;
    private int modlueType = 1;
    private int from = 3;
    /**
     * The default of -1 turns the check off; a positive value is compared with the number of taken
     * nodes whose condition type is 1.
     */
    private int handSelectOptionsNumber = -1;// 手动选择分支的最大数量
    /**
     * When true and the query reports that nobody has to be chosen, handerRoleNode goes straight
     * to goNextNode instead of drawing the chart.
     */
    boolean isOptimization = true;//是否进行优化 自动跳过一些控件
    private long summaryID;
    private long affairID;
    /**
     * Last result accepted by handerRoleNode; the finish button passes it to goNextNode, so it
     * stays null until the first query succeeds.
     */
    private MFlowNodeSelectConditionInfo currSelectCondition;
    /**
     * Message 1 is posted by showFlowNodes once the chart views and nodeItem exist, so the first
     * marking of unchosen nodes runs on a later pass of the main looper, after the chart is
     * attached.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initCheckChoosePersonIsComplete();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Node whose selector is open; set in showChooseDiloag and read in onActivityResult to decide
     * which node the returned selection belongs to. Only one pending selection is tracked at a
     * time.
     */
    String tempNodeID = "0";
    boolean isShowNode = false;
    /**
     * Loaded once by getFlowNode; later queries reuse it and only redraw the chart.
     */
    private MFlowNode flowNode = null;
    /**
     * Every node returned by the latest query, keyed by node ID; rebuilt on each handerRoleNode
     * call.
     */
    private Map<String, MSelectPeopleAndConditionDESC> mapChoosePerson = null;
    /**
     * Chart view per node ID, replaced by the map from DocumentNodeShowForA8 on every drawing; the
     * view-state helpers look node views up here and do nothing for IDs without a view.
     */
    private Map<String, View> mapChoosePersonView = new HashMap<String, View>();
    /**
     * Result that callBack serialises; changDataMapToList appends every converted node to it.
     */
    private List<MFlowNextNode> listNextNode = new ArrayList<MFlowNextNode>();
    /**
     * Entries of the current submit only: cleared by each changDataMapToList call and sent along
     * with the second query.
     */
    private List<MFlowNextNode> listNextNodeItem = new ArrayList<MFlowNextNode>();
    /**
     * Nodes currently taken: non-branch nodes always, branch nodes when the server matched them or
     * the user ticked them.
     */
    private Map<String, MSelectPeopleAndConditionDESC> mapSelectFz = null;
    /**
     * Branch nodes the user may tick or untick: every branch node whose force type is not 1.
     */
    private Map<String, MSelectPeopleAndConditionDESC> mapCanSelectFz = null;
    /**
     * Members chosen per node ID, filled automatically for a single fixed member and otherwise
     * from selector results.
     */
    private Map<String, List<MChooseMember>> mapNextNode = new HashMap<String, List<MChooseMember>>();
    private boolean isSuppHander = false;
    private DocumentNodeShowForA8 documentNodeShow = null;
    /**
     * Chart positions per node ID from DocumentNodeShowForA8, used to find the topmost node to
     * scroll to; null until the chart is drawn.
     */
    Map<String, NodeItemInformation> nodeItem = null;
    List<NodeItemInformation> nodeInfoList = null;
    private ImageView imgBack;
    private Button btnOk;
    /**
     * Created lazily by showWaitDilog and cancelled when the flow chart request ends.
     */
    private WaitDialog wd = null;

    /**
     * Reads the launch extras and starts the first query. The finish button stays disabled until
     * the query callback returns, so goNextNode is not reached with a null currSelectCondition;
     * the first result goes to handerRoleNode with isFrist set to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nextnode);
        llCenter = (LinearLayout) findViewById(R.id.ll_flow);
        fromResult = getIntent().getStringExtra(C_sIntentKey_FromResult);
        contextJson = getIntent().getStringExtra(C_sIntentKey_ContextJson);
        modlueType = getIntent().getIntExtra(C_sIntentKey_ModlueType, 1);
        from = getIntent().getIntExtra(C_sIntentKey_From, 3);
        summaryID = getIntent().getLongExtra(C_sIntentKey_SummaryID, -1);
        affairID = getIntent().getLongExtra(C_sIntentKey_AffairID, -1);
        handSelectOptionsNumber = getIntent().getIntExtra(C_sIntentKey_HandSelectOptionsNumber, -1);
        // Must run before the lines below because it creates btnOk, which they disable.
        initM1Bar();
        if (btnOk != null) {
            btnOk.setEnabled(false);
        }
        selectNextNodeUtile = new SelectNextNodeUtile(this, contextJson, fromResult);

        selectNextNodeUtile.searchChooseType(null, null, null, new SelectNextNodeUtile.CallBackGetReloe() {

            @Override
            public void returnReloe(MFlowNodeSelectConditionInfo roleList) {
                if (btnOk != null) {
                    btnOk.setEnabled(true);
                }
                handerRoleNode(roleList, true);
            }

            @Override
            public void error(M1Exception e) {
            }
        });
    }

    /**
     * Rebuilds the action bar with a back icon and a finish button, both routed to onClick.
     */
    private void initM1Bar() {
        m1Bar.cleanAllView();
        imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        m1Bar.showNavigation(false);
        m1Bar.setHeadTextViewContent(getString(R.string.common_ChooseExecutor));
        btnOk = m1Bar.addRightButton(getString(R.string.common_finshed));
        imgBack.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    /**
     * 点击节点后打开对应的选择界面
     */
    public void setViewOnClick(NodeItemInformation node, View view, int dialogType) {
        // Both chart tap handlers in showFlowNodes end here; showChooseDiloag decides from the
        // node's query entry which screen, if any, to open.
        showChooseDiloag(node, view);
    }

    private void showChooseDiloag(NodeItemInformation node, View view) {
        // The static hand-over data is cleared first so that one node's candidates or earlier
        // picks never reach the selector opened for another node.
        OrgDataUtile.setFenzhiEntity(null);
        OrgDataUtile.setMlNodes(null);
        MSelectPeopleAndConditionDESC rep = mapChoosePerson.get(node.item.getNodeID());
        String nodeID = node.item.getNodeID();
        MBranchCondition conditon = node.item.getCondition();
        // tempNodeID is set only when a screen is actually opened, so onActivityResult applies the
        // answer to this node.
        if (isShowDialog(rep, conditon)) {
            tempNodeID = nodeID;
            Intent in = new Intent();
            String sConditionDesc = "";
            if (conditon != null) {
                sConditionDesc = conditon.getConditionShowStr();
            }
            // The condition text is always sent, as an empty string when the node has no
            // condition.
            in.putExtra("fzdesc", sConditionDesc);
            // Nodes that need no members open the person screen with isSelectPerson false and the
            // node entry as JSON; the answer comes back under C_iRecode_Select.
            if (!isChoosePerson(rep)) {// 不是选人节点，直接进入选择分支
                in.setClass(this, SelectNextnodePersonActivity.class);
                String sRep;
                try {
                    sRep = JSONUtil.writeEntityToJSONString(rep);
                } catch (M1Exception e) {
                    sendNotifacationBroad("转化分支条件出错");
                    return;
                }
                in.putExtra(C_sIntentKey_ModlueType, modlueType);
                in.putExtra("isSelectPerson", false);
                in.putExtra("DESC", sRep);
                startActivityForResult(in, C_iRecode_Select);
                return;
            }
            // Members picked earlier for this node are turned into NodeEntity items and handed
            // over through OrgDataUtile, so reopening shows the previous pick; with no earlier
            // pick mlNodes stays null and the cleared slot stays empty.
            List<MChooseMember> selecedPerson = mapNextNode.get(nodeID);
            MListNode mlNodes = null;
            if (selecedPerson != null) {
                mlNodes = new MListNode();
                List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
                NodeEntity entity;
                for (MChooseMember item : selecedPerson) {
                    entity = new NodeEntity();
                    entity.setId(item.getMemberID());
                    entity.setName(item.getName());
                    entity.setType(5);
                    entity.setPostName(item.getPostName());
                    entity.setIcon(item.getIcon());
                    nodeList.add(entity);
                }
                mlNodes.setNodeList(nodeList);
                mlNodes.setFenZhiType(1);
            }
            OrgDataUtile.setMlNodes(mlNodes);
            FenZhiEntity fenzhiEntity;
            long memberNum = rep.getMemberNum();
            List<MChooseMember> orgBranchNodes;
            // Members count as fixed only when the server count is positive and the item list is
            // non-empty; a positive count with an empty list falls to the else branch and is
            // handled as undetermined.
            if (memberNum > 0 && rep.getNodeItems() != null && rep.getNodeItems().size() > 0) {// 人员已经确定
                // 要么一个人员，要么多人
                if (memberNum == 1) {
                    // 一个人员，直接选择人
                    in.setClass(this, SelectNextnodePersonActivity.class);
                    in.putExtra(C_sIntentKey_ModlueType, modlueType);
                    String sRep;
                    try {
                        sRep = JSONUtil.writeEntityToJSONString(rep);
                    } catch (M1Exception e) {
                        sendNotifacationBroad("转化分支条件出错");
                        return;
                    }
                    in.putExtra("isSelectPerson", false);
                    in.putExtra("DESC", sRep);
                    startActivityForResult(in, C_iRecode_Select);
                    return;
                } else {
                    // 进入多人选择
                    String title = "";
                    // memberNum is at least 2 here because the single-member case returned above,
                    // so mode 0 always gets the choose-an-executor title; modes outside 0 to 3
                    // keep an empty title.
                    switch (rep.getPerformMode()) {
                        case 0:// 选择一个
                            if (memberNum == 1) {
                                title = getString(R.string.common_Executor);
                            } else {
                                title = getString(R.string.common_ChooseAnExecutor);
                            }
                            break;
                        case 1:// 选择多个组织
                            title = getString(R.string.common_ChooseMultipleExecutor);
                            break;
                        case 2:// 节点人员会签
                            getString(R.string.Common_NodeAllDeal);
                            title = getString(R.string.common_AllPerform);
                            break;
                        case 3:// 一人处理
                            getString(R.string.Common_OneDeal);
                            title = getString(R.string.Common_CompetitionPerform);
                            break;
                    }
                    in.putExtra("title", title);
                    int limit;
                    // Mode 0 allows one pick and every other mode allows 10000, so for example
                    // mode 1 with five candidates lets all five be picked.
                    if (rep.getPerformMode() == 0) {
                        limit = 1;
                    } else {
                        limit = 10000;
                    }
                    in.putExtra("limit_key", limit);
                    in.putExtra("sendtype_key", 0);
                    in.putExtra("selectCompany", false);
                    in.setClass(this, SelectorActivity.class);
                    in.putExtra("type_key", SelectorActivity.C_iSelector_branch);
                    fenzhiEntity = new FenZhiEntity();
                    // Branch type 1 is set only for branch nodes with force type 2, the same test
                    // onActivityResult applies before it reads the returned branch type.
                    if (rep.isBranchCondition() && rep.getForceType() == 2) {
                        fenzhiEntity.setFenZhiType(1);
                    } else {
                        fenzhiEntity.setFenZhiType(0);
                    }
                    fenzhiEntity.setFenzhiMessage(sConditionDesc);
                    orgBranchNodes = rep.getNodeItems();
                    if (orgBranchNodes != null) {
                        List<MChooseOrg> branchNodes = new ArrayList<MChooseOrg>();
                        MChooseOrg item;
                        // Each fixed member is wrapped as an MChooseOrg candidate, and the list is
                        // published through OrgDataUtile before the selector starts, since the
                        // intent carries only the settings.
                        for (MChooseMember orgItem : orgBranchNodes) {
                            item = new MChooseOrg();
                            item.setPersonInfo(orgItem);
                            item.setType(5);
                            branchNodes.add(item);
                        }
                        fenzhiEntity.setOrgList(branchNodes);
                        OrgDataUtile.setFenzhiEntity(fenzhiEntity);
                        startActivityForResult(in, C_iRecode_Select_node);
                        return;
                    } else {
                        sendNotifacationBroad("可选择的人员为空");
                        return;
                    }

                }
            } else {// 人员未确定
                // With no fixed members the person screen is opened with isSelectPerson true, so
                // the user picks the people as well.
                in.setClass(this, SelectNextnodePersonActivity.class);
                in.putExtra(C_sIntentKey_ModlueType, modlueType);
                String sRep;
                try {
                    sRep = JSONUtil.writeEntityToJSONString(rep);
                } catch (M1Exception e) {
                    sendNotifacationBroad("转化分支条件出错");
                    return;
                }
                in.putExtra("isSelectPerson", true);
                in.putExtra("DESC", sRep);
                startActivityForResult(in, C_iRecode_Select);
                return;
            }
        }

    }

    /**
     * Applies a selector answer to the node in tempNodeID. Both request codes read the same
     * personlist JSON and update the same maps; a null intent skips the update and only refreshes
     * the node marking.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            checkChoosePersonIsComplete();
            return;
        }
        // Hand-over data is cleared before parsing so it is not carried into the next selector
        // launch.
        OrgDataUtile.clear();
        String result = "";
        MListNode listNode;
        switch (requestCode) {
            case C_iRecode_Select_node:
                /**分支选人**/
                result = data.getStringExtra("personlist");
                try {
                    listNode = JSONUtil.parseJSONString(result, MListNode.class);
                } catch (M1Exception e) {
                    sendNotifacationBroad("解析数据发生异常");
                    return;
                }
                // For branch nodes with force type 2 the returned branch type decides whether the
                // node is taken: 1 adds it to mapSelectFz and ticks its icon, any other value
                // removes it and draws the not-taken background. A chart view for the node is
                // expected in mapChoosePersonView.
                MSelectPeopleAndConditionDESC rep = mapChoosePerson.get(tempNodeID);
                if (rep.isBranchCondition() && rep.getForceType() == 2) {
                    if (listNode.getFenZhiType() == 1) {// 分支符合条件
                        mapSelectFz.put(tempNodeID, mapChoosePerson.get(tempNodeID));
                        View view = mapChoosePersonView.get(tempNodeID);
                        ImageView imgFZ = (ImageView) view.findViewById(R.id.img_nodeFZ);
                        imgFZ.setImageResource(R.drawable.ic_check_node);
                        imgFZ.setTag(true);
                        setNodeState(tempNodeID);

                    } else {
                        mapSelectFz.remove(tempNodeID);
                        View view = mapChoosePersonView.get(tempNodeID);
                        ImageView imgFZ = (ImageView) view.findViewById(R.id.img_nodeFZ);
                        imgFZ.setImageResource(R.drawable.ic_fork_node);
                        imgFZ.setTag(false);
                        setNodeUnState(tempNodeID);
                    }
                }

                // The returned entities become MChooseMember items and replace the node's earlier
                // list; a null list keeps the earlier pick, while an empty list stores an empty
                // pick that counts as unchosen.
                List<NodeEntity> selectperson = listNode.getNodeList();
                List<MChooseMember> selectMember = new ArrayList<MChooseMember>();
                MChooseMember memberItem;
                if (selectperson != null) {
                    for (NodeEntity item : selectperson) {
                        memberItem = new MChooseMember();
                        memberItem.setMemberID(item.getId());
                        memberItem.setName(item.getName());
                        memberItem.setIcon(item.getIcon());
                        memberItem.setPostName(item.getPostName());
                        selectMember.add(memberItem);
                    }
                    mapNextNode.put(tempNodeID, selectMember);
                }
                break;
            // Same handling as the branch selector answer above, for the person screen.
            case C_iRecode_Select:
                /**选择分支条件及节点人**/
                result = data.getStringExtra("personlist");
                try {
                    listNode = JSONUtil.parseJSONString(result, MListNode.class);
                } catch (M1Exception e) {
                    sendNotifacationBroad("解析数据发生异常");
                    return;
                }
                MSelectPeopleAndConditionDESC rep2 = mapChoosePerson.get(tempNodeID);
                if (rep2.isBranchCondition() && rep2.getForceType() == 2) {
                    if (listNode.getFenZhiType() == 1) {// 分支符合条件
                        mapSelectFz.put(tempNodeID, mapChoosePerson.get(tempNodeID));
                        View view = mapChoosePersonView.get(tempNodeID);
                        ImageView imgFZ = (ImageView) view.findViewById(R.id.img_nodeFZ);
                        imgFZ.setImageResource(R.drawable.ic_check_node);
                        imgFZ.setTag(true);
                        setNodeState(tempNodeID);
                    } else {
                        mapSelectFz.remove(tempNodeID);
                        View view = mapChoosePersonView.get(tempNodeID);
                        ImageView imgFZ = (ImageView) view.findViewById(R.id.img_nodeFZ);
                        imgFZ.setImageResource(R.drawable.ic_fork_node);
                        imgFZ.setTag(false);
                        setNodeUnState(tempNodeID);
                    }
                }

                List<NodeEntity> selectperson2 = listNode.getNodeList();
                List<MChooseMember> selectMember2 = new ArrayList<MChooseMember>();
                MChooseMember memberItem2;
                if (selectperson2 != null) {
                    for (NodeEntity item : selectperson2) {
                        memberItem2 = new MChooseMember();
                        memberItem2.setMemberID(item.getId());
                        memberItem2.setName(item.getName());
                        memberItem2.setIcon(item.getIcon());
                        memberItem2.setPostName(item.getPostName());
                        selectMember2.add(memberItem2);
                    }
                    mapNextNode.put(tempNodeID, selectMember2);
                }
                break;
        }
        // Marking is refreshed after every return so person nodes still without members are
        // highlighted again.
        checkChoosePersonIsComplete();
    }

    /**
     * 处理返回的节点信息
     *
     * @param data
     * @param isFrist 是否是第一次进入这个界面
     */
    private void handerRoleNode(MFlowNodeSelectConditionInfo data, boolean isFrist) {
        // A null result only shows the empty-node notice and leaves the screen as it is.
        if (data == null) {
            sendNotifacationBroad(getString(R.string.common_selectNextnode_tip_null));
            return;
        }
        // When the server forbids submitting, the finish button is hidden and the server's message
        // shown; currSelectCondition keeps its old value.
        if (!data.isCanSubmit()) {
            btnOk.setVisibility(View.GONE);
            sendNotifacationBroad(data.getCannotSubMessage());
            return;
        }
        currSelectCondition = data;
        // No nodes to choose: on a later query (isFrist false) with gathered entries the screen
        // finishes with them, while on the first query only the notice is shown.
        if (data.getListMSelectPeopleAndConditionDESC() == null || data.getListMSelectPeopleAndConditionDESC().size() == 0) {// 没有需要选择的节点
            if (listNextNode != null && listNextNode.size() > 0 && !isFrist) {
                callBack();
            } else {
                // 没有弹出界面提示
                sendNotifacationBroad(getString(R.string.common_selectNextnode_tip_null));
            }
            return;
        }

        // mapChoosePerson is rebuilt from this result; initReView only adds to the other maps,
        // which initMapData empties before a later result is applied.
        if (mapChoosePerson == null) {
            mapChoosePerson = new HashMap<String, MSelectPeopleAndConditionDESC>();
        } else {
            mapChoosePerson.clear();
        }
        isShowNode = false;
        for (MSelectPeopleAndConditionDESC p : data.getListMSelectPeopleAndConditionDESC()) {
            mapChoosePerson.put(p.getNodeID(), p);
            initReView(p);
        }

        // When nobody has to be chosen the chart is skipped and goNextNode validates and submits
        // at once.
        if (!data.isSelectPeople() && isOptimization) {
            // 不需要选人，直接提交
            goNextNode(data);
            return;
        }
        // Loads the chart on the first call and redraws the cached one afterwards; on later
        // queries the user is also told to pick handlers again.
        getFlowNode();// 加载流程图
        if (!isFrist) {
            sendNotifacationBroad(getString(R.string.common_ChooseFlowPerson));
        }
    }

    /**
     * 初始化界面
     *
     * @param p
     */
    private void initReView(MSelectPeopleAndConditionDESC p) {
        // The branch maps are created on first use so they exist before the chart tap handlers
        // write to them.
        if (mapSelectFz == null) {
            mapSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        }
        if (mapCanSelectFz == null) {
            mapCanSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        }
        int performMode = p.getPerformMode();
        int forceType = p.getForceType();
        boolean matchState = p.isMatchState();
        boolean isBranchCondition = p.isBranchCondition();
        // Non-branch nodes are always taken; a branch node is taken only when matchState is true,
        // so a branch with matchState false starts unticked.
        if (isBranchCondition) {
            if (matchState) {
                mapSelectFz.put(p.getNodeID(), p);
            }
        } else {
            mapSelectFz.put(p.getNodeID(), p);
        }
        // Branches with force type 1 are never offered for ticking.
        if (isBranchCondition && forceType != 1) {
            mapCanSelectFz.put(p.getNodeID(), p);
        }

        // For modes 0 and 1 a single fixed member is preselected: memberNum 1 and a one-item list
        // put that member into mapNextNode, so the node already counts as chosen.
        if (performMode == 0 || performMode == 1) {
            List<MChooseMember> listMember = p.getNodeItems();
            if (p.getMemberNum() == 1 && listMember != null && listMember.size() == 1) {
                mapNextNode.put(p.getNodeID(), listMember);
            }
        }
    }

    /**
     * Empties every per-query map before a later query result is applied; node views come back
     * only when the chart is drawn again and replaces mapChoosePersonView.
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
        if (mapCanSelectFz == null) {
            mapCanSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
        } else {
            mapCanSelectFz.clear();
        }
        if (mapNextNode == null) {
            mapNextNode = new HashMap<String, List<MChooseMember>>();
        } else {
            mapNextNode.clear();
        }
    }

    /**
     * Checks run in this order: every taken person node has members; if the server reports no
     * current select or inform nodes, at least one tickable branch is ticked; no taken node has
     * type -5; the manual branch cap holds. Only then are the maps flattened and either sent for a
     * second query or returned.
     */
    private void goNextNode(MFlowNodeSelectConditionInfo data) {
        if (checkChoosePersonIsComplete()) {
            // 检查选项哪个没有选中
            List<String> setSelectNodes = data.getCurrentSelectNodes();
            List<String> setSelectInfoNodes = data.getCurrentSelectInformNodes();

            // The ticked-branch check runs only when the server reports neither current select
            // nodes nor current inform nodes.
            if ((setSelectNodes == null || setSelectNodes.size() == 0) && (setSelectInfoNodes == null || setSelectInfoNodes.size() == 0)) {

                boolean isOk = false;
                if (mapSelectFz != null && mapSelectFz.size() != 0) {//是否选择节点
                    // 是否选中了可选分支
                    for (MSelectPeopleAndConditionDESC selectItem : mapSelectFz.values()) {
                        if (mapCanSelectFz.containsKey(selectItem.getNodeID())) {
                            isOk = true;
                        }
                    }
                }
                if (!isOk) {
                    // No tickable branch is ticked: if tickable ones exist the topmost is shown
                    // with its reminder, otherwise the flow cannot go on and a notice is shown.
                    if (mapCanSelectFz != null && mapCanSelectFz.size() > 0) {
                        // 未选择分支
                        sendNotifacationBroad(getString(R.string.common_NeedNode));
                        // 选择第一个点
                        setSelectNode(mapCanSelectFz);
                        return;
                    } else {
                        sendNotifacationBroad(getString(R.string.common_NoNodeAndEnd));
                        return;
                    }
                }

            }
            if (checkIsChooseDisablePerson()) {
                return;
            }
            if (!checkHandSelectOptionsNumber()) {
                return;
            }
            // Flattening comes before the second-query test because that query sends
            // listNextNodeItem.
            changDataMapToList(mapNextNode);

            // A second query runs when the server asks for one or a ticked tickable node is
            // flagged isInfrom; its result replaces every map through initMapData and is handled
            // as a non-first result.
            if (data.isSendAgain() || isSelectNullPoint()) {
                // 重新查询下一步节点
                if (btnOk != null) {
                    btnOk.setEnabled(false);
                }
                selectNextNodeUtile.searchChooseType(listNextNodeItem, data.getResultJson(), data.getInvalidateActivityJson(), new SelectNextNodeUtile.CallBackGetReloe() {

                    @Override
                    public void returnReloe(MFlowNodeSelectConditionInfo roleList) {
                        if (btnOk != null) {
                            btnOk.setEnabled(true);
                        }
                        initMapData();
                        handerRoleNode(roleList, false);
                    }

                    @Override
                    public void error(M1Exception e) {
                        if (btnOk != null) {
                            btnOk.setEnabled(true);
                        }
                        sendNotifacationBroad(e.getMessage());
                    }
                });
            } else {
                callBack();
            }
        } else {
            // checkChoosePersonIsComplete has already highlighted the nodes without members and
            // scrolled to the topmost one.
            sendNotifacationBroad(getString(R.string.common_PressQuestionMark));
        }
    }

    /**
     * Returns true and names the node when any taken node has type -5; a missing or empty map
     * passes.
     */
    private boolean checkIsChooseDisablePerson() {
        if (mapSelectFz == null || mapSelectFz.size() == 0) {
            return false;
        }
        for (MSelectPeopleAndConditionDESC itemDESC : mapSelectFz.values()) {
            if (itemDESC.getNodeType() == -5) {//-5 不可用
                sendNotifacationBroad(getString(R.string.common_NodeUnavailable, itemDESC.getNodeName()));
                return true;
            }
        }
        return false;
    }

    /**
     * Counts taken nodes with condition type 1, highlighting each through setNodeToRed while
     * counting. With a cap of 2 and three such nodes the count is 3, 2 < 3 fails and the limit
     * message is shown; a cap of 3 passes. A cap of zero or below always passes, while a positive
     * cap with nothing taken fails without a message.
     */
    private boolean checkHandSelectOptionsNumber() {
        if (handSelectOptionsNumber <= 0) {
            return true;
        }
        if (mapSelectFz == null || mapSelectFz.size() == 0) {
            return false;
        }
        int count = 0;
        for (MSelectPeopleAndConditionDESC itemDESC : mapSelectFz.values()) {
            if (itemDESC.getConditionType() == 1) {
                setNodeToRed(itemDESC.getNodeID());
                count++;
            }
        }
        if (handSelectOptionsNumber < count) {
            sendNotifacationBroad(getString(R.string.common_BranchMax, handSelectOptionsNumber));
            return false;
        }
        return true;
    }

    // 检查是否已经选择完人员
    private boolean checkChoosePersonIsComplete() {
        // All node highlights are reset first, then each taken person node is marked as chosen or
        // unchosen.
        clearNodeViewState();
        // Before any query result there is nothing to check, so the answer is incomplete.
        if (mapSelectFz == null) {
            return false;
        }
        boolean isSelectAll = true;
        // 最上面的需要选人的节点
        NodeItemInformation noif = null;
        MSelectPeopleAndConditionDESC p;
        for (String keyItem : mapSelectFz.keySet()) {
            p = mapSelectFz.get(keyItem);
            NodeItemInformation tNoif = null;
            if (nodeItem != null) {
                tNoif = nodeItem.get(keyItem);
            }
            // Only nodes accepted by isChoosePerson need members; a null or empty member list
            // counts as missing.
            if (isChoosePerson(p)) {
                if (mapNextNode.get(keyItem) == null || mapNextNode.get(keyItem).size() == 0) {
                    // 未选人
                    isSelectAll = false;
                    setUnChooseNodeViewState(keyItem);
                    //判断是否比上一个最上的节点还要上，如果大就更新
                    if (noif == null) {
                        noif = tNoif;
                    } else if (noif.y > tNoif.y) {
                        noif = tNoif;
                    }
                } else {
                    setChoosedNodeViewState(keyItem);// 已经选人
                }
            }
        }
        // When every node has members noif stays null and the view does not scroll.
        scollTOView(noif);
        return isSelectAll;

    }

    /**
     * Finds the topmost node among the given IDs, shows its selection reminder and scrolls to it;
     * goNextNode uses it to point at a branch that still has to be ticked.
     */
    private void setSelectNode(Map<String, MSelectPeopleAndConditionDESC> nodes) {
        NodeItemInformation noif = null;
        for (String keyItem : nodes.keySet()) {
            NodeItemInformation tNoif = nodeItem != null ? nodeItem.get(keyItem) : null;
            if (noif == null) {
                noif = tNoif;
            } else if (noif.y > tNoif.y) {
                noif = tNoif;
            }

        }
        if (noif != null) {
            View v = mapChoosePersonView.get(noif.getNodeID());
            if (v != null) {
                View tvSelectView = v.findViewById(R.id.tv_select_remind);
                tvSelectView.setVisibility(View.VISIBLE);
            }
            scollTOView(noif);
        }

    }

    /**
     * Same check as checkChoosePersonIsComplete, run once from the handler after the chart is
     * drawn; it relies on mapSelectFz, which initReView creates before handerRoleNode ever loads
     * the chart.
     */
    private boolean initCheckChoosePersonIsComplete() {
        clearNodeViewState();
        boolean isSelectAll = true;
        // 最上面的需要选人的节点
        NodeItemInformation noif = null;
        MSelectPeopleAndConditionDESC p;
        for (String keyItem : mapSelectFz.keySet()) {
            p = mapSelectFz.get(keyItem);

            NodeItemInformation tNoif = null;
            if (nodeItem != null) {
                tNoif = nodeItem.get(keyItem);
            }
            if (isChoosePerson(p)) {
                if (mapNextNode.get(keyItem) == null || mapNextNode.get(keyItem).size() == 0) {
                    // 未选人
                    isSelectAll = false;
                    initSetUnChooseNodeViewState(keyItem);
                    if (noif == null) {
                        noif = tNoif;
                    } else if (noif.y > tNoif.y) {
                        noif = tNoif;
                    }
                } else {
                    // 已经选人
                    setChoosedNodeViewState(keyItem);
                }
            }
        }
        scollTOView(noif);
        return isSelectAll;

    }

    /**
     * Resets every node view to the neutral look: background shown without a drawable and the node
     * icon visible; each view needs img_node and rl_node_bg.
     */
    private void clearNodeViewState() {
        if (mapChoosePersonView != null) {
            for (String key : mapChoosePersonView.keySet()) {
                View v = mapChoosePersonView.get(key);
                if (v != null) {
                    ImageView img = (ImageView) v.findViewById(R.id.img_node);
                    RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_node_bg);
                    rl.setVisibility(View.VISIBLE);
                    img.setVisibility(View.VISIBLE);
                    rl.setBackgroundResource(0);
                }
            }
        }
    }

    /**
     * Marks a node as still needing members: reminder label, select-person icon and current-node
     * background all shown.
     */
    private void initSetUnChooseNodeViewState(String nodeID) {
        View v = mapChoosePersonView.get(nodeID);
        if (v != null) {
            ImageView img = (ImageView) v.findViewById(R.id.img_node_select_person);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_node_bg);
            View tvSelectView = v.findViewById(R.id.tv_select_remind);// 提示labal
            tvSelectView.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            rl.setBackgroundResource(R.drawable.ic_current_node);
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same marking as initSetUnChooseNodeViewState, used by the checks after the first one.
     */
    private void setUnChooseNodeViewState(String nodeID) {
        View v = mapChoosePersonView.get(nodeID);
        if (v != null) {
            ImageView img = (ImageView) v.findViewById(R.id.img_node_select_person);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_node_bg);
            View tvSelectView = v.findViewById(R.id.tv_select_remind);// 提示labal
            tvSelectView.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            rl.setBackgroundResource(R.drawable.ic_current_node);
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the background for the branch cap check but hides the select-person icon and
     * leaves the reminder label as it is.
     */
    private void setNodeToRed(String nodeID) {
        View v = mapChoosePersonView.get(nodeID);
        if (v != null) {
            ImageView img = (ImageView) v.findViewById(R.id.img_node_select_person);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_node_bg);
            rl.setBackgroundResource(R.drawable.ic_current_node);
            img.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a node as done: reminder hidden while keeping its space, select-person icon removed
     * and background drawable cleared.
     */
    private void setChoosedNodeViewState(String nodeID) {
        View v = mapChoosePersonView.get(nodeID);
        if (v != null) {
            ImageView img = (ImageView) v.findViewById(R.id.img_node_select_person);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_node_bg);
            View tvSelectView = v.findViewById(R.id.tv_select_remind);// 提示labal
            tvSelectView.setVisibility(View.INVISIBLE);
            img.setVisibility(View.GONE);
            rl.setBackgroundDrawable(null);
        }
    }

    /**
     * Draws the not-taken background on an unticked branch and clears its person prompts through
     * setChoosedNodeViewState.
     */
    private void setNodeUnState(String nodeID) {
        View v = mapChoosePersonView.get(nodeID);
        if (v != null) {
            ImageView imgBG = (ImageView) v.findViewById(R.id.img_bg);
            imgBG.setImageResource(R.drawable.bg_flow_node_un);
            setChoosedNodeViewState(nodeID);
        }
    }

    // 符合条件
    private void setNodeState(String nodeID) {
        // Removes the not-taken background so the node looks taken again; the person prompts are
        // left unchanged.
        View v = mapChoosePersonView.get(nodeID);
        if (v != null) {
            ImageView imgBG = (ImageView) v.findViewById(R.id.img_bg);
            imgBG.setImageDrawable(null);
        }
    }

    /**
     * Flattens the maps into MFlowNextNode entries: one chosen entry per taken node, with members
     * attached for person nodes, then one unchosen branch entry for each queried node that is not
     * taken. With queried nodes A, B and C and A and C taken, A and C come out chosen and B
     * unchosen; every entry goes into both lists.
     */
    public void changDataMapToList(Map<String, List<MChooseMember>> tMapNextNode) {
        // Nothing to convert before the first query result.
        if (mapSelectFz == null) {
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
        List<MChooseMember> pro;
        for (String id : mapSelectFz.keySet()) {
            MFlowNextNode nextNodeItem = new MFlowNextNode();
            MSelectPeopleAndConditionDESC pp = mapSelectFz.get(id);
            nextNodeItem.setNodeType(pp.getNodeType());
            nextNodeItem.setPermissionName(pp.getPermissionName());
            boolean isBranchCondition = pp.isBranchCondition();
            if (isBranchCondition) {
                nextNodeItem.setBranch(true);
            } else {
                nextNodeItem.setBranch(false);
            }
            // Person nodes need a member list here; goNextNode calls this only after
            // checkChoosePersonIsComplete has confirmed that each taken person node has one.
            if (isChoosePerson(pp)) {
                pro = tMapNextNode.get(id);
                nextNodeItem.setChoosed(true);
                nextNodeItem.setNodeID(id + "");
                List<MNodeMember> nodeMembers = new ArrayList<MNodeMember>();
                for (MChooseMember p : pro) {
                    MNodeMember personHander = new MNodeMember();
                    personHander.setMemberID(p.getMemberID());
                    personHander.setPostName(p.getPostName());
                    personHander.setIcon(p.getIcon());
                    nodeMembers.add(personHander);
                }
                nextNodeItem.setNodeMembers(nodeMembers);
                listNextNode.add(nextNodeItem);
                listNextNodeItem.add(nextNodeItem);
            } else {
                nextNodeItem.setChoosed(true);
                nextNodeItem.setNodeID(id + "");
                listNextNode.add(nextNodeItem);
                listNextNodeItem.add(nextNodeItem);
            }
        }

        // 未选中的节点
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

    /*
     * 是否选人节点
     */
    private boolean isChoosePerson(MSelectPeopleAndConditionDESC p) {
        // Node types -1, 0 and -5 never need members; perform modes 2 and 3 need them only when
        // memberNum is 0; every other case does. For example mode 2 with 4 fixed members gives
        // false, mode 2 with 0 gives true, and mode 1 with 4 gives true.
        if (p == null) {
            return false;
        }
        int type = p.getNodeType();
        if (type == -1 || type == 0 || type == -5) {//-1:其他; 0:指定的处理人员;-5 不可用 不需要选人
            return false;
        }

        int performMode = p.getPerformMode();
        if (performMode == 3 || performMode == 2) {// 一人处理 || 节点人员会签
            if (p.getMemberNum() == 0) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要显示对话框
     *
     * @param p
     * @return
     */
    private boolean isShowDialog(MSelectPeopleAndConditionDESC p, MBranchCondition branchCondition) {
        // Types -1 and 0 open a screen only as branches with force type 2. For other types: no
        // fixed members opens one; a force type 2 branch always opens one; one member opens
        // nothing; several members open one for modes 0 and 1 but not 2 and 3. A branch whose
        // force type is neither 1 nor 2 and that has members ends in true, as does a non-branch
        // node whose mode is outside 0 to 3.
        if (p == null) {
            return false;
        }
        int type = p.getNodeType();
        if (type == -1 || type == 0) {//-1:其他; 0:指定的处理人员
            if (p.isBranchCondition() && p.getForceType() == 2) {//分支，人工选择，且强制走分支

            } else {
                return false;
            }
        }

        if (p.getMemberNum() <= 0) {
            return true;
        }
        boolean isBranch = p.isBranchCondition();
        if (isBranch) {
            int forceType = p.getForceType();
            if (forceType == 2) {// 人工选择且强制走分支
                return true;
            } else if (forceType == 1) {
                if (p.getMemberNum() == 1) {
                    return false;
                } else {
                    switch (p.getPerformMode()) {
                        case 0:// 选择一个
                        case 1:// 选择多个
                            return true;
                        case 2:// 节点人员会签
                        case 3:// 一人处理
                            return false;
                    }
                    return false;
                }
            }
        } else {
            if (p.getMemberNum() == 1) {
                return false;
            }
            switch (p.getPerformMode()) {
                case 0:// 选择一个
                case 1:// 选择多个
                    return true;
                case 2:// 节点人员会签
                case 3:// 一人处理
                    return false;
            }
        }

        return true;
    }

    /**
     * Shows a one-button alert whose button only closes it.
     */
    public void showConfirmDialog(String message, String title, boolean isClose) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title).setMessage(message);
        dialog.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        }).show();
    }

    /**
     * 显示流程图标
     */
    private void showFlowNodes() {
        // Draws the chart and wires the node taps. The chart supplies mapChoosePersonView and
        // nodeItem, which the marking and scroll code read, so the first completeness check is
        // posted only after both are set.
        if (flowNode == null) {
            sendNotifacationBroad("流程节点为空");
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        TwoDScrollView twoS = (TwoDScrollView) this.findViewById(R.id.tsc_flow);
        llCenter.removeAllViews();
        int screenWidth = dm.widthPixels;
        int temp = PxToDipUtile.dip2px(this, 100.0F);

        // The chart receives mapChoosePerson, and the per-node view map it returns replaces the
        // activity's, so views from an earlier drawing are dropped.
        documentNodeShow = new DocumentNodeShowForA8(this, flowNode, flowNode.getCurrentNodeID(), mapChoosePerson, true);
        mapChoosePersonView = documentNodeShow.getMapChoosePersonView();
        // Tap on a queried node: if its branch icon is not ticked the node is taken first (added
        // to mapSelectFz, ticked, background cleared), and in both cases the chooser opens. The
        // tick state lives in the img_nodeFZ tag and must be a Boolean.
        documentNodeShow.setFlowNodeHander(new IFlowNodeHander() {

            @Override
            public void handerNode(View v, NodeItemInformation node) {
                String tNodeID = node.item.getNodeID();
                if (mapChoosePerson.containsKey(tNodeID)) {

                    /**
                     * 分支
                     **/
                    ImageView imgFZ = (ImageView) v.findViewById(R.id.img_nodeFZ);
                    boolean isSelect = (Boolean) imgFZ.getTag();
                    if (isSelect) {// 跳出选择分支
                        setViewOnClick(node, v, 1);
                    } else {
                        mapSelectFz.put(node.item.getNodeID(), mapChoosePerson.get(node.item.getNodeID()));
                        imgFZ.setImageResource(R.drawable.ic_check_node);
                        imgFZ.setTag(true);
                        setNodeState(node.item.getNodeID());
                        setViewOnClick(node, v, 1);
                    }
                }
            }
        });
        // Tap on the branch tick toggles it: ticking takes the node, sets black text and opens the
        // chooser; unticking removes it from mapSelectFz, sets list_data text and draws the
        // not-taken background. Members already in mapNextNode stay in both cases.
        documentNodeShow.setFlowNodeXRChoose(new IFlowNodeHander() {

            @Override
            public void handerNode(View v, NodeItemInformation node) {
                ImageView imgFZ = (ImageView) v.findViewById(R.id.img_nodeFZ);
                TextView tvNodeName = (TextView) v.findViewById(R.id.tv_nodeName);
                TextView tvPermisee = (TextView) v.findViewById(R.id.tv_permissName);
                boolean isSelect = (Boolean) imgFZ.getTag();
                if (!isSelect) {// 选择
                    mapSelectFz.put(node.item.getNodeID(), mapChoosePerson.get(node.item.getNodeID()));
                    imgFZ.setImageResource(R.drawable.ic_check_node);
                    tvNodeName.setTextColor(getResources().getColor(R.color.black));
                    tvPermisee.setTextColor(getResources().getColor(R.color.black));
                    imgFZ.setTag(true);
                    setNodeState(node.item.getNodeID());
                    setViewOnClick(node, v, 1);
                } else {// 取消

                    mapSelectFz.remove(node.item.getNodeID());
                    imgFZ.setImageResource(R.drawable.ic_fork_node);
                    imgFZ.setTag(false);
                    tvNodeName.setTextColor(getResources().getColor(R.color.list_data));
                    tvPermisee.setTextColor(getResources().getColor(R.color.list_data));
                    setNodeUnState(node.item.getNodeID());
                }
            }
        });
        // The chart is at least as wide as the screen; a 1500 px chart on a 1080 px screen widens
        // both the chart and llCenter to 1500.
        if (documentNodeShow.getCurrentViewWeith() > screenWidth) {
            screenWidth = documentNodeShow.getCurrentViewWeith();
        }

        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(screenWidth, documentNodeShow.getCurrentViewHight());
        documentNodeShow.setLayoutParams(llp);
        llCenter.getLayoutParams().height = documentNodeShow.getCurrentViewHight();
        llCenter.getLayoutParams().width = screenWidth;
        llCenter.addView(documentNodeShow);

        // Initial scroll: with temp at 300 px, a 1200 px tall chart and an 800 px scroll view this
        // scrolls to x 150 and y 750 - 400 = 350.
        twoS.smoothScrollTo(temp / 2, (documentNodeShow.getCurrentViewHight() + temp) / 2 - twoS.getHeight() / 2);
        nodeItem = documentNodeShow.getFlowNodeMap();
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * 加载流程图
     */
    private void getFlowNode() {
        // The chart is fetched only while flowNode is null; once loaded, later calls redraw it.
        if (flowNode == null) {
            showWaitDilog(getString(R.string.common_loadFlow));
            Object[] arguments = new Object[]{modlueType, summaryID, affairID, from, "-1", "-1", "-1", this};
            MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "getFlowNode", null);
            execute_asy(invokeInfo, arguments, new BizExecuteListener<MFlowNode>(this) {

                @Override
                public void sucess(MFlowNode result) {
                    // A missing or empty chart is dropped without a message, leaving flowNode null
                    // so the next call fetches again.
                    if (result == null || result.getNodes() == null || result.getNodes().size() < 1) {
                        return;
                    }
                    flowNode = result;
                    showFlowNodes();
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    if (wd != null && wd.isShowing()) {
                        wd.cancel();
                    }
                }

            });
        } else {
            showFlowNodes();
        }
    }

    /**
     * Returns listNextNode as JSON under the result key and closes the screen, passing
     * C_iRecode_Select_node (1002) as the result code to setResult. A serialisation error keeps
     * the screen open.
     */
    private void callBack() {
        if (listNextNode != null) {
            String s;
            Intent result = new Intent();
            try {
                s = JSONUtil.writeEntityToJSONString(listNextNode);
                result.putExtra(C_sSelectNextNodeActivity_Result, s);

            } catch (M1Exception e) {
                sendNotifacationBroad("转化数据错误");
                return;
            }
            setResult(C_iRecode_Select_node, result);
            finish();
            return;
        }
        // 没有弹出界面提示
        sendNotifacationBroad(getString(R.string.common_NoBranchData));
    }

    /**
     * Scrolls to the node position offset by 90 px left and 100 px up, so a node at (300, 500)
     * scrolls to (210, 400); a null node leaves the scroll where it is.
     */
    private void scollTOView(NodeItemInformation noif) {
        TwoDScrollView twoS = (TwoDScrollView) this.findViewById(R.id.tsc_flow);
        if (noif != null) {
            twoS.smoothScrollTo(noif.x - 90, noif.y - 100);
            LogM.i("tag", (noif.x - 90) + "   " + "  " + (noif.y - 100));
        }
    }

    /**
     * Back closes without a result; the finish button validates through goNextNode with the last
     * accepted query result.
     */
    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == btnOk) {// 提交
            goNextNode(currSelectCondition);
        }
    }

    /**
     * True when any taken node is tickable and flagged isInfrom, which makes goNextNode run a
     * second query instead of returning.
     */
    private boolean isSelectNullPoint() {
        if (mapSelectFz == null || mapSelectFz.size() == 0) {
            return false;
        }
        for (MSelectPeopleAndConditionDESC item : mapSelectFz.values()) {
            if (mapCanSelectFz != null && item.isInfrom() && mapCanSelectFz.containsKey(item.getNodeID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is created once and then reused; its message is set only on creation, so later
     * calls keep the first text.
     */
    private void showWaitDilog(String message) {
        if (wd == null) {
            wd = new WaitDialog(this).setContext(message);
        }
        if (!wd.isShowing()) {
            wd.show();
        }
    }
}
