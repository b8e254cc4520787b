/*
 * Edits a workflow's node graph and returns the edited nodes to the calling screen. onCreate reads
 * the permission list, the current node's permission, the current node and any existing nodes from
 * Intent extras into nodeItemMap, keyed by node ID. init then picks the permission for new nodes
 * (addNodePermiss) and the anchor node (clickNode). The screen then either draws the graph through
 * DocumentNodeShowForA8 or opens SelectorActivity at once. Tapping a node opens an operation
 * dialog; onActivityResult applies each selector or permission result to nodeItemMap through
 * CreatNewNodeUtil and redraws. The finish button writes the map back as NodeTransport JSON.
 */
package com.rentedex.saas.android.model.handernode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;
import com.rentedex.apps.m1.common.vo.workflow.MNodeMember;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.common.view.showNode.IFlowNodeHander;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.handernode.entity.NodeItem;
import com.rentedex.saas.android.model.handernode.entity.NodeItemTransport;
import com.rentedex.saas.android.model.handernode.entity.NodeTransport;
import com.rentedex.saas.android.model.handernode.util.CreatNewNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 节点处理
 *
 */
public class HandlerNodeActivity extends ActionBarBaseActivity implements
		View.OnClickListener {

	// ============begin===============编辑流程需要的参数===========
	/**
	 * 编辑流程需要的参数：接收从Intent传来的权限列表字符串，转换成MList&lt;MNodePermission&gt;;
	 */
	public final static String C_sHandlerNodeActivity_INIT_PERMISS = "permission";

	/**
	 * 编辑流程需要的参数： 接收从Intent传来的MNodePermission转换成的字符串;
	 */
	public final static String C_sHandlerNodeActivity_INIT_CURRPERMISS = "curr_permission";

	/**
	 * 编辑流程需要的参数：接收从Intent传来的MChooseOrg;
	 */
	public final static String C_sHandlerNodeActivity_INIT_CURRNODE = "curr_node";

	/**
	 * 编辑流程需要的参数：接收从Intent传来的模块参数 1，普通协同
	 */
	public final static String C_sHandlerNodeActivity_INIT_MODLE = "requestmode";

	/**
	 * 编辑流程需要的参数：接收从Intent传来的模块参数：是否可读
	 */
	public final static String C_sHandlerNodeActivity_FROM_ISREAD = "isRead";
	// ============end===============编辑流程需要的参数===========

	/**
	 * 通过NodeTransport返回流程节点数据 解析请用JSONUtil.parseJSONString(sFlowNode,
	 * NodeTransport.class);
	 */
	public final static String C_sHandlerNodeActivity_RETurnKey = "data";

	/**
	 * Intent key for the current node's ID, which goes to CreatNewNodeUtil.creatCrurrNode in init
	 * and to the graph view in showNode.
	 */
	public final static String C_sHandlerNOdeActivity_CURRNODEID = "curr_nodeid";

	/**
	 * Holds the same string as C_sHandlerNodeActivity_INIT_MODLE, so both constants name one
	 * extra; its value is read into modleType.
	 */
	public final static String C_sHandlerNOdeActivity_REQUESTMODE = "requestmode";

	/**
	 * Intent key whose int value picks one of the C_iHanderType constants below; onCreate falls
	 * back to C_iHanderType_creatFlow when the extra is absent.
	 */
	public final static String C_iHandlerNOdeActivity_HanderType = "handerType";
	/**
	 * Sent to SelectorActivity as "canselect_company"; goChoosePerson overrides it with false in
	 * the Intent for C_iHanderType_gjDJHQMenuID.
	 */
	private boolean selectCompany = true;

	/**
	 * 带列表的数据强制回收结果
	 */
	public final static int C_iHandlerNodeActivity_RETurnCODE = 20001;

	/**
	 * Handler types. onActivityResult gives every node created under a type a fixed node type:
	 * 1000→2, 10001→4, 10002→5, 10003→3, 10004→6, 10005→21. isShowNode and creatHanderNodeDilog
	 * test for these same node type numbers.
	 */
	public final static int C_iHanderType_creatFlow = 1000;
	public final static int C_iHanderType_gjZHMenuID = 10002;
	public final static int C_iHanderType_gjHQMenuID = 10001;
	public final static int C_iHanderType_gjJQMenuID = 10003;

	public final static int C_iHanderType_popCy = 10004;

	public final static int C_iHanderType_gjDJHQMenuID = 10005;

	// ===========请求码==
	/**
	 * 选择人员
	 */
	private static final int C_sHandlerNode_RequestCode_SelectPerson = 100;

	/**
	 * Request code for replacing the clicked node; the result must hold exactly one selected
	 * entity.
	 */
	private static final int C_sHandlerNode_RequestCode_SelectPerson_One = 101;
	/**
	 * 替换节点权限
	 */
	private static final int C_sHandlerNode_RequestCode_ReplacePermiss = 102;
	/**
	 * 编辑表单权限
	 */
	private static final int C_sHandlerNode_RequestCode_ReplaceFromPermiss = 103;

	// ===================控件
	private Button btnOK;

	/**
	 * Set once in onCreate. It drives init, goChoosePerson and the node type given to nodes built
	 * in onActivityResult.
	 */
	private int handerType;// 操作类型

	private ActionBarBaseActivity.M1ActionBar bar;

	/**
	 * 流程权限列表
	 */
	private MList<MNodePermission> permissList;
	/**
	 * 权限列表的字符串获取途径，
	 */
	private String sPermiss;

	/**
	 * 用于存放流程NodeItem 的map
	 */
	private Map<String, NodeItemInformation> nodeItemMap;

	// 节点权限
	private String currNodeID;
	/**
	 * Must be non-null before getHQPermission runs in mode 1, because that method reads its name;
	 * init replaces null with getDefualtPermission() first.
	 */
	private MNodePermission currPermiss;
	/**
	 * Parsed only from a non-empty extra. onActivityResult reads it only for
	 * C_iHanderType_gjDJHQMenuID, to choose which member counts as the current user.
	 */
	private MChooseOrg currNode;
	/**
	 * When true, the dialog for type-3 nodes also offers the form permission edit.
	 */
	private boolean isFormFlow = false;
	private boolean hasHqPermiss=true;

	// 当前显示的Node:选中的权限，选中的节点
	private NodeItemInformation clickNode;
	// 当前的权限，用于生成节点
	private MNodePermission addNodePermiss;

	private long BDSHPersmissID = 0;

	private ArrayAdapter<String> adpater;

	private long accountID;
	/**
	 * Only 1 and 4 change which permission names are searched and whether the selector gets
	 * "isFromEdoc"; any other value leaves each permission getter on its first-entry fallback.
	 */
	private int modleType = 1;

	/**
	 * 带列表的数据使用,新的节点---在原有节点基础上需要修改成新的level
	 */
	private int currentLeve = 1;

	private Map<String, NodeItemInformation> djhqMap;

	/**
	 * 新建节点使用的表单权限
	 */
	private int defatFromPermiss = 2;

	/**
	 * 直接跳去选人时候
	 */
	private boolean isDirectSelect = false;

	/**
	 * 业务使用－－节点是否只读模式
	 */
	private boolean isRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handler_node);

		djhqMap = new HashMap<String, NodeItemInformation>();

		bar = getM1Bar();
		bar.setHeadTextViewContent(getString(R.string.coll_edit_flowNodes));
		btnOK = bar.addRightButton(getString(R.string.common_finshed));
		bar.showNavigation(false);
		btnOK.setOnClickListener(this);

		nodeItemMap = new HashMap<String, NodeItemInformation>();

		// Missing extra means the flow-creation path.
		handerType = getIntent().getIntExtra(C_iHandlerNOdeActivity_HanderType,
				C_iHanderType_creatFlow);

		modleType = getIntent().getIntExtra(C_sHandlerNOdeActivity_REQUESTMODE,
				1);

		hasHqPermiss = getIntent().getBooleanExtra("hasHqPermiss", true);
		
		isFormFlow = getIntent().getBooleanExtra("isFormFlow", false);

		currNodeID = getIntent().getStringExtra(
				C_sHandlerNOdeActivity_CURRNODEID);

		isRead = getIntent().getBooleanExtra(C_sHandlerNodeActivity_FROM_ISREAD,
				false);

		// If this JSON fails to parse, currPermiss stays null and init substitutes the default
		// permission.
		String sCruuPermiss = getIntent().getStringExtra(
				C_sHandlerNodeActivity_INIT_CURRPERMISS);
		try {
			currPermiss = JSONUtil.parseJSONString(sCruuPermiss,
					MNodePermission.class);
		} catch (M1Exception e2) {

		}

		String sCurrNode = getIntent().getStringExtra(
				C_sHandlerNodeActivity_INIT_CURRNODE);
		// A missing or empty value leaves currNode null; the gjDJHQ branch of onActivityResult
		// then uses the application's current member.
		if (sCurrNode != null && !"".equals(sCurrNode)) {
			try {
				currNode = JSONUtil.parseJSONString(sCurrNode,
						MChooseOrg.class);
			} catch (M1Exception e1) {

			}
		}

		String sFlowNode = getIntent().getStringExtra(
				C_sHandlerNodeActivity_RETurnKey);
		// Seeds nodeItemMap from an existing flow. currentLeve is taken from the transport so that
		// new nodes continue its level numbering. Items with the same node ID overwrite each
		// other, so the last one wins.
		if (sFlowNode != null) {
			NodeTransport flowNode = new NodeTransport();
			try {
				flowNode = JSONUtil.parseJSONString(sFlowNode,
						NodeTransport.class);
				currentLeve = flowNode.getCurrentLever();
				for (NodeItemTransport item : flowNode.getNodeInfoList()) {
					NodeItemInformation nodeInfo = new NodeItemInformation();
					nodeInfo.item = item.item;
					nodeInfo.setHanderNodeType(item.getHanderNodeType());
					nodeInfo.setHanderNodeLevel(item.getHanderNodeLevel());
					nodeInfo.formOperatePermission = item.getFromPermiss();
					nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
				}
			} catch (Exception e) {
				LogM.e("error", "propertyList to entity  error" + e.toString());
			}
		}

		sPermiss = getIntent().getStringExtra(C_sHandlerNodeActivity_INIT_PERMISS);

		// Unparseable permission JSON closes the screen at once.
		if (sPermiss != null) {
			try {
				permissList = JSONUtil.parseJSONString(sPermiss,
						new TypeReference<MList<MNodePermission>>() {
						});
			} catch (M1Exception e) {
				LogM.e("error", "propertyList to entity  error" + e.toString());
				finish();
				return;
			}
		}

		// Every permission getter falls back to index 0 of this list, which would throw on an
		// empty list. So init and everything after it are skipped, and only a notification is
		// shown.
		if (permissList == null || permissList.getValue() == null
				|| permissList.getValue().size() == 0) {
			sendNotifacationBroad(getString(R.string.common_operation_null));
			return;
		}


		// Must run after permissList and currPermiss are loaded and before any drawing or
		// selection, because the result handlers rely on the clickNode and addNodePermiss it sets.
		init(handerType);

		// The "sNode" extra replaces nodeItemMap wholesale after init has already derived
		// clickNode from the earlier map. If parsing throws, the earlier map stays in place.
		if (getIntent().hasExtra("sNode")) {
			sNode = getIntent().getStringExtra("sNode");
			try {
				nodeItemMap = JSONUtil
						.parseJSONString(
								sNode,
								new TypeReference<HashMap<String, NodeItemInformation>>() {
								});
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			// On this path, when nothing is drawable, neither the graph nor the selector is
			// opened.
			if (isShowNode()) {
				showNode();
			}
		} else {
			// Only flow creation with drawable nodes starts on the graph. Every other case goes
			// straight to the selector, and isDirectSelect makes cancelling it close the screen.
			if (handerType == C_iHanderType_creatFlow && isShowNode()) {
				showNode();
			} else {
				goChoosePerson();
				isDirectSelect = true;
			}
		}
	}

	/**
	 * Builds the node for the current user from the application's member, currNodeID and
	 * currPermiss. Then, per handler type, it picks the anchor clickNode and the permission
	 * addNodePermiss that new nodes receive. Flow creation uses creatCreatFlowIntiNode; every
	 * other listed type uses creatHanderIntiNode. An unlisted type leaves both fields null.
	 */
	public void init(int handerType) {
		M1ApplicationContext applicationContext = (M1ApplicationContext) this
				.getApplication();
		MOrgMember orgMember = applicationContext.getCurrMember();

		//default 协同权限为默认权限
		if (currPermiss == null) {
			currPermiss = this.getDefualtPermission();
		}
		// This local currNode shadows the MChooseOrg field of the same name; the field is not
		// touched here.
		NodeItemInformation currNode = CreatNewNodeUtil.creatCrurrNode(
				orgMember, currNodeID, currPermiss);
		switch (handerType) {
		case C_iHanderType_creatFlow:
			addNodePermiss = this.getDefualtPermission();
			clickNode = CreatNewNodeUtil.creatCreatFlowIntiNode(nodeItemMap,
					currNode);
			break;
		case C_iHanderType_gjHQMenuID:
			clickNode = CreatNewNodeUtil.creatHanderIntiNode(nodeItemMap,
					currNode);
			addNodePermiss = this.getHQPermission();
			break;
		case C_iHanderType_gjZHMenuID:
			if (modleType == 4) {
				selectCompany = true;
			}
			addNodePermiss = this.getZHPermission();
			clickNode = CreatNewNodeUtil.creatHanderIntiNode(nodeItemMap,
					currNode);
			break;
		case C_iHanderType_gjJQMenuID:
			if (modleType == 4) {
				selectCompany = true;
			}
			addNodePermiss = this.getDefualtPermission();
			clickNode = CreatNewNodeUtil.creatHanderIntiNode(nodeItemMap,
					currNode);
			break;
		case C_iHanderType_popCy:
			addNodePermiss = this.getCYPermission();
			clickNode = CreatNewNodeUtil.creatHanderIntiNode(nodeItemMap,
					currNode);
			break;
		case C_iHanderType_gjDJHQMenuID:
			clickNode = CreatNewNodeUtil.creatHanderIntiNode(nodeItemMap,
					currNode);
			addNodePermiss = this.getHQPermission();
			break;
		}
	}

	/**
	 * Scans the whole list without breaking, so the last entry with a matching trimmed,
	 * case-sensitive name wins. Mode 1 looks for "collaboration" and mode 4 for "shenpi". Example:
	 * list [x, collaboration] in mode 1 gives the second entry; the same list in mode 2 gives x
	 * through the index-0 fallback.
	 */
	private MNodePermission getDefualtPermission() {
		MNodePermission pp = null;
		for (MNodePermission p : this.permissList.getValue()) {
			// 协同为默认
			if (this.modleType == 1) {
				if ("collaboration".equals(p.getName().trim())) {
					pp = p;
				}
			}
			if (this.modleType == 4) {
				if ("shenpi".equals(p.getName().trim())) {
					pp = p;
				}
			}
		}
		if (pp == null) {
			pp = this.permissList.getValue().get(0);
		}
		return pp;
	}

	/**
	 * Mode 4 looks for "huiqian" and otherwise uses getDefualtPermission. Mode 1 prefers the list
	 * entry whose trimmed name equals currPermiss's name as stored (that name is not trimmed),
	 * then "collaboration". For any other mode, or when nothing matches, index 0 is used.
	 */
	private MNodePermission getHQPermission() {
		MNodePermission pp = null;
		if (this.modleType == 4) {
			for (MNodePermission p : this.permissList.getValue()) {
				if ("huiqian".equals(p.getName().trim())) {
					pp = p;
				}
			}
			if (pp == null) {
				pp = this.getDefualtPermission();
			}

		} else if (this.modleType == 1) {

			MNodePermission xietong = null;

			for (MNodePermission p : this.permissList.getValue()) {
				// Returns the list's own entry rather than currPermiss itself, so a changed name
				// on currPermiss makes it fall back to the collaboration entry.
				if (this.currPermiss.getName().equals(p.getName().trim())) {
					pp = p;
				}
				if ("collaboration".equals(p.getName().trim())) {
					xietong = p;
				}
			}

			if (pp == null) {
				pp = xietong;
			}

		}

		if (pp == null) {
			pp = this.permissList.getValue().get(0);
		}
		return pp;
	}

	/**
	 * Mode 1 looks for "inform" and mode 4 for "zhihui"; the last match wins and index 0 is the
	 * fallback.
	 */
	private MNodePermission getZHPermission() {
		MNodePermission pp = null;

		for (MNodePermission p : this.permissList.getValue()) {
			if (this.modleType == 1) {
				if ("inform".equals(p.getName().trim())) {
					pp = p;
				}
			}
			if (this.modleType == 4) {
				if ("zhihui".equals(p.getName().trim())) {
					pp = p;
				}
			}
		}

		if (pp == null) {
			pp = this.permissList.getValue().get(0);
		}

		return pp;
	}

	/**
	 * Matches "read" or "yuedu" whatever the mode; the last match wins and index 0 is the
	 * fallback.
	 */
	private MNodePermission getCYPermission() {
		MNodePermission pp = null;
		for (MNodePermission p : this.permissList.getValue()) {
			if ("read".equals(p.getName().trim())
					|| "yuedu".equals(p.getName().trim())) {
				pp = p;
			}
		}
		if (pp == null) {
			pp = this.permissList.getValue().get(0);
		}
		return pp;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Form permission result. A null Intent (cancel) changes nothing, and a missing extra
		// counts as 2. The value is applied to the clicked node and also becomes defatFromPermiss
		// for nodes created later. No redraw follows.
		if (requestCode == C_sHandlerNode_RequestCode_ReplaceFromPermiss) {
			if (data != null) {
				int tiCurrPermiss = data.getIntExtra("permiss", 2);
				CreatNewNodeUtil.modifyFromNodePermiss(
						this.clickNode.getNodeID(), nodeItemMap, tiCurrPermiss);
				defatFromPermiss = tiCurrPermiss;
			}

		} else if (requestCode == C_sHandlerNode_RequestCode_ReplacePermiss) {
			if (data != null) {
				String tsCurrPermiss = data.getStringExtra("permiss");
				// The replace screen returns "useAll", which becomes ModifyNodePermiss's
				// isReplacAll. A missing flag means true, and toReplacePromiss sends false only
				// for type-21 nodes.
				boolean isReplacAll = data.getBooleanExtra("useAll", true);

				MNodePermission tPermission = null;
				// A parse failure leaves tPermission null, and that null is still handed to
				// ModifyNodePermiss.
				try {
					tPermission = JSONUtil.parseJSONString(tsCurrPermiss,
							MNodePermission.class);
				} catch (M1Exception e) {
				}

				CreatNewNodeUtil.ModifyNodePermiss(this.clickNode.getNodeID(),
						tPermission, nodeItemMap, isReplacAll);

				showNode();
			}

		} else if (requestCode == C_sHandlerNode_RequestCode_SelectPerson
				|| requestCode == C_sHandlerNode_RequestCode_SelectPerson_One) {
			// Selector cancelled. After a direct jump to the selector the screen closes. Otherwise
			// the graph is redrawn, or the screen closes if nothing in the map is drawable.
			if (data == null) {
				if (isDirectSelect) {
					finish();
				} else {
					if (isShowNode()) {
						showNode();
					} else {
						finish();
					}
				}
			} else {
				String result = data.getStringExtra("personlist");
				MListNode listNode = null;
				try {
					// Unparseable selector output shows a notice and leaves nodeItemMap untouched.
					listNode = JSONUtil
							.parseJSONString(result, MListNode.class);
				} catch (M1Exception e) {
					sendNotifacationBroad("解析数据发生异常");
					return;
				}

				// The selector's send type reaches only creatModleNode; the gjHQ and gjDJHQ
				// insertion helpers ignore it.
				int flowtype = listNode.getSendType();
				List<NodeEntity> selectperson = listNode.getNodeList();

				switch (requestCode) {

				// 选择操作人
				case C_sHandlerNode_RequestCode_SelectPerson: {
					List<NodeItemInformation> nodeItemList = new ArrayList<NodeItemInformation>();
					if (selectperson != null) {
						// An empty selection just redraws, adding no nodes and saving no recent
						// contacts.
						if (selectperson.size() == 0) {
							showNode();
							break;
						}
						// Joins the IDs as recent-contact parameters; for example, IDs 7 and 9
						// give "Member|7,Member|9".
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectperson.size(); i++) {
							sb.append("Member|");
							sb.append(selectperson.get(i).getId());
							if (i != selectperson.size() - 1) {
								sb.append(",");
							}
						}
						saveCustomOrgRecent(sb.toString());
						// Each selected entity becomes one node. It carries the current
						// defatFromPermiss, its org type translated by changeOrgTypeToNodeType,
						// its company, and a single member that holds only the icon.
						for (NodeEntity selectPersonItem : selectperson) {
							NodeItemInformation nodeInfo = new NodeItemInformation();
							MFlowNodeItem item = new MFlowNodeItem();
							nodeInfo.item = item;
							nodeInfo.formOperatePermission = defatFromPermiss;

							item.setEntityID(selectPersonItem.getId());
							item.setEntityName(selectPersonItem.getName());

							item.setFlowNodeType(changeOrgTypeToNodeType(selectPersonItem
									.getType()));

							MOrgAccount account = new MOrgAccount();
							account.setOrgID(selectPersonItem.getAccountID());
							account.setOrgName(selectPersonItem
									.getAccountName());
							item.setBelongCompany(account);

							List<MNodeMember> memberList = new ArrayList<MNodeMember>();
							MNodeMember member = new MNodeMember();
							member.setIcon(selectPersonItem.getIcon());
							memberList.add(member);
							item.setNodeMembers(memberList);

							switch (handerType) {
							case C_iHanderType_creatFlow:
								nodeInfo.setHanderNodeType(2);
								break;
							case C_iHanderType_gjHQMenuID:
								nodeInfo.setHanderNodeType(4);
								break;
							case C_iHanderType_gjZHMenuID:
								nodeInfo.setHanderNodeType(5);
								break;
							case C_iHanderType_gjJQMenuID:
								nodeInfo.setHanderNodeType(3);
								break;
							case C_iHanderType_popCy:
								nodeInfo.setHanderNodeType(6);
								break;
							case C_iHanderType_gjDJHQMenuID:
								nodeInfo.setHanderNodeType(21);
								break;
							}
							// Every node of one batch shares the current level.
							nodeInfo.setHanderNodeLevel(currentLeve);
							nodeItemList.add(nodeInfo);
						}
						// The insertion helper depends on the handler type: gjHQ and gjDJHQ have
						// their own helpers, and all other types use creatModleNode with the send
						// type.
						if (handerType == C_iHanderType_gjHQMenuID) {
							CreatNewNodeUtil.creatModleNodeToCurrNodeC(
									nodeItemMap, clickNode.getNodeID(),
									nodeItemList, addNodePermiss, currentLeve);
						} else if (handerType == C_iHanderType_gjDJHQMenuID) {
							MOrgMember currUser = null;
							// A member is built from currNode's person when currNode exists and
							// its person is null or has state 0. When that person is null, the
							// application's member is used instead. The account uses currNode's
							// short name for both the short name and the org name. Every other
							// case uses the application's member.
							if (currNode != null
									&& (currNode.getPersonInfo() == null
									|| currNode.getPersonInfo().getState() == 0)) {
								currUser = new MOrgMember();
								MChooseMember person = currNode.getPersonInfo();
								if (person == null) {
									currUser = M1ApplicationContext
											.getInstance().getCurrMember();
								} else {
									currUser.setOrgID(person.getMemberID());
									currUser.setOrgName(person.getName());
									MOrgAccount account = new MOrgAccount();
									account.setAccountShortname(currNode
											.getAccountShortName());
									account.setOrgID(currNode.getAccountID());
									account.setOrgName(currNode
											.getAccountShortName());
									currUser.setAccount(account);
								}

							} else {
								currUser = M1ApplicationContext.getInstance()
										.getCurrMember();
							}
							CreatNewNodeUtil.creatModleNodeTODJHQ(currUser,
									nodeItemMap, clickNode.getNodeID(),
									nodeItemList, addNodePermiss, currPermiss,
									currentLeve);
						} else {
							CreatNewNodeUtil.creatModleNode(nodeItemMap,
									clickNode.getNodeID(), nodeItemList,
									flowtype, addNodePermiss, currentLeve);
						}
						// Only gjZH advances the level after inserting, so each later gjZH batch
						// lands on a new level.
						if (handerType == C_iHanderType_gjZHMenuID) {
							currentLeve++;
						}
						showNode();
					}
					break;
				}
				case C_sHandlerNode_RequestCode_SelectPerson_One: {

					// Replacement needs exactly one entity; zero or several shows a notice and
					// leaves the map as it was.
					if (selectperson != null && selectperson.size() == 1) {
						saveCustomOrgRecent("Member|"
								+ selectperson.get(0).getId());
						NodeEntity p = selectperson.get(0);
						NodeItemInformation nodeItemR = new NodeItemInformation();

						MFlowNodeItem itemR = new MFlowNodeItem();
						nodeItemR.item = itemR;
						nodeItemR.formOperatePermission = defatFromPermiss;
						itemR.setEntityID(p.getId());
						itemR.setEntityName(p.getName());

						itemR.setFlowNodeType(changeOrgTypeToNodeType(p
								.getType()));

						MOrgAccount accountR = new MOrgAccount();
						accountR.setOrgID(p.getAccountID());
						accountR.setOrgName(p.getAccountName());
						itemR.setBelongCompany(accountR);

						List<MNodeMember> memberList = new ArrayList<MNodeMember>();
						MNodeMember member = new MNodeMember();
						member.setIcon(p.getIcon());
						memberList.add(member);
						itemR.setNodeMembers(memberList);

						switch (handerType) {
						case C_iHanderType_creatFlow:
							nodeItemR.setHanderNodeType(2);
							break;
						case C_iHanderType_gjHQMenuID:
							nodeItemR.setHanderNodeType(4);
							break;
						case C_iHanderType_gjZHMenuID:
							nodeItemR.setHanderNodeType(5);
							break;
						case C_iHanderType_gjJQMenuID:
							nodeItemR.setHanderNodeType(3);
							break;
						case C_iHanderType_popCy:
							nodeItemR.setHanderNodeType(6);
							break;
						case C_iHanderType_gjDJHQMenuID:
							nodeItemR.setHanderNodeType(21);
							break;
						}
						// The clicked node is swapped for the newly built node; clickNode was set
						// when the node was tapped.
						CreatNewNodeUtil.ReplaceNode(clickNode.getNodeID(),
								nodeItemR, nodeItemMap);
						showNode();
					} else {
						sendNotifacationBroad(getString(R.string.common_handernode_oneperson));
					}
					break;
				}
				}
			}

		}
	}

	/**
	 * Records recently chosen contacts on the server, only when the server version is at or
	 * above "5.6.0" (compared as numbers). The call runs asynchronously and only success is logged.
	 */
	private void saveCustomOrgRecent(String params) {
		if (HttpConfigration.compareVersion("5.6.0", HttpConfigration
				.getC_sServerversion()) <= 0) {
			MethodInvokeInfo methodInvokeInfo = MultiVersionController
					.getMethodInvokeInfo(ChoosePersonBiz.class,
							"saveCustomOrgRecent", null);

			Object[] arguments = { params, this };

			ExecuteAsy.execute_asy(methodInvokeInfo, arguments,
					new BizExecuteListener<MBoolean>(this) {
						@Override
						public void sucess(MBoolean result) {
							LogM.i("tag", "提交常用联系人成功");
						}
					});
		}
	}

	/**
	 * 判断是否是可以画图的节点
	 *
	 * @return
	 */
	private boolean isShowNode() {
		// A null map counts as not drawable.
		if (nodeItemMap == null || nodeItemMap.values() == null) {
			return false;
		}

		// Returns true at the first node whose type is one this screen creates (2, 3, 4, 5, 6 or
		// 21). A map holding only other node types is treated as empty.
		for (NodeItemInformation nodeInfo : nodeItemMap.values()) {
			switch (nodeInfo.getHanderNodeType()) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 21:
				return true;
			}
		}
		return false;

	}

	/**
	 * 数据返回，以NodeTransport的JSON字符串返回流程节点
	 */
	private void returnData() {
        // Returning is refused while checkDJHQ finds an unresolved type-21 node; a prompt is shown
        // instead and the screen stays open.
        if(checkDJHQ()){
            NodeTransport flowNode = new NodeTransport();
            List<NodeItemTransport> listNode = new ArrayList<NodeItemTransport>();
            for (NodeItemInformation item : nodeItemMap.values()) {
                NodeItemTransport tItem = new NodeItemTransport();
                tItem.item = item.item;
                tItem.setHanderNodeType(item.getHanderNodeType());
                tItem.setHanderNodeLevel(item.getHanderNodeLevel());
                // 表单状态
                tItem.setFromPermiss(item.formOperatePermission);
                listNode.add(tItem);
            }
            flowNode.setNodeInfoList(listNode);

            try {
                // The level is raised before writing, so the caller's next launch with this "data"
                // starts new nodes on a fresh level; for example, level 3 on entry is returned as
                // 4.
                currentLeve++;
                flowNode.setCurrentLever(currentLeve);

                String sNode = JSONUtil.writeEntityToJSONString(flowNode);
                Intent inten = new Intent();
                inten.putExtra("size", listNode.size());
                inten.putExtra(C_sHandlerNodeActivity_RETurnKey, sNode);
                // The result goes out with code 20001 rather than RESULT_OK. "size" carries the
                // node count beside the JSON.
                setResult(C_iHandlerNodeActivity_RETurnCODE, inten);
                finish();
            } catch (Exception e) {
                LogM.e("error", "entity to propertyLsist   error!");
                sendNotifacationBroad("生成流程数据发生异常");
                return;
            }
        }else{
            sendNotifacationBroad(getResources().getString(R.string.common_PressQuestionMark));
        }

	}

	/**
	 * 选择人员，用于添加节点
	 */
	private void goChoosePerson() {
		Intent in = new Intent();
		in.setClass(this, SelectorActivity.class);

		// The selector always reports back under C_sHandlerNode_RequestCode_SelectPerson, so "Add"
		// from the dialog also goes through the multi-node insertion branch.
		in.putExtra("flagForDisModuel", 0);

		in.putExtra("canselect_company", selectCompany);
		if (modleType == 4) {
			in.putExtra("isFromEdoc", 102);
		}
		// sendtype_key is 0 for flow creation and gjJQ, and 2 for every other listed type.
		switch (handerType) {
		case C_iHanderType_creatFlow:
			in.putExtra("sendtype_key", 0);
			break;

		case C_iHanderType_gjHQMenuID:
			in.putExtra("sendtype_key", 2);
			break;

		case C_iHanderType_gjZHMenuID:
			in.putExtra("sendtype_key", 2);
			break;

		case C_iHanderType_gjJQMenuID:
			in.putExtra("sendtype_key", 0);
			break;
		case C_iHanderType_popCy:
			in.putExtra("sendtype_key", 2);
			break;

		case C_iHanderType_gjDJHQMenuID:// 隐藏公司
			in.putExtra("sendtype_key", 2);

			// Overwrites the "canselect_company" value put above, since a later putExtra with the
			// same key replaces the earlier one.
			in.putExtra("canselect_company", false);
			break;
		}

		startActivityForResult(in, C_sHandlerNode_RequestCode_SelectPerson);
	}

	/**
	 * 替换将要成成的Node
	 */
	private void goRepceNodeChoosePerson() {
		Intent in = new Intent();
		in.setClass(this, SelectorActivity.class);
		// The selection is limited to one entity, which matches the exactly-one check in the
		// SelectPerson_One branch.
		in.putExtra("limit_key", 1);
		if (modleType == 4) {
			in.putExtra("isFromEdoc", 102);
		}
		in.putExtra("sendtype_key", 1);
		in.putExtra("canselect_company", selectCompany);
		startActivityForResult(in, C_sHandlerNode_RequestCode_SelectPerson_One);
	}

	/**
	 * 显示节点
	 */
	private void showNode() {
		// Cleared so that cancelling any later selector redraws rather than closing the screen.
		isDirectSelect = false;
		NodeItem node = new NodeItem();
		List<NodeItemInformation> listNode = new ArrayList<NodeItemInformation>();
		for (NodeItemInformation nodeInfo : nodeItemMap.values()) {
			// Resets the links, coordinates, flags, levels and index on every node so that
			// DocumentNodeShowForA8 lays the graph out from scratch and nothing is left over from
			// the previous drawing.
			nodeInfo.childNode.clear();
			nodeInfo.preantNode.clear();
			nodeInfo.x = 0;
			nodeInfo.y = 0;
			nodeInfo.isSplit = false;
			nodeInfo.isJoin = false;
			nodeInfo.isEnd = false;
			nodeInfo.level_V = 0;
			nodeInfo.level_H = 0;
			nodeInfo.index = 0;
			listNode.add(nodeInfo);
		}
		node.setNodeInfoList(listNode);
		node.setCurrentNodeID("1");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		PxToDipUtile.dip2px(this, 100);

		DocumentNodeShowForA8 docNodeA8 = new DocumentNodeShowForA8(this, node,
				currNodeID, null, true);
		docNodeA8.setFlowNodeHander(new IFlowNodeHander() {

			@Override
			public void handerNode(View v, NodeItemInformation node) {
				// Taps on type-22 nodes do nothing.
				if (node.getHanderNodeType() == 22) {
					return;
				}
				// A type-21 node whose item has flow node type 1 opens
				// HandlerSelectDepatMentPerson with the entity ID. The pick returns under the
				// replace-one request code and replaces this node.
				if (node.getHanderNodeType() == 21
						&& node.item.getFlowNodeType() == 1) {
					clickNode = node;
					Intent in = new Intent();
					in.setClass(HandlerNodeActivity.this,
							HandlerSelectDepatMentPerson.class);
					in.putExtra("id", node.item.getEntityID() + "");
					startActivityForResult(in,
							C_sHandlerNode_RequestCode_SelectPerson_One);
				} else {
					AlertDialog dialog = creatHanderNodeDilog(node);
					if (dialog != null) {
						dialog.show();
					}
				}

			}
		});

		// The view is at least as wide as the screen, and wider when the drawn graph needs it.
		if (docNodeA8.getCurrentViewWeith() > screenWidth) {
			screenWidth = docNodeA8.getCurrentViewWeith();
		}

		docNodeA8.setLayoutParams(new AbsListView.LayoutParams(screenWidth,
				docNodeA8.getCurrentViewHight()));

		LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_flow);
		llContent.getLayoutParams().height = docNodeA8.getCurrentViewHight();
		llContent.getLayoutParams().width = screenWidth;
		// Clearing the container first means each redraw replaces the previous graph instead of
		// stacking on it.
		llContent.removeAllViews();
		llContent.addView(docNodeA8);
	}

	/**
	 * 创建点击NodeItem 对话框
	 */
	private AlertDialog creatHanderNodeDilog(final NodeItemInformation item) {
		if (item == null) {
			return null;
		}

		// Stored before the menu is built, because every later result handler acts on clickNode.
		this.clickNode = item;
		final List<NodeOperEntity> listNodeOper = new ArrayList<HandlerNodeActivity.NodeOperEntity>();

		// Menus by node type. Type 2 gets add, permission, replace and delete. Type 3 optionally
		// gets the form permission item, then falls through to type 21's permission, replace and
		// delete. Types 4, 5 and 6 get replace and delete. Type 9 gets add, except under gjDJHQ.
		// Any other type gets no dialog.
		switch (item.getHanderNodeType()) {
		case 2:

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Add,
					getString(R.string.common_handernode_add)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Modify,
					getString(R.string.common_handernode_mPermiss)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Rep,
					getString(R.string.common_handernode_replace)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Del,
					getString(R.string.common_handernode_del)));
			break;
		case 3:
			if (isFormFlow) {
				listNodeOper.add(new NodeOperEntity(
						NodeOperEntity.C_iNodeOperID_EditeFromPermiss,
						getString(R.string.common_handernode_mFromPermiss)));
			}
			// 继续添加与21相同的操作
		case 21:

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Modify,
					getString(R.string.common_handernode_mPermiss)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Rep,
					getString(R.string.common_handernode_replace)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Del,
					getString(R.string.common_handernode_del)));
			break;
		case 4:

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Rep,
					getString(R.string.common_handernode_replace)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Del,
					getString(R.string.common_handernode_del)));
			break;
		case 5:

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Rep,
					getString(R.string.common_handernode_replace)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Del,
					getString(R.string.common_handernode_del)));
			break;
		case 6:

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Rep,
					getString(R.string.common_handernode_replace)));

			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Del,
					getString(R.string.common_handernode_del)));
			break;
		case 9:
			if (handerType == C_iHanderType_gjDJHQMenuID) {
				return null;
			}
			listNodeOper.add(new NodeOperEntity(NodeOperEntity.C_iNodeOperID_Add,
					getString(R.string.common_handernode_add)));
			break;
		default:
			return null;
		}

		// The labels keep list order, so the index the dialog passes back selects the matching
		// NodeOperEntity.
		String[] nodeHanderOpers = new String[listNodeOper.size()];
		int i = 0;
		for (NodeOperEntity oper : listNodeOper) {
			nodeHanderOpers[i] = oper.getOperName();
			i++;
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.common_handernode))
				.setItems(nodeHanderOpers,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								operationNode(listNodeOper.get(which), item);
							}
						}).setIcon(null)
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		return dialog;
	}

	private String sNode = "";

	/**
	 * 到权限替换页面
	 */
	private void toReplacePromiss(NodeItemInformation item) {

		// A node with no permission opens nothing. If serialization fails, the screen still opens
		// with an empty current permission.
		if (item.item.getNodePermission() != null) {
			String sCurrPermiss = "";

			try {
				sCurrPermiss = JSONUtil.writeEntityToJSONString(item.item
						.getNodePermission());
			} catch (M1Exception e) {
				sendNotifacationBroad("序列化数据出错");
			}
			boolean isUseAll = true;
			if (item.getHanderNodeType() == 21) {
				isUseAll = false;
			}
			Intent intent = new Intent();
			intent.setClass(this, HanderNodeReplacePermissActivity.class);
			intent.putExtra("useAll", isUseAll);
			// The original permission JSON string is passed on unchanged, so the replace screen
			// offers the same choices this screen received.
			intent.putExtra(C_sHandlerNodeActivity_INIT_PERMISS, sPermiss);
			intent.putExtra(C_sHandlerNodeActivity_INIT_CURRPERMISS,
					sCurrPermiss);

			startActivityForResult(intent,
					C_sHandlerNode_RequestCode_ReplacePermiss);
		}
	}

	/**
	 * 到表单权限替换页面
	 */
	private void toReplaceFromPromiss(NodeItemInformation item) {
		Intent intent = new Intent();
		intent.setClass(this, HanderNodeEditerFromPermissActivity.class);
		intent.putExtra("orgPermiss", item.formOperatePermission);
		// The person list comes from CreatNewNodeUtil.getPersonListByLevel for the clicked node.
		// isRead is passed through for the form permission screen.
		intent.putStringArrayListExtra(
				"repPerson",
				CreatNewNodeUtil.getPersonListByLevel(
						item.getNodeID(), nodeItemMap));
		intent.putExtra("isRead", isRead);
		startActivityForResult(intent, C_sHandlerNode_RequestCode_ReplaceFromPermiss);
	}

	/**
	 * 执行对应操作
	 */
	private void operationNode(NodeOperEntity oper, NodeItemInformation item) {

		switch (oper.getOperId()) {
		case NodeOperEntity.C_iNodeOperID_Del:
			// Type-21 nodes use a separate delete helper. After either delete the entity is also
			// sent as a recent contact and the graph is redrawn at once.
			if (item.getHanderNodeType() == 21) {
				CreatNewNodeUtil.deleteDJHQNode(nodeItemMap, item);
			} else {
				CreatNewNodeUtil.deleteNode(nodeItemMap, item);
			}
			saveCustomOrgRecent("Member|" + item.item.getEntityID());
			showNode();
			break;
		case NodeOperEntity.C_iNodeOperID_Add:
			// Add and replace only start the selector; the map changes later, in onActivityResult.
			goChoosePerson();
			break;
		case NodeOperEntity.C_iNodeOperID_Rep:
			goRepceNodeChoosePerson();
			break;
		case NodeOperEntity.C_iNodeOperID_Modify:
			toReplacePromiss(item);
			break;
		case NodeOperEntity.C_iNodeOperID_EditeFromPermiss:
			toReplaceFromPromiss(item);
			break;
		}

	}

	/**
	 * Pairs a dialog label with the operation ID that operationNode switches on.
	 */
	public class NodeOperEntity {

		public static final int C_iNodeOperID_Del = 1;
		public static final int C_iNodeOperID_Add = 2;

		public static final int C_iNodeOperID_Modify = 3;

		public static final int C_iNodeOperID_Rep = 4;

		public static final int C_iNodeOperID_EditeFromPermiss = 5;

		private int operId;
		private String operName;

		public NodeOperEntity(int id, String operName) {
			this.operId = id;
			this.operName = operName;
		}

		/**
		 * @return operName
		 */
		public String getOperName() {
			return operName;
		}

		/**
		 * @param operName
		 *            要设置的 operName
		 */
		public void setOperName(String operName) {
			this.operName = operName;
		}

		/**
		 * @return operId
		 */
		public int getOperId() {
			return operId;
		}

		/**
		 * @param operId
		 *            要设置的 operId
		 */
		public void setOperId(int operId) {
			this.operId = operId;
		}

	}

	@Override
	public void onClick(View v) {
		// The finish button is the only view this listener is attached to.
		if (v == btnOK) {
			returnData();
		}
	}

	@Override
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the key never leaves this screen; a result is produced only through
		// the finish button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.m1OnKeyDown(keyCode, event);
	}

	/**
	 * Translates the selector's org type into a flow node type. For example, 9 gives 2, and both 1
	 * and 3 give 5; any type not listed gives 0.
	 */
	public int changeOrgTypeToNodeType(int orgType) {
		int nodetype = 0;
		switch (orgType) {

		case 9:
			nodetype = 2;
			break;
		case 2:
			nodetype = 1;
			break;
		case 5:
			nodetype = 0;
			break;
		case 8:
			nodetype = 6;
			break;
		case 1:
			nodetype = 5;
			break;
		case 4:
			nodetype = 3;
			break;
		case 3:
			nodetype = 5;
			break;
		case 7:
			nodetype = 4;
			break;
		}

		return nodetype;
	}

    private boolean checkDJHQ() {
        // A null or empty map passes.
        if (nodeItemMap == null || nodeItemMap.size() < 1) {
            return true;
        }
        for (NodeItemInformation item : nodeItemMap.values()) {
            // Any type-21 node whose item still has a non-zero flow node type blocks returnData.
            // One case is the flow-type-1 nodes that showNode routes to the department picker.
            if (item.getHanderNodeType() == 21
                    && item.item.getFlowNodeType() != 0) {
                return false;
            }
        }
        return true;
    }
}
