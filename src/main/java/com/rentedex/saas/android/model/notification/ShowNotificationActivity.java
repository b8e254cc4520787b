/*
 * Shows the current user's stored notifications as a paged list that can be narrowed to one module
 * through a popup in the action bar, and opens the matching detail screen when an entry is tapped.
 * Lists come from the local notification database through MessageBiz calls run by
 * MultiVersionController. switchPageData then cuts each result into pages of 20 for FillListView.
 * Tapping an entry opens its target, deletes it from the database and broadcasts a new unread
 * count. A broadcast of type 2 on the registered filter, and any refresh or load-more, re-reads
 * the database. The popup position in dialogSelect is the shared state: getNotifModule turns it
 * into the module code that every query and clear uses.
 */
package com.rentedex.saas.android.model.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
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
import com.rentedex.saas.android.model.meeting.MeetingReplyActivity;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.notification.service.NotificationService;
import com.rentedex.saas.android.model.notification.utils.NotifDatabaseHelper;
import com.rentedex.saas.android.model.task.TaskUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: ShowNotificationActivity 
* @Description: 消息界面 
*/
public class ShowNotificationActivity extends ActionBarBaseActivity implements NotifacationBroadReciever.NotifacationBroadLisener,OnClickListener,
RefreshListView.OnRefreshListener{
	
	private M1ActionBar actionBar;
	private ImageView bannerReturn;
	private View ivClear;
	private TextView tvModule;
	private TextView tvSelectResult;
	private View centerView;
	private View disView;
	private PopupWindow popup;
	private Display display;
	/**
	 * Popup entries, chosen by server or client version in setModuleArray; popup positions index
	 * into this array, and getNotifModule maps each position to a module code.
	 */
	private String[] moduleArray;
	private RefreshListLayout refreshList;
	private FillListView<MMessageListItem> fillList;
	private NotifDatabaseHelper databaseHelper;
	/**
	 * Holds the current member's org ID, read in onCreate; together with baseUrl it scopes every
	 * database query and delete in this activity.
	 */
	private long userID = -1;
	private String baseUrl = "";
	/**
	 * Popup position of the selected module filter; 0 means all messages, and getNotifModule
	 * translates it into a module code.
	 */
	private int dialogSelect = 0;
	private boolean showNotif = true;//是否尚未发送已读广播
	/**
	 * Copied from dialogSelect in onResume so the change-module label shows the current filter
	 * again when the screen returns.
	 */
	private int dialogDefault = 0;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; it calls recievedBroad for each
	 * broadcast on the notification action.
	 */
	NotifacationBroadReciever reciever = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notificationlist);
		// The receiver is registered before the list exists, so recievedBroad relies on fields
		// that onCreate sets further down.
		reciever = new NotifacationBroadReciever(this);
		IntentFilter filter = new IntentFilter("com.rentedex.mobile.notifacation");
		registerReceiver(reciever, filter);
		actionBar = getM1Bar();
		centerView = actionBar.getCenterBarView();
		centerView.setOnClickListener(this);
		disView = centerView.findViewById(R.id.iv_head_dis);
		tvModule = (TextView) centerView.findViewById(R.id.tv_head_module);
		setHeadText(getString(R.string.Notification_Module_Type_All));
		
		bannerReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		bannerReturn.setOnClickListener(this);
		
		ivClear = actionBar.getRightBarButton();
		ivClear.setBackgroundResource(R.drawable.ic_banner_delete);
		ivClear.setOnClickListener(this);
		
		// Keys are local module slots and values are display names: resource type 4 is stored
		// under key 3, 9 under 5, 10 under 4 and 11 under 6, and only resources with permission
		// are added; keys 0 (all) and -1 (other) are always present.
		Map<Integer, String> privilegeMap = new HashMap<Integer, String>();
		privilegeMap.put(0, getString(R.string.Notification_Module_Type_All));
		RBACControlService rbacService = (RBACControlService)M1ApplicationContext.getInstance().getM1Service("rbac");
		List<MPrivilegeResource> privilegeList = rbacService.getPrivilegeResourceMList().getValue();
		int privilegeSize = privilegeList.size();
		for(int i = 0 ; i < privilegeSize ; i++){
			MPrivilegeResource resource = privilegeList.get(i);
			if(resource.isHasPermissions()){
				int type = resource.getResourceType();
				switch (type){
				case 1:
					privilegeMap.put(1, getString(R.string.Menu_Collaboration));
					break;
				case 2:
					privilegeMap.put(2, getString(R.string.Menu_EDoc));
					break;
				case 4:
					privilegeMap.put(3, getString(R.string.Menu_Doc));
					break;
				case 9:
					privilegeMap.put(5, getString(R.string.Menu_News));
					break;
				case 10:
					privilegeMap.put(4, getString(R.string.Menu_Bulletin));
					break;
				case 11:
					privilegeMap.put(6, getString(R.string.Menu_Meeting));
					break;
				}
			}
		}
		privilegeMap.put(-1,  getString(R.string.setting_feedback_type_other));
		// Must run before moduleArray[0] is read below and before createNotifModuleDialog fills
		// the popup adapter from the same array.
		setModuleArray();
		tvSelectResult = (TextView) findViewById(R.id.tv_notification_changemodule);
		tvSelectResult.setText(moduleArray[0]);
		LinearLayout llChangeModule = (LinearLayout) findViewById(R.id.ll_notification_changemodule);
		llChangeModule.setOnClickListener(this);
		
		refreshList = (RefreshListLayout)findViewById(R.id.lv_notification_list);
		refreshList.getListView().setDivider(null);
		fillList = new FillListView<MMessageListItem>(this.getApplicationContext(), refreshList);
		fillList.recoverListView(this);
		
		databaseHelper = new NotifDatabaseHelper(this);
		// userID and baseUrl are read here, before the first query, because both selectNotifList
		// methods build their parameters from them.
		M1ApplicationContext applicationContext = (M1ApplicationContext)this.getApplication();
		userID = applicationContext.getCurrMember().getOrgID();
		baseUrl = applicationContext.getBaseUrl();
		
		// Initial load uses the load-more path (isRefresh false), so the page starts at the list's
		// current start index.
		getNotifListFromDB(false);
		fillList.setListViewAdapter(R.layout.view_notificationlist_item, new TArrayListAdapter.IOnDrawViewEx<MMessageListItem>() {

			@Override
			public void OnDrawViewEx(Context aContext, MMessageListItem templateItem, ViewGropMap view, int aIndex) {
				bindListData(aContext, templateItem, view);
			}
			
		});
		
		// Builds the popup up front; onClick builds it again only if popup is still null.
		createNotifModuleDialog();
		
		// Runs last so that a notification intent can open its detail screen straight away.
		toDetail();
	}
	
	/**
	 * Handles launch from a system notification: the JSON extra is turned into a list item, and
	 * only receiver action 200 navigates and then finishes this activity, so the list is never
	 * left on screen for that case. Other actions leave the list open. M1Exception from parsing is
	 * printed and ignored.
	 */
	private void toDetail(){
		Intent intent = this.getIntent();
		if(intent.hasExtra("NOTIFICATION_API_KEY")){
			try {
				MMessageTransportEntity transportEntity = JSONUtil.parseJSONString(intent.getStringExtra("NOTIFICATION_API_KEY"), MMessageTransportEntity.class);
				MMessageListItem messageListItem = new MMessageListItem();
				messageListItem.setReceiverAction(Integer.parseInt(transportEntity.getMra()));
				messageListItem.setMessageID(Long.parseLong(transportEntity.getMid()));
				messageListItem.setMessageType(Integer.parseInt(transportEntity.getMt()));
				messageListItem.setMessageModule(Integer.parseInt(transportEntity.getMm()));
				messageListItem.setMessageContent(transportEntity.getMc());
				messageListItem.setReference(Long.parseLong(transportEntity.getMr()));
				messageListItem.setMessageLinkType(Integer.parseInt(transportEntity.getMlt()));
				messageListItem.setExtrasAttrs(transportEntity.getExt());
				messageListItem.setOnlyShowEdocContent(Boolean.parseBoolean(transportEntity.getMshowE()));
				messageListItem.setHasSystemTrigger(Boolean.parseBoolean(transportEntity.getMsys()));
				messageListItem.setArchiveID(transportEntity.getAid());
				//判断receiveAction 为200跳转
				switch (messageListItem.getReceiverAction()){
				case 200:
					lead2DifModule(messageListItem);
					finish();
					break;
				}
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void recievedBroad(String content, int type) {
		if(2 == type){
			getNotifListFromDB(false);
		}
	}
	
	/**
	 * 根据不同版本获取消息的下拉列表
	 */
	private void setModuleArray(){
		String serverInfo = ((M1ApplicationContext)this.getApplication()).getConnectionServer();
		// With no server version known, the client version decides. With a server version, it
		// picks between the 5.1 and 5.0 arrays.
		if(serverInfo == null){
			String clientVersion = HttpConfigration.C_sClientversion;
			// compareVersion compares the parts as numbers: a version such as "5.1.1" or "6.0"
			// is at or above "5.1.0" and picks the 5.1 array. The server version takes
			// precedence, and the client version is only used when no server version is known.
			if(HttpConfigration.compareVersion("5.1.0", clientVersion) <= 0){
				moduleArray = this.getResources().getStringArray(R.array.notification_module_array_5_1);
			}
		}else{
			if(HttpConfigration.compareVersion("5.1.0", serverInfo) <= 0){
				moduleArray = this.getResources().getStringArray(R.array.notification_module_array_5_1);
			}else{
				moduleArray = this.getResources().getStringArray(R.array.notification_module_array_5_0);
			}
		}
	}
	
	/**从本地数据库中获取通知数据
	 */
	private void getNotifListFromDB(boolean isRefresh){
		// Module code 0 means all modules and takes the user-wide query; any other code, including
		// -1, filters by that module.
		int moduleType = getNotifModule();
		if(moduleType == 0){
			//全部消息
			selectNotifListAll(isRefresh);
		}else{
			//某一模块消息
			selectNotifListByModule(moduleType,isRefresh);
		}
	}
	
	/**
	 * Runs MessageBiz.getNotifListByID with the helper, user ID and base URL. The biz call returns
	 * the full list, and the listener slices out one page. A load-more starts the page at
	 * refreshList.getStartIndex(), which appends to the list; a refresh starts at 0 and replaces
	 * the content.
	 */
	private void selectNotifListAll(final boolean isRefresh){
		Object[] params = new Object[]{databaseHelper,new String[]{String.valueOf(userID),baseUrl},this};
		//调用biz层
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MessageBiz.class, "getNotifListByID", null);
		this.execute_asy(methodInfo, params, new BizExecuteListener<List<MMessageListItem>>(this){
			@Override
			public void sucess(List<MMessageListItem> result) {
				if(!isRefresh){
					fillList.setListViewContentTemp(switchPageData(result,refreshList.getStartIndex()));
				}else{
					fillList.refreshListViewContent(switchPageData(result, 0));
				}
			}
		});
	}
	
	/**
	 * Same as selectNotifListAll, but the query also takes the module code, passed as a string
	 * between the user ID and base URL.
	 */
	private void selectNotifListByModule(int moduleType,final boolean isRefresh){
		Object[] params = new Object[]{databaseHelper,new String[]{String.valueOf(userID),String.valueOf(moduleType),baseUrl},this};
		//调用biz层
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MessageBiz.class,"getNotifListByModule", null);
		this.execute_asy(methodInfo, params, new BizExecuteListener<List<MMessageListItem>>(this){
			@Override
			public void sucess(List<MMessageListItem> result) {
				if(!isRefresh){
					fillList.setListViewContentTemp(switchPageData(result,refreshList.getStartIndex()));
				}else{
					fillList.refreshListViewContent(switchPageData(result, 0));
				}
			}
		});
	}
	
	/**
	 * 从start开始截取一页(20条)消息
	 */
	private MPageData<MMessageListItem> switchPageData(List<MMessageListItem> messageList,int start){
		MPageData<MMessageListItem> page = new MPageData<MMessageListItem>();
		List<MMessageListItem> list = new ArrayList<MMessageListItem>();
		if(messageList == null||messageList.size() == 0){
			page.setTotal(0);
		}else{
			page.setTotal(messageList.size());
			if(start+20<messageList.size()){
				list = messageList.subList(start, start+20);
			}else{
				list = messageList.subList(start, messageList.size());
			}
		}
		page.setDataList(list);
		return page;
	}
	
	private void bindListData(Context aContext, final MMessageListItem templateItem, ViewGropMap view) {
		AsyncImageView icon = (AsyncImageView)view.getView(R.id.iv_flowlist_hander);
		icon.setHandlerInfo(templateItem.getSenderID()+"", templateItem.getIcon());
		TextView createName = (TextView)view.getView(R.id.tv_notification_item_name);
		createName.setText(templateItem.getSenderName());
		TextView datetime = (TextView)view.getView(R.id.tv_notification_item_datetime);
		// The send date is parsed as "yyyy-MM-dd HH:mm" and shown as a relative time via
		// TransitionDate.getDaysBeforeNow.
		Date notificationDate = TransitionDate.StrToDate(templateItem.getSendDate(),"yyyy-MM-dd HH:mm");
		datetime.setText(TransitionDate.getDaysBeforeNow(notificationDate,this));
		ImageView hasAtt = (ImageView)view.getView(R.id.tv_notification_item_attachment);
		List<MAttachment> attList = templateItem.getAttachment();
		// The attachment icon shows only for a non-null, non-empty attachment list; the opinion
		// line is always hidden in this list.
		if(attList != null && attList.size()>0){
			hasAtt.setVisibility(View.VISIBLE);
		}else{
			hasAtt.setVisibility(View.GONE);
		}
		TextView notiTitle = (TextView)view.getView(R.id.tv_notification_item_title);
		notiTitle.setText(templateItem.getMessageContent());
		TextView opinionContent = (TextView)view.getView(R.id.tv_notification_item_opinion);
		opinionContent.setVisibility(View.GONE);
		LinearLayout listitem = (LinearLayout) view.getView(R.id.ll_notification_listitem);
		//点击进入列表，判断是否需要进入详情
		listitem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(databaseHelper == null){
					databaseHelper = new NotifDatabaseHelper(ShowNotificationActivity.this);
				}
				lead2DifModule(templateItem);
				long mesId = templateItem.getMessageID();
				//删除数据库中一条消息
				databaseHelper.deleteNotifByMsgID(new String[]{String.valueOf(mesId),baseUrl});
				//从列表中删除更新adapter
				fillList.reStartListView();
				int newCount = NotificationService.notiCount-1;
				ShowNotificationActivity.this.updataNotificationCount(newCount);
				getNotifListFromDB(false);
			}
		});
	}
	
	/**
	 * Action 100 only sends the read broadcast, and only the first time for this activity
	 * instance. Action 200 records an analytics event and opens a screen by module. Modules 4, 19,
	 * 20, 21, 24 and 34 all open the edoc viewer. Module 1 with link type 50 opens a form instead
	 * of a flow. Any other action or module does nothing.
	 */
	private void lead2DifModule(MMessageListItem templateItem){
		long reference  = templateItem.getReference();
		boolean isSystemTrigger = templateItem.isHasSystemTrigger();
		if(templateItem.getReceiverAction()==200){
			M1MobclickAgent.onModelEvent(this, "MessageKey", getModelName(templateItem.getMessageModule()));
		}
		switch (templateItem.getReceiverAction()){
		case 100:
			//已读广播只发送一次
			if(showNotif){
				sendNotifacationBroad(getString(R.string.Notification_Message_Readed));
			}
			showNotif = false;
			break;
		case 200:
			//已读跳转
				switch(templateItem.getMessageModule()){
				case 1:
					//协同
					if(templateItem.getMessageLinkType() == 50){
						Map<String,Object> params = templateItem.getExtrasAttrs();
						lead2Form(params);
					}else{
						lead2Flow(reference,templateItem.getArchiveID(),isSystemTrigger);
					}
					break;
				case 3:
					//归档
					lead2Archive(templateItem);
					break;
				case 4:
					//公文
					lead2Edoc(reference,templateItem.getArchiveID(),false);
					break;
				case 6:
					//会议
					lead2Meeting(templateItem);
					break;
				case 7:
					//公告
					AttDocUtils.showBulletin(this, 7, reference);
					break;
				case 8:
					//新闻
					AttDocUtils.showNews(this, 8, reference);
					break;
				case 11:
					//调查
					AttDocUtils.showSurvey(this, reference);
					break;
				case 19:
					lead2Edoc(reference,templateItem.getArchiveID(),false);
					break;
				case 20:
					lead2Edoc(reference,templateItem.getArchiveID(),false);
					break;
				case 21:
					lead2Edoc(reference,templateItem.getArchiveID(),false);
					break;
				case 24:
					lead2Edoc(reference,templateItem.getArchiveID(),false);
					break;
				case 30:
					//任务
					TaskUtils.judgeTaskRight(reference, this);
					break;
				case 34:
					lead2Edoc(reference,templateItem.getArchiveID(),false);
					break;
				case 36:
					//签到
					Intent intent = new Intent(this,SignInDetailActivity.class);
					intent.putExtra("reference", reference);
					startActivity(intent);
					break;
				default:
					break;
				}
			break;
		}
	}
	
	/**获取统计事件使用的模块名称*/
	private String getModelName(int type){
		String name = "";
		switch (type){
		case 3:
			name = "archive";
			break;
		case 7:
			name = "bulletin";
			break;
		case 1:
			name = "flow";
			break;
		case 4:
			name = "edoc";
			break;
		case 8:
			name = "new";
			break;
		case 6:
			name = "cmp";
			break;
		case 11:
			name = "calender";
			break;
		}
		return name;
	}
	
	/**
	 * 跳转到归档内容界面
	 */
	private void lead2Archive(MMessageListItem templateItem){
		long reference  = templateItem.getReference();
		int type  = templateItem.getMessageLinkType();
		String content  = templateItem.getMessageContent();
		boolean isSystemTrigger = templateItem.isHasSystemTrigger();
		Intent intentArchive = new Intent();
		switch(type){
		case 15://批量协同归档
			intentArchive.setClass(this, ArchiveListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", getNameFromContent(content));
			bundle.putLong("id", reference);
			bundle.putInt("from", 7);
			intentArchive.putExtra("data", bundle);
			startActivity(intentArchive);
			break;
		case 16://公文归档
		case 18:
			intentArchive.setClass(this, ArchiveContentActivity.class);
			intentArchive.putExtra("id",reference);
			intentArchive.putExtra("from", 2);
			intentArchive.putExtra("type", 3);
			startActivity(intentArchive);
			break;
		case 19://事项归档
			intentArchive.setClass(this, ArchiveContentActivity.class);
			intentArchive.putExtra("id",reference);
			intentArchive.putExtra("from", 2);
			intentArchive.putExtra("type", 4);
			startActivity(intentArchive);
			break;
		//归档的新增、删除、修改
		case 43:
		case 44:
		case 45:
			AttDocUtils.showNews(this, 3, reference);
			break;
		case 37:
		case 38:
		case 39:
			lead2Flow(reference,templateItem.getArchiveID(),isSystemTrigger);
			break;
		case 40:
		case 41:
		case 42:
			lead2Edoc(reference,templateItem.getArchiveID(),templateItem.isOnlyShowEdocContent());
			break;
		case 46:
		case 47:
		case 48:
			AttDocUtils.showBulletin(this, 3, reference);
			break;
		}
	}
	
	/**
	 * A system-triggered message marks the flow origin as 11 instead of 7. The same reference is
	 * sent as both the affair ID and the summary ID.
	 */
	private void lead2Flow(long reference,String archiveID,boolean isSystemTrigger){
		Intent intentFlow = new Intent();
		intentFlow.setClass(this, FlowShowActivity.class);
		Bundle bundle = new Bundle();
		if(isSystemTrigger){
			bundle.putInt(FlowShowFragment.C_iFlow_From, 11);
		}else{
			bundle.putInt(FlowShowFragment.C_iFlow_From, 7);
		}
		bundle.putLong(FlowShowFragment.C_iFlow_AffairID, reference);
		bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, reference);
		bundle.putString(FlowShowFragment.C_iFlow_ArchiveID, archiveID);
		intentFlow.putExtra("data", bundle);
		startActivity(intentFlow);
	}
	
	/**
	 * The origin is always 7, and the reference is sent as both the affair ID and the edoc ID.
	 * Callers from the module switch always pass false for content-only; only archive link types
	 * 40 to 42 pass the item's own flag.
	 */
	private void lead2Edoc(long reference,String archiveID,boolean isOnlyShowContent){
		Intent intentDoc = new Intent();
		intentDoc.setClass(this, EdocShowActivity.class);
		Bundle bundleDoc = new Bundle();
		bundleDoc.putInt(EdocShowFragment.C_iEdoc_From, 7);
		bundleDoc.putLong(EdocShowFragment.C_iEdoc_AffairID, reference);
		bundleDoc.putLong(EdocShowFragment.C_iEdoc_EdocID, reference);
		bundleDoc.putString(EdocShowFragment.C_iEdoc_ArchiveID, archiveID);
		bundleDoc.putBoolean(EdocShowFragment.C_sEdoc_isOnlyShowContent, isOnlyShowContent);
		intentDoc.putExtra("data", bundleDoc);
		startActivity(intentDoc);
	}
	
	/**跳转到表单详情页面
	 */
	private void lead2Form(Map<String,Object> params){
		Intent intent = new Intent();
		String moduleTypeStr = params.get("moduleType")+"";
		int moduleType = 37;
		try {
			moduleType = Integer.parseInt(moduleTypeStr);
		} catch (Exception e) {
		}
		String rightID = params.get("rightId")+"";
		String moduleIdStr = params.get("moduleId")+"";
		long moduleId = -1l;
		try {
			moduleId = Long.parseLong(moduleIdStr);
		} catch (Exception e) {
		}
		intent.setClass(this, BusinessShowActivity.class);
		intent.putExtra("typeKey", 4);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 5);
		bundle.putInt("moduleType", moduleType);
		bundle.putString("rightID", rightID);
		bundle.putLong("dataID", moduleId);
		intent.putExtra("data", bundle);
		this.startActivity(intent);
	}
	
	/**
	 * Link type 30 opens the meeting reply screen with type 2. Every other link type opens the
	 * general conference view with origin 7.
	 */
	private void lead2Meeting(MMessageListItem templateItem){
		long reference  = templateItem.getReference();
		int type = templateItem.getMessageLinkType();
		switch(type){
		case 30:
			Intent intent = new Intent();
			intent.setClass(this, MeetingReplyActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("meetingId", reference);
			this.startActivity(intent);
			break;
		default:
			AttDocUtils.showConference(this, reference, 7);
			break;
		}
	}
	
	/**
	 * Returns the text between the first "《" and the last "》"; for example, content "归档《Plan》完成"
	 * gives "Plan".
	 */
	private String getNameFromContent(String content){
		return content.substring(content.indexOf("《")+1, content.lastIndexOf("》"));
	}

	@Override
	public void onClick(View v) {
		if(v == ivClear){
			//显示清空对话框
			this.showClearDialog();
		}else if(v == bannerReturn){
			this.finish();
		}else if(v == centerView){
			if(popup == null){
				createNotifModuleDialog();
			}
			showPopup(v);
		}
	}
	
	/**
	 * The popup is 3/5 of the screen width and half its height. A background drawable is set so
	 * that, together with outside touch, tapping outside dismisses it.
	 */
	private void createNotifModuleDialog(){
		if(popup == null){
			//自己添加的布局
			View popupView = this.getLayoutInflater().inflate(R.layout.view_todo_popup, null);
			display = this.getWindowManager().getDefaultDisplay();
			popup = new PopupWindow(popupView, display.getWidth() * 3 / 5,display.getHeight()/2, false);
			ListView popupList = (ListView)popupView.findViewById(R.id.lv_todo_popup);
			popupList.setDivider(null);
			PopupAdapter adapter = new PopupAdapter(this);
			adapter.addListData(Arrays.asList(moduleArray));
			popupList.setAdapter(adapter);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
		}
	}
	
	class PopupAdapter extends ArrayListAdapter<String>{
		
		public PopupAdapter(Context context) {
			super(context);
		}
		
		 /**
		  * Reuses the row holder kept in the view tag. The row at dialogSelect gets the highlight
		  * colours, and every other row gets the plain style. Tapping a row stores its position,
		  * clears and reloads the list for the new filter, updates the header and closes the
		  * popup.
		  */
		 public View getView(final int position, View convertView, ViewGroup parent) {
			 	View row = convertView;
				ViewNameHolder holder;
				if (row == null) {
					row = mInflater.inflate(R.layout.view_todo_pop_item, parent, false);
					holder = new ViewNameHolder();
					holder.name = (TextView) row.findViewById(R.id.tv_todo_popitem_name);
					row.setTag(holder);
				} else {
					holder = (ViewNameHolder) row.getTag();
				}
				holder.name.setText((CharSequence) this.getItem(position));
				if(position==dialogSelect){
					holder.name.setTextColor(ShowNotificationActivity.this.getResources().getColor(R.color.main_pop_first_textcolor));
					holder.name.setBackgroundColor(ShowNotificationActivity.this.getResources().getColor(R.color.main_pop_first_bg));
				}else{
					holder.name.setTextColor(ShowNotificationActivity.this.getResources().getColor(R.color.white));
					holder.name.setBackgroundResource(R.drawable.bg_todo_pop);
				}
				holder.name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogSelect = position;
						fillList.reStartListView();
						getNotifListFromDB(false);
						ShowNotificationActivity.this.setHeadText(moduleArray[position]);
						popup.dismiss();
					}
				});
				return row;
		 }
		 
		 class ViewNameHolder{
			 TextView name;
		 }
	}
	
	/**
	 * Acts as a toggle: a second tap dismisses a popup that is already showing.
	 */
	private void showPopup(View view){
		if(!popup.isShowing()){
			int sbar = 0;
			Class<?> c;
			// Looks up the platform's internal status_bar_height dimension by reflection and
			// converts it to pixels. If any step throws, sbar stays 0.
			try {
				c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				sbar = getResources().getDimensionPixelSize(x);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// On a tablet the popup sits directly under the title view; on a phone it is also
			// shifted down by the status bar height.
			if(this.isPad()){
				popup.showAtLocation(view,Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,view.getHeight());
			}else{
				popup.showAtLocation(view,Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,view.getHeight()+sbar);
			}
		}else{
			popup.dismiss();
		}
	}
	
	/**
	 * Computes the screen diagonal in inches from pixels divided by dpi on each axis. For example,
	 * 1200 px at 200 dpi and 1920 px at 320 dpi give 6 by 6 inches, a diagonal of about 8.49, so
	 * the device counts as a tablet. Anything from 6.0 upward counts as a tablet.
	 */
	private boolean isPad(){
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
		double screenInches = Math.sqrt(x+y);
		if(screenInches >= 6.0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The head text stays the fixed message title, and the given text goes in the module label
	 * beside it. The views are looked up again if null, and the click listener is set again.
	 */
	private void setHeadText(String text){
		actionBar.setHeadTextViewContent(getString(R.string.Notification_Message));
		if(disView == null){
			disView = centerView.findViewById(R.id.iv_head_dis);
		}
		if(tvModule == null){
			tvModule = (TextView) centerView.findViewById(R.id.tv_head_module);
		}
		tvModule.setText(text);
		tvModule.setVisibility(View.VISIBLE);
		disView.setVisibility(View.VISIBLE);
		centerView.setOnClickListener(this);
	}
	
	private void showClearDialog(){
		String country = this.getResources().getConfiguration().locale.getCountry();
		// The prompt is built from the clear word, the current module label and the message title.
		String message = getString(R.string.Notification_Clear)+tvModule.getText()+getString(R.string.Notification_Message)+" ? ";
		// GB and US locales get spaces between the words. Other locales join them directly.
		if(country.equals("GB")||country.equals("US")){
			message = getString(R.string.Notification_Clear)+" "+tvModule.getText()+" "+getString(R.string.Notification_Message)+" ? ";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.Notification_Clear), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//删除数据库中的消息,更新adapter
				ShowNotificationActivity.this.clearAllNotif();
				//设置消息数为剩余消息数
				ShowNotificationActivity.this.updataNotificationCount(ShowNotificationActivity.this.getNotifTotal());
				dialog.cancel();
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		Dialog clearDialog = builder.create();
		clearDialog.show();
	}
	
	/**
	* @Description:清空数据库中当前所选模块的消息
	 */
	private void clearAllNotif(){
		int moduleType = this.getNotifModule();
		if(databaseHelper == null){
			databaseHelper = new NotifDatabaseHelper(this);
		}
		if(moduleType == 0){
			//全部消息
			databaseHelper.deleteAllNotificationByUserID(new String[]{String.valueOf(userID),baseUrl});
		}else{
			//某一模块消息
			databaseHelper.deleteNotifByUserIdModule(new String[]{String.valueOf(userID),String.valueOf(moduleType),baseUrl});
		}
		MPageData<MMessageListItem> data = new MPageData<MMessageListItem>();
		List<MMessageListItem> dataList = new ArrayList<MMessageListItem>();
		data.setDataList(dataList);
		fillList.refreshListViewContent(data);
	}
	
	/**
	 * Turns the popup position into a module code: 0 stays 0 (all), 1 gives 1, 2 gives 4, 3 gives
	 * 3, 4 gives 7, 5 gives 8, 6 gives 6, and 7 gives -1. Any other position falls back to 0.
	 */
	private int getNotifModule(){
		int i = 0;
		switch (dialogSelect){
		case 1:
			i = 1;
			break;
		case 2:
			i = 4;
			break;
		case 3:
			i = 3;
			break;
		case 4:
			i = 7;
			break;
		case 5:
			i = 8;
			break;
		case 6:
			i = 6;
			break;
		case 7:
			i = -1;
			break;
		default:
			break;
		}
		return i;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; the receiver is unregistered only here.
		ShowNotificationActivity.this.unregisterReceiver(reciever);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets the list and loads from index 0; onGetMore keeps the list and
		// appends the next page from its start index.
		fillList.reStartListView();
		getNotifListFromDB(true);
	}

	@Override
	public void onGetMore() {
		getNotifListFromDB(false);
	}
	
	/**
	 * Counts the user's messages for this base URL across all modules, creating the helper if it
	 * is missing.
	 */
	public int getNotifTotal(){
		if(databaseHelper == null){
			databaseHelper = new NotifDatabaseHelper(this);
		}
		return databaseHelper.getNotificationCount(new String[]{String.valueOf(userID),baseUrl});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Opening the screen resets the pending counter kept by Notifier.
		Notifier.messageCount = 0;
		dialogDefault = dialogSelect;
		tvSelectResult.setText(moduleArray[dialogDefault]);
	}
	
	/**
	 * 广播通知更新消息中心的消息数
	 */
	private void updataNotificationCount(int count){
		Entity entity = new Entity();
		entity.setCount(count);
		entity.setName(getString(R.string.Notification_Message_Center));
		entity.setType(6);
		entity.setNews(false);
		String content;
		try {
			content = JSONUtil.writeEntityToJSONString(entity);
		} catch (M1Exception e1) {
			LogM.i(e1.getDetails());
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever");
		intent.putExtra(ModleCountBroadReciever.C_sModleCountBroad_Content, content);
		intent.putExtra("notifacation_type", ModleCountBroadReciever.C_iModleCountBroad_Type_Notifacation);
		ShowNotificationActivity.this.sendBroadcast(intent);
	}
}
