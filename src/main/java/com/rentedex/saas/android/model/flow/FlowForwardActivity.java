/*
 * Compose screen for forwarding a collaboration. It reads summary, affair and document ids from
 * the intent and starts a background fetch of node permissions at creation. The user writes a
 * message of up to 2000 characters, adds files through UpLoadView, sets three toggles, and defines
 * a new flow in HandlerNodeActivity, which returns the node definition as the string sNode. On
 * send, prepareData validates and fills the params map, then FlowBiz.transForwardMCollaboration
 * runs asynchronously and the screen finishes on a true result. The attachment and setting tabs
 * share one bottom container; closing with any entered content asks for confirmation.
 */
package com.rentedex.saas.android.model.flow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;
import com.rentedex.saas.android.model.handernode.HandlerNodeActivity;
import com.rentedex.saas.android.model.handernode.util.AssembledNodeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发协同
 */
public class FlowForwardActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface ,View.OnClickListener {
	
	/**
	 * Intent extra keys; the summary and document keys are reused as params keys, while the affair
	 * id goes under "affairID".
	 */
	public static final String C_sFlowForwardActivity_SummaryID = "summaryID";
	public static final String C_sFlowForwardActivity_AffireID = "affireID";
	public static final String C_sFlowForwardActivity_DocID = "docID";
	/**
	 * Request code for HandlerNodeActivity; its "data" extra comes back into sNode.
	 */
	private static final int C_iNewRequest_NewFlow = 1000;//新建流程
	/**
	 * Each id stays -1 when its extra is missing and is sent as is.
	 */
	private long summayID = -1;
	private long affirID = -1;
	private long docID = -1;
	private LinearLayout attachment;//附件
	private LinearLayout setting;//设置
	private LinearLayout newflow;//流程
	private LinearLayout bottomView;
	private View settingView;
	private UpLoadView attView;//附件View
	private ImageView close;
	private Button send;
	private M1EditText m1Content;//留言

