/*
 * Builds the handling screen for one workflow item: a collaboration when moduleType is 1 or a
 * document when it is 4. setOrgData must run before onCreateView, because onCreateView starts the
 * async load of the granted operations and node permissions using moduleType and affairID. When
 * the operations arrive, they are keyed by operate ID into mapOperstion, and each init method
 * shows or hides a control according to which IDs are present. Submitting goes from onClick or a
 * dialog to showTip (confirmation), then processSubmit, checkFromValue, parameter assembly, the
 * SelectNextNodeUtile next-node lookup, and finally an async trans call that closes the page.
 * intiRightButton and initHanlderState read mapOperstion and btnSubmit, so they only work once the
 * operations have loaded.
 */
package com.rentedex.saas.android.model.workflow.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateParameter;
import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.edoc.EdocBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.attachment.third.ModifyedContent;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.flow.adapter.ProcessOperationElementAdapter;
import com.rentedex.saas.android.model.flow.utile.FlowUtile;
import com.rentedex.saas.android.model.handernode.HandlerNodeActivity;
import com.rentedex.saas.android.model.handernode.util.AssembledNodeData;
import com.rentedex.saas.android.model.selectnextnode.utile.SelectNextNodeUtile;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档处理
 */
public class WorkFlowProcessFragment extends BaseFragment implements View.OnClickListener {
    /** 处理节点界面请求码 **/
    private static final int C_iNodeHandler_RequestCode = 3000;
    /**流操作请求状态**/
    private static final int C_iSubmitType_Pain = 1;
    /**
     * Tag values put on btnSubmit by intiRightButton. On a submit click, onClick switches on the
     * tag to choose a plain submit, the audit dialog (operationSH) or the vouch dialog
     * (operationVouch).
     */
    private static final int C_iSubmitType_SH = 2;
    private static final int C_iSubmitType_Vouch = 3;

    public static final String C_sProcessModeType = "moduleType";

    /**
     * Taken from the host in onCreateView, so the host activity must be an ActionBarBaseActivity
     * or the cast throws.
     */
    private ActionBarBaseActivity.M1ActionBar actionBar;
    
    private InputMethodManager inputMethod;
    
	/** 底部视图LinearLayout**/
	private LinearLayout bottomView;
	/** 操作Button **/
	//暂存
	private Button btnSave;
	//提交
	private Button btnSubmit;

	/** 意见View **/
	private View processView;
	/** 加签 View **/
	private LinearLayout llJQ;
	/** 附件View **/
	private LinearLayout llAttSelect;
	/**
	 * Created in initAttView only when operation 11 or 20 is granted; otherwise it stays null,
	 * which is why every use checks it first.
	 */
	private UpLoadView attView;
	/** 更多View **/
	private LinearLayout llMoreSelect;
	/**
	 * The more and settings panels are inflated once and swapped into bottomView on demand, so any
	 * state they hold survives tab switches.
	 */
	private View moreView;
	/** 设置View **/
	private LinearLayout llSettingsSelect;
	private View settingsView;

	/** 评述意见 **/
	private M1EditText m1Content;
	private EditText content;

	/** 评述意见常用语 **/
	private MList<MCommonPhrase> commonPhraseList;

	// 态度
	/** 已阅按钮 **/
	private RadioButton attitudeRead;
	/** 同意按钮 **/
	private RadioButton attitudeAgree;
	/** 不同意按钮 **/
	private RadioButton attitudeDisagree;

	/* 设置相关Button */
	private ToggleButton cbHide;
	private ToggleButton cbTrace;
	private CheckBox cbPraise;

	/** 设置相关文字 **/
	private TextView tvHide;
	private TextView tvTrace;

	/** 设置相关性Button LinearLayout **/
	private RelativeLayout rlHide;
	private RelativeLayout rlTrace;
	
	/**
	 * Form check result passed in through setFromResult. The submit paths read its error list and
	 * its form string.
	 */
	private ResultFromEntity fromResult;
	
	private LayoutInflater inflater;
	/**
	 * 当前执行操作权限
	 **/
	private MList<MHandleOperationElement> operationList;
	/**
	 * Built by intiRightButton from operations 31/32 (operationSH) and 33/34 (operationVouch);
	 * they stay null until that runs.
	 */
	private List<MHandleOperationElement> operationSH;
	private List<MHandleOperationElement> operationVouch;
	/**
	 * operationMore is filled by initMoreView in the fixed order 4, 3, 27, 18, 36.
	 * operationDisAgree gets 16, 12, 13, 2, and showVouchDilog may add one "continue" entry later.
	 */
	private List<MHandleOperationElement> operationMore;
	private List<MHandleOperationElement> operationDisAgree;

	/**
	 * Filled by getNodePermissions, and replaced with an empty list when the load fails.
	 * handleNode uses null to mean "still loading" and an empty list to mean "none granted".
	 */
	private MList<MNodePermission> nodePermission;
	private MNodePermission currentPermiss;
	private String currentNodeID;
	private MChooseOrg currNode;
	private long summaryID;
	private long affairID;
	/**
	 * 1 for collaboration and 4 for document. It picks the confirmation wording in showTip and the
	 * branch in processSubmit and checkFromValue.
	 */
	private int moduleType = 1;
	/**
	 * Copied from the source item in setOrgData and only forwarded to SelectNextNodeUtile.
	 */
	private int handSelectOptionsNumber = -1;
	private MCollaboration collaboration;
	private MEdocSummary edoc;
	/**
	 * checkFromValue resets it on every submit. It becomes false for handling types 3, 2, 9, 7 and
	 * 11, so the form data is not attached to those submits.
	 */
	private boolean isCommitFromResult = true;
	private boolean orgIsTrack = false;
	private String contextJson;
	private MOpinion opinion;
	private AlertDialog disagreeDialog;
	/**
	 * Maps operate ID to its element. It is null until getFlowOperates succeeds, and most methods
	 * here call containsKey on it without a null check, so they must run after the load.
	 */
	private Map<Integer, MHandleOperationElement> mapOperstion;
	/**
	 * Attitude sent to the server as-is: -1 means none chosen, 0 agree, 1 disagree, 3 read (see
	 * setAttitudeResult).
	 */
	int attitude=-1;
	/**
	 * Makes sure the "continue" option is appended to operationDisAgree only once across repeated
	 * audit or vouch choices.
	 */
	private boolean isFrist = true;
	/**
	 * Starts at 111 and is replaced from the host activity in initHanlderState. onClick only
	 * applies the attitude logic when it is 0; any other value is passed straight to showTip.
	 * Before initHanlderState runs, a submit goes to showTip(111), which has no tip text and
	 * submits at once.
	 */
	private int mhandlerType = 111;
	/**
	 * The first switch to handling type 0 restores the saved opinion; later switches restore
	 * clString instead.
	 */
	private boolean isFirstShowProcess = true;
	/**
	 * Codes appended for each "more" action started. They are exposed through
	 * getProcessHandleList, and nothing in this class clears them, so entries accumulate.
	 */
	private List<String> handleNodeList = new ArrayList<String>();
	/**
	 * clString holds the opinion typed in handling type 0 before a mode switch. sNode is the raw
	 * result returned by the node handler screen; once it is non-empty, isEditer reports an edit,
	 * and it is parsed into node operations on submit.
	 */
	private String clString="";
	private String sNode="";
	/**
	 * Set to true whenever the more panel ends up with content: the hide row, the trace row, a
	 * single shortcut or the grid.
	 */
	private boolean isShowMore = false;
	
	/**
	 * Created fresh on each submit. onActivityResult forwards results to it so that the person
	 * chooser can return its choice.
	 */
	private SelectNextNodeUtile nextNodeUtile = null;
	/**
	 * Last result stored by a trans call. The collaboration path's onPostExecute treats null as a
	 * failed submit.
	 */
	private MResultMessage resu=null;
	/**
	 * Wait dialog shown while a submit is in flight. It is dismissed by onPostExecute, by a
	 * cancelled activity result, by next-node cancellation, or by message 3.
	 */
	private WaitDialog wd=null;
	
