/*
 * Lets the user choose which next workflow nodes (branches) to take and who runs each one, then
 * returns the choice as JSON to the calling screen. onCreate reads context from OrgDataUtile and
 * queries the node list through SelectNextNodeUtile. Its callback, handerRoleNode, loads the maps
 * keyed by node ID, seeds them through initReView and draws one row per node in
 * showBranchDescription. Rows open picker activities through showChooseDiloag, and
 * onActivityResult writes the picked members back under tempNodeID. The OK button runs goNextNode,
 * which validates the choice and builds the output lists in changDataMapToList. It then either
 * queries again (initMapData, then handerRoleNode) or finishes through callBack.
 */
package com.rentedex.saas.android.model.selectnextnode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.workflow.MBranchCondition;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodeMember;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.selector.Entity.FenZhiEntity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.selectnextnode.utile.OrgDataUtile;
import com.rentedex.saas.android.model.selectnextnode.utile.SelectNextNodeUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding every selection map; all maps share the node ID string as key, so one node's
 * description, row views, selected state and members stay linked.
 */
public class SelectNextNodeActivityForNode_Recod2 extends ActionBarBaseActivity implements View.OnClickListener {

	//传递的参数
	public static final String C_sIntentKey_FromResult ="fromResult";
	/**
	 * Key for the context JSON extra; the value actually used in onCreate is read from
	 * OrgDataUtile, not from the intent.
	 */
	public static final String C_sIntentKey_ContextJson="contextJson";
	public static final String C_sIntentKey_SummaryID="summaryID";
	public static final String C_sIntentKey_From = "from";
	public static final String C_sIntentKey_AffairID ="affairID";
	public static final String C_sIntentKey_ModlueType ="modlueType";
	/**
	 * Intent extra for the largest allowed number of manually chosen branches; a missing extra
	 * gives -1, which means no limit.
	 */
	public static final String C_sIntentKey_HandSelectOptionsNumber = "handSelectOptionsNumber";
	
	//返回的参数
	public static final String C_sSelectNextNodeActivity_Result="result";
	
	//返回请求码
	public static final int C_iSelectNextNodeActivity_REQUESTCODE=900;
	/**
	 * Request code for SelectNextnodePersonActivity; onActivityResult uses it to pick the branch
	 * that parses the returned "personlist".
	 */
	public static final int C_iRecode_Select =1001;
	/**
	 * Request code for the branch SelectorActivity; callBack also sends this value as its result
	 * code, so callers must compare against 1002.
	 */
	public static final int C_iRecode_Select_node =1002;
	
	LayoutInflater inflater = null;
	/**
	 * llCenter holds the rows shown at once; llCenterHidle holds automatic branches whose
	 * condition failed, collapsed behind the tvHidle toggle.
	 */
	LinearLayout llCenter = null;
	LinearLayout llCenterHidle = null;
	TextView tvHidle = null;
	
	/**
	 * Both come from OrgDataUtile in onCreate and are passed unchanged to SelectNextNodeUtile for
	 * every query.
	 */
	private String fromResult = null;
	private String contextJson = null;
	private long summaryID;
	private long affairID;
	private int modlueType = 1;
	private int from = 3;
	/**
	 * Values of zero or less turn off the check in checkHandSelectOptionsNumber.
	 */
	private int handSelectOptionsNumber= -1;//最大手动选择分支数
	
	/**
	 * When true and the server says no node needs people, handerRoleNode calls goNextNode right
	 * away.
	 */
	boolean isOptimization = true;
	/**
	 * Node whose picker is open; onActivityResult applies the returned data to this ID, so it must
	 * be set before any picker starts.
	 */
	String tempNodeID = "0";
	boolean isShowNode = false;
	
	//所有选择分支的描述数据
	private Map<String,MSelectPeopleAndConditionDESC> mapChoosePerson = null;
	/**
	 * Row view holders filled by showBranchDescription; checkChoosePersonIsComplete and
	 * onActivityResult look up rows here.
	 */
	private  Map<String,ViewSelectItemHander> mapChoosePersonView = new HashMap<String,SelectNextNodeActivityForNode_Recod2.ViewSelectItemHander>();
	//生成返回的数据集合
	private List<MFlowNextNode> listNextNode = new ArrayList<MFlowNextNode>();
	/**
	 * Cleared on each changDataMapToList call; holds only the current round and is sent to the
	 * re-query.
	 */
	private List<MFlowNextNode> listNextNodeItem = new ArrayList<MFlowNextNode>();
	//已选的分支内容
	private Map<String,MSelectPeopleAndConditionDESC> mapSelectFz = null;
	//可选的分支内容
	private Map<String,MSelectPeopleAndConditionDESC> mapCanSelectFz = null;
	//选择的内容放到此集合中
	private Map<String,List<MChooseMember>>mapNextNode = new HashMap<String, List<MChooseMember>>();
	
	/**
	 * Latest query result; the OK button passes it to goNextNode.
	 */
	private MFlowNodeSelectConditionInfo currSelectCondition;
	private ImageView imgBack;
	private Button btnOk;
	
	private boolean isSuppHander = false;
	
	 private WaitDialog wd = null;
	 
	 SelectNextNodeUtile selectNextNodeUtile;
		
