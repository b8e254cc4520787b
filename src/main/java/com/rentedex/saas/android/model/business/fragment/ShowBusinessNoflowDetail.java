/*
 * Shows one business form record outside any workflow, in web views. It can be opened from a list,
 * a related form, a related-document picker, an existing related document or a notification, and
 * it can save edits or hand back sub-table picks. onCreate reads the launch mode and IDs from the
 * arguments, and onCreateView works out the right ID, the view state and which buttons show.
 * getNoFlowForm then loads the form asynchronously, and initView renders one web view per form
 * content. On save, list mode gathers form data from the JavaScript bridges and submits it, while
 * the two related-document modes gather sub-table data into a shared map. The form lock is
 * released on exit, on a successful save and on destroy.
 */
package com.rentedex.saas.android.model.business.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.form.FormBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.business.utile.BusinessLoadDataUtil;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.content.utils.ShowWebContent;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.form.entity.SubData;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.CommonUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.from.FromAssDocActivity;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Fragment that is also the click listener for the close, save and style buttons; it needs a host
 * activity of type ActionBarBaseActivity.
 */
public class ShowBusinessNoflowDetail extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Argument keys read in onCreate; C_sNoflowDetail_AssDoc_DataID below uses the same key string
	 * as C_sNoflowDetail_DataID.
	 */
	public static final String C_sNoflowDetail_DataID = "dataID";
	public static final String C_sNoflowDetail_rightID = "rightID";
	public static final String C_sNoflowDetail_moduleType = "moduleType";
	public static final String C_sNoflowDetail_StartMemberID = "startMemberID";
	public static final String C_sNoflowDetail_IsNew = "isnew";
	public static final String C_sNoflowDetail_From = "from";
	public static final String C_sNoflowDetail_IsLock = "isLock";
	public static final String C_sNoflowDetail_ContainSubTable = "containSubTable";

	public static final String C_sNoflowDetail_AssDoc_DataID = "dataID";
	// 业务管理列表
	public static final int C_iNoflowDetail_From_List = 1;
	// 关联表单，只读
	public static final int C_iNoflowDetail_From_From = 2;
	// 业务管理数据当做关联文档
	public static final int C_iNoflowDetail_From_AssFrom = 3;
	// 已经存在的关联文档，不能修改
	public static final int C_iNoflowDetail_From_HasAssFrom = 4;
	// 消息提醒跳转过来的
	public static final int C_iNoflowDetail_From_Notif = 5;

	/**
	 * Key for a result extra.
	 */
	public static final String C_sNoflowDetail_AssDoc_Result = "result";
	/** 修改了关联文档的结果 1002 */
	public static final int C_iNoflowDetail_Result_AssDoc = 1002;
	public static final int C_iNoflowDetail_AssDoc_ResultCode = 2002;

	/**
	 * ID of the member who created the record, compared with currMemberID to pick the right ID; it
	 * becomes "-1" when the argument is missing.
	 */
	private String startMemberID = "";
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private View view;
	private ImageView imReturn;
	private Button btnSave, btnChangeStyle;
	/**
	 * moduleID is the record ID, or the form template ID for a new record; affirID is the map key
	 * used for the existing-related-document mode.
	 */
	private long moduleID, affirID;
	private String rightID;
	/**
	 * viewState is 1 for editable list views and 2 for every read-only mode; from defaults to list
	 * mode when no arguments are given.
	 */
	private int moduleType, viewState, from = C_iNoflowDetail_From_List;
	private boolean isNew, isLock = false;
	/**
	 * Cached basic info for the form template; it is set only in list and related-document-picker
	 * modes.
	 */
	private MNoFlowFormBasicInfo baseInfo;
	/**
	 * Filled from the current member's org ID as a string, and used only in list mode.
	 */
	private String currMemberID; // 当前登录人
	private ShowWebContent showWebContent = null;
	private LinearLayout llFristView;
	private ViewFlipper vfCotent;
	private TextView tvFristName;
	private AlertDialog dialog;
	/**
	 * Collects one form result string per JavaScript bridge before saving.
	 */
	private List<String> formDataStr;
	/**
	 * Passed to each ShowWebContent.showContent call when rendering.
	 */
	private String relationInitParam = null;
	/**
	 * Sub-table rows collected from every bridge in getRelationResult, then stored in
	 * assSubDataMap.
	 */
	private List<SubData> subDataList = null;
	/**
	 * Map shared through AssDocumentUtils, keyed by affirID or moduleID depending on the launch
	 * mode.
	 */
	private Map<Long, List<SubData>> assSubDataMap;
	private boolean containSubTable = false, hasLock = true; // hasLock 为 true 时退出需解锁表单数据
	/**
	 * Form style sent with light-form requests; the style listener sets it, and tapping the style
	 * button toggles it between "1" and "4".
	 */
	private String formStyle = "0";
	/**
	 * isLoding blocks overlapping form requests; isLoadFinished follows the web view load
	 * callbacks and gates the save button.
	 */
	private boolean isLoding = false, isLoadFinished = false;
	/**
	 * True until the first form response arrives, so only the first light-form request carries the
	 * firstPreCreate flag.
	 */
	private boolean isFrist = true;

	/**
	 * javaScript1 is the first form's bridge and javaScript2 the second's; listJavaScripts holds
	 * all bridges, and listTitle holds titles for the form picker.
	 */
	private RunJavaScript javaScript1;
	private RunJavaScript javaScript2;
	private List<RunJavaScript> listJavaScripts;
	private List<String> listTitle;

	/**
	 * Number of relation callbacks received so far in getRelationResult.
	 */
	private int count = 0;
	private WaitDialog wd = null;

	/**
	 * Copies launch arguments into fields, with each launch mode reading its own set of keys; the
	 * views and right ID are resolved later in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// A missing mode key falls back to list mode.
			from = bundle.getInt(C_sNoflowDetail_From, C_iNoflowDetail_From_List);
			if (from == C_iNoflowDetail_From_List) {
				isNew = bundle.getBoolean(C_sNoflowDetail_IsNew);
				isLock = bundle.getBoolean(C_sNoflowDetail_IsLock, false);
				moduleID = bundle.getLong(C_sNoflowDetail_DataID);
				startMemberID = bundle
						.getString(C_sNoflowDetail_StartMemberID);
				// Keeps startMemberID non-null for the equals comparisons in onCreateView.
				if (startMemberID == null) {
					startMemberID = "-1";
				}
				// 获取基本信息，
				baseInfo = (MNoFlowFormBasicInfo) BusinessLoadDataUtil
						.getObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo);
			} else if (from == C_iNoflowDetail_From_From) {
				moduleID = bundle.getLong(C_sNoflowDetail_DataID);
				rightID = bundle.getString(C_sNoflowDetail_rightID);
				moduleType = bundle.getInt(C_sNoflowDetail_moduleType, -1);
				// Related forms open read-only: view state 2, not new, and locked.
				viewState = 2;
				isNew = false;
				isLock = true;
			} else if (from == C_iNoflowDetail_From_AssFrom) {
				isNew = bundle.getBoolean(C_sNoflowDetail_IsNew);
				isLock = bundle.getBoolean(C_sNoflowDetail_IsLock, false);
				moduleID = bundle.getLong(C_sNoflowDetail_DataID);
				startMemberID = bundle
						.getString(C_sNoflowDetail_StartMemberID);
				if (startMemberID == null) {
					startMemberID = "-1";
				}
				// 获取基本信息，
				baseInfo = (MNoFlowFormBasicInfo) BusinessLoadDataUtil
						.getObjectForKey(BusinessLoadDataUtil.C_sBGSearch_BaseInfo);
				// 只用用于查看
				isLock = true;
			} else if (from == C_iNoflowDetail_From_HasAssFrom) {
				// This mode uses FlowShowFragment's keys: the affair ID becomes the map key, and
				// the summary ID becomes the record ID.
				affirID = bundle.getLong(FlowShowFragment.C_iFlow_AffairID);
				moduleID = bundle.getLong(FlowShowFragment.C_iFlow_SummaryID); // 业务表单的ID
				moduleType = 1;
				rightID = bundle.getString(C_sNoflowDetail_rightID);
				viewState = 2;
				isNew = false;
				relationInitParam = bundle
						.getString(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam);
				containSubTable = bundle.getBoolean(C_sNoflowDetail_ContainSubTable, false);
			} else if(from == C_iNoflowDetail_From_Notif){
				moduleID = bundle.getLong(C_sNoflowDetail_DataID);
				moduleType = bundle.getInt(C_sNoflowDetail_moduleType);
				rightID = bundle.getString(C_sNoflowDetail_rightID);
				viewState = 2;
				isNew = false;
				relationInitParam = bundle
						.getString(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam);
				containSubTable = bundle.getBoolean(C_sNoflowDetail_ContainSubTable, false);
			}
		}
	}

	/**
	 * Builds the layout and action bar, resolves rights and the save button for the launch mode,
	 * then starts loading the form; it returns null after finishing the activity when required
	 * basic info is missing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_showbusiness_noflow_det, null);
		llFristView = (LinearLayout) view.findViewById(R.id.ll_content_content);
		vfCotent = (ViewFlipper) view.findViewById(R.id.vf_content);
		tvFristName = (TextView) view.findViewById(R.id.tv_content_text);
		btnChangeStyle = (Button) view.findViewById(R.id.btn_changeform_noflow);

		// Cast requires the host activity to be an ActionBarBaseActivity.
		m1Bar = ((ActionBarBaseActivity) baseActivity).getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.common_Detail));
		m1Bar.showNavigation(false);
		imReturn = m1Bar
				.addLaftIconButton(R.drawable.ic_banner_close);
		
		btnSave = m1Bar.addRightButton(getString(R.string.coll_new_save));
		imReturn.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		isFrist = true;
		// Bridge for the first form; its load callbacks drive isLoadFinished, which onClick checks
		// before saving.
		showWebContent = new ShowWebContent(baseActivity, null);
		showWebContent
				.setWebViewLoadListener(new ShowWebContent.WebViewLoadListener() {

					@Override
					public void onStart() {
						isLoadFinished = false;
					}

					@Override
					public void onFinished() {
						isLoadFinished = true;
					}
				});
		// Called with the style and a flag telling whether the form uses light-form controls; only
		// in that case is the floating style button shown and wired.
		showWebContent
				.setLightFormStyleListener(new ShowWebContent.LightFormStyleListener() {

					@Override
					public void lightFormStyle(String style, boolean photoView) {
						formStyle = style;
						if (photoView) {// 轻表单控件
							btnChangeStyle
									.setVisibility(View.VISIBLE);
							btnChangeStyle.setOnClickListener(ShowBusinessNoflowDetail.this);
							btnChangeStyle
									.setOnTouchListener(new View.OnTouchListener() {
										int lastX, lastY; // 记录移动的最后的位置
										int firstY; // 记录下拉起始Y值！
										// 获得Activity的显示工具类
										final Display display = baseActivity
												.getWindowManager()
												.getDefaultDisplay();
										// 获取当前屏幕的高度
										int screenHeight = display.getHeight();

										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											boolean flag = true;
											switch (event.getAction()) {
											case MotionEvent.ACTION_DOWN: // 按下事件，记录按下时手指X,Y坐标
												lastX = (int) event.getRawX();
												lastY = (int) event.getRawY();
												firstY = (int) event.getRawY();
												break;
											// Moves the button vertically only. Example: top 100,
											// height 80, finger down 30 gives top 130 and bottom
											// 210. On a 1000 px screen the bottom is capped at
											// 1000 - 40 = 960, which puts the top at 880. A
											// negative top is clamped to 0.
											case MotionEvent.ACTION_MOVE:// 移动事件，与按下时的X,Y坐标求得偏移量，再与原始坐标求得当前View的坐标
												int dx = (int) event.getRawX()
														- lastX;
												int dy = (int) event.getRawY()
														- lastY;
												int left = v.getLeft();
												int top = v.getTop() + dy;
												int right = v.getRight();
												int bottom = v.getBottom() + dy;
												if (top < 0) {
													top = 0;
													bottom = top
															+ v.getHeight();
												}
												if (bottom > screenHeight
														- v.getHeight() / 2) {
													bottom = screenHeight
															- v.getHeight() / 2;
													top = bottom
															- v.getHeight();
												}
												v.layout(left, top, right,
														bottom);
												// Reset so the next move is measured from this point
												// and not from the press.
												lastX = (int) event.getRawX();
												lastY = (int) event.getRawY();
												break;
											case MotionEvent.ACTION_UP: // 抬起事件，移动距离很小时视为点击，切换表单样式
												int y = (int) event.getRawY();
												// Under 6 px of vertical travel counts as a tap; a
												// tap toggles the style, reloads, and returns false
												// instead of true.
												if (Math.abs(y - firstY) < 6) {
													if (formStyle.equals("1")) {
														formStyle = "4";
														btnChangeStyle
																.setBackgroundResource(R.drawable.btn_form_change_original);
													} else {
														formStyle = "1";
														btnChangeStyle
																.setBackgroundResource(R.drawable.btn_form_change_light);
													}
													changeFromStyleSubmitFrom();
													flag = false;
												}
												break;
											}
											return flag;
										}
									});
						} else {// 原始表单控件
							btnChangeStyle.setVisibility(View.GONE);
						}
					}
				});
		// List mode: choose the right ID and whether saving is allowed.
		if (from == C_iNoflowDetail_From_List) {
			if (baseInfo == null) {
				baseActivity.sendNotifacationBroad("错误  基础信息为空");
				baseActivity.finish();
				return null;
			}
			// The current member's org ID as a string, compared with startMemberID.
			currMemberID = (((M1ApplicationContext) baseActivity
					.getApplication()).getCurrMember().getOrgID() + "");
			// 获取权限ID
			String intentRightID = getActivity().getIntent().getStringExtra(
					C_sNoflowDetail_rightID);
			// A new record loads the template itself and takes the first new-permission right, so
			// getNewAuthList must not be empty.
			if (isNew) {
				moduleID = baseInfo.getFormTemplateID();
				rightID = baseInfo.getNewAuthList().get(0).getRightID();
			} else {
				// A right ID passed in the activity intent takes priority over the derived ones.
				if (intentRightID != null && !"".equals(intentRightID)) {// 传递下来的权限ID
					rightID = intentRightID;
				} else {
					// The creator gets the new-permission right, falling back to the edit right
					// when it is empty; anyone else gets the edit right.
					if (startMemberID.equals(currMemberID))// 如果是当前人员
					{
						rightID = baseInfo.getNewAuthStr();
						if (rightID == null || "".equals(rightID))
							rightID = baseInfo.getEditAuthStr();
					} else
						rightID = baseInfo.getEditAuthStr();
				}
			}
			// An existing record without update permission and without an intent right becomes
			// read-only if another member created it or the server is at least 5.6.0. For example,
			// the creator on a 5.5 server keeps the save button.
			if (isNew == false
					&& baseInfo.getBindAuth().isEnableUpdate() == false) {
				if (intentRightID == null || "".equals(intentRightID)) {// 未传递下权限信息，则根据原来权限来走。
					if (!startMemberID.equals(currMemberID)
							|| HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
						btnSave.setVisibility(View.GONE);
						rightID = baseInfo.getReadOnlyAuthStr();
					}
				}
			}
			// A locked open always wins: read-only right and no save button.
			if (isLock == true) {
				btnSave.setVisibility(View.GONE);
				rightID = baseInfo.getReadOnlyAuthStr();
			}
			moduleType = baseInfo.getModuleType();
			viewState = 1;
			// Read-only view state when the binding allows neither new nor update.
			if (baseInfo.getBindAuth().isEnableNew() == false
					&& baseInfo.getBindAuth().isEnableUpdate() == false) {
				viewState = 2;
			}
		} else if(from == C_iNoflowDetail_From_AssFrom){
			if (baseInfo == null) {
				baseActivity.sendNotifacationBroad("错误  基础信息为空");
				baseActivity.finish();
				return null;
			}
			rightID = baseInfo.getReadOnlyAuthStr();
			moduleType = baseInfo.getModuleType();
			viewState = 2;
			relationInitParam = baseInfo.getRelationInitParam();
			containSubTable = baseInfo.isContainSubTable();
			if(containSubTable){
				btnSave.setText(getString(R.string.common_sure));
			}else {
				btnSave.setVisibility(View.GONE);
			}
			subDataList = new ArrayList<SubData>();
			assSubDataMap = AssDocumentUtils.getSelectContentMap();
		} else if(from == C_iNoflowDetail_From_HasAssFrom){
			if(containSubTable){
				btnSave.setText(getString(R.string.common_sure));
			}else {
				btnSave.setVisibility(View.GONE);
			}
			subDataList = new ArrayList<SubData>();
			assSubDataMap = AssDocumentUtils.getSelectContentMap();
		} else {
			btnSave.setVisibility(View.GONE);
		}
		getNoFlowForm();

		/* ************清理协同签名信息************ */
		SharedPreferences flowSignature = baseActivity.getSharedPreferences("Flow4Signature", Context.MODE_PRIVATE);
		if(flowSignature != null && flowSignature.contains("belongUserId")){
			flowSignature.edit().clear().commit();
		}
		
		return view;
	}

	// 获取表单
	@SuppressWarnings("unchecked")
	public void getNoFlowForm() {
		/*********************************** 判断是否请求数据 ***********************************/
		if (isLoding) {
			CMPLog.d("业务数据，重复加载信息");
			/** 防止重复加载信息 */
			return;
		}
		// Set before the request and cleared in onPostExecute, so repeat calls while one is in
		// flight are dropped.
		isLoding = true;
		if (view.findViewById(R.id.web_pb) != null) {
			view.findViewById(R.id.web_pb).setVisibility(View.VISIBLE);
		}
		// Versions are compared part by part as numbers, so for example "5.6.1" against
		// "5.6.0" counts as newer. Servers at or above 5.6.1 get the map-based light-form call,
		// which also carries the style. Older servers get positional parameters, whose order must
		// match FormBiz.getNoFlowForm.
		if (HttpConfigration.compareVersion("5.6.1", HttpConfigration.getC_sServerversion()) <= 0) {
			getNoFlowLightForm();
		} else {
			// Positional call for older servers; the style and firstPreCreate flag are not sent.
			Object[] arguments = new Object[] { baseActivity, moduleID,
					moduleType, rightID, viewState, isNew };
			MethodInvokeInfo methodInfo = MultiVersionController
					.getMethodInvokeInfo(FormBiz.class, "getNoFlowForm", null);
			baseActivity.execute_asy(methodInfo, arguments,
					new BizExecuteListener<MNoFlowForm>(baseActivity) {

						@Override
						public void sucess(MNoFlowForm result) {
							initView(result);
						}
						
						@Override
						public void onPostExecute() {
							super.onPostExecute();
							isLoding = false;
						}
					});
		}
	}

	// 请求数据
	@SuppressWarnings("unchecked")
	public void getNoFlowLightForm() {
		Object[] bizParams = new Object[2];
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("moduleID", moduleID);
		parms.put("moduleType", moduleType);
		parms.put("rightID", rightID);
		parms.put("viewState", viewState);
		parms.put("isNew", isNew);
		parms.put("style", formStyle);
		if (isFrist) {
			// Sent only on the first request; initView clears isFrist, so style-switch reloads
			// omit it.
			parms.put("firstPreCreate", "firstPreCreate");
		}
		bizParams[0] = parms;
		bizParams[1] = baseActivity;
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(FormBiz.class, "getNoFlowLightForm", null);
		baseActivity.execute_asy(methodInfo, bizParams,
				new BizExecuteListener<MNoFlowForm>(baseActivity) {

					@Override
					public void sucess(MNoFlowForm result) {
						initView(result);
					}
					
					@Override
					public void onPostExecute() {
						super.onPostExecute();
						isLoding = false;
					}
				});
	}

	/**
	 * Hides the progress bar and renders every form content. A null or empty response leaves the
	 * existing views as they are.
	 */
	private void initView(MNoFlowForm result){
		isFrist = false;
		if (view.findViewById(R.id.web_pb) != null) {
			view.findViewById(R.id.web_pb).setVisibility(View.GONE);
		}
		// 初始化WebView
		if (result != null && result.getContent() != null
				&& result.getContent().size() > 0) {
			MFormContent mFormContent = result.getContent().get(0)
					.getFormContent();
			// Lock check applies only in list mode on servers at or above 5.1.3. A form locked by
			// someone else sets hasLock false, so exit paths skip unlocking, and it hides save.
			if (mFormContent != null && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0 && from == C_iNoflowDetail_From_List) {
				if (mFormContent.isLocked()) {
					hasLock = false;
					baseActivity
							.sendNotifacationBroad(mFormContent
									.getLockMassage());
					btnSave.setVisibility(View.GONE);
				}
			}
			// Cleared rather than recreated on reloads, so a style switch does not keep the old
			// bridges.
			if(listJavaScripts == null){
				listJavaScripts = new ArrayList<RunJavaScript>();
			} else {
				listJavaScripts.clear();
			}
			tvFristName.setText(result.getContent().get(0).getTitle());

			if (result.getContent().size() == 1) {// 单form
				javaScript1 = showWebContent.showContent(result.getContent()
						.get(0), llFristView, relationInitParam);
				tvFristName.setCompoundDrawables(null, null, null, null);
				listJavaScripts.add(javaScript1);
			} else {// 多form
				listTitle = new ArrayList<String>();
				// Removes flipper children added by an earlier load, keeping child 0 for the first
				// form.
				if (vfCotent.getChildCount() > 1) {
					vfCotent.removeViews(1, vfCotent.getChildCount() - 1);
				}
				tvFristName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDilog();// 显示选择框
					}
				});
				// Index 0 reuses the main ShowWebContent and llFristView; every later content gets
				// its own bridge and flipper page. Only index 1 is also kept in javaScript2. With
				// three contents, two pages are added and listJavaScripts has three entries.
				int i = 0;
				for (MContent content : result.getContent()) {
					listTitle.add(content.getTitle());
					if (i == 0) {
						javaScript1 = showWebContent.showContent(content,
								llFristView, relationInitParam);
						listJavaScripts.add(javaScript1);
					} else if (i == 1) {
						ShowWebContent webContent = new ShowWebContent(
								baseActivity, null);
						LinearLayout ll = new LinearLayout(baseActivity);
						ll.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						vfCotent.addView(ll);
						javaScript2 = webContent.showContent(content, ll,
								relationInitParam);
						listJavaScripts.add(javaScript2);
					} else {
						ShowWebContent webContent = new ShowWebContent(
								baseActivity, null);
						LinearLayout ll = new LinearLayout(baseActivity);
						ll.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						vfCotent.addView(ll);
						RunJavaScript javaScript = webContent.showContent(
								content, ll, relationInitParam);
						listJavaScripts.add(javaScript);
					}
					i++;
				}
			}
		}
	}

	/** 显示表单选择框 */
	private void showDilog() {
		if (listTitle != null && listTitle.size() > 1) {
			new AlertDialog.Builder(getActivity())
					.setTitle("")
					.setItems(listTitle.toArray(new String[listTitle.size()]),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									tvFristName.setText(listTitle.get(which));
									vfCotent.setDisplayedChild(which);
								}
							})
					.setIcon(null)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
	}

	/**
	 * 提交保存表单
	 */
	private void saveNoFlowForm(List<String> formDataStr) {
		Object[] arguments = new Object[2];
		arguments[0] = baseActivity;
		arguments[1] = formDataStr;
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(FormBiz.class, "saveNoFlowForm", null);
		baseActivity.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MResultMessage>(baseActivity) {

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						// The wait dialog opened by getFromContent is closed here whatever the
						// outcome.
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}

					@Override
					public void sucess(MResultMessage result) {
						// A null result leaves the page open with no message.
						if (result != null) {
							String message;
							Intent intent = new Intent();
							if (isNew) {
								message = getString(R.string.common_use);
								intent.putExtra(
										BusinessNoflowList2.C_sBusinessNoflowList_Operate_IsNew,
										true);
							} else {
								message = getString(R.string.common_modify);
								intent.putExtra(
										BusinessNoflowList2.C_sBusinessNoflowList_Operate_IsUpdate,
										true);
							}
							if (result.isSuccess()) {
								baseActivity.sendNotifacationBroad(message
										+ getString(R.string.common_sucess));
								baseActivity.setResult(
										2001, intent);// 保存isNew回传给前一个Activity
								if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0 && hasLock) {// 服务端不低于5.1.3
									WorkflowUtils.unlockFormData(moduleID,
											baseActivity,
											new WorkflowUtils.IWorkflowLock() {
												@Override
												public void lockResult(
														MResultMessage aResult) {
													aResult.isSuccess();
												}

												@Override
												public void lockError() {
												}
											});
								}
								baseActivity.finish();
							} else {
								baseActivity.sendNotifacationBroad(message
										+ getString(R.string.common_fial));
							}
						}
					}
					
					@Override
					public void error(M1Exception e) {
						// Error type -2001 gets the listener's default handling; other errors show
						// the message in a dialog and keep the page open.
						if(e.getErrorType() == -2001) {
							super.error(e);
						} else {
							exitConfirm(e.getMessage());
						}
					}
				});
	}

	// 处理关联数据的情况。
	@SuppressWarnings("unchecked")
	public void getRelationResult(){
		// Reset so a repeated tap counts replies from zero.
		count = 0;
		for(RunJavaScript item : listJavaScripts){
			item.getRelationResult(moduleID);
			item.setComTodo(new BaseRunJavaScript.ComplieTodo() {
				
				@Override
				public void todo(LinkedHashMap<String, Object> aMap, Object aObj) {
					count++;
					// Reads selectResult.subData and converts it to typed SubData rows by writing
					// it to JSON and parsing it back.
					Object map = ((LinkedHashMap<String, Object>)aObj).get("selectResult");
					try {
						String getSubData = JSONUtil.writeEntityToJSONString(((LinkedHashMap<String, Object>)map).get("subData"));
						List<SubData> listSubData = JSONUtil.parseJSONString(getSubData, new TypeReference<List<SubData>>() {});
						if(listSubData != null && listSubData.size() > 0){
							for(SubData sItem : listSubData){
								subDataList.add(sItem);
							}
						}
					} catch (M1Exception e) {
						// A conversion failure is reported, but the reply still counts toward
						// finishing.
						baseActivity.sendNotifacationBroad("转化数据错误");
					}
					// The last reply to arrive finishes the page; the key depends on the mode,
					// affirID or moduleID.
					if(count == listJavaScripts.size()){
						LogM.i(subDataList.size() + "");
						if(from == C_iNoflowDetail_From_HasAssFrom){
							assSubDataMap.put(affirID, subDataList);
						} else if(from == C_iNoflowDetail_From_AssFrom){
							assSubDataMap.put(moduleID, subDataList);
						}
						baseActivity.setResult(C_iNoflowDetail_Result_AssDoc);
						baseActivity.finish();
					}
				}
			});
		}
	}
	
	// 获取表单中的数据
	public void getFromContent() {
		showWaitDilog();
		formDataStr = new ArrayList<String>();
		if (javaScript1 != null) {
			javaScript1.sendForm(1,
					baseInfo.getFormTemplateID() + "");
			javaScript1
					.setComTodo(new BaseRunJavaScript.ComplieTodo() {

						@Override
						public void todo(
								LinkedHashMap<String, Object> myMap, Object value) {
							ResultFromEntity entity = (ResultFromEntity) value;
							List<CheckFromError> list = entity.getErrorList();
							if (list != null) {
								for (CheckFromError error : list) {
									// Any error flagged as arisen stops the save and shows its
									// message.
									if (error.isAriseError()) {
										if (wd != null && wd.isShowing()) {
											wd.dismiss();
										}
										exitConfirm(error.getErrorMsg());
										return;
									}
								}
							}
							formDataStr.add(entity.getFormResult());
							// With one bridge, a single result is enough. With two, whichever
							// reply lands second brings the list to size 2 and triggers the save.
							if (javaScript2 == null) {
								saveNoFlowForm(formDataStr);
							} else if (formDataStr.size() == 2) {
								saveNoFlowForm(formDataStr);
							}
						}
					});
		}
		if (javaScript2 != null) {
			javaScript2.sendForm(1,
					baseInfo.getFormTemplateID() + "");
			javaScript2
					.setComTodo(new BaseRunJavaScript.ComplieTodo() {

						@Override
						public void todo(
								LinkedHashMap<String, Object> myMap, Object value) {
							ResultFromEntity entity = (ResultFromEntity) value;
							List<CheckFromError> list = entity.getErrorList();
							if (list != null) {
								for (CheckFromError error : list) {
									if (error.isAriseError()) {
										if (wd != null && wd.isShowing()) {
											wd.dismiss();
										}
										exitConfirm(error.getErrorMsg());
										return;
									}
								}
							}
							formDataStr.add(entity.getFormResult());
							if (javaScript1 == null) {
								saveNoFlowForm(formDataStr);
							} else if (formDataStr.size() == 2) {
								saveNoFlowForm(formDataStr);
							}
						}
					});
		}
	}

	/**
	 * Switches the form style. Without a visible save button it reloads straight away. Otherwise
	 * the first bridge validates with request type 2, then preSubmit runs before the reload.
	 * Related-document modes always reload directly.
	 */
	private void changeFromStyleSubmitFrom() {
		if(from != C_iNoflowDetail_From_AssFrom && from != C_iNoflowDetail_From_HasAssFrom){
			if (btnSave == null || btnSave.getVisibility() != View.VISIBLE) {
				getNoFlowForm();
			} else {
				if (view.findViewById(R.id.web_pb) != null) {
					view.findViewById(R.id.web_pb).setVisibility(View.VISIBLE);
				}
				if (javaScript1 != null) {
					javaScript1
							.setComTodo(new BaseRunJavaScript.ComplieTodo() {

								@Override
								public void todo(
										LinkedHashMap<String, Object> myMap, Object aObj) {
									// A null reply or a null error list is reported as an empty
									// form result, and the switch is abandoned.
									if (aObj == null) {
										sendNotifacationBroad(getString(R.string.coll_fromResult_null));
										if (view.findViewById(R.id.web_pb) != null) {
											view.findViewById(R.id.web_pb)
													.setVisibility(View.GONE);
										}
										return;
									} else {
										ResultFromEntity entity = (ResultFromEntity) aObj;
										List<CheckFromError> list = entity
												.getErrorList();
										String errorMsg = null;
										if (list != null) {
											for (CheckFromError error : list) {
												// Only type-1 errors that have arisen block the
												// switch.
												if (error.getErrorType() == 1) {
													if (error.isAriseError()) {
														errorMsg = error.getErrorMsg();
														sendNotifacationBroad(errorMsg);
														if (view.findViewById(R.id.web_pb) != null) {
															view.findViewById(
																	R.id.web_pb)
																	.setVisibility(
																			View.GONE);
														}
														return;
													}
												}
											}
										} else {
											sendNotifacationBroad(getString(R.string.coll_fromResult_null));
											if (view.findViewById(R.id.web_pb) != null) {
												view.findViewById(R.id.web_pb)
														.setVisibility(View.GONE);
											}
											return;
										}
									}
									preSubmit();
								}
							});
					javaScript1
							.sendForm(
									2,
									baseInfo.getFormTemplateID() + "");
				}
			}
		} else {
			getNoFlowForm();
		}
	}
	
	// 切换表单样式需要提交一次表单预处理
	private void preSubmit() {
		if (javaScript1 != null) {
			javaScript1.setComTodo(new BaseRunJavaScript.ComplieTodo() {

				@Override
				public void todo(LinkedHashMap<String, Object> myMap, Object aObj) {
					getNoFlowForm();
				}

			});
			javaScript1.sendForm(11, baseInfo.getFormTemplateID()
					+ "");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == imReturn){
			if (btnSave.getVisibility() == View.VISIBLE) {
				exitConfirm();
			} else {
				baseActivity.finish();
			}
		}else if(v == btnSave){
			if (CommonUtil.isFastDoubleClick()) {
				return;
			}
			if (isLoadFinished && !isLoding) {
				// 获取表单内容
				if (from == C_iNoflowDetail_From_AssFrom || from == C_iNoflowDetail_From_HasAssFrom) {
					getRelationResult();
				} else {
					getFromContent();
				}
			}
		}
	}

	/** 正在提交遮罩界面 */
	private void showWaitDilog() {
		wd = new WaitDialog(baseActivity)
		.setContext(getString(R.string.common_sending));
		wd.show();
	}

	/** 确认是否放弃编辑 */
	private void exitConfirm() {
		if (from != C_iNoflowDetail_From_AssFrom && from != C_iNoflowDetail_From_HasAssFrom) {
			String message;
			if (isNew) {
				message = getString(R.string.common_use);
			} else {
				message = getString(R.string.common_modify);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
			builder.setTitle(getString(R.string.common_tip))
					.setMessage(getString(R.string.coll_giveUp, message))
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0
											&& hasLock) {// 服务端不低于5.1.3
										WorkflowUtils.unlockFormData(
												moduleID,
												baseActivity,
												new WorkflowUtils.IWorkflowLock() {
													@Override
													public void lockResult(
															MResultMessage aResult) {
														aResult.isSuccess();
													}

													@Override
													public void lockError() {
													}
												});
									}
									baseActivity.finish();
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
		} else {
			baseActivity.finish();
		}
	}

	// 处理失败的情况
	private void exitConfirm(String aMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(aMessage)
				.setNegativeButton(getString(R.string.common_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0 && hasLock) {// 服务端不低于5.1.3
			WorkflowUtils.unlockFormData(moduleID, baseActivity,
					new WorkflowUtils.IWorkflowLock() {
						@Override
						public void lockResult(MResultMessage aResult) {
							aResult.isSuccess();
						}

						@Override
						public void lockError() {
						}
					});
		}
	}

}
