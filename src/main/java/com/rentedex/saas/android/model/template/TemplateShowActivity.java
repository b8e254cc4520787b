/*
 * Shows a form template inside a fragment and lets the user save it or send it as a collaboration,
 * with attachment, importance-level and tracking panels below the form. The fragment reports back
 * through notifaMainActivity: first the loaded template, then whether the buttons may be enabled,
 * then the form result when send or save asks for it. A send request passes through form error
 * checks, a DEE check, next-node selection and then an asynchronous createFlow call. A save
 * request skips the DEE and next-node steps. On success the template is recorded in the local
 * database and the activity closes. The fields sendType, checkType, isCompleteDeeCheck and the
 * wait dialog carry state between these asynchronous callbacks, so they must be set before the
 * fragment is asked for content.
 */
package com.rentedex.saas.android.model.template;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.data.DateFormatUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.template.TemplateBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.form.excontrols.controls.SingnatureControl;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;
import com.rentedex.saas.android.model.common.utils.CommonUtil;
import com.rentedex.saas.android.model.dee.utile.DeeForFlowHandlerUtile;
import com.rentedex.saas.android.model.selectnextnode.utile.SelectNextNodeUtile;
import com.rentedex.saas.android.model.template.fragment.TemplateShowFragment;
import com.rentedex.saas.android.model.template.util.TemplateDatabaseHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版展示
 * 
 */
public class TemplateShowActivity extends ActionBarBaseActivity implements View.OnClickListener, BaseNotifaMainActivityInterface {

    /**
     * Intent extra keys read in onCreate. The flow-view intent built in onClick uses literal
     * strings with the same values as the mode, affair, template and summary keys.
     */
    public static final String C_sTemplate_ModleType = "modetype";
    public static final String C_sTemplate_AffairID = "affairID";
    public static final String C_sTemplate_TemplateID = "templateID";
    public static final String C_sTemplate_SummaryID = "summaryID";
    public static final String C_sTemplate_TemplateListItem = "listItem"; 
    public static final String C_sTemplate_SuppInfo = "suppInfo"; 
    
    /**
     * 模版列表进入
     */
    public static final int C_iTemplate_ModleType_List = 1;
    /**
     * 被退回进入
     */
    public static final int C_iTemplate_ModleType_BG = 2;
    /**
     * 待发进入
     */
    public static final int C_iTemplate_ModleType_WaitSent = 3;

	/**
	 * 标题栏关闭按钮
	 */
	private ImageView close;

	/**
	 * 保存 保存并发送按钮
	 */
	private Button btnTemp = null;
	/**
	 * Send button, or the lone "save" button when there is no workflow. It is added by
	 * cotrollBtnVisable and stays disabled until the fragment notifies Boolean true.
	 */
	private Button send;
	
	/**
	 * 附件
	 */
	private LinearLayout attachment;
	/***
	 * 底部栏模板
	 */
	private LinearLayout footBarFlow;
	
	/**
	 * 流程设置
	 */
	private LinearLayout setting;
	
	/**
	 * 新建流程
	 */
	private LinearLayout newflow;

	/**
	 * Used by inputControl to hide the soft keyboard before a bottom panel opens.
	 */
	private InputMethodManager inputMethod;

	/**
	 * Container for the attachment or setting panel. It is looked up again on every setBottomView
	 * call, so it is non-null only after the first call.
	 */
	private LinearLayout bottomView;
	private View settingView;
	
	/**
	 * Form area. Touching it collapses the bottom panel.
	 */
	private View showFrom = null;
	private UpLoadView attView;
	private ToggleButton tbTrace;
	private TextView impLevel;

	/**
	 * Importance picker. It is built with index 0 in initSingleDialog and rebuilt in
	 * initSingleDialogData once the template's own level is known.
	 */
	private AlertDialog singleDialog;//重要程等级，单选列表
	private AlertDialog dialog;

	/**
	 * Text of the chosen importance. iLevel is its numeric form, 1 to 3, sent as the import level.
	 */
	private String level;
	private int iLevel;// 获得展示中的重要程度
	private TemplateShowFragment searchFragment = null;
	/**
	 * Template delivered by the fragment. It stays null until then, and most send paths
	 * dereference it.
	 */
	private MCollaborationTemplate templat;
	/**
	 * Set only by cotrollBtnVisable. It also drives the wait dialog text.
	 */
	private Boolean isNoWorkFlow;// 无流程标志
	private String level1;
	private String level2;
	private String level3;
	