	/**
	 * Reads shared context and intent extras, then starts the first query; rows appear only once
	 * its callback arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_nextnode2);
		
		//layout控件绑定
		llCenter = (LinearLayout)findViewById(R.id.ll_sel_node_content_match);
		llCenterHidle = (LinearLayout)findViewById(R.id.ll_sel_node_mismatch);
		tvHidle = (TextView)findViewById(R.id.tv_sel_node_hid);
		
		//获取公共数据
		fromResult = OrgDataUtile.getFromResult();
		// The shared context is cleared straight after reading, so later reads through
		// OrgDataUtile no longer see these values.
		contextJson = OrgDataUtile.getContextJson();
		
		OrgDataUtile.clearSelectNextNodeContext();
		
		modlueType = this.getIntent().getIntExtra(C_sIntentKey_ModlueType,1);
	    from =this.getIntent().getIntExtra(C_sIntentKey_From,3);
	    summaryID = this.getIntent().getLongExtra(C_sIntentKey_SummaryID,-1);
	    affairID = this.getIntent().getLongExtra(C_sIntentKey_AffairID,-1);
	    handSelectOptionsNumber = this.getIntent().getIntExtra(C_sIntentKey_HandSelectOptionsNumber,-1);
	    
		initM1Bar();
		// OK stays disabled until the first result arrives, so goNextNode is never run with a null
		// currSelectCondition; the empty error handler leaves it disabled on failure.
		if(btnOk!=null){
			btnOk.setEnabled(false);
		}
		selectNextNodeUtile = new SelectNextNodeUtile(this,contextJson,fromResult);
		// The first query passes no selected nodes and no result JSON; the true flag tells
		// handerRoleNode to skip the "choose people" tip.
		selectNextNodeUtile.searchChooseType(null,null, null, new SelectNextNodeUtile.CallBackGetReloe() {
			@Override
			public void returnReloe(MFlowNodeSelectConditionInfo roleList) {
				if(btnOk!=null){
					btnOk.setEnabled(true);
				}
				
				handerRoleNode(roleList,true);
			}
			
			@Override
			public void error(M1Exception e) {
			}
		});
	}

	private void initM1Bar(){
		m1Bar.cleanAllView();
		imgBack=m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		m1Bar.showNavigation(false);
	    m1Bar.setHeadTextViewContent(getString(R.string.common_ChooseExecutor));
	    btnOk=m1Bar.addRightButton(getString(R.string.common_finshed));
	    imgBack.setOnClickListener(this);
	    btnOk.setOnClickListener(this);
	}
	
	/**
	 * Entry point for row listeners; opens the picker for the given node.
	 */
	public void setViewOnClick(String nodeID){
		showChooseDiloag(nodeID);
	}
	