	/**
	 * Only message code 3 is handled, and it just closes a showing wait dialog; every other
	 * message code is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				if(wd!=null&&wd.isShowing()){
					wd.dismiss();
				}	
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/***
	 * 处理模式
	 * 协同1 公文4
	 * @param processType
	 */
	public void setProcessType(int processType) {
		// setOrgData also writes moduleType, so whichever of the two calls runs last decides the
		// mode.
		moduleType = processType;		
	}
	/**
	 * Copies the item's IDs, permission, context, saved opinion and trace flag into fields. Any
	 * other type leaves the previous values untouched. Only a document sets currNode, so curr_node
	 * is sent to the node handler only in document mode.
	 */
	public void setOrgData(Object data) {
		if (data instanceof MCollaboration) {
			moduleType = 1;
			collaboration = (MCollaboration) data;

			this.affairID = collaboration.getAffairID();
			this.summaryID = collaboration.getSummaryID();
			this.currentNodeID = collaboration.getCurrentNodeID();
			this.currentPermiss = collaboration.getNodePermission();
			this.contextJson = collaboration.getContextJson();
			this.opinion = collaboration.getCurrentOpintion();
			this.orgIsTrack = collaboration.isTrack();
			this.handSelectOptionsNumber = collaboration.getHandSelectOptionsNumber();
		} else if (data instanceof MEdocSummary) {
			moduleType = 4;
			edoc = (MEdocSummary) data;

			this.affairID = edoc.getAffairID();
			this.summaryID = edoc.getEdocID();
			this.currentNodeID = edoc.getCurrentNodeID();
			this.currentPermiss = edoc.getCurrentNodePermission();
			this.contextJson = edoc.getContextJson();
			this.opinion = edoc.getZcdbOpinion();
			this.orgIsTrack = edoc.isTrace();
			this.handSelectOptionsNumber = edoc.getHandSelectOptionsNumber();
			this.currNode = edoc.getCurrentUser();
		} 
	}