	/**
	 * 发送类型，盛放MCollaborationParameter中的sendType类型
	 */
	private int sendType = 1;//默认为发送
	
	/**
	 * 校验类型，与表单校验错误的错误类型比对
	 * 
	 */
	private int checkType = 2;
	/**
	 * 模版进入类型
	 */
	private int modleType = C_iTemplate_ModleType_List;
	
	/**
	 * 模版进入AffairID,若为-1，则跟踪状态取系统默认值
	 */
	private long affairID = -1;
	/**
	 * 模版TemplateID
	 */
	private long templateID = -1;
	
	/**
	 * 模版进入SummaryID,不为-1时按已有协同选择下一节点
	 */
	private long summaryID = -1;
	/**
	 * Optional supplement info from the intent. It may be null because getStringExtra gives null
	 * when the extra is absent, which getCollaborationParameter checks.
	 */
	private String suppInfo = "";
	
	/**
	 * 模版模型数据
	 */
	private MTemplateListItem templateListItem;

	/**
	 * 根据用户选择获取下一节点任务和意见信息
	 */
	private SelectNextNodeUtile nextNodeUtile=null;
	
	private boolean isCompleteDeeCheck=false; //是否完成dee校验流程，用于判断是否需要再次走dee校验
	/**
	 * Form data handed over by the DEE helper's fromEditer callback. When it is non-empty, doNext
	 * pushes it into the form before sending.
	 */
	private String deeFrom=null;
	
	/**
	 * Returned as the result code when the activity closes for an unusable or failed template. It
	 * is also passed to the DEE check as its request code.
	 */
	public static final int C_iTemplate_ShowResultCode = 1000;
	
	
	/**
	 * Shared wait dialog. Each failure or finish path dismisses it only if it is showing.
	 */
	private WaitDialog wd=null;
	
	/**
	 * Runs on the main thread because the Handler is created during activity construction. Message
	 * 3 carries a form validation error from notifaMainActivity, closes the wait dialog and shows
	 * the message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				//校验失败
				if(wd!=null&&wd.isShowing())
					wd.dismiss();
				exitConfirm(msg.obj.toString());
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout is resolved by name through getLayoutId rather than a compiled R id.
		setContentView(getLayoutId("activity_template_show"));
		
		this.affairID = getIntent().getLongExtra(C_sTemplate_AffairID, -1);
		this.templateID = getIntent().getLongExtra(C_sTemplate_TemplateID, -1);
		this.summaryID = getIntent().getLongExtra(C_sTemplate_SummaryID, -1);
		// The default of 1 equals C_iTemplate_ModleType_List.
		this.modleType = getIntent().getIntExtra(C_sTemplate_ModleType, 1);
		this.suppInfo = getIntent().getStringExtra(C_sTemplate_SuppInfo);
		
		m1Bar.showNavigation(false);
		m1Bar.cleanLeftView();
		close = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		close.setOnClickListener(this);
		m1Bar.setHeadTextViewContent(getResources().getString(R.string.coll_formColl));
		//清除提供的右侧按钮
		m1Bar.cleanRight();
		
		level1 = getResources().getString(R.string.flownew_level_notimp);
		level2 = getResources().getString(R.string.flownew_level_imp);
		level3 = getResources().getString(R.string.flownew_level_urge);

		inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		showFrom = this.findViewById(R.id.ll_templat_empt_cantent);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The fragment class is resolved through MultiVersionController and built by
		// viewGenerator. It is registered as the notify target before being attached, so its
		// callbacks reach notifaMainActivity.
		ViewInfo viewInfo = MultiVersionController.getViewInfo(TemplateShowFragment.class.getName(), null);
		searchFragment = (TemplateShowFragment) viewGenerator.getView(viewInfo);
		searchFragment.setNotifaInterfacer(this);
		ftransaction.replace(R.id.ll_template_show, searchFragment);
		ftransaction.commit();
		
		// Must run after showFrom is found, since initWidgets sets its touch listener.
		initWidgets();
		
		String temListItemStr = getIntent().getStringExtra(C_sTemplate_TemplateListItem);
    	// An empty or unparsable list item leaves templateListItem null, which later makes
    	// templateDBOperation do nothing.
    	if(temListItemStr != null && !"".equals(temListItemStr)) {
    		try {
				templateListItem = JSONUtil.parseJSONString(temListItemStr, MTemplateListItem.class);
			} catch (M1Exception e) {
				
			}
    	}
    	
    	// Leftover signature data in the "Flow4Signature" preferences is wiped when it holds a
    	// belongUserId key, so a new form does not reuse it.
    	SharedPreferences flowShared = getSharedPreferences("Flow4Signature", Context.MODE_PRIVATE);
    	if(flowShared != null && flowShared.contains("belongUserId"))
    		flowShared.edit().clear().commit();
	}

	/**
	 * 添加保存、发送按钮，无流程时隐藏保存按钮和流程栏
	 * @param isNoWorkFlow
	 */
	public void cotrollBtnVisable(Boolean isNoWorkFlow) {
		this.isNoWorkFlow = isNoWorkFlow;
		// Both buttons start disabled. notifaMainActivity enables them when the fragment sends
		// Boolean true. Without a workflow, only the send button remains and it is relabelled as
		// save.
		btnTemp = m1Bar.addRightButton(getResources().getString(R.string.coll_new_tempSave),1);
		send = m1Bar.addRightButton(getResources().getString(R.string.coll_new_send));
		send.setOnClickListener(this);
		btnTemp.setOnClickListener(this);
		
		btnTemp.setEnabled(false);
		send.setEnabled(false);
		if (isNoWorkFlow) {
			btnTemp.setVisibility(View.GONE);
			footBarFlow.setVisibility(View.GONE);
			send.setText(R.string.coll_new_save);
		}
		
		
	}

