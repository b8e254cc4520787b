/*
 * Shows one official document's details: a title header, the document body, and a flow chart of
 * its handling route. onCreate takes the document's identity and header data from the fragment
 * arguments. onActivityCreated fills the header and starts an async EdocBiz.getEdocSummary call.
 * Its success handler stores the summary, decides whether the user may still handle it, refreshes
 * the header, hands content to the adapter and writes values to shared preferences. setViewContent
 * renders the body when the type-2 view arrives. It loads the flow once when the type-3 view
 * arrives, and showNode draws the flow through the Handler.
 */
package com.rentedex.saas.android.model.edoc.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.edoc.EdocBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.content.utils.OnContentNavigationClickUtils;
import com.rentedex.saas.android.model.common.content.utils.ShowWebContent;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.TwoDScrollView;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;

import java.util.LinkedHashMap;

/**
 * 公文具体内容
 * 
 */
public class EdocShowFragment extends ContentFragment implements
		OnContentNavigationClickUtils.OnContentNavigationClickListener,
		View.OnClickListener {
	private MEdocSummary edoc;
	private long summaryID;
	private long affairID;
	private int form;
	/**
	 * Archive, related-summary and base-object IDs stay "-1" unless an argument replaces them;
	 * isSuppHandler only grants handling while archiveID is still "-1".
	 */
	private String archiveID = "-1";
	private String refColSummaryID = "-1";
	private String baseObjectID = "-1";
	private boolean isOnlyShowContent = false;
	public static String C_iEdoc_From = "from";
	public static String C_iEdoc_AffairID = "affairID";
	public static String C_iEdoc_EdocID = "summaryID";
	public static String C_iEdoc_ArchiveID = "archiveID";
	public static String C_iEdoc_BaseObjectID = "baseObjectID";
	public static String C_sEdoc_isOnlyShowContent = "isOnlyShowContent";
	public static String C_iEdoc_EdocItem = "docItem";
	public static String C_iEdoc_CreatDate = "creatdate";
	public static String C_iEdoc_Title = "title";
	public static String C_iEdoc_Level = "level";
	public static String C_iEdoc_HasAtt = "hasatt";
	public static String C_iEdoc_CreatName = "creatname";
	public static String C_iEdoc_CreatID = "creatid";
	public static String C_iEdoc_IsTrack = "track";
	private MEdocListItem docItem;

	private String date = "";
	private String title = "";
	private int level;
	private long createrID;
	private boolean hasAtt;
	private String name = "";
	private View vTitle = null;
	private TextView tvName = null;
	private TextView tvCrteatTime = null;
	private TextView tvTitle = null;

	private ImageView ivHasAtt = null;
	private AsyncImageView ivHandler = null;
	private ImageView ivLevle = null;
	private MFlowNode flowNode;
	RunJavaScript javasCript;
	private View edocContentView;
	private View flowNodeView;
	private String fromResult;
	private boolean isHasModify;
	private int currentViewType = 1;
	/**
	 * Runs showNode on the thread of the Looper this Handler is bound to, after getFlowNode posts
	 * SHOW_NODE.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NODE:
				showNode();
				break;
			default:
				break;
			}
		};
	};
	private ShowWebContent webContent;
	/**
	 * True while a flow request is running, so that a second type-3 view does not start a
	 * duplicate getFlowNode call.
	 */
	private boolean ifLoadFlow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sources 1 to 4 pass one JSON list item; any other source passes each field as its own
		// argument. Without a "from" key, a notification is broadcast and nothing is read. Null
		// arguments leave every field at its default.
		Bundle b = getArguments();
		if (null != b) {
			if (b.containsKey(C_iEdoc_From)) {
				form = b.getInt(C_iEdoc_From);
				if ((form != 3) && (form != 1) && (form != 4) && (form != 2)) {
					affairID = b.getLong(C_iEdoc_AffairID);
					// A missing summary ID becomes -1. A missing archive ID becomes "-1", the
					// value isSuppHandler requires.
					summaryID = b.getLong(C_iEdoc_EdocID, -1);
					archiveID = b.getString(C_iEdoc_ArchiveID, "-1");
					baseObjectID = b.getString(C_iEdoc_BaseObjectID);
					date = b.getString(C_iEdoc_CreatDate);
					title = b.getString(C_iEdoc_Title);
					level = b.getInt(C_iEdoc_Level);
					hasAtt = b.getBoolean(C_iEdoc_HasAtt);
					name = b.getString(C_iEdoc_CreatName);
					createrID = b.getLong(C_iEdoc_CreatID);
					//是否只显示内容区域
					if(b.containsKey(C_sEdoc_isOnlyShowContent)){
						isOnlyShowContent = b.getBoolean(C_sEdoc_isOnlyShowContent);
					}else{
						isOnlyShowContent = false;
					}
				} else {
					String sDocItem = b.getString(C_iEdoc_EdocItem);
					try {
						docItem = JSONUtil.parseJSONString(sDocItem,
								MEdocListItem.class);
					} catch (M1Exception e) {
					    // On a parse failure the IDs stay at 0, but onActivityCreated still calls
					    // getEdoc with them.
					    sendNotifacationBroad(getString(R.string.document_show_parse_param_error));
						return;
					}
					affairID = docItem.getAffairID();
					summaryID = docItem.getEdocID();
					// The raw create date is turned into a relative "days before now" text for the
					// header.
					date = TransitionDate.getDaysBeforeNow(
							docItem.getCreateDate(), baseActivity);
					title = docItem.getTitle();
					level = docItem.getImportLevel();
					hasAtt = docItem.isHasAttsFlag();
					name = docItem.getStartMemberName();
					createrID = docItem.getStartMemberID();
				}
			} else {
			    sendNotifacationBroad(getString(R.string.document_show_unknow_source));
				return;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setaNavigationClickListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化title
		vTitle = setContentTitleLayout(R.layout.view_common_title);
		tvName = (TextView) vTitle.findViewById(R.id.tv_flowlist_name);
		tvCrteatTime = (TextView) vTitle.findViewById(R.id.tv_flowlist_time);
		tvTitle = (TextView) vTitle.findViewById(R.id.tv_flowList_title);
		tvTitle.setMovementMethod(new ScrollingMovementMethod());
		ivHasAtt = (ImageView) vTitle.findViewById(R.id.iv_flowlist_att);
		ivHandler = (AsyncImageView) vTitle.findViewById(R.id.iv_flowlist_hander);
		ivLevle = (ImageView) vTitle.findViewById(R.id.iv_flowlist_lev);

		initTopTitle();
		// 获取afair信息
		getEdoc();
	}

	/**
	 * 初始化顶部信息 crateid日期 标题信息
	 * 
	 */
	private void initTopTitle() {
		tvName.setText(name);
		tvCrteatTime.setText(date);
		tvTitle.setText(title);
		// On the first call from onActivityCreated, edoc is still null, so the handler avatar is
		// set only when the success callback calls this again.
		if (edoc != null) {
			ivHandler.setHandlerInfo(createrID + "", edoc.getIcon());
		}
		if (hasAtt) {
			ivHasAtt.setVisibility(View.VISIBLE);
		} else {
			ivHasAtt.setVisibility(View.GONE);
		}
		// Levels 2 to 5 pick an importance icon and level 1 hides it. Any other value leaves the
		// icon as it was.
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
		case 4:
			ivLevle.setVisibility(View.VISIBLE);
			ivLevle.setImageResource(R.drawable.list_extraurgent);
			break;
		case 5:
			ivLevle.setVisibility(View.VISIBLE);
			ivLevle.setImageResource(R.drawable.list_finalurgent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取afair里的数据信息
	 * 
	 * @param result
	 */
	private void initData(MEdocSummary result) {
		affairID = result.getAffairID();
		summaryID = result.getEdocID();
		date = TransitionDate.getDaysBeforeNow(result.getCreateDate(),
				baseActivity);
		title = result.getTitle();
		level = result.getImportLevel();
		hasAtt = result.isHasAttsFlag();
		name = result.getStartMemberName();
		createrID = result.getStartMemberID();
		String sl = "";
		int secretLevel = result.getSecretLevel();
		// Secret levels 2, 3 and 4 map to a label. Other levels leave sl empty, so the label keeps
		// its layout visibility.
		switch (secretLevel) {
		case 2:
			sl = getString(R.string.document_secret);
			break;
		case 3:
			sl = getString(R.string.document_confidential);
			break;
		case 4:
			sl = getString(R.string.document_topSecret);
			break;
		default:
			break;
		}
		if (null != vTitle && !sl.equals("")) {
			TextView tvSecret = (TextView) vTitle.findViewById(R.id.iv_flowList_secret);
			tvSecret.setVisibility(View.VISIBLE);
			tvSecret.setText(sl);
		}
	}

	/**
	 * 获取公文内容数据
	 */
	private void getEdoc() {
		MGetEdocParameter parameter = new MGetEdocParameter();
		parameter.setAffairID(affairID);
		parameter.setEdocID(summaryID);
		parameter.setFrom(form);
		parameter.setArchiveID(archiveID);
		parameter.setBaseObjectID(baseObjectID);
		parameter.setOnlyShowContent(isOnlyShowContent);		
		// The parameter carries the same source, archive and only-content values that were read in
		// onCreate, so the server answers for that context.
		Object[] arguments = { parameter, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				EdocBiz.class, "getEdocSummary", null);
		baseActivity.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MEdocSummary>(baseActivity) {
					@Override
					public void error(M1Exception e) {
						// Code "10000" goes to the listener's default error handling. Other errors
						// show a dialog only while the fragment is still attached, so getString
						// does not run on a detached fragment.
						if ("10000".equals(e.getCode())) {
							super.error(e);
						} else if (isAdded()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									baseActivity);
							builder.setTitle(
									getString(R.string.common_tip))
									.setMessage(e.getMessage())
									.setNegativeButton(
											getString(R.string.common_sure),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// For "-1003" confirming closes the activity; any
													// other code asks the activity to refresh with
													// request code 111.
													if (e.getCode().equals(
															"-1003")) {
														baseActivity.finish();
													} else {
														baseActivity.onRefresh(111);
													}
												}
											}).create().show();
						}
					};

					@Override
					public void sucess(MEdocSummary result) {
						if (null != result) {
							edoc = result;
							// For sources other than 1, 2, 3, 4 and 7, flowState is set to -100,
							// so a later check for flowState 2 cannot pass.
							if((form == 1) || (form == 2) || (form == 3) 
								|| (form == 4) || (form == 7)){
							}else{
								edoc.setFlowState(-100);
							}
							/**
							 * 根据条件判断是否还可以 处理当前公文
							 */
							if (isSuppHandler(edoc, form, archiveID)) {
								edoc.setSupportHandle(true);
							} else {
								edoc.setSupportHandle(false);
							}
							// initData must run before initTopTitle so the header shows the
							// server's values and the now non-null edoc's icon.
							initData(result);
							initTopTitle();
							setEdocContentAdapter(result);
							// The script bridge is only set here, so getResult needs a successful
							// load first.
							javasCript = getJavaScript();
							if (null != notifaInterface) {
								notifaInterface.notifaMainActivity(result);
							}
							//bindOpinionCtr
							if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0) {
								SharedPreferences shared = baseActivity
										.getSharedPreferences("EdocSummary",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = shared.edit();
								editor.clear();
								editor.putLong("EdocSummary_edocId",
										result.getEdocID());
								editor.putString(
										"EdocSummary_bindOpinion",
										result.getBindOpinionCtr());
								editor.commit();
							}
							// A null or zero belonging user is stored as -1. For example,
							// getBelongUserID() returning 0 writes belongUserId = -1 to
							// "Flow4Signature".
							long currentUserId = -1L;
							if(edoc.getBelongUserID() != null){
								currentUserId = edoc.getBelongUserID();
								if(currentUserId == 0){
									currentUserId = -1L;
								}
							}
							SharedPreferences flowShared = baseActivity.getSharedPreferences("Flow4Signature",Context.MODE_PRIVATE);
							flowShared.edit().putLong("belongUserId",currentUserId).commit();
						}
					};
				});
	}

	/**
	 * 获取表单内容等信息
	 */
	public void getResult() {
		// javasCript comes from the getEdoc success callback, so this must not be called before
		// it. The callback keeps the form result and forwards the entity to notifaInterface.
		javasCript.setComTodo(new BaseRunJavaScript.ComplieTodo() {
			@Override
			public void todo(LinkedHashMap<String, Object> map,
					Object resultFromEntity) {
				if (null != resultFromEntity) {
					ResultFromEntity entity = (ResultFromEntity) resultFromEntity;
					fromResult = entity.getFormResult();
					if (null != notifaInterface) {
						notifaInterface.notifaMainActivity(entity);
					}
					LogM.i(fromResult);
				}
			}
		});
		javasCript.sendForm(2);

	}

	/**
	 * 获取正文和流程的view
	 */
	@Override
	public void setViewContent(int type, View View) {
		currentViewType = type;
		// Type 3 is the flow view and type 2 the body view; the last type received is kept for
		// getCurrentViewType.
		if (type == 3) {
			flowNodeView = View;
			// In only-content mode the loading indicator is hidden and a no-permission text
			// replaces the flow, without any request.
			if(isOnlyShowContent){
				flowNodeView.findViewById(R.id.rl_content_loadflow).setVisibility(View.GONE);
				LinearLayout llFlow = (LinearLayout) flowNodeView.findViewById(R.id.ll_flow);
				llFlow.removeAllViews();
				TextView textView = new TextView(baseActivity);
				textView.setText(getString(R.string.document_show_noperm_check_flow));
				llFlow.addView(textView);
			}else{
				// The flow is fetched at most once successfully: a loaded flowNode or a running
				// request skips the call.
				if (!ifLoadFlow && flowNode == null) {
					getFlowNode();
				}
			}		
		} else {
			if (type == 2 && null != edoc) {
				// The body is rebuilt only for a new container view. The same view passed again
				// keeps its existing web content, and a type-2 view that arrives before edoc is
				// loaded is not rendered.
				if (null == edocContentView || edocContentView != View) {
					webContent = showEdocContent(edoc.getContent(),
							(ViewGroup) View);
					// Adds the modify-trace button if setIshasModify already asked for it before
					// the body existed.
					if (isHasModify) {
						addModifyButton();
					}
				}
				edocContentView = View;
			}
		}

	}
	public int getCurrentViewType(){
		return currentViewType;
	}
	/**
	 * 设置是否有留痕按钮
	 * 
	 * @param hasModify
	 *            true 有留痕 false 没有留痕
	 */
	public void setIshasModify(boolean hasModify) {
		// The flag is stored so setViewContent can add the button later. If the body already
		// exists, the button is added now.
		isHasModify = hasModify;
		if (null != webContent) {
			addModifyButton();
		}
	}

	public void addModifyButton() {
		if (null != webContent) {
			webContent.addModifyButton();
		}
	}

	private static final int SHOW_NODE = 0x1;

	private void getFlowNode() {
		ifLoadFlow = true;
		// The leading 4 and the trailing activity are passed positionally to FlowBiz.getFlowNode
		// along with the document's IDs.
		Object[] arguments = { 4, summaryID, affairID, form, archiveID,
				baseObjectID, refColSummaryID, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "getFlowNode", null);
		baseActivity.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MFlowNode>(baseActivity) {
					@Override
					public void sucess(MFlowNode result) {
						if (null != result) {
							Message imessage = new Message();
							imessage.what = SHOW_NODE;
							handler.sendMessage(imessage);
							flowNode = result;
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						// Runs after success or failure, so the loading indicator is hidden and a
						// new load becomes possible either way.
						ifLoadFlow = false;
						flowNodeView.findViewById(
								R.id.rl_content_loadflow).setVisibility(
								View.GONE);
					};

				});

	}

	/**
	 * 绘制流程图
	 */
	private void showNode() {
		LinearLayout llFlow = (LinearLayout) flowNodeView
				.findViewById(R.id.ll_flow);
		// A missing or empty node list shows a no-flow text instead of a chart.
		if (flowNode == null || flowNode.getNodes() == null
				|| flowNode.getNodes().size() < 1) {
			TextView textView = new TextView(baseActivity);
			textView.setText(getString(R.string.document_show_noflow));
			llFlow.addView(textView);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			TwoDScrollView twoS = (TwoDScrollView) flowNodeView
					.findViewById(R.id.tsc_flow);
			int screenWidth = dm.widthPixels;
			// temp is 100 dp in pixels, used as the margin in the scroll target below.
			int temp = PxToDipUtile.dip2px(baseActivity, 100);
			DocumentNodeShowForA8 nodeView = new DocumentNodeShowForA8(
					baseActivity, flowNode, flowNode.getCurrentNodeID(), null,
					false);
			// The chart gets the wider of screen width and its own width, so a wide flow scrolls
			// horizontally and a narrow one fills the screen.
			if (nodeView.getCurrentViewWeith() > screenWidth) {
				screenWidth = nodeView.getCurrentViewWeith();
			}

			nodeView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, nodeView
					.getCurrentViewHight()));
			llFlow.getLayoutParams().height = nodeView.getCurrentViewHight();
			llFlow.getLayoutParams().width = screenWidth;
			llFlow.addView(nodeView);
			// Scrolls to x = temp/2 and centers vertically. With temp 200 px, chart height 800 and
			// scroller height 600, the target is (100, (800+200)/2 - 300) = (100, 200).
			twoS.smoothScrollTo(temp / 2,
					((nodeView.getCurrentViewHight() + temp) / 2)
							- (twoS.getHeight() / 2));
		}
	}

	

	@Override
	public void onClick(View v) {

	}

	/**
	 * The source check reads the fragment's form field, not the from parameter. Affair states 1
	 * and 3 take the server's supportHandle flag. States 2 and 4 allow handling only when
	 * flowState is 2, and every other case returns false.
	 */
	private boolean isSuppHandler(MEdocSummary edoc, int from, String archiveID) {
		boolean supported = false;
		if (archiveID.equals("-1")) {
			if(form == 1 || form == 2 || form == 3 || form == 4 || form == 7){
				int affairState = edoc.getAffairState();
				switch (affairState) {
				case 1:
				case 3:
					// 是否可处理由服务端返回的结果决定
					supported = edoc.isSupportHandle();
					break;
				case 2:
				case 4:
					if (edoc.getFlowState() == 2) {
						supported = true;
					}
					break;
				}
			}
		}
		return supported;
	}

}
