/*
 * Builds the screen for composing a new collaboration: a title capped at 25 characters, a body
 * capped at 2000, an attachment panel, a settings panel with importance level and tracking toggle,
 * and a link to a node-editing activity. onCreateView wires the action bar and starts an
 * asynchronous node-permission request, whose result goCreatFlow needs before it can open
 * HandlerNodeActivity; the node string that activity returns arrives through onActivityResult into
 * sNode. Send and temp-save both run prepareData, which validates the fields and builds an
 * MCollaborationParameter; sendFlow then calls FlowBiz.createFlow asynchronously and finishes the
 * activity on success. Choosing an office body replaces the typed text with an externally edited
 * file, and sending is blocked until that file's upload returns an id.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.attachment.quickbar.QuickAction;
import com.rentedex.saas.android.model.common.attachment.quickbar.QuickActionBar;
import com.rentedex.saas.android.model.common.attachment.quickbar.QuickActionWidget;
import com.rentedex.saas.android.model.common.attachment.third.IAppOfficeUtil;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.handernode.HandlerNodeActivity;
import com.rentedex.saas.android.model.handernode.util.AssembledNodeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 新建协同标准布局
 * 
 */

public class FlowNewStandardFragment extends BaseFragment implements
		DialogInterface.OnClickListener {
	// 发起类型 1表示语音，
	public static final int C_iNewType_Vioce = 1;
	// 2表示手机相册
	public static final int C_iNewType_Phone = 2;
	// 请求码
	public static final int C_iNewRequest_NewFlow = 1000;
	// keycode
	public static final String C_sNewType_KeyCode = "newType";

	// 私有变量
	private int newtype = -1;
	/**
	 * Set when the screen opened straight into voice recording or photo picking, so that
	 * cancelling that first capture closes the whole activity instead of leaving an empty form;
	 * any other result clears it.
	 */
	private boolean isReturnClose = false;
	/**
	 * Carries the createFlow result from sucess to onPostExecute; it is reset to null before each
	 * call, so a null in onPostExecute means the call produced no result and is reported as an
	 * error.
	 */
	private MBoolean resultt = null;
	private View mainView;
	private EditText m1Title;
	private M1EditText m1Content;
	private Button send, temporary;
	private String title, content;// 标题
	private LinearLayout attachment, setting, newflow;
	// 添加附件UI
	private UpLoadView attView;
	// 设置UI
	private View settingView;
	// 流程UI
	private String sNode;
	/**
	 * Built from sNode in prepareData; for a real send, two or fewer entries counts as having no
	 * flow.
	 */
	private List<MFlowNodeOperateItemParameter> listNode;
	private long accountID;

	/**
	 * Stays null until getNodePermissions succeeds with a non-null result, and goCreatFlow will
	 * not open the node editor while it is null.
	 */
	private MList<MNodePermission> nodePermission;
	// 重要程度
	private int iLevel;
	private ToggleButton tbTrace;
	/**
	 * level holds the display text of the chosen importance, always one of level1, level2 or
	 * level3; prepareData maps it back to 1, 2 or 3 by string comparison.
	 */
	private String level, level1, level2, level3;
	private Dialog singleDialog;
	/**
	 * Exit confirmation, created on first use by exitConfirm and shown again by the close button
	 * afterwards.
	 */
	Dialog dialog;
	private ArrayAdapter<String> adapter;
	private TextView impLevel;

	private MCollaborationParameter collaboration;
	private ActionBarBaseActivity baseActivity;
	private InputMethodManager inputMethod;
	private ActionBarBaseActivity.M1ActionBar m1bar;
	private ImageView close;// titlebar上的关闭
	private TextView tvNewFlow;

	// 底部布局
	private LinearLayout bottomView;
	/**
	 * Lets goCreatFlow tell "permissions still loading" apart from "the request finished without a
	 * result", in which case it starts a new request.
	 */
	private boolean isGetPermissions = false;// 是否正在获取可编辑节点的权限
	private WaitDialog wd = null;
	private LinearLayout attLocal, attPhoto, attAsso, attVoice;// 本地附件，照片，关联文档，语音布局

	// html 地址内容
	private String contentPath;
	/**
	 * Suffix of the chosen office body ("wps", "et", "doc" or "xls"), sent as the attachment
	 * suffix.
	 */
	private String attType;
	/**
	 * -1 means no uploaded body yet; set from the upload response's "fileUrl" field, and
	 * prepareData refuses to submit an office body while it is -1.
	 */
	private long upAttID;
	// html 页面
	private LinearLayout ll_office;
	/**
	 * Body file size taken from the upload response's "size" field.
	 */
	private int size;
	private QuickActionBar mBar;
	// html文件
	private int[] officeArr = { R.string.tv_flownew_standard_content,
			R.string.tv_flownew_standard_wps, R.string.tv_flownew_standard_et,
			R.string.tv_flownew_standard_word, R.string.tv_flownew_standard_excel, };
	/**
	 * Last quick-action position, used after the editor closes to pick the label from officeArr.
	 */
	private int officeIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes, so state such as sNode,
		// contentPath and upAttID survives a rotation.
		setRetainInstance(true);
		level1 = getResources().getString(R.string.flownew_level_notimp);
		level2 = getResources().getString(R.string.flownew_level_imp);
		level3 = getResources().getString(R.string.flownew_level_urge);
		// The host must be an ActionBarBaseActivity; the cast throws otherwise.
		baseActivity = (ActionBarBaseActivity) getActivity();
		inputMethod = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The default of -1 matches neither capture type, so onActivityCreated opens nothing.
			newtype = bundle.getInt(C_sNewType_KeyCode, -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		baseActivity = (ActionBarBaseActivity) getActivity();
		mainView = inflater.inflate(R.layout.fragment_flow_new_standard, null);
		// Organisation id of the current member's account, passed to the permission request.
		accountID = ((M1ApplicationContext) baseActivity.getApplication())
				.getCurrMember().getAccount().getOrgID();
		m1bar = baseActivity.getM1Bar();
		m1bar.showNavigation(false);// 隐藏左边的按钮

		m1bar.cleanLeftView();
		// The close button is matched by identity (v == close) in ViewClickListener, not by view
		// id.
		close = m1bar.addLaftIconButton(R.drawable.ic_banner_close);
		close.setOnClickListener(new ViewClickListener());
		m1bar.setHeadTextViewContent(this.getResources().getString(
				R.string.coll_new_creat));
		m1bar.cleanRight();
		// 暂存待发
		temporary = m1bar.addRightButton(
				getResources().getString(R.string.coll_new_tempSave), 1);
		temporary.setOnClickListener(new ViewClickListener());
		// 发送
		send = m1bar.addRightButton(getResources().getString(
				R.string.coll_new_send));
		send.setOnClickListener(new ViewClickListener());

		initWidgets(inflater);
		// Started as early as the view exists, so the permissions are likely loaded by the time
		// the user taps the flow tab.
		getNodePermissions();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so attView already exists; the caller's newType argument can
		// send the user straight into recording or photo capture, arming isReturnClose.
		m1Title.requestFocus();
		if (attView != null) {
			if (newtype == C_iNewType_Vioce) {
				attView.goToRecode();
				isReturnClose = true;
			} else if (newtype == C_iNewType_Phone) {
				attView.goToPhone();
				isReturnClose = true;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the initial capture was cancelled the activity finishes. Otherwise every result is
		// first handed to attView's listener whatever its request code, and only the node-editor
		// code is handled here.
		if (isReturnClose && resultCode == Activity.RESULT_CANCELED) {
			baseActivity.finish();
		} else {
			isReturnClose = false;
			attView.getOnViewResultListener().OnViewResult(requestCode,
					resultCode, data);
			switch (requestCode) {
			case C_iNewRequest_NewFlow:
				if (data != null) {
					// The node editor returns its node description in the "data" extra; a
					// non-empty value switches the label to edit mode. A null intent leaves sNode
					// unchanged.
					sNode = data.getStringExtra("data");
					if (sNode != null && !sNode.equals("")) {
						tvNewFlow.setText(getString(R.string.coll_edit_flowNodes));
					} else {
						tvNewFlow.setText(getString(R.string.coll_creat_flow));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Passing newflow clears the highlight on both other tabs; any other view becomes the only
	 * selected tab. newflow itself is never marked selected.
	 */
	private void setTabBackground(View whichView) {
		View[] views = { attachment, setting };
		if (whichView == newflow) {
			for (View view : views) {
				view.setSelected(false);
			}
		} else {
			for (View view : views) {
				if (view != whichView) {
					view.setSelected(false);
				}
			}
			whichView.setSelected(true);
		}
	}

	private void initWidgets(LayoutInflater inflater) {
		// 初始化内容
		mainView.findViewById(R.id.ll_flow_process_content)
				.setOnClickListener(new ViewClickListener());
		// Hides the body-type selector when the login result reports no office plugin; the quick
		// action bar is still built below.
		if(!(((M1ApplicationContext)getActivity().getApplicationContext()).getLoginResult().isHasOfficePlugin())){
			mainView.findViewById(R.id.ll_flow_process_content).setVisibility(View.GONE);
		}
		// 弹框初始化
		prepareQuickActionBar();
		// 初始化office控件
		ll_office = (LinearLayout) mainView.findViewById(R.id.ll_flow_office);
		// 初始化office选择控件
		((Button) mainView.findViewById(R.id.btn_flow_office_modify))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openJinGeSoftWare(true);
					}
				});
		// 附件
		attachment = (LinearLayout) mainView
				.findViewById(R.id.ll_flownew_standard_attachment);
		attachment.setOnClickListener(new ViewClickListener());
		initAttView(inflater);
		// 设置
		setting = (LinearLayout) mainView
				.findViewById(R.id.ll_flownew_standard_setting);
		setting.setOnClickListener(new ViewClickListener());
		initSettingView(inflater);
		// 流程
		newflow = (LinearLayout) mainView
				.findViewById(R.id.ll_flownew_standard_flow);
		tvNewFlow = (TextView) mainView.findViewById(R.id.tv_flow_new_neflow);
		newflow.setOnClickListener(new ViewClickListener());
		// 标题
		m1Title = (EditText) mainView
				.findViewById(R.id.et_flow_newstandard_title);
		// Touching the title hides the bottom panel and clears the tab highlights; returning false
		// lets the EditText still handle the touch.
		m1Title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setBottomView(false);
				setTabBackground(newflow);
				return false;
			}
		});

		m1Title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims text beyond 25 characters by repeatedly deleting the character just before
				// the cursor. Example: 28 characters with the cursor at 28 deletes positions 27,
				// 26 and 25 in turn, leaving 25 characters with the cursor at 25, so the most
				// recently typed characters are dropped.
				if (s == null) {
					return;
				}
				boolean bl = false;
				int selectionStart = m1Title.getSelectionStart();
				int selectionEnd = m1Title.getSelectionEnd();
				// With the cursor at 0 nothing precedes it to delete, so no trimming happens;
				// prepareData still rejects titles over 25.
				if (selectionStart == 0 || selectionEnd == 0) {
					return;
				}
				// Detached while editing so that the deletions do not re-enter this method; it is
				// reattached at the end.
				m1Title.removeTextChangedListener(this);
				int nMax = 25;
				while (s.length() > nMax) {
					s.delete(selectionStart - 1, selectionEnd);
					selectionStart--;
					selectionEnd--;
					bl = true;
				}
				if (bl) {
					sendNotifacationBroad(getResources().getString(
							R.string.common_title_canNot_more_than_xx_words,
							nMax));
				}
				m1Title.setSelection(selectionStart);
				m1Title.addTextChangedListener(this);
			}
		});
		// 正文
		m1Content = (M1EditText) mainView
				.findViewById(R.id.cet_flow_newstandard_content);
		// The first callback posts the 2000-character limit message; the second gives the body the
		// same touch behaviour as the title.
		m1Content.setContentNumber("", 2000, true,

		new M1EditText.InterfaceEt() {
			@Override
			public void editTextTodo() {
				sendNotifacationBroad(getResources().getString(
						R.string.common_title_input_more_than_xx_words, 2000));
			}
		},

		new M1EditText.InterfaceEtOnTouch() {
			@Override
			public void etTouch() {
				setBottomView(false);
				setTabBackground(newflow);
			}
		});
	}

	/**
	 * 初始化附件
	 */
	private void initAttView(LayoutInflater inflater) {
		// The upload view is kept detached and only placed into the bottom panel when the
		// attachment tab is tapped; its count label lives in the tab itself.
		attView = new UpLoadView(getActivity());
		if (attView != null) {
			attView.setTextCount((TextView) attachment
					.findViewById(R.id.tv_upload_count));
		}
	}

	/**
	 * 初始化设置界面
	 */
	private void initSettingView(LayoutInflater inflater) {
		// Inflated once and swapped into the bottom panel by the setting tab.
		settingView = inflater.inflate(R.layout.view_flow_new_setting, null);
		impLevel = (TextView) settingView.findViewById(R.id.tv_flownew_level);
		impLevel.setText(level1);
		impLevel.setOnClickListener(new ViewClickListener());
		initSingleDialog();
		tbTrace = (ToggleButton) settingView
				.findViewById(R.id.tb_flownew_istrack);
		// Tracking defaults to on unless the login's extra attribute "track_send" is present. The
		// value must be a String for the cast, and parseBoolean yields true only for "true"
		// ignoring case, so a value like "1" turns tracking off.
		boolean defaultTrace = true;
		Map<String, Object> loginExtAttMap = ((M1ApplicationContext) baseActivity
				.getApplicationContext()).getLoginResult().getExtAttrs();
		if (loginExtAttMap != null && loginExtAttMap.containsKey("track_send")
				&& loginExtAttMap.get("track_send") != null) {
			String defalt = (String) loginExtAttMap.get("track_send");
			defaultTrace = Boolean.parseBoolean(defalt);
		}
		tbTrace.setChecked(defaultTrace);
	}

	/**
	 * 设置底部布局的显示、隐藏
	 */
	private void setBottomView(boolean show) {
		// Also caches the panel in bottomView; the tab click handler calls this first, so
		// bottomView is non-null when it removes and adds views.
		bottomView = (LinearLayout) mainView
				.findViewById(R.id.ll_flownew_bottom);
		if (show) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化重要程度dialog
	 */
	private void initSingleDialog() {
		// The dialog preselects index 0, matching level1; a pick stores the label in level,
		// updates the text and dismisses.
		impLevel.setText(level1);
		level = level1;
		final String[] items = new String[] { level1, level2, level3 };
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						level = items[which];
						impLevel.setText(items[which]);
						singleDialog.dismiss();
					}
				});
		singleDialog = builder.create();
	}

	/**
	 * 点击“发送协同”按钮
	 */
	private void sendThisFlow() {
		// Disabled to stop a double tap from sending twice; it is re-enabled here when validation
		// fails, or in sendFlow's onPostExecute.
		send.setEnabled(false);
		boolean isReady = prepareData(false);
		if (isReady) {
			// 1 marks a real send and 2 a temp-save; onPostExecute reads it back to choose the
			// message.
			collaboration.setSendType(1);
			sendFlow(getString(R.string.common_sending));
		} else {
			send.setEnabled(true);
		}
	}

	/**
	 * 点击“暂存待发”按钮
	 */
	private void saveTempFlow() {
		temporary.setEnabled(false);
		boolean isReady = prepareData(true);
		if (isReady) {
			collaboration.setSendType(2);
			sendFlow(getString(R.string.common_saveing));
		} else {
			temporary.setEnabled(true);
		}
	}

	private void sendFlow(String waitMsg) {
		resultt = null;
		showWaitDilog(waitMsg);
		// createFlow is looked up by name through MultiVersionController and receives the
		// parameter and the activity as an argument array.
		Object[] arguments = new Object[] { collaboration,
				(BaseActivity) getActivity() };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "createFlow", null);
		((BaseActivity) getActivity()).execute_asy(info, arguments,
				new BizExecuteListener<MBoolean>(getActivity()) {
					@Override
					public void sucess(MBoolean result) {
						resultt = result;
					}

					@Override
					public void onPostExecute() {
						// Runs whether or not the call succeeded. Example: a temp-save with a true
						// result shows coll_new_save followed by common_sucess, refreshes the
						// previous page and finishes; a false result appends common_fial, and no
						// result appends common_error.
						super.onPostExecute();
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
						temporary.setEnabled(true);
						send.setEnabled(true);
						String s = "";
						if (collaboration.getSendType() == 2) {
							s = getString(R.string.coll_new_save);
						} else {
							s = getString(R.string.coll_new_send);
						}
						if (resultt != null) {
							if (resultt.isValue()) {
								s += getString(R.string.common_sucess);
								baseActivity.refreshPrePage(true);
								baseActivity.finish();
							} else {
								s += getString(R.string.common_fial);
							}
						} else {
							s += getString(R.string.common_error);
						}
						sendNotifacationBroad(s);
					}
				});
	}

	/**
	 * 当前按钮操作之前，隐藏软键盘
	 */
	private void inputControl() {
		// The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		if (inputMethod.isActive()) {
			inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus()
					.getWindowToken(), 2);
		}
	}

	/**
	 * 创建协同数据配置
	 * 
	 */

	private boolean prepareData(boolean isSave) {
		// 消息提示
		boolean isReady = true;
		// Each later step runs only while isReady is true, so only the first failing check's
		// message is shown.
		String error = null;
		// 标题
		String data;
		if (m1Title != null) {
			title = m1Title.getText().toString();
			if (title != null && !title.equals("")) {
				// 把回车替换为空格
				title = title.replaceAll("\n", " ");
			}
			// Newlines become spaces before the emptiness check, so a title made only of line
			// breaks counts as blank.
			if (title == null || title.length() == 0 || title.trim().equals("")) {
				error = getString(R.string.common_inputTitle_canNotEmpty);
				isReady = false;
			} else {
				// title的长度不能超过25
				if (title.length() > 25) {
					// Pasted text can get past the watcher's trimming, so the 25-character limit
					// is checked again here.
					data = getResources().getString(
							R.string.common_title_canNot_more_than_xx_words);
					data = String.format(data, 25);
					error = data;
					isReady = false;
				}
			}
		}
		// 正文
		if (isReady && m1Content != null) {
			// The body is sent as HTML: the signature is appended and newlines become <br>, e.g.
			// "a\nb" becomes "a<br>b<br><br>" plus the common_sendFrom text.
			content = m1Content.getEtText();
			if (content != null && content.length() > 2000) {
				data = getResources().getString(
						R.string.common_test_more_than_xx_words);
				data = String.format(data, 2000);
				error = data;
				isReady = false;
			}
			content += "<br><br>" + getString(R.string.common_sendFrom);
			content = content.replaceAll("\n", "<br>");
		}
		// 流程
		if (isReady) {
			// A real send needs more than two nodes and, lacking them, also opens the node editor;
			// a temp-save may go without nodes.
			listNode = AssembledNodeData.assembledFromCreateNode(sNode);
			if ((listNode == null || listNode.size() <= 2) && !isSave) {// 暂存待发时，没有节点传入
				isReady = false;
				error = getString(R.string.coll_Flow_canNotEmpty);
				// 直接弹出创建流程
				goCreatFlow();
			}
		}
		// 重要程度
		if (isReady) {
			// Converts the selected label back to the numeric importance: 1, 2 or 3.
			if (level.equals(level1)) {
				iLevel = 1;
			} else if (level.equals(level2)) {
				iLevel = 2;
			} else if (level.equals(level3)) {
				iLevel = 3;
			}
		}

		// A null attachment list returns false with no message from this method.
		List<MAttachmentParameter> attlist = null;
		if (isReady) {
			attlist = attView.getAttachmentList();
			if (attlist == null) {
				return false;
			}
		}

		// 提示
		if (!isReady)
			sendNotifacationBroad(error);
		// 数据就绪时创建MCollaborationParameter
		if (isReady) {
			// The body goes out either as HTML (type 1) when no office file is chosen, or as an
			// attachment reference (type 2) built from upAttID, size and attType.
			collaboration = new MCollaborationParameter();
			MContent mContent = new MContent();
			MHTMLContent htmlContent = new MHTMLContent();
			htmlContent.setHtmlText(content);
			mContent.setHtmlContent(htmlContent);
			mContent.setType(1);
			// html 判断是否有正文选项
			if (contentPath == null) {
				collaboration.setContent(mContent);
			} else {
				// 大文件上传完成后返回的id
				if (upAttID == -1) {
					// The office body has not finished uploading, so sending is refused.
					baseActivity.sendNotifacationBroad(getString(R.string.flow_uploading));
					return false;
				}
				mContent = new MContent();
				MAttachmentContent att = new MAttachmentContent();
				// 创建协同选择正文点击的文档返回的attID
				att.setAttID(upAttID);
				att.setSize(size);
				att.setSuffix(attType);
				mContent.setType(2);
				mContent.setAttContent(att);
				mContent
						.setType(2);
				collaboration.setContent(mContent);
			}
			collaboration.setImportLevel(iLevel);
			collaboration.setNodeList(listNode);
			collaboration.setTitle(title);
			collaboration.setTrack(tbTrace.isChecked());
			// The attachment list is set only when it is non-empty; associated documents are
			// always set.
			if (attlist != null && attlist.size() > 0) {
				collaboration.setAttachmentList(attlist);
			}
			collaboration.setAssociateList(attView.getAssociateDocumentList());
		}
		return isReady;

	}

	// 判断是否要显示点返回或者关闭的时候的提示框
	private boolean isShowTipDilog() {
		// Returns true as soon as the title or body has text. Otherwise it returns false only when
		// there are no nodes, the level is still level1, and there are no attachments or
		// associated documents. It also overwrites the title and content fields.
		boolean result = true;
		if (m1Title != null) {
			title = m1Title.getText().toString();
			if (!"".equals(title)) {
				return result;
			}
		}
		if (m1Content != null) {
			content = m1Content.getEtText();
			if (!"".equals(content)) {
				return result;
			}
		}
		// Any node selection, a changed importance or any attachment counts as unsaved work.
		if (sNode == null || "".equals(sNode)) {
			if (level.equals(level1)) {// 重要程度为普通时，判断附件是否为空
				List<MAttachmentParameter> attlist = attView
						.getAttachmentList();
				if (attlist == null || attlist.size() <= 0) {
					// 关联文档为空
					List<MAssociateDocumentParameter> assList = attView
							.getAssociateDocumentList();
					if (assList == null || assList.size() <= 0) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取可编辑节点的权限
	 */
	private void getNodePermissions() {
		// The flag is cleared in onPostExecute whether or not the call succeeds; a null result
		// leaves any earlier nodePermission in place.
		isGetPermissions = true;
		Object[] arguments = new Object[] { accountID, baseActivity };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "getNodePermissions", null);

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
						isGetPermissions = false;
					}
				});

	}

	/**
	 * Returns true when the confirmation dialog was shown, and false when there is nothing to
	 * lose.
	 */
	public boolean popExitConfirm() {
		boolean shown = false;
		if (isShowTipDilog()) {
			shown = true;
			exitConfirm();
		}
		return shown;
	}

	/**
	 * OK finishes the activity; the negative button only cancels the dialog.
	 */
	private void exitConfirm() {
		// 实例化dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(getString(R.string.coll_giveUp_newColl))
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								baseActivity.finish();
							}
						})
				.setNegativeButton(getString(R.string.common_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		// Kept in the field so that later close taps reuse this dialog.
		dialog = builder.create();
		dialog.show();
	}

	// 显示等待dialog
	private void showWaitDilog(String msg) {
		// A new wait dialog is made for each request and dismissed in sendFlow's onPostExecute.
		wd = new WaitDialog(baseActivity).setContext(msg);
		wd.show();
	}

	/** 点击option的快捷列表项 */
	private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
		// Positions follow the order in which prepareQuickActionBar adds the actions and also
		// index officeArr. Position 0 returns to a plain-text body by clearing contentPath, so
		// prepareData sends HTML again; positions 1 to 4 choose a file type.
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			officeIndex = position;
			switch (position) {
			case 0:
				((TextView) mainView.findViewById(R.id.tv_process_content))
						.setText(getString(officeArr[position]));
				contentPath = null;
				ll_office.setVisibility(View.GONE);
				break;
			case 1:
				 upAttContentM("wps");
				break;
			case 2:
				 upAttContentM("et");
				break;
			case 3:
				 upAttContentM("doc");
				break;
			case 4:
				 upAttContentM("xls");
				break;
			}
		}

	};

	/** 点击选项正文内容，添加附件 */
	private void upAttContentM(String type) {
		// Choosing an office body discards the typed text. The file gets a random integer name
		// under /rentedex/addcontent on external storage; the integer may be negative, e.g.
		// "-123.doc".
		m1Content.setText("");
		attType = type;
		// Reset so that prepareData blocks sending until the new file has been uploaded.
		upAttID = -1;
		// 1.手机中是否有文件存在 如果有的话第一次就不添加
		File fileAdd = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/rentedex/addcontent");
		// 2.不存在就创建
		if (!fileAdd.exists()) {
			fileAdd.mkdirs();
		}
		// 3.生成随机文件路径
		Random random = new Random();
		contentPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/rentedex/addcontent"
				+ "/"
				+ random.nextInt()
				+ "." + type;
		// 3.1表格文件
		if (type.equals("xls")
				|| type.equals("et")) {
			// Spreadsheet types prepare the file with createXls and then open the editor with
			// true; on an exception the trace is printed and the editor is not opened. Word types
			// open with false.
			try {
				createXls(contentPath);
				openJinGeSoftWare(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// word文件
			openJinGeSoftWare(false);
		}
	}

	private void createXls(String path) throws Exception {
	}

	/** 打开金戈软件 */
	private void openJinGeSoftWare(final boolean flag) {
		// 添加文档
		final Activity activity = getActivity();
		final IAppOfficeUtil office = IAppOfficeUtil.getInstance(activity);
		// The close code decides the next step: 2 starts the upload, and any other code shows the
		// body panel with the file's name and size.
		office.open(activity, "", contentPath, flag, new IAppOfficeUtil.Errors() {

			@Override
			public void onError() {

			}

			@Override
			public void onClose(int msg) {
				if (msg != 2) {
					ll_office.setVisibility(View.VISIBLE);
					((TextView) mainView.findViewById(R.id.tv_process_content))
							.setText(getString(officeArr[officeIndex]));
					// The size shown is the byte count from a fresh stream divided by 1000 with
					// integer division, e.g. 25600 bytes shows "25KB".
					File file = new File(contentPath);
					FileInputStream in;
					try {
						in = new FileInputStream(file);
						((Button) mainView
								.findViewById(R.id.btn_flow_office_title))
								.setText(file.getName() + "   ("
										+ in.available() / 1000 + "KB)");
						in.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {// 如果点击的是保存按钮开始上传内容
					LogM.i("开始上传");
					// Reset again so that an earlier upload id cannot be used while this upload is
					// running.
					upAttID = -1;
					AttachmentUpLoadItem upload = new AttachmentUpLoadItem(
							contentPath, 0, 6, (BaseActivity) activity);
					upload.startUpLoad();
					upload.setUpLoadListener(new IUpLoadListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onFinished(String flie) {
							// Expects a JSON object whose "value" list holds the file entry first.
							// Example: {"value":[{"fileUrl":"123","size":"4096"}]} gives upAttID
							// 123 and size 4096. A JSON failure leaves upAttID at -1, so the toast
							// reports failure and sending stays blocked.
							ObjectMapper mapper = new ObjectMapper();
							try {
								LinkedHashMap<String, Object> it = ((List<LinkedHashMap<String, Object>>) mapper
										.readValue(flie, LinkedHashMap.class)
										.get("value")).get(0);
								upAttID = Long.valueOf(it.get("fileUrl")
										.toString());
								size = Integer.valueOf(it.get("size")
										.toString());
							} catch (JsonParseException e) {
								e.printStackTrace();
							} catch (JsonMappingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// Toasts are skipped once the activity is finishing.
							if (!activity.isFinishing()) {
								Toast toast = Toast.makeText(activity,
										upAttID != -1 ? "上传成功" : "上传失败",
										Toast.LENGTH_LONG);
								toast.show();
							}
						}

						@Override
						public void onAbort() {

						}
						@Override
						public void OnError(M1Exception e) {
							if (!activity.isFinishing()) {
								Toast.makeText(activity, "上传失败",
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * option 上拉框
	 * 
	 */
	private static class MyQuickAction extends QuickAction {

		private static final ColorFilter BLACK_CF = new LightingColorFilter(
				Color.BLACK, Color.BLACK);

		/**
		 * The drawable is resolved from its resource id before being passed to QuickAction.
		 */
		public MyQuickAction(Context ctx, int drawableId, int titleId) {
			super(ctx, buildDrawable(ctx, drawableId), titleId);
		}

		private static Drawable buildDrawable(Context ctx, int drawableId) {
			return ctx.getResources().getDrawable(drawableId);
		}
	}

	/**
	 * OPtion 弹框初始化
	 */
	private void prepareQuickActionBar() {
		// The order of the actions added here must match officeArr and the positions handled by
		// mActionListener.
		mBar = new QuickActionBar(getActivity());
		/** 内容选项 */
		mBar.addQuickAction(new MyQuickAction(getActivity(),
				R.drawable.ic_txt_48, R.string.tv_flownew_standard_content));
		mBar.addQuickAction(new MyQuickAction(getActivity(),
				R.drawable.ic_wps_48, R.string.tv_flownew_standard_wps));
		mBar.addQuickAction(new MyQuickAction(getActivity(),
				R.drawable.ic_et_48, R.string.tv_flownew_standard_et));
		mBar.addQuickAction(new MyQuickAction(getActivity(),
				R.drawable.ic_doc_48, R.string.tv_flownew_standard_word));
		mBar.addQuickAction(new MyQuickAction(getActivity(),
				R.drawable.ic_xls_48, R.string.tv_flownew_standard_excel));
		mBar.setOnQuickActionClickListener(mActionListener);
	}

	/**
	 * One class serves every clickable view: layout views are matched by id, while the action bar
	 * buttons are matched by identity because the bar creates them.
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_flow_process_content:
				mBar.show(v);
				break;
			case R.id.ll_flownew_standard_attachment:
				inputControl();
				setBottomView(true);
				// The bottom panel holds a single view at a time, swapped between the upload view
				// and the settings view.
				bottomView.removeAllViews();
				bottomView.addView(attView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				setTabBackground(attachment);
				break;
			case R.id.ll_flownew_standard_setting:
				inputControl();
				setBottomView(true);
				bottomView.removeAllViews();
				bottomView.addView(settingView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				setTabBackground(setting);
				break;
			case R.id.ll_flownew_standard_flow:
				setTabBackground(newflow);
				goCreatFlow();
				break;
			case R.id.tv_flownew_level:
				singleDialog.show();
				break;
			}

			// Title and body are read again before deciding whether to confirm leaving.
			if (v == close) {
				title = m1Title.getText().toString();
				content = m1Content.getEtText();
				if (!isShowTipDilog()) {
					baseActivity.finish();
				} else {
					// The first close creates the confirmation dialog; later closes show the same
					// instance.
					if (dialog == null) {
						exitConfirm();
					} else {
						dialog.show();
					}
				}
			} else if (v == temporary) {

				saveTempFlow();
			} else if (v == send) {

				sendThisFlow();
			}

		}
	}

	/**
	 * Opens the node editor only once permissions are loaded; otherwise it reports that loading is
	 * in progress, or reports no permission and starts a new request.
	 */
	private void goCreatFlow() {
		inputControl();
		setBottomView(false);
		String permissionJson = "";
		if (nodePermission == null) {
			if (isGetPermissions) {
				sendNotifacationBroad(getString(R.string.coll_re_nodePermiss));
			} else {
				sendNotifacationBroad(getString(R.string.coll_nopermiss));
				getNodePermissions();
			}
		} else {
			// If serialisation fails, permissionJson stays empty and the editor still opens.
			try {
				permissionJson = JSONUtil
						.writeEntityToJSONString(nodePermission);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			// 跳转到流程创建界面
			Intent intent = new Intent();
			intent.setClass(getActivity(), HandlerNodeActivity.class);
			// 传递权限过去
			intent.putExtra("permission", permissionJson);
			intent.putExtra("data", sNode);
			intent.putExtra("curr_nodeid", "creat");
			getActivity().startActivityForResult(intent,
					C_iNewRequest_NewFlow);
		}
	}
}
