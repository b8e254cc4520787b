/*
 * A meeting reply-opinion screen: the user types a reply of up to 500 characters, can attach files
 * or associated documents, can switch three options from a popup menu, and then submits. onCreate
 * reads the ids and proxy details from the fragment arguments. onCreateView sets up the action bar
 * and builds the widgets, the attachment panel and the popup. Submitting builds an
 * MMeetingReplyCommentParameter from the fields and the three flags (isHide, isHide2Sender, isMsg)
 * and calls MeetingBiz.replyCommentMMeeting asynchronously. On success, a locally built
 * MMeetingReplyComment goes back to the host activity as JSON and the activity is closed.
 */
package com.rentedex.saas.android.model.meeting.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyCommentParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingCommentMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplyComment;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MeetingReopinionFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Argument keys read in onCreate; the presence of the proxy-name key alone switches the screen
	 * into proxy mode.
	 */
	public static final String C_sMeetingReopinion_MeetingId = "meetingId";
	public static final String C_sMeetingReopinion_ReplyId = "replyId";
	public static final String C_sMeetingReopinion_ProxyName = "proxyName";
	public static final String C_sMeetingReopinion_ProxyId = "proxyId";
	public static final String C_sMeetingReopinion_ProxyIcon = "proxyIcon";
	public static final String C_sMeetingReopinion_ReplyUserId = "replyUserId";
	public static final String C_sMeetingReopinion_MeetingFrom = "from";
	/**
	 * Passed to setResult as the result code on both success and error, so the caller sees the
	 * same code either way.
	 */
	public static final int C_iMeeetingReopinionFragment_RequestCode = 10005;

	private LinearLayout commonLayout;
	private M1EditText m1Content;
	private LinearLayout bottomLayout;
	private ImageView bannerClose;
	private ImageView bannerMore;
	private ImageView ivAttIcon;
	private LayoutInflater inflater;
	private View mainView;
	private PopupWindow popup;
	private ActionBarBaseActivity baseActivity;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private UpLoadView attView;
	private InputMethodManager inputMethod;

	// 用来是否显示功能选项
	private View settingView;
	private Display display;

	// 流程回复的id
	private long replyId;
	private long meetingId;
	/**
	 * The three option flags start as hide-opinion off, hide-from-sender off and send-message on;
	 * the popup toggles them and setReplyCommentParam sends them as "1"/"0".
	 */
	private boolean isHide = false;
	private boolean isMsg = true;
	private boolean isHide2Sender = false;
	/**
	 * Set only when the arguments carry a proxy name; it decides both the proxy id sent and the
	 * display name built in getReplyComment.
	 */
	private boolean isProxy = false;
	private String proxyName;
	private long proxyId;
	private MMemberIcon proxyIcon;
	private long replyUserId;
	/**
	 * Defaults to 1 when no "from" argument is given; passed unchanged to param.setFrom.
	 */
	private int meetingFrom = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each field is written only if its key is present, so a missing key leaves the long
		// fields at 0 rather than -1.
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			if (mBundle.containsKey(C_sMeetingReopinion_MeetingId)) {
				meetingId = mBundle.getLong(C_sMeetingReopinion_MeetingId, -1);
			}
			if (mBundle.containsKey(C_sMeetingReopinion_ReplyId)) {
				replyId = mBundle.getLong(C_sMeetingReopinion_ReplyId, -1);
			}
			if (mBundle.containsKey(C_sMeetingReopinion_ProxyName)) {
				isProxy = true;
				proxyName = mBundle.getString(C_sMeetingReopinion_ProxyName);
				// Read without a default, so a proxy name without a proxy id gives proxyId 0.
				proxyId = mBundle.getLong(C_sMeetingReopinion_ProxyId);
				try {
					// If the icon JSON fails to parse, proxyIcon stays null, and getReplyComment
					// then sets a null icon for a proxy reply.
					proxyIcon = JSONUtil.parseJSONString(
							mBundle.getString(C_sMeetingReopinion_ProxyIcon),
							MMemberIcon.class);
				} catch (M1Exception e) {
					proxyIcon = null;
				}
			}
			if (mBundle.containsKey(C_sMeetingReopinion_ReplyUserId)) {
				replyUserId = mBundle.getLong(C_sMeetingReopinion_ReplyUserId);
			}
			if (mBundle.containsKey(C_sMeetingReopinion_MeetingFrom)) {
				meetingFrom = mBundle.getInt(C_sMeetingReopinion_MeetingFrom);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be an ActionBarBaseActivity, or this cast throws; its bar is cleared,
		// titled and given a left close button.
		baseActivity = (ActionBarBaseActivity) getActivity();
		this.m1Bar = baseActivity.getM1Bar();
		this.m1Bar.cleanAllView();
		this.m1Bar.showNavigation(false);
		this.m1Bar.setHeadTextViewContent(getResources().getString(
				R.string.common_input_replyOpinion));
		bannerClose = this.m1Bar
				.addLaftIconButton(R.drawable.ic_banner_close);
		bannerClose.setOnClickListener(this);
		// Stored before initWidgets because initSettingView and PopupAdapter inflate through this
		// field.
		this.inflater = inflater;
		// 界面
		mainView = inflater.inflate(R.layout.fragment_flow_reopinion, null);
		// 初始化所有组件
		initWidgets(inflater);
		// 输入法管理器
		inputMethod = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mainView;
	}

	/**
	 * Order matters: commonLayout and mainView must be looked up before initAttView, which sets
	 * the background on commonLayout and reads views from mainView.
	 */
	private void initWidgets(LayoutInflater inflater) {
		bottomLayout = (LinearLayout) mainView
				.findViewById(R.id.ll_flow_reopinion_bottom);
		// 发送
		TextView tvSubmit = (TextView) mainView
				.findViewById(R.id.tv_flow_reopinion_submit);
		tvSubmit.setOnClickListener(this);
		commonLayout = (LinearLayout) mainView
				.findViewById(R.id.ll_custom_apc);
		m1Content = (M1EditText) mainView
				.findViewById(R.id.cet_flow_reopinion_content);
		m1Content.requestFocus();
		// 设置最多内容长度
		m1Content.setContentNumber(getResources().getString(
				R.string.coll_input_dealOpinion), 500, true,
				new M1EditText.InterfaceEt() {
					// Handed to M1EditText with the 500-character limit; it broadcasts a notice
					// that names the same 500 limit.
					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getResources().getString(
								R.string.common_title_input_more_than_xx_words,
								500));
					}
				}, new M1EditText.InterfaceEtOnTouch() {
					// Touching the text field always collapses the bottom panel through
					// setBottomVisible(false).
					@Override
					public void etTouch() {
						setBottomVisible(false);
					}
				});
		// 初始化“附件”
		initAttView();
		// 初始化设置面板
		initSettingView();

		// The right side is cleared first so the bar ends up with a single "more" button, whose
		// clicks open the popup.
		m1Bar.cleanRight();
		bannerMore = m1Bar
				.addRightButton(R.drawable.ic_banner_more);
		bannerMore.setOnClickListener(this);
	}

	/**
	 * Description: [初始化设置面板]. <br>
	 */
	private void initSettingView() {
		// Builds the popup menu that toggles the three reply options; it is created once here and
		// only shown or dismissed later.
		View popupView = inflater.inflate(R.layout.view_flow_process_popup,
				null);
		// 获取屏幕宽、高用
		display = baseActivity.getWindowManager().getDefaultDisplay();
		display = baseActivity.getWindowManager().getDefaultDisplay();
		// The width is half the display width, e.g. 1080 px wide gives a 540 px popup.
		popup = new PopupWindow(popupView, (display.getWidth()) * 1 / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);

		ListView popupList = (ListView) popupView
				.findViewById(R.id.lv_process_popup);
		popupList.setDivider(null);
		// The three entries carry operate IDs -1, -2 and -3, which PopupAdapter maps to isHide,
		// isHide2Sender and isMsg.
		List<MHandleOperationElement> list = new ArrayList<MHandleOperationElement>();
		MHandleOperationElement elementHide = new MHandleOperationElement();
		elementHide
				.setDescription(getString(R.string.coll_process_more_hideopinion));
		elementHide.setOperateID(-1);
		list.add(elementHide);

		MHandleOperationElement elementHide4Sender = new MHandleOperationElement();
		elementHide4Sender
				.setDescription(getString(R.string.common_sender_hidden));
		elementHide4Sender.setOperateID(-2);
		list.add(elementHide4Sender);

		MHandleOperationElement elementMsg = new MHandleOperationElement();
		elementMsg.setDescription(getString(R.string.common_sendMesseage));
		elementMsg.setOperateID(-3);
		list.add(elementMsg);

		PopupAdapter adapter = new PopupAdapter(baseActivity);
		adapter.addListData(list);
		popupList.setAdapter(adapter);
		// Caps the popup at half the display height when its stored height is larger.
		if (popup.getHeight() > display.getHeight() / 2) {
			popup.setHeight(display.getHeight() / 2);
		}
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.update();
	}

	/**
	 * Description: [设置下面布局是否显示]. <br>
	 * 
	 * @param isShow
	 *            是否显示
	 */
	private void setBottomVisible(boolean isShow) {
		if (bottomLayout == null)
			return;
		int visibility = bottomLayout.getVisibility();
		// With isShow true this toggles the panel: GONE becomes VISIBLE, and VISIBLE or INVISIBLE
		// become GONE. With false it always hides the panel.
		if (isShow) {
			if (visibility == View.GONE) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	private void inputControl() {
		// Toggles the soft keyboard: when the input method reports active, it hides it using the
		// focused view's window token; otherwise it shows it on the text field.
		if (inputMethod.isActive()) {
			inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// 显示输入法
			inputMethod.showSoftInput(m1Content, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The id switch handles views in this layout; the action-bar buttons come from m1Bar, so
		// they are matched by identity below instead.
		switch (v.getId()) {
		case R.id.tv_flow_reopinion_submit:
			// 发送
			sendReplyOpinion();
			break;
		case R.id.ll_flow_reopinion_setting:
			// 显示下面的设置
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.removeAllViews();
			bottomLayout.addView(settingView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inputControl();
			break;
		case R.id.ll_custom_att:
			// “附件图标”点击事件，显示下部附件面板
			// 附件列表
			setBottomVisible(true);
			bottomLayout.removeAllViews();
			bottomLayout.addView(attView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inputControl();
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att_click);
			} else {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
			}
			break;
		}
		// 如果用户点击了“关闭按钮”
		if (v == bannerClose) {
			baseActivity.finish();
		}
		// 如果用户点击了“更多”
		else if (v == bannerMore) {
			showPopup(v);
		}
	}

	/**
	 * Rebuilt on every submit by setReplyCommentParam and then passed to the async call.
	 */
	private MMeetingReplyCommentParameter param;

	/**
	 * Description: [发送回复意见到后台]. <br>
	 */
	private void sendReplyOpinion() {
		// When validation fails, nothing is sent; the empty-content notice has already been
		// broadcast.
		if (setReplyCommentParam()) {
			// Arguments for replyCommentMMeeting, which is looked up by name through
			// MultiVersionController, in the order parameter then activity.
			Object[] objs = new Object[] { param, baseActivity };
			MethodInvokeInfo threadInfo = MultiVersionController
					.getMethodInvokeInfo(MeetingBiz.class,
							"replyCommentMMeeting", null);
			baseActivity.execute_asy(threadInfo, objs,
					new BizExecuteListener<MMeetingCommentMessage>(
							baseActivity) {
						@Override
						public void sucess(MMeetingCommentMessage result) {
							// Kept in a field so onPostExecute can pick one of three outcomes.
							commentMessage = result;
						}

						@Override
						public void onPostExecute() {
							super.onPostExecute();
							String msg = null;
							// A null result or isSuccess false both show the send-failed string.
							// Only on success is the result set, the activity finished and the
							// server's message shown.
							if (commentMessage != null) {
								if (commentMessage.isSuccess()) {
									// 回复成功
									Intent intent = new Intent();
									try {
										// The "data" extra is built from the screen's own state by
										// getReplyComment, not from the server's reply.
										intent.putExtra("data", JSONUtil
												.writeEntityToJSONString(getReplyComment()));
									} catch (M1Exception e) {
										// If serialization fails, it is only logged, and the
										// intent is returned without "data".
										e.printStackTrace();
									}
									baseActivity
											.setResult(C_iMeeetingReopinionFragment_RequestCode, intent);
									baseActivity.finish();
									msg = commentMessage.getMessage();
								} else {
									msg=getString(R.string.common_send_fail);
								}
							} else {
								// 回复失败
								msg = getString(R.string.common_send_fail);
							}
							sendNotifacationBroad(msg);
						}

						@Override
						public void error(M1Exception e) {
							// On error the activity still closes, with the same result code but no
							// intent, so the caller gets no reply data.
							super.error(e);
							baseActivity
									.setResult(C_iMeeetingReopinionFragment_RequestCode);
							baseActivity.finish();

						}
					});
		}
	}

	MMeetingCommentMessage commentMessage;
	MList<MHandleOperationElement> operationList;
	Map<Integer, MHandleOperationElement> operationsMap;

	/**
	 * Description: [设置回复的参数]. <br>
	 */
	private boolean setReplyCommentParam() {
		// Always creates a fresh parameter and returns false only when the content is exactly the
		// empty string; whitespace-only text passes.
		boolean isSure = true;
		param = new MMeetingReplyCommentParameter();
		// 附件和关联文档
		if (attView != null) {
			// Attachment lists are copied even when the content is empty, but the parameter is
			// then discarded because the method returns false.
			param.setAssociateDocumentList(attView.getAssociateDocumentList());
			param.setAttachmentList(attView.getAttachmentList());
		}
		// 回复内容
		if (m1Content.getEtText().equals("")) {
			// 回复内容不能为空
			sendNotifacationBroad(getString(R.string.coll_againReply_canNotEmpty));
			isSure = false;
		} else {
			param.setContent(m1Content.getEtText());
			// With the default flags this sends hidden "0", hidden-to-creator "0" and send "1".
			param.setHiddenOpinionFlag(getHideBooleanStr(isHide));
			param.setHiddenToCreaterFlag(getHideBooleanStr(isHide2Sender));
			param.setSendFlag(getHideBooleanStr(isMsg));
			// The ids are sent as strings built by concatenation, so an id never supplied goes as
			// "0".
			param.setMeetingId(meetingId+"");
			if (isProxy) {
				param.setProxyId(proxyId+"");
			} else {
				// "-1" is sent as the proxy id for a non-proxy reply, matching getReplyComment.
				param.setProxyId("-1");
			}
			param.setReplyId(replyId+"");
			param.setReplyUserId(replyUserId+"");
			param.setFrom(meetingFrom);
		}
		return isSure;
	}

	/**
	 * Description: [选择为（true.false），返回0,1 方法]. <br>
	 * 
	 * @param selected
	 *            [是否选中]
	 */
	private String getHideBooleanStr(boolean selected) {
		return (selected ? "1" : "0");
	}

	/**
	 * Description: 发送完后返回数据重新组装到列表<br>
	 */
	private MMeetingReplyComment getReplyComment() {
		// Builds a local copy of the reply just sent, for the caller to add to its list. The
		// creation time comes from the device clock, not the server.
		MMeetingReplyComment comment = new MMeetingReplyComment();
		// 附件列表
		if (attView != null) {
			List<MAssociateDocument> mList = this.attView
					.assEntityToAssDoc();
			comment.setAssociateDocumentList(mList);
			List<MAttachment> attList = attView.getDocAttachmentList();
			comment.setAttachmentList(attList);
			// Both "has" flags are true whenever attView exists, even if its lists are empty.
			comment.setHasAssociateDocuments(true);
			comment.setHasAttachments(true);
		} else {
			comment.setAssociateDocumentList(null);
			comment.setAttachmentList(null);
			comment.setHasAssociateDocuments(false);
			comment.setHasAttachments(false);
		}
		comment.setContent(m1Content.getEtText());
		comment.setCreateDate(getDateOfToday());
		M1ApplicationContext context = (M1ApplicationContext) getActivity()
				.getApplication();
		// The creating user is the logged-in member's org ID, even for a proxy reply.
		comment.setCreateUserId(context.getCurrMember().getOrgID());
		comment.setHiddenFlag(isHide);
		comment.setMeetingId(meetingId);
		comment.setReplyId(replyId);
		comment.setSource("androidphone");
		MOrgMember currMember = context.getCurrMember();
		String mean = currMember.getOrgName();
		if (isProxy) {
			// For a proxy reply the name combines both parties, e.g. proxy "A" and current member
			// "B" give "A(由B代理！)", and the icon comes from the proxy arguments.
			comment.setReplyName(proxyName + "(由" + mean + "代理！)");
			comment.setProxyId(proxyId + "");
			comment.setIcon(proxyIcon);
		} else {
			comment.setReplyName(mean);
			comment.setProxyId("-1");
			comment.setIcon(currMember.getIcon());
		}

		comment.setPath("android");
		comment.setPersonHiddenFlag(false);
		return comment;
	}

	/**
	 * Description: [获取当前时间]. <br>
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDateOfToday() {
		// Formats as year-month-day then 24-hour hours:minutes, in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date());
	}

	/**
	 * Description: [所有实体添加到 多功能面板]. <br>
	 */
	private void initAttView() {
		LinearLayout llAtt = (LinearLayout) mainView
				.findViewById(R.id.ll_custom_att);
		llAtt.setOnClickListener(this);
		llAtt.setVisibility(View.VISIBLE);
		ivAttIcon = (ImageView) mainView.findViewById(R.id.iv_custom_att);
		// viewType is fixed at 3, so the full UpLoadView is created and the attachment entry stays
		// visible.
		int viewType = 3;
		switch (viewType) {
		case 0:
			// 不显示
			llAtt.setVisibility(View.GONE);
			break;
		case 1:
			// 关联文档
			attView = new UpLoadView(getActivity(), 2);
			break;
		case 2:
			// 附件
			attView = new UpLoadView(getActivity(), 4);
			break;
		case 3:
			// 全部
			attView = new UpLoadView(getActivity());
			break;
		}
		if (attView != null) {
			if (viewType != 0) {
				commonLayout
						.setBackgroundResource(R.drawable.bg_process_att_praise_common);
			}
			// attView is given the count label so it can keep the attachment count shown next to
			// the icon.
			attView.setTextCount((TextView) mainView
					.findViewById(R.id.tv_custom_att_count));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result, whatever its request code, is forwarded to attView's listener;
		// attView is set because viewType is 3.
		attView.getOnViewResultListener().OnViewResult(requestCode, resultCode,
				data);
	}

	private void showPopup(View view) {
		if (popup == null) {
			return;
		}
		if (!popup.isShowing()) {
			// 获取系统状态栏高度
			int status_bar_height = 0;
			try {
				// Reads the status-bar height id through reflection; on any failure the height
				// stays 0 and the phone offset leaves it out.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				status_bar_height = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On a pad the popup sits at the right edge just below the anchor height. On a phone
			// it is 10 px in from the right and also below the status bar, e.g. a 144 px bar plus
			// a 72 px status bar gives y = 216.
			if (isPad()) {
				popup.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0,
						view.getHeight());
			} else {
				popup.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 10,
						view.getHeight() + status_bar_height);
			}
		} else {
			popup.dismiss();
		}
	}

	private boolean isPad() {
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Computes the diagonal in inches from pixels and dpi. For example, 1080x1920 at 440 dpi
		// gives about 2.45² + 4.36² ≈ 25.07, a square root of about 5.0, which is below 6 and so
		// not a pad.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		boolean isPad = screenInches >= 6;// 6.0尺寸以上；
		return isPad;
	}

	/**
	 * Draws each popup row with its current ON/OFF state, and on a tap dismisses the popup and
	 * flips the matching flag.
	 */
	class PopupAdapter extends ArrayListAdapter<MHandleOperationElement> {

		public PopupAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final ViewNameHolder holder;
			// Rows are recycled: new ones are inflated and given a ViewNameHolder, and reused ones
			// take theirs from the tag.
			if (row == null) {
				row = MeetingReopinionFragment.this.inflater.inflate(
						R.layout.view_todo_pop_item, parent, false);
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
			final int operateId = element.getOperateID();
			// The switch label is always redrawn from the current flags, so a recycled row never
			// keeps a stale ON/OFF state.
			holder.tvSwitch.setVisibility(View.VISIBLE);
			if (operateId == -1) {
				if (isHide) {
					holder.tvSwitch
							.setText(getString(R.string.common_flow_switch_on));
					holder.tvSwitch
							.setTextColor(getResources()
									.getColor(R.color.flow_process_switch));
				} else {
					holder.tvSwitch
							.setText(getString(R.string.common_flow_switch_off));
					holder.tvSwitch.setTextColor(getResources().getColor(
							R.color.white));
				}
			} else if (operateId == -2) {
				if (isHide2Sender) {
					holder.tvSwitch
							.setText(getString(R.string.common_flow_switch_on));
					holder.tvSwitch
							.setTextColor(getResources()
									.getColor(R.color.flow_process_switch));
				} else {
					holder.tvSwitch
							.setText(getString(R.string.common_flow_switch_off));
					holder.tvSwitch.setTextColor(getResources().getColor(
							R.color.white));
				}
			} else if (operateId == -3) {
				if (isMsg) {
					holder.tvSwitch
							.setText(getString(R.string.common_flow_switch_on));
					holder.tvSwitch
							.setTextColor(getResources()
									.getColor(R.color.flow_process_switch));
				} else {
					holder.tvSwitch
							.setText(getString(R.string.common_flow_switch_off));
					holder.tvSwitch.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			holder.name.setText(element.getDescription());
			final ViewNameHolder holder1 = holder;
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The popup is dismissed first; then the flag is flipped and the holder
					// captured at bind time is updated, and the next bind redraws from the flags.
					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
					switch (element.getOperateID()) {
					case -1:
						
						if (!isHide) {
							holder1.tvSwitch
									.setText(getString(R.string.common_flow_switch_on));
							holder1.tvSwitch
									.setTextColor(getResources().getColor(
											R.color.flow_process_switch));
							isHide = true;
						} else {
							holder1.tvSwitch
									.setText(getString(R.string.common_flow_switch_off));
							holder1.tvSwitch.setTextColor(getResources()
									.getColor(R.color.white));
							isHide = false;
						}
						break;
					case -2:
						if (!isHide2Sender) {
							holder1.tvSwitch
									.setText(getString(R.string.common_flow_switch_on));
							holder1.tvSwitch
									.setTextColor(getResources().getColor(
											R.color.flow_process_switch));
							isHide2Sender = true;
						} else {
							holder1.tvSwitch
									.setText(getString(R.string.common_flow_switch_off));
							holder1.tvSwitch.setTextColor(getResources()
									.getColor(R.color.white));
							isHide2Sender = false;
						}
						break;
					case -3:
						if (!isMsg){
							holder1.tvSwitch
									.setText(getString(R.string.common_flow_switch_on));
							holder1.tvSwitch
									.setTextColor(getResources().getColor(
											R.color.flow_process_switch));
							isMsg = true;
						} else {
							holder1.tvSwitch
									.setText(getString(R.string.common_flow_switch_off));
							holder1.tvSwitch.setTextColor(getResources()
									.getColor(R.color.white));
							isMsg = false;
						}
						break;
					}
				}

			});
			return row;
		}

		class ViewNameHolder {
			TextView name;
			TextView tvSwitch;
			LinearLayout item;
		}

	}
}