	/**
	 * Chooses the picker for one node. Nodes needing people with more than one fixed member go to
	 * SelectorActivity, and those with one fixed member go to the person page read-only. Nodes
	 * needing people with no fixed members go to the person page with free selection. Nodes that
	 * need no people go to the person page read-only.
	 */
	private void showChooseDiloag(String nodeID){
		// Both shared slots are reset first, so the picker never sees another node's members or
		// branch list.
		OrgDataUtile.setFenzhiEntity(null);
		OrgDataUtile.setMlNodes(null);
		MSelectPeopleAndConditionDESC rep = mapChoosePerson.get(nodeID);
		tempNodeID = nodeID;
		Intent in = new Intent();
		String sConditionDesc = "";
		in.putExtra("fzdesc", sConditionDesc);
		if (isChoosePerson(rep)) {
			
			//查看当前分支下选择的人员
			List<MChooseMember> selecedPerson=mapNextNode.get(nodeID);
			MListNode mlNodes=null;
			if(selecedPerson!=null){
				mlNodes = new MListNode();
				List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
				for(MChooseMember item : selecedPerson ){
					
					NodeEntity entity = new NodeEntity();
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
			long memberNum = rep.getMemberNum();
			// 分支下有固定人员时：人员数为1进入人员页面，多于1进入多人选择
			if(memberNum>0&&rep.getNodeItems()!=null&&rep.getNodeItems().size()>0){
				//  长度等于1，设置选择默认单个用户
				if(memberNum ==1){
					// One fixed member: the person page opens with isSelectPerson false and the
					// node description serialized as "DESC".
					in.setClass(this, SelectNextnodePersonActivity.class);
					in.putExtra("modlueType", modlueType);
					String sRep ;
					try {
						sRep = JSONUtil.writeEntityToJSONString(rep);
					} catch (M1Exception e) {
						sendNotifacationBroad("转化分支条件出错");
						// A serialization failure shows a message and opens nothing, leaving
						// tempNodeID changed but no result pending.
						return ;
					}
					in.putExtra("isSelectPerson", false);
					in.putExtra("DESC", sRep);
					this.startActivityForResult(in, C_iRecode_Select);
				}else{
					//大于一个用户则进行多人选择处理
					String title = "";
					String msg = "";
					switch (rep.getPerformMode()) {
					case 0:
						if(memberNum==1){
							title=getString(R.string.common_Executor);
						}else{
							title=getString(R.string.common_ChooseAnExecutor);
						}					
					break;
					case 1:
						title=getString(R.string.common_ChooseMultipleExecutor);
						break;
					case 2:
						msg=this.getString(R.string.Common_NodeAllDeal);
						title=getString(R.string.common_AllPerform);	
					break;
					case 3:
						msg=this.getString(R.string.Common_OneDeal);
						title=getString(R.string.Common_CompetitionPerform);
						break;
					}
					in.putExtra("title", title);
				
				// Single perform mode (0) caps the selector at one person; other modes allow up to
				// 10000, e.g. mode 1 with 5 fixed members lets all 5 be picked.
				int limit=10000;
				if(rep.getPerformMode()==0)
				{
					limit=1;
				}
				in.putExtra("limit_key", limit);
				in.putExtra("sendtype_key", 0);
				in.putExtra("selectCompany",false);
				// 只是选人，不进行其他操作
				in.setClass(this, SelectorActivity.class);
				in.putExtra("type_key", SelectorActivity.C_iSelector_branch);
				// 选人前先查看这个分支下面是否有数据。
				FenZhiEntity fenzhiEntity = new FenZhiEntity();
				// Type 1 marks a branch the user must choose by hand (forceType 2), so the
				// selector can report back whether the branch was taken.
				if(rep.isBranchCondition()&&rep.getForceType()==2){
					fenzhiEntity.setFenZhiType(1);
				}else{
					fenzhiEntity.setFenZhiType(0);
				}
				fenzhiEntity.setFenzhiMessage(sConditionDesc);
				
				// Each fixed member is wrapped as an MChooseOrg of type 5 so the selector offers
				// only those people.
				List<MChooseMember> orgBranchNodes = rep.getNodeItems();
				if (orgBranchNodes != null) {
					List<MChooseOrg> branchNodes = new ArrayList<MChooseOrg>();
					for (MChooseMember orgItem : orgBranchNodes) {
						MChooseOrg item = new MChooseOrg();
						item.setPersonInfo(orgItem);
						item.setType(5);
						branchNodes.add(item);
					}
					fenzhiEntity.setOrgList(branchNodes);
				    OrgDataUtile.setFenzhiEntity(fenzhiEntity);
				    this.startActivityForResult(in, C_iRecode_Select_node);
				    return;
				}else{
					sendNotifacationBroad("可选择的人员为空");
				}
			  }
			}else{
				// 假如人员长度为0或者是人员数量为0
				// 进入人员选择页面。这个是可以自己选择人员的
				in.setClass(this, SelectNextnodePersonActivity.class);
				in.putExtra("modlueType", modlueType);
				String sRep;
				try {
					sRep = JSONUtil.writeEntityToJSONString(rep);
				} catch (M1Exception e) {
					sendNotifacationBroad("转化分支条件出错");
					return ;
				}
				in.putExtra("isSelectPerson", true);
				in.putExtra("DESC", sRep);
				this.startActivityForResult(in, C_iRecode_Select);
			}
		} else {
			// 不需要手动选人的节点，进入人员页面但不可选择人员
			in.setClass(this, SelectNextnodePersonActivity.class);
			String sRep;
			try {
				sRep = JSONUtil.writeEntityToJSONString(rep);
			} catch (M1Exception e) {
				sendNotifacationBroad("转化分支条件出错");
				return ;
			}
			in.putExtra("modlueType", modlueType);
			in.putExtra("isSelectPerson", false);
			in.putExtra("DESC", sRep);
			this.startActivityForResult(in, C_iRecode_Select);
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null){
			checkChoosePersonIsComplete(false);
			return ;
		}
		// Clears OrgDataUtile before parsing, so data handed to the picker does not linger.
		OrgDataUtile.clear();
		switch (requestCode) {
		case C_iRecode_Select:

			String result = data.getStringExtra("personlist");
			MListNode listNode;
			try {
				listNode = JSONUtil.parseJSONString(result, MListNode.class);
			} catch (M1Exception e) {
				sendNotifacationBroad("解析数据发生异常");
				return ;
			}
			//手动指定的分支，根据返回的分支选择状态更新选中
			MSelectPeopleAndConditionDESC rep = mapChoosePerson.get(tempNodeID);
			// Only hand-chosen branches (forceType 2) take their selected state from the picker's
			// FenZhiType: 1 selects the node and checks its box, and any other value deselects it.
			if(rep.isBranchCondition()&&rep.getForceType()==2){
				if(listNode.getFenZhiType()==1){ 
					mapSelectFz.put(tempNodeID, mapChoosePerson.get(tempNodeID));
					ViewSelectItemHander v = mapChoosePersonView.get(tempNodeID);
					// setChecked runs the row's change listener from showBranchDescription when
					// the state changes, and that listener updates mapSelectFz too.
					v.cbSelector.setChecked(true);
					setNodeState(tempNodeID);
				}else{
					//未选择，则设置为非选中状态
					mapSelectFz.remove(tempNodeID);
					ViewSelectItemHander v = mapChoosePersonView.get(tempNodeID);
					v.cbSelector.setChecked(false);
					setNodeUnState(tempNodeID);
				}
			}
			
			// 将选择的人员设置到mapNextNode中
			List<NodeEntity> selectperson = listNode.getNodeList();
			List<MChooseMember> selectMember = new ArrayList<MChooseMember>();
			// A null node list keeps the earlier selection; an empty list replaces it with no
			// members, which makes the node incomplete.
			if(selectperson!=null){
				for (NodeEntity item : selectperson) {
					MChooseMember memberItem = new MChooseMember();
					memberItem.setMemberID(item.getId());
					memberItem.setName(item.getName());
					memberItem.setIcon(item.getIcon());
					memberItem.setPostName(item.getPostName());
					selectMember.add(memberItem);
				}
				mapNextNode.put(tempNodeID, selectMember);
			}
			break;
		// Same handling as the person page result, for answers from the branch selector.
		case C_iRecode_Select_node:
			String resultt = data.getStringExtra("personlist");
			MListNode listNodee;
			try {
				listNodee = JSONUtil.parseJSONString(resultt, MListNode.class);
			} catch (M1Exception e) {
				sendNotifacationBroad("解析数据发生异常");
				return ;
			}
			if(mapChoosePerson==null){
				return ;
			}
			MSelectPeopleAndConditionDESC repp = mapChoosePerson.get(tempNodeID);
			if(repp.isBranchCondition()&&repp.getForceType()==2){
				if(listNodee.getFenZhiType()==1){ 
					mapSelectFz.put(tempNodeID, mapChoosePerson.get(tempNodeID));
					ViewSelectItemHander v = mapChoosePersonView.get(tempNodeID);
					v.cbSelector.setChecked(true);
					setNodeState(tempNodeID);
				}else{
					//未选择，则设置为非选中状态
					mapSelectFz.remove(tempNodeID);
					ViewSelectItemHander v = mapChoosePersonView.get(tempNodeID);
					v.cbSelector.setChecked(false);
					setNodeUnState(tempNodeID);
				}
			}
			
			// 将选择的人员设置到mapNextNode中
			List<NodeEntity> selectpersonn = listNodee.getNodeList();
			List<MChooseMember> selectMemberr = new ArrayList<MChooseMember>();
			if(selectpersonn!=null){
				for (NodeEntity item : selectpersonn) {
					MChooseMember memberItem = new MChooseMember();
					memberItem.setMemberID(item.getId());
					memberItem.setName(item.getName());
					memberItem.setIcon(item.getIcon());
					memberItem.setPostName(item.getPostName());
					selectMemberr.add(memberItem);
				}
				mapNextNode.put(tempNodeID, selectMemberr);
			}
			break;
		}
		// Refreshes the shown names without a tip, since the user has just returned from picking.
		checkChoosePersonIsComplete(false);
	}
	
	/**
	 * Loads a query result into the maps and draws the rows. isFrist is false after a re-query,
	 * which enables the early return through callBack and the closing tip.
	 */
	private void handerRoleNode(MFlowNodeSelectConditionInfo data,boolean isFrist) {
		
		if (data == null) {
			sendNotifacationBroad(getString(R.string.common_selectNextnode_tip_null));
			return;
		}
		// A result that cannot be submitted hides OK for good and shows the server's reason.
		if(!data.isCanSubmit()){
			btnOk.setVisibility(View.GONE);
			sendNotifacationBroad(data.getCannotSubMessage());
			return;
		}
		
		currSelectCondition = data;
		if(data.getListMSelectPeopleAndConditionDESC() ==null||data.getListMSelectPeopleAndConditionDESC().size()==0){
			// An empty list after a re-query means the earlier rounds are final, so the collected
			// listNextNode is returned; on the first load it only shows a tip.
			if(listNextNode!=null&&listNextNode.size()>0&&!isFrist){
				this.callBack();
			}else{
				
				sendNotifacationBroad(getString(R.string.common_selectNextnode_tip_null));
			}
			return;
		}

		if(mapChoosePerson==null){
			mapChoosePerson = new HashMap<String, MSelectPeopleAndConditionDESC>();
		}else{mapChoosePerson.clear();}
		isShowNode = false;
		// Nodes sharing an ID keep only the last description, though initReView runs for each.
		for(MSelectPeopleAndConditionDESC p : data.getListMSelectPeopleAndConditionDESC()){
			mapChoosePerson.put(p.getNodeID(), p);
			initReView(p);
		}
		
		// When no node needs people picked and isOptimization is set, the activity tries to submit
		// straight away. The list is drawn first, so it stays usable if the submit is refused.
		if(!data.isSelectPeople()&&isOptimization){
			showBranchDescription();
			goNextNode(data);
			return ;
			
		}
		
		showBranchDescription();
		
		//非首次加载时才弹出提示
		if(!isFrist){ sendNotifacationBroad(getString(R.string.common_ChooseFlowPerson));}
		
	}

	/**
	 * Seeds the selection state of one node. Non-branch nodes are always selected; branches are
	 * selected only when matched, and they are selectable unless forceType is 1.
	 */
	private void initReView(MSelectPeopleAndConditionDESC p) {
		if(mapSelectFz==null){
			mapSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
		}
		if(mapCanSelectFz==null){
			mapCanSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
		}
		int performMode = p.getPerformMode();
		int forceType = p.getForceType();
		boolean matchState = p.isMatchState();
		boolean isBranchCondition = p.isBranchCondition();
		
		if(isBranchCondition){
			if(matchState){mapSelectFz.put(p.getNodeID(), p);}
		}else{
			/*非分支的处理节点*/
			mapSelectFz.put(p.getNodeID(), p);
		}
		if(isBranchCondition){
			if(forceType!=1){
				mapCanSelectFz.put(p.getNodeID(), p);
			}
		}
		// In modes 0 and 1, a node with exactly one fixed member gets that member pre-chosen, so
		// it already counts as complete; e.g. memberNum 1 with one item in the list fills
		// mapNextNode at once.
		if(performMode==0||performMode==1){
			List<MChooseMember> listMember = p.getNodeItems();
			if(p.getMemberNum()==1 && listMember!=null&&listMember.size()==1){
				mapNextNode.put(p.getNodeID(),listMember);
			}
		}
		
	}
	
	/**
	 * Empties all five maps before a re-query result is drawn, so choices from the previous round
	 * do not carry over; rows and views are rebuilt from the new data.
	 */
	private void initMapData() {
		if(mapChoosePerson==null){
			mapChoosePerson = new HashMap<String, MSelectPeopleAndConditionDESC>();
		}else{mapChoosePerson.clear();}
		if(mapChoosePersonView==null){
			mapChoosePersonView = new HashMap<String, ViewSelectItemHander>();
			
		}else{mapChoosePersonView.clear();}
		if(mapSelectFz==null){
			mapSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
		}else{mapSelectFz.clear();}
		if(mapCanSelectFz==null){
			mapCanSelectFz = new HashMap<String, MSelectPeopleAndConditionDESC>();
		}else{mapCanSelectFz.clear();}
		if(mapNextNode==null){
			mapNextNode = new HashMap<String,List<MChooseMember>>();
		}else{mapNextNode.clear();}
	}

	//校验选择的分支和人员后返回结果或重新查询分支
	private void goNextNode(MFlowNodeSelectConditionInfo data) {
		// Stops at the first failing check in this order: all executors chosen, a selectable
		// branch taken, no unavailable node, the manual branch limit. Only then is data built.
		if(checkChoosePersonIsComplete(true)){
			List<String> setSelectNodes = data.getCurrentSelectNodes();
			List<String> setSelectInfoNodes = data.getCurrentSelectInformNodes();
			//判断分支是否选择且是不是分支不是必选
			if((setSelectNodes==null||setSelectNodes.size()==0)&&(setSelectInfoNodes==null||setSelectInfoNodes.size()==0)){
				if(mapSelectFz==null||mapSelectFz.size()==0){
					if(mapCanSelectFz!=null&&mapCanSelectFz.size()>0){
						sendNotifacationBroad(getString(R.string.common_NeedNode));
						setSelectNode(mapCanSelectFz);
					}else{
						sendNotifacationBroad(getString(R.string.common_NoNodeAndEnd));
					}
					return ;
				}else{
					boolean isOk = false;
					for(MSelectPeopleAndConditionDESC selectItem : mapSelectFz.values()){
						if(mapCanSelectFz.containsKey(selectItem.getNodeID())){
							isOk = true;
						}
					}
					//判断无分支是不是可以选择的节点
					if(!isOk){
						if(mapCanSelectFz!=null&&mapCanSelectFz.size()>0){
							sendNotifacationBroad(getString(R.string.common_NeedNode));
							setSelectNode(mapCanSelectFz);
						}else{
							sendNotifacationBroad(getString(R.string.common_NoNodeAndEnd));
						}
						return ;
					}
				}
			}
			if(checkIsChooseDisablePerson()){
				//如果是所选分支发现分支不可选就不提交
				return ;
			}
			if(!checkHandSelectOptionsNumber()){
				//如果是手动选择分支数大于最大值就不提交
				return ;
			}
			
			// Builds both output lists from the current selection before deciding whether to
			// re-query.
			changDataMapToList(mapNextNode);
			
			//需要重新提交时再次查询分支，否则直接返回结果
			if(data.isSendAgain()||isSelectNullPoint()){
				
				//重新提交
				if(btnOk!=null){
					// OK is disabled while the request runs and re-enabled in both callbacks, so a
					// second tap cannot start a parallel query.
					btnOk.setEnabled(false);
				}
				selectNextNodeUtile.searchChooseType(listNextNodeItem,data.getResultJson() ,data.getInvalidateActivityJson() ,new SelectNextNodeUtile.CallBackGetReloe() {
					@Override
					public void returnReloe(MFlowNodeSelectConditionInfo roleList) {
						if(btnOk!=null){
							btnOk.setEnabled(true);
						}
						initMapData();
						handerRoleNode(roleList,false);
					}
					
					@Override
					public void error(M1Exception e) {
						if(btnOk!=null){
							btnOk.setEnabled(true);
						}
						sendNotifacationBroad(e.getMessage());
					}
				});
				
			}else{
				this.callBack();
			}
		}
	}
	/**
	 * @description 分支设置是否超过手动选择分支数
	 */
	private boolean checkHandSelectOptionsNumber() {
		boolean result = false;
		if(this.handSelectOptionsNumber>0){
			int count = 0;
			if(mapSelectFz!=null&&mapSelectFz.size()!=0){
				for(MSelectPeopleAndConditionDESC itemDESC : mapSelectFz.values()){
					if(itemDESC.getConditionType()==1){
						setNodeToRed(itemDESC.getNodeID());
						count++;
					}
				}
				
				if(handSelectOptionsNumber>=count){
					result = true;
				}else{
					sendNotifacationBroad(getString(R.string.common_BranchMax,handSelectOptionsNumber));
				}
			}
		}else{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * @description 当选择的分支中存在不可用的就不提交
	 * 
	 * @return 存在不可用返回true;不存在返回false
	 */
	private boolean checkIsChooseDisablePerson() {
		boolean result = false;
		if(mapSelectFz!=null&&mapSelectFz.size()!=0){
			for(MSelectPeopleAndConditionDESC itemDESC : mapSelectFz.values()){
				if(itemDESC.getNodeType()==-5){
					result = true;
					sendNotifacationBroad(this.getString(R.string.common_NodeUnavailable,itemDESC.getNodeName()));
					break;
				}
			}
		}
		return result;
	}

	//判断人员是否选择完成，未选就给出提示
	private boolean checkChoosePersonIsComplete(boolean showTip) {
		clearNodeViewState();
		// Before any result has been loaded, mapSelectFz is null and nothing counts as complete.
		if(mapSelectFz==null){
			return false;
		}
		boolean isSelectAll = true;
		ViewSelectItemHander noif = null;
		//选择的分支是否存在选择
		for(String keyItem : mapSelectFz.keySet()){
			MSelectPeopleAndConditionDESC p = mapSelectFz.get(keyItem);
			ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
			if(isChoosePerson(p)){
				List<MChooseMember> listChooseMember = mapNextNode.get(keyItem);
				if(listChooseMember==null ||listChooseMember.size()==0){
					setUnChooseNodeViewState(keyItem);
					isSelectAll = false;
					if(noif==null){
						noif = v;
					}else{
						if( noif.view.getTop()>v.view.getTop()){
							noif = v;
						}
					}
				}else{
					setChoosedNodeViewState(keyItem);
				}
			}
		}
		if(noif!=null){
			//滚动到某个位置
			MSelectPeopleAndConditionDESC p = mapSelectFz.get(noif.nodeID);
			if(p!=null&&showTip){
				sendNotifacationBroad(	new StringBuilder(String.valueOf(p.getNodeName())).append("执行人为空,请选择!").toString());
			}
			scollTOView(noif);
	
		}
		return isSelectAll;
		
	}

	private void setSelectNode(Map<String, MSelectPeopleAndConditionDESC> mapCanSelectFz2) {
	}

	private void clearNodeViewState() {
		if(mapChoosePersonView==null){
			return ;
		}
	}

	
	//初始化不选择的节点状态
	private void initSetUnChooseNodeViewState(String keyItem) {
		ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
	}
	private void setUnChooseNodeViewState(String keyItem) {
		ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
	}

	
	private void setNodeToRed(String keyItem) {
		ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
	}
	
	
	//初始化选中的节点状态
	private void setChoosedNodeViewState(String keyItem) {
		ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
		List<MChooseMember> listChooseMember = mapNextNode.get(keyItem);
		String s = "";
		int i =1;
		for(MChooseMember mItem:listChooseMember)
		{
			if(i==listChooseMember.size()){
				s+=mItem.getName();
			}else{
				s+=mItem.getName()+"，";
			}
			i++;
		}
		v.tvSelectPerson.setText(s);
	}
	private void setNodeUnState(String keyItem) {
		ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
	}
	
	private void setNodeState(String keyItem) {
		ViewSelectItemHander v = mapChoosePersonView.get(keyItem);
	}
	
	/**
	 * Turns the selection into MFlowNextNode entries: one per selected node, with its members when
	 * people are needed, plus one unchosen branch entry for every shown node not selected. Members
	 * are read from the given map without a null check, so checkChoosePersonIsComplete must pass
	 * first.
	 */
	public void changDataMapToList(Map<String, List<MChooseMember>> tMapNextNode) {
		//回调值转换
		if(mapSelectFz!=null){
			
			//分支节点的结构
			if(listNextNode==null){
				listNextNode = new ArrayList<MFlowNextNode>();
			}
			if(listNextNodeItem==null){
				listNextNodeItem = new ArrayList<MFlowNextNode>();
			}
			else{
				listNextNodeItem.clear();
			}
			MFlowNextNode nextNodeItem;
			for(String id : mapSelectFz.keySet()){
				nextNodeItem = new MFlowNextNode();
				MSelectPeopleAndConditionDESC pp;
				pp = mapSelectFz.get(id);
				nextNodeItem.setNodeType(pp.getNodeType());
				nextNodeItem.setPermissionName(pp.getPermissionName());
				boolean isBranchCondition = pp.isBranchCondition();
				List<MChooseMember> pro;
				if(isBranchCondition){
					nextNodeItem.setBranch(true);
				}else{
					nextNodeItem.setBranch(false);
				}
				if(isChoosePerson(pp)){
					pro = tMapNextNode.get(id);
					nextNodeItem.setChoosed(true);
					nextNodeItem.setNodeID(new StringBuilder().append(id).toString());
					List<MNodeMember> nodeMembers = new ArrayList<MNodeMember>();
					for(MChooseMember p : pro){
						MNodeMember personHander = new MNodeMember();
						personHander.setMemberID(p.getMemberID());
						personHander.setPostName(p.getPostName());
						personHander.setIcon(p.getIcon());
						nodeMembers.add(personHander);
					}
					nextNodeItem.setNodeMembers(nodeMembers);
					listNextNode.add(nextNodeItem);
					listNextNodeItem.add(nextNodeItem);
				}else{
					nextNodeItem.setChoosed(true);
					nextNodeItem.setNodeID(new StringBuilder().append(id).toString());
					listNextNode.add(nextNodeItem);
					listNextNodeItem.add(nextNodeItem);
				}
			}
			// Nodes left unselected are still reported, marked as branches with choosed false, so
			// the server receives every node from this round.
			for(String id:mapChoosePerson.keySet()){
					if(!mapSelectFz.containsKey(id)){
						nextNodeItem = new MFlowNextNode();
						nextNodeItem.setBranch(true);
						nextNodeItem.setChoosed(false);
						nextNodeItem.setNodeID(new StringBuilder().append(id).toString());
						listNextNode.add(nextNodeItem);
						listNextNodeItem.add(nextNodeItem);
					}
			}
		}
	}
	
	//判断是否弹出选择框
	private boolean isChoosePerson(MSelectPeopleAndConditionDESC p) {
		boolean result = false;
		if(p!=null){
			int type = p.getNodeType(); 
			if(type!=-1
					&&type!=0
					&&type!=-5){
				int performMode = p.getPerformMode();
				
				if(performMode==3||performMode==2){
					if(p.getMemberNum()==0){
						result = true;
					}else{
						result = false;
					}
				}else{
					result = true;
				}
			}
		}
		return result;
		
	}
	private boolean isShowDialog(MSelectPeopleAndConditionDESC p, MBranchCondition branchCondition) {
		boolean result = false;
		if(p!=null){
			int type = p.getNodeType();
			result = true;
			if(type==-1
					||type==0){
				//首节点和尾节点如果是必须手动指定分支才需要选择
				if(!p.isBranchCondition()||p.getForceType()!=2){
					result = false;
				}
				
			}
			if(result){
				if(p.getMemberNum()<=0){
					result = true;
				}else{
					boolean isBranch = p.isBranchCondition();
					if(isBranch){
						int forceType = p.getForceType();
						if(forceType==2){
							result = true;
						}else if(forceType==1){
							if(p.getMemberNum()==1){
								result = false;
							}else{
								switch (p.getPerformMode()) {
								case 0:
									
								case 1:
									result = true;
									break;
								default:
									result = false;
								}
							}
						}
					}else{
						if(p.getMemberNum()==1){
							result = false;
						}else{
							switch (p.getPerformMode()) {
							case 0:
								
							case 1:
								result = true;
								break;
							case 2:
								result = false;
								break;
							case 3:
								result = false;
								break;
							default:
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
	

	/**
	 * @param message 要显示的内容
	 * @param title  显示标题
	 * 
	 * 弹出确认提示框
	 */
	public void showConfirmDialog(String message, String title) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title).setMessage(message);
		dialog.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	
	//临时变量内部类
	private class ViewSelectItemHander{
		
		public View view;
		public String nodeID;
		public TextView tvMode;
		public TextView tvFZMS;
		public TextView tvCondition;
		public TextView tvSelectPerson;
		public CheckBox cbSelector;
		public LinearLayout llSelector;
		public View vDiv1;
		
	}
	
	/**
	 * Redraws every node row from mapChoosePerson and registers each row in mapChoosePersonView,
	 * then runs the completeness check. That check overwrites the placeholder text for selected
	 * nodes that already have members.
	 */
	private void showBranchDescription() {
		llCenterHidle.removeAllViews();
		llCenter.removeAllViews();
		boolean isShowHide = false;
		for(MSelectPeopleAndConditionDESC descItem : mapChoosePerson.values()){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_select_nextnode_item, null);
			
			//界面组件数据绑定
			TextView tvFZMS = (TextView)view.findViewById(R.id.tv_sel_node__fzms);
			TextView tvMode = (TextView)view.findViewById(R.id.tv_sel_node__mode);
			TextView tvCondition = (TextView)view.findViewById(R.id.tv_sel_node_isConform);
			TextView tvSelectPerson = (TextView)view.findViewById(R.id.tv_sel_node_select_p);
			CheckBox cbSelector = (CheckBox)view.findViewById(R.id.cb_sel_node_selector);
			LinearLayout llSelector = (LinearLayout)view.findViewById(R.id.ll_sel_node_select_p);
			View vDiv1 = view.findViewById(R.id.v_sel_node_div_1);
			
			final String nodeID = descItem.getNodeID();
			// The node ID is stored as a tag so the shared listeners read it back from the clicked
			// view.
			cbSelector.setTag(nodeID);
			tvSelectPerson.setTag(nodeID);
			
			ViewSelectItemHander itemHander = new ViewSelectItemHander();
			itemHander.nodeID = descItem.getNodeID();
			itemHander.cbSelector = cbSelector;
			itemHander.tvCondition = tvCondition;
			itemHander.tvFZMS = tvFZMS;
			itemHander.tvMode = tvMode;
			itemHander.tvSelectPerson = tvSelectPerson;
			itemHander.vDiv1 = vDiv1;
			mapChoosePersonView.put(descItem.getNodeID(), itemHander);
			
			String title = "";
			String msg = "";
			switch (descItem.getPerformMode()) {
			case 0:
				title=this.getString(R.string.common_OnePerform);
			break;
			case 1:
				title=getString(R.string.common_MultiPerform);
				break;
			case 2:
				title=getString(R.string.common_AllPerform);
			break;
			case 3:
				title=getString(R.string.Common_CompetitionPerform);
				break;
			}
			String sConditionMatch = "";
			if(descItem.isBranchCondition()){
				boolean matchState = descItem.isMatchState();
				int forceType = descItem.getForceType();
				// forceType 1 branches are decided by the system, so their box is locked;
				// forceType 2 branches can be toggled.
				if(forceType==1){
					//强制auto生效，隐藏已经选择的状态
					cbSelector.setEnabled(false);
				}
				if(forceType==2){
					cbSelector.setEnabled(true);
				}
				int conditionType = descItem.getConditionType();
				if(conditionType==1){
					sConditionMatch = "手动选择分支";
				}
				if(!matchState){
					
					if(conditionType==2){
						sConditionMatch = "分支条件不满足";
					}
					// These setChecked calls run before the listener is attached below, so drawing
					// a row never opens a picker.
					cbSelector.setChecked(false);
					llSelector.setVisibility(View.GONE);
					vDiv1.setVisibility(View.GONE);
				}
				if(matchState){
					if(conditionType==2){
						sConditionMatch = "分支条件满足";
					}
					cbSelector.setChecked(true);
				}
				
				//不满足条件的自动分支放到隐藏区域
				if(conditionType==2&&!matchState){
					llCenterHidle.addView(view);
					isShowHide = true;
				}else{
					llCenter.addView(view);
				}
			}else{
				//非分支
				cbSelector.setVisibility(View.INVISIBLE);
				llCenter.addView(view);
			}
			String sSelectMember = "";
			List<MChooseMember> lsChooseList = mapNextNode.get(descItem.getNodeID());
			// Names appear here only for two or more members; a single pre-chosen member shows the
			// placeholder until the closing completeness check rewrites selected rows.
			if(lsChooseList!=null&&lsChooseList.size()>1){
				int i =1;
				for(MChooseMember mItem:lsChooseList)
				{
					if(i==lsChooseList.size()){
						sSelectMember += mItem.getName();
					}else{
						sSelectMember+=mItem.getName()+"，";
					}
					i++;
				}
			}else{
				 sSelectMember = "点击此处选择人员";
			}
			
			itemHander.tvMode.setText(title);
			itemHander.tvCondition.setText(sConditionMatch);
			itemHander.tvFZMS.setText(descItem.getNodeName());
			itemHander.tvSelectPerson.setText(sSelectMember);
			itemHander.llSelector = llSelector;
			itemHander.view = view;
			cbSelector.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
					String nodeID = buttonView.getTag().toString();
					boolean isSelect = isChecked;
					// Checking a box selects the node and, when it needs people, opens the picker
					// at once; unchecking drops the node from mapSelectFz but keeps its members in
					// mapNextNode.
					if (isSelect) {
						mapSelectFz.put(nodeID,mapChoosePerson.get(nodeID));
						setNodeState(nodeID);
						MSelectPeopleAndConditionDESC item = mapChoosePerson.get(nodeID);
						//进行选择，则再次判断执行人是否已经存在
						if(isChoosePerson(item)){
							setViewOnClick(nodeID);
							llSelector.setVisibility(View.VISIBLE);
							vDiv1.setVisibility(View.VISIBLE);
						}
					} else {
						mapSelectFz.remove(nodeID);
						setNodeUnState(nodeID);
						llSelector.setVisibility(View.GONE);
						vDiv1.setVisibility(View.GONE);
					}
	
				}
			});
			
			
			if(isChoosePerson(descItem)){
				tvSelectPerson.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String nodeID = v.getTag().toString();
								if (mapChoosePerson.containsKey(nodeID)) {
									// Tapping the name line selects the node first if needed, so
									// the returned members always belong to a selected node.
									boolean isSelect = mapSelectFz.containsKey(nodeID);
									//此处选择直接跳到选择人页面
									if(isSelect){
										setViewOnClick(nodeID);
									}else{
										mapSelectFz.put(nodeID,mapChoosePerson.get(nodeID));
										setNodeState(nodeID);
										setViewOnClick(nodeID);
									}
										
			
								}
							}
							
						}
					);
			}else{
				//若果不是需要选择人员，默认不显示人员
				llSelector.setVisibility(View.GONE);
				vDiv1.setVisibility(View.GONE);
				
				switch (descItem.getPerformMode()) {
				case 2:
					msg=getString(R.string.common_AllPerform);
					if(descItem.getMemberNum()>0){
						msg=this.getString(R.string.Common_NodeAllDeal);
					}
					break;
				case 3:
					msg=getString(R.string.Common_CompetitionPerform);
					if(descItem.getMemberNum()>0){
						msg=this.getString(R.string.Common_OneDeal);
					}
					break;
				}
			}
		}
		// The collapsed container always starts hidden after a redraw; the toggle switches it and
		// its label.
		llCenterHidle.setVisibility(View.GONE);
		tvHidle.setVisibility(View.GONE);
		if(isShowHide){
			tvHidle.setVisibility(View.VISIBLE);
			tvHidle.setText("[显示未选中系统自动分支]");
			tvHidle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(llCenterHidle.getVisibility()==View.GONE){
						llCenterHidle.setVisibility(View.VISIBLE);
						tvHidle.setText("[隐藏未选中系统自动分支]");
					}else{
						llCenterHidle.setVisibility(View.GONE);
						tvHidle.setText("[显示未选中系统自动分支]");
					}
				}
			});
		}
		
		checkChoosePersonIsComplete(false);
	}
	
	
	/**
	 * Serializes every entry collected across rounds under the "result" key and finishes. A
	 * serialization error keeps the activity open and shows a message.
	 */
	private void callBack() {
		if(listNextNode!=null){
			Intent result = new Intent();
			String s;
			try {
				s = JSONUtil.writeEntityToJSONString(listNextNode);
				result.putExtra(C_sSelectNextNodeActivity_Result, s);
			} catch (M1Exception e) {
				sendNotifacationBroad("转化数据错误");
				return ;
			}
			setResult(C_iRecode_Select_node, result);
			finish();
		}else{
			sendNotifacationBroad(getString(R.string.common_NoBranchData));
		}
	}
	private void scollTOView(ViewSelectItemHander v) {
	}

	

	/**
	 * Back finishes without setting a result; OK validates and submits the latest query result.
	 */
	@Override
	public void onClick(View v) {
		if(v==imgBack){
			this.finish();
		}else if(v==btnOk){
			goNextNode(currSelectCondition);
		}
	}
	
	/**
	 * 判断选择的分支中是否存在可选的知会节点
	 */
	private boolean isSelectNullPoint() {
		boolean result = false;
		if(mapSelectFz!=null&&mapSelectFz.size()!=0){
			for(MSelectPeopleAndConditionDESC item : mapSelectFz.values()){
				if(mapCanSelectFz!=null&&item.isInfrom()&&mapCanSelectFz.containsKey(item.getNodeID())){
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	private void showWaitDilog(String message) {
		if(wd==null){
			wd = new WaitDialog(this).setContext(message);
		}
		if(!wd.isShowing()){
			wd.show();
		}
	}
}
