/*
 * Shows the current user's locally stored push notifications as a paged, pull-to-refresh list that
 * can be filtered by module, and opens the matching screen when an item is tapped. Loading goes
 * from getNotifListFromDB through a module-specific query that MessageBiz runs asynchronously,
 * then through switchPageData, which cuts out pages of 20 for the list filler. Tapping an item or
 * starting the app from a notification goes through lead2DifModule, which picks a target screen
 * from the receiver action, module and link type. Clearing deletes rows for the selected module,
 * reloads the list and broadcasts the new badge count. The dialog position dialogSelect is shared
 * state that getNotifModule turns into the module code used by loading and clearing.
 */
package com.rentedex.saas.android.model.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MMessageTransportEntity;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.message.MessageBiz;
import com.rentedex.saas.android.model.archive.ArchiveContentActivity;
import com.rentedex.saas.android.model.archive.ArchiveListActivity;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.androidpn.client.Notifier;
import com.rentedex.saas.android.model.common.attachment.impl.AttDocUtils;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1MobclickAgent;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.lbs.amap.activity.SignInDetailActivity;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.notification.utils.NotifDatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息Fragment
 */
public class NotificationListFragment extends BaseFragment implements NotifacationBroadReciever.NotifacationBroadLisener
		, View.OnClickListener, RefreshListView.OnRefreshListener{

	private View mainView; // 根界面
	private RefreshListLayout refreshList; // 刷新的列表
	private FillListView<MMessageListItem> fillList; // 列表填充工具类
	private NotifDatabaseHelper databaseHelper; // 消息数据库操作的帮助类
	private Dialog dialog; // 选择Dialog
	private TextView tvSelectResult; // 消息模块的搜索结果名称
	private String[] moduleArray; // 属性的模块数组

	private View ivClear; // “清空”的Button
	/**
	 * Set in onCreateView from the current member's org ID; each database query and delete is
	 * keyed by this value together with baseUrl.
	 */
	private long userID = -1; // 用户的id
	/**
	 * Server address; it is passed with every database query and delete, so rows are scoped to the
	 * server as well as the user.
	 */
	private String baseUrl = ""; // 服务器地址
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ActionBarBaseActivity activity;

	/**
	 * Position chosen in the module dialog; getNotifModule maps it to a module code, and 0 means
	 * all modules.
	 */
	private int dialogSelect = 0; // 消息模块的选择条目
	private boolean showNotif = true; // 是否是标记为已读的第一次
	private int dialogDefault = 0; // dialog的默认选择条目
	
	/**
	 * Runs after onCreateView, so activity, baseUrl and the list already exist when a notification
	 * that launched the activity is opened here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent i = getActivity().getIntent();

		// Only present when the activity was started from a notification; the JSON holds every
		// field as a string, so each field is parsed into the list item's numeric or boolean type.
		if (i.hasExtra("NOTIFICATION_API_KEY")) {
			try {
				MMessageTransportEntity entity = JSONUtil.parseJSONString(i.getStringExtra("NOTIFICATION_API_KEY"),MMessageTransportEntity.class);

				MMessageListItem messageListItem = new MMessageListItem();
				messageListItem.setReceiverAction(Integer.parseInt(entity.getMra()));
				messageListItem.setMessageID(Long.parseLong(entity.getMid()));
				messageListItem.setMessageType(Integer.parseInt(entity.getMt()));
				messageListItem.setMessageModule(Integer.parseInt(entity.getMm()));
				messageListItem.setMessageContent(entity.getMc());
				messageListItem.setReference(Long.parseLong(entity.getMr()));
				messageListItem.setMessageLinkType(Integer.parseInt(entity.getMlt()));
				messageListItem.setExtrasAttrs(entity.getExt());
				messageListItem.setOnlyShowEdocContent(Boolean.parseBoolean(entity.getMshowE()));
				messageListItem.setHasSystemTrigger(Boolean.parseBoolean(entity.getMsys()));
				// Opens the target screen directly; this item is not added to or removed from the
				// local database.
				lead2DifModule(messageListItem);
			}
			catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_notificationlist, null);
		// The host activity must be an ActionBarBaseActivity, or this cast fails.
		activity = (ActionBarBaseActivity) getActivity();
		actionBar = activity.getM1Bar();

		actionBar.setHeadTextViewContent(getString(R.string.Notification_Message_Center));
		actionBar.cleanRight();
		// The right bar button becomes the clear button; onClick recognises it by reference, not
		// by view ID.
		ivClear = actionBar.getRightBarButton();
		ivClear.setBackgroundResource(R.drawable.btn_message_delete_selector);
		ivClear.setOnClickListener(this);
		// 模块选择
		Map<Integer, String> privilegeMap = new HashMap<Integer, String>();
		privilegeMap.put(0, getString(R.string.Notification_Module_Type_All));
		// 得到权限列表
		RBACControlService rbac = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
        List<MPrivilegeResource> tempList = rbac.getPrivilegeResourceMList().getValue();
        int len = tempList.size();
		for (int i = 0; i < len; i++) {
			MPrivilegeResource m = tempList.get(i);
			if (m.isHasPermissions()) {
				int type = m.getResourceType();
				switch (type) {
				case 1:
					privilegeMap.put(1, getString(R.string.Menu_Collaboration)); break;
				case 2:
					privilegeMap.put(2, getString(R.string.Menu_EDoc)); break;
				case 4:
					privilegeMap.put(3, getString(R.string.Menu_Doc)); break;
				case 9:
					privilegeMap.put(5, getString(R.string.Menu_News)); break;
				case 10:
					privilegeMap.put(4, getString(R.string.Menu_Bulletin)); break;
				case 11:
					privilegeMap.put(6, getString(R.string.Menu_Meeting)); break;
				default:break;
				}
			}
		}
		
		privilegeMap.put(-1, getString(R.string.setting_feedback_type_other));
		
		// Must run before the label is set and before the dialog is built, because both read
		// moduleArray.
		setModuleArray();

		tvSelectResult = (TextView) mainView.findViewById(R.id.tv_notification_changemodule);
		tvSelectResult.setText(moduleArray[0]);
		LinearLayout llChangeModule = (LinearLayout) mainView.findViewById(R.id.ll_notification_changemodule);
		llChangeModule.setOnClickListener(this);

		refreshList = (RefreshListLayout)mainView.findViewById(R.id.lv_notification_list);
		// The filler is built with the application context rather than the activity, and
		// recoverListView registers this fragment for refresh and load-more callbacks.
		fillList = new FillListView<MMessageListItem>(activity.getApplicationContext(), refreshList);
		fillList.recoverListView(this);
		databaseHelper = new NotifDatabaseHelper(activity);
		// userID and baseUrl must be set before the first load below, since the queries are keyed
		// by them.
		M1ApplicationContext application = (M1ApplicationContext)getActivity().getApplication();
		userID =
				 application.getCurrMember().getOrgID();
		baseUrl = application
				.getBaseUrl();
		
		// 从数据库获取消息列表
		getNotifListFromDB(false);

		// Every row is drawn by bindListData, which also sets up the row's tap handling.
		fillList.setListViewAdapter(R.layout.view_notificationlist_item, new TArrayListAdapter.IOnDrawViewEx<MMessageListItem>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MMessageListItem templateItem, ViewGropMap view,   int aIndex) {

				NotificationListFragment.this.bindListData(aContext,templateItem,view);
			}
		});

		// The module dialog is created once here, with dialogDefault as its checked position at
		// that time.
		createNotifModuleDialog();
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDestroyView, so the receiver lives only as long as
		// the view.
		reciever = new NotifacationBroadReciever(this);
		IntentFilter filter = new IntentFilter("com.rentedex.mobile.notifacation");
		getActivity().registerReceiver(reciever, filter);
	}

	@Override
	public void recievedBroad(String content, int type) {
		// Only broadcast type 2 reloads the list; the reload keeps the list's current start index
		// because the list is not restarted first.
		if (type == 2) {
			getNotifListFromDB(false);
		}
	}

	/**
	 * 设置当前设置版本的消息模块列表
	 */
	private void setModuleArray() {
		// A known connection server version decides the module list; only when it is null does the
		// built-in client version decide.
		String sensorServer = ((M1ApplicationContext)activity.getApplication()).getConnectionServer();
		String sensorClientVersion;
		if (sensorServer == null) {
			sensorClientVersion = HttpConfigration.C_sClientversion;
			// The versions are compared part by part as numbers. "6.0" and "5.1.0"
			// count as 5.1 or later; "5.0.9" does not.
			if (HttpConfigration.compareVersion("5.1.0", sensorClientVersion)<=0) {
				moduleArray = getResources().getStringArray(R.array.notification_module_array_5_1);
			}
		}else {
			
			if (HttpConfigration.compareVersion("5.1.0", sensorServer)<=0) {
				moduleArray = getResources().getStringArray(R.array.notification_module_array_5_1);
			}else {
				moduleArray = getResources().getStringArray(R.array.notification_module_array_5_0);
			}
		}
		
	}

	/**
	 * 更新消息列表
	 * @param isRefresh
	 */
	private void getNotifListFromDB(final boolean isRefresh) {
		// Module code 0 means all modules and uses the unfiltered query; any other code, including
		// -1 for other, filters by module.
		int module = getNotifModule();
		if (module == 0) {
			selectNotifListAll(isRefresh);
		} else {
			selectNotifListByModule(module, isRefresh);
		}
	}

	/**
	 * 跟据模块查询数据库的消息数据
	 * @param module 查询模块的类型
	 * @param isRefresh 是否刷新
	 */
	private void selectNotifListByModule(int module, final boolean isRefresh) {
		// The parameter order must match what MessageBiz.getNotifListByModule expects: helper,
		// then user ID, module and server address as strings, then the activity.
		Object[] bizParams = new Object[] { databaseHelper,
				new String[] { String.valueOf(userID), String.valueOf(module), baseUrl },
				activity };
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(MessageBiz.class, "getNotifListByModule",
						null);
		activity.execute_asy(methodInfo, bizParams,
				new BizExecuteListener<List<MMessageListItem>>(activity) {
					public void sucess(List<MMessageListItem> result) {
						// A normal load adds the page starting at the list's start index; a
						// refresh replaces the content with the first page.
						if (!isRefresh) {
							fillList.setListViewContentTemp(switchPageData(
									result,
									refreshList.getStartIndex()));
						} else {
							fillList.refreshListViewContent(switchPageData(
									result,
									0));
						}
					}
				});
		
	}

	/**
	 * 查询所有类型的消息列表数据
	 * @param isRefresh
	 */
	private void selectNotifListAll(final boolean isRefresh) {
		// Same as the module query but without a module, so the string array holds only the user
		// ID and server address.
		Object[] bizParams = new Object[] { databaseHelper,
				new String[] { String.valueOf(userID), baseUrl }, activity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				MessageBiz.class, "getNotifListByID", null);
		activity.execute_asy(methodInfo, bizParams,
				new BizExecuteListener<List<MMessageListItem>>(activity) {
					public void sucess(List<MMessageListItem> result) {
						if (!isRefresh) {
							fillList.setListViewContentTemp(switchPageData(
									result,
									refreshList.getStartIndex()));
						} else {
							fillList.refreshListViewContent(switchPageData(
									result,
									0));
						}
					}
				});
	}

	/**
	 * 从消息列表中取出一页（最多20条）数据
	 * @param messageList 消息的列表数据
	 * @param start 判断的开始位置
	 * @return 分页数据
	 */
	private MPageData<MMessageListItem> switchPageData(
			List<MMessageListItem> messageList, int start) {
		// Returns the full count as total and one page of at most 20 items; for 45 items, start 20
		// gives items 20 to 39 (20 < 45 - 20), and start 40 gives items 40 to 44.
		MPageData<MMessageListItem> page = new MPageData<MMessageListItem>();
		List<MMessageListItem> list = new ArrayList<MMessageListItem>();
		
		// Null or empty input gives total 0 and an empty page.
		if (messageList==null||messageList.size()==0) {
			page.setTotal(0);
		}else {
			page.setTotal(messageList.size());
			// start must not exceed the list size, or subList throws; the page returned is a view
			// of messageList, not a copy.
			if (start + 20 < messageList.size()) {
				list = messageList.subList(start, start + 20);
			} else
				list = messageList.subList(start, messageList.size());
		}

		page.setDataList(list);
		return page;
	}

	/**
	 * 消息列表数据绑定
	 * @param aContext
	 * @param templateItem
	 * @param view
	 */
	private void bindListData(Context aContext, final MMessageListItem templateItem, ViewGropMap view) {

		// Fills one row: sender icon keyed by sender ID, sender name, relative send time,
		// attachment marker and message text.
		AsyncImageView icon = ((AsyncImageView) view
		.getView(R.id.iv_flowlist_hander));
		icon.setHandlerInfo(""+templateItem.getSenderID(), templateItem.getIcon());

		TextView createName = ((TextView) view
		.getView(R.id.tv_notification_item_name));
		createName.setText(templateItem.getSenderName());

		TextView datetime = ((TextView) view
		.getView(R.id.tv_notification_item_datetime));

		// The send date is parsed with the pattern yyyy-MM-dd HH:mm before it is shown as time
		// relative to now.
		Date notificationDate =
		TransitionDate.StrToDate(templateItem.getSendDate(), "yyyy-MM-dd HH:mm");
		datetime.setText(TransitionDate.getDaysBeforeNow(notificationDate,activity));

		ImageView hasAtt = ((ImageView) view
		.getView(R.id.tv_notification_item_attachment));
		List<MAttachment> attList =
		templateItem.getAttachment();
		// The attachment icon shows only when the list exists and holds at least one item.
		if (attList!=null&&attList.size()>0) {
			hasAtt.setVisibility(View.VISIBLE);
		}else {
			hasAtt.setVisibility(View.GONE);
		}

		TextView notiTitle = ((TextView) view.getView(R.id.tv_notification_item_title));
		notiTitle.setText(templateItem.getMessageContent());

		TextView opinion = ((TextView) view
		.getView(R.id.tv_notification_item_opinion));
		// The opinion text is always hidden in this list.
		opinion.setVisibility(View.GONE);

		LinearLayout listitem = (LinearLayout) view.getView(R.id.ll_notification_listitem);

		// A tap opens the target screen, then deletes that message from the database and reloads
		// from the first page, so each message disappears from the list after it is opened once.
		listitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The helper may be recreated here, so the tap works even if the field is null.
				if (null == databaseHelper) {
					databaseHelper = new NotifDatabaseHelper(activity);
				}
				lead2DifModule(templateItem);

				long mesId = templateItem.getMessageID();
				// Deletion is keyed by message ID and server address, not by user.
				databaseHelper.deleteNotifByMsgID(new String[]{
						String.valueOf(mesId),baseUrl });
				// Restarting resets the start index so the reload replaces the list instead of
				// appending to it.
				fillList.reStartListView();
				getNotifListFromDB(false);
			}
		});
	}

	/**
	 * 根据消息类型和消息来源的判断跳转到对应的页面中
	 * @param templateItem 点击的消息记录数据
	 */
	private void lead2DifModule(MMessageListItem templateItem) {
		// Receiver action 100 only reports that messages were read; action 200 opens a screen
		// chosen by module, and any other action does nothing.
		long reference = templateItem.getReference();
		boolean isSystemTrigger = templateItem.isHasSystemTrigger();
		
		// The analytics event is logged for every action-200 message, even when its module opens
		// no screen.
		if (templateItem.getReceiverAction() == 200) {
			M1MobclickAgent.onModelEvent(activity, "MessageKey", getModelName(templateItem.getMessageModule()));
		}

		switch (templateItem.getReceiverAction()) {
			case 100:
				// showNotif makes the read broadcast go out at most once for each fragment
				// instance.
				if (showNotif) {
					sendNotifacationBroad(getString(R.string.Notification_Message_Readed));
				}
				showNotif = false;
				break;

			case 200:

				// Module codes are the ones getNotifModule produces; a module with no case here,
				// such as 2, opens nothing.
				switch (templateItem.getMessageModule()) {

				case 1:    //协同模块
					// Link type 50 in the collaboration module opens a form built from the
					// message's extra attributes instead of the flow screen.
					if (templateItem.getMessageLinkType() == 50) {
						Map<String, Object> params = templateItem.getExtrasAttrs();
						lead2Form(params);
					} else {
						lead2Flow(reference,templateItem.getArchiveID(), isSystemTrigger);
					}
					break;

				case 3:
					lead2Archive(templateItem);
					break;

				case 4:
					lead2Edoc(reference, templateItem.getArchiveID(), false);
					break;

				case 7:
					AttDocUtils.showBulletin(baseActivity,7,reference);
					break;

				case 6:
					lead2Meeting(templateItem);
					break;

				case 8:
					AttDocUtils.showNews(getActivity(),8,reference);
					break;

				case 11:
					AttDocUtils.showSurvey(baseActivity, reference);
					break;
				// Module 36 opens the sign-in detail screen with the reference as its only extra.
				case 36:
					Intent lbsSign = new Intent(getActivity(),SignInDetailActivity.class);
					lbsSign.putExtra("reference", reference);
					getActivity().startActivity(lbsSign);
					break;

				}
				break;
		}
	}

	/**
	 * Returns the analytics name for a module code, and an empty string for codes not listed, such
	 * as 36.
	 */
	private String getModelName(int module){
		String name = "";
		switch (module){
			case 1:
				name = "flow";
				break;
			case 3:
				name = "archive";
				break;
			case 4:
				name = "edoc";
				break;
			case 7:
				name = "bulletin";
				break;
			case 6:
				name = "cmp";
				break;
			case 8:
				name = "new";
				break;
			case 11:
				name = "calender";
				break;
		}
		return name;
	}
	
	/**
	 * 档案消息的点击跳转事件
	 * @param templateItem
     */
	private void lead2Archive(MMessageListItem templateItem) {
		// The link type chooses the screen; ranges of three link types share one target, and link
		// types not listed open nothing.
		long reference = templateItem.getReference();
		int type = templateItem.getMessageLinkType();
		String content = templateItem.getMessageContent();
		boolean isSystemTrigger = templateItem.isHasSystemTrigger();

		Intent intentArchive = new Intent();
		switch (type) {
		// The list title comes from the text between the book-title marks in the message content.
		case 15:
			// 跳转到档案列表中
			intentArchive.setClass(activity, ArchiveListActivity.class);
			Bundle dataObjectList = new Bundle();
			dataObjectList.putString("name", getNameFromContent(content));
			dataObjectList.putLong("id", reference);
			dataObjectList.putInt("from", 7);
			intentArchive.putExtra("data", dataObjectList);
			activity.startActivity(intentArchive);
			break;
			
		// Link types 37 to 39 open the flow screen and 40 to 42 the document screen; only the
		// document path passes the only-show-content flag.
		case 37:
		case 38:
		case 39:
			lead2Flow(reference, templateItem.getArchiveID(), isSystemTrigger);
			break;

		case 40:
		case 41:
		case 42:
			lead2Edoc(reference, templateItem.getArchiveID(),templateItem.isOnlyShowEdocContent());
			break;

		case 43:
		case 44:
		case 45:
			AttDocUtils.showNews(getActivity(),3,reference);
			break;

		case 46:
		case 47:
		case 48:
			AttDocUtils.showBulletin(getActivity(),3,reference);
			break;

		// Types 16 and 18 open archive content with type 3, and type 19 with type 4; each uses
		// from 2.
		case 16:
		case 18:
			intentArchive.setClass(activity, ArchiveContentActivity.class);
			intentArchive.putExtra("id", reference);
			intentArchive.putExtra("from", 2);
			intentArchive.putExtra("type", 3);
			activity.startActivity(intentArchive);
			break;

		case 19:
			intentArchive.setClass(activity, ArchiveContentActivity.class);
			intentArchive.putExtra("id", reference);
			intentArchive.putExtra("from", 2);
			intentArchive.putExtra("type", 4);
			activity.startActivity(intentArchive);
			break;
		}
	}

	/**
	 * 协同消息的点击跳转
	 * @param reference
	 * @param archiveID
	 * @param isSystemTrigger
     */
	private void lead2Flow(long reference,String archiveID, boolean isSystemTrigger) {
		// The reference is used as both the affair ID and the summary ID.
		Intent intentFlow = new Intent();
		intentFlow.setClass(activity, FlowShowActivity.class);
		Bundle dataObject = new Bundle();

		// System-triggered messages open with source code 11, all others with 7.
		if (isSystemTrigger) {
			dataObject
					.putInt(
							FlowShowFragment.C_iFlow_From,
							11);
		} else {
			dataObject
					.putInt(FlowShowFragment.C_iFlow_From,
							7);
		}

		dataObject.putLong(
				FlowShowFragment.C_iFlow_AffairID, reference);
		dataObject.putLong(
				FlowShowFragment.C_iFlow_SummaryID, reference);
		dataObject.putString(FlowShowFragment.C_iFlow_ArchiveID, archiveID);
		intentFlow.putExtra("data", dataObject);
		activity.startActivity(intentFlow);
	}

	/**
	 * 表单跳转事件
	 * @param params 跳转需要的参数
     */
	private void lead2Form(Map<String, Object> params) {
		// Opens the business form screen with typeKey 4 and from 5, using moduleType, rightId and
		// moduleId from the extra attributes.
		Intent intent = new Intent();

		// A missing key becomes the string "null", which fails to parse, so moduleType falls back
		// to 37; a value of "42" gives 42.
		String moduleTypeStr = "" + params.get("moduleType");
		int moduleType = 37;
		try {
			moduleType = Integer.parseInt(moduleTypeStr);
		} catch (Exception e) {
		}
		String rightID = "" + params.get("rightId");
		String moduleIdStr = "" + params.get("moduleId");
		// A moduleId that is missing or fails to parse leaves -1 as the data ID; rightID is passed
		// through as text, so a missing key gives "null".
		long moduleId = -1;
		try {
			moduleId = Long.parseLong(moduleIdStr);
		} catch (Exception e) {
		}

		intent.setClass(activity, BusinessShowActivity.class);
		intent.putExtra("typeKey", 4);
		Bundle dataObject = new Bundle();
		dataObject.putInt("from", 5);
		dataObject.putInt("moduleType", moduleType);
		dataObject.putString("rightID", rightID);
		dataObject.putLong("dataID", moduleId);
		intent.putExtra("data", dataObject);
		activity.startActivity(intent);
	}

	/**
	 * 公文消息的跳转事件
	 * @param reference
	 * @param archiveID
	 * @param isOnlyShowContent
     */
	private void lead2Edoc(long reference, String archiveID, boolean isOnlyShowContent) {
		// The source is always 7, and the reference is used as both the affair ID and the document
		// ID.
		Intent intentDoc = new Intent();
		intentDoc.setClass(activity, EdocShowActivity.class);
		Bundle dataObjectDoc = new Bundle();
		dataObjectDoc.putInt(EdocShowFragment.C_iEdoc_From,
				7);
		dataObjectDoc.putLong(EdocShowFragment.C_iEdoc_AffairID,
				reference);
		dataObjectDoc
				.putLong(EdocShowFragment.C_iEdoc_EdocID, reference);
		dataObjectDoc.putString(EdocShowFragment.C_iEdoc_ArchiveID,
				archiveID);
		dataObjectDoc.putBoolean(EdocShowFragment.C_sEdoc_isOnlyShowContent, isOnlyShowContent);
		intentDoc.putExtra("data", dataObjectDoc);
		activity.startActivity(intentDoc);
	}
	
	/**
	 * 会议消息的跳转事件
	 * @param templateItem 点击的会议消息记录
     */
	private void lead2Meeting(MMessageListItem templateItem) {
		long reference = templateItem.getReference();
		AttDocUtils.showConference(baseActivity, reference, 7);
	}

	/**
	 * 从消息的信息中获取名称
	 * @param content 消息的内容
	 * @return 名称
     */
	private String getNameFromContent(String content) {
		// Takes the text between the first opening and the last closing book-title mark; for
		// "a《X》b" the result is "X". A closing mark is needed, or substring throws.
		return content.substring(
				content.indexOf("《") + 1,
				content.lastIndexOf("》"));
	}
	
	// ---------点击事件--------
	@Override
	public void onClick(View v) {
		// Clicking the module row shows the dialog only if createNotifModuleDialog has already
		// run.
		switch (v.getId()) {
		case R.id.ll_notification_changemodule:
			if (null != dialog) {
				dialog.show();
			}
			break;
		}
		// The clear button is checked after the switch, by reference, because its ID is not one of
		// the switch cases.
		if (v == ivClear) {
			showClearDialog();
		}
	}

	/**
	 * 创建消息模块选择的Dialog
	 */
	private void createNotifModuleDialog() {
		// Picking an item saves the position, updates the label, reloads from the start and closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setSingleChoiceItems(moduleArray,
				dialogDefault,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogSelect = which;
						tvSelectResult.setText(moduleArray[which]);
						// 刷新数据
						fillList.reStartListView();
						getNotifListFromDB(false);
						dialog.cancel();
					}
				});

		dialog = builder.create();
	}

	/**
	 * 点击清除ToolBar的时候出现的Dialog
	 */
	private void showClearDialog() {
		// The country of the current locale decides whether the message parts are joined with
		// spaces.
		String country = getResources().getConfiguration().locale.getCountry();
		String message = getString(R.string.Notification_Clear) + tvSelectResult.getText() + getString(R.string.Notification_Message) + " ? ";
		// For the GB and US country codes, spaces are inserted between the parts of the message.
		// Other locales join the parts without spaces.
		if (country.equals("GB") || country.equals("US")) {
			message = getString(R.string.Notification_Clear) + " " + tvSelectResult.getText() + " " + getString(R.string.Notification_Message) + " ? ";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.Notification_Clear), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// After the selected module's messages are cleared, the bottom badge is set to the
				// messages left and no "new" flag.
				clearAllNotif();
				updataNotificationCount(getNotifTotal(), 0);
				dialog.cancel();
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();
			}
		});
		Dialog delDialog = builder.create();
		delDialog.show();
	}

	/**
	 * 清空所有的消息列表
	 */
	private void clearAllNotif(){
		// Deletes only the rows for the selected module; module 0 deletes all of the user's rows
		// for this server.
		int module = getNotifModule();
		if (null == databaseHelper) {
			databaseHelper = new NotifDatabaseHelper(activity);
		}

		if (module == 0) {
			databaseHelper.deleteAllNotificationByUserID(new String[]{
					String.valueOf(userID), baseUrl });
		} else {
			databaseHelper.deleteNotifByUserIdModule(new String[]{
					String.valueOf(userID), String.valueOf(module), baseUrl });
		}
		// Restarting before reloading makes the list show the first page of what is left.
		fillList.reStartListView();
		getNotifListFromDB(false);
	}

	/**
	 * Maps the dialog position to a module code: 0 to 0 (all), 1 to 1, 2 to 4, 3 to 3, 4 to 7, 5
	 * to 8, 6 to 6 and 7 to -1. Any other position gives 0.
	 */
	private int getNotifModule(){
		int resultCount = 0;
		switch (dialogSelect) {
		case 0:
			resultCount = 0;
			break;
		case 1:
			resultCount = 1;
			break;
		case 2:
			resultCount = 4;
			break;
		case 3:
            resultCount = 3;
            break;
		case 4:
			resultCount = 7;
			break;
		case 5:
			resultCount = 8;
			break;
		case 6:
			resultCount = 6;
			break;
		case 7:
			resultCount = -1; // 其他
			break;
		}
		return resultCount;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registration in onViewCreated, so the receiver is removed when the view goes
		// away.
		getActivity().unregisterReceiver(reciever);
	}

	NotifacationBroadReciever reciever = null;

	@Override
	public void onRefresh() {
		// Pull to refresh resets the list and loads the first page as a replacement.
		fillList.reStartListView();
		getNotifListFromDB(true);
	}

	@Override
	public void onGetMore() {
		// Loads the next page from the list's current start index without resetting it.
		getNotifListFromDB(false);
	}


	/**
	 * Counts all of the user's messages for this server whatever module is selected, creating the
	 * helper if it is null.
	 */
	public int getNotifTotal() {
		if (null == databaseHelper) {
			databaseHelper = new NotifDatabaseHelper(
					activity);
		}
		return databaseHelper.getNotificationCount(new String[] {
				String.valueOf(userID), baseUrl });
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the shared notifier message counter each time the fragment is shown.
		Notifier.messageCount = 0;
		dialogDefault = dialogSelect;
		// Syncs the label with the current selection; dialogDefault now holds that position.
		tvSelectResult.setText(moduleArray[dialogDefault]);
		// Broadcasts a count of -1 with no new flag.
		updataNotificationCount(-1,0);
	}

	/**
	 * 更新底部的消息的数量
	 * @param count 消息的数量
	 * @param newCount 0表示变成了灰色，0以上表示显示新的
     */
	private void updataNotificationCount(int count,int newCount) {
		// Sends the badge state as a JSON Entity of type 6 under the message-center name; newCount
		// above 0 sets the new flag.
		Entity entity = new Entity();
		entity.setCount(count);
		entity.setName(getString(R.string.Notification_Message_Center));
		entity.setType(6);
		if (newCount > 0){
			entity.setNews(true);
		}else {
			entity.setNews(false);
		}
		String extra = "";
		try {
			extra = JSONUtil.writeEntityToJSONString(entity);
		} catch (M1Exception e) {
			LogM.i(e.getDetails());
			return;
		}
		// The receiver gets the JSON under its content key together with notifacation_type 1.
		Intent intent = new Intent();
		intent.setAction("com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever");
		intent.putExtra(ModleCountBroadReciever.C_sModleCountBroad_Content,
				extra);
		intent.putExtra("notifacation_type",
				1);
		// Sent through baseActivity, which is not the same field as activity set in onCreateView.
		baseActivity.sendBroadcast(intent);
	}
}
