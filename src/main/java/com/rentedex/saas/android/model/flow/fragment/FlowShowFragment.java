/*
 * Shows one collaboration flow in a content fragment: onCreate reads identifiers and header values
 * from the arguments, and onActivityCreated starts an async FlowBiz "getCollaborationFromOther"
 * fetch and fills the title header with those argument values. On success the fetched
 * MCollaboration replaces the header values, the web content is built and JavaScript callbacks are
 * wired. The form actions (temporary save, style switch, result, relation select) all go through
 * the RunJavaScript obtained in that callback, so they need a successful fetch first. When the
 * node view (type 3) is supplied, a lazy FlowBiz "getFlowNode" fetch runs, and its result is drawn
 * through a Handler message.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.content.utils.OnContentNavigationClickUtils;
import com.rentedex.saas.android.model.common.content.utils.ShowWebContent;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.TwoDScrollView;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.from.FromAssDocActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The Handler field below is an anonymous inner class that holds the fragment; this annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class FlowShowFragment extends ContentFragment implements OnContentNavigationClickUtils.OnContentNavigationClickListener, View.OnClickListener {
	/**
	 * Bundle keys read in onCreate: "from" and "level" are read as int, the ids and "creatid" as
	 * long, "hasatt" as boolean, and the others as String.
	 */
	public static String C_iFlow_From = "from";
	public static String C_iFlow_AffairID = "affairID";
	public static String C_iFlow_SummaryID = "summaryID";
	public static String C_iFlow_ArchiveID = "archiveID";
	public static String C_iFlow_BaseObjectID = "baseObjectID";
	/**
	 * This result code and the two extra keys below are used by getRelationResult to hand the
	 * selected content back to the calling activity.
	 */
	public static int C_iFlow_Result_Code = 3200;
	public static String C_sFlow_Result_SelectContent_data = "sData";
	public static String C_sFlow_Result_SelectContent_Affid = "affid";
	public static String C_iFlow_AffairState = "affairstate";
	public static String C_iFlow_CreatDate = "creatdate";
	public static String C_iFlow_Title = "title";
	public static String C_iFlow_Level = "level";
	public static String C_iFlow_HasAtt = "hasatt";
	public static String C_iFlow_CreatName = "creatname";
	public static String C_iFlow_CreatID = "creatid";
	public static String C_iFlow_IsTrack = "track";
	private long affairID;
	/**
	 * Stays -1 only if no "from" key is present; otherwise getLong overwrites it, giving 0 when
	 * the summary key is absent.
	 */
	private long summaryID = -1;
	/**
	 * 归档ID
	 */
	private String archiveID = "-1";
	/**
	 * 被关联流程SummaryID
	 */
	private String refColSummaryID = "-1";
	/**
	 * Passed to both the flow request and the node request; it keeps "-1" unless the arguments
	 * carry the key.
	 */
	private String baseObjectID = "-1";
	/**
	 * 流程来源
	 */
	private int form;
	/**
	 * Assigned in the fetch success callback; addModifyButton dereferences it.
	 */
	private ShowWebContent webContent;
	private MCollaboration flow;
	/**
	 * 表单返回的数据
	 */
	private String fromResult;
	/**
	 * Assigned only in the fetch success callback; every form action method dereferences it, so
	 * they must not run before a fetch succeeds.
	 */
	RunJavaScript javasCript;

	/**
	 * Handle of the latest flow fetch, kept so onDestroyView can cancel it.
	 */
	MAsyncTask<Void, Integer, MCollaboration> taskGetFlow;
	View vTitle = null;
	TextView tvName = null;
	TextView tvCrteatTime = null;
	TextView tvTitle = null;
	ImageView ivHasAtt = null;
	AsyncImageView ivHandler = null;
	ImageView ivLevle = null;
	/**
	 * Header values, first taken from the arguments (forms 1 to 4) and later overwritten by
	 * initData from the fetched flow.
	 */
	private String date = "";
	private String title = "";
	private String name = "";
	private boolean hasAtt;
	private int level;
	private long createrID;

	/**
	 * Form style sent to servers 5.6.1 or later; changeFromButtonOnClick toggles it between "1"
	 * and "4".
	 */
	private String style = "0";
	private String relationInitParam;// 关联参数
	/**
	 * 是否是第一次加载
	 */
	private boolean isFristLoad = true;
	/**
	 * 是否在切换表单样式
	 */
	private boolean isChangeFromStyle = false;
	private View flowNodeView;
	private MFlowNode flowNode;
	/**
	 * Last view type passed to setViewContent; the default is 1.
	 */
	private int currentViewType = 1;
	/**
	 * Message what 1, posted by the node fetch, draws the node diagram; other values are ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showNode();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 用于判断正在加载
	 */
	private boolean ifLoadFlow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With null arguments nothing is read; without a "from" key only a notice is broadcast and
		// form stays 0.
		Bundle aArguments = getArguments();
		if (aArguments != null) {
			if (aArguments.containsKey(C_iFlow_From)) {
				form = aArguments.getInt(C_iFlow_From);
				setFlowFrom(form);
				// For list sources 1 to 4 the caller supplies the header values, so the title
				// shows before the fetch completes.
				if (form == 3 || form == 1 || form == 4 || form == 2) {
					date = aArguments.getString(C_iFlow_CreatDate);
					title = aArguments.getString(C_iFlow_Title);
					level = aArguments.getInt(C_iFlow_Level);
					hasAtt = aArguments.getBoolean(C_iFlow_HasAtt);
					name = aArguments.getString(C_iFlow_CreatName);
					createrID = aArguments.getLong(C_iFlow_CreatID);
				}
				affairID = aArguments.getLong(C_iFlow_AffairID);
				summaryID = aArguments.getLong(C_iFlow_SummaryID);
				// getString with a default also yields "-1" when the key maps to null.
				if (aArguments.containsKey(C_iFlow_ArchiveID)) {
					archiveID = aArguments.getString(C_iFlow_ArchiveID, "-1");
				}
				if (aArguments.containsKey(C_iFlow_BaseObjectID)) {
					baseObjectID = aArguments.getString(C_iFlow_BaseObjectID);
				}
				if (aArguments.containsKey(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam)) {
					relationInitParam = aArguments.getString(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam);
				}
			} else {
				sendNotifacationBroad("未知来源");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered before super builds the view so navigation clicks reach this fragment.
		setaNavigationClickListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fetch is started first; its success callback calls initView again, which uses the
		// header views looked up below.
		getFlow();

		vTitle = setContentTitleLayout(R.layout.view_common_title);
		tvName = (TextView) vTitle.findViewById(R.id.tv_flowlist_name);
		tvCrteatTime = (TextView) vTitle.findViewById(R.id.tv_flowlist_time);
		tvTitle = (TextView) vTitle.findViewById(R.id.tv_flowList_title);
		// Lets a long title scroll inside its TextView.
		tvTitle.setMovementMethod(new ScrollingMovementMethod());
		ivHasAtt = (ImageView) vTitle.findViewById(R.id.iv_flowlist_att);
		ivHandler = (AsyncImageView) vTitle.findViewById(R.id.iv_flowlist_hander);
		ivLevle = (ImageView) vTitle.findViewById(R.id.iv_flowlist_lev);
		// Shows the argument values, or the empty defaults, until the fetch result arrives.
		initView();

	}

	/**
	 * Copies header values from the fetched flow, turning the create date into relative text; it
	 * does nothing while flow is null.
	 */
	private void initData() {
		if (flow != null) {
			name = this.flow.getStartMemberName();
			date = TransitionDate.getDaysBeforeNow(flow.getCreateDate(), this.baseActivity);
			title = flow.getTitle();
			hasAtt = flow.isHasAttsFlag();
			level = flow.getImportLevel();
			createrID = flow.getStartMemberID();
		}
	}

	private void initView() {
		tvName.setText(name);
		tvCrteatTime.setText(date);
		tvTitle.setText(title);
		if (hasAtt) {
			ivHasAtt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the attachment icon's space, so the header layout
			// does not shift.
			ivHasAtt.setVisibility(View.INVISIBLE);
		}
		// Level 1 hides the icon, 2 and 3 choose the important and very-important drawables, and
		// any other value leaves the icon as it was.
		switch (level) {
		case 1:
			ivLevle.setVisibility(View.GONE);
			break;
		case 2:
			ivLevle.setVisibility(View.VISIBLE);
			ivLevle.setImageResource(R.drawable.list_imp);
			break;
		case 3:
			ivLevle.setVisibility(View.VISIBLE);
			ivLevle.setImageResource(R.drawable.list_veryimp);
			break;

		default:
			break;
		}

		ivHandler.setDefaultImageResource(R.drawable.ic_head_img);
		// The contact card and the handler icon need the fetched flow; before that only the
		// default head image is shown.
		if (flow != null) {
			ContactRequestToView.showContatCard(ivHandler, flow.getStartMemberID());
			ivHandler.setHandlerInfo(createrID + "", flow.getIcon());
		}
	}

	/**
	 * 
	 * 切换表单样式
	 * 
	 */
	public void changeFromButtonOnClick() {

		// "1" becomes "4"; any other value, including the default "0" and "4", becomes "1". The
		// stored style is then saved and the form is submitted so the page can reload in the new
		// style.
		style = getFormStyle();
		if (style.equals("1")) {
			style = "4";
		} else {
			style = "1";
		}
		setFormStyle(style);
		changeFromStyleSubmitFrom();

	}

	private void getFlow() {

		MGetCollaborationParameter param = new MGetCollaborationParameter();
		param.setSize(M1AndroidContast.C_iPageSize);
		param.setFrom(form);
		param.setAffairID(affairID);
		param.setSummaryID(summaryID);
		param.setArchiveID(this.archiveID);
		param.setBaseObjectID(this.baseObjectID);
		// The hosting activity's intent must carry a "data" bundle, or this line fails.
		param.setOperationID(this.getActivity().getIntent().getBundleExtra("data").getString("operationID"));
		// The server version is compared part by part as numbers; the request
		// details are logged only when it is above "5.1.2".
		if (HttpConfigration.compareVersion("5.1.2", HttpConfigration.C_sServerversion) < 0) {
			LogM.i("from=" + form + "\n   affairID" + affairID + "\n    summaryID" + summaryID + "\n   archiveID" + archiveID + "\n   baseObjectID" + baseObjectID);
		}

		// The form style is sent only to servers whose version is 5.6.1 or later, compared
		// component by component; older servers get no style value.
		if (HttpConfigration.compareVersion("5.6.1", HttpConfigration.getC_sServerversion()) <= 0) {
			param.setStyle(style);
		}

		// The arguments are passed by position to the method that MultiVersionController resolves
		// by name, so their order must fit that method.
		Object[] arguments = new Object[] { param, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "getCollaborationFromOther", null);
		taskGetFlow = this.baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MCollaboration>(baseActivity) {
			public void error(M1Exception e) {
				// Code "10000" goes to the listener's default error handling; any other code opens
				// the dialog from showErrorDialog.
				if ("10000".equals(e.getCode())) {
					super.error(e);
				} else {
					showErrorDialog(e);
				}
			};

			public void onPreExecute() {
				super.onPreExecute();
				// The progress bar is shown only if the layout contains it.
				if (FlowShowFragment.this.findViewById(R.id.web_pb) != null) {
					FlowShowFragment.this.findViewById(R.id.web_pb).setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void sucess(MCollaboration result) {
				if (result != null) {
					FlowShowFragment.this.flow = result;
					// The server's affair id and right id replace the values used so far, so later
					// requests use them.
					FlowShowFragment.this.affairID = result.getAffairID();
					FlowShowFragment.this.setOperationID(result.getRightID());
					initData();
					initView();
					// For sources other than 1, 2, 3, 4, 7 and 11 the flow state is forced to
					// -100.
					if (form != 1 && form != 2 && form != 3 && form != 4 && form != 7 && 11 != form) {
						FlowShowFragment.this.flow.setFlowState(-100);
					}
					// Source 11 is recorded in the "FlowInfo" preferences under
					// FlowInfo_FromSource.
					if (form == 11) {
						SharedPreferences shared = baseActivity.getSharedPreferences("FlowInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = shared.edit();
						editor.putInt("FlowInfo_FromSource", form);
						editor.commit();
					}
					// The server's support flag is overwritten with the local rule from
					// isSuppHandler.
					if (isSuppHandler(result, form, FlowShowFragment.this.archiveID)) {
						FlowShowFragment.this.flow.setSupportHandle(true);
					} else {
						FlowShowFragment.this.flow.setSupportHandle(false);
					}

					// Source 8 builds the content with the relation parameter; a parameter whose
					// last character is "s" or "S" (for example "abcS") tells the activity to
					// enter select-content mode.
					if (form == 8) {
						webContent = setFlowContentAdapter(flow, FlowShowFragment.this.relationInitParam);
						javasCript = getJavaScript();
						if (FlowShowFragment.this.relationInitParam != null && FlowShowFragment.this.relationInitParam.substring(FlowShowFragment.this.relationInitParam.length() - 1).equalsIgnoreCase("s")) {
							if (notifaInterface != null) {
								notifaInterface.notifaMainActivity("selectContent");
							}
						}
					} else {
						webContent = setFlowContentAdapter(flow, null);
						javasCript = getJavaScript();
						// Receives form results for the other sources, keeps the form result text
						// and forwards the entity to the activity.
						javasCript.setComTodo(new BaseRunJavaScript.ComplieTodo() {

							@Override
							public void todo(LinkedHashMap<String, Object> aMap, Object data) {
								if (data != null) {
									ResultFromEntity resultEntity = (ResultFromEntity) data;
									fromResult = resultEntity.getFormResult();
									if (FlowShowFragment.this.notifaInterface != null) {
										FlowShowFragment.this.notifaInterface.notifaMainActivity(resultEntity);
									}
									LogM.i(fromResult);
								}
							}
						});
						javasCript.setComOthersTodo(new BaseRunJavaScript.ComplieOthersTodo() {

							@Override
							public void todo(LinkedHashMap<String, Object> map) {
								if (map != null) {

									// A script message whose "command" is "17" is forwarded to the
									// activity as true.
									if (("17").equals(map.get("command").toString())) {
										notifaInterface.notifaMainActivity(true);

									}
								}

							}
						});

						// The flow is handed to the activity only on the first successful load,
						// not on reloads such as after a style switch.
						if (notifaInterface != null && isFristLoad) {
							notifaInterface.notifaMainActivity(flow);
							isFristLoad = false;
						}

						// A null or zero belonging user is stored as -1 under "belongUserId" in
						// the "Flow4Signature" preferences.
						long currentUserId = -1;
						if (FlowShowFragment.this.flow.getBelongUserID() != null) {
							currentUserId = FlowShowFragment.this.flow.getBelongUserID();
							if (currentUserId == 0) {
								currentUserId = -1;
							}
						}

						SharedPreferences flowShared = baseActivity.getSharedPreferences("Flow4Signature", Context.MODE_PRIVATE);
						flowShared.edit().putLong("belongUserId", currentUserId).commit();

					}
				}
			}
		});
	}

	public void addModifyButton() {
		webContent.addModifyButton();
	}

	/**
	 * 弹出错误dialog
	 * 
	 * @param e
	 */
	private void showErrorDialog(final M1Exception e) {
		// getString needs the fragment to be attached, so a result that arrives after detaching
		// shows no dialog.
		if (isAdded()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
			builder.setTitle(getString(R.string.common_tip))
					.setMessage(e.getMessage())
					.setNegativeButton(getString(R.string.common_sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Code "-2004" closes the activity; any other code asks it to
									// refresh with 111.
									if (e.getCode().equals("-2004"))
										baseActivity.finish();
									else
										baseActivity.onRefresh(111);
								}
							}).create().show();
		}
	}

	/**
	 * 保存暂存待办
	 * 
	 */
	public void temporaryFrom() {
		// The result of this save goes to whichever form callback is currently set;
		// changeFromStyleSubmitFrom replaces the one set in the success callback until the next
		// successful fetch sets a new one.
		isChangeFromStyle = false;
		javasCript.sendForm(2);

	}

	private void changeFromStyleSubmitFrom() {
		isChangeFromStyle = true;
		// Rules for the save before a style switch: a null result or a null error list reports a
		// missing result, and the first error of type 1 that has arisen is shown and stops the
		// switch. Otherwise a nonzero content index redraws that content, while index 0 refetches
		// the flow with the new style.
		javasCript.setComTodo(new BaseRunJavaScript.ComplieTodo() {

			@Override
			public void todo(LinkedHashMap<String, Object> aMap, Object data) {
				if (data == null) {
					sendNotifacationBroad(FlowShowFragment.this.getString(R.string.coll_fromResult_null));
					if (FlowShowFragment.this.v.findViewById(R.id.web_pb) != null) {
						FlowShowFragment.this.v.findViewById(R.id.web_pb).setVisibility(View.GONE);
					}
				} else {
					ResultFromEntity resultEntity = (ResultFromEntity) data;
					List<CheckFromError> errorList = resultEntity.getErrorList();
					if (errorList != null) {
						for (CheckFromError eItem : errorList) {
							if (eItem.getErrorType() == 1) {
								if (eItem.isAriseError()) {
									sendNotifacationBroad(eItem.getErrorMsg());
									if (FlowShowFragment.this.v.findViewById(R.id.web_pb) != null) {
										FlowShowFragment.this.v.findViewById(R.id.web_pb).setVisibility(View.GONE);
									}
									return;
								}

							}
						}
						int contentIndex = getContentIndex();
						if (contentIndex != 0) {
							if (findViewById(R.id.web_pb) != null) {
								findViewById(R.id.web_pb).setVisibility(View.VISIBLE);
							}
							showContentByIndex(webContent, contentIndex);
						} else
							getFlow();
					} else {
						sendNotifacationBroad(FlowShowFragment.this.getString(R.string.coll_fromResult_null));
						if (FlowShowFragment.this.v.findViewById(R.id.web_pb) != null) {
							FlowShowFragment.this.v.findViewById(R.id.web_pb).setVisibility(View.GONE);
						}
					}
				}
			}
		});

		javasCript.sendForm(2);
	}

	/**
	 * Command 1 requests the form result, which goes to the current form callback.
	 */
	public void getResult() {
		javasCript.sendForm(1);
	}

	public void getRelationResult() {
		javasCript.setComTodo(new BaseRunJavaScript.ComplieTodo() {

			@SuppressWarnings("unchecked")
			@Override
			public void todo(LinkedHashMap<String, Object> aMap, Object result) {
				// The result must be a map whose "selectResult" entry is itself a map; its
				// "subData" value is serialized to JSON and returned with the affair id under
				// result code 3200, after which the activity finishes.
				Object selectResult = ((LinkedHashMap<String, Object>) result).get("selectResult");

				try {
					String subData = JSONUtil.writeEntityToJSONString(((LinkedHashMap<String, Object>) selectResult).get("subData"));
					Intent intent = new Intent();
					intent.putExtra(C_sFlow_Result_SelectContent_data, subData);
					intent.putExtra(C_sFlow_Result_SelectContent_Affid, FlowShowFragment.this.flow.getAffairID());
					baseActivity.setResult(C_iFlow_Result_Code, intent);
					baseActivity.finish();
				} catch (M1Exception e) {
					baseActivity.sendNotifacationBroad("转化选择的数据出错");
				}
			}
		});
		// The flow must already be loaded here, because its summary id is read to request the
		// relation result.
		javasCript.getRelationResult(flow.getSummaryID());
	}

	public void onDestroyView() {
		// taskGetFlow is set by getFlow, which onActivityCreated calls; this line cancels it only
		// if it is not already cancelled.
		if (!taskGetFlow.isCancelled())
			taskGetFlow.cancel(true);
		super.onDestroyView();
	}

	/**
	 * 设置view
	 */
	public void setViewContent(int type, View v) {
		// Only type 3 loads the flow nodes, and only once: the load is skipped while one is
		// running or after a node has been loaded.
		currentViewType = type;
		if (type == 3) {
			flowNodeView = v;
			if (!ifLoadFlow && flowNode == null) {
				getFlowNode();
			}
		}

	}

	public int getCurrentViewType() {
		return currentViewType;
	}

	private void getFlowNode() {
		// The flag is cleared in onPostExecute, so after a failed or empty result a later
		// setViewContent(3) can retry.
		ifLoadFlow = true;

		// The leading 1 and the order of these arguments are passed by position to the resolved
		// getFlowNode method.
		Object[] arguments = new Object[] { 1, summaryID, affairID, form, archiveID, baseObjectID, refColSummaryID, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "getFlowNode", null);
		this.baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MFlowNode>(baseActivity) {

			@Override
			public void sucess(MFlowNode result) {
				if (result != null) {
					Message message = new Message();
					message.what = 1;
					// The draw is queued through the handler, and showNode reads flowNode when the
					// message is handled.
					handler.sendMessage(message);
					flowNode = result;
				}

			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				ifLoadFlow = false;
				// The loading overlay in the node view is hidden whether or not a result arrived.
				flowNodeView.findViewById(R.id.rl_content_loadflow).setVisibility(View.GONE);

			}
		});
	}

	/**
	 * 构建节点view
	 */
	private void showNode() {
		LinearLayout llFlow = (LinearLayout) flowNodeView.findViewById(R.id.ll_flow);
		// With no nodes, the text "无流程数据" (no flow data) is added instead of a diagram.
		if (flowNode == null || flowNode.getNodes() == null || flowNode.getNodes().size() < 1) {
			TextView textView = new TextView(baseActivity);
			textView.setText("无流程数据");
			llFlow.addView(textView);
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final TwoDScrollView twoS = (TwoDScrollView) flowNodeView.findViewById(R.id.tsc_flow);
		int screenWidth = dm.widthPixels;
		int temp = PxToDipUtile.dip2px(baseActivity, 100);
		final DocumentNodeShowForA8 nodeView = new DocumentNodeShowForA8(baseActivity, flowNode, flowNode.getCurrentNodeID(), null, false);
		// The diagram width is the larger of the screen width and the diagram's own width: a 1080
		// px screen with a 1500 px diagram gives 1500, and an 800 px diagram gives 1080.
		if (nodeView.getCurrentViewWeith() > screenWidth) {
			screenWidth = nodeView.getCurrentViewWeith();
		}
		nodeView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, nodeView.getCurrentViewHight()));
		llFlow.getLayoutParams().height = nodeView.getCurrentViewHight();
		llFlow.getLayoutParams().width = screenWidth;
		llFlow.addView(nodeView);
		// The scroll uses temp, which is 100 dp in pixels: x is temp/2, and y centres the
		// diagram's padded height in the visible area. At density 3, temp is 300; with a 2000 px
		// diagram and a 1200 px scroll view, x is 150 and y is 2300/2 - 600 = 550.
		twoS.smoothScrollTo((temp / 2), (nodeView.getCurrentViewHight() + temp) / 2 - twoS.getHeight() / 2);
	}

	public void onClick(View v) {

	}

	/**
	 * 检查是否支持处理
	 * 
	 * @param mCollaboration
	 * @param form
	 * @param archiveID
	 * @return
	 */
	private boolean isSuppHandler(MCollaboration mCollaboration, int form, String archiveID) {
		// Handling is supported only for unarchived flows (archive id "-1") from sources 1, 2, 3,
		// 4 or 7. Affair states 1 and 3 keep the server's flag, states 2 and 4 qualify only when
		// the flow state is 2, and every other case gives false.
		boolean isSuppHandler = false;
		if (archiveID.equals("-1") && (form == 1 || form == 2 || form == 3 || form == 4 || form == 7)) {
			int affairState = mCollaboration.getAffairState();
			switch (affairState) {
			case 1:
			case 3:

				isSuppHandler = mCollaboration.isSupportHandle();
				break;
			case 2:
			case 4:

				if (mCollaboration.getFlowState() == 2) {
					isSuppHandler = true;
				}

				break;

			default:
				break;
			}

		}
		return isSuppHandler;
	}

}
