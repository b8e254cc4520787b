/*
 * Builds and drives the handling panel for one collaboration item. It turns the server's allowed
 * operations into a map keyed by operate ID and shows or hides the attitude buttons, attachment,
 * extra-operation and keyboard controls from that map. It then sends the user's opinion to the
 * server. The host must call setMCollaboration and setOperation before the view is created, and
 * the host activity must be a FlowShowActivity. Every submit passes through showTip, then
 * processSubmit (form checks and an optional DeeForFlowHandlerUtile step), then processSubmit1
 * (request building and next-node people), then transHandleCollaboration. Operations that change
 * the flow first take a server lock when the server is 5.1.3 or later, and node choices from
 * HandlerNodeActivity return through onActivityResult into sNode.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.attachment.third.ModifyedContent;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.dee.utile.DeeForFlowHandlerUtile;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.adapter.ProcessOperationElementAdapter;
import com.rentedex.saas.android.model.flow.utile.FlowUtile;
import com.rentedex.saas.android.model.handernode.HandlerNodeActivity;
import com.rentedex.saas.android.model.handernode.util.AssembledNodeData;
import com.rentedex.saas.android.model.selectnextnode.utile.SelectNextNodeUtile;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks for the attitude buttons, the bottom tabs, the temp and submit buttons
 * and the banner more button; rows in lists and dialogs use their own listeners.
 */