	public void setFromResult(ResultFromEntity from) {
		this.fromResult = from;
	}
	public boolean isEditer() {
		// A result chosen in the node handler counts as an edit even when the opinion is empty.
		if(sNode!=null&&!"".equals(sNode)){
			return true;
		}
		// Otherwise there is an edit when the opinion text is non-empty or at least one associated
		// document or attachment was added. All three checks are null-guarded because attView may
		// not exist.
		if ((m1Content!=null&&(m1Content.getEtText() !=null)&&!"".equals(m1Content.getEtText())) ||(attView!=null&&(attView.getAssociateDocumentList()!=null&&(attView.getAssociateDocumentList().size()>0))) || (attView!=null&&(attView.getAttachmentList()!=null&&(attView.getAttachmentList().size()>0)))){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation. Widgets are wired only later, inside the operations
		// callback, so the returned view has no listeners until the load succeeds.
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		
		// baseActivity comes from BaseFragment; this cast fails if the host is not an
		// ActionBarBaseActivity.
		actionBar = ((ActionBarBaseActivity)baseActivity).getM1Bar();
		
		inputMethod = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		processView = inflater.inflate(R.layout.fragment_flow_process, null);
		
		// Both lists are recreated before the requests start, so initMoreView appends to empty
		// lists even if the view is created again.
		operationMore = new ArrayList<MHandleOperationElement>();
		isFrist = true;
		operationDisAgree = new ArrayList<MHandleOperationElement>();
		
		// The two requests are independent, and either may finish first. handleNode reports "still
		// loading" when it is reached before the permissions arrive.
		getFlowOperates();
		getNodePermissions();
		
		return processView;
	}
	
	/**
	 * 初始化右上角按钮
	 */
	public void intiRightButton() {
		//清空右上角
		actionBar.cleanRight();
		// Rebuilds the top-right buttons from scratch on every call: the bar is cleared and both
		// references dropped before re-adding. Operation 15 adds save; 16 adds submit tagged
		// plain. 31/32 reuse or create the button, relabel it audit and tag it SH; 33/34 do the
		// same for vouch. Each later block overwrites the text and tag, so a set holding 16, 31
		// and 34 leaves one button labelled vouch with the Vouch tag. Nothing is added while
		// mapOperstion is null.
		btnSubmit = null;
		btnSave = null;
		
		if (mapOperstion != null) {
			actionBar.showNavigation(false);
			actionBar.setHeadTextViewContent(getResources().getString(
					R.string.flow_detail_handle));
			if (mapOperstion.containsKey(15)) {
				btnSave = actionBar.addRightButton(getString(R.string.coll_process_zc), 1);
				btnSave.setOnClickListener(this);
			} 
			if(mapOperstion.containsKey(16)){
				btnSubmit = actionBar.addRightButton(getResources()
						.getString(R.string.coll_process_submit));
				btnSubmit.setTag(C_iSubmitType_Pain);
			}	
			if (mapOperstion.containsKey(31) ||mapOperstion.containsKey(32)) {//审核/不批时
				if(btnSubmit==null){
					btnSubmit = actionBar.addRightButton(getString(R.string.common_audit));
				}
				btnSubmit.setText(getString(R.string.common_audit));
				operationSH = new ArrayList<MHandleOperationElement>();
				if (mapOperstion.containsKey(31)) {
					MHandleOperationElement item = mapOperstion.get(31);
					// This changes the shared element held in mapOperstion, so the pass/not-pass
					// wording also appears wherever that element is shown later.
					item.setDescription(getString(R.string.common_past));
					operationSH.add(item);
				}
				if (mapOperstion.containsKey(32)) {
					MHandleOperationElement item = mapOperstion.get(32);
					item.setDescription(getString(R.string.common_notPast));
					operationSH.add(item);
				}
				btnSubmit.setTag(C_iSubmitType_SH);
			}
			if(mapOperstion.containsKey(34)||mapOperstion.containsKey(33)){
				if(btnSubmit==null){
					btnSubmit = actionBar.addRightButton(getString(R.string.common_vouch));
				}
				btnSubmit.setText(getString(R.string.common_vouch));
				operationVouch = new ArrayList<MHandleOperationElement>();
				if (mapOperstion.containsKey(33)) {
					MHandleOperationElement item = mapOperstion.get(33);
					item.setDescription(getString(R.string.common_past));
					operationVouch.add(item);
				}
				if (mapOperstion.containsKey(34)) {
					MHandleOperationElement item = mapOperstion.get(34);
					item.setDescription(getString(R.string.common_notPast));
					operationVouch.add(item);
				}
				btnSubmit.setTag(C_iSubmitType_Vouch);
			}
			// The listener is attached once, after every block, so the button works whichever of
			// them created it.
			if (btnSubmit != null) {
				btnSubmit.setOnClickListener(this);
			}
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		// The three attitude cases fall through to one shared body.
		switch (v.getId()) {

		case R.id.rb_flow_process_attitude_read://已阅按钮
			
		case R.id.rb_flow_process_attitude_agree://同意按钮
			
		case R.id.rb_flow_process_attitude_disagree://不同意按钮

			// All three are cleared first so that only the tapped one stays selected. Its tag is
			// the element set in initAttitudeView, and isProcess true only records the attitude
			// without submitting.
			attitudeAgree.setSelected(false);
			attitudeDisagree.setSelected(false);
			attitudeRead.setSelected(false);
			
			v.setSelected(true);
			
			MHandleOperationElement itemd = (MHandleOperationElement)v.getTag();
			this.setAttitudeResult(itemd, true);
						
			break;
			
		case R.id.ll_flow_process_attachment:// 附件

			// The panel is opened even without attView; in that case its previous content is kept
			// and only the tab highlight changes.
			isBottomViewShown(true);

			if (attView != null) {
				bottomView.removeAllViews();
				bottomView.addView(attView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			inputControl();
			setTabBackground(llAttSelect);

			break;

		case R.id.ll_flow_process_add:// 加签

			// Sign-add goes through the lock check and then opens the node handler with request
			// type 10003.
			lockFlow2Activity(10003);// 加签

			setTabBackground(llJQ);
			isBottomViewShown(false);
			break;

		case R.id.ll_flow_process_settings:// 设置

			isBottomViewShown(true);

			bottomView.removeAllViews();
			bottomView.addView(settingsView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			inputControl();
			setTabBackground(llSettingsSelect);

			break;

		case R.id.ll_flow_process_moreselect:// 更多

			// initMoreView sets a tag only when exactly one more-action exists and neither the
			// hide row nor the trace row is shown. A tap then runs that action directly instead of
			// opening the panel.
			if(llMoreSelect.getTag()!=null){//更多按钮只有一个选项
				
				MHandleOperationElement selected = (MHandleOperationElement) llMoreSelect.getTag();
				
				switch (selected.getOperateID()) {
				
				// Each case records a code in handleNodeList and then either confirms a submit
				// type through lockFlowOnly or opens the node handler through lockFlow2Activity.
				// Example: operation 12 records "9" and confirms submit type 2.
				case 2:// 撤销

					handleNodeList.add("12");
					lockFlowOnly(9);

					break;
					
				case 3:

					handleNodeList.add("6");
					lockFlow2Activity(10002);

					break;
					
				case 4:// 加签
					
					handleNodeList.add("3");
					lockFlow2Activity(10003);

					break;	
					
				case 12:// 回退

					handleNodeList.add("9");
					lockFlowOnly(2);

					break;	
				case 13:// 终止

					handleNodeList.add("11");
					lockFlowOnly(3);

					break;	
				case 18:

					handleNodeList.add("5");
					lockFlow2Activity(10001);

					break;
				case 27:

					handleNodeList.add("7");
					lockFlow2Activity(10004);
					break;	
				case 36:

					handleNodeList.add("8");
					lockFlow2Activity(10005);
					break;	
				default:
					break;
				}
			}else{
				isBottomViewShown(true);
				
				bottomView.removeAllViews();
				bottomView.addView(moreView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				inputControl();

				setTabBackground(llMoreSelect);
			}

			

			break;
		}

		// The save and submit buttons are created at runtime with no fixed id, so they are matched
		// by reference after the id switch. Save calls showTip(12); type 12 has no tip text, so it
		// submits right away, and checkFromValue then checks only type-1 form errors.
		if (v == btnSave) {//暂存
			showTip(12);
		}else if (v == btnSubmit) {//提交
			// This local shadows the content field; it holds the opinion text.
			String content = m1Content.getEtText();

			// When operation 30 is granted, any submit with an empty opinion is stopped with the
			// must-opinion notice.
			if(mapOperstion.containsKey(30) && (content == null ||content.equals(""))){
				this.sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
			}else{
				
				// Outside handling type 0 (for example 2 after a back switch) the current mode is
				// submitted directly, and the attitude dialogs are skipped.
				if(mhandlerType!= 0){
					showTip(mhandlerType); 
				}else{
					
					// With a disagree attitude, operation 38 also makes the opinion mandatory;
					// apart from that check, both branches run the same tag switch.
					if ((attitude==1)&&mhandlerType==0) {

						if(mapOperstion.containsKey(38) && (content == null ||content.equals(""))){
								this.sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
						}else{
							// The tag is an Integer set in intiRightButton. On a plain submit with
							// disagree, a server at "5.6.3" or above shows the disagree option
							// list; older servers submit type 0 directly.
							switch ((Integer)v.getTag()) {
							case C_iSubmitType_Pain:
								//不同意选项在5.6.3及以上版本生效
								if((attitude==1)&&HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3")>=0){
									showOperList(operationDisAgree);
								}else{
									showTip(mhandlerType);
								}	
								break;
							case C_iSubmitType_SH:
								showVouchDilog(operationSH);
								break;
							case C_iSubmitType_Vouch:
								showVouchDilog(operationVouch);
								
								break;
							default:
								break;
							}
						}
							
					} else {
						
						
						// Here the attitude is not 1, so a plain submit always reaches showTip
						// with type 0, while audit and vouch still open their dialogs.
						switch ((Integer)v.getTag()) {
						case C_iSubmitType_Pain:
							
							//不同意选项在5.6.3及以上版本生效
							if((attitude==1)&&HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3")>=0){
								
								showOperList(operationDisAgree);
							}else{
								
								this.showTip(this.mhandlerType);
							}	

							break;
						case C_iSubmitType_SH:
							showVouchDilog(operationSH);
							
							break;
						case C_iSubmitType_Vouch:
							showVouchDilog(operationVouch);
							
							break;
						default:
							break;
						}
						
					}
					

				}
				
				
			}
		}

	}
	/**
	 * 点击输入法或附件后Tab的显示状态
	 * @param whichView 显示的View
	 */
	private void setTabBackground(View whichView){
		// Passing llJQ empties the bottom panel and deselects all three tabs; this is how the
		// editor touch and the sign-add tab reset the tab state. Any other view becomes the only
		// selected tab.
		View views[] = { llAttSelect,
				llMoreSelect, llSettingsSelect };
		
		if (whichView == llJQ) {
			for (View view : views) {
				bottomView.removeAllViews();

				view.setSelected(false);
			}
		}else{
			for (View view : views) {
				if (view != null) {

					if (view != whichView) {
						view.setSelected(false);
					}
				}
			}
			whichView.setSelected(true);
		}
	}
	
	/**
	 * 初始化常用的控制按钮
	 */
	private void initCommon() {
		// The editor limits input to 2000 characters and raises a notice past that. Touching it
		// closes the bottom panel and clears the tab highlight, so the keyboard and a panel are
		// never shown together.
		m1Content = (M1EditText) processView.findViewById(R.id.cet_flow_process_content);
		
		m1Content.setContentNumber(getResources().getString(R.string.coll_input_dealOpinion), 2000,
				true, new M1EditText.InterfaceEt() {
					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getResources()
								.getString(
										R.string.common_title_input_more_than_xx_words,
										2000));

					}
				},new M1EditText.InterfaceEtOnTouch() {
					@Override
					public void etTouch() {
						
						isBottomViewShown(false);
						setTabBackground(llJQ);
					}
				});
		
		// The first tap on the common-phrase entry loads the list, and its callback opens the
		// dialog. Later taps reuse the cached list without another request.
		m1Content.commonEvent(new M1EditText.InterfaceEt() {
			@Override
			public void editTextTodo() {
				if(commonPhraseList == null){
					getMCommonPhraseList();
				}else{
					showCommonPhraseDialog();
				}
			}
		});
		
		// Operation 9 controls whether the opinion box is shown. INVISIBLE keeps its layout space,
		// so the controls below do not shift.
		if (mapOperstion.containsKey(9)) {
			m1Content.setVisibility(View.VISIBLE);
		}else{
			m1Content.setVisibility(View.INVISIBLE);
		}
		
		cbPraise = (CheckBox)processView.findViewById(R.id.cb_custom_praise);
		// Operation 19 shows the common-phrase entry, labelled with that operation's description.
		if (mapOperstion.containsKey(19)) {

			MHandleOperationElement item = mapOperstion.get(19);
			
			m1Content.setCommonVisibility(View.VISIBLE);
			m1Content.setCommonText(item.getDescription());
		}
	}

	/**
	 * 初始化态度相关的控件
	 * @param inflater
	 */
	private void initAttitudeView(LayoutInflater inflater) {
		
		// Operations 7, 6 and 5 are checked in that order, and each granted one overwrites the
		// attitude and the selection, so the last one granted wins. Example: with 5, 6 and 7 the
		// read button ends selected and attitude is 3; with only 6 and 7 it is agree, 0.
		attitudeRead = (RadioButton) processView.findViewById(R.id.rb_flow_process_attitude_read);
		attitudeRead.setOnClickListener(this);
		
		attitudeAgree = (RadioButton) processView.findViewById(R.id.rb_flow_process_attitude_agree);
		attitudeAgree.setOnClickListener(this);
		
		attitudeDisagree = (RadioButton) processView.findViewById(R.id.rb_flow_process_attitude_disagree);
		attitudeDisagree.setOnClickListener(this);
		
		if (mapOperstion.containsKey(7)) {
			MHandleOperationElement item = mapOperstion.get(7);
			attitudeDisagree.setVisibility(View.VISIBLE);
			attitudeDisagree.setTag(item);
			attitude = 1;
			attitudeRead.setSelected(false);
			attitudeAgree.setSelected(false);
			attitudeDisagree.setSelected(true);
		}else {
			attitudeDisagree.setVisibility(View.GONE);
		}
		if (mapOperstion.containsKey(6)) {
			MHandleOperationElement item = mapOperstion.get(6);
			attitudeAgree.setVisibility(View.VISIBLE);
			attitudeAgree.setSelected(true);
			attitudeAgree.setTag(item);
			attitude = 0;
			attitudeRead.setSelected(false);
			attitudeDisagree.setSelected(false);
			attitudeAgree.setSelected(true);
		}else {
			attitudeAgree.setVisibility(View.GONE);
		}
		
		if (mapOperstion.containsKey(5)) {
			MHandleOperationElement item = mapOperstion.get(5);
			attitudeRead.setVisibility(View.VISIBLE);
			attitudeRead.setTag(item);
			attitude = 3;
			attitudeAgree.setSelected(false);
			attitudeDisagree.setSelected(false);
			attitudeRead.setSelected(true);
		}else{
			attitudeRead.setVisibility(View.GONE);
		}
		
		//如果有同意，有不同意没有已阅，同意默认选中
		if(mapOperstion.containsKey(6)&&mapOperstion.containsKey(7)&&!mapOperstion.containsKey(5)){
			MHandleOperationElement item = mapOperstion.get(6);
			attitudeAgree.setVisibility(View.VISIBLE);
			attitudeDisagree.setVisibility(View.VISIBLE);
			attitudeAgree.setTag(item);
			attitude = 0;
			attitudeAgree.setChecked(true);
		
		}
	}
	/**
	 * 初始化设置相关的控件
	 * @param inflater
	 */
	private void initSettingsView(LayoutInflater inflater) {
		// Must run before initMoreView, which fills in the hide and trace rows this method looks
		// up. The settings tab is hidden unless operation 14 is granted.
		llSettingsSelect = (LinearLayout) processView.findViewById(R.id.ll_flow_process_settings);
		llSettingsSelect.setOnClickListener(this);
		
		settingsView = inflater.inflate(R.layout.view_flow_process_setting,null);
		
		cbHide = (ToggleButton)settingsView.findViewById(R.id.tb_flownew_ishideopinion);
		cbTrace = (ToggleButton)settingsView.findViewById(R.id.tb_flownew_istrack);
		
		tvHide = (TextView)settingsView.findViewById(R.id.tv_flownew_ishideopinion);
		tvTrace = (TextView)settingsView.findViewById(R.id.tv_flownew_istrack);
		
		rlHide = (RelativeLayout)settingsView.findViewById(R.id.rl_flow_process_hide);
		rlTrace = (RelativeLayout)settingsView.findViewById(R.id.rl_flow_process_trace);
		
		if(!mapOperstion.containsKey(14)){
			llSettingsSelect.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化附件相关的控件
	 * @param inflater
	 */
	private void initAttView(LayoutInflater inflater) {
		llAttSelect = (LinearLayout) processView
				.findViewById(R.id.ll_flow_process_attachment);
		llAttSelect.setOnClickListener(this);
		//根据权限，决定展现哪种附件样式
		
		int attCount=0;
		// Operation 11 adds 1 and operation 20 adds 2, so the count encodes which of the two are
		// granted. 1 builds UpLoadView mode 2, 2 builds mode 4, and 3 uses the default
		// constructor. Example: only 20 gives 2, so mode 4.
		if(mapOperstion.containsKey(11)){
			attCount++;
		}
		if (mapOperstion.containsKey(20)) {
			attCount=attCount+2;
		}
		switch (attCount) {
		case 0:
			llAttSelect.setVisibility(View.GONE);
			break;
		case 1:
			attView = new UpLoadView(getActivity(), 2);
			break;
		case 2:
			attView = new UpLoadView(getActivity(), 4);
			break;
		case 3:
			attView = new UpLoadView(getActivity());
			break;
		}
		
		// Binds the count label inside the tab so the upload view can show how many items were
		// added.
		if(attView != null){
			attView.setTextCount((TextView)llAttSelect.findViewById(R.id.tv_upload_count));
		}
	}
	/**
	 * 初始化更多相关的控件
	 * @param inflater
	 */
	private void initMoreView(LayoutInflater inflater) {
		llMoreSelect = (LinearLayout) processView.findViewById(R.id.ll_flow_process_moreselect);
		llMoreSelect.setOnClickListener(this);
		
		moreView = inflater.inflate(R.layout.view_flow_process_more,null);
		
		GridView gvMore = (GridView)moreView.findViewById(R.id.gd_flow_process_more);
		
		// Fixed display order of the grid; operations that are not granted are skipped.
		int[] moreOperSort = { 4, 3, 27, 18, 36 };
		for (int item : moreOperSort) {
			if (mapOperstion.containsKey(item)) {
				operationMore.add(mapOperstion.get(item));
			 } 
		}
		//设置不同意时显示的选项
		int[] attuDisagreeSort = { 16, 12, 13, 2 };
		for (int item : attuDisagreeSort) {
			if (mapOperstion.containsKey(item)) {
				if (item == 16) {
					//提交项改用“继续”的描述
					MHandleOperationElement yOperation = mapOperstion.get(item);
					MHandleOperationElement tOperation = new MHandleOperationElement();
					tOperation.setDescription(getString(R.string.document_handle_continue));
					tOperation.setName(yOperation.getName());
					tOperation.setOperateID(yOperation.getOperateID());
					operationDisAgree.add(tOperation);
				}else {
					operationDisAgree.add(mapOperstion.get(item));
				}
			}
		}
		
		// showGv turns false when the hide row (operations 10 and 9) or the trace row (14)
		// appears. The panel then has more than one thing to show, so a single action cannot
		// become a tab shortcut.
		boolean showGv = true;
		if (mapOperstion.containsKey(10)&&mapOperstion
				.containsKey(9)) {
			rlHide.setVisibility(View.VISIBLE);
			tvHide.setText(mapOperstion.get(10).getDescription());
			isShowMore = true;
			
			showGv = false;
		}else {
			rlHide.setVisibility(View.GONE);
		}
		if (mapOperstion.containsKey(14)) {
			rlTrace.setVisibility(View.VISIBLE);
			tvTrace.setText(mapOperstion.get(14).getDescription());
			isShowMore = true;
			showGv = false;
		}else {
			rlTrace.setVisibility(View.GONE);
		}
		
		if(operationMore==null||operationMore.size()==0){
			gvMore.setVisibility(View.INVISIBLE);
		}else {
			// With one action and no settings rows, the tab itself becomes the action: its label
			// and tag are set, and onClick reads the tag.
			if (operationMore.size() == 1&&showGv) {
				gvMore.setVisibility(View.INVISIBLE);
				TextView tvProssMore = (TextView)llMoreSelect.findViewById(R.id.tv_flow_pross_more);
				tvProssMore.setVisibility(View.VISIBLE);
				llMoreSelect.findViewById(R.id.img_flow_pross_more).setVisibility(View.GONE);
				tvProssMore.setText(operationMore.get(0).getDescription());
				llMoreSelect.setTag(operationMore.get(0));
				isShowMore = true;
			}else {
				// Otherwise each grid cell runs the same operation-to-action mapping as the
				// single-action shortcut in onClick.
				ProcessOperationElementAdapter fpAdapter = new ProcessOperationElementAdapter(
						getActivity(), 2);
				fpAdapter.setDrawViewEx(new ProcessOperationElementAdapter.IOnDrawViewEx() {

					@Override
					public void OnDrawViewEx(Context context,
							final MHandleOperationElement listItem,
							ProcessOperationElementAdapter.ViewNameHolder holder, int _position) {
						
						holder.v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (listItem.getOperateID()) {
								
								case 2:// 撤销
									
									handleNodeList.add("12");
									lockFlowOnly(9);
									
									break;
									
								case 3:
									
									handleNodeList.add("6");
									lockFlow2Activity(10002);
									
									break;
									
								case 4:// 加签
									
									handleNodeList.add("3");
									lockFlow2Activity(10003);
									
									break;
								case 12:// 回退
									
									handleNodeList.add("9");
									lockFlowOnly(2);
									break;
								case 13:// 终止
									
									handleNodeList.add("11");
									lockFlowOnly(3);
									
									break;
									
								case 18:
									
									handleNodeList.add("5");
									lockFlow2Activity(10001);
									
									break;	
								case 27:
									
									handleNodeList.add("7");
									lockFlow2Activity(10004);
									
									break;			
								case 36:
									
									handleNodeList.add("8");
									lockFlow2Activity(10005);
									
									break;			
								default:
									break;
								}
								
							}
						});
						
					}
				});
				fpAdapter.addListData(operationMore);
				gvMore.setAdapter(fpAdapter);
				
				gvMore.setVisibility(View.VISIBLE);
				isShowMore = true;
			}
		}
		// The tab is visible when any of the five grid operations is granted, even if the grid was
		// not built.
		if (mapOperstion.containsKey(4)
				|| mapOperstion.containsKey(3)
				|| mapOperstion.containsKey(27)
				|| mapOperstion.containsKey(18)
				|| mapOperstion.containsKey(36)) {
			
			llMoreSelect.setVisibility(View.VISIBLE);
		} else {
			llMoreSelect.setVisibility(View.GONE);
		}
		// The sign-add tab only responds when operation 4 is granted; otherwise it is hidden.
		llJQ = (LinearLayout) processView.findViewById(R.id.ll_flow_process_add);
		if (mapOperstion.containsKey(4)) {
			llJQ.setOnClickListener(this);
		} else {
			llJQ.setVisibility(View.GONE);
		}
	}
	
	private void lockFlowOnly(final int handleType){
		// Servers below "5.1.3" (numeric comparison) are not locked, and the confirmation follows
		// at once. Otherwise the confirmation appears only when the lock succeeds. A failed or
		// errored lock does nothing visible.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")<0){
			showTip(handleType);
		}else{
			WorkflowUtils.lockWorkflowProcess(summaryID, affairID, handleType, 
					baseActivity, new WorkflowUtils.IWorkflowLock() {
				@Override
				public void lockResult(MResultMessage result) {
					if(result.isSuccess()){
						showTip(handleType);
					}
				}
				@Override
				public void lockError() {

				}
			});
		}
	}
	
	/**
	 * Same version gate and lock as lockFlowOnly, but success opens the node handler screen
	 * instead of a confirmation. A failed lock again shows nothing.
	 */
	private void lockFlow2Activity(final int handleType) {
		
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")<0){
			
			handleNode(handleType);
		}else{
			WorkflowUtils.lockWorkflowProcess(summaryID, affairID, handleType, 
					baseActivity, new WorkflowUtils.IWorkflowLock() {
				@Override
				public void lockResult(MResultMessage result) {
					if(result.isSuccess()){
						handleNode(handleType);
					}
				}
				@Override
				public void lockError() {

				}
			});
		}
	}
	
	/**
	 * Null permissions mean the request has not finished, and an empty list means none were
	 * returned; each case shows its own notice and stops. If the whole list fails to serialize, ""
	 * is sent as permission.
	 */
	private void handleNode(int handleType){
		String nodePermissionJson = "";
		
		String error = null;
		if (nodePermission == null) {
			error = getString(R.string.document_handle_getting_nodeper);
		}
		if (error == null 
				&& ((nodePermission).getValue() == null || (nodePermission)
						.getValue().size() == 0)) {
			error = getString(R.string.document_handle_nodeper_null);
		}
		if (error != null) {
			sendNotifacationBroad(error);
			
		}else {
			
			try {
				nodePermissionJson = JSONUtil.writeEntityToJSONString(nodePermission);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			// Extras: the request type and permissions, plus the current node ID and permission
			// when known, the current user for documents, and the earlier sNode so the screen can
			// start from the previous choice.
			Intent intent = new Intent();
			intent.setClass(getActivity(), HandlerNodeActivity.class);
			intent.putExtra("handerType", handleType);
			
			intent.putExtra("permission", nodePermissionJson);
			String permission = null;
			if (currentPermiss != null) {
				
				intent.putExtra("curr_nodeid", currentNodeID);
				permission = null;
				try {
					permission = JSONUtil.writeEntityToJSONString(currentPermiss);
				} catch (M1Exception e) {
					sendNotifacationBroad(getString(R.string.document_handle_trans_nodeper_error));
				}
				intent.putExtra("curr_permission", permission);
			}
			
			
			if (currNode != null) {
				
				String sCurrNode = null;
				try {
					sCurrNode = JSONUtil.writeEntityToJSONString(currNode);
				} catch (M1Exception e) {
					sendNotifacationBroad(getString(R.string.document_handle_trans_nodeper_error));
				}
				intent.putExtra("curr_node", sCurrNode);
			}
			intent.putExtra("data", sNode);
			intent.putExtra("requestmode", moduleType);
			// The result goes to the host activity; this fragment sees it in onActivityResult only
			// if the host forwards it.
			baseActivity.startActivityForResult(intent, C_iNodeHandler_RequestCode);
		}
	}
	
	private void getFlowOperates() {
		
		// The argument order must match the target method's parameters, because the call is
		// resolved by name through MultiVersionController.
		Object[] arguments = new Object[] { moduleType, affairID, baseActivity };
		
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				WorkflowManager.class,
				"getFlowOperates",null);
		
		baseActivity.execute_asy(info, 
				arguments,new BizExecuteListener<MList<MHandleOperationElement>>(baseActivity) {

			@Override
			public void sucess(MList<MHandleOperationElement> result) {

				// Widgets are built only after a non-null result arrives. An empty list still
				// builds them, leaving every optional control hidden.
				if(result != null){
					operationList = result;
					initWidgets(inflater);
					initOpintion();
				}
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				
				// Runs after sucess. A null list means the load failed and an empty one means
				// nothing is granted; each gives its own notice.
				if(operationList == null){
					sendNotifacationBroad(getString(R.string.document_show_permission_error));
				}else{
					if(operationList.getValue() == null || operationList.getValue().size() == 0){
						sendNotifacationBroad(getString(R.string.document_show_permission_null));
					}
				}
			}
		});
	}
	
	private void getNodePermissions() {
		
		
		Object[] arguments = new Object[] { moduleType, affairID, baseActivity };
		
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				WorkflowManager.class,
				"getNodePermissionsByAffairID",null);
		
		baseActivity.execute_asy(info, 
				arguments,new BizExecuteListener<MList<MNodePermission>>(baseActivity) {

			@Override
			public void sucess(MList<MNodePermission> result) {

				if(result != null){
					// Keeps the previous value when the result is null; onPostExecute then
					// replaces null with an empty list so that handleNode shows "none" rather than
					// "loading".
					nodePermission = result;
				}
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if(nodePermission == null){
					nodePermission = new MList<MNodePermission>();
				}
			}
		});
	}
	private void getMCommonPhraseList(){
		
		Object[] arguments = new Object[] { baseActivity };
		
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class,
				"getMCommonPhraseList",null);
		