	private ToggleButton tbIsTrack;	//是否跟踪
	private ToggleButton tbOrgOp;//转发原意见
	private ToggleButton tbOrgSupp;//转发原附言
	private TextView tvNewFlow;//新建流程
	/**
	 * Node string from HandlerNodeActivity; null or empty means no flow yet. It is passed back
	 * when the editor reopens and parsed by AssembledNodeData on send.
	 */
	private String sNode;//节点信息
	private String content;
	/**
	 * Created by exitConfirm on the first guarded close and reused afterwards.
	 */
	Dialog dialog;
	private List<MFlowNodeOperateItemParameter> listNode;
	/**
	 * True while the permission request is in flight; goCreatFlow uses it to tell "still loading"
	 * from "none received".
	 */
	private boolean isGetPermissions = false;
	private InputMethodManager inputMethod;
	/**
	 * Created on the first successful prepareData and reused; every key is overwritten on each
	 * call.
	 */
	private Map<String, Object> params;
	private WaitDialog wd= null;
	private long accountID;
	/**
	 * Stays null until the permission request returns a non-null result; goCreatFlow needs it to
	 * open the node editor.
	 */
	private MList<MNodePermission> nodePermission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowforward);
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Org id of the current member's account, sent as the argument to getNodePermissions.
		accountID = ((M1ApplicationContext)getApplication()).getCurrMember().getAccount().getOrgID();
		summayID = getIntent().getLongExtra(C_sFlowForwardActivity_SummaryID, -1);
		affirID = getIntent().getLongExtra(C_sFlowForwardActivity_AffireID, -1);
		docID = getIntent().getLongExtra(C_sFlowForwardActivity_DocID, -1);
		
		close = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		send = m1Bar.addRightButton(getString(R.string.coll_new_send));
		m1Bar.setHeadTextViewContent(getString(R.string.coll_redirect));
		m1Bar.showNavigation(false);
		send.setOnClickListener(this);
		close.setOnClickListener(this);
		
		initWidgets();
		// Started now so permissions are likely loaded before the new-flow tab is tapped.
		getNodePermissions();
	}

	@Override
	public void onClick(View v) {
		/*第一个tab*/
		if(v == attachment){
			inputControl();
			setBottomView(true);
			bottomView.removeAllViews();
			bottomView.addView(attView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setTabBackground(attachment);
		/*按钮2*/	
		}else if(v == setting){
			inputControl();
			setBottomView(true);
			bottomView.removeAllViews();
			bottomView.addView(settingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setTabBackground(setting);
		}else if(v == newflow){
			setTabBackground(newflow);
			goCreatFlow();
		}else if(v==close){
			content = m1Content.getEtText();
			// With nothing entered the screen closes directly; otherwise the confirmation dialog
			// is shown.
			if(!isShowTipDilog()){
				inputControl();
				finish();
			}else{
				if(dialog == null){
					exitConfirm();
				}else{
					dialog.show();
				}
			}
			
		}else if(v == send){
			sendThisFlow();
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the upload view first, so its picker results are handled whatever
		// the request code; the new-flow code is checked afterwards.
		attView.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
		switch (requestCode) {
		case C_iNewRequest_NewFlow:
			if(data != null){
				sNode = data.getStringExtra("data");
				// A non-empty node string switches the label to "edit", and an empty one reverts
				// it to "create"; null data leaves sNode unchanged.
				if(sNode != null && !sNode.equals("")){
					tvNewFlow.setText(getString(R.string.coll_edit_flowNodes));
				}else{
					tvNewFlow.setText(getString(R.string.coll_creat_flow));
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void notifaMainActivity(Object notifa) {
		
	}
	
	private void sendThisFlow(){
		// prepareData(false) requires a node list; on failure it has already shown its own
		// message.
		if(prepareData(false)){
			this.showWaitDilog(getString(R.string.common_sending));
			Object[] arguments = new Object[] { params, this };
			MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "transForwardMCollaboration", null);
			// A null or false MBoolean shows the failure message and keeps the screen open for
			// another attempt; only true finishes.
			this.execute_asy(info, arguments, new BizExecuteListener<MBoolean>(this) {
				@Override
				public void sucess(MBoolean result) {
					if(result != null){
						if(result.isValue()){
							sendNotifacationBroad(getString(R.string.common_send_success));
							finish();
						}else{
							sendNotifacationBroad(getString(R.string.common_send_fail));
						}
					}else{
						sendNotifacationBroad(getString(R.string.common_send_fail));
					}
				}
				// The wait dialog is closed here rather than in sucess; the isShowing check skips
				// a dialog that is already closed.
				@Override
				public void onPostExecute() {
					super.onPostExecute();
					if(wd != null && wd.isShowing()){
						wd.cancel();
					}
				}
			});
		}
	}
	
	private void initWidgets(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		attachment = (LinearLayout) findViewById(R.id.ll_flow_forward_attachment);
		attachment.setOnClickListener(this);
		initAttView(inflater);
		setting = (LinearLayout) findViewById(R.id.ll_flow_forward_setting);
		setting.setOnClickListener(this);
		initSettingView(inflater);
		newflow = (LinearLayout) findViewById(R.id.ll_flow_forward_flow);
		tvNewFlow = (TextView)findViewById(R.id.tv_flow_new_neflow);
		newflow.setOnClickListener(this);
		/*留言*/
		m1Content = (M1EditText) findViewById(R.id.cet_flow_forward_content);
		// Past 2000 characters a notice is shown. Touching the field hides the bottom panel and
		// deselects both tabs through the newflow case of setTabBackground.
		m1Content.setContentNumber("", 2000, true, new M1EditText.InterfaceEt() {
			@Override
			public void editTextTodo() {
				sendNotifacationBroad(getResources().getString(R.string.common_title_input_more_than_xx_words,2000));
			}
		}, new M1EditText.InterfaceEtOnTouch() {
			@Override
			public void etTouch() {
				setBottomView(false);
				setTabBackground(newflow);
			}
		});
	}
	
	
	
	/**
	 * Looks up the container on every call; bottomView stays null until the first call, which is
	 * why onClick calls this before removeAllViews.
	 */
	private void setBottomView(boolean show){
		bottomView = (LinearLayout) findViewById(R.id.ll_flow_forward_bottom);
		if(show){
			bottomView.setVisibility(View.VISIBLE);
		}else{
			bottomView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Only the attachment and setting tabs carry a selected state. For example,
	 * setTabBackground(setting) leaves attachment unselected and setting selected, while newflow
	 * clears both.
	 */
	private void setTabBackground(View whichView){
		View[] views = new View[]{attachment,setting};
		if(whichView == newflow){
			for(View view:views){
				view.setSelected(false);
			}
			return;
		}
		for(View view:views){
			if(view != whichView){
				view.setSelected(false);
			}else{
				whichView.setSelected(true);
			}
		}
	}
	
	private void initAttView(LayoutInflater inflater){
		attView = new UpLoadView(FlowForwardActivity.this);
		
		if(attView != null){
			// UpLoadView updates the count label inside the attachment tab.
			attView.setTextCount((TextView) attachment.findViewById(R.id.tv_upload_count));
		}
	}
	
	private void initSettingView(LayoutInflater inflater){
		// Inflated once and attached only when the setting tab is tapped; the toggles are read at
		// send even if the view was never shown.
		settingView = inflater.inflate(R.layout.view_flow_forward, null);
		tbIsTrack = (ToggleButton) settingView.findViewById(R.id.tb_flow_forward_istrack) ;
		tbOrgOp = (ToggleButton) settingView.findViewById(R.id.tb_flow_forward_orgOp);
		tbOrgSupp = (ToggleButton) settingView.findViewById(R.id.tb_flow_forward_orgSupp);
	}
	
	
	/**
	 * 检查编辑内容
	 */
	private boolean isShowTipDilog(){
		// Returns true at the first non-empty source, checked in order: message text, node string,
		// attachments, associated documents. For example, a single attachment with no text still
		// returns true.
		if(m1Content != null){
			content = m1Content.getEtText();
			if( !"".equals(content) ){				
				return true;
			}
		}
		if(sNode != null && !"".equals(sNode)){			
			return true;
		}
		List<MAttachmentParameter> attlist = attView.getAttachmentList();
		if(attlist != null && attlist.size() > 0){			
			return true;
		}
		List<MAssociateDocumentParameter> assList = attView.getAssociateDocumentList();
		if(assList != null && assList.size() > 0){			
			return true;
		}
		return false;
	}
	
	private void exitConfirm(){

		// The positive button hides the keyboard and finishes; the negative one only cancels, so
		// the stored dialog can be shown again.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(getString(R.string.flow_forward_quit_tip))
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								inputControl();
								finish();
							}
						})
				.setNegativeButton(getString(R.string.common_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		dialog = builder.create();
		dialog.show();
	}
	
	private void inputControl(){
		// Hides the keyboard attached to the focused view's window when the input method is
		// active.
		if (inputMethod.isActive()){
			inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);						
		}
	}
	
	/**
	 * 准备提交数据
	 */
	private boolean prepareData(boolean isSave){
		// Each check runs only if every earlier check passed; error holds the message from the one
		// that failed.
		boolean isReady=true;
		String error=null;
		if(isReady){if(m1Content != null){
			content = m1Content.getEtText();
			// More than 2000 characters is rejected; exactly 2000 passes.
			if(content != null && content.length() > 2000){
				error=getString(R.string.supplement_canNot_more_than_xx_words);
				isReady=false;
			}
		}}
		
		if(isReady){
			// Two or fewer parsed nodes count as no flow when sending (isSave false), and the node
			// editor opens right away; isSave true skips this check.
			this.listNode = AssembledNodeData.assembledFromCreateNode(sNode);
			if((listNode == null || listNode.size() <= 2) && !isSave){
				isReady=false;
				error= getString(R.string.coll_from_flow_empty);
				goCreatFlow();
			}
		}
		
		List<MAttachmentParameter> attlist=null;
		if(isReady){
			attlist = attView.getAttachmentList();
			// A null attachment list returns false without showing any message.
			if(attlist==null){
				isReady=false;
				return isReady;
			}
		}

		
		if(!isReady){
			this.sendNotifacationBroad(error);
		}
		
		if(isReady){
			if(params == null){
				params = new HashMap<String, Object>();
			}

			
			params.put(FlowForwardActivity.C_sFlowForwardActivity_SummaryID, summayID);
			params.put("affairID", affirID);
			params.put(FlowForwardActivity.C_sFlowForwardActivity_DocID, docID);
			
			// tbOrgSupp maps to forwardOriginalNote and tbOrgOp to forwardOriginalopinion.
			params.put("forwardOriginalNote", tbOrgSupp.isChecked());
			params.put("forwardOriginalopinion", this.tbOrgOp.isChecked());
			params.put("track", this.tbIsTrack.isChecked());
			params.put("nodeList", this.listNode);			
			params.put("supplementInfo", this.content);
			
			params.put("attachmentList", attlist);
			params.put("associateList", attView.getAssociateDocumentList());
			
		}
		
		return isReady;
	}
	
	/**
	 * 获取新建流程节点权限
	 */
	private void getNodePermissions(){
		// Set before the request and cleared in onPostExecute, so goCreatFlow can tell a pending
		// request from one that returned nothing.
		this.isGetPermissions = true;

		Object[] arguments = new Object[] { accountID, this };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,"getNodePermissions", null);
		this.execute_asy(info, arguments, new BizExecuteListener<MList<MNodePermission>>(this) {
			@Override
			public void sucess(MList<MNodePermission> result) {
				// A null result keeps nodePermission as it was; if it is still null, the next
				// goCreatFlow reports no permission and fetches again.
				if (result != null) {
					nodePermission = result;
				}
					
			}
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				isGetPermissions = false;
			}
		});

	}
	
	/**
	 * 进入新建流程
	 */
	private void goCreatFlow(){
		inputControl();
		setBottomView(false);
			String r="";
				// Three cases: a request still pending shows a wait notice; no permissions and no
				// request shows a notice and refetches; loaded permissions open the node editor.
				if(nodePermission == null){
					if(isGetPermissions){
						sendNotifacationBroad(getString(R.string.coll_re_nodePermiss));
					}else{
						sendNotifacationBroad(getString(R.string.coll_nopermiss));
						getNodePermissions();
					}
				}else{			
					try {
						// If serialization throws, r stays "" and the editor still opens with an
						// empty permission string.
						r = JSONUtil.writeEntityToJSONString(nodePermission);					
					} catch (M1Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(this, HandlerNodeActivity.class);
					intent.putExtra("permission", r);
					// The current sNode is passed so the editor starts from the existing
					// definition.
					intent.putExtra("data", sNode);
					intent.putExtra("curr_nodeid", "creat");
					this.startActivityForResult(intent, C_iNewRequest_NewFlow);
				}
		
	}	
	 /**
	  * Each call replaces wd with a new dialog; sendThisFlow cancels it in onPostExecute.
	  */
	 private void showWaitDilog(String message){
			wd = new WaitDialog(this).setContext(message);
			wd.show();
	 }
}