public class FlowProcessFragment extends BaseFragment implements
		View.OnClickListener {

	/*************************************** 点击事件 *********************************/
	private TextView tvTemp;// 暂存待办
	/**
	 * Its tag is one of the C_iSubmitType constants, set in intiRightButton, and decides in
	 * onClick whether a tap submits directly or opens the pass/not-pass list.
	 */
	private TextView tvSubmit;// 提交
	private ImageView bannerMore;// 弹出更多
	/******* Bottom *******/
	private LinearLayout bottomView;// 底部View
	private LinearLayout llAttSelect;// 附件选择
	private LinearLayout llJQ;// 加签
	private LinearLayout llMoreSelect;// 更多操作选择
	private LinearLayout llSettingsSelect;// 设置选择
	private View moreView;// 其他操作View
	private View settingsView;// 设置View

	/******************* More ******************/
	private PopupWindow popup;
	/**
	 * Set in getPopupWindow and read by isPad, so isPad depends on getPopupWindow having run
	 * before it.
	 */
	private Display display;
	private LinearLayout llViewFlow;
	private ImageView ivAttIcon;
	private LayoutInflater inflater;
	private ActionBarBaseActivity.M1ActionBar actionBar;

	/*************************************** 态度 ****************************************/
	private RadioButton attitudeAgree;// 同意
	private RadioButton attitudeDisagree;// 不同意
	private RadioButton attitudeRead;// 已阅

	/*************************************** 常用语 ****************************************/
	private LinearLayout commonLayout;// layout_process_att_common 节点
	private CheckBox cbPraise;// 表扬
	private M1EditText m1Content;
	private EditText content;
	/*************************************** 附件 ****************************************/
	private UpLoadView attView;

	/************************************** 意见需要 ***************************************/
	private MCollaboration collaboration;// 协同对象
	private AlertDialog dialog;
	private long affairID;
	private long summaryID;
	private MFormDevTaskResult mfd;

	/**
	 * Operations allowed for this item, supplied through setOperation; when it is still null at
	 * view creation, no widget is built.
	 */
	private MList<MHandleOperationElement> operationList;
	private AlertDialog operationDialog;// 不同意时选择的列表AlertDialog
	private AlertDialog disagreeDialog; // 审核、会签选择的AlertDialog
	/**
	 * Built in intiRightButton from IDs 33 and 34 and shown by a submit tap whose tag is
	 * C_iSubmitType_Vouch.
	 */
	private List<MHandleOperationElement> operationVouch;// 会签时选择
	/**
	 * Built in intiRightButton from IDs 31 and 32 and shown by a submit tap whose tag is
	 * C_iSubmitType_SH.
	 */
	private List<MHandleOperationElement> operationSH;// 审核选择列表
	/**
	 * Filled by initMoreView in the fixed order 4, 3, 27, 18 and used as the base list of the
	 * popup.
	 */
	private List<MHandleOperationElement> operationMore;// 更多中的列表
	/**
	 * Filled by initMoreView and extended by showVouchDilog; showOperList compares against this
	 * exact instance to apply disagree-only rules.
	 */
	private List<MHandleOperationElement> operationDisAgree;// 不同意后的选择列表

	/**
	 * Most visibility and validation decisions below are containsKey checks on this map; if two
	 * elements share an ID, the later one in operationList wins.
	 */
	private Map<Integer, MHandleOperationElement> mapOperstion;
	// 界面显示
	private View processView;

	// 办理事项状态
	private boolean isCommitFromResult = true;
	/**
	 * Starts at -1 and is set by initAttitudeView, initOpintion and setAttitudeResult;
	 * processSubmit1 sends it as the request's attitude.
	 */
	int attitude = -1;// 立场：0同意；3已阅；1：不同意；
	private RelativeLayout rlHide;// 暗藏layout
	private ToggleButton cbHide;// 暗藏
	private ToggleButton cbTrace;// 跟踪
	private boolean isHide;// 隐藏状态
	private boolean isTrace;// 跟踪状态

	/**
	 * Guards showVouchDilog so that the "continue" copy of a pass operation is appended to
	 * operationDisAgree only once; onCreateView resets it to true.
	 */
	private boolean isFrist = true;// 是否是不同意的第一次选择

	/************************** 意见状态标记 ********************************/
	/**
	 * 提交按钮类型：1提交，2审核，3会签
	 */
	private final static int C_iSubmitType_Pain = 1;
	private final static int C_iSubmitType_SH = 2;
	private final static int C_iSubmitType_Vouch = 3;
	/**
	 * The initial 111 is replaced in onCreateView by the host's handler type; any non-zero value
	 * makes a submit tap go straight to showTip with that value as the way of handling.
	 */
	private int mhandlerType = 111;// 0:正常办理,2:驳回,3:终止,9:撤销
	/**
	 * Grows by one string code each time a flow-changing operation is chosen and is never cleared
	 * here, so repeated choices leave repeated entries.
	 */
	private List<String> handleNodeList = new ArrayList<String>();// 办理节点类型集合
	private boolean isAtt = true;// 是否有附件
	private boolean isShowHide = true;
	boolean setInputMethodShow = false;
	private String clString = "";
	/**
	 * An empty string means no node choice yet; filled from the HandlerNodeActivity result and
	 * read by isEditer, viewModifiedFlow, handleNode and processSubmit1.
	 */
	private String sNode = "";// 选择节点事件数据
	/**
	 * Request code used for both handleNode and viewModifiedFlow so onActivityResult treats their
	 * results alike.
	 */
	private static final int C_iNodeHandler_RequestCode = 3000;

	/**
	 * Set first by initMoreView, then recomputed by getPopupWindow from the popup's final list;
	 * when true, initHanlderState adds the more button to the action bar.
	 */
	private boolean isShowMore = false;
	private ResultFromEntity fromResult;
	private String contextJson;
	/**
	 * Handler type last started from the popup menu, reused by viewModifiedFlow so that reopening
	 * the node screen shows the same kind of change.
	 */
	private int handType = 10003;// 默认为加签
	private InputMethodManager inputMethod;
	private SelectNextNodeUtile nextNodeUtile = null;
	private MResultMessage resu = null;
	private WaitDialog wd = null;
	/**
	 * Message 3 closes the wait dialog; processSubmit1 posts it when it stops early, so the dialog
	 * opened by processSubmit does not stay up.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3 && wd != null && wd.isShowing()) {
				wd.dismiss();
			}
		}
	};

	/**
	 * Loaded asynchronously by getNodePermissions; null means the request has not finished, and an
	 * empty list means it finished without usable data.
	 */
	private MList<MNodePermission> nodePermission;
	/**
	 * Stays null until the first successful fetch; after that the phrase dialog opens from this
	 * cache with no new request.
	 */
	private MList<MCommonPhrase> commonPhraseList;

	/**
	 * Must run before onCreateView: the affair ID copied here is sent by getNodePermissions, and
	 * initOpintion reads collaboration during view creation.
	 */
	public void setMCollaboration(MCollaboration c) {
		this.collaboration = c;
		this.contextJson = c.getContextJson();
		this.affairID = collaboration.getAffairID();
		this.summaryID = collaboration.getSummaryID();
	}

	public void setOperation(MList<MHandleOperationElement> tOperationList) {
		this.operationList = tOperationList;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Steps run in a set order because each later step reads state the earlier ones build.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		this.inflater = inflater;
		actionBar = ((ActionBarBaseActivity) baseActivity).getM1Bar();
		inputMethod = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		processView = inflater.inflate(R.layout.fragment_flow_process_new,
				null);
		// The two lists must exist before initFlowOperates, because initMoreView adds entries to
		// them; isFrist is reset so a fresh disagree list can receive its "continue" entry again.
		operationMore = new ArrayList<MHandleOperationElement>();
		isFrist = true;
		operationDisAgree = new ArrayList<MHandleOperationElement>();

		// Casts the host to FlowShowActivity, so this fragment works only inside that activity.
		mhandlerType = ((FlowShowActivity) getActivity()).getHandlerType();
		initFlowOperates();
		// Starts the permission request without waiting; handleNode reports an error if the user
		// opens a node screen before it completes.
		getNodePermissions();

		return processView;
	}

	public void setFromResult(ResultFromEntity fromResult) {
		this.fromResult = fromResult;
	}

	/**
	 * Clearing isShowHide stops getPopupWindow from adding the hide toggle the next time the popup
	 * is built.
	 */
	public void setHideOpinion() {
		isShowHide = false;
		if (cbHide != null) {
			rlHide.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports unsaved input: a node choice, non-empty opinion text, or at least one associated
	 * document or attachment in the upload view. Each part is null-checked, so before the widgets
	 * exist it returns false.
	 */
	public boolean isEditer() {
		if ((sNode != null && !"".equals(sNode))
				|| (m1Content != null && m1Content.getEtText() != null && !""
						.equals(m1Content.getEtText()))
				|| (attView != null && ((attView
						.getAssociateDocumentList() != null && attView
						.getAssociateDocumentList().size() > 0) || (attView
						.getAttachmentList() != null && attView
						.getAttachmentList().size() > 0)))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Resets only the node choice and opinion text; attachments and attitude stay, so isEditer can
	 * still return true afterwards.
	 */
	public void clearView() {
		sNode = "";
		if (m1Content != null) {
			m1Content.setText("");
		}
	}

	// 重新初始化各态度CB状态
	public void intiRightButton() {
		// Does nothing until the fragment has an activity and initWidgets has built mapOperstion.
		// The submit checks run in a fixed order and later ones overwrite the tag and label: with
		// IDs 16, 31 and 33 all present the tag ends as C_iSubmitType_Vouch and the text as the
		// vouch string, so a submit tap opens operationVouch.
		if (baseActivity != null) {
			if (actionBar == null) {
				actionBar = ((ActionBarBaseActivity) baseActivity).getM1Bar();
			}
			if (mapOperstion != null) {
				actionBar.showNavigation(false);
				actionBar.setHeadTextViewContent(this.getResources().getString(
						R.string.flow_detail_handle));
				if (mapOperstion.containsKey(15)) {
					// 暂存待办
					tvTemp.setVisibility(View.VISIBLE);
				} else {
					tvTemp.setVisibility(View.GONE);
				}
				if (mapOperstion.containsKey(16)) {
					// 提交
					tvSubmit.setVisibility(View.VISIBLE);
					tvSubmit.setTag(C_iSubmitType_Pain);
				} else {
					tvSubmit.setVisibility(View.GONE);
				}
				if (mapOperstion.containsKey(31)
						|| mapOperstion.containsKey(32)) {
					tvSubmit.setText(getString(R.string.common_audit));
					// setDescription changes the element held in mapOperstion itself, so the pass
					// and not-pass labels also appear wherever else that element is listed.
					operationSH = new ArrayList<MHandleOperationElement>();
					// 处理审核选择
					if (mapOperstion.containsKey(31)) {
						MHandleOperationElement item = mapOperstion.get(31);
						item.setDescription(getString(R.string.common_past));
						operationSH.add(item);
					}
					if (mapOperstion.containsKey(32)) {
						MHandleOperationElement item = mapOperstion.get(32);
						item.setDescription(getString(R.string.common_notPast));
						operationSH.add(item);
					}
					tvSubmit.setVisibility(View.VISIBLE);
					tvSubmit.setTag(C_iSubmitType_SH);
				}
				if (mapOperstion.containsKey(34)
						|| mapOperstion.containsKey(33)) {
					tvSubmit.setText(getString(R.string.common_vouch));
					// As for the other pass/not-pass list, the descriptions are written onto the
					// shared map elements.
					operationVouch = new ArrayList<MHandleOperationElement>();
					// 处理会签选择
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
					tvSubmit.setTag(C_iSubmitType_Vouch);
					tvSubmit.setVisibility(View.VISIBLE);
				}
				// ID 9 is the same ID that makes the opinion field editable in initCommon; the
				// keyboard result is stored so initFlowMoreHandleState does not toggle an already
				// shown keyboard shut.
				if (mapOperstion.containsKey(9)) {
					m1Content.requestFocusToEditText();
					setInputMethodShow = inputMethod.showSoftInput(
							baseActivity.getCurrentFocus(), 0);
				}
			}
		}
	}

	/**
	 * initWidgets must run before initOpintion, because initOpintion writes into m1Content,
	 * cbPraise and attView, which initWidgets creates.
	 */
	private void initFlowOperates() {
		if (operationList != null) {
			initWidgets(inflater);// 初始化控件
			initOpintion();// 初始化意见内容
		}
	}

	/**
	 * onPostExecute replaces a missing result with an empty list, so once the call ends
	 * nodePermission is never null and handleNode can tell a finished, empty answer from a pending
	 * one.
	 */
	private void getNodePermissions() {

		Object[] arguments = new Object[] { 1, affairID, baseActivity };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				WorkflowManager.class, "getNodePermissionsByAffairID", null);

		// 添加回调函数,处理返回值
		baseActivity.execute_asy(info, arguments,
				new BizExecuteListener<MList<MNodePermission>>(baseActivity) {

					@Override
					public void sucess(MList<MNodePermission> result) {

						if (result != null) {
							nodePermission = result;
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						if (nodePermission == null) {
							nodePermission = new MList<MNodePermission>();
						}
					}
				});
	};

	/**
	 * Called only while commonPhraseList is null; on success the dialog opens at once, and if the
	 * fetch left the cache null an error message is broadcast instead.
	 */
	private void getMCommonPhraseList() {

		Object[] arguments = new Object[] { baseActivity };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "getMCommonPhraseList", null);

		baseActivity.execute_asy(info, arguments,
				new BizExecuteListener<MList<MCommonPhrase>>(baseActivity) {
					@Override
					public void sucess(MList<MCommonPhrase> result) {
						if (result != null) {
							commonPhraseList = result;
							showCommonPhraseDialog();
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						if (commonPhraseList == null) {
							sendNotifacationBroad(getString(R.string.document_handle_common_error));
						}
					}
				});
	};

	// 参数初始化
	@SuppressLint("UseSparseArrays")
	private void initWidgets(LayoutInflater inflater) {

		// 操作Map
		mapOperstion = new HashMap<Integer, MHandleOperationElement>();
		// Must come first in initWidgets, because every init method after it reads mapOperstion.
		for (MHandleOperationElement item : operationList.getValue()) {
			mapOperstion.put(item.getOperateID(), item);
		}

		// Hands the same operation map to the host so it can react to the allowed operations too.
		if (notifaInterface != null) {
			notifaInterface.notifaMainActivity(mapOperstion);
		}

		// Shared container that shows one of attView, settingsView or moreView at a time; each tab
		// clears it before adding its own view.
		bottomView = ((LinearLayout) processView
				.findViewById(R.id.ll_flow_process_bottom));
		initAttitudeView(inflater);// 态度
		initMoreView(inflater);// 其他操作
		initAttView(inflater);// 附件
		initCommon();
		// The temp and submit buttons only get listeners here; their visibility, label and tag are
		// set later by intiRightButton and initHanlderState.
		tvTemp = ((TextView) processView.findViewById(R.id.tv_flow_process_temp));
		tvTemp.setOnClickListener(this);// 初始化暂存待办
		tvSubmit = ((TextView) processView
				.findViewById(R.id.tv_flow_process_submit));
		tvSubmit.setOnClickListener(this);// 初始化提交
		llViewFlow = (LinearLayout) processView
				.findViewById(R.id.ll_flow_process_view);
		// Hidden until a non-empty node choice comes back from HandlerNodeActivity.
		llViewFlow.setVisibility(View.GONE);
		llViewFlow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				viewModifiedFlow();
			}
		});
	}

	/**
	 * Reopens HandlerNodeActivity to review the current node choice with the same extras as
	 * handleNode, except that the handler type is the remembered handType and the node data is
	 * also passed through AssembledNodeData.buildCheck4View. If serialising the permissions fails,
	 * the permission extra is left out. The result returns under C_iNodeHandler_RequestCode and
	 * replaces sNode.
	 */
	private void viewModifiedFlow() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HandlerNodeActivity.class);
		intent.putExtra("handerType", handType);
		intent.putExtra("sNode", AssembledNodeData.buildCheck4View(sNode));
		try {
			String r = JSONUtil.writeEntityToJSONString(nodePermission);
			intent.putExtra("permission", r);
		} catch (M1Exception e) {
			e.printStackTrace();
		}

		intent.putExtra("isRead", collaboration.isFormReadonly());
		if (collaboration != null) {
			intent.putExtra("curr_nodeid", collaboration.getCurrentNodeID());
			String permission = null;
			try {
				permission = JSONUtil.writeEntityToJSONString(collaboration.getNodePermission());
			} catch (M1Exception e) {
				sendNotifacationBroad("转化当前节点权限出错");
			}
			intent.putExtra("curr_permission", permission);
			intent.putExtra("isFormFlow",
					FlowUtile.iSFromCotent(collaboration));
		}
		intent.putExtra("data", sNode);
		baseActivity.startActivityForResult(intent, C_iNodeHandler_RequestCode);
	}

	// 初始化各态度CB状态
	public void initHanlderState() {
		// Re-reads the handler type and relabels the panel: 0 is normal handling, while 2, 3 and 9
		// (C_iSubmitType_Pain + 8 = 1 + 8) each set their own hint, title and send label, hide the
		// temp button and praise box, and adjust the keyboard. isLowlevel is true unless
		// compareVersion puts the server at 5.6.3 or later, and only then hides the attitude group
		// in those three cases.
		boolean isLowlevel = true;
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
			isLowlevel = false;
		}
		setTabBackground(llJQ);
		isBottomViewShown(false);
		mhandlerType = ((FlowShowActivity) getActivity()).getHandlerType();
		switch (mhandlerType) {
		case 0:
			m1Content.setHint(getString(R.string.coll_input_dealOpinion));
			if (!mapOperstion.containsKey(4)
					&& !mapOperstion.containsKey(3)
					&& !mapOperstion.containsKey(27)
					&& !mapOperstion.containsKey(18)) {
				mapOperstion.containsKey(36);
			}
			// When initAttitudeView hid all three attitude buttons, the whole group and its
			// separator are hidden too.
			if (attitudeDisagree.getVisibility() == View.GONE
					&& attitudeAgree.getVisibility() == View.GONE
					&& attitudeRead.getVisibility() == View.GONE) {
				processView.findViewById(R.id.rg_attitude).setVisibility(
						View.GONE);
				processView.findViewById(R.id.iv_flow_process_att_sep)
						.setVisibility(View.GONE);
			} else {
				processView.findViewById(R.id.rg_attitude).setVisibility(
						View.VISIBLE);
			}
			actionBar.setHeadTextViewContent(this.getResources().getString(
					R.string.flow_detail_handle));

			tvSubmit.setVisibility(View.VISIBLE);
			cbPraise.setVisibility(View.VISIBLE);
			commonLayout
					.setBackgroundResource(R.drawable.bg_process_att_praise_common);
			break;
		case C_iSubmitType_SH:
			m1Content.setHint(getString(R.string.flow_back_hint));
			llMoreSelect.setVisibility(View.GONE);
			if (isLowlevel) {
				processView.findViewById(R.id.rg_attitude).setVisibility(
						View.GONE);
			}

			actionBar.setHeadTextViewContent(this.getResources().getString(
					R.string.coll_attitude_ht));

			tvSubmit.setText(getString(R.string.coll_new_send));
			tvTemp.setVisibility(View.GONE);
			initFlowMoreHandleState();

			cbPraise.setVisibility(View.INVISIBLE);
			commonLayout
					.setBackgroundResource(R.drawable.bg_process_att_praise_common);
			break;
		case C_iSubmitType_Vouch:
			m1Content.setHint(getString(R.string.flow_stop_hint));
			llMoreSelect.setVisibility(View.GONE);
			if (isLowlevel) {
				processView.findViewById(R.id.rg_attitude).setVisibility(
						View.GONE);
			}

			actionBar.setHeadTextViewContent(this.getResources().getString(
					R.string.coll_attitude_zz));
			tvSubmit.setText(getString(R.string.coll_new_send));
			tvTemp.setVisibility(View.GONE);
			initFlowMoreHandleState();

			cbPraise.setVisibility(View.INVISIBLE);
			break;
		case C_iSubmitType_Pain + 8:
			m1Content.setHint(getString(R.string.flow_cancel_hint));
			llMoreSelect.setVisibility(View.GONE);
			if (isLowlevel) {
				processView.findViewById(R.id.rg_attitude).setVisibility(
						View.GONE);
			}

			actionBar.setHeadTextViewContent(this.getResources().getString(
					R.string.coll_process_more_cx));
			tvSubmit.setText(getString(R.string.coll_new_send));
			tvTemp.setVisibility(View.GONE);
			initFlowMoreHandleState();
			cbPraise.setVisibility(View.INVISIBLE);
			break;
		}
		// The popup is rebuilt on each call so its toggles follow the handler type just read; the
		// more button is added only if the rebuilt list is non-empty.
		getPopupWindow(operationMore);
		if (isShowMore) {
			actionBar.cleanRight();
			bannerMore = actionBar.addRightButton(R.drawable.ic_banner_more);
			bannerMore.setOnClickListener(this);
		}
	}

	/**
	 * If the keyboard is active but was not opened by intiRightButton it is toggled; otherwise it
	 * is shown for the focused view.
	 */
	private void initFlowMoreHandleState() {
		if (inputMethod.isActive() && !setInputMethodShow) {
			inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethod.showSoftInput(baseActivity.getCurrentFocus(), 0);
		}
	}

	/**
	 * Keeps the opinion text only in normal handling (type 0).
	 */
	public void saveCLString() {
		if (mhandlerType == 0) {
			clString = m1Content.getText().toString();
		}
	}

	/** 处理其他Activity返回数据 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each result is first offered to the upload view and the next-node helper, because those
		// start their own screens through this fragment. A result without data also closes a
		// showing wait dialog before the next-node helper sees it.
		super.onActivityResult(requestCode, resultCode, data);

		if (attView != null) {
			attView.getOnViewResultListener().OnViewResult(requestCode,
					resultCode, data);
		}
		if (nextNodeUtile != null) {
			if (wd != null && wd.isShowing() && data == null) {
				wd.dismiss();
			}
			nextNodeUtile.onActivityResult(requestCode, resultCode, data);
		}
		if (data != null) {
			switch (requestCode) {
			// Only the node-choice request is handled here; a non-empty choice reveals the
			// view-flow row.
			case C_iNodeHandler_RequestCode:
				sNode = data.getStringExtra("data");
				if (!sNode.equals("")) {
					llViewFlow.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Works in two stages: the switch handles the attitude buttons and bottom tabs by view ID,
	 * then the identity checks after it handle the temp button, the submit button and the banner
	 * more button.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rb_flow_process_attitude_read:
		case R.id.rb_flow_process_attitude_agree:
		case R.id.rb_flow_process_attitude_disagree:
			// The three buttons are deselected by hand and the tapped one selected;
			// setAttitudeResult with isProcess true only records the attitude and does not submit.
			attitudeAgree.setSelected(false);
			attitudeDisagree.setSelected(false);
			attitudeRead.setSelected(false);
			v.setSelected(true);// 选中项
			MHandleOperationElement itemd = (MHandleOperationElement) v
					.getTag();
			setAttitudeResult(itemd, true);
			break;
		case R.id.ll_flow_process_attachment:
		case R.id.ll_custom_att:
			// isBottomViewShown(true) toggles, so a second tap on the attachment tab hides the
			// panel; the icon then follows the resulting visibility.
			isBottomViewShown(true);
			if (attView != null) {
				bottomView.removeAllViews();
				bottomView.addView(attView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
			inputControl();
			setTabBackground(llAttSelect);
			if (bottomView.getVisibility() == View.VISIBLE) {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att_click);
			} else {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
			}
			break;
		case R.id.ll_flow_process_add:
			// Uses the same handler type, 10003, that the default handType holds and the popup
			// uses for ID 4.
			lockFlow2Activity(10003);
			setTabBackground(llJQ);
			isBottomViewShown(false);
			break;
		case R.id.ll_flow_process_settings:
			isBottomViewShown(true);
			bottomView.removeAllViews();
			bottomView.addView(settingsView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			inputControl();
			setTabBackground(llSettingsSelect);
			break;
		case R.id.ll_flow_process_moreselect:
			// When the more tab carries an operation in its tag it acts on that operation
			// directly, and the inner break leaves the outer case; without a tag it shows the
			// moreView grid in the bottom panel.
			if (llMoreSelect.getTag() != null) {
				MHandleOperationElement operation = (MHandleOperationElement) llMoreSelect
						.getTag();
				// Each ID records a string code in handleNodeList and then either locks and
				// submits with a way of handling (2 gives 9, 12 gives 2, 13 gives 3) or locks and
				// opens HandlerNodeActivity with a handler type (3 gives 10002, 4 gives 10003, 18
				// gives 10001, 27 gives 10004). The same mapping appears in showOperList and
				// PopupAdapter.
				switch (operation.getOperateID()) {
				// 撤销
				case 2:
					handleNodeList.add("12");
					lockFlowOnly(9);
					break;
				case 3:
					handleNodeList.add("6");
					lockFlow2Activity(10002);
					break;
				// 加签
				case 4:
					handleNodeList.add("3");
					lockFlow2Activity(10003);
					break;
				// 驳回
				case 12:
					handleNodeList.add("9");
					lockFlowOnly(2);
					break;
				// 终止
				case 13:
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
				default:
					break;
				}
				break;
			}
			isBottomViewShown(true);
			bottomView.removeAllViews();
			bottomView.addView(moreView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			inputControl();
			setTabBackground(llMoreSelect);
			break;
		}
		// 公共点击事件
		if (v == tvTemp) {// 暂存待办
			// The temp button submits through showTip with way of handling 12, skipping the
			// attitude and opinion checks below.
			showTip(12);
		} else if (v == tvSubmit) {// 提交
			// ID 30 makes an opinion required for any submit, and this check runs before every
			// other one.
			String content = m1Content.getEtText();
			// 意见必填
			if (mapOperstion.containsKey(30)
					&& (content == null || content.equals(""))) {
				sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
				return;
			}
			// A non-zero handler type (2, 3 or 9 from the host) skips the attitude and tag logic
			// and submits with that value as the way of handling.
			if (mhandlerType != 0) {
				showTip(mhandlerType);
				return;
			}
			// 不同意时意见必填
			if (attitude == 1 && mhandlerType == 0) {
				// ID 38 adds the required-opinion check only while the attitude is disagree.
				if (mapOperstion.containsKey(38)
						&& (content == null || content.equals(""))) {
					sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
					return;
				}
			}

			// The tag is set by intiRightButton, which must run before this tap; a disagreeing
			// plain submit opens the disagree follow-up list instead of submitting.
			switch ((Integer) v.getTag()) {
			case C_iSubmitType_Pain:
				if (attitude == 1 && mhandlerType == 0) {
					showOperList(operationDisAgree);
					return;
				}
				showTip(mhandlerType);
				break;
			case C_iSubmitType_SH:
				showVouchDilog(operationSH);
				break;
			case C_iSubmitType_Vouch:
				showVouchDilog(operationVouch);
				break;
			}
		} else {// 选择菜单
			if (v == bannerMore) {
				showPopup(v);
			}
		}
	}

	private void setTabBackground(View whichView) {
	}

	/**
	 * Tracing follows the item's own flag first and otherwise the login-wide default; a saved
	 * opinion is then restored over the defaults that initAttitudeView set.
	 */
	private void initOpintion() {
		if (collaboration.isTrack()) {
			isTrace = true;
		} else {
			boolean defaultTrace = false;
			Map<String, Object> loginExtAttMap = ((M1ApplicationContext) baseActivity
					.getApplicationContext()).getLoginResult()
					.getExtAttrs();
			if (loginExtAttMap != null) {
				// The value is cast to String and parsed with Boolean.parseBoolean, so only a
				// case-insensitive "true" turns tracing on.
				if (loginExtAttMap.containsKey("track_process")) {
					defaultTrace = Boolean.parseBoolean((String) loginExtAttMap
							.get("track_process"));
				}
			}
			isTrace = defaultTrace;
		}

		// Attitudes other than 0, 1 and 3 leave attitude as initAttitudeView set it; the saved
		// attachments seed the upload view only when attachments are allowed.
		if (collaboration != null && collaboration.getCurrentOpintion() != null) {
			MOpinion opinion = collaboration.getCurrentOpintion();
			m1Content.setEtText(opinion.getContent());
			cbPraise.setChecked(opinion.isPraiseSummary());
			switch (opinion.getAttitude()) {
			case 0:
				attitude = 0;
				MHandleOperationElement element = mapOperstion.get(5);
				attitudeAgree.setChecked(true);
				break;
			case 1:
				attitude = 1;
				MHandleOperationElement element2 = mapOperstion.get(5);
				attitudeDisagree.setChecked(true);
				break;
			case 3:
				attitude = 3;
				MHandleOperationElement element3 = mapOperstion.get(5);
				attitudeRead.setChecked(true);
				break;
			}
			// 暗藏
			if (opinion.isHidden()) {
				isHide = true;
			}
			if (attView != null) {
				attView.setOrgAssociateDocumentList(opinion
						.getAssociateDocumentList());
				attView.setOrgAttachmentList(opinion.getAttachmentList());
			}
		}
	}

	// 初始化常用语
	private void initCommon() {
		commonLayout = (LinearLayout) processView
				.findViewById(R.id.ll_custom_apc);
		cbPraise = (CheckBox) processView.findViewById(R.id.cb_custom_praise);
		cbPraise.setVisibility(View.VISIBLE);
		m1Content = (M1EditText) processView
				.findViewById(R.id.cet_flow_process_content);
		// 2000 is the character limit passed to M1EditText, and the over-limit callback reports
		// the same number.
		m1Content.setContentNumber(
				getResources().getString(R.string.coll_input_dealOpinion),
				2000, true, new M1EditText.InterfaceEt() {
					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getResources()
								.getString(
										R.string.common_title_input_more_than_xx_words,
										2000));
					}
				}, new M1EditText.InterfaceEtOnTouch() {

					@Override
					public void etTouch() {
						// Touching the field closes the bottom panel and resets the attachment
						// icon so the keyboard has room.
						isBottomViewShown(false);
						setTabBackground(llJQ);
						ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
					}
				});
		// The phrase button loads phrases on first use and reuses the cache after that.
		m1Content.commonEvent(new M1EditText.InterfaceEt() {
			@Override
			public void editTextTodo() {
				if (commonPhraseList == null) {
					getMCommonPhraseList();
				} else {
					showCommonPhraseDialog();
				}
			}
		});
		// Without ID 9 the field stays in the layout but its content part and the praise box
		// become INVISIBLE, so they still take up space.
		if (!mapOperstion.containsKey(9)) {
			m1Content.setVisibility(View.VISIBLE);
			m1Content.setContentVisible(View.INVISIBLE);
			cbPraise.setVisibility(View.INVISIBLE);
		} else {
			m1Content.setVisibility(View.VISIBLE);
			m1Content.setContentVisible(View.VISIBLE);
			cbPraise.setVisibility(View.VISIBLE);
		}
		// 版本控制
		if (HttpConfigration.compareVersion("5.6", HttpConfigration.C_sServerversion) > 0) {
			// The praise box is hidden when compareVersion ranks 5.6 above the server version,
			// overriding the ID 9 choice above.
			cbPraise.setVisibility(View.INVISIBLE);
		}
		// isAtt is already final here, because initAttView runs before initCommon in initWidgets.
		if (mapOperstion.containsKey(19)) {
			MHandleOperationElement element1 = mapOperstion.get((19));
			m1Content.setCommonVisibility(View.VISIBLE);
			m1Content.setCommonText(getString(R.string.coll_replyopin_regular));
			commonLayout
					.setBackgroundResource(R.drawable.bg_process_att_praise_common);
		} else if (cbPraise.getVisibility() == View.VISIBLE || isAtt) {
			commonLayout
					.setBackgroundResource(R.drawable.bg_process_att_praise_common);
		}
	}

	// 初始化态度layouts
	private void initAttitudeView(LayoutInflater inflater) {

		// IDs 7, 6 and 5 are checked in that order and each one present selects its button and
		// sets attitude, so the last one present wins: with all three, read is selected and
		// attitude is 3. Each button's tag holds its element so onClick can pass it to
		// setAttitudeResult.
		attitudeRead = (RadioButton) processView
				.findViewById(R.id.rb_flow_process_attitude_read);
		attitudeRead.setOnClickListener(this);
		attitudeAgree = (RadioButton) processView
				.findViewById(R.id.rb_flow_process_attitude_agree);
		attitudeAgree.setOnClickListener(this);
		attitudeDisagree = (RadioButton) processView
				.findViewById(R.id.rb_flow_process_attitude_disagree);
		attitudeDisagree.setOnClickListener(this);
		if (mapOperstion.containsKey(7)) {
			MHandleOperationElement item = mapOperstion.get(7);
			attitudeDisagree.setVisibility(View.VISIBLE);
			attitudeDisagree.setTag(item);
			attitude = 1;
			attitudeRead.setSelected(false);// 选中项
			attitudeAgree.setSelected(false);
			attitudeDisagree.setSelected(true);
		} else {
			attitudeDisagree.setVisibility(View.GONE);
		}

		if (mapOperstion.containsKey(6)) {
			MHandleOperationElement item = mapOperstion.get(6);
			attitudeAgree.setVisibility(View.VISIBLE);
			attitudeAgree.setTag(item);
			attitude = 0;
			attitudeRead.setSelected(false);// 选中项
			attitudeDisagree.setSelected(false);
			attitudeAgree.setSelected(true);
		} else {
			attitudeAgree.setVisibility(View.GONE);
		}

		if (mapOperstion.containsKey(5)) {
			MHandleOperationElement item = mapOperstion.get(5);
			attitudeRead.setVisibility(View.VISIBLE);
			attitudeRead.setTag(item);
			attitude = 3;
			attitudeAgree.setSelected(false);// 选中项
			attitudeDisagree.setSelected(false);
			attitudeRead.setSelected(true);
		} else {
			attitudeRead.setVisibility(View.GONE);
		}
		// 只有同意、不同意而没有已阅时,默认选中同意
		if (mapOperstion.containsKey(6)
				&& mapOperstion.containsKey(7)
				&& !mapOperstion.containsKey(5)) {
			// With agree and disagree but no read, agree was already selected by the order above;
			// this block also checks it and keeps attitude at 0.
			MHandleOperationElement item = mapOperstion.get(6);
			attitudeAgree.setVisibility(View.VISIBLE);
			attitudeDisagree.setVisibility(View.VISIBLE);
			attitudeAgree.setTag(item);
			attitude = 0;
			attitudeAgree.setChecked(true);
		}
	}

	/**
	 * 处理附件*
	 */
	private void initAttView(LayoutInflater inflater) {
		llAttSelect = ((LinearLayout) processView
				.findViewById(R.id.ll_flow_process_attachment));
		llAttSelect.setOnClickListener(this);
		LinearLayout llAtt = (LinearLayout) processView
				.findViewById(R.id.ll_custom_att);
		llAtt.setOnClickListener(this);
		llAtt.setVisibility(View.VISIBLE);
		ivAttIcon = (ImageView) processView.findViewById(R.id.iv_custom_att);

		// a is a bit sum: ID 11 adds 1 and ID 20 adds 2. Only 20 gives 2 and a mode-4 upload view;
		// both give 3 and the one-argument constructor; neither gives 0, hides both attachment
		// entries, clears isAtt and leaves attView null.
		int a = 0;
		if (mapOperstion.containsKey(11)) {
			a += 1;
		}
		if (mapOperstion.containsKey(20)) {
			a += 2;
		}
		switch (a) {
		case 0:
			llAttSelect.setVisibility(View.GONE);
			llAtt.setVisibility(View.GONE);
			isAtt = false;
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
		default:
			break;
		}
		// 附件计数
		if (attView != null) {
			// The count label is attached only when an upload view exists.
			attView.setTextCount((TextView) processView
					.findViewById(R.id.tv_custom_att_count));
		}
	}

	/**
	 * 其他操作
	 * 
	 * @param inflater
	 */
	private void initMoreView(LayoutInflater inflater) {
		// Builds the data for the more grid, the disagree follow-up list and the add tab from
		// mapOperstion.
		llMoreSelect = ((LinearLayout) processView
				.findViewById(R.id.ll_flow_process_moreselect));
		llMoreSelect.setOnClickListener(this);

		moreView = inflater.inflate(R.layout.view_flow_process_more, null);
		// 其他操作
		GridView view = (GridView) moreView
				.findViewById(R.id.gd_flow_process_more);
		// The array fixes the display order regardless of operationList order; absent IDs are
		// skipped.
		int[] moreOperSort = { 4, 3, 27, 18 };

		for (int item : moreOperSort) {
			if (mapOperstion.containsKey(item)) {
				operationMore.add(mapOperstion.get(item));
			}
		}

		/** 不同意后弹出操作列表 */
		int[] attuDisagreeSort = { 16, 12, 13, 2 };

		// Same approach for the disagree follow-up list, in the order 16, 12, 13, 2.
		for (int item : attuDisagreeSort) {
			if (mapOperstion.containsKey(item)) {
				// 提交项的描述改为"继续"
				if (item == 16) {
					// A new element is built for ID 16 instead of editing the map entry, so this
					// list shows "continue" while the shared submit element keeps its own
					// description.
					MHandleOperationElement yOperation = mapOperstion.get(item);
					MHandleOperationElement tOperation = new MHandleOperationElement();
					tOperation
							.setDescription(getString(R.string.common_goOn));
					tOperation.setName(yOperation.getName());
					tOperation.setOperateID(yOperation.getOperateID());
					operationDisAgree.add(tOperation);
				} else {
					operationDisAgree.add(mapOperstion.get(item));
				}
			}
		}
		// ID 36 alone also keeps the more tab visible, even though it adds nothing to
		// operationMore.
		if (!mapOperstion.containsKey(4)
				&& !mapOperstion.containsKey(3)
				&& !mapOperstion.containsKey(27)
				&& !mapOperstion.containsKey(18)
				&& !mapOperstion.containsKey(36)) {
			llMoreSelect.setVisibility(View.GONE);
			isShowMore = false;
		} else {
			llMoreSelect.setVisibility(View.VISIBLE);
			isShowMore = true;
		}
		// 加签
		llJQ = (LinearLayout) processView.findViewById(R.id.ll_flow_process_add);
		// The add tab responds only when ID 4 is allowed; otherwise it is removed from view.
		if (mapOperstion.containsKey(4)) {
			llJQ.setOnClickListener(this);
		} else {
			llJQ.setVisibility(View.GONE);
		}
	}

	// 初始化popUp
	private void getPopupWindow(List<MHandleOperationElement> list1) {
		// Works on a copy, so entries appended below never reach operationMore. For any handler
		// type but 0 the copy is emptied, leaving only the hide (-1) and trace (-2) toggles. They
		// are added when IDs 10 and 14 are allowed and not already listed, and hide also needs
		// isShowHide. isShowMore then follows whether anything is left.
		List<MHandleOperationElement> list = new ArrayList<MHandleOperationElement>();
		for (MHandleOperationElement element : list1) {
			list.add(element);
		}

		boolean hasHide = false;
		boolean hasTrace = false;

		if (mhandlerType != 0) {
			list.clear();
		} else {
			Iterator<MHandleOperationElement> iterator = list.iterator();
			while (iterator.hasNext()) {
				MHandleOperationElement element = iterator.next();
				int id = element.getOperateID();
				if (id == -1) {
					hasHide = true;
				} else if (id == -2) {
					hasTrace = true;
				}
			}
		}

		if (mapOperstion.containsKey(10)
				&& !hasHide && isShowHide) {
			// 更多-- 底部暗藏选择
			MHandleOperationElement elementHide = new MHandleOperationElement();
			elementHide
					.setDescription(getString(R.string.coll_process_more_hideopinion));
			elementHide.setOperateID(-1);
			list.add(elementHide);
		}
		if (mapOperstion.containsKey(14)
				&& !hasTrace) {
			MHandleOperationElement elementTrace = new MHandleOperationElement();
			elementTrace.setDescription(getString(R.string.common_track));
			elementTrace.setOperateID(-2);
			list.add(elementTrace);
		}
		if (list == null || list.isEmpty()) {
			isShowMore = false;
		} else {
			isShowMore = true;
		}

		View popupView = inflater.inflate(R.layout.view_flow_process_popup,
				null);
		display = baseActivity.getWindowManager().getDefaultDisplay();

		display = baseActivity.getWindowManager().getDefaultDisplay();
		// The popup is half the screen wide, for example 540 px on a 1080 px display.
		popup = new PopupWindow(popupView, display.getWidth() * 1 / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// "--点击事件--
		ListView popupList = (ListView) popupView
				.findViewById(R.id.lv_process_popup);
		popupList.setDivider(null);
		PopupAdapter adapter = new PopupAdapter(baseActivity);
		adapter.addListData(list);
		popupList.setAdapter(adapter);

		// Measured at that exact width with the screen height as limit, the content gets its
		// natural height; on a 1920 px screen anything taller than 960 px is capped at 960.
		popupView.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth() * 1 / 2, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(display.getHeight(), View.MeasureSpec.AT_MOST));
		if (popupView.getMeasuredHeight() > (display.getHeight() / 2)) {
			popup.setHeight(display.getHeight() / 2);
		}
		// A background drawable plus outside-touch and focus lets a tap outside the popup dismiss
		// it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.update();
	}

	// 在指定View的右上方显示popupWindow
	private void showPopup(View view) {

		// Acts as a toggle: an open popup is dismissed instead of shown again.
		if (popup != null) {
			if (!popup.isShowing()) {
				// The status bar height is read by reflection from the platform's internal
				// dimension resource; if any step throws, sbar stays 0 and the popup is placed as
				// if there were no status bar.
				int sbar = 0;
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field = c.getField("status_bar_height");
					int x = Integer.parseInt(field.get(obj).toString());
					sbar = getResources().getDimensionPixelSize(x);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// 平板不考虑状态栏高度
				if (this.isPad()) {
					// On a pad the popup sits at the anchor's height from the top right; on a
					// phone it is 10 px in from the right edge and lower by the status bar height.
					popup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0,
							view.getHeight());
				} else {
					popup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 10,
							view.getHeight() + sbar);
				}
			} else {
				popup.dismiss();
			}
		}
	}

	/**
	 * Computes the diagonal in inches from pixels and density; a 1080 x 1920 screen at 480 dpi in
	 * both axes gives sqrt(2.25² + 4²) ≈ 4.59, below 6, so it is not a pad.
	 */
	private boolean isPad() {

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		if (screenInches >= 6.0) {
			return true;
		} else
			return false;
	}

	/**
	 * Servers whose version is below "5.1.3" are not locked. Otherwise the tip or
	 * submit follows only a successful lock, and lockError gives no feedback.
	 */
	private void lockFlowOnly(int handleType) {
		// 5.1.3以下不加锁
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") < 0) {
			showTip(handleType);
		} else {
			// The lock call is asynchronous, so showTip runs later from lockResult rather than
			// here.
			WorkflowUtils.lockWorkflowProcess(collaboration.getSummaryID(),
					affairID, handleType, baseActivity,
					new WorkflowUtils.IWorkflowLock() {

						@Override
						public void lockResult(MResultMessage result) {
							if (result.isSuccess()) {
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
	 * Like lockFlowOnly, but opens the node screen instead of submitting and shows a progress
	 * dialog while the lock is pending; both callbacks close it, and a failed lock that carries a
	 * message shows that message.
	 */
	private void lockFlow2Activity(final int handertype) {
		// >=5.1.3
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") < 0) {
			handleNode(handertype);
		} else {
			// Created without text, so it acts only as a busy indicator until a lock callback
			// dismisses it.
			final ProgressDialog progress = new ProgressDialog(baseActivity);
			progress.show();
			WorkflowUtils.lockWorkflowProcess(collaboration.getSummaryID(),
					affairID, handertype, baseActivity,
					new WorkflowUtils.IWorkflowLock() {

						@Override
						public void lockResult(MResultMessage result) {
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
							if (result.isSuccess()) {
								handleNode(handertype);
							} else if (result.getMessage() != null) {
								sendNotifacationBroad(result.getMessage());
							}

						}

						@Override
						public void lockError() {
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
		}

	}

	/**
	 * Resets the tabs, then refuses to open the node screen while nodePermission is null (request
	 * still running) or empty. Otherwise it passes the serialised permissions, the handler type,
	 * the current node and the existing node choice, so HandlerNodeActivity can start from the
	 * earlier selection.
	 */
	private void handleNode(int handertype) {
		setTabBackground(llJQ);
		isBottomViewShown(false);
		String r = "";
		String error = null;
		if (nodePermission == null) {
			error = getString(R.string.coll_re_nodePermiss);
		}
		if (error == null) {
			if (nodePermission.getValue() == null || nodePermission.getValue().size() == 0) {
				error = getString(R.string.coll_nopermiss);
			}
		}
		if (error != null) {
			sendNotifacationBroad(error);
		} else {
			try {
				r = JSONUtil.writeEntityToJSONString(nodePermission);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), HandlerNodeActivity.class);
			intent.putExtra("handerType", handertype);
			intent.putExtra("permission", r);
			intent.putExtra("isRead", collaboration.isFormReadonly());
			if (collaboration != null) {
				intent.putExtra("curr_nodeid",
						collaboration.getCurrentNodeID());
				String permission = null;
				try {
					permission = JSONUtil
							.writeEntityToJSONString(collaboration.getNodePermission());
				} catch (M1Exception e) {
					sendNotifacationBroad("转化当前节点权限出错");
				}
				intent.putExtra("curr_permission", permission);
				intent.putExtra("isFormFlow",
						FlowUtile.iSFromCotent(collaboration));
			}
			intent.putExtra("data", sNode);
			baseActivity.startActivityForResult(intent,
					C_iNodeHandler_RequestCode);
		}

	}

	/**
	 * 常用语选择对话框
	 */
	private void showCommonPhraseDialog() {
		// Returns quietly on a missing or empty list; the chosen phrase plus a newline is passed
		// to setEtText.
		if (commonPhraseList == null || commonPhraseList.getValue() == null
				|| commonPhraseList.getValue().size() == 0) {
			return;
		}
		final String[] list = new String[commonPhraseList.getValue().size()];
		int i = 0;
		for (MCommonPhrase item : commonPhraseList.getValue()) {
			list[i] = item.getContent();
			i++;
		}
		new AlertDialog.Builder(getActivity()).setTitle("")
				.setItems(list, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m1Content.setEtText(list[which] + "\n");
					}
				}).setIcon(null)
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * 设置其他态度执行结果
	 * 
	 * @param item
	 */
	public void setAttitudeResult(MHandleOperationElement item, boolean isProcess) {
		// Maps IDs 6, 7 and 5 to attitudes 0, 1 and 3. With isProcess true it only records; with
		// false, agree and read also submit with way 0 and disagree opens the disagree follow-up
		// list. A null item or another ID changes nothing.
		if (item != null) {
			switch (item.getOperateID()) {
			case 5:
				String description3 = item.getDescription();
				attitude = 3;
				if (!isProcess) {
					showTip(0);
				}
				break;
			case 6:
				String description1 = item.getDescription();
				attitude = 0;
				if (!isProcess) {
					showTip(0);
				}
				break;
			case 7:
				// 其他不同意操作
				String description = item.getDescription();
				attitude = 1;
				if (!isProcess) {
					showOperList(operationDisAgree);
				}
				break;
			}
		}
	}

	/**
	 * 控制底部View的显示
	 * 
	 * @param isShow
	 */
	private void isBottomViewShown(boolean isShow) {
		// true toggles rather than forcing the panel visible, and false always hides; two taps on
		// the settings tab therefore show and then hide it.
		if (bottomView != null) {
			if (isShow) {
				if (bottomView.getVisibility() == View.GONE) {
					bottomView.setVisibility(View.VISIBLE);
				} else {
					bottomView.setVisibility(View.GONE);
				}
			} else {
				bottomView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the keyboard when the input method is active; any exception, such as a null current
	 * focus, is caught so the tab tap carries on.
	 */
	public void inputControl() {
		try {
			if (inputMethod.isActive()) {
				inputMethod.hideSoftInputFromWindow(baseActivity
						.getCurrentFocus().getWindowToken(), 2);
			} else {
				inputMethod.showSoftInput(content, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示更多列表
	 */
	private void showOperList(List<MHandleOperationElement> operationListt) {
		// Closes an open pass/not-pass dialog first so only one list is on screen.
		if (disagreeDialog != null && disagreeDialog.isShowing()) {
			disagreeDialog.dismiss();
		}
		if (operationDisAgree == operationListt) {
			if (operationListt == null) {
				showTip(0);
				return;
			}
			// A disagree list whose only entry is a "continue" copy skips the dialog and submits
			// at once, mapping ID 31 to way 6, 33 to way 10 and anything else to 0; if ID 16 is
			// the only entry, its copy gives way 0.
			if (operationListt.size() == 1 && operationListt.get(0).getDescription().equals(getString(R.string.common_goOn))) {
				int goOnId = operationListt.get(0).getOperateID();
				showTip(goOnId == 31 ? 6 : (goOnId == 33 ? 10 : 0));
				return;
			}
		}
		ProcessOperationElementAdapter fpAdapter = new ProcessOperationElementAdapter(
				baseActivity, 1);
		fpAdapter.addListData(operationListt);
		fpAdapter
				.setDrawViewEx(new ProcessOperationElementAdapter.IOnDrawViewEx() {

					@Override
					public void OnDrawViewEx(Context context,
							final MHandleOperationElement listItem,
							ProcessOperationElementAdapter.ViewNameHolder holder, int index) {

						holder.tvName.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 16, 31 and 33 submit with ways 0, 6 and 10 directly, while 2,
								// 12, 13, 32 and 34 record a code and lock first with ways 9, 2,
								// 3, 7 and 11.
								switch (listItem.getOperateID()) {
								case 2:
									handleNodeList.add("12");
									lockFlowOnly(9);
									break;
								case 12:
									handleNodeList.add("9");
									lockFlowOnly(2);
									break;
								case 13:
									handleNodeList.add("11");
									lockFlowOnly(3);
									break;
								case 16:
									showTip(0);
									break;
								case 31:
									showTip(6);
									break;
								case 32:
									handleNodeList.add("9");
									lockFlowOnly(7);
									break;
								case 33:
									showTip(10);
									break;
								case 34:
									handleNodeList.add("9");
									lockFlowOnly(11);
									break;
								}
								// The dialog closes after any row choice, whether or not the ID is
								// handled.
								if (operationDialog != null
										&& operationDialog.isShowing()) {
									operationDialog.dismiss();
								}
							}
						});
					}
				});
		// Only the disagree list gets a title; other lists show none.
		String s = "";
		if (operationDisAgree == operationListt) {
			s = getString(R.string.coll_process_tip_select_disagree);
		}
		operationDialog = new AlertDialog.Builder(baseActivity)
				.setIcon(0)
				.setTitle(s)
				.setAdapter(fpAdapter, null)
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		operationDialog.getListView().setDivider(null);
		operationDialog.show();
	}

	// 显示会签，审核操作列表
	private void showVouchDilog(
			final List<MHandleOperationElement> vouchoperationListt) {
		// Lists the pass and not-pass choices. A pass chosen while disagreeing (attitude 1) turns
		// into a "continue" entry appended once to operationDisAgree, and the disagree follow-up
		// list opens instead. Otherwise pass submits with way 6 (ID 31) or 10 (ID 33), and
		// not-pass records code 9 and locks with way 7 or 11.
		ProcessOperationElementAdapter fpAdapter = new ProcessOperationElementAdapter(
				baseActivity, 1);
		fpAdapter.addListData(vouchoperationListt);
		fpAdapter
				.setDrawViewEx(new ProcessOperationElementAdapter.IOnDrawViewEx() {
					@Override
					public void OnDrawViewEx(Context context,
							final MHandleOperationElement listItem,
							ProcessOperationElementAdapter.ViewNameHolder holder, int index) {

						holder.tvName.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (listItem.getOperateID()) {
								case 31:
									if (attitude == 1) {
										if (isFrist) {
											isFrist = false;
											MHandleOperationElement yOperation = listItem;
											MHandleOperationElement tOperation = new MHandleOperationElement();
											tOperation
													.setDescription(getString(R.string.common_goOn));
											tOperation.setName(yOperation
													.getName());
											tOperation
													.setOperateID(yOperation
															.getOperateID());
											operationDisAgree.add(tOperation);// 添加"继续"选项
										}
										showOperList(operationDisAgree);
										// This early return leaves disagreeDialog open for
										// showOperList, which dismisses it first.
										return;
									}
									showTip(6);
									break;
								case 32: // 审核不通过
									handleNodeList.add("9");
									lockFlowOnly(7);
									break;
								case 33:
									if (attitude == 1) {
										if (isFrist) {
											isFrist = false;
											MHandleOperationElement yOperation = listItem;
											MHandleOperationElement tOperation = new MHandleOperationElement();
											tOperation
													.setDescription(getString(R.string.common_goOn));
											tOperation.setName(yOperation
													.getName());
											tOperation
													.setOperateID(yOperation
															.getOperateID());
											operationDisAgree.add(tOperation);
										}
										showOperList(operationDisAgree);
										return;
									}
									showTip(10);
									break;
								case 34: // 会签不通过
									handleNodeList.add("9");
									lockFlowOnly(11);
									break;

								default:
									break;
								}
								if (disagreeDialog != null
										&& disagreeDialog.isShowing()) {
									disagreeDialog.dismiss();
								}
							}
						});
					}
				});

		disagreeDialog = new AlertDialog.Builder(baseActivity)
				.setIcon(0)
				.setTitle("")
				.setAdapter(fpAdapter, null)
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		disagreeDialog.getListView().setDivider(null);
		disagreeDialog.show();
	}

	/**
	 * 提交结果提示
	 */
	private void showTip(final int wayOfHandle) {

		// Ways 2, 3 and 9 need a confirmation dialog, and with ID 39 allowed they also need an
		// opinion first. Way 11 needs an opinion under ID 39 but no dialog, and every other way
		// goes to processSubmit at once.
		String content = m1Content.getEtText();
		String tip = null;
		switch (wayOfHandle) {
		case 2: // 驳回
			tip = getString(R.string.coll_proess_tip_ht);
			break;
		case 3: // 终止
			tip = getString(R.string.coll_proess_tip_zz);
			break;
		case 9: // 撤销
			tip = getString(R.string.coll_proess_tip_cx);
			break;
		default:
			break;

		}
		// Choosing the negative button only closes the dialog, so nothing is sent.
		if (tip != null) {
			if (mapOperstion.containsKey(39)
					&& (content == null || content.equals(""))) {
				sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
				return;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						baseActivity);
				builder.setTitle(getString(R.string.common_tip))
						.setMessage(tip)
						.setPositiveButton(getString(R.string.common_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										processSubmit(wayOfHandle);
									}
								})
						.setNegativeButton(getString(R.string.common_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();
			}
		} else {
			// Way 11 has no confirmation text but still obeys the ID 39 opinion rule.
			if (wayOfHandle == 11
					&& mapOperstion.containsKey(39)
					&& (content == null || content.equals(""))) {
				sendNotifacationBroad(getString(R.string.coll_process_mustopinion));
				return;
			}
			processSubmit(wayOfHandle);
		}
	}

	/**
	 * Stops if checkFromValue fails. For form items the wait dialog opens and
	 * DeeForFlowHandlerUtile checks the data first: doNext continues to processSubmit1 and stop
	 * only closes the dialog. Other items go straight to processSubmit1.
	 */
	private void processSubmit(final int wayOfHandle) {
		// 提交
		if (checkFromValue(wayOfHandle)) {

			String conString = m1Content.getEtText().toString().trim();
			if (FlowUtile.iSFromCotent(collaboration)) {
				showWaitDilog();
				DeeForFlowHandlerUtile deeHanderUtile = new DeeForFlowHandlerUtile(
						"-1", "-1", collaboration.getAffairID(), conString,
						new DeeForFlowHandlerUtile.DeeHanderInterface() {

							@Override
							public void stop(String humanMsg) {
								if (wd != null && wd.isShowing()) {
									wd.dismiss();
								}
							}

							@Override
							public void doNext() {
								processSubmit1(wayOfHandle);
							}

							@Override
							public void fromEditer(String conString) {

							}

						});
				deeHanderUtile.checkDeeDate(wayOfHandle, baseActivity);
			} else {
				processSubmit1(wayOfHandle);
			}

		}
	}

	private void processSubmit1(final int wayOfHandle) {
		// Builds the request from the fragment's state: node choice, attitude, opinion text,
		// praise as 1 or 0, hidden and trace flags, module ID summaryID with type 1, and the way
		// of handling.
		final List<MFlowNodeOperateParameter> t = AssembledNodeData
				.assembledFromHandlerNode(sNode);
		final MHandleCollaborationParameter hc = new MHandleCollaborationParameter();
		hc.setAffairID(affairID);
		hc.setAttitude(attitude);
		hc.setContent(m1Content.getEtText().toString());
		hc.setCurrentNodeID(collaboration.getCurrentNodeID());
		hc.setFlowNodeOperateList(t);
		boolean isCheck = cbPraise.isChecked();
		if (isCheck) {
			hc.setPraise(1);
		} else {
			hc.setPraise(0);
		}
		// When the host tracks edited body content, an unmodified record stops the submit with an
		// uploading message and closes the wait dialog. A modified one sends the old attachment
		// ID, taken from the first content entry of the collaboration, with the new ID and size.
		ModifyedContent modifyedContent = ((ActionBarBaseActivity) getActivity())
				.getModifyedContent();
		if (modifyedContent != null) {
			if (!modifyedContent.isModify()) {
				baseActivity
						.sendNotifacationBroad(getString(R.string.flow_uploading));
				handler.sendEmptyMessage(3);
				return;
			} else {
				hc.setOldAttContentID(collaboration.getContent()
						.get(0).getAttContent().getAttID());
				hc.setAttContentID(modifyedContent.getAttID());
				hc.setAttContentSize(modifyedContent.getSize());
				hc.setModifyContent(modifyedContent.isModify());
			}
		}
		String fr = "";
		// Form data is sent only for form items when checkFromValue left isCommitFromResult true,
		// that is, not for ways 2, 9, 7 and 11.
		if (FlowUtile.iSFromCotent(collaboration) && fromResult != null
				&& isCommitFromResult) {
			hc.setFormDataListStr(fromResult.getFormResult());
			fr = fromResult.getFormResult();
			LogM.i(fr);
		}

		if (attView != null) {
			hc.setAssociateList(attView.getAssociateDocumentList());
			List<MAttachmentParameter> attList = attView.getAttachmentList();
			// A null attachment list stops the submit and closes the wait dialog through message
			// 3.
			if (attList == null) {
				handler.sendEmptyMessage(3);
				return;
			}
			hc.setAttachmentList(attList);
		}
		hc.setHidden(isHide);
		hc.setModuleID(summaryID);
		hc.setModuleType(1);
		hc.setTrace(isTrace);
		hc.setWayOfHandle(wayOfHandle);

		nextNodeUtile = new SelectNextNodeUtile(baseActivity, null,
				contextJson, fr, 1, summaryID, affairID,
				collaboration.getHandSelectOptionsNumber());

		// 驳回、撤销、终止、暂存待办等不需要选择人员
		boolean isSelect = true;
		// These ways never ask for next-node people, and the node data can also rule out the
		// choice.
		if (wayOfHandle == 12 || wayOfHandle == 8 || wayOfHandle == 3
				|| wayOfHandle == 2 || wayOfHandle == 9 || wayOfHandle == 7
				|| wayOfHandle == 11) {
			isSelect = false;
		}
		if (!AssembledNodeData.isNeedChoosePersonForA8(t)) {
			isSelect = false;
		}
		// showWaitDilog keeps a dialog that is already showing, so the one opened in processSubmit
		// is reused.
		showWaitDilog();
		// returnReloe stores the chosen next nodes and sends the request; gotoSelectPerson opens
		// the person chooser, whose result returns through onActivityResult; cancel reports the
		// error and closes the wait dialog.
		nextNodeUtile.isNeedPerson(isSelect, null, null,
				new SelectNextNodeUtile.CallBackGetNextNode() {

					@Override
					public void returnReloe(List<MFlowNextNode> nextNode) {
						hc.setNextNodeList(nextNode);
						transHandleCollaboration(hc);
					}

					@Override
					public void gotoSelectPerson() {
						nextNodeUtile.nextNodeChoose();
					}

					@Override
					public void cancel(String error) {
						baseActivity.sendNotifacationBroad(error);
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}
				});
	}

	/**
	 * Sends the request in the background. A failed result shows its message in a plain dialog and
	 * keeps the screen open; success broadcasts the message, asks the previous page to refresh and
	 * closes the activity. onPostExecute closes the wait dialog in every case.
	 */
	private void transHandleCollaboration(MHandleCollaborationParameter hc) {

		Object[] arguments = new Object[] { hc, baseActivity };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "transHandleCollaboration", null);

		baseActivity.execute_asy(info, arguments,
				new BizExecuteListener<MResultMessage>(baseActivity) {
					@Override
					public void error(M1Exception e) {

						// The listed error codes show the message and close the activity; any
						// other code goes to BizExecuteListener's default error handling.
						String errorCode = e.getCode();
						if (errorCode.equals("-1007")
								|| errorCode.equals("-1004")
								|| errorCode.equals("-1005")
								|| errorCode.equals("-1007")) {
							sendNotifacationBroad(e.getMessage());
							baseActivity.finish();
						} else {
							super.error(e);
						}
					}

					@Override
					public void sucess(MResultMessage result) {
						resu = result;
						if (result != null) {
							if (!result.isSuccess()) {
								exitConfirm2(result.getMessage());
							} else {
								// 提交成功
								sendNotifacationBroad(result.getMessage());
								baseActivity.refreshPrePage(true);
								baseActivity.finish();
							}
						}

					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}
				});

	};

	/** 表单校验 */
	private boolean checkFromValue(int wayOfHandle) {
		// Non-form items always pass. For form items, ways 2, 9, 7 and 11 pass without sending
		// form data; otherwise fromResult and its error list must exist.
		boolean z = false;
		if (FlowUtile.iSFromCotent(collaboration)) {
			isCommitFromResult = true;
			if (wayOfHandle == 2
					|| wayOfHandle == 9
					|| wayOfHandle == 7
					|| wayOfHandle == 11) {
				isCommitFromResult = false;
				return true;
			} else {
				if (fromResult == null) {
					sendNotifacationBroad(getString(R.string.coll_from_checking));
					return z;
				} else {
					List<CheckFromError> eList = null;
					// Ways 12 and 3 are blocked only by an arising error of type 1, so an arising
					// error of another type still lets them through; every other way is blocked by
					// any arising error. The first blocking error is shown through exitConfirm.
					if (wayOfHandle == 12
							|| wayOfHandle == 3) {
						eList = fromResult.getErrorList();
						if (eList == null) {
							sendNotifacationBroad(getString(R.string.coll_fromResult_null));
							return z;
						}
						for (CheckFromError eItem : eList) {
							if (eItem.getErrorType() == 1 && eItem.isAriseError()) {
								exitConfirm(eItem.getErrorMsg());
								return z;
							}
						}
						return true;
					} else {
						eList = fromResult.getErrorList();
						if (eList == null) {
							sendNotifacationBroad(getString(R.string.coll_fromResult_null));
							return z;
						} else {
							for (CheckFromError eItem : eList) {
								if (eItem.isAriseError()) {
									exitConfirm(eItem.getErrorMsg());
									return z;
								}
							}
							return true;
						}
					}
				}
			}
		}
		return true;
	}

	private void showWaitDilog() {
		// A new dialog is created only when none is showing, so nested submit steps share one wait
		// dialog.
		if (wd == null || !wd.isShowing()) {
			wd = new WaitDialog(baseActivity).setContext(getString(R.string.common_sending));
			wd.show();
		}
	}

	/**
	 * The modify button tells the host to switch back with code 111; the later button only closes
	 * the dialog.
	 */
	private void exitConfirm(String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(errorMsg)
				.setPositiveButton(getString(R.string.common_modify),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (notifaInterface != null) {
									notifaInterface.notifaMainActivity(111);
								}
							}
						})
				.setNegativeButton(getString(R.string.common_laterOn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows a server failure message with a single button that just closes it.
	 */
	private void exitConfirm2(String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip)).setMessage(errorMsg)
				.setPositiveButton(getString(R.string.common_sure), null);
		AlertDialog dialogg = builder.create();
		dialogg.show();
	}

	// 返回option中的操作
	public List<String> getProcessHandleList() {
		// Returns the live list, not a copy, so callers see codes added later.
		return handleNodeList;
	}

	/**
	 * Rows of the more popup; it reads and flips the fragment's isHide and isTrace and runs the
	 * same operation mapping as onClick.
	 */
	class PopupAdapter extends ArrayListAdapter<MHandleOperationElement> {

		public PopupAdapter(Context context) {
			super(context);
		}

		/**
		 * Reuses the row's holder from its tag when the list recycles a row, so the views are
		 * looked up only once per row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewNameHolder holder;
			if (row == null) {
				row = inflater.inflate(R.layout.view_todo_pop_item, parent,
						false);
				holder = new ViewNameHolder();
				holder.name = (TextView) row
						.findViewById(R.id.tv_todo_popitem_name);
				holder.tvSwitch = (TextView) row
						.findViewById(R.id.tv_todo_popitem_switch);
				holder.item = (LinearLayout) row
						.findViewById(R.id.ll_tod_popitem);
				row.setTag(holder);
			} else {
				holder = (ViewNameHolder) row.getTag();
			}

			final MHandleOperationElement element = getItem(position);
			// -1 and -2 are IDs made up by getPopupWindow for the hide and trace toggles; their
			// rows show an on/off label from the current flag, and other rows hide the switch.
			int operateId = element.getOperateID();

			// -1：暗藏，-2：跟踪
			if (operateId == -1 || operateId == -2) {
				holder.tvSwitch.setVisibility(View.VISIBLE);
				if (operateId == -1) {
					if (isHide) {
						holder.tvSwitch
								.setText(getString(R.string.common_flow_switch_on));
						holder.tvSwitch.setTextColor(getResources().getColor(
								R.color.flow_process_switch));
					} else {
						holder.tvSwitch
								.setText(getString(R.string.common_flow_switch_off));
						holder.tvSwitch
								.setTextColor(getResources().getColor(
										R.color.white));
					}
				} else if (operateId == -2) {
					if (isTrace) {
						holder.tvSwitch
								.setText(getString(R.string.common_flow_switch_on));
						holder.tvSwitch.setTextColor(getResources().getColor(
								R.color.flow_process_switch));
					} else {
						holder.tvSwitch
								.setText(getString(R.string.common_flow_switch_off));
						holder.tvSwitch
								.setTextColor(getResources().getColor(
										R.color.white));
					}
				}
			} else {
				holder.tvSwitch.setVisibility(View.GONE);
			}

			holder.name.setText(element.getDescription());
			final ViewNameHolder nameHolder = holder;
			holder.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The popup closes on every row tap, toggles included.
					if (popup != null) {
						if (popup.isShowing()) {
							popup.dismiss();
						}
					}

					// The toggles flip their flag and relabel the row in place; the real
					// operations follow the same mapping as the more tab.
					switch (element.getOperateID()) {
					case -2:
						if (!isTrace) {
							nameHolder.tvSwitch
									.setText(getString(R.string.common_flow_switch_on));
							nameHolder.tvSwitch.setTextColor(getResources()
									.getColor(R.color.flow_process_switch));
							isTrace = true;
						} else {
							nameHolder.tvSwitch
									.setText(getString(R.string.common_flow_switch_off));
							nameHolder.tvSwitch.setTextColor(getResources()
									.getColor(R.color.white));
							isTrace = false;
						}
						break;
					case -1:
						if (!isHide) {
							nameHolder.tvSwitch
									.setText(getString(R.string.common_flow_switch_on));
							nameHolder.tvSwitch.setTextColor(getResources()
									.getColor(R.color.flow_process_switch));
							isHide = true;
						} else {
							nameHolder.tvSwitch
									.setText(getString(R.string.common_flow_switch_off));
							nameHolder.tvSwitch.setTextColor(getResources()
									.getColor(R.color.white));
							isHide = false;
						}
						break;
					case 2:
						handleNodeList.add("12");
						lockFlowOnly(9);
						break;
					case 3:
						handleNodeList.add("6");
						lockFlow2Activity(10002);
						// handType is stored so viewModifiedFlow later reopens the node screen
						// with this same handler type.
						handType = 10002;
						break;
					case 4:
						handleNodeList.add("3");
						lockFlow2Activity(10003);
						handType = 10003;
						break;
					case 12:
						handleNodeList.add("9");
						lockFlowOnly(2);
						break;
					case 13:
						handleNodeList.add("11");
						lockFlowOnly(3);
						break;
					case 18:
						handleNodeList.add("5");
						lockFlow2Activity(10001);
						handType = 10001;
						break;
					case 27:
						handleNodeList.add("7");
						lockFlow2Activity(10004);
						handType = 10004;
						break;
					}
				}
			});

			return row;
		}

		/**
		 * Caches the row's name label, on/off label and clickable container.
		 */
		class ViewNameHolder {

			TextView name;
			// 右侧开关
			TextView tvSwitch;
			LinearLayout item;
		}
	}
}