	/**
	 * 控件初始化及事件处理方式设置
	 */
	private void initWidgets() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footBarFlow = (LinearLayout) findViewById(R.id.ll_footbat_flow);

		attachment = (LinearLayout) findViewById(R.id.ll_templat_standard_attachment);
		attachment.setOnClickListener(this);
		initAttView(inflater);

		setting = (LinearLayout) findViewById(R.id.ll_templat_standard_setting);
		setting.setOnClickListener(this);
		initSettingView(inflater);

		newflow = (LinearLayout) findViewById(R.id.ll_templat_standard_flow);
		newflow.setOnClickListener(this);

		// Returns false so the touch still reaches the form views after the bottom panel is
		// hidden.
		showFrom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				setBottomView(false);
				return false;
			}
		});
	}

	/**
	 * 初始化附件界面
	 */
	private void initAttView(LayoutInflater inflater) {
		// The view is created just above, so the null check always passes. The count label inside
		// the attachment tab shows how many uploads there are.
		attView = new UpLoadView(this);
		if (attView != null)
			attView.setTextCount((TextView) attachment.findViewById(R.id.tv_upload_count));
	}

	/**
	 * 初始化重要程度界面
	 */
	private void initSettingView(LayoutInflater inflater) {
		// Inflated once and reused, so the level and tracking controls keep their values while the
		// panel is swapped in and out.
		settingView = inflater.inflate(R.layout.view_flow_new_setting, null);

		impLevel = (TextView) settingView.findViewById(R.id.tv_flownew_level);
		impLevel.setText(level1);
		impLevel.setOnClickListener(this);
		initSingleDialog();

		tbTrace = (ToggleButton) settingView.findViewById(R.id.tb_flownew_istrack);
	}

	/**
	 * 根据状态设置底层布局是否显示，默认不显示,选中之后再选择outView：false 隐藏；true显示
	 */
	private void setBottomView(boolean outView) {
		bottomView = (LinearLayout) findViewById(R.id.ll_templat_bottom);
		if (outView) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
			// Passing newflow clears the selected state of both the attachment and setting tabs.
			setTabBackground(newflow);
		}
	}

	/**
	 * 重要程度 单选列表初始化
	 */
	private void initSingleDialog() {
		// Default level is 1, matching checked index 0 in the dialog below.
		impLevel.setText(level1);
		level = level1;
		iLevel = 1;

		final String[] items = { level1, level2, level3 };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Choice index n maps to level n+1. For example, index 2 sets iLevel to 3 with the urgent
		// label.
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 一般 值1
					impLevel.setText(level1);
					level = level1;
					iLevel = 1;
					break;
				case 1:// 重要 值2
					impLevel.setText(level2);
					level = level2;
					iLevel = 2;
					break;
				case 2:// 紧急 值3
					impLevel.setText(level3);
					level = level3;
					iLevel = 3;
					break;
				}
				singleDialog.dismiss();
			}
		});
		singleDialog = builder.create();
	}

	/**
	 * 获取重要程度 单选列表初始化
	 */
	private void initSingleDialogData() {
		// Does nothing until the template has arrived. A level outside 1 to 3 leaves i at 0 and
		// keeps the previous level fields.
		if (templat != null) {
			int i = 0;
			switch (templat.getImportLevel()) {
			case 1:
				impLevel.setText(level1);
				level = level1;
				iLevel = 1;
				i = 0;
				break;
			case 2:
				impLevel.setText(level2);
				level = level2;
				iLevel = 2;
				i = 1;
				break;
			case 3:
				impLevel.setText(level3);
				level = level3;
				iLevel = 3;
				i = 2;
				break;
			}

			final String[] items = { level1, level2, level3 };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The checked item follows the template. For example, importLevel 2 gives i=1, so the
			// dialog opens on the second entry.
			builder.setSingleChoiceItems(items, i, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 一般 值1
						impLevel.setText(level1);
						level = level1;
						iLevel = 1;
						break;
					case 1:// 重要 值2
						impLevel.setText(level2);
						level = level2;
						iLevel = 2;
						break;
					case 2:// 紧急 值3
						impLevel.setText(level3);
						level = level3;
						iLevel = 3;
						break;
					}
					singleDialog.dismiss();
				}
			});
			singleDialog = builder.create();
		}
	}

	/**初始化附件信息
	 */
	private void initAtt() {
		if (templat != null) {
			attView.setOrgAssociateDocumentList(templat.getAssociateDocumentList());
			attView.setOrgAttachmentList(templat.getAttachmentList());
			
			//初始化工作追踪按钮的状态
			if(this.affairID == -1){
				//如果是从模版进入的，默认值由系统决定
				boolean isTrace = true;
				Map<String, Object> extAttMap = ((M1ApplicationContext) getApplicationContext()).getLoginResult().getExtAttrs();
				if(extAttMap != null) {
					if(extAttMap.containsKey("track_send") && extAttMap.get("track_send") != null) {
						// Boolean.parseBoolean is true only for "true" in any letter case, so any
						// other text turns tracking off. A missing key keeps the default of true.
						boolean temp = Boolean.parseBoolean((String) extAttMap.get("track_send"));
						isTrace = temp;
					}
				}
				tbTrace.setChecked(isTrace);
			}else{
				//如果是修改或者待发的模版，则按照原数据填充
				if(templat.isTrack()) {
					tbTrace.setChecked(true);
				}else {
					tbTrace.setChecked(false);
				}
			}
			
			// 重要程度初始化
			switch (templat.getImportLevel()) {
			case 1:
				impLevel.setText(level1);
				level = level1;
				iLevel = 1;
				break;
			case 2:
				impLevel.setText(level2);
				level = level2;
				iLevel = 2;
				break;
			case 3:
				impLevel.setText(level3);
				level = level3;
				iLevel = 3;
				break;
			}
		}
	}

	/**
	 * 隐藏手机输入法键盘
	 */
	private void inputControl() {
		
		// getCurrentFocus()可能为空，故捕获异常
		try {
			// isActive reflects whether the input method is active for any view, so a keyboard may
			// already be hidden.
			if (inputMethod.isActive()) 
				// 隐藏 软键盘
				inputMethod.hideSoftInputFromWindow (this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Attachment results are forwarded first. Next-node results follow, for selections started
		// by nextNodeChoose.
		if (attView != null)
			attView.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
		if(nextNodeUtile!=null){
			//未返回数据时关闭等待框
			if(wd!=null&&wd.isShowing()&&data==null)wd.dismiss();
			nextNodeUtile.onActivityResult(requestCode, resultCode, data);
			
		}
	}

	/**
	 * 点击事件，结合switch设置
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_templat_standard_attachment://附件
			inputControl();

			// Shows the panel and replaces its content with the attachment view. The same
			// container is reused by the setting tab.
			setBottomView(true);
			bottomView.removeAllViews();
			bottomView.addView(attView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			setTabBackground(attachment);
			break;
		case R.id.ll_templat_standard_setting://重要程度
			inputControl();

			setBottomView(true);
			bottomView.removeAllViews();
			bottomView.addView(settingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			setTabBackground(setting);
			break;
		case R.id.tv_flownew_level:
			singleDialog.show();
			break;
		default:
			
			// Only the send, save, close and flow-view clicks are throttled against fast double
			// clicks.
			if(CommonUtil.isFastDoubleClick()) return;//重复点击判断
			
			if (view == send) {//发送
				// sendType must be set before showWaitDilog, which chooses its text from it. The
				// fragment answers getFromContent through notifaMainActivity with a
				// ResultFromEntity. Resetting isCompleteDeeCheck forces a fresh DEE check on each
				// send.
				this.sendType = 1;
				showWaitDilog();
				searchFragment.getFromContent(2);
				checkType = 2;
				isCompleteDeeCheck=false;
			} else if (view == btnTemp) {//保存
				// Save asks the fragment with type 1, and checkType 1 filters form errors to those
				// of save type.
				this.sendType = 2;
				showWaitDilog();
				searchFragment.getFromContent(1);
				checkType = 1;
				
			} else if(view == close) {//退出
				exitConfirm();
			} else if(newflow == view){//新建流程
				// Opening the flow view needs the loaded template for its ID. Before it arrives,
				// the click is ignored.
				if(templat != null){
					Intent intent = new Intent();
					intent.setClass(this, ShowTemplateFlowActivity.class);
					intent.putExtra("templateID", this.templat.getTemplateID());
					intent.putExtra("affairID", this.affairID);
					intent.putExtra("summaryID", this.summaryID);
					intent.putExtra("modetype", this.modleType);
					
					this.startActivity(intent);
					setBottomView(false);
				}
			}
			
			break;
			
		}
	}

	/**
	 * 设置底部标签的选中状态
	 */
	private void setTabBackground(View thisView) {
		// Only attachment and setting can be shown as selected. The flow tab never is.
		View[] views = { attachment, setting };
		if (thisView == newflow) {// 查看流程默认不选定
			for (View tab : views) {
				tab.setSelected(false);
			}
		} else {
			for (View tab : views) {
				if (tab != thisView)
					tab.setSelected(false);
			}
			thisView.setSelected(true);
		}
	}

	/**
	 * 发送模版处理 ，sendType1=发送 ，2=保存 ,3=待发
	 */
	private void sendTemplate(String formContent) {
		// A null parameter, which happens when the attachment list is null, stops the send or save
		// here.
		final MCollaborationParameter coll =getCollaborationParameter(formContent);
		if(coll!=null){
			// Save goes straight to createFlow without the DEE or next-node steps.
			// getCollaborationParameter may already have changed a send to 3, which still takes
			// the DEE path.
			if(sendType==2){
				sendTemplate(coll);
			}else if(this.isCompleteDeeCheck){
				this.sendTemplate1(formContent, coll);
			}else{
				// Both IDs default to "-1" when the template content has no extra attributes or
				// lacks a key.
				String contentID="-1";
				String rightID = "-1";
				Map<String, Object> extrasAttrs = templat.getContent().getExtrasAttrs();
				if (extrasAttrs != null) {
					Object contentDataIdObj = extrasAttrs.get("contentDataId");
					if (contentDataIdObj != null) {
						contentID = contentDataIdObj.toString();
					}
					Object rightIdObj = extrasAttrs.get("rightId");
					if (rightIdObj != null) {
						rightID = rightIdObj.toString();
					}
				}
				DeeForFlowHandlerUtile deeHanderUtile = new DeeForFlowHandlerUtile(contentID, rightID, templat.getAffairID(),"",new DeeForFlowHandlerUtile.DeeHanderInterface() {
					@Override
					public void stop(String message) {
						if(wd!=null&&wd.isShowing())
							wd.dismiss();
					}
					@Override
					public void doNext() {//流程继续流转dee校验通过
						isCompleteDeeCheck = true;
						if(deeFrom!=null&&!"".equals(deeFrom)){
							searchFragment.setDeeDataToForm(deeFrom);
							searchFragment.getFromContent(2);
						}else{
							sendTemplate1(formContent, coll);
						}
					}
					@Override
					public void fromEditer(String deeFromData) {
						deeFrom = deeFromData;
					}
				});
				//进行校验体，若校验通过调用doNext()中方法，否则刷新核心数据
				isCompleteDeeCheck = true;
				deeHanderUtile.checkDeeDate(C_iTemplate_ShowResultCode, this);
			}
		}
		
	}
	
	/**
	 * 发送模版处理 ，sendType1=发送 ，2=保存 ,3=待发 ，下一节点选人处理只试用于发送流程
	 */
	private void sendTemplate1(String formContent,final MCollaborationParameter coll) {
		
		/************************ 添加下一节点处理 ************************/
		long ts = 0;
		// An existing summary selects nodes by summary with form flag 1, otherwise by template ID
		// with flag 0. For example, summaryID 77 gives ts=77 and tform=1.
		int tform = 0;
		if(summaryID!=-1){
			ts=summaryID;
			tform = 1;
		}else{
			ts=templat.getTemplateID();
		}
		nextNodeUtile = new SelectNextNodeUtile(this, templat.getContextJson(), "",1, ts,templat.getAffairID(), tform, templat.getHandSelectOptionsNumber());
		// returnReloe attaches the chosen nodes and sends. gotoSelectPerson opens manual
		// selection, whose result comes back through onActivityResult.
		nextNodeUtile.isNeedPerson(true,null, null,new SelectNextNodeUtile.CallBackGetNextNode() {

			@Override
			public void returnReloe(List<MFlowNextNode> nextNode) {
				coll.setNextNodeList(nextNode);
				sendTemplate(coll);
			}

			@Override
			public void gotoSelectPerson() {
				nextNodeUtile.nextNodeChoose();
			}
			
			@Override
			public void cancel(String msg) {
				if(wd!=null&&wd.isShowing()) wd.dismiss();
				//流程不可用时删除数据库对应模板信息并关闭
				if(msg!=null){
					// When the message contains this text, the stored template is deleted, result
					// code 1000 is returned and the activity finishes. The message dialog below is
					// not shown in that case.
					if(msg.contains("流程不可用")){ 
						searchFragment.deleteTempFromDB();
						TemplateShowActivity.this.setResult(C_iTemplate_ShowResultCode);
						TemplateShowActivity.this.finish();
						return;
					}
					exitConfirm(msg);
				}
			}
		});
	
	}

	/**
	 * 发送或者保存
	 */
	private void sendTemplate(final MCollaborationParameter coll) {
		
		// FlowBiz.createFlow is resolved through MultiVersionController and run asynchronously
		// with the parameter and this context.
		Object[] collParms = { coll, this };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "createFlow", null);
		execute_asy(methodInfo, collParms, new BizExecuteListener<MBoolean>(this){
			
			@Override
			public void sucess(MBoolean result) {
				resultt = result;
			}
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				// Both send type 1 and send type 3 use the send label. Only 2 uses the save label.
				String tipStr = "";
				if(sendType == 1) {
					tipStr = getString(R.string.coll_new_send);
				}else if(sendType == 2) {
					tipStr = getString(R.string.coll_new_save);
				}else {
					tipStr = getString(R.string.coll_new_send);
				}
				if(resultt != null) {
					if(resultt.isValue()) {
						// Outside China the result word is joined with a space. For example, the
						// text becomes "Send" plus a space plus the success word.
						tipStr += isCH() ? getString(R.string.common_sucess) : " " + getString(R.string.common_sucess);

						// On success the template's local record is updated before closing, and
						// refreshPrePage(true) marks the previous page for refresh.
						templateDBOperation();
						
						refreshPrePage(true);
						finish();
					}else {
						tipStr += isCH() ? getString(R.string.common_fial) : " " + getString(R.string.common_fial);
					}
				}else {
					tipStr += isCH() ? getString(R.string.common_error) : " " + getString(R.string.common_error);
				}
				sendNotifacationBroad(tipStr);
				if(wd!=null&&wd.isShowing())
					wd.dismiss();
			}
			
			@Override
			public void error(M1Exception result) {
				String errorStr="";
				String errorString = result.getMessage();
				try {
					// Only server messages that parse as JSON with a ruleError key are shown. Any
					// other message fails parsing here and is only printed.
					JSONObject object = new JSONObject(errorString);
					if(object != null && object.has("ruleError")){//处理校验错误信息显示，键名由服务端返回，请勿修改
						String errString = object.get("ruleError").toString();
						// Html.fromHtml strips markup so that the broadcast shows plain text.
						errorStr = Html.fromHtml(errString).toString();  // 传递处理之后的错误信息
						
						sendNotifacationBroad(errorStr); // 调用本方法，处理校验传递的错误信息展示
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	// =============== 处理发送及保存的返回信息 ===================
	private boolean isCH() {
		// Compares only the country, so for example a zh_TW locale counts as not Chinese and gets
		// the spaced format.
		return Locale.getDefault().getCountry().equals("CN") ;
	}

	/**
	 * Written by the createFlow success callback and read in its onPostExecute.
	 */
	private MBoolean resultt;

	// 组装协同发送参数
	private MCollaborationParameter getCollaborationParameter(String formContent) {
		
		MCollaborationParameter parameter = new MCollaborationParameter();
		MContent content = new MContent();
		MFormContent form = new MFormContent();
		form.setFormContent(formContent);
		content.setFormContent(form);
		parameter.setContent(content);
		// Content type 5 marks the body as form content wrapped in MFormContent.
		content.setType(5);
		parameter.setTitle(templat.getFormName());// 标题
		parameter.setTemplateID(templat.getTemplateID());// 模板Id
		parameter.setFormTemplate(true);// 表单模板
		parameter.setImportLevel(iLevel);// 重要程度
		parameter.setTrack(tbTrace.isChecked());// 流程设置-是否跟踪

		parameter.setSendType(sendType);// 设置发送类型
		parameter.setProjectID(templat.getProjectID()); // 设置项目信息
		parameter.setSupervise(templat.getSupervise()); // 设置督办信息
		parameter.setNotify(templat.getNotify()); // 设置提醒信息
		parameter.setPreArchiveID(templat.getPreArchiveID());
		parameter.setFlowLimited(templat.getFlowLimited());
		parameter.setTemplateNum(templat.getTemplateNum());
		if(this.suppInfo!=null&&!"".equals(this.suppInfo)){
			parameter.setSupplementInfo(this.suppInfo.toString());
		}
		//已有事项或协同再次发送时，发送类型改为3
		if(sendType == 1 && (templat.getAffairID() !=-1 || templat.getSummaryID() !=-1)) {
			sendType = 3;
			parameter.setSendType(sendType);
		}
		parameter.setAffairID(templat.getAffairID());
		parameter.setSummaryID(templat.getSummaryID());
		
		List<MAssociateDocumentParameter> assList = attView.getAssociateDocumentList();
		parameter.setAssociateList(assList);

		List<MAttachmentParameter> attList = attView.getAttachmentList();
		
		//附件列表为空时不返回参数
		if(attList == null) {
			parameter = null;
		}else {
			parameter.setAttachmentList(attList);
		}
		
		return parameter;
	}
	
	
	// =============== 模版数据库操作 =====================
	
	/**
	 * 处理模版数据库数据操作，1）模板id不存在，新建2）模板id存在，修改更新时间
	 */
	private void templateDBOperation() {
		if(this.templateListItem != null) {
			// Template records are keyed by template ID plus the current member's org ID.
			long cMember_id = ((M1ApplicationContext)getApplication()).getCurrMember().getOrgID();
			TemplateDatabaseHelper helperDB = new TemplateDatabaseHelper(this);
			String[] whereArgs = {String.valueOf(templateListItem.getTemplateID()), String.valueOf(cMember_id)};
			//数据库数据添加
			boolean isExist = helperDB.isTemplateExist(whereArgs);
			if(isExist) {
				//修改更新时间
				String sta = DateFormatUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
				helperDB.updateTemplateModify(whereArgs, sta);
			}else {
				//添加数据到数据库中
				saveTemplate2DB(templateListItem, cMember_id);
			}
		}
	}
	
	/**
	 * 模版存储到数据库代码
	 */
	private void saveTemplate2DB(MTemplateListItem res, long cMember_id) {
		Object[] templatParams = { res, String.valueOf(cMember_id), this };
		// Insertion runs asynchronously through TemplateBiz.insertTemplate, and the returned row
		// value is not used.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "insertTemplate", null);
		execute_asy(methodInfo, templatParams, new BizExecuteListener<Long>(this){
			@Override
			public void sucess(Long result) {
				result.longValue();
			}
		});
	}

	/**
	 * Fragment回调方法处理
	 */
	@Override
	public void notifaMainActivity(Object notifa) {
		// The template arrives once the fragment has loaded it. Level and attachment set-up need
		// it and do nothing before it is set.
		if (notifa instanceof MCollaborationTemplate) {
			// 这里面有你想要的数据 表单名称、附件、意见等，FomeName、AttachmentList、AssociateDocumentList。
			this.templat = (MCollaborationTemplate) notifa;

			initSingleDialogData();
			// 初始化附件
			initAtt();
		
		} else if(notifa instanceof ResultFromEntity) {
			ResultFromEntity resultEntity = (ResultFromEntity)notifa;
			
			//加入表单的验证问题的处理，如果有问题，需要加入
			if(resultEntity.getErrorList() != null) {
				for(CheckFromError error : resultEntity.getErrorList()) {
					// The first error that applies and matches the current checkType stops
					// processing. It is shown through the handler, and the wait dialog is closed
					// there.
					if(error.isAriseError() && checkType == error.getErrorType()) {
						Message message = new Message();
						message.what = 3;
						message.obj = error.getErrorMsg();
						handler.sendMessage(message);
						return;
					}
				}
			}

			//表单校验通过
			String contentFrom = resultEntity.getFormResult();
			if(contentFrom != null) {
				//发送或者保存，sendType1=发送或2=保存
				sendTemplate(contentFrom);
			}
			
		} else if (notifa instanceof Boolean) {
			Boolean b = (Boolean) notifa;
			if (b) {
				btnTemp.setEnabled(true);
				send.setEnabled(true);
			}
		}else if(notifa instanceof M1Exception){
			setResult(C_iTemplate_ShowResultCode);
			finish();
		}else if(notifa instanceof String){
			if(templat!=null)
				templat.setFormName((String)notifa);
		}
	}
	/**
	 * Callers set sendType first, as onClick does, because the dialog text is chosen from it.
	 */
	private void showWaitDilog() {
		// A new wait dialog is built only when none is showing. A showing one is reused so
		// repeated calls do not stack dialogs. Without a workflow, or when saving, the "saving" text
		// replaces the "sending" one.
		if(wd==null||!wd.isShowing()){
			wd = new WaitDialog(this).setContext(getString(R.string.common_sending));
			if (isNoWorkFlow || sendType == 2){
				wd = new WaitDialog(this).setContext(getString(R.string.common_saveing));
			}
			wd.show();
		}
	}

	/**
	 * Asks before abandoning the form. Only the confirm button closes the activity.
	 */
	private void exitConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TemplateShowActivity.this);
		builder.setTitle(getString(R.string.common_tip))
		.setMessage(getString(R.string.coll_from_tip_GiveUp))
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {   
			@Override
			public void onClick(DialogInterface d, int position) {
			    finish();
			}   
		}).setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() {   
			@Override
			public void onClick(DialogInterface d, int position) {
				d.cancel();
	    }   
		});   
		dialog = builder.create();
		dialog.show();
	}
	@Override
	public void finish() {
		SingnatureControl.clearInstance();
		super.finish();
	}
	/**
	 * Shows a message with a single button that only closes the dialog. Validation and next-node
	 * failures use it, and the activity stays open.
	 */
	private void exitConfirm(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(TemplateShowActivity.this);
		builder.setTitle(getString(R.string.common_tip))
		.setMessage(message)
		.setNegativeButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int position) {
				d.cancel();
			}   
		});  
		dialog = builder.create();
		dialog.show();
	}
}
