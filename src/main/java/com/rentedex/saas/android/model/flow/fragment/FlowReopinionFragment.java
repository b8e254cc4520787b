/*
 * Implements a screen for replying to a workflow opinion. onCreate reads the affair, opinion and
 * module values from the arguments. onCreateView builds the action bar and starts an asynchronous
 * request for the flow's operations; when that request succeeds, initAttView decides whether an
 * attachment panel exists. The user sets three flags, isHide, isHide2Sender and isMsg, through
 * either the settings toggles or the popup list. prepareParameter reads those flags when building
 * the request. Sending calls OpinionBiz addComment asynchronously. On success, it returns a
 * locally built comment as JSON to the calling activity and finishes it.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MComment;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.opinion.OpinionBiz;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowReopinionFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * These are the argument keys read in onCreate. Only proxyName is optional, and the mere
	 * presence of its key marks the reply as a proxy reply.
	 */
	public final static String C_sFlowReopinionFragment_AffairID = "affairID";// 事项ID
	public final static String C_sFlowReopinionFragment_OpinionID = "opinionID";// 意见ID
	public final static String C_sFlowReopinionFragment_ModuleID = "moduleID";// 模块ID
	public final static String C_sFlowReopinionFragment_ModuleType = "moduleType";// 模块类型
	public final static String C_sFlowReopinionFragment_OpinionLevel = "opinionLevel";// 意见级别
	public final static String C_sFlowReopinionFragment_ProxyName = "proxyName";// 代理人
	public final static String C_sFlowReopinionFragment_StartMemberName = "startMemberName";// 起草人名称
	/**
	 * Used as the result code both when closing and after a successful send; only the success path
	 * adds a data extra to the result Intent.
	 */
	public final static int C_iFlowReopinionFragment_RequestCode = 10001;

	private ActionBarBaseActivity baseActivity;
	private ActionBarBaseActivity.M1ActionBar m1Bar;

	private ImageView bannerClose, bannerMore;
	private LayoutInflater inflater;
	private MCommentParameter commentParameter;

	private View mainView;
	private M1EditText m1Content;// 内容
	/**
	 * Keyed by operate ID and filled only by the operations callback; initAttView looks up IDs 11
	 * and 20 in it, so it is null until that request succeeds.
	 */
	Map<Integer, MHandleOperationElement> operationsMap;// 操作map
	private View settingView;

	private UpLoadView attView;
	private MBoolean methodResult;

	private LinearLayout bottomLayout, commonLayout, attLayout, settingLayout;// 底部
	private View viewSep;
	private ImageView ivAttIcon;

	/**
	 * These flags are shared by the settings toggles, the popup rows, prepareParameter and
	 * getCommentObj; each of them writes or reads the same fields.
	 */
	private boolean isHide = false;// 是否隐藏意见
	private boolean isMsg = true;// 是否发送消息

	private ToggleButton toggleHide;
	private ToggleButton toggleHide2Sender;
	private ToggleButton toggleMsg;

	private long affairID;// 事项ID
	private long opinionID;// 意见ID
	private long moduleID;// 模块ID
	private int moduleType;// 模块类型
	private int opinionLevel;// 意见级别
	private String startMemberName;// 起草人名称
	private boolean isHide2Sender = false;// 是否不显示发起人
	private boolean isProxy = false;// 是否代理
	private String proxyName;// 代理人名称
	private Display display;
	private PopupWindow popup;

	/**
	 * Stays null if the operations request fails or returns null, which onPostExecute reports as
	 * an operation error.
	 */
	MList<MHandleOperationElement> operationList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bundle getLong and getInt return 0 for a missing key, so an absent ID is carried on as 0
		// rather than failing here.
		Bundle bundle = getArguments();
		affairID = bundle.getLong(FlowReopinionFragment.C_sFlowReopinionFragment_AffairID);
		opinionID = bundle.getLong(FlowReopinionFragment.C_sFlowReopinionFragment_OpinionID);
		moduleID = bundle.getLong(FlowReopinionFragment.C_sFlowReopinionFragment_ModuleID);
		moduleType = bundle.getInt(FlowReopinionFragment.C_sFlowReopinionFragment_ModuleType);
		opinionLevel = bundle.getInt(FlowReopinionFragment.C_sFlowReopinionFragment_OpinionLevel);
		// The key's presence is what counts; even a null proxyName value still sets isProxy.
		if (bundle.containsKey(FlowReopinionFragment.C_sFlowReopinionFragment_ProxyName)) {
			isProxy = true;
			proxyName = bundle.getString(FlowReopinionFragment.C_sFlowReopinionFragment_ProxyName);
		}
		startMemberName = bundle.getString(FlowReopinionFragment.C_sFlowReopinionFragment_StartMemberName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// 获取baseActivity
		baseActivity = (ActionBarBaseActivity) getActivity();
		// 获取actionbar
		m1Bar = baseActivity.getM1Bar();
		// Clears views left by the previous screen before the close and more buttons are added.
		m1Bar.cleanAllView();
		// 隐藏navigation,actionbar左侧导航器
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getResources().getString(R.string.common_opinion_reply));

		bannerClose = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		bannerClose.setOnClickListener(this);
		bannerMore = m1Bar.addRightButton(R.drawable.ic_banner_more);
		bannerMore.setOnClickListener(this);
		mainView = inflater.inflate(R.layout.fragment_flow_reopinion, null);
		// Needs mainView inflated first; it starts the operations request, builds the settings
		// view and popup, and configures the text box.
		initWidgets(inflater);

		// Fetched after initWidgets; only inputControl uses it, and that runs from clicks.
		inputMethod = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mainView;
	}

	// 输入法
	private InputMethodManager inputMethod;

	/**** 初始化 ****/
	private void initWidgets(LayoutInflater inflater) {
		// 底部区域
		bottomLayout = (LinearLayout) mainView.findViewById(R.id.ll_flow_reopinion_bottom);

		// 获取操作
		getFlowOperations();
		// 设置
		settingLayout = (LinearLayout) mainView.findViewById(R.id.ll_flow_reopinion_setting);
		settingLayout.setOnClickListener(this);
		// 初始化hide view
		initSettingView(inflater);
		// 初始化popupwindow
		getPopupWindow(inflater);
		// 内容输入框
		m1Content = (M1EditText) mainView.findViewById(R.id.cet_flow_reopinion_content);
		// 初始有焦点
		m1Content.requestFocus();
		// Limits input to 500 characters; exceeding the limit fires the notification callback, and
		// touching the box hides the bottom panel.
		m1Content.setContentNumber(getResources().getString(R.string.common_input_replyOpinion), 500, true,
				new M1EditText.InterfaceEt() {

					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getResources().getString(R.string.common_title_input_more_than_xx_words, 500));
					}
				}, new M1EditText.InterfaceEtOnTouch() {

					@Override
					public void etTouch() {
						setBottomVisible(false);
						setTabBackground(null);
					}
				});

		viewSep = mainView.findViewById(R.id.view_flow_reopinion_sep);
		// The separator stays hidden until the attachment panel is opened in onClick.
		viewSep.setVisibility(View.GONE);
		commonLayout = (LinearLayout) mainView.findViewById(R.id.ll_custom_apc);

		// 发送按钮
		TextView tvSend = (TextView) mainView.findViewById(R.id.tv_flow_reopinion_submit);
		tvSend.setOnClickListener(this);
	}

	// 设置视图
	private void initSettingView(LayoutInflater inflater) {
		settingView = inflater.inflate(R.layout.view_flow_reopinion_setting, null);
		toggleHide = (ToggleButton) settingView.findViewById(R.id.tb_flow_reopinion_hide);
		toggleHide.setBackgroundResource(R.drawable.switch_close);
		toggleHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning hide off also clears isHide2Sender, its switch image and that button's
				// checked state.
				if (isChecked) {
					toggleHide.setBackgroundResource(R.drawable.switch_open);
					isHide = true;
					// The hide-from-sender switch is clickable only while hide is on.
					toggleHide2Sender.setClickable(true);
				} else {
					toggleHide.setBackgroundResource(R.drawable.switch_close);
					isHide = false;
					toggleHide2Sender.setBackgroundResource(R.drawable.switch_close);
					isHide2Sender = false;
					toggleHide2Sender.setChecked(false);
				}

			}
		});
		toggleHide2Sender = (ToggleButton) settingView.findViewById(R.id.tb_flow_reopinion_hide2sender);
		toggleHide2Sender.setBackgroundResource(R.drawable.switch_close);
		toggleHide2Sender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With hide off, the change does not touch isHide2Sender and the button is made
				// unclickable, so the flag stays false.
				if (isHide) {
					if (isChecked) {
						toggleHide2Sender.setBackgroundResource(R.drawable.switch_open);
						isHide2Sender = true;
					} else {
						toggleHide2Sender.setBackgroundResource(R.drawable.switch_close);
						isHide2Sender = false;
					}
				} else {
					toggleHide2Sender.setClickable(false);
				}
			}
		});
		toggleMsg = (ToggleButton) settingView.findViewById(R.id.tb_flow_reopinion_msg);
		// Mirrors the checked state into isMsg, which prepareParameter sends as the push flag.
		toggleMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isMsg = true;
				} else {
					isMsg = false;
				}
			}
		});

	}

	/** 设置底部有无显示 **/
	private void setBottomVisible(boolean blean) {
		if (blean) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/** 输入法的打开和关闭 **/
	private void inputControl() {
		// Toggles the keyboard: an active input method is hidden using the focused window's token,
		// otherwise it is shown for the text box.
		if (inputMethod.isActive()) {
			inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethod.showSoftInput(m1Content, 0);
		}
	}

	private void setTabBackground(View view) {
	}

	@Override
	public void onClick(View v) {
		// Submit, attachment and setting clicks are matched by view ID; the action bar buttons are
		// matched by reference after the switch.
		switch (v.getId()) {
		case R.id.tv_flow_reopinion_submit:
			sendReplyOpinion();
			break;
		case R.id.ll_flow_reopinion_attachment:
		case R.id.ll_custom_att:
			viewSep.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			// Removing all views first lets the same bottomLayout show either the attachment view
			// or the settings view.
			bottomLayout.removeAllViews();
			bottomLayout.addView(attView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inputControl();
			setTabBackground(attLayout);
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att_click);
			} else {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
			}
			break;
		case R.id.ll_flow_reopinion_setting:
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.removeAllViews();
			bottomLayout.addView(settingView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inputControl();
			setTabBackground(settingLayout);
			break;
		default:
			break;
		}

		// Closing returns the result code with no data extra.
		if (v == bannerClose) {
			baseActivity.setResult(C_iFlowReopinionFragment_RequestCode);
			baseActivity.finish();
		} else if (v == bannerMore) {
			showPopup(v);
		}
	}

	// 发送评论
	private void sendReplyOpinion() {

		// Nothing is sent unless prepareParameter returns true, which needs non-empty text and, if
		// an attachment view exists, a non-null attachment list.
		if (prepareParameter()) {
			Object[] parameters = { commentParameter, baseActivity };
			// -------获取方法---------
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OpinionBiz.class,
					"addComment", null);
			baseActivity.execute_asy(methodInfo, parameters, new BizExecuteListener<MBoolean>(baseActivity) {

				@Override
				public void sucess(MBoolean t) {
					// Only stores the result; all UI work happens in onPostExecute, which sees
					// null here if sucess was never called.
					methodResult = t;
				}

				@Override
				public void onPostExecute() {
					super.onPostExecute();
					String msg = null;
					// Three outcomes: a null result shows the error message, true shows success
					// and finishes, and false shows the failure message.
					if (methodResult != null) {
						if (methodResult.isValue()) {
							msg = getString(R.string.common_send_success);
							Intent intent = new Intent();
							try {
								// The returned comment is built locally from the fields, not taken
								// from the server; if serialization throws, the result is still
								// set, only without the data extra.
								intent.putExtra("data", JSONUtil.writeEntityToJSONString(getCommentObj()));
							} catch (M1Exception e) {
								e.printStackTrace();
							}
							baseActivity.setResult(C_iFlowReopinionFragment_RequestCode, intent);
							baseActivity.finish();
						} else {
							msg = getString(R.string.common_send_fail);
						}
					} else {
						msg = getString(R.string.common_sending_happendWrong);
					}
					// The notification is broadcast in every branch, including after finish.
					sendNotifacationBroad(msg);
				}
			});

		}

	}

	// 准备参数
	private boolean prepareParameter() {
		boolean blean = false;
		// A new parameter object is built on each send, so nothing from an earlier attempt carries
		// over.
		commentParameter = new MCommentParameter();

		if (attView != null) {
			commentParameter.setAssociateList(attView.getAssociateDocumentList());
			List<MAttachmentParameter> attList = attView.getAttachmentList();
			// A null attachment list aborts the send without any message.
			if (attList == null) {
				return blean;
			}
			commentParameter.setAttachmentList(attList);
		}
		commentParameter.setAffairID(affairID);
		commentParameter.setHidden(getHideState());// 隐藏状态
		// Only the exact empty string is rejected; text of spaces alone passes.
		if (m1Content.getEtText().equals("")) {
			sendNotifacationBroad(getString(R.string.coll_againReply_canNotEmpty));
		} else {
			commentParameter.setContent(m1Content.getEtText());
			// 其他
			commentParameter.setOpinionID(opinionID);
			commentParameter.setPush(isMsg);
			// The drafter name from the arguments is passed as the push-recipient string.
			commentParameter.setPushToMembersStr(startMemberName);
			commentParameter.setModuleID(moduleID);
			commentParameter.setModuleType(moduleType);
			commentParameter.setShowToIDList(null);

			blean = true;
		}
		return blean;
	}

	// 获取意见是否隐藏
	private int getHideState() {
		// Folds two flags into one code: hide off gives 0 whatever isHide2Sender is; hide on gives
		// 1 with isHide2Sender, else 2. Example: isHide=true, isHide2Sender=false yields 2.
		return isHide ? (isHide2Sender ? 1 : 2) : 0;
	}

	/** 返回评论对象 **/
	private MComment getCommentObj() {
		// Built only for the caller's display: both opinionID and the parent ID take opinionID,
		// hidden is always false, and showHiddenStyle carries isHide.
		MComment comment = new MComment();
		// 事项ID
		comment.setAffairID(affairID);
		comment.setAssociateDocumentList(null);
		comment.setAttachmentList(null);
		comment.setContent(m1Content.getEtText());
		// 当前时间
		comment.setCreateDate(getDateOfToday());
		comment.setHidden(false);
		// 是否显示隐藏样式
		comment.setShowHiddenStyle(isHide);
		comment.setModuleID(moduleID);
		comment.setModuleType(moduleType);
		comment.setOpinionID(opinionID);
		comment.setOpinionLevel(opinionLevel);
		comment.setPath("android");
		comment.setPid(opinionID);// 父节点
		comment.setPorxy(false);
		// The author ID and icon come from the current member held by the application object.
		comment.setStartMemberID(((M1ApplicationContext) getActivity().getApplication()).getCurrMember()
				.getOrgID());
		comment.setIcon(((M1ApplicationContext) getActivity().getApplication()).getCurrMember().getIcon());
		// This local shadows the field: here it is the current member's name, not the drafter name
		// from the arguments.
		String startMemberName = ((M1ApplicationContext) getActivity().getApplication()).getCurrMember()
				.getOrgName();
		// 判断是否是代理人
		if (isProxy) {
			// Example: proxyName "A" with current member "B" gives "A(由B代理)".
			comment.setStartMemberName(proxyName + "(由" + startMemberName + "代理)");
		} else {
			comment.setStartMemberName(startMemberName);
		}
		SharedPreferences shared = baseActivity.getSharedPreferences("FlowInfo", Context.MODE_PRIVATE);
		// When the stored source value is 11, the plain member name replaces the proxy form set
		// just above, so this check must come after it.
		if (shared.contains("FlowInfo_FromSource")) {
			if (shared.getInt("FlowInfo_FromSource", -1) == 11) {
				// 独特来源
				comment.setStartMemberName(startMemberName);
			}
		}
		// Replaces the null lists set earlier with the upload view's current documents and
		// associations.
		if (attView != null) {
			comment.setAttachmentList(attView.getDocAttachmentList());
			comment.setAssociateDocumentList(attView.assEntityToAssDoc());
		}
		comment.setFromInfo(getString(R.string.common_sendFrom));
		return comment;

	}

	// 当前时间
	private String getDateOfToday() {
		// Formats to the minute using the device's default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date());
	}

	/** 获取工作流的操作 **/
	private void getFlowOperations() {
		// The leading 1 and the affair ID are passed as given to getFlowOperates, with the
		// activity last.
		Object[] params = { 1, affairID, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class,
				"getFlowOperates", null);
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MList<MHandleOperationElement>>(baseActivity) {

					@Override
					public void sucess(MList<MHandleOperationElement> t) {
						// A null result leaves operationList null, so the attachment area is never
						// initialised and onPostExecute reports the error.
						if (t != null) {
							operationList = t;
							operationsMap = new HashMap<Integer, MHandleOperationElement>();
							// If two elements share an operate ID, the later one wins in the map.
							for (MHandleOperationElement operationElement : operationList.getValue()) {
								operationsMap.put(operationElement.getOperateID(), operationElement);
							}

							// 初始化附件
							initAttView();
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						if (operationList == null) {
							sendNotifacationBroad(getString(R.string.common_operation_error));
						} else {
							// An empty list still ran initAttView, which found neither ID and hid
							// the attachment entries.
							if (operationList.getValue() == null || operationList.getValue().size() == 0) {
								sendNotifacationBroad(getString(R.string.common_operation_null));
							}
						}
					}
				});
	}

	// 初始化附件view
	private void initAttView() {
		boolean isAtt = true;
		LinearLayout llAtt = (LinearLayout) mainView.findViewById(R.id.ll_custom_att);
		llAtt.setOnClickListener(this);
		llAtt.setVisibility(View.VISIBLE);
		ivAttIcon = (ImageView) mainView.findViewById(R.id.iv_custom_att);
		attLayout = (LinearLayout) mainView.findViewById(R.id.ll_flow_reopinion_attachment);
		attLayout.setOnClickListener(this);// 附件
		// Bits combine: ID 11 adds 1 and ID 20 adds 2. Both give 3 and the single-argument
		// UpLoadView; one alone gives 1 or 2 with its mode value; none hides both entry points and
		// leaves attView null.
		int flag = 0;
		// 11: 附件操作, 20: 关联文档操作
		if (operationsMap.containsKey(11)) {
			flag++;
		}
		if (operationsMap.containsKey(20)) {
			flag += 2;
		}
		switch (flag) {
		case 0:
			attLayout.setVisibility(View.GONE);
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
		if (isAtt) {
			// 添加背景
			commonLayout.setBackgroundResource(R.drawable.bg_process_att_praise_common);
		}
		// Hands the count label to the upload view so it can show the number of attachments.
		if (attView != null) {
			attView.setTextCount((TextView) mainView.findViewById(R.id.tv_custom_att_count));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result so files picked in other activities reach the upload
		// view.
		if (attView != null) {
			attView.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
		}
	}

	// 初始化popupwindow
	private void getPopupWindow(LayoutInflater inflater) {
		// Fixed entries with IDs 1 to 3; PopupAdapter maps 1 to isHide, 2 to isHide2Sender and 3
		// to isMsg.
		List<MHandleOperationElement> list = new ArrayList<MHandleOperationElement>();
		MHandleOperationElement element1 = new MHandleOperationElement();
		element1.setOperateID(1);
		element1.setDescription(getString(R.string.coll_process_more_hideopinion));
		list.add(element1);
		MHandleOperationElement element2 = new MHandleOperationElement();
		element2.setOperateID(2);
		element2.setDescription(getString(R.string.common_sender_hidden));
		list.add(element2);
		MHandleOperationElement element3 = new MHandleOperationElement();
		element3.setOperateID(3);
		element3.setDescription(getString(R.string.common_sendMesseage));
		list.add(element3);

		final View view = inflater.inflate(R.layout.view_flow_process_popup, null);
		display = baseActivity.getWindowManager().getDefaultDisplay();
		display = baseActivity.getWindowManager().getDefaultDisplay();
		// The width is half the display, e.g. 1080 pixels wide gives 540.
		popup = new PopupWindow(view, display.getWidth() * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_process_popup);
		listView.setDivider(null);
		PopupAdapter mAdapter = new PopupAdapter(baseActivity);
		mAdapter.addListData(list);
		listView.setAdapter(mAdapter);
		// Caps the height at half the display height.
		if (popup.getHeight() > display.getHeight() / 2) {
			popup.setHeight(display.getHeight() / 2);
		}
		// A background combined with outside-touchable and focusable lets touches outside the
		// popup dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.update();
	}

	// 点击显示popup
	private void showPopup(View v) {
		// Acts as a toggle: the first click shows the popup and the next click dismisses it.
		if (popup != null) {
			if (!popup.isShowing()) {
				int statusHeight = 0;
				try {
					// 通过反射读取状态栏高度
					Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
					Object dimenObject = dimenClass.newInstance();
					int statusBarResId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
					statusHeight = getResources().getDimensionPixelSize(statusBarResId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Pads use no x offset and only the button height; other devices shift 10 pixels
				// from the right edge and add the status bar height.
				if (isPad()) {
					popup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, v.getHeight());
				} else {
					popup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 10, v.getHeight() + statusHeight);
				}

			} else {
				popup.dismiss();
			}
		}
	}

	// popup的adapter
	class PopupAdapter extends ArrayListAdapter<MHandleOperationElement> {
		public PopupAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ViewNameHolder holder;
			if (convertView == null) {
				view = inflater.inflate(R.layout.view_todo_pop_item, parent, false);
				holder = new ViewNameHolder();
				holder.name = (TextView) view.findViewById(R.id.tv_todo_popitem_name);
				holder.tvSwitch = (TextView) view.findViewById(R.id.tv_todo_popitem_switch);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewNameHolder) view.getTag();
			}
			final MHandleOperationElement element = getItem(position);
			// While isHide is false, the hide and hide-from-sender rows read off; while isMsg is
			// true, messaging reads on. Drawing row 2 with hide off also resets isHide2Sender.
			holder.tvSwitch.setVisibility(View.VISIBLE);
			int operateID = element.getOperateID();
			if (operateID == 1 && !isHide) {
				holder.tvSwitch.setText(getString(R.string.common_flow_switch_off));
				holder.tvSwitch.setTextColor(getResources().getColor(R.color.white));
			} else if (operateID == 2 && !isHide) {
				holder.tvSwitch.setText(getString(R.string.common_flow_switch_off));
				holder.tvSwitch.setTextColor(getResources().getColor(R.color.white));
				isHide2Sender = false;
			} else if (operateID == 3 && isMsg) {
				holder.tvSwitch.setText(getString(R.string.common_flow_switch_on));
				holder.tvSwitch.setTextColor(getResources().getColor(R.color.flow_process_switch));
			}
			holder.name.setText(element.getDescription());
			final ViewNameHolder holderCopy = holder;
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before any flag changes, so each tap reopens it to
					// see the new state.
					if (popup != null) {
						if (popup.isShowing()) {
							popup.dismiss();
						}
					}
					switch (element.getOperateID()) {
					case 1:
						if (isHide) {
							holderCopy.tvSwitch.setText(getString(R.string.common_flow_switch_off));
							holderCopy.tvSwitch.setTextColor(getResources().getColor(R.color.white));
							isHide2Sender = false;
						} else {
							holderCopy.tvSwitch.setText(getString(R.string.common_flow_switch_on));
							holderCopy.tvSwitch.setTextColor(getResources().getColor(
									R.color.flow_process_switch));
						}
						// notifyDataSetChanged redraws every row so row 2 reflects the new isHide.
						isHide = isHide ? false : true;
						notifyDataSetChanged();
						break;
					case 2:
						// Hide-from-sender toggles only while hide is on; otherwise the tap just
						// closes the popup.
						if (isHide) {
							if (isHide2Sender) {
								holderCopy.tvSwitch.setText(getString(R.string.common_flow_switch_off));
								holderCopy.tvSwitch.setTextColor(getResources().getColor(R.color.white));
							} else {
								holderCopy.tvSwitch.setText(getString(R.string.common_flow_switch_on));
								holderCopy.tvSwitch.setTextColor(getResources().getColor(
										R.color.flow_process_switch));
							}
							isHide2Sender = isHide2Sender ? false : true;
						}
						break;
					case 3:
						if (isMsg) {
							holderCopy.tvSwitch.setText(getString(R.string.common_flow_switch_off));
							holderCopy.tvSwitch.setTextColor(getResources().getColor(R.color.white));
						} else {
							holderCopy.tvSwitch.setText(getString(R.string.common_flow_switch_on));
							holderCopy.tvSwitch.setTextColor(getResources().getColor(
									R.color.flow_process_switch));
						}
						isMsg = isMsg ? false : true;
						break;
					default:
						break;
					}
					LogM.i("reopinion", "ishide: " + isHide + ", ishide2: " + isHide2Sender + ",ismsg: "
							+ isMsg);
				}
			});
			return view;
		}

		class ViewNameHolder {
			TextView name;
			TextView tvSwitch;
		}

	}

	// 判断是否是pad
	private boolean isPad() {
		// Computes the diagonal in inches from pixels and density. Example: 1080×1920 at 420 dpi
		// gives sqrt(2.571² + 4.571²) ≈ 5.24, below 6, so not a pad.
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

		double screenInches = Math.sqrt(x + y);// 屏幕尺寸

		if (screenInches >= 6.0) {
			return true;
		} else {
			return false;
		}
	};
}