		baseActivity.execute_asy(info, 
				arguments,new BizExecuteListener<MList<MCommonPhrase>>(baseActivity) {

			@Override
			public void sucess(MList<MCommonPhrase> result) {

				// The phrase dialog opens as soon as the list loads, completing the tap that
				// started the request.
				if(result != null){
					commonPhraseList = result;
					showCommonPhraseDialog();
				}
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if(commonPhraseList == null){
					sendNotifacationBroad(getString(R.string.document_handle_common_error));
				}
			}
		});
	}
	/**************************************************内容初始化**********************************************/
	/***
	 * 初始化控件
	 * 
	 * @param inflater
	 */
	private void initWidgets(LayoutInflater inflater) {

		// Rebuilt on each load. For duplicate operate IDs the last element wins.
		mapOperstion = new HashMap<Integer, MHandleOperationElement>();
		for (MHandleOperationElement item : operationList.getValue()) {
			mapOperstion.put(item.getOperateID(), item);
		}
		
		// When a listener is registered, the host gets the same map, for example to build its own
		// buttons.
		if(notifaInterface != null){
			notifaInterface.notifaMainActivity(mapOperstion);
		}
		
		bottomView = (LinearLayout) processView.findViewById(R.id.ll_flow_process_bottom);
		
		// Order matters: initSettingsView must create the hide and trace rows before initMoreView
		// fills them.
		initCommon();
		initAttitudeView(inflater);
		initSettingsView(inflater);
		initMoreView(inflater);
		initAttView(inflater);
	}

	/**
	 * 初始化态度
	 */
	private void initOpintion() {
		// The item's own trace flag wins. Otherwise the login extras key "track_process" sets the
		// default; Boolean.parseBoolean is true only for "true" in any case, so "yes" or a missing
		// key gives false.
		if(orgIsTrack){
			cbTrace.setChecked(true);
		}else{
			boolean defaultTrace = false;
			Map<String, Object> loginExtAttMap = ((M1ApplicationContext)baseActivity.getApplicationContext()).getLoginResult().getExtAttrs();
			if(loginExtAttMap!=null&&loginExtAttMap.containsKey("track_process")){
				defaultTrace = Boolean.parseBoolean((String)loginExtAttMap.get("track_process"));//登录结果中的默认跟踪设置
			}
			cbTrace.setChecked(defaultTrace);
			
		}
		if(opinion != null){
			// The saved opinion text and attitude override the defaults chosen in
			// initAttitudeView. An attitude other than 0, 1 or 3 keeps those defaults.
			m1Content.setEtText(opinion.getContent());
			switch (opinion.getAttitude()) {
			case 0:
			{
				String text = getString(R.string.coll_attitude_agree);
				attitude = 0;
				MHandleOperationElement element = mapOperstion.get(5);
				attitudeAgree.setChecked(true);
				break;
			}
			case 1:{
				String text = getString(R.string.coll_attitude_disagree);
				attitude = 1;
				MHandleOperationElement element = mapOperstion.get(5);
				attitudeDisagree.setChecked(true);
				break;
			}
			case 3:{

				String text = getString(R.string.coll_attitude_read);
				attitude = 3;
				MHandleOperationElement element = mapOperstion.get(5);
				attitudeRead.setChecked(true);
				break;
			}
			}
			
			if (opinion.isHidden()) {
				cbHide.setChecked(true);
			}
			
			// Restores the saved attachments and associated documents into the upload view when it
			// exists.
			if (attView != null) {
				attView.setOrgAssociateDocumentList(opinion.getAssociateDocumentList());
				attView.setOrgAttachmentList(opinion.getAttachmentList());
			}
			
		}
		
	}
	
	/**
	 * 按处理类型初始化处理界面
	 */
	public void initHanlderState(){
		

		// Every mode switch first closes the bottom panel and clears the tab highlight.
		setTabBackground(llJQ);
		isBottomViewShown(false);
		//恢复用户填写的意见
		mhandlerType = ((EdocShowActivity)getActivity()).getHandlerType();
		// Only handling type 0 restores text: the saved opinion the first time, then whatever
		// saveCLString kept. Other types start with an empty opinion.
		if (mhandlerType==0) {
			if(isFirstShowProcess){
				if(opinion != null){
					m1Content.setText(opinion.getContent());
				}
				isFirstShowProcess = false;
			}else{
				m1Content.setText(clString);
			}
		}else{
			//切换到其他处理类型时清空意见
			m1Content.setText("");
		}
		// Type 0 restores the normal layout. Types 2, 9 and 3 hide the more tab and the attitude
		// group, relabel submit as send and hide save. Each case writes to btnSubmit, so
		// intiRightButton must have created it first.
		switch (mhandlerType) {
		case 0:
			
			//需要判断是否有可点击的更多按钮
			m1Content.setHint(this.getString(R.string.document_handle_input));
			if (mapOperstion.containsKey(4)
					|| mapOperstion.containsKey(3)
					|| mapOperstion.containsKey(27)
					|| mapOperstion.containsKey(18)
					|| mapOperstion.containsKey(36)) {
				llMoreSelect.setVisibility(View.VISIBLE);
			}
			//设置态度
			processView.findViewById(R.id.rg_attitude).setVisibility(View.VISIBLE);
			
			//更换导航
			actionBar.setHeadTextViewContent(getResources().getString(R.string.flow_detail_handle));
			
			btnSubmit.setText(this.getString(R.string.coll_process_submit));
			
			if(this.btnSave != null){
				btnSave.setVisibility(View.VISIBLE);
			}
			
			break;
		case 2:
			m1Content.setHint(this.getString(R.string.flow_back_hint));
			llMoreSelect.setVisibility(View.GONE);
			processView.findViewById(R.id.rg_attitude).setVisibility(View.GONE);
			actionBar.setHeadTextViewContent(getResources().getString(R.string.coll_attitude_ht));
			
			btnSubmit.setText(this.getString(R.string.coll_new_send));
			
			if(this.btnSave != null){
				btnSave.setVisibility(View.GONE);
			}
			cbPraise.setVisibility(View.INVISIBLE);
			break;
			
		case 9:
			m1Content.setHint(this.getString(R.string.flow_cancel_hint));
			llMoreSelect.setVisibility(View.GONE);
			processView.findViewById(R.id.rg_attitude).setVisibility(View.GONE);
			actionBar.setHeadTextViewContent(getResources().getString(R.string.coll_process_more_cx));
			
			btnSubmit.setText(this.getString(R.string.coll_new_send));
			
			if(this.btnSave != null){
				btnSave.setVisibility(View.GONE);
			}
			cbPraise.setVisibility(View.INVISIBLE);
			break;
			
		case 3:
			m1Content.setHint(this.getString(R.string.flow_stop_hint));
			llMoreSelect.setVisibility(View.GONE);
			processView.findViewById(R.id.rg_attitude).setVisibility(View.GONE);
			actionBar.setHeadTextViewContent(getResources().getString(R.string.coll_attitude_zz));
			
			btnSubmit.setText(this.getString(R.string.coll_new_send));
			
			if(this.btnSave != null){
				btnSave.setVisibility(View.GONE);
			}
			cbPraise.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * 保存切换前的意见
	 */
	public void saveCLString(){
		// Saves only in type 0, so the blank text of other modes never overwrites the user's
		// draft.
		if (mhandlerType==0) {
			clString = m1Content.getText().toString();
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result goes first to the upload view, then to the next-node helper once a submit
		// has started. A result with no data while the wait dialog shows means the chooser was
		// left, so the dialog closes.
		if (attView != null) {
			attView.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
		}
		
		if(nextNodeUtile != null){
			if(wd!=null&& wd.isShowing()&&data==null){
				wd.dismiss();
			}
			nextNodeUtile.onActivityResult(requestCode, resultCode, data);
		}
		// Only the node handler result is stored here. A cancelled result (null data) keeps the
		// earlier sNode.
		if(data!=null){
				switch (requestCode) {
				case C_iNodeHandler_RequestCode:
					// 获取处理节点结果
					sNode = data.getStringExtra("data");
					break;
				}
			}
		

	}
	
	/**************************************************一部分处理方法**********************************************/
	private void isBottomViewShown(boolean isShow) {
		
		if (isShow) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 输入法的打开和关闭
	 */
	public void inputControl() {
		// Hides the keyboard when the input method is active, otherwise shows it. Any exception,
		// such as there being no focused view, is swallowed.
		try {
			if (inputMethod.isActive()) {
				
				inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {

				inputMethod.showSoftInput(content, 0);
			}

		} catch (Exception e) {
			
		}
	}
	/**
	 * Maps 5 to attitude 3, 6 to 0 and 7 to 1. With isProcess false, read or agree submits type 0
	 * at once and disagree opens the disagree option list.
	 */
	public void setAttitudeResult(MHandleOperationElement item,boolean isProcess){
		if(item != null){
			switch (item.getOperateID()) {
			case 5:
				String text = item.getDescription();
				attitude = 3;
				
				if(!isProcess){
					showTip(0);
				}
				
				break;
			case 6:
				String text1 = item.getDescription();
				attitude = 0;
				
				if(!isProcess){
					showTip(0);
				}
				
				break;
			case 7:
				String text2 = item.getDescription();
				attitude = 1;
				if(!isProcess){
					showOperList(operationDisAgree);
				}
				
				break;
			default:
				break;
			}
		}
	}
	//操作选项对话框
	private void showOperList(List<MHandleOperationElement> operationListt){
		// Only one option dialog is kept open; a showing one is dismissed before the new one is
		// built.
		if (disagreeDialog != null && disagreeDialog.isShowing()) {//重新创建对话框
			disagreeDialog.dismiss();
			
		}
		// Shortcuts for the disagree list: when it is null, or holds only the "continue" entry,
		// type 0 is submitted with no dialog. Example: with only operation 16 granted, the list is
		// [continue], so the submit runs directly.
		if (operationDisAgree == operationListt) {//不同意
			if (operationListt==null) {
				showTip(0);
				return;
			}else if(operationListt.size() == 1 &&
					operationListt.get(0).getDescription().equals(getString(R.string.document_handle_continue))){
				showTip(0);
				return;
			}
			
		}
		ProcessOperationElementAdapter fpAdapter = new ProcessOperationElementAdapter(baseActivity, 1);
		
		fpAdapter.addListData(operationListt);
		fpAdapter.setDrawViewEx(new ProcessOperationElementAdapter.IOnDrawViewEx() {
			
			/**
			 * 点击选项触发的事件
			 */
			@Override
			public void OnDrawViewEx(Context context, final MHandleOperationElement listItem, ProcessOperationElementAdapter.ViewNameHolder holder,
					int _position) {
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Option-to-submit-type mapping: 2 gives 9, 12 gives 2, 13 gives 3, 16
						// gives 0, 31 gives 6, 32 gives 7, 33 gives 10, 34 gives 11.
						switch (listItem.getOperateID()) {
						case 2:// 撤销
							
							showTip(9);
							break;
						case 12:// 回退

							showTip(2);
							
							break;

						case 13:// 终止

							showTip(3);
							break;
						case 16:// 提交

							showTip(0);
							
							break;
						case 31:

							showTip(6);
							break;
						case 32:

							showTip(7);
							break;

						case 33:
							showTip(10);
							break;
						case 34:
							showTip(11);
							break;
						default:
							break;

						}
					}
				});
			}
		});
		
		// Only the disagree list gets a title; other lists show an empty one.
		String title = "";
		if (operationDisAgree == operationListt) {
			title =  getString(R.string.coll_process_tip_select_disagree);
		}
		
		AlertDialog dialog = new AlertDialog.Builder(baseActivity)
		.setIcon(0)
		.setTitle(title)
		.setAdapter(fpAdapter, null)
		.setNegativeButton(getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).create();
		// getListView is valid only after create(), which is why the divider is removed before
		// show().
		dialog.getListView().setDivider(null);//去掉间隔线
		disagreeDialog = dialog;
		
		dialog.show();
	}
	//审核、会审对话框
	private void showVouchDilog(List<MHandleOperationElement> vouchoperationListt){
		// Lists the pass/not-pass choices for audit or vouch; the chosen one decides the submit
		// type.
		ProcessOperationElementAdapter fpAdapter = new ProcessOperationElementAdapter(baseActivity, 1);
		
		fpAdapter.addListData(vouchoperationListt);
		fpAdapter.setDrawViewEx(new ProcessOperationElementAdapter.IOnDrawViewEx() {
			
			/**
			 * 点击选项触发的事件
			 */
			@Override
			public void OnDrawViewEx(Context context, final MHandleOperationElement listItem, ProcessOperationElementAdapter.ViewNameHolder holder,
					int _position) {
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (listItem.getOperateID()) {
						case 31:// 审核通过
							// A collaboration with disagree cannot pass directly: the disagree
							// list opens with a "continue" entry that carries this operation's ID,
							// so picking it in showOperList submits type 6 (or 10 for operation
							// 33).
							if((attitude==1)&&moduleType==1){
								if(isFrist){//不同意选项里只添加一次“继续”
									isFrist = false;
									MHandleOperationElement yOperation = listItem;
									MHandleOperationElement tOperation = new MHandleOperationElement();
									tOperation.setDescription(getString(R.string.document_handle_continue));
									tOperation.setName(yOperation.getName());
									tOperation.setOperateID(yOperation.getOperateID());
									operationDisAgree.add(tOperation);
								}
								showOperList(operationDisAgree);
							}else{
								showTip(6);
							}
							break;
						case 32:// 审核不通过
							// A not-pass goes through the lock check and confirms type 7 (11 for
							// operation 34). Neither type has tip text, so showTip submits at
							// once, apart from the opinion check on type 11.
							handleNodeList.add("9");
							lockFlowOnly(7);
							
							if (disagreeDialog != null && disagreeDialog.isShowing()) {
								disagreeDialog.dismiss();
							}
							break;


						case 33:// 会审通过
							
							if((attitude==1)&&moduleType==1){
								if(isFrist){//不同意选项里只添加一次“继续”
									isFrist = false;
									MHandleOperationElement yOperation = listItem;
									MHandleOperationElement tOperation = new MHandleOperationElement();
									tOperation.setDescription(getString(R.string.document_handle_continue));
									tOperation.setName(yOperation.getName());
									tOperation.setOperateID(yOperation.getOperateID());
									operationDisAgree.add(tOperation);
								}
								showOperList(operationDisAgree);
							}else{
								showTip(10);
							}
							break;
						case 34:// 会审不通过

							handleNodeList.add("9");
							lockFlowOnly(11);
							
							if (disagreeDialog != null && disagreeDialog.isShowing()) {
								disagreeDialog.dismiss();
							}
							break;
						default:
							break;

						}
					}
				});
			}
		});
		AlertDialog dialog = new AlertDialog.Builder(baseActivity)
		.setIcon(0)
		.setTitle("")
		.setAdapter(fpAdapter, null)
		.setNegativeButton(getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.getListView().setDivider(null);
		dialog.show();
	}
	private void showTip(final int wayOfHandle) {
		String tip = null;
		// Tip text exists only for the types 2 (back), 3 (stop) and 9 (revoke), worded for
		// documents or collaborations. Every other type has no tip.
		if (moduleType == 4) {
			switch (wayOfHandle) {
			case 2:// 回退
				tip = getString(R.string.document_thisOperateCanNotRecovery_areYouSure_returnDoc);
				break;
			case 3:// 终止
				tip = getString(R.string.document_thisOperateCanNotRecovery_areYouSure_stopDoc);
				break;
			case 9:// 撤销
				tip = getString(R.string.document_thisOperateCanNotRecovery_areYouSure_revokeDoc);
				break;
			default:
				break;
			}
		}else {
			switch (wayOfHandle) {
			case 2:
				tip = getString(R.string.flow_thisOperateCanNotRecovery_areYouSure_returnFlow);
				break;
			case 3:
				tip = getString(R.string.flow_thisOperateCanNotRecovery_areYouSure_stopFlow);
				break;
			case 9:
				tip = getString(R.string.flow_thisOperateCanNotRecovery_areYouSure_revokeFlow);
				break;
			default:
				break;
			}
		}


		if (tip != null) {
			
			// Before an irreversible confirmation, operation 39 makes a non-empty opinion
			// mandatory.
			if(mapOperstion.containsKey(39)){
				String opinionContent = m1Content.getEtText();
				if(opinionContent == null || opinionContent.equals("")){
					this.sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
					return;
				}
			}
			new AlertDialog.Builder(baseActivity)
				.setTitle(getString(R.string.common_tip))
				.setMessage(tip)
				.setPositiveButton(getString(R.string.common_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							processSubmit(wayOfHandle);
						}
					}).setNegativeButton(getString(R.string.common_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						
						}
					}).create()
					.show();
		}else {
			
			// Without a tip, only type 11 checks operation 39; every other type submits straight
			// away. Example: type 0 submits with no dialog and no opinion check.
			if (wayOfHandle == 11 && mapOperstion.containsKey(39)
					&& (m1Content.getEtText() == null || m1Content.getEtText().equals(""))) {
				this.sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
			}else {
				processSubmit(wayOfHandle);
			}
		}
		
	}
	
	private void processSubmit(int wayOfHandle) {
		
		// A moduleType other than 1 or 4 does nothing.
		if (moduleType == 4) {
			processSubmitEdoc(wayOfHandle);
		}else if(moduleType == 1){
			processSubmitFlow(wayOfHandle);
			
		}
	}
	
	private void processSubmitFlow(int wayOfHandle){
		
		// Form validation comes first; a failed check has already shown its message, so the method
		// just stops.
		if(checkFromValue(wayOfHandle)){
			
			List<MFlowNodeOperateParameter> nodeOperates = AssembledNodeData.assembledFromHandlerNode(sNode);

			final MHandleCollaborationParameter handleColl = new MHandleCollaborationParameter();
			handleColl.setAffairID(affairID);
			handleColl.setAttitude(attitude);
			handleColl.setContent(m1Content.getEtText());
			handleColl.setCurrentNodeID(currentNodeID);
			handleColl.setFlowNodeOperateList(nodeOperates);
			
			// When the host tracks a content edit, one that is not marked modified stops the
			// submit with the uploading notice. A modified one sends the new attachment, sized,
			// alongside the first content entry's old ID.
			ModifyedContent modifyedContent = ((ActionBarBaseActivity)getActivity()).getModifyedContent();
			if(modifyedContent != null){
				if(!modifyedContent.isModify()){
					((ActionBarBaseActivity)baseActivity).sendNotifacationBroad(this.getString(R.string.flow_uploading));
					
					return;
				}
				handleColl.setOldAttContentID(collaboration.getContent().get(0).getAttContent().getAttID());
				
				handleColl.setAttContentID(modifyedContent.getAttID());
				handleColl.setAttContentSize(modifyedContent.getSize());
				handleColl.setModifyContent(modifyedContent.isModify());
			}
			
			String fr = "";
			// Form data is attached only when the item has form content, a form result exists and
			// checkFromValue kept isCommitFromResult true.
			if(FlowUtile.iSFromCotent(collaboration) && fromResult!=null && isCommitFromResult ){

				handleColl.setFormDataListStr(fromResult.getFormResult());
				
				fr = fromResult.getFormResult();
				LogM.i(fr);
				
			}
			
			if(attView != null){
				handleColl.setAssociateList(attView.getAssociateDocumentList());
				
				List<MAttachmentParameter> attList = attView.getAttachmentList();
				// A null attachment list ends the submit silently, before the wait dialog opens.
				if( attList== null){
					return;
				}
				handleColl.setAttachmentList(attList);
			}
			
			handleColl.setHidden(cbHide.isChecked());
			handleColl.setModuleID(summaryID);
			handleColl.setModuleType(1);
			handleColl.setTrace(cbTrace.isChecked());
			handleColl.setWayOfHandle(wayOfHandle);
			
			// Receives edoc, which is null in collaboration mode, plus the form string used for
			// next-node matching.
			nextNodeUtile = new SelectNextNodeUtile(baseActivity,edoc, contextJson, fr,
					moduleType, summaryID, affairID,handSelectOptionsNumber);
			boolean isSelect = true;
			// Person selection is skipped for types 12, 8, 3, 2, 9, 7 and 11, and whenever the
			// node operations need no choice. Example: type 0 with a choice needed keeps true.
			if(wayOfHandle == 12 || wayOfHandle == 8 || wayOfHandle == 3 || wayOfHandle == 2 || wayOfHandle == 9|| wayOfHandle == 7 || wayOfHandle == 11){
				isSelect = false;
			}
			if(!AssembledNodeData.isNeedChoosePersonForA8(nodeOperates)){
				isSelect = false;
			}
			
			// The wait dialog stays up through the next-node lookup and the final request. Cancel,
			// the trans call's onPostExecute or a cancelled chooser result closes it.
			showWaitDilog();
			nextNodeUtile.isNeedPerson(isSelect,null,null, new SelectNextNodeUtile.CallBackGetNextNode() {
				
				@Override
				public void returnReloe(List<MFlowNextNode> nextNode) {
					// Called with the final next nodes, either at once or after the person chooser
					// returns through onActivityResult; only then is the request sent.
					handleColl.setNextNodeList(nextNode);
					transHandleCollaboration(handleColl);
				}
				
				@Override
				public void gotoSelectPerson() {
					
					nextNodeUtile.nextNodeChoose();
					
				}
				@Override
				public void cancel(String error) {
					if(wd!=null && wd.isShowing()){
						wd.dismiss();
					}
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
					builder.setTitle(getString(R.string.common_tip)).setMessage(error)
							.setNegativeButton(getString(R.string.common_sure), null).create()
							.show();
				}
				
			});
		}
	}
	
	private void processSubmitEdoc(int wayOfHandle){
		if(checkFromValue(wayOfHandle)){
			// Same flow as the collaboration path, with four differences: edited content is sent
			// only when it is marked modified, form data is attached whenever a form result
			// exists, the next-node lookup gets an empty form string, and cancel shows a notice
			// instead of a dialog.
			List<MFlowNodeOperateParameter> nodeOperates = AssembledNodeData.assembledFromHandlerNode(sNode);

			final MHandleEdocParameter handleParameter = new MHandleEdocParameter();
			handleParameter.setAffairID(affairID);
			handleParameter.setAttitude(attitude);
			handleParameter.setContent(m1Content.getEtText());
			handleParameter.setCurrentNodeID(currentNodeID);
			handleParameter.setFlowNodeOperateList(nodeOperates);

			ModifyedContent modifyedContent = ((ActionBarBaseActivity)getActivity()).getModifyedContent();
			if(modifyedContent != null && modifyedContent.isModify()){
				handleParameter.setOldAttContentID(edoc.getContent().getAttContent().getAttID());
				
				handleParameter.setAttContentID(modifyedContent.getAttID());
				handleParameter.setAttContentSize(modifyedContent.getSize());
				handleParameter.setModifyContent(modifyedContent.isModify());
			}
			
			if(fromResult!=null ){
				handleParameter.setEdocFormStr(fromResult.getFormResult());
				LogM.i(fromResult.getFormResult());
			}
			
			if(attView != null){
				handleParameter.setAssociateList(attView.getAssociateDocumentList());
				
				List<MAttachmentParameter> attList = attView.getAttachmentList();
				if( attList== null){
					return;
				}
				handleParameter.setAttachmentList(attList);
			}
			
			handleParameter.setHidden(cbHide.isChecked());
			handleParameter.setModuleID(summaryID);
			handleParameter.setModuleType(1);
			handleParameter.setTrace(cbTrace.isChecked());
			handleParameter.setWayOfHandle(wayOfHandle);
			
			nextNodeUtile = new SelectNextNodeUtile(baseActivity,edoc, contextJson, "",
					moduleType, summaryID, affairID,handSelectOptionsNumber);
			boolean isSelect = true;
			if(wayOfHandle == 12 || wayOfHandle == 8 || wayOfHandle == 3 || wayOfHandle == 2 || wayOfHandle == 9|| wayOfHandle == 7 || wayOfHandle == 11){
				isSelect = false;
			}
			if(!AssembledNodeData.isNeedChoosePersonForA8(nodeOperates)){
				isSelect = false;
			}
			
			showWaitDilog();
			nextNodeUtile.isNeedPerson(isSelect,null,null, new SelectNextNodeUtile.CallBackGetNextNode() {
				
				@Override
				public void returnReloe(List<MFlowNextNode> nextNode) {
					handleParameter.setNextNodeList(nextNode);
					transHandleEdoc(handleParameter);
				}
				
				@Override
				public void gotoSelectPerson() {
					nextNodeUtile.nextNodeChoose();
				}
				@Override
				public void cancel(String error) {
					baseActivity.sendNotifacationBroad(error);
					if(wd!=null && wd.isShowing()){
						wd.dismiss();
					}
				}
			});
		}
	}
	
	private void transHandleCollaboration(final MHandleCollaborationParameter handleColl){
		
		Object[] arguments = new Object[] { handleColl, baseActivity };
		
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class,
				"transHandleCollaboration",null);
		
		baseActivity.execute_asy(info, 
				arguments,new BizExecuteListener<MResultMessage>(baseActivity) {
			
			// Any non-null result shows its message, refreshes the previous page and closes this
			// one, whether or not it reports success.
			@Override
			public void sucess(MResultMessage result) {
				if(result!=null){
					sendNotifacationBroad(result.getMessage());
					baseActivity.refreshPrePage(true);
					baseActivity.finish();
				}
				// Stored after the callback so that onPostExecute can tell a null result apart and
				// report the failure.
				resu = result;
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if(wd!=null && wd.isShowing()){
					wd.dismiss();
				}
				if(resu == null){
					sendNotifacationBroad(getString(R.string.coll_process_error));
				}
			}
		});
	}
	
	private void transHandleEdoc(final MHandleEdocParameter handleParameter){
		
		Object[] arguments = new Object[] { handleParameter, baseActivity };
		
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(EdocBiz.class,
				"transHandleEdoc",null);
		
		baseActivity.execute_asy(info, arguments, new BizExecuteListener<MResultMessage>(baseActivity) {
			
			@Override
			public void error(M1Exception e) {
				
				super.error(e);
			}

			@Override
			public void sucess(MResultMessage result) {
				// A non-success result shows exitConfirm2 and returns before the unlock below.
				resu = result;
				if(result != null){
					if(result.isSuccess()){
						sendNotifacationBroad(result.getMessage());
						baseActivity.refreshPrePage(true);
						baseActivity.finish();
					}else{
						exitConfirm2(result.getMessage());
						return;
					}
				}
				// Reached only when the result is null or successful, because the failure branch
				// returns first. The unlock runs after finish() has been called, and only for
				// servers from "5.1.3" up (numeric comparison).
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")>= 0){
					WorkflowUtils.unLockEdoc(edoc.getEdocID(), edoc.getBindOpinionCtr(), baseActivity, new WorkflowUtils.IWorkflowLock() {
						@Override
						public void lockResult(MResultMessage result) {
							
						}
						@Override
						public void lockError() {
							
						}
					});
				}
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if(wd!=null && wd.isShowing()){
					wd.dismiss();
				}
			}
		});
	}
	/**
	 * Types 3, 2, 9, 7 and 11 pass without any form check and turn off form submission. Documents
	 * only need a form result to exist. Collaborations with form content check the error list:
	 * type 12 fails only on an arisen type-1 error, and other types fail on any arisen error. Only
	 * the first error's message is shown. Collaborations without form content pass.
	 */
	private boolean checkFromValue(int wayOfHandle){
		boolean passed = false;
		
		isCommitFromResult = true;
		if(wayOfHandle == 3 || wayOfHandle == 2 || wayOfHandle == 9|| wayOfHandle == 7 || wayOfHandle == 11){
			passed = true;
			isCommitFromResult = false;
		}else if (moduleType == 4){
			
			if ( fromResult == null) {
				sendNotifacationBroad(getString(R.string.document_handle_check_temp));
			}else{
				passed = true;
			}
		}else{
			
			if (FlowUtile.iSFromCotent(collaboration) ) {
				
				if ( fromResult == null) {
					sendNotifacationBroad(getString(R.string.document_handle_check_temp));
				}else{
					
					if(wayOfHandle == 12){//暂存只校验类型为1的错误
						List<CheckFromError> errorList = fromResult.getErrorList();
						
						if (errorList == null) {
							sendNotifacationBroad(getString(R.string.document_handle_check_temperror_null));
						}else{
							boolean allpass = true;
							for (CheckFromError eItem : errorList) {
								if (eItem.getErrorType() == 1 && eItem.isAriseError()) {
									allpass = false;
									sendNotifacationBroad(eItem.getErrorMsg());
									break;
								}
							}
							passed = allpass;
						}
					}else{//校验全部
							
						List<CheckFromError> errorList = fromResult.getErrorList();
						
						if (errorList == null) {
							sendNotifacationBroad(getString(R.string.document_handle_check_temperror_null));
						}else{
							boolean allpass = true;
							for (CheckFromError eItem : errorList) {
								
								if (eItem.isAriseError()) {
									allpass = false;
									sendNotifacationBroad(eItem.getErrorMsg());
									break;
								}
							}
							passed = allpass;
						}
					}
				}
			}else{
				passed = true;
			}
		
		}
		
		
		return passed;
	}

	
	/**
	 * A new dialog replaces wd on every submit, so wd always refers to the latest one.
	 */
	private void showWaitDilog(){
		wd = new WaitDialog(baseActivity).setContext(getString(R.string.document_handle_sending));
		wd.show();
	}
	/***
	 * 处理失败提示，确认后关闭页面
	 */
	private void exitConfirm2(String message) {
		// The page closes only when the user confirms, and the previous page is refreshed first.
		final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip)).setMessage(message)
				.setPositiveButton(getString(R.string.common_sure), 
						new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				baseActivity.refreshPrePage(true);
				baseActivity.finish();
			}
		});
		AlertDialog dialogg = builder.create();// 创建对话框
		dialogg.show();// 显示对话框
	}
	
	/**
	 * 常用语对话框
	 */
	private void showCommonPhraseDialog(){
		// An empty or missing list returns without any feedback.
		if(commonPhraseList == null || commonPhraseList.getValue() == null || commonPhraseList.getValue().size() == 0){
			return;
		}
		
		final String[] list = new String[commonPhraseList.getValue().size()];
		
		int i = 0;
		for (MCommonPhrase item : commonPhraseList.getValue()) {
			list[i]  = item.getContent();
			i++;
		}
		
		new AlertDialog.Builder(getActivity()).setTitle("")
		.setItems(list, new DialogInterface.OnClickListener() {
			//选中常用语填入意见
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The chosen phrase, followed by a newline, is written into the opinion box
				// through setEtText.
				m1Content.setEtText(list[which] + "\n");

			}
		})
		.setIcon(null)
		.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create()
		.show();
	}

	/**
	 * Returns the live list itself, so the caller sees codes added later and can change it.
	 */
	public List<String> getProcessHandleList(){
		return handleNodeList;
	}	
	
}
