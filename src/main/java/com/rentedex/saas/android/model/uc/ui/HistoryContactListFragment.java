/*
 * Shows the signed-in user's recent UC chat contacts in a pull-to-refresh list and keeps that list
 * in step with XMPP replies. IQ results reach update, which only parses them and posts bundles to
 * a Handler; the handler changes the shared contacts list, refreshes the adapter and switches the
 * empty view and the load-more footer. onStart adds this fragment and the adapter as observers of
 * the packet listener and onStop removes them. A broadcast receiver registered in onCreate reloads
 * the list after a reconnect and drops destroyed groups. Incremental merges cap the list at 20
 * entries, and 20 is also the size at which the load-more footer is shown.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.m1.message.vo.MUCTransportEntity;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.service.RemindService;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.adapter.RecentContactsAdapter;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.ScreenUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.TimeUtil;
import com.rentedex.saas.android.model.uc.group.ui.UCGroupListActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.model.uc.widget.HoverMenuUc;
import com.rentedex.saas.android.model.uc.widget.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.packet.IQ;

public class HistoryContactListFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Observer, View.OnClickListener, View.OnTouchListener,HoverMenuUc.MenuOnclickListener {
	private static final String TAG = HistoryContactListFragment.class.getSimpleName();
	private ActionBarBaseActivity.M1ActionBar actionBar;
	public static final int C_iUCRequestForSelector=105;


	/**
	 * Set in initData by casting the host activity, which must extend ActionBarBaseActivity or the
	 * cast throws ClassCastException.
	 */
	public ActionBarBaseActivity context;
	private AppContext application;

	private TextView tv_reconn;

	private int selection=-1;
	public RecentContactsAdapter adapter;
	/**
	 * Handed by reference to the adapter in onActivityCreated, so every change here needs a
	 * notifyDataSetChanged call. New entries go to the front and overflow is trimmed from the
	 * back, which suits a LinkedList.
	 */
	public LinkedList<RecentContacts> contacts = new LinkedList<RecentContacts>();

	private XListView listView;
	/**
	 * These packet ids are compared with the id of each RESULT IQ in update to choose which
	 * handler message to post.
	 */
	public static final String NEW_RECENTLY_MSG_FLAG = "new_recently_msg";

	public static final String FIRST_RECENTLY_MSG_FLAG = "first_recently_msg";
	/**
	 * The handler reads msg.obj for this code as the sender id string.
	 */
	public static final int RECEIVE_NEW_MESSAGE = 4;

	public static final String NEXT_RECENTLY_MSG_FLAG = "next_recently_msg";

	public static final String MEMBER_DETAIL_INFO_FLAG = "member_detail_info_@@@";
	public static final String DELETE_RECENTLY_MSG_FLAG = "delete:recently:msg";
	public static final String UC_ACTION_NAME="com.rentedex.saas.android.UC_CONNECTION";
	private String myJid;
	private String myName;
	/**
	 * Handler message codes. The literals 5 and 8 are also used: 5 for an empty load-more page, 8
	 * for the timeout that stops the spinners.
	 */
	private static final int INIT_RECENT_MSG = 1;
	private static final int NEXT_RECENT_MSG = 2;


	private static final int DELETE_RECENTLY_MSG = 3;
	private static final int MEMBER_DETAIL_INFO=6;
	/**
	 * Static and reassigned on every initData call, so holders of this field reach the handler of
	 * the fragment created most recently.
	 */
	public static Handler handler;
	/**
	 * Set when a load-more request goes out and cleared by handler messages NEXT_RECENT_MSG and 5,
	 * so repeated scroll events send one request at a time.
	 */
	private boolean isLoadMore=false;
	private PopupWindow popupWindow;
	private TextView single;
	private TextView groupList;
	/**
	 * Pending jump read from the notification intent in onResume. It is used once contacts load,
	 * and its group is then set to "1".
	 */
	private MUCTransportEntity entity;
    public static final int NEW_RECENTLY_MSG=9;
    private HoverMenuUc hoverMenuUc;
    private View touch;
    private View v_close;
    private View mainView;
	private boolean isOpen;

	private ImageView iv_group;

	private ImageView iv_singe;
	private ImageView iv_menu;

	private View view_option;

	private View iv_nothing;
	public static final String DESTORY_GROUP_ACTION_NAME = "com.rentedex.saas.android.DESTORY_GROUP";
	public static final String DESTORY_MY_GROUP_ACTION_NAME = "com.rentedex.saas.android.MY_DESTORY_GROUP";
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (UC_ACTION_NAME.equals(intent.getAction())) {
				SharedPreferences sp = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
	        	// Reloads the stored jid after a connection broadcast and rebuilds the global JID
	        	// with the mobile resource. For example, a@b becomes a@b/mobile.
	        	myJid=sp.getString("UC_JID", "");
	        	AppContext.JID=myJid+"/"+"mobile";
	        	// Requests the first page only while nothing is loaded, so a reconnect does not
	        	// replace a list already on screen.
	        	if(contacts.isEmpty()){
	        		if(application.packetListener!=null){
	        			application.packetListener.addObserver(HistoryContactListFragment.this);
	        		}
	        		SendPacket.initFirstRecentlyMsg(application, myJid);
	        	}
			}else if(DESTORY_GROUP_ACTION_NAME.equals(intent.getAction()) || DESTORY_MY_GROUP_ACTION_NAME.equals(intent.getAction())){
				String groupJid = intent.getStringExtra("groupJid");
				if(contacts == null || TextUtils.isEmpty(groupJid)){
					return;
				}
				// Linear search by bare jid. The loop stops at the first match, so only that entry
				// is removed.
				int index = -1;
				int count = contacts.size();
				for(int i = 0; i < count; i++){
					RecentContacts c = contacts.get(i);
					if(c.getBare().equals(groupJid)){
						index = i;
						break;
					}
				}
				if(index != -1){
					contacts.remove(index);
					adapter.notifyDataSetChanged();
				}
			}
		}
     };


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogM.i(TAG,"HistoryContactListFragment onCreateView");


			// setupView runs here, before onActivityCreated, because initData later sets the
			// visibility and listeners of the reconnect banner found by setupView.
			mainView=inflater.inflate(R.layout.uc_recent_contacts, null);
			setupView(mainView);
			return mainView;
	}



	/**
	 * Needs the view from onCreateView. context, application and handler are always set.
	 * Everything else, including myName and the banner setup, happens only when a UC jid is
	 * stored.
	 */
	private void initData(){
		context=(ActionBarBaseActivity) getActivity();
		application = (AppContext) getActivity().getApplication();
		handler=new listViewHandler();
		SharedPreferences sp = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
        myJid=  sp.getString("UC_JID", "");
        if(!StringUtils.isEmpty(myJid)){
        	myName = application.getCurrMember().getOrgName();
        	// 全局jid
    		AppContext.JID=myJid+"/"+"mobile";

    		application.setModuleUITag(HistoryContactListFragment.class.getSimpleName());
    		//已经登录到UC
			if(application != null && application.getUcXmppManager() != null){
				if(!application.getUcXmppManager().isConnected()){
					tv_reconn.setVisibility(View.VISIBLE);
					tv_reconn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Toast.makeText(getActivity(), "正在重新连接...", Toast.LENGTH_SHORT).show();
							application.getUcXmppManager().connect();
						}
					});
				}else{
					tv_reconn.setVisibility(View.GONE);
				}
			}else{//未登录到UC
				
				//点击后重新登录
				tv_reconn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppContext application = (AppContext) getActivity().getApplication();
					    UCJumpUtils.getInstance().initUcLoginInfo(application.getCurrMember().getOrgID(), application, getActivity());//连接UC
					}
				});

			}
        }
	}

	/**
	 * Order matters. initData creates the handler and reads myJid and myName, the adapter
	 * constructor takes both, and onRefresh posts to that handler.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		showActionBar();

		adapter=new RecentContactsAdapter(getActivity(), contacts, myJid, myName,listView);
		listView.setAdapter(adapter);

		onRefresh();
	}

	/**
	 * Adds both observers back on each start, because onStop removes them. When lastMessageMap is
	 * not empty and the list already holds contacts, its size is sent as the request count, so 3
	 * entries send "3". At 20 or more entries, or with an empty list, the full first page is
	 * requested. When the map is empty, a first page is requested only if the list is empty.
	 */
	@Override
	public void onStart() {
		super.onStart();
        		application.setModuleUITag(HistoryContactListFragment.class.getSimpleName());
        		if(application.packetListener!=null){
        			application.packetListener.addObserver(this);
        			application.packetListener.addObserver(adapter);
        		}
        		if(!application.lastMessageMap.isEmpty()){

        			if(!contacts.isEmpty() && application.lastMessageMap.size()<20){
        				SendPacket.requestNewRecentlyMsg(application, myJid, application.lastMessageMap.size()+"");
        			}else{

        				SendPacket.requestFirstRecentlyMsg(application, myJid);
        			}
        		}else{
        			if(contacts.isEmpty()){
        				SendPacket.initFirstRecentlyMsg(application, myJid);
        			}
        		}
	}

	/**
	 * Reads a JSON MUCTransportEntity from the host activity's NOTIFICATION_API_KEY extra. An
	 * entity with the same sID as the stored one is ignored, so the same notification is not
	 * handled twice. Parse errors are only printed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		application.setModuleUITag(HistoryContactListFragment.class.getSimpleName());
		Intent intent = getActivity().getIntent();
		MUCTransportEntity tentity= null;
	    String data=intent.getStringExtra("NOTIFICATION_API_KEY");
	    if (intent.hasExtra("NOTIFICATION_API_KEY")){
	    try {
	        tentity=JSONUtil.parseJSONString(data,MUCTransportEntity.class);
	        if(tentity!=null){
	        	if(entity == null || !tentity.getsID().equals(entity.getsID())){//待处理跳转消息如果与上次一样，那么丢弃
					entity = tentity;
				}
	        }

	    } catch (M1Exception e) {
	        e.printStackTrace();
	    }
	    }

	}

	/**
	 * Only RESULT IQs are handled. Each branch parses and posts to the handler, so the list and
	 * views are changed only in handleMessage. Any incoming IQ hides the reconnect banner.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof IQ){
			 if(tv_reconn!=null && tv_reconn.getVisibility()!=View.GONE){//设置重新连接如果显示这隐藏掉
				 tv_reconn.setVisibility(View.GONE);
			 }
				IQ iQ = (IQ) data;
				String packetId = iQ.getPacketID();
				if (iQ.getType() == IQ.Type.RESULT) {

					if (FIRST_RECENTLY_MSG_FLAG.equals(packetId)) {
						// The bare jids are collected next to the contacts so INIT_RECENT_MSG can
						// pass them to changeUnreadCount.
						ArrayList<RecentContacts> receiveContacts=DomXMLReader.readNewXML(iQ);

						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putParcelableArrayList("contacts", receiveContacts);
						ArrayList<String> jids = new ArrayList<String>();
						if(receiveContacts!=null && !receiveContacts.isEmpty()){
							for(RecentContacts recentContacts : receiveContacts){
								jids.add(recentContacts.getBare());
							}
						}
						bundle.putStringArrayList("jids", jids);
						msg.setData(bundle);
						msg.what = INIT_RECENT_MSG;
						handler.sendMessage(msg);

					}else if (NEXT_RECENTLY_MSG_FLAG.equals(packetId)) {
						ArrayList<RecentContacts> receiveContacts=DomXMLReader.readNewXML(iQ);
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putParcelableArrayList("contacts", receiveContacts);
						msg.setData(bundle);
						// An empty page posts code 5, which marks the list as having no more data,
						// instead of NEXT_RECENT_MSG.
						if(receiveContacts.size()==0){
							msg.what = 5;
						}else{
							msg.what = NEXT_RECENT_MSG;
						}
						handler.sendMessage(msg);

					}else if(MEMBER_DETAIL_INFO_FLAG.equals(packetId)){
						// getNewMemberid returns the jid at index 0 and the member id at index 1.
						String[] ids=DomXMLReader.getNewMemberid(iQ);
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putString("jid", ids[0]);
						bundle.putString("memberid", ids[1]);
						msg.what = MEMBER_DETAIL_INFO;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}else if(DELETE_RECENTLY_MSG_FLAG.equals(packetId)){
						String replyXml = iQ.toXML();
						// The delete reply counts as a success unless its XML contains the text
						// "error" anywhere.
						if(!replyXml.contains("error")){
							handler.sendEmptyMessage(DELETE_RECENTLY_MSG);
						}
					}else if(NEW_RECENTLY_MSG_FLAG.equals(packetId)){
						Message msg = handler.obtainMessage(NEW_RECENTLY_MSG);
						Bundle data1 = new Bundle();
						data1.putParcelableArrayList("contacts", DomXMLReader.readNewXML(iQ));
						msg.setData(data1);
						handler.sendMessage(msg);
					}
				}

		}
	}

	/**
	 * Merges an incremental batch newest-first. The batch is read from its last element to its
	 * first and each element is pushed to the front, so batch element 0 ends on top. An entry with
	 * a known bare jid is moved to the front with the new data; an unknown one is added. Example:
	 * list [A,B,C] and batch [C,D] first give [D,A,B,C], then C moves up to give [C,D,A,B].
	 */
	private void updateRecentlyContacts(ArrayList<RecentContacts> receiveContacts) {
		int size = receiveContacts.size();
		if(!contacts.isEmpty()){
				for(int t=size-1;t>=0;t--){
					RecentContacts r1 = receiveContacts.get(t);
					int c_size = contacts.size();
					for(int j=0;j<c_size;j++){
						RecentContacts r2 = contacts.get(j);
						if(r2.getBare().equals(r1.getBare())){
							contacts.remove(j);
							contacts.addFirst(r1);
							break;
						}else{
							// Reaching the last index without a match means the contact is new.
							// c_size is read before the inner loop, so the element just added is
							// not visited again.
							if(j==c_size-1){
								contacts.addFirst(r1);
							}
						}
					}

				}
			// Trims from the end down to 20. For example, 23 entries lose their last 3.
			if(contacts.size()>20){//保存最多20个
				int removeCount = contacts.size()-20;
				for(int i=0;i<removeCount;i++){
					contacts.removeLast();
				}
			}
		}else{
			// When the list is empty, the batch is taken as it is, without the 20-entry cap.
			contacts.addAll(receiveContacts);
		}
			// Cleared in both branches, so the next onStart takes its empty-map path.
			application.lastMessageMap.clear();

	}

	/**
	 * Uses the context from initData, so it must run after initData. It sets the title and clears
	 * the right side of the action bar.
	 */
	private void showActionBar() {

		actionBar = context.getM1Bar();
		actionBar.setHeadTextViewContent(getResources().getString(R.string.Menu_UC));

		actionBar.cleanRight();
	}



	@Override
	public void onClick(View v) {
			int id=v.getId();
	}

	/**
	 * Builds a focusable drop-down with two text options that call this fragment's onClick. It is
	 * stored in popupWindow so frist and second can dismiss it. The empty BitmapDrawable
	 * background lets outside touches close the popup.
	 */
	private PopupWindow showNotifyAsDrop(LayoutInflater inflater,View v){

		View view=inflater.inflate(R.layout.uc_new_single_multiple_popup, null);
		int width=ViewGroup.LayoutParams.WRAP_CONTENT;
		int height=ViewGroup.LayoutParams.WRAP_CONTENT;

		single=(TextView)view.findViewById(android.R.id.text1);
		groupList=(TextView)view.findViewById(android.R.id.text2);

		single.setOnClickListener(this);
		groupList.setOnClickListener(this);

		popupWindow = new PopupWindow(view,width,height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());


		popupWindow.showAsDropDown(v);
		return popupWindow;
	}

	/**
	 * Registers for three actions before any view or data exists, paired with the unregister in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(UC_ACTION_NAME);
		mIntentFilter.addAction(DESTORY_GROUP_ACTION_NAME);
		mIntentFilter.addAction(DESTORY_MY_GROUP_ACTION_NAME);
		getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);

	}

	/**
	 * Removes both observers so IQ results stop reaching this fragment and its adapter until
	 * onStart adds them again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(application.packetListener!=null){
			application.packetListener.deleteObserver(this);
			if(adapter!=null){
				application.packetListener.deleteObserver(adapter);
			}
		}

	}

	/**
	 * Clears the module UI tag that initData, onStart and onResume set.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(application!=null){
			application.setModuleUITag("");
		}
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}



	/**
	 * Wires the list, the hover menu and two touch overlays: the close strip and the full-size
	 * touch view that starts hidden.
	 */
	public void setupView(View view) {

        iv_nothing=view.findViewById(R.id.iv_nothing);

		hoverMenuUc=(HoverMenuUc)view.findViewById(R.id.hoverMenuUc);
		tv_reconn=(TextView)view.findViewById(R.id.tv_uc_reconnect);
		touch=view.findViewById(R.id.uc_empty_view_touch);
		v_close=view.findViewById(R.id.view_close);
		ViewGroup.LayoutParams params=v_close.getLayoutParams();
		// The close strip is 78 percent of the screen width, so a 1080 px screen gives 1080*78/100
		// = 842 px.
		params.width=ScreenUtil.getScreenWidth(getActivity())*78/100;
		hoverMenuUc.setOnMenuOnclickListener(this);
		listView = (XListView)view.findViewById(R.id.lv_all_user);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setHoverMenuUC(hoverMenuUc);
		listView.setTopTouchView(v_close);
		touch.setOnTouchListener(this);
		touch.setVisibility(View.GONE);
		v_close.setOnTouchListener(this);
		listView.setOnItemLongClickListener(this);


		// With fewer than 20 contacts the footer is removed. The handler adds it back once a load
		// brings 20 or more.
		if(contacts.size()<20){
			listView.removeFooter();
		}
		onLoad();
		registerForContextMenu(listView);

	}



	/**
	 * A non-empty member id is parsed as a long, which throws NumberFormatException for
	 * non-numeric text. Without one, the contact detail is shown by jid alone.
	 */
	@SuppressWarnings("unchecked")
	private void showUserInfo(String jid,String memberid) {
		UCJumpUtils util = UCJumpUtils.getInstance();
		if(!StringUtils.isEmpty(memberid)){
			util.getMemberInfo(Long.parseLong(memberid), jid, context,"");
		}else{
			util.showContactDetailInfo(null, jid, context,"");
		}

	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	}


	/**
	 * Picks the first contact whose from field contains the sender id as text; id 12 matches
	 * 12@host. The display name is the toname when the bare jid equals the recipient, the name
	 * when it equals the sender, and null otherwise.
	 */
	private void toDetail(long senderID){

		RecentContacts thecontact=null;
		for (RecentContacts contact : contacts) {
			if(contact.getFrom().contains(senderID+"")){
				thecontact=contact;
				break;
			}
		}
		if(thecontact!=null){
			Intent intent = new Intent(context, UCChatActivity.class);
			String chatTo=thecontact.getBare();
		    String toName=null;
		    String from= application.deleteUCSuffix(thecontact.getFrom());
		    String to= application.deleteUCSuffix(thecontact.getTo());
		    if(chatTo.equals(to)){
		    	toName=thecontact.getToname();
	    	}else if(chatTo.equals(from)){
	    		toName=thecontact.getName();
	    	}

		    String groupName=thecontact.getGroupname();
			String chatType=thecontact.getType();
			// The member id comes from the global map keyed by bare jid and is null when absent.
			String memberId = AppContext.memberidMap.get(chatTo);
			Bundle extras = new Bundle();
			extras.putParcelable("UC_CHAT", new UcChatParam(myJid, chatTo, myName, toName, groupName, chatType, memberId));
			intent.putExtras(extras);
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			// The chat's unread count is cleared before it opens. The result comes back to
			// onActivityResult with request code 1.
			UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, chatTo);
			startActivityForResult(intent,1);
		}
	}


	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time.
	 * It runs after replies and on timeout message 8.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getNowTime());
	}



	/**
	 * Reconnects if needed, then after 500 ms adds the observer again, clears the image cache and
	 * asks for the first page. Message 8, three seconds later, stops the spinner whether or not a
	 * reply arrived.
	 */
	@Override
	public void onRefresh() {
		if(application != null && application.getUcXmppManager() != null){
			if(!application.getUcXmppManager().isConnected()){
				application.getUcXmppManager().connect();//重新连接
			}
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				selection=0;
				application.clearUCImageCache();
				if(application.packetListener!=null){
	        		application.packetListener.addObserver(HistoryContactListFragment.this);
	        	}
				SendPacket.requestFirstRecentlyMsg(application,myJid);
				handler.sendEmptyMessageDelayed(8, 3000);
			}
		}, 500);
	}


	/**
	 * Created on the thread that runs onActivityCreated, so messages run on the main thread.
	 * isremove records that the footer was taken off, so addFooter is called once when the list
	 * grows back to 20.
	 */
	class listViewHandler extends Handler{
		private boolean isremove;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Saves the sender's unread count and pushes the new total to the badge. It then asks
			// for only the newest contact (count "1") if a list exists, or the whole first page
			// otherwise, and asks the remind service to alert.
			case RECEIVE_NEW_MESSAGE://收到新消息
				UCJumpUtils util=UCJumpUtils.getInstance();
				String senderID= (String)msg.obj;
				util.saveUnReadCountToSP(context, senderID);
				//刷新bar和底部显示的未读消息
				int count=util.getUnreadCountFromSP(context);
				String countStr = String.valueOf(count);
				util.updateUCUnReadMessageCount(context, countStr);
				SharedPreferences sp = context.getSharedPreferences("uc_per",Context.MODE_PRIVATE);
					// is_first is written once, as false, the first time any message arrives.
					if(!sp.contains("is_first")){
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("is_first", false);
			     		editor.commit();
					}
					if(contacts.size()>0){
						SendPacket.requestNewRecentlyMsg(application, myJid, "1");
					}else{
						SendPacket.requestFirstRecentlyMsg(application,myJid);
					}

					RemindService remindService=(RemindService)application.getM1Service("remind");
					remindService.remind(1000L);
				break;
			case NEXT_RECENT_MSG://下拉加载更多
				Bundle bundle2 = msg.getData();
				List<RecentContacts> moreContacts2 = bundle2.getParcelableArrayList("contacts");
				if(moreContacts2!=null && moreContacts2.size()>0){
					List<String> moreBareList=new ArrayList<String>();
					for(RecentContacts moreContacts:moreContacts2){
						moreBareList.add(moreContacts.getBare());
					}
					// The page is appended only when it does not already contain the current last
					// contact, so a page that repeats the tail is not added twice.
					String lastBare = contacts.getLast().getBare();
					if(!moreBareList.contains(lastBare)){
						contacts.addAll(moreContacts2);
					}
					// The bundle's list is emptied after its items are copied into contacts.
					moreContacts2.clear();
					adapter.notifyDataSetChanged();
				}
				onLoad();
				isLoadMore=false;
				break;
			// Only the list's state and visibility are refreshed here: open swipe items close, and
			// the empty view and footer follow the current size.
			case DELETE_RECENTLY_MSG:
				listView.closeOpenedItems();
				//刷新最近联系人界面
				iv_nothing.setVisibility(contacts.size() > 0 ? View.GONE : View.VISIBLE);
				listView.setVisibility(contacts.size() > 0 ? View.VISIBLE : View.GONE);
				if(contacts.size()<20){
					listView.removeFooter();
					isremove=true;
				}
				break;
			case MEMBER_DETAIL_INFO:
				Bundle bundle6 = msg.getData();
				String jid= bundle6.getString("jid");
				String id=bundle6.getString("memberid");
				showUserInfo(jid, id);
				break;
			// Replaces the whole list with the first page. An empty or missing page keeps the
			// current list but still refreshes the views and footer.
			case INIT_RECENT_MSG://初始化最近联系人
				Bundle bundle = msg.getData();
				List<RecentContacts> moreContacts = bundle.getParcelableArrayList("contacts");
				List<String> jids = bundle.getStringArrayList("jids");
				if(moreContacts!=null && !moreContacts.isEmpty()){
					contacts.clear();
					contacts.addAll(moreContacts);
					if(jids != null && !jids.isEmpty()){
						UCJumpUtils.getInstance().changeUnreadCount(context, jids);
					}
					moreContacts.clear();
				}
				adapter.notifyDataSetChanged();
				listView.setTotalNumber(AppContext.TOTAL_CONTACTS_NUMBER);
				int size = contacts.size();
				iv_nothing.setVisibility(size>0?View.GONE:View.VISIBLE);
				listView.setVisibility(size>0?View.VISIBLE:View.GONE);
				// Below 20 the footer goes; at 20 or more it returns only if it was removed
				// earlier, so it is never added twice.
				if(contacts.size()<20){
					listView.removeFooter();
					isremove=true;
				}else{
					if(isremove){
						isremove=false;
						listView.addFooter();
					}
				}
				onLoad();
				// A pending notification whose group is "0" opens its chat once contacts exist.
				// Setting the group to "1" keeps later reloads from opening it again.
				if(entity!=null && "0".equals(entity.getGroup())){
			    	if(contacts!=null && contacts.size()>0){

							toDetail(Long.parseLong(entity.getsID()));
							entity.setGroup("1");

			    	}
		    	}
				break;
			// Timeout posted 3 seconds after a refresh or load-more request. It only stops the
			// animations.
			case 8:
				onLoad();
				break;
			case 5:
				//没有了
				listView.loadMoreNodata();
				onLoad();
				isLoadMore=false;
				break;
			// Same empty-view and footer handling as INIT_RECENT_MSG, but the batch is merged
			// through updateRecentlyContacts instead of replacing the list.
			case NEW_RECENTLY_MSG:
				Bundle bundle9 = msg.getData();
				//已经存在的，置顶；不存在的，添加到缓存顶部。更新界面。
				ArrayList<RecentContacts> receiveContacts = bundle9.getParcelableArrayList("contacts");
				updateRecentlyContacts(receiveContacts);

				adapter.notifyDataSetChanged();
				listView.setTotalNumber(AppContext.TOTAL_CONTACTS_NUMBER);
				int s = contacts.size();
				iv_nothing.setVisibility(s>0?View.GONE:View.VISIBLE);
				listView.setVisibility(s>0?View.VISIBLE:View.GONE);
				if(contacts.size()<20){
					listView.removeFooter();
					isremove=true;
				}else{
					if(isremove){
						isremove=false;
						listView.addFooter();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Debounced by isLoadMore. The last contact's timestamp is the paging cursor for the older
	 * page. No request is sent while the list is empty, but the timeout message is still posted.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isLoadMore){
					isLoadMore=true;
					if(contacts!=null && contacts.size()>0){
					String endTime=contacts.getLast().getTimestamp();
					   SendPacket.loadMoreRecentlyMsg(application,myJid,endTime);
					}
					handler.sendEmptyMessageDelayed(8, 3000);
				}

			}
		}, 500);
	}


	/**
	 * Result code 150 carries a renamed group: the first contact with that bare jid gets the new
	 * name and the list redraws. Result code 120 and all other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode!=120){
			if(resultCode==150){
					Bundle bundle=data.getExtras();
					String groupJid = bundle.getString("groupJid");
					String renameGroupName = bundle.getString("renameGroupName");
					if(contacts == null || TextUtils.isEmpty(groupJid) || TextUtils.isEmpty(renameGroupName)){
						return;
					}
					int count = contacts.size();
					RecentContacts c;
					for(int i=0; i< count; i++){
						c = contacts.get(i);
						if(c.getBare().equals(groupJid)){
							contacts.get(i).setGroupname(renameGroupName);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
		}
	}

	/**
	 * The close strip consumes every touch but acts only on ACTION_UP: it resets the hover menu,
	 * closes open swipe items and hides itself. The touch overlay collapses the menu on any action
	 * and hides itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isRet = false;
		switch (v.getId()) {
		case R.id.view_close:

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:

				hoverMenuUc.menuReset(true);
				listView.closeOpenedItems();

				v.setVisibility(View.GONE);
				v_close.setVisibility(View.GONE);
				hoverMenuUc.setVisibilityVisible();
				LogM.i("top","toptoptoptoptoptoptoptoptoptop");

				break;
			}
			isRet=true;
			break;
		case R.id.uc_empty_view_touch:
			if(v_close.getVisibility() == View.VISIBLE){
				v_close.setVisibility(View.GONE);
			}
			hoverMenuUc.menuReset(true);
			touch.setVisibility(View.GONE);
			isRet=true;
			break;
		}


		return isRet;
	}

	/**
	 * Opens the group list for the stored jid through the activity with request code 120, so its
	 * result reaches the activity rather than this fragment. It then dismisses the popup if shown
	 * and hides the overlay.
	 */
	@Override
	public void frist() {
		if(!TextUtils.isEmpty(myJid)){
			Intent intent=new Intent();
			intent.setClass(getActivity(), UCGroupListActivity.class);
			intent.putExtra("UC_JID", myJid);
			getActivity().startActivityForResult(intent, 120);
		}
		if(popupWindow !=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		touch.setVisibility(View.GONE);
	}

	/**
	 * Starts single-person selection with this fragment as the caller, then dismisses the popup
	 * and hides the overlay.
	 */
	@Override
	public void second() {
		UCJumpUtils util=UCJumpUtils.getInstance();
		util.jumpToChooseSinglePerson(this, myJid);
		if(popupWindow !=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		touch.setVisibility(View.GONE);
	}

	/**
	 * Shows the full-size touch overlay so a tap outside the unfolded menu reaches onTouch and
	 * folds it.
	 */
	@Override
	public void onUnfoldAllMenu() {
		touch.setVisibility(View.VISIBLE);
	}



}
