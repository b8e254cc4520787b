/*
 * Shows and edits the signed-in member's push-message settings inside an ActionBarBaseActivity.
 * onCreateView sets up the action bar and the "settingShared" preferences, then asks MessageBiz
 * asynchronously for an MMessageConfig. Whether that call succeeds or fails, initPushWidgets binds
 * the views and fills each module's check boxes from the loaded MPushConfigItem objects, hiding
 * rows the server marks as not modifiable. onCheckedChanged keeps the three-level modules
 * (collaboration, form, document) in step in both directions between parent and children. Pressing
 * back copies the check states into the same config objects, sends them through
 * transSaveMessagePushConfig, stores two toggles in preferences and closes the open panels.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.message.vo.pushconfig.MArchivePushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MBulletinPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MCalendarPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MCollaborationPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MEdocPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MFormPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMeetingPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessagePromptConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MNewsPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MOnlineMessagePushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MPushConfigItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MUserMessagePushConfig;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.message.MessageBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

/**
 * The fragment is its own click and checked-change listener, so both handlers tell their sources
 * apart by comparing object identity or view id.
 */
public class SettingPushFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/* 共享参数 */
	public final static String C_sSetting_Shared_IsReceive = "isRecive";
	/**
	 * Preference key for the interaction check box. It is written as false whenever no prompt
	 * config was loaded.
	 */
	public final static String C_sSetting_Shared_IsInteraction = "isInteraction";
	
	//接收消息
	public static int C_iReceiveMsg = -1;
	//消息提醒开始时间
	public static String C_sMsg_Start;
	//消息提醒结束时间
	public static String C_sMsg_End;
	
	/* 标记流程状态是否第一次点击 */
	private boolean isFlowFrist = true;
	
	/* 标记表单状态是否第一次点击 */
	private boolean isFormFrist = true;
	
	/* 标记文档状态是否第一次点击 */
	private boolean isEdocFrist = true;
	
	/*
	 * 以下是UI定义
	 */
	// 主视图
	private View mainView;
	// 自定义bar视图
	private ActionBarBaseActivity.M1ActionBar actionBar;
	// 返回按钮
	private ImageView bannerBack;
	// 接收消息
	private ToggleButton receive;
	// 推送设置区域
	private LinearLayout pushSettingArea;
	// 设置推送时间
	private TextView pushTime;
	/**
	 * Row holding the collaboration parent box. A click on it opens or closes llFlowSetting, and
	 * its visibility also gates the parent branch in onCheckedChanged.
	 */
	private LinearLayout llFlow;
	/**
	 * Expandable panel with the three collaboration children. onClick keeps at most one of the
	 * flow, template and doc panels open.
	 */
	private LinearLayout llFlowSetting;
	/**
	 * Form row, used the same way as llFlow.
	 */
	private LinearLayout llTemplate;
	/**
	 * Form children panel, opened from onClick only while cbTemplate is checked.
	 */
	private LinearLayout llTemplateSetting;
	/**
	 * Document children panel, closed whenever the flow or template panel opens.
	 */
	private LinearLayout llDocSetting;
	/**
	 * Interaction row. Tapping it flips cbInteraction directly.
	 */
	private LinearLayout llInteraction;
	/**
	 * Document row. When it is hidden, changes to cbDoc no longer cascade to the children.
	 */
	private LinearLayout llDoc;
	/**
	 * Label of the interaction row. Unlike the three labels below, it never gets an arrow
	 * drawable.
	 */
	private TextView interaction;
	/**
	 * The right-hand drawable of this label shows the collaboration panel state: down arrow when
	 * collapsed and checked, up arrow when open, none when unchecked.
	 */
	private TextView flow;
	/**
	 * Arrow label for the form row.
	 */
	private TextView template;
	/**
	 * Arrow label for the document row.
	 */
	private TextView doc;
	// "协作流程"
	private CheckBox cbFlow, cbFlowNormal, cbFlowImp, cbFlowVeryImp;
	// "表单模版"
	private CheckBox cbTemplate, cbTemplateNormal, cbTemplateImp, cbTemplateVeryImp;
	// "公文"
	private CheckBox cbDoc, cbDocSend, cbDocReceive, cbDocSign;
	// 交互
	private CheckBox cbInteraction;
	// 文件归档
	private CheckBox cbKnowledge;
	// 新闻
	private CheckBox cbNews;
	// 公告
	private CheckBox cbBulletin;
	// 会议
	private CheckBox cbMeeting;
	// 日程
	private CheckBox cbCalendar;
	/*
	 * 以下是逻辑变量定义
	 */
	// ActionBar容器的Activity
	private ActionBarBaseActivity baseActivity;
	// 应用上下文
	private M1ApplicationContext m1Context;
	// 本地缓存
	private SharedPreferences shared;
	// Push配置
	private MMessageConfig msgConfig;
	// 用户Push配置
	private MUserMessagePushConfig msgPushConfig;
	// 提醒配置
	private MMessagePromptConfig promptConfig;
	// 协作流程配置
	private MCollaborationPushConfig collaborationPushResult;
	/**
	 * Item references taken from the collaboration config at load. The same objects decide the
	 * initial checks, feed the isCanModify tests in onCheckedChanged and are overwritten by
	 * prepareSubmitParam.
	 */
	private MPushConfigItem flowGeneral, flowImportant, flowVeryImportant;
	// 表单
	private MFormPushConfig formPushResult;
	/**
	 * Form items, handled like the collaboration ones.
	 */
	private MPushConfigItem formGeneral, formImportant, formVeryImportant;
	// 公文
	private MEdocPushConfig edocPushResult;
	/**
	 * Document items. The receive item comes from getEdocRec and is written back through
	 * setEdocRec.
	 */
	private MPushConfigItem edocSend, edocReceive, edocSign;
	// 文件归档
	private MArchivePushConfig archivePushResult;
	/**
	 * Single archive item. It stays null when the module config is missing, which setPushItem
	 * tolerates.
	 */
	private MPushConfigItem archive;
	// 新闻
	private MNewsPushConfig newsPushResult;
	/**
	 * News item. It is null when the news config is missing.
	 */
	private MPushConfigItem news;
	// 公告
	private MBulletinPushConfig bulletinPushResult;
	/**
	 * Bulletin item. It is null when the bulletin config is missing.
	 */
	private MPushConfigItem bulletin;
	// 会议
	private MMeetingPushConfig meetingPushResult;
	/**
	 * Meeting item. It is written only when meetingPushResult is present.
	 */
	private MPushConfigItem meeting;
	// 日程
	private MCalendarPushConfig calendarPushResult;
	/**
	 * Calendar item. It is written only when calendarPushResult is present.
	 */
	private MPushConfigItem calendar;
	// 我的交互
	private MOnlineMessagePushConfig onlinePushResult;
	/**
	 * Personal interaction item. It shares cbInteraction with the group item.
	 */
	private MPushConfigItem interactionPerson;
	/**
	 * Group interaction item. prepareSubmitParam always gives it the same value as
	 * interactionPerson.
	 */
	private MPushConfigItem interactionGroup;

	/**
	 * Adds nothing beyond the base fragment's onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds only the shell. The widget fields stay null until the remote load calls
	 * initPushWidgets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Passing a null root means the layout's root LayoutParams are not applied at this point.
		// The fragment framework attaches the returned view.
		mainView = inflater.inflate(R.layout.fragment_setting_pushmsg, null);
		// 初始化actionbar
		baseActivity = (ActionBarBaseActivity) getActivity();
		// The cast on the line above requires the host to be an ActionBarBaseActivity, and it
		// throws ClassCastException otherwise.
		actionBar = baseActivity.getM1Bar();
		// Clears whatever the previous screen put on the shared bar before the back icon and title
		// are added.
		actionBar.cleanAllView();
		actionBar.showNavigation(false);
		// The back icon is the only exit path that saves. onClick matches it by reference.
		bannerBack = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		bannerBack.setOnClickListener(this);
		actionBar.setHeadTextViewContent(baseActivity.getString(R.string.Setting_Push_Message));
		// Provides the current member for the load request.
		m1Context = (M1ApplicationContext) baseActivity.getApplicationContext();
		// Same private preferences file that savePushToggleState writes with commit.
		shared = baseActivity.getSharedPreferences("settingShared", Context.MODE_PRIVATE);
		// Must come after baseActivity and m1Context are assigned, because getPushConfig uses
		// both.
		getPushConfig();
		return mainView;
	}
	
	/**
	 * 获取Push设置
	 */
	private void getPushConfig() {
		// The current member's getOrgID value is sent as the first argument of the remote call.
		Long userId = m1Context.getCurrMember().getOrgID();
		
		// 远程调用
		Object[] params = { userId, baseActivity };
		// Resolves MessageBiz's getMessagePushConfig by its name through MultiVersionController,
		// and execute_asy below runs it with these params.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MessageBiz.class, "getMessagePushConfig", null);
		// The listener is invoked later, so onCreateView returns before any widget is bound.
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MMessageConfig>(baseActivity) {
			@Override
			public void error(M1Exception e) {
				// A failed load still binds the screen: a null config hides the push area and
				// every module row.
				initPushWidgets(null);
			}
			
			@Override
			public void sucess(MMessageConfig result) {
				// The loaded config becomes msgConfig, which is the object later mutated and sent
				// back on save.
				initPushWidgets(result);
			}
		});
	}

	/*
	 * 模块 1、控件初始化
	 */
	private void initPushWidgets(MMessageConfig result) {
		// Looks up the views inside mainView, so this runs only after onCreateView has inflated
		// it. The load callbacks ensure that order.
		pushSettingArea = (LinearLayout) mainView.findViewById(R.id.ll_setting_push_all);
		// "接收信息"开关
		receive = (ToggleButton) mainView.findViewById(R.id.tb_setting_pushmsg_receive);
		// The listener is attached before setChecked below. Checking the toggle from the config
		// therefore runs onCheckedChanged and shows the area. setChecked(false) on a box that is
		// already unchecked fires no callback.
		receive.setOnCheckedChangeListener(this);
		// 推送时间
		LinearLayout pushTimeArea = (LinearLayout) mainView.findViewById(R.id.ll_setting_pushmsg_time);
		// Tapping the time row opens the time picker in onClick.
		pushTimeArea.setOnClickListener(this);
		pushTime = (TextView) mainView.findViewById(R.id.tv_setting_pushmsg_timeresult);
		
		// Every module initializer below runs in both branches, so all check box fields are bound
		// once this method returns.
		if (result != null) {// 有推送配置
			msgConfig = result;
			// This user config is dereferenced for each module below and is mutated in place by
			// prepareSubmitParam.
			msgPushConfig = msgConfig.getmUserMessagePushConfig();
			promptConfig = msgConfig.getPromptConfig();
			// 是否启用推送
			if (promptConfig != null && promptConfig.getRecevieMessage() == 1) {
				receive.setChecked(true);
				pushSettingArea.setVisibility(View.VISIBLE);
			} else {
				receive.setChecked(false);
				pushSettingArea.setVisibility(View.GONE);
			}
			if (promptConfig != null) {
				String startTime = promptConfig.getStartPushTime();
				String endTime = promptConfig.getEndPushTime();
				// Both ends must be non-empty to show the stored range. For example, "8:00" and
				// "18:00" display as "8:00-18:00", which prepareSubmitParam later splits on "-".
				if (!startTime.equals("") && !endTime.equals("")) {
					pushTime.setText(startTime + "-" + endTime);
				} else {
					// Either end is empty, so the full-day default range is shown instead.
					pushTime.setText("0:00-23:59");
				}
			} else {
				// No prompt config: the same full-day default is shown, but prepareSubmitParam
				// returns before saving any time range.
				pushTime.setText("0:00-23:59");
			}
			// 协作
			initPushFlow(mainView, msgPushConfig.getmCollaborationPushConfig());
			// 表单
			initPushTemplate(mainView, msgPushConfig.getmFormPushConfig());
			// 公文
			initPushDoc(mainView, msgPushConfig.getmEdocPushConfig());
			// 文件归档
			initPushArchive(mainView, msgPushConfig.getmArchivePushConfig());
			// 交互
			initPushOnline(mainView, msgPushConfig.getmOnlineMessagePushConfig());
			// 新闻
			initPushNews(mainView, msgPushConfig.getmNewsPushConfig());
			// 公告
			initPushBulletin(mainView, msgPushConfig.getmBulletinPushConfig());
			// 会议
			initPushMeeting(mainView, msgPushConfig.getmMeetingPushConfig());
			// 日程
			initPushCalendar(mainView, msgPushConfig.getmCalendarPushConfig());
		} else {// 没有Push配置
			// Without a config the toggle keeps its default state. Each initializer below receives
			// null, hides its row and, where it has one, makes the parent box unclickable.
			pushSettingArea.setVisibility(View.GONE);
			// 协作
			initPushFlow(mainView, null);
			// 表单
			initPushTemplate(mainView, null);
			// 公文
			initPushDoc(mainView, null);
			// 文件归档
			initPushArchive(mainView, null);
			// 交互
			initPushOnline(mainView, null);
			// 新闻
			initPushNews(mainView, null);
			// 公告
			initPushBulletin(mainView, null);
			// 会议
			initPushMeeting(mainView, null);
			// 日程
			initPushCalendar(mainView, null);
		}
	}
	
	/**
	 * 初始化Push协作配置
	 * 
	 * @param collaborationConfig
	 */
	private void initPushFlow(View pushView, MCollaborationPushConfig collaborationConfig) {
		// Binds the collaboration row, its panel, the parent box and three children. Child
		// listeners are attached before setCheckState, so a child checked here can tick cbFlow
		// through onCheckedChanged. While llFlow is visible, that parent branch then ticks every
		// modifiable child. The first opening in onClick restores the loaded states.
		llFlow = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_flow);
		llFlowSetting = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_flow_setting);
		// 父view
		llFlow.setOnClickListener(this);
		// 父view的checkbox
		flow = (TextView) mainView.findViewById(R.id.tv_setting_pushmsg_flow);
		// cbFlow's listener drives the parent-to-children cascade in onCheckedChanged.
		cbFlow = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_flow);
		cbFlow.setOnCheckedChangeListener(this);
		// 点击父checkbox下展开的view
		cbFlowNormal = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_flow_normal);
		cbFlowNormal.setOnCheckedChangeListener(this);
		cbFlowImp = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_flow_imp);
		cbFlowImp.setOnCheckedChangeListener(this);
		cbFlowVeryImp = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_flow_veryimp);
		cbFlowVeryImp.setOnCheckedChangeListener(this);
		// Kept in a field so submitPushSetting can tell whether this module was loaded.
		collaborationPushResult = collaborationConfig;
		if (collaborationPushResult != null) {
			// Keeping the references lets onCheckedChanged, onClick and prepareSubmitParam work on
			// the same item objects.
			flowGeneral = collaborationPushResult.getGeneral();
			flowImportant = collaborationPushResult.getImportant();
			flowVeryImportant = collaborationPushResult.getVeryImportant();
			// Child labels come from the item names in the config, not from resources.
			cbFlowNormal.setText(flowGeneral.getItemName());
			setCheckState(flowGeneral, cbFlowNormal);
			cbFlowImp.setText(flowImportant.getItemName());
			setCheckState(flowImportant, cbFlowImp);
			cbFlowVeryImp.setText(flowVeryImportant.getItemName());
			setCheckState(flowVeryImportant, cbFlowVeryImp);
			// The whole row is hidden only when none of the three items is modifiable. Individual
			// unmodifiable children are already hidden by setCheckState.
			if (!(flowGeneral.isCanModify()) && !(flowImportant.isCanModify()) && !(flowVeryImportant.isCanModify())) {
				llFlow.setVisibility(View.GONE);
			} else if ((flowGeneral.isShowHomeScreen() || flowGeneral.isShowMessageCenter())
					&& (flowImportant.isShowHomeScreen() || flowImportant.isShowMessageCenter())
					&& (flowVeryImportant.isShowHomeScreen() || flowVeryImportant.isShowMessageCenter())) {
				// The explicit parent check requires all three items to be receiving. For example,
				// general on and important off leaves this line skipped, though the child handler
				// may already have ticked cbFlow.
				cbFlow.setChecked(true);
			}
		} else {
			// With no config the parent cannot be clicked, the row is hidden and the child boxes
			// keep their default states.
			cbFlow.setClickable(false);
			llFlow.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化Push表单配置
	 * 
	 * @param formConfig
	 */
	private void initPushTemplate(View pushView, MFormPushConfig formConfig) {
		// Same binding and cascade behaviour as initPushFlow, applied to the form module and its
		// cbTemplate parent.
		llTemplate = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_template);
		llTemplateSetting = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_template_setting);
		// 父view
		llTemplate.setOnClickListener(this);
		// 父view的checkbox
		template = (TextView) mainView.findViewById(R.id.tv_setting_pushmsg_template);
		cbTemplate = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_template);
		cbTemplate.setOnCheckedChangeListener(this);
		// 点击父checkbox下展开的view
		cbTemplateNormal = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_template_normal);
		cbTemplateNormal.setOnCheckedChangeListener(this);
		cbTemplateImp = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_template_imp);
		cbTemplateImp.setOnCheckedChangeListener(this);
		cbTemplateVeryImp = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_template_veryimp);
		cbTemplateVeryImp.setOnCheckedChangeListener(this);
		// A null form config makes submitPushSetting finish without saving.
		formPushResult = formConfig;
		if (formPushResult != null) {
			// Form items taken from the config and reused by every later handler.
			formGeneral = formPushResult.getGeneral();
			formImportant = formPushResult.getImportant();
			formVeryImportant = formPushResult.getVeryImportant();
			cbTemplateNormal.setText(formGeneral.getItemName());
			setCheckState(formGeneral, cbTemplateNormal);
			cbTemplateImp.setText(formImportant.getItemName());
			setCheckState(formImportant, cbTemplateImp);
			cbTemplateVeryImp.setText(formVeryImportant.getItemName());
			setCheckState(formVeryImportant, cbTemplateVeryImp);
			// The row is hidden when none of the three form items is modifiable.
			if (!(formGeneral.isCanModify()) && !(formImportant.isCanModify()) && !(formVeryImportant.isCanModify())) {
				llTemplate.setVisibility(View.GONE);
			} else if ((formGeneral.isShowHomeScreen() || formGeneral.isShowMessageCenter())
					&& (formImportant.isShowHomeScreen() || formImportant.isShowMessageCenter())
					&& (formVeryImportant.isShowHomeScreen() || formVeryImportant.isShowMessageCenter())) {
				// The parent is checked only when all three form items are receiving.
				cbTemplate.setChecked(true);
			}
		} else {
			// Missing config: the parent is unclickable and the row hidden.
			cbTemplate.setClickable(false);
			llTemplate.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"公文"配置
	 * 
	 * @param edocConfig
	 */
	private void initPushDoc(View pushView, MEdocPushConfig edocConfig) {
		// Same pattern as initPushFlow for the document module. Its children are send, receive and
		// sign.
		llDoc = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_doc);
		llDocSetting = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_doc_setting);
		// 父view
		llDoc.setOnClickListener(this);
		// 父view的checkbox
		doc = (TextView) mainView.findViewById(R.id.tv_setting_pushmsg_doc);
		cbDoc = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_doc);
		cbDoc.setOnCheckedChangeListener(this);
		// 点击父checkbox下展开的view
		cbDocSend = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_edoc_send);
		cbDocSend.setOnCheckedChangeListener(this);
		cbDocReceive = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_edoc_rec);
		cbDocReceive.setOnCheckedChangeListener(this);
		cbDocSign = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_edoc_sign);
		cbDocSign.setOnCheckedChangeListener(this);
		// A null document config also makes submitPushSetting finish without saving.
		edocPushResult = edocConfig;
		if (edocPushResult != null) {
			// The receive item is read through getEdocRec and later written back with setEdocRec.
			edocSend = edocPushResult.getEdocSend();
			edocReceive = edocPushResult.getEdocRec();
			edocSign = edocPushResult.getEdocSign();
			cbDocSend.setText(edocSend.getItemName());
			setCheckState(edocSend, cbDocSend);
			cbDocReceive.setText(edocReceive.getItemName());
			setCheckState(edocReceive, cbDocReceive);
			cbDocSign.setText(edocSign.getItemName());
			setCheckState(edocSign, cbDocSign);
			// The row is hidden when none of the three document items is modifiable.
			if (!(edocSend.isCanModify()) && !(edocReceive.isCanModify()) && !(edocSign.isCanModify())) {
				llDoc.setVisibility(View.GONE);
			} else if ((edocSend.isShowHomeScreen() || edocSend.isShowMessageCenter())
					&& (edocReceive.isShowHomeScreen() || edocReceive.isShowMessageCenter())
					&& (edocSign.isShowHomeScreen() || edocSign.isShowMessageCenter())) {
				// The parent is checked only when send, receive and sign are all receiving.
				cbDoc.setChecked(true);
			}
		} else {
			// Missing config: the parent is unclickable and the row hidden.
			cbDoc.setClickable(false);
			llDoc.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"文件归档"推送设置
	 * 
	 * @param archiveConfig
	 */
	private void initPushArchive(View pushView, MArchivePushConfig archiveConfig) {
		// Single-item module. The row gets no click handler and cbKnowledge gets no checked-change
		// listener, so its state is only read back in prepareSubmitParam.
		LinearLayout llArchive = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_knowledge);
		llArchive.setOnClickListener(null);
		cbKnowledge = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_knowledge);
		// A missing archive config does not block saving. prepareSubmitParam then skips this
		// module.
		archivePushResult = archiveConfig;
		if (archivePushResult != null) {
			archive = archivePushResult.getArchiveConfigItem();
			TextView knowledge = (TextView) pushView.findViewById(R.id.tv_setting_pushmsg_knowledge);
			knowledge.setText(archive.getItemName());
			setCheckState(archive, cbKnowledge);
			// When the item is not modifiable, the whole row is hidden; setCheckState has already
			// hidden the box itself.
			if (!archive.isCanModify()) {
				llArchive.setVisibility(View.GONE);
			}
		} else {
			// Without a config the box is made unclickable and the row hidden.
			cbKnowledge.setClickable(false);
			llArchive.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"新闻"推送设置
	 * 
	 * @param newsConfig
	 */
	private void initPushNews(View pushView, MNewsPushConfig newsConfig) {
		// News follows the archive pattern: one item, a static label and no listener on the box.
		LinearLayout llNews = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_news);
		llNews.setOnClickListener(null);
		cbNews = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_news);
		newsPushResult = newsConfig;
		if (newsPushResult != null) {
			news = newsPushResult.getNewsConfigItem();
			TextView knowledge = (TextView) pushView.findViewById(R.id.tv_setting_pushmsg_news);
			// The row label shows the item name from the config.
			knowledge.setText(news.getItemName());
			setCheckState(news, cbNews);
			// Unmodifiable news item: the whole row is hidden.
			if (!news.isCanModify()) {
				llNews.setVisibility(View.GONE);
			}
		} else {
			// Missing news config: the box is unclickable and the row hidden.
			cbNews.setClickable(false);
			llNews.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"公告"推送设置
	 * 
	 * @param bulletinConfig
	 */
	private void initPushBulletin(View pushView, MBulletinPushConfig bulletinConfig) {
		// Bulletin follows the archive pattern.
		LinearLayout llBulletin = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_bulletin);
		llBulletin.setOnClickListener(null);
		cbBulletin = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_bulletin);
		bulletinPushResult = bulletinConfig;
		if (bulletinPushResult != null) {
			bulletin = bulletinPushResult.getBulletinConfigItem();
			TextView knowledge = (TextView) pushView.findViewById(R.id.tv_setting_pushmsg_bulletin);
			knowledge.setText(bulletin.getItemName());
			setCheckState(bulletin, cbBulletin);
			// Unmodifiable bulletin item: the row is hidden.
			if (!bulletin.isCanModify()) {
				llBulletin.setVisibility(View.GONE);
			}
		} else {
			// Missing bulletin config: the row is hidden.
			cbBulletin.setClickable(false);
			llBulletin.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"会议"推送设置
	 * 
	 * @param meetingConfig
	 */
	private void initPushMeeting(View pushView, MMeetingPushConfig meetingConfig) {
		// Meeting follows the archive pattern. prepareSubmitParam writes this item only when the
		// config was present.
		LinearLayout llMeeting = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_meeting);
		llMeeting.setOnClickListener(null);
		cbMeeting = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_meeting);
		meetingPushResult = meetingConfig;
		if (meetingPushResult != null) {
			meeting = meetingPushResult.getMeetingConfigItem();
			TextView tvMeeting = (TextView) pushView.findViewById(R.id.tv_setting_pushmsg_meeting);
			tvMeeting.setText(meeting.getItemName());
			setCheckState(meeting, cbMeeting);
			// Unmodifiable meeting item: the row is hidden.
			if (!meeting.isCanModify()) {
				llMeeting.setVisibility(View.GONE);
			}
		} else {
			// Missing meeting config: the row is hidden.
			cbMeeting.setClickable(false);
			llMeeting.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"日程"推送设置
	 * 
	 * @param calendarConfig
	 */
	private void initPushCalendar(View pushView, MCalendarPushConfig calendarConfig) {
		// Calendar follows the archive pattern, with the same presence check on save as the
		// meeting module.
		LinearLayout llCalendar = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_calendar);
		llCalendar.setOnClickListener(null);
		cbCalendar = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_calendar);
		calendarPushResult = calendarConfig;
		if (calendarPushResult != null) {
			calendar = calendarPushResult.getCalendarConfigItem();
			TextView tvCalendar = (TextView) pushView.findViewById(R.id.tv_setting_pushmsg_calendar);
			tvCalendar.setText(calendar.getItemName());
			setCheckState(calendar, cbCalendar);
			// Unmodifiable calendar item: the row is hidden.
			if (!calendar.isCanModify()) {
				llCalendar.setVisibility(View.GONE);
			}
		} else {
			// Missing calendar config: the row is hidden.
			cbCalendar.setClickable(false);
			llCalendar.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化"交互"推送设置
	 * 
	 * @param onlineConfig
	 */
	private void initPushOnline(View pushView, MOnlineMessagePushConfig onlineConfig) {
		// Two items, personal and group, share one check box. The row click in onClick flips that
		// box.
		llInteraction = (LinearLayout) pushView.findViewById(R.id.ll_setting_pushmsg_interaction);
		llInteraction.setOnClickListener(this);
		interaction = (TextView) mainView.findViewById(R.id.tv_setting_pushmsg_interaction);
		cbInteraction = (CheckBox) pushView.findViewById(R.id.cb_setting_pushmsg_interaction);
		// onCheckedChanged has no branch for cbInteraction, so changing it has no effect beyond
		// the box's own state.
		cbInteraction.setOnCheckedChangeListener(this);
		// 在线通知
		onlinePushResult = onlineConfig;
		if (onlinePushResult != null) {
			interactionPerson = onlinePushResult.getPersonalOnlineMessage();
			interactionGroup = onlinePushResult.getGroupOnlineMessage();
			// The row stays visible if either item is modifiable.
			if (!interactionPerson.isCanModify() && !interactionGroup.isCanModify()) {
				llInteraction.setVisibility(View.GONE);
			} else if ((interactionPerson.isShowHomeScreen() || interactionPerson.isShowMessageCenter()
					|| interactionGroup.isShowHomeScreen() || interactionGroup.isShowMessageCenter())) {
				// Unlike the three-level modules, any one of the four flags is enough here. For
				// example, personal shown on the home screen with group fully off still checks the
				// box. On save, both items get that same value.
				cbInteraction.setChecked(true);
			}
		} else {
			// Missing online config: the box is unclickable, the row hidden and prepareSubmitParam
			// skips both items.
			cbInteraction.setClickable(false);
			llInteraction.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据配置信息，初始化状态
	 */
	private void setCheckState(MPushConfigItem item, CheckBox check) {
		// For an unmodifiable item, only the box is hidden and its checked state is left as it
		// was; prepareSubmitParam still reads that box for the item. A modifiable item is shown as
		// checked when either display flag is set.
		if (!item.isCanModify()) {// 不可修改
			check.setVisibility(View.GONE);
		} else {// 可修改
			if (item.isShowHomeScreen() || item.isShowMessageCenter()) {// 被设置成"接收"
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
		}
	}
	
	/*
	 * 模块 2、各类箭头变动
	 */
	private void setDrawableRight(final TextView view, final int drawable) {
		// A zero drawable id means no drawable, so only the right-hand arrow is set.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
	}
	
	private void clearDrawableRight(final TextView view) {
		// All zeros removes every compound drawable, which is how unchecked parents lose their
		// arrow.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/*
	 * 模块 3、Toggle及CheckBox状态变动时动作
	 * 1）父模块勾选时，可修改的子项随之选中；取消时子项全部取消
	 * 2）子项变化时，任一可见子项选中则父模块选中，否则父模块取消
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires for user taps and for every programmatic setChecked, so cascades happen: parent to
		// children to parent. A setChecked call that leaves the box unchanged raises no callback,
		// which ends each cascade.
		if (buttonView == receive) {// 是否启用消息提醒
			if (isChecked) {// 启用
				pushSettingArea.setVisibility(View.VISIBLE);
			} else {// 不启用
				pushSettingArea.setVisibility(View.GONE);
				// Turning the toggle off also stops UC offline message reception at once, before
				// anything is saved.
				closeOfflinePush();
			}
		}
		// 父模块的CheckBox变化
		if (buttonView == cbFlow && llFlow.getVisibility() == View.VISIBLE) {
			// The parent cascade runs only while the row is visible, so rows hidden for missing or
			// unmodifiable configs never cascade.
			if (isChecked) {
				// 流程自定义可见则开启
				setCheckByModule(flowGeneral, cbFlowNormal);
				// Checking the parent ticks only modifiable children. Each child's own handler
				// then calls cbFlow.setChecked(true), which is already true and fires nothing.
				setCheckByModule(flowImportant, cbFlowImp);
				setCheckByModule(flowVeryImportant, cbFlowVeryImp);
				// A down arrow marks a collapsed panel that can be opened. onClick switches it to
				// an up arrow when the panel opens.
				setDrawableRight(flow, R.drawable.ic_progressive_b);
			} else {
				// Unchecking hides the panel and clears all three children, hidden ones included.
				// Their handlers try to clear cbFlow, which is already unchecked.
				llFlowSetting.setVisibility(View.GONE);
				cbFlowNormal.setChecked(false);
				cbFlowImp.setChecked(false);
				cbFlowVeryImp.setChecked(false);
				clearDrawableRight(flow);
			}
		} else if (buttonView == cbTemplate && llTemplate.getVisibility() == View.VISIBLE) {
			if (isChecked) {
				// 表单自定义可见则开启
				setCheckByModule(formGeneral, cbTemplateNormal);
				setCheckByModule(formImportant, cbTemplateImp);
				setCheckByModule(formVeryImportant, cbTemplateVeryImp);
				setDrawableRight(template, R.drawable.ic_progressive_b);
			} else {
				llTemplateSetting.setVisibility(View.GONE);
				cbTemplateNormal.setChecked(false);
				cbTemplateVeryImp.setChecked(false);
				cbTemplateImp.setChecked(false);
				clearDrawableRight(template);
			}
		} else if (buttonView == cbDoc && llDoc.getVisibility() == View.VISIBLE) {
			if (isChecked) {
				// 所有自定义可见则开启
				setCheckByModule(edocSend, cbDocSend);
				setCheckByModule(edocReceive, cbDocReceive);
				setCheckByModule(edocSign, cbDocSign);
				setDrawableRight(doc, R.drawable.ic_progressive_b);
			} else {
				llDocSetting.setVisibility(View.GONE);
				cbDocReceive.setChecked(false);
				cbDocSend.setChecked(false);
				cbDocSign.setChecked(false);
				clearDrawableRight(doc);
			}
		}
		// 协作的CheckBox变化
		if (buttonView == cbFlowNormal) {// "普通"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (flowImportant.isCanModify() && flowVeryImportant.isCanModify()) {// 3个都可见
				if (cbFlowImp.isChecked() || cbFlowVeryImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!isChecked && !cbFlowImp.isChecked() && !cbFlowVeryImp.isChecked()){
					cbFlow.setChecked(false);
				}
			} else if (!flowImportant.isCanModify() && flowVeryImportant.isCanModify()) {// "普通"、"非常重要"可见
				// Important is hidden, so only very important and this box decide the parent.
				if (cbFlowVeryImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!cbFlowVeryImp.isChecked() && !isChecked){
					cbFlow.setChecked(false);
				}
			} else if (flowImportant.isCanModify() && !flowVeryImportant.isCanModify()) {// "普通"、"重要"可见
				// Very important is hidden, so only important and this box count.
				if (cbFlowImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!cbFlowImp.isChecked() && !isChecked){
					cbFlow.setChecked(false);
				}
			} else {// 只有普通可见
				// Only this child is shown, so the parent simply mirrors it.
				if (isChecked) {
					cbFlow.setChecked(true);
				} else {
					cbFlow.setChecked(false);
				}
			}
		} else if (buttonView == cbFlowImp) {// "重要"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (flowGeneral.isCanModify() && flowVeryImportant.isCanModify()) {// 3个都可见
				// Same rule seen from the important child: any checked modifiable sibling keeps
				// the parent checked.
				if (cbFlowNormal.isChecked() || cbFlowVeryImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!isChecked && !cbFlowNormal.isChecked() && !cbFlowVeryImp.isChecked()){
					cbFlow.setChecked(false);
				}
			} else if (!flowGeneral.isCanModify() && flowVeryImportant.isCanModify()) {// "重要"、"非常重要"可见
				// General is hidden, so only the two remaining boxes count.
				if (cbFlowVeryImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!cbFlowVeryImp.isChecked() && !isChecked){
					cbFlow.setChecked(false);
				}
			} else if (flowGeneral.isCanModify() && !flowVeryImportant.isCanModify()) {// "普通"、"重要"可见
				if (cbFlowNormal.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!cbFlowNormal.isChecked() && !isChecked){
					cbFlow.setChecked(false);
				}
			} else {// 只有"重要"可见
				// Only important is shown, so the parent mirrors it.
				if (isChecked) {
					cbFlow.setChecked(true);
				} else {
					cbFlow.setChecked(false);
				}
			}
		} else if (buttonView == cbFlowVeryImp) {// "非常重要"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (flowGeneral.isCanModify() && flowImportant.isCanModify()) {// 3个都可见
				// Same rule from the very important child.
				if (cbFlowNormal.isChecked() || cbFlowImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!isChecked && !cbFlowNormal.isChecked() && !cbFlowImp.isChecked()){
					cbFlow.setChecked(false);
				}
			} else if (!flowGeneral.isCanModify() && flowImportant.isCanModify()) {// "重要"、"非常重要"可见
				if (cbFlowImp.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!cbFlowImp.isChecked() && !isChecked){
					cbFlow.setChecked(false);
				}
			} else if (flowGeneral.isCanModify() && !flowImportant.isCanModify()) {// "普通"、"非常重要"可见
				if (cbFlowNormal.isChecked() || isChecked) {
					cbFlow.setChecked(true);
				} else if(!cbFlowNormal.isChecked() && !isChecked){
					cbFlow.setChecked(false);
				}
			} else {// 只有"非常重要"可见
				// Only very important is shown, so the parent mirrors it.
				if (isChecked) {
					cbFlow.setChecked(true);
				} else {
					cbFlow.setChecked(false);
				}
			}
		}
		// 表单的CheckBox变化
		if (buttonView == cbTemplateNormal) {// "普通"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (formImportant.isCanModify() && formVeryImportant.isCanModify()) {// 3个都可见
				// Form children use the same any-visible-child rule against cbTemplate.
				if (cbTemplateImp.isChecked() || cbTemplateVeryImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateImp.isChecked() && !cbTemplateVeryImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else if (formImportant.isCanModify() && !formVeryImportant.isCanModify()) {// "普通"、"重要"可见
				if (cbTemplateImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else if (!formImportant.isCanModify() && formVeryImportant.isCanModify()) {// "普通"、"非常重要"可见
				if (cbTemplateVeryImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateVeryImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else {// 只有"普通"可见
				// Only the normal form child is shown, so the parent mirrors it.
				if (isChecked) {
					cbTemplate.setChecked(true);
				} else {
					cbTemplate.setChecked(false);
				}
			}
		} else if (buttonView == cbTemplateImp) {// "重要"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (formGeneral.isCanModify() && formVeryImportant.isCanModify()) {// 3个都可见
				// Rule for the important form child, based on which siblings are modifiable.
				if (cbTemplateNormal.isChecked() || cbTemplateVeryImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateNormal.isChecked() && !cbTemplateVeryImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else if (formGeneral.isCanModify() && !formVeryImportant.isCanModify()) {// "普通"、"重要"可见
				if (cbTemplateNormal.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else if (!formGeneral.isCanModify() && formVeryImportant.isCanModify()) {// "重要"、"非常重要"可见
				if (cbTemplateVeryImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateVeryImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else {// 只有"重要"可见
				if (isChecked) {
					cbTemplate.setChecked(true);
				} else {
					cbTemplate.setChecked(false);
				}
			}
		} else if (buttonView == cbTemplateVeryImp) {// "非常重要"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (formGeneral.isCanModify() && formImportant.isCanModify()) {// 3个都可见
				// Rule for the very important form child.
				if (cbTemplateNormal.isChecked() || cbTemplateImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateNormal.isChecked() && !cbTemplateImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else if (formGeneral.isCanModify() && !formImportant.isCanModify()) {// "普通"、"非常重要"可见
				if (cbTemplateNormal.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateNormal.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else if (!formGeneral.isCanModify() && formImportant.isCanModify()) {// "重要"、"非常重要"可见
				if (cbTemplateImp.isChecked() || isChecked) {
					cbTemplate.setChecked(true);
				} else if(!cbTemplateImp.isChecked() && !isChecked){
					cbTemplate.setChecked(false);
				}
			} else {// 只有"非常重要"可见
				// Only very important is shown, so cbTemplate mirrors it.
				if (isChecked) {
					cbTemplate.setChecked(true);
				} else {
					cbTemplate.setChecked(false);
				}
			}
		}
		// 公文的CheckBox变化
		if (buttonView == cbDocReceive) {// "收文"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (edocSend.isCanModify() && edocSign.isCanModify()) {// 3个都可见
				// Document children apply the same rule to cbDoc. This branch handles the receive
				// box.
				if (cbDocSend.isChecked() || cbDocSign.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocSend.isChecked() && !cbDocSign.isChecked()){
					cbDoc.setChecked(false);
				}
			} else if (edocSend.isCanModify() && !edocSign.isCanModify()) {// "收文"、"发文"可见
				if (cbDocSend.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocSend.isChecked()){
					cbDoc.setChecked(false);
				}
			} else if (!edocSend.isCanModify() && edocSign.isCanModify()) {// "收文"、"签文"可见
				if (cbDocSign.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocSign.isChecked()){
					cbDoc.setChecked(false);
				}
			} else {// 只有"收文"可见
				if (isChecked) {
					cbDoc.setChecked(true);
				} else {
					cbDoc.setChecked(false);
				}
			}
		} else if (buttonView == cbDocSend) {// "发文"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (edocReceive.isCanModify() && edocSign.isCanModify()) {// 3个都可见
				// Rule for the send box, based on which of receive and sign are modifiable.
				if (cbDocReceive.isChecked() || cbDocSign.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocReceive.isChecked() && !cbDocSign.isChecked()){
					cbDoc.setChecked(false);
				}
			} else if (edocReceive.isCanModify() && !edocSign.isCanModify()) {// "发文"、"收文"可见
				if (cbDocReceive.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocReceive.isChecked()){
					cbDoc.setChecked(false);
				}
			} else if (!edocReceive.isCanModify() && edocSign.isCanModify()) {// "发文"、"签文"可见
				if (cbDocSign.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocSign.isChecked()){
					cbDoc.setChecked(false);
				}
			} else {// 只有"发文"可见
				if (isChecked) {
					cbDoc.setChecked(true);
				} else {
					cbDoc.setChecked(false);
				}
			}
		} else if (buttonView == cbDocSign) {// "签文"在点击时要触发checkbox变化
			// 任一可见子项选中则父模块选中，否则取消
			if (edocSend.isCanModify() && edocReceive.isCanModify()) {// 3个都可见
				// Rule for the sign box.
				if (cbDocSend.isChecked() || cbDocReceive.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocSend.isChecked() && !cbDocReceive.isChecked()){
					cbDoc.setChecked(false);
				}
			} else if (edocSend.isCanModify() && !edocReceive.isCanModify()) {// "签文"、"发文"可见
				if (cbDocSend.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocSend.isChecked()){
					cbDoc.setChecked(false);
				}
			} else if (!edocSend.isCanModify() && edocReceive.isCanModify()) {// "签文"、"收文"可见
				if (cbDocReceive.isChecked() || isChecked) {
					cbDoc.setChecked(true);
				} else if(!isChecked && !cbDocReceive.isChecked()){
					cbDoc.setChecked(false);
				}
			} else {// 只有"签文"可见
				// Only sign is shown, so cbDoc mirrors it.
				if (isChecked) {
					cbDoc.setChecked(true);
				} else {
					cbDoc.setChecked(false);
				}
			}
		}
	}
	
	/**
	 * 设置Push各子模块
	 * @param item 对应模块
	 * @param checkBox 对应选中checkbox开关
	 */
	private void setCheckByModule(MPushConfigItem item, CheckBox checkBox) {
		// Only ever ticks a box. It never clears one and skips unmodifiable items entirely.
		if (item.isCanModify()) {
			checkBox.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The save request is asynchronous, so preferences are committed and panels closed before
		// the reply arrives. When the main configs are missing, submitPushSetting finishes the
		// activity before these steps run.
		if (v == bannerBack) {// 点返回按钮
			submitPushSetting();// 更新Push配置
			savePushToggleState();
			closeAllSetting();
		}
		switch (v.getId()) {
		// 协作
		case R.id.ll_setting_pushmsg_flow:
			// The panel opens only while the parent is checked, so tapping an unchecked row does
			// nothing.
			if (llFlowSetting.getVisibility() == View.GONE && cbFlow.isChecked()) {
				// 上次被关闭,就打开它
				llFlowSetting.setVisibility(View.VISIBLE);
				// 其他的关闭
				llTemplateSetting.setVisibility(View.GONE);
				// Opening one panel closes the other two.
				llDocSetting.setVisibility(View.GONE);
				// 右箭头变化
				setDrawableRight(flow, R.drawable.ic_progressive_t);
				if (cbTemplate.isChecked()) {
					setDrawableRight(template, R.drawable.ic_progressive_b);
				}
				if (cbDoc.isChecked()) {
					setDrawableRight(doc, R.drawable.ic_progressive_b);
				}
				if (cbInteraction.isChecked()) {
				}
				// The items are only written in prepareSubmitParam, so these flags still hold the
				// loaded values. When none of the three was receiving, the first opening of the panel
				// checks the modifiable children.
				if (isFlowFrist && !flowGeneral.isShowHomeScreen() && !flowGeneral.isShowMessageCenter()
						&& !flowImportant.isShowHomeScreen() && !flowImportant.isShowMessageCenter()
						&& !flowVeryImportant.isShowHomeScreen() && !flowVeryImportant.isShowMessageCenter()) {
					// 没有一个被选中
					isFlowFrist = false;
					setCheckByModule(flowGeneral, cbFlowNormal);
					setCheckByModule(flowImportant, cbFlowImp);
					setCheckByModule(flowVeryImportant, cbFlowVeryImp);
				} else {
					// Some child was receiving at load. The first opening re-applies the loaded
					// states, undoing the init cascade. Example: general on and important off,
					// both modifiable; init ticked important through cbFlow, and this resets it.
					// Its handler keeps cbFlow checked because general is still on.
					if (isFlowFrist) {// 第一次初始化
						isFlowFrist = false;
						// 重新设置子项状态
						setCheckState(flowGeneral, cbFlowNormal);
						setCheckState(flowImportant, cbFlowImp);
						setCheckState(flowVeryImportant, cbFlowVeryImp);
					}
				}
			} else if (llFlowSetting.getVisibility() == View.VISIBLE && cbFlow.isChecked()) {
				// A second tap collapses the panel and restores the down arrow.
				llFlowSetting.setVisibility(View.GONE);
				setDrawableRight(flow, R.drawable.ic_progressive_b);
			}
			break;
		// 推送时间
		case R.id.ll_setting_pushmsg_time:
			DateAndTimePicker dateAndTime = new DateAndTimePicker();
			// The current text is passed as the starting value. A null selection leaves the range
			// unchanged.
			dateAndTime.invokePickerDialog(baseActivity, 5, pushTime.getText().toString(), new DateAndTimePicker.IReturnDate() {
				@Override
				public void selectDate(String str) {
					if (str != null) {
						pushTime.setText(str);
					}
				}
			});
			break;
		// 表单
		case R.id.ll_setting_pushmsg_template:
			// Form panel toggling, with the same rules as the collaboration case.
			if (llTemplateSetting.getVisibility() == View.GONE && cbTemplate.isChecked()) {
				// 上次被关闭,就打开它
				llTemplateSetting.setVisibility(View.VISIBLE);
				// 其他的关闭
				llFlowSetting.setVisibility(View.GONE);
				llDocSetting.setVisibility(View.GONE);
				// 右箭头变化
				setDrawableRight(template, R.drawable.ic_progressive_t);
				if (cbFlow.isChecked()) {
					setDrawableRight(flow, R.drawable.ic_progressive_b);
				}
				if (cbDoc.isChecked()) {
					setDrawableRight(doc, R.drawable.ic_progressive_b);
				}
				if (cbInteraction.isChecked()) {
				}
				// Same first-open logic as the collaboration case: if nothing was receiving at
				// load, modifiable children are ticked; otherwise the loaded states are restored.
				if (isFormFrist && !formGeneral.isShowHomeScreen() && !formGeneral.isShowMessageCenter()
						&& !formImportant.isShowHomeScreen() && !formImportant.isShowMessageCenter()
						&& !formVeryImportant.isShowHomeScreen() && !formVeryImportant.isShowMessageCenter()) {
					// 没有一个被选中
					isFormFrist = false;
					setCheckByModule(formGeneral, cbTemplateNormal);
					setCheckByModule(formImportant, cbTemplateImp);
					setCheckByModule(formVeryImportant, cbTemplateVeryImp);
				} else {
					if (isFormFrist) {// 第一次被打开
						isFormFrist = false;
						// 重新设置子项状态
						setCheckState(formGeneral, cbTemplateNormal);
						setCheckState(formImportant, cbTemplateImp);
						setCheckState(formVeryImportant, cbTemplateVeryImp);
					}
				}
			} else if (llTemplateSetting.getVisibility() == View.VISIBLE && cbTemplate.isChecked()) {
				// Collapses the form panel.
				llTemplateSetting.setVisibility(View.GONE);
				setDrawableRight(template, R.drawable.ic_progressive_b);
			}
			break;
		// 公文
		case R.id.ll_setting_pushmsg_doc:
			// Document panel toggling, with the same rules.
			if (llDocSetting.getVisibility() == View.GONE && cbDoc.isChecked()) {
				// 上次被关闭,就打开它
				llDocSetting.setVisibility(View.VISIBLE);
				// 其他的关闭
				llFlowSetting.setVisibility(View.GONE);
				llTemplateSetting.setVisibility(View.GONE);
				// 右箭头变化
				setDrawableRight(doc, R.drawable.ic_progressive_t);
				if (cbFlow.isChecked()) {
					setDrawableRight(flow, R.drawable.ic_progressive_b);
				}
				if (cbTemplate.isChecked()) {
					setDrawableRight(template, R.drawable.ic_progressive_b);
				}
				if (cbInteraction.isChecked()) {
				}
				// First-open logic for the document items.
				if (isEdocFrist && !edocSend.isShowHomeScreen() && !edocSend.isShowMessageCenter()
						&& !edocReceive.isShowHomeScreen() && !edocReceive.isShowMessageCenter()
						&& !edocSign.isShowHomeScreen() && !edocSign.isShowMessageCenter()) {
					// 没有一个被选中
					isEdocFrist = false;
					setCheckByModule(edocSend, cbDocSend);
					setCheckByModule(edocReceive, cbDocReceive);
					setCheckByModule(edocSign, cbDocSign);
				} else {
					if (isEdocFrist) {
						isEdocFrist = false;
						// 重新设置子项状态
						setCheckState(edocSend, cbDocSend);
						setCheckState(edocReceive, cbDocReceive);
						setCheckState(edocSign, cbDocSign);
					}
				}
			} else if (llDocSetting.getVisibility() == View.VISIBLE && cbDoc.isChecked()) {
				// Collapses the document panel.
				llDocSetting.setVisibility(View.GONE);
				setDrawableRight(doc, R.drawable.ic_progressive_b);
			}
			break;
		// 交互
		case R.id.ll_setting_pushmsg_interaction:
			// Flipping the box goes through onCheckedChanged, which has no interaction branch, so
			// only the box state changes.
			if (cbInteraction.isChecked()) {
				cbInteraction.setChecked(false);
			} else {
				cbInteraction.setChecked(true);
			}
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 关闭所有打开的二级菜单
	 */
	private void closeAllSetting() {
		// The panels are bound only after the load, so pressing back earlier skips this block.
		if (llFlowSetting != null && llTemplateSetting != null && llDocSetting != null) {
			llFlowSetting.setVisibility(View.GONE);
			llTemplateSetting.setVisibility(View.GONE);
			llDocSetting.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 保存开关状态到共享
	 */
	private void savePushToggleState() {
		// Writes to the same "settingShared" file opened in onCreateView.
		SharedPreferences.Editor editor = shared.edit();
		// receive is null when back is pressed before the load returns, and false is stored in
		// that case.
		if (receive != null)
			editor.putBoolean(C_sSetting_Shared_IsReceive, receive.isChecked());
		else
			editor.putBoolean(C_sSetting_Shared_IsReceive, false);
		// The guard is promptConfig, not the box. promptConfig is set only inside initPushWidgets,
		// after initPushOnline has bound cbInteraction.
		if (promptConfig != null)
			editor.putBoolean(C_sSetting_Shared_IsInteraction, cbInteraction.isChecked());
		else
			editor.putBoolean(C_sSetting_Shared_IsInteraction, false);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 更新Push配置
	 * 
	 */
	private void submitPushSetting() {
		// The dialog is shown before the guard, so the early-return path dismisses it.
		final ProgressDialog progress = new ProgressDialog(baseActivity);
		progress.show();
		// Any of these three is null after a failed load. The activity then closes without saving,
		// and the preferences are still written by onClick.
		if (collaborationPushResult == null || formPushResult == null || edocPushResult == null) {
			progress.dismiss();
			baseActivity.finish();
			return;
		}
		// 读取当前配置
		prepareSubmitParam();
		// 远程调用
		Object[] params = { msgConfig, baseActivity };
		// Resolves MessageBiz's save method by name, the same way the load resolved its method.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MessageBiz.class, "transSaveMessagePushConfig", null);
		// msgConfig is the loaded object, already updated in place by prepareSubmitParam.
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MResultMessage>(baseActivity) {
			@Override
			public void error(M1Exception e) {
				// The dialog is cancelled only if it is still showing.
				if (progress.isShowing()) {
					progress.cancel();
				}
				if (notifaInterface != null) {
					// Even after a failed save, the listener receives the locally edited config
					// and the activity closes.
					notifaInterface.notifaMainActivity(msgConfig);
				}
				baseActivity.finish();
			}
			
			@Override
			public void sucess(MResultMessage result) {
				if (progress.isShowing()) {
					progress.cancel();
				}
				// A reply whose isSuccess is false closes the dialog but leaves the activity open.
				if (result.isSuccess()) {
					if (notifaInterface != null) {
						notifaInterface.notifaMainActivity(msgConfig);
					}
					baseActivity.finish();
				}
			}
		});
	}
	
	/**
	 * 调用远程方法时，更新调用参数
	 */
	private void prepareSubmitParam() {
		// 更新Push配置
		setPushItem(flowGeneral, cbFlowNormal.isChecked());
		// Both display flags of each item follow its box. Example: a box left checked writes
		// showHomeScreen = true and showMessageCenter = true.
		setPushItem(flowImportant, cbFlowImp.isChecked());
		setPushItem(flowVeryImportant, cbFlowVeryImp.isChecked());
		// These setters store back the same item references taken from the config at load.
		collaborationPushResult.setGeneral(flowGeneral);
		collaborationPushResult.setImportant(flowImportant);
		collaborationPushResult.setVeryImportant(flowVeryImportant);

		setPushItem(formGeneral, cbTemplateNormal.isChecked());
		setPushItem(formImportant, cbTemplateImp.isChecked());
		setPushItem(formVeryImportant, cbTemplateVeryImp.isChecked());
		formPushResult.setGeneral(formGeneral);
		formPushResult.setImportant(formImportant);
		formPushResult.setVeryImportant(formVeryImportant);

		// The document items are written in receive, send, sign order. The order does not matter
		// because each item is independent.
		setPushItem(edocReceive, cbDocReceive.isChecked());
		setPushItem(edocSend, cbDocSend.isChecked());
		setPushItem(edocSign, cbDocSign.isChecked());
		edocPushResult.setEdocRec(edocReceive);
		edocPushResult.setEdocSend(edocSend);
		edocPushResult.setEdocSign(edocSign);

		// The item is written before the null check on its config, which setPushItem's own null
		// check allows.
		setPushItem(archive, cbKnowledge.isChecked());
		if (archivePushResult != null) {
			archivePushResult.setArchiveConfigItem(archive);
		}
		
		setPushItem(news, cbNews.isChecked());
		if (newsPushResult != null) {
			newsPushResult.setNewsConfigItem(news);
		}
		
		setPushItem(bulletin, cbBulletin.isChecked());
		if (bulletinPushResult != null) {
			bulletinPushResult.setBulletinConfigItem(bulletin);
		}
		
		// Meeting and calendar are written only when their configs were loaded.
		if (meetingPushResult != null) {
			setPushItem(meeting, cbMeeting.isChecked());
			meetingPushResult.setMeetingConfigItem(meeting);
		}
		
		if (calendarPushResult !=null) {
			setPushItem(calendar, cbCalendar.isChecked());
			calendarPushResult.setCalendarConfigItem(calendar);
		}
		
		if (onlinePushResult != null) {
			// One box drives both interaction items, so two items loaded with different states
			// leave this screen with the same value.
			setPushItem(interactionPerson, cbInteraction.isChecked());
			setPushItem(interactionGroup, cbInteraction.isChecked());
			onlinePushResult.setPersonalOnlineMessage(interactionPerson);
			onlinePushResult.setGroupOnlineMessage(interactionGroup);
		}

		// Each module config goes back into the user config. Null modules are stored as null.
		msgPushConfig.setmCollaborationPushConfig(collaborationPushResult);
		msgPushConfig.setmFormPushConfig(formPushResult);
		msgPushConfig.setmEdocPushConfig(edocPushResult);
		msgPushConfig.setmArchivePushConfig(archivePushResult);
		msgPushConfig.setmOnlineMessagePushConfig(onlinePushResult);
		msgPushConfig.setmNewsPushConfig(newsPushResult);
		msgPushConfig.setmBulletinPushConfig(bulletinPushResult);
		// A missing meeting config is not stored back, so the user config keeps its own value.
		if (meetingPushResult != null) {
			msgPushConfig.setmMeetingPushConfig(meetingPushResult);
		}
		if (calendarPushResult !=null) {
			msgPushConfig.setmCalendarPushConfig(calendarPushResult);
		}
		
		// Without a prompt config, the toggle, reminders and time range are not saved. The module
		// edits above are already in msgConfig through the shared objects.
		if (promptConfig == null) {
			return;
		}
		int receiveMsg = getPromptState(receive);
		// The receive state is also copied into a static field.
		C_iReceiveMsg = receiveMsg;
		promptConfig.setRecevieMessage(receiveMsg);
		// The static voice and vibration flags from SettingFragment become the 1/0 reminder
		// values.
		if (SettingFragment.isVoice) {
			promptConfig.setVoiceReminder(1);
		} else {
			promptConfig.setVoiceReminder(0);
		}
		if (SettingFragment.isVibration) {
			promptConfig.setVibrateReminder(1);
		} else {
			promptConfig.setVibrateReminder(0);
		}
		// Example: "8:00-18:00" gives ["8:00", "18:00"]. Only the first two parts are used as
		// start and end.
		String[] timePeriod = pushTime.getText().toString().split("-");
		promptConfig.setStartPushTime(timePeriod[0]);
		promptConfig.setEndPushTime(timePeriod[1]);
		C_sMsg_Start = timePeriod[0];
		C_sMsg_End = timePeriod[1];
		// Stores the edited user config and prompt config back into msgConfig before the save call
		// sends it.
		msgConfig.setmUserMessagePushConfig(msgPushConfig);
		msgConfig.setPromptConfig(promptConfig);
	}
	
	/**
	 * 根据选中状态设置Push配置项
	 * @param item 配置项
	 * @param isChecked 是否选中
	 */
	private void setPushItem(MPushConfigItem item, boolean isChecked){
		// A null item, meaning its module was not loaded, is skipped. Otherwise both flags get the
		// same value.
		if (item != null){
			item.setShowHomeScreen(isChecked);
			item.setShowMessageCenter(isChecked);
		}
	}
	
	/**
	 * 根据Toggle设置Push启用状态
	 * @param toggle 开关
	 * @return 1-接收服务器的消息提示 ，0-不接收消息
	 */
	private int getPromptState(ToggleButton toggle){
		// Returns 1 when the toggle is checked and 0 otherwise, the same encoding initPushWidgets
		// tests with == 1.
		return toggle.isChecked()? 1 : 0;
	}
	
	private void closeOfflinePush() {
		// Called only when the receive toggle changes to off. It tells UCJumpUtils to stop
		// receiving UC offline messages.
		UCJumpUtils.getInstance().SettingStopReceiveUCOffLineMessage((AppContext) AppContext.getInstance(), baseActivity.getApplicationContext());
	}
}
