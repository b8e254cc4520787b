/*
 * Shows the chat module's recent-contacts list and keeps it in sync with an XMPP server. onCreate
 * reads the user's identity from the intent, subscribes this activity to the application's shared
 * packet listener, and sends a query for the first 20 recent conversations. Server replies reach
 * update(), which turns them into Messages for the handler, so every list change happens in
 * listViewHandler.handleMessage on the thread that created it. Load-more sends another query keyed
 * by the last row's timestamp, guarded by isLoadMore. A context-menu delete sends a packet and
 * keeps the row in pendingDelete until the server confirms. Returning from a chat merges the
 * application's lastMessageMap into the list.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.service.RemindService;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.adapter.RecentContactsAdapter;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.bean.FeedIQ;
import com.rentedex.saas.android.model.uc.bean.FeedIQProvider;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.TimeUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.model.uc.widget.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 最近联系人界面
 */
public class UCMainActivity extends ActionBarBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Observer {
	private static final String TAG = "UCMainActivity";

	public static final int C_iUCRequestForSelector = 105;//请求码,从选择器返回
	private ActionBarBaseActivity.M1ActionBar actionBar;

	private View iv_nothing;// 为空时
	private XListView listView;// 列表
	public LinkedList<RecentContacts> contacts = new LinkedList<RecentContacts>(); // 最近联系人
	/**
	 * Static, so update() and the delayed runnables reach it without a reference to the activity;
	 * each onCreate replaces it, so replies go to the most recently created instance.
	 */
	public static Handler handler; // 刷新列表使用
	public RecentContactsAdapter adapter;// 标准列表适配器

	private String myname; // 用户名字
	private String myJid;// 用户标识
	private String loginName;
	private String password;

	public BaseActivity context;
	private AppContext application;
	private MyPacketListener packetListener;

	/**
	 * Packet IDs that update() matches replies against; init and loadMoreRecentlyMsg set the same
	 * strings as literals on their queries.
	 */
	public static final String FIRST_RECENTLY_MSG_FLAG = "first_recently_msg";// 获取初始最近消息通知标志
	public static final String NEXT_RECENTLY_MSG_FLAG = "next_recently_msg";// 点击更多标志
	public static final String DELETE_RECENTLY_MSG_FLAG = "delete:recently:msg";// 删除最近消息标志
	public static final String MEMBER_DETAIL_INFO_FLAG = "member_detail_info_@@@";// 获取多人时新人员详细信息标志

	/**
	 * Message codes for listViewHandler; the handler also handles 0x04, 0x05 and 0x07, which are
	 * written as literals.
	 */
	private static final int INIT_RECENT_MSG = 0x01;
	private static final int NEXT_RECENT_MSG = 0x02;
	private static final int DELETE_RECENTLY_MSG = 0x03;
	private static final int MEMBER_DETAIL_INFO = 0x06;

	private boolean resumeFlag;// 界面是否已恢复显示
	/**
	 * Set just before a delete packet is sent and cleared when the server's success reply is
	 * handled.
	 */
	private RecentContacts pendingDelete;// 已发送删除请求的联系人

	/**
	 * Set by the delayed load-more runnable and reset only by the NEXT_RECENT_MSG and 0x05 cases,
	 * so at most one next-page query is sent per reply.
	 */
	private boolean isLoadMore = false;// 当前是否加载更多状态...

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.uc_recent_contacts);
		application = (AppContext) getApplication();
		// Created here, on the UI thread, so its messages run there; it must exist before init(),
		// whose reply is routed through it.
		handler = new listViewHandler();
		
		Intent intent = getIntent();
		myname = intent.getStringExtra("myname");
		loginName = intent.getStringExtra("loginName");
		password = intent.getStringExtra("token");
		myJid = intent.getStringExtra("jid");
		// Full JID with a "mobile" resource, used as the sender of every query; for jid "a@host"
		// this gives "a@host/mobile", and a missing extra gives "null/mobile".
		AppContext.JID = new StringBuilder(String.valueOf(myJid)).append("/").append("mobile").toString();

		LogM.i("im", "UCMainActivity~~~~loginName=" + loginName + ",jid=" + AppContext.JID);

		resumeFlag = false;// 首次加载,所以设定为false

		packetListener = application.packetListener; // 数据包监听器

		setupView();
		
		showActionBar();

		// Without a listener no replies reach update(), so the list is never filled.
		if (packetListener != null) {
			packetListener.addObserver(this); // 添加观察者
		}

		// Runs after setupView so listView and iv_nothing exist by the time the reply is handled.
		init(); // 初始化
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribes so the shared listener stops delivering packets to a destroyed activity.
		if (packetListener != null) {
			packetListener.deleteObserver(this);
		}
	}

	/**
	 * 消息推送的处理... 查询初始化的最近消息20条,然后反馈清楚以前老旧数据,设置加载更多的标识!每次加载20条
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof IQ) { // 如果是IQ类型数据进行筛选
			IQ iq = (IQ) data;
			String packetId = iq.getPacketID();
			// Only RESULT replies are handled; all other IQ types are ignored.
			if (iq.getType() == IQ.Type.RESULT) {// 服务器反馈
				if (FIRST_RECENTLY_MSG_FLAG.equals(packetId) || NEXT_RECENTLY_MSG_FLAG.equals(packetId)) {// 初始化获取最近消息或者点击更多传递下来一律是List
					ArrayList<RecentContacts> contacts = DomXMLReader.readNewXML(iq);
					// The code passed here is overwritten below: a first page gives
					// INIT_RECENT_MSG, an empty next page gives 0x05 and a non-empty one gives
					// NEXT_RECENT_MSG.
					Message msg = handler.obtainMessage(INIT_RECENT_MSG);
					Bundle bundle = msg.getData();
					bundle.putParcelableArrayList("contacts", contacts);
					msg.setData(bundle);
					if (FIRST_RECENTLY_MSG_FLAG.equals(packetId)) {
						msg.what = INIT_RECENT_MSG;
					} else if (NEXT_RECENTLY_MSG_FLAG.equals(packetId)) {
						if (contacts.size() == 0) {
							msg.what = 0x05;
						} else {
							msg.what = NEXT_RECENT_MSG;
						}
					}
					handler.sendMessage(msg);
				} else if (MEMBER_DETAIL_INFO_FLAG.equals(packetId)) {//多人时最近联系人获取新人员详细信息也是最近联系人界面需要做的
					// The first element is sent on as the jid and the second as the memberid.
					String[] ids = DomXMLReader.getNewMemberid(iq);// 读取新的用户信息反馈
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putString("jid", ids[0]);
					bundle.putString("memberid", ids[1]);
					msg.what = MEMBER_DETAIL_INFO;
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else if (DELETE_RECENTLY_MSG_FLAG.equals(packetId)) {//删除最近消息的反馈
					// Success is judged only by the word "error" being absent from the reply XML;
					// on failure pendingDelete stays set and the row remains.
					if (!iq.toXML().contains("error")) {// 说明删除成功(这里用个handler进行删除适配器)
						handler.sendEmptyMessage(DELETE_RECENTLY_MSG);
					}
				}
			}
		}
	}
	
	private void showActionBar () {
		actionBar = getM1Bar();
		
		actionBar.setHeadTextViewContent (getResources().getString(R.string.Menu_UC));
		
		actionBar.cleanAllView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		application.setModuleUITag(UCMainActivity.class.getSimpleName());
		resumeFlag = true;
	}

	public void setupView() {
		iv_nothing = findViewById(R.id.iv_nothing);
		listView = (XListView) findViewById(R.id.lv_all_user);

		// Enabling pull-load is what makes the list call onLoadMore below.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// 注册列表上下文菜单
		registerForContextMenu(listView);
	}

	/**
	 * 初始化主界面联系人地址簿
	 */
	@SuppressWarnings("unchecked")
	public void init() {
		// With no connection nothing is sent and the list stays as it is.
		XMPPConnection connection = application.connection();
		LogM.i(TAG, "UCMainActivity.init.connection = " + connection);
		if (connection != null) {
			FeedIQProvider fp = new FeedIQProvider();
			// Maps the "query" element in the "recently:msg:query" namespace to FeedIQProvider, so
			// replies come back as parsed IQs; the mapping is re-registered on every call.
			ProviderManager.getInstance().addIQProvider("query", "recently:msg:query", fp); // 注册服务器返回信息
			// Empty type and time bounds ask for the newest conversations; the count of 20 matches
			// the page size the handler tests against.
			FeedIQ myIQ = new FeedIQ("<query xmlns=\"recently:msg:query\"><type></type><begin_time></begin_time><end_time></end_time><count>20</count></query>");
			myIQ.setPacketID("first_recently_msg");
			myIQ.setType(IQ.Type.GET);
			myIQ.setFrom(AppContext.JID);
			myIQ.setTo(myJid);
			connection.sendPacket(myIQ);
			LogM.i("im", "sendPacket_MyIQ=" + myIQ.toXML());
		}
	}

	/**
	 * 容错处理方法
	 * 
	 * @param jid
	 * @param memberid
	 */
	private void showUserInfo(String jid, String memberid) {
		UCJumpUtils utils = UCJumpUtils.getInstance();
		// A memberid that is not a number makes Long.parseLong throw NumberFormatException.
		if (!StringUtils.isEmpty(memberid))
			utils.getMemberInfo(Long.parseLong(memberid), jid,context, ""); // 有memberid时获取人员信息
		else
			utils.showContactDetailInfo(null, jid,context ,""); // 单人进行跳转
	}

	/**
	 * 加载更多时
	 */
	private void loadMoreRecentlyMsg() {
		// With an empty list no query is sent, because there is no timestamp to page from.
		if (contacts != null && contacts.size() > 0) {
			String endTime = contacts.getLast().getTimestamp();
			// The last row's timestamp becomes end_time, so the server pages on from the oldest
			// row shown.
			FeedIQ myIQ = new FeedIQ("<query xmlns=\"recently:msg:query\"><type></type><begin_time></begin_time><end_time>" + endTime + "</end_time><count>20</count></query>");
			myIQ.setPacketID("next_recently_msg");
			myIQ.setType(IQ.Type.GET);
			myIQ.setFrom(AppContext.JID);
			myIQ.setTo(myJid);
			AppContext.CHAT_ACTION = "";
			XMPPConnection connection = application.connection();
			if (connection != null) {
				connection.sendPacket(myIQ);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Returning false leaves the long press unhandled, so the list opens the context menu
		// registered in setupView.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Entries are keyed by bare JID. Given contacts [A,B,C] and an entry for B with flag
		// false, B is removed and the new row is put first, giving [B',A,C]; with flag true it is
		// replaced in place, giving [A,B',C]; a key with no match is added first once the last row
		// has been compared.
		if (!application.lastMessageMap.isEmpty()) {// 如果受到了消息并且Map集合中存在数据
			if (resultCode != 500) {// 如果resultCode不是群发系列时候做更新
				if (contacts == null) {
					contacts = new LinkedList<RecentContacts>();
				}
				Map<String, ChatMessage> map = application.lastMessageMap;
				for (Map.Entry<String, ChatMessage> entry : map.entrySet()) {
					String messageJid = entry.getKey();
					ChatMessage chatMessage = entry.getValue();
					LogM.i(TAG, "jid=" + messageJid + ",chatmesage=" + chatMessage);
					int size = contacts.size();
					for (int i = 0; i < size; i++) {
						RecentContacts contact = contacts.get(i);
						String contactJid = contact.getBare();
						LogM.i(TAG, "messageJid=" + messageJid + ",contactJid=" + contactJid);
						if (messageJid.equals(contactJid)) {
							RecentContacts newContact = changeMessageToContacts(chatMessage);
							if (chatMessage.flag) {
								contacts.set(i, newContact); // 如果带有贪婪的标识,那么就覆盖原来的值
							} else {
								contacts.remove(i); // 如果这个测试数据存在，删除他，然后再LinkedList最上方添加
								contacts.add(0, newContact);
							}
							break;
						} else if (!messageJid.equals(contactJid) && i == size - 1) {
							contacts.addFirst(changeMessageToContacts(chatMessage)); // 列表中不存在,添加到最上方
						}
					}
					// An empty list skips the loop above, so the message is added here instead.
					if (size == 0) {// 如果为空的情况
						contacts.addFirst(changeMessageToContacts(chatMessage));
					}
				}
				// Cleared so the same messages are not merged again on the next return.
				application.lastMessageMap.clear();
				handler.sendEmptyMessage(INIT_RECENT_MSG);
			} else {// 如果发送群消息了，整体刷新
				// resultCode 500 discards the local merge and re-queries the server.
				init();
			}
		}
	}

	public RecentContacts changeMessageToContacts(ChatMessage message) {
		RecentContacts contact = new RecentContacts();
		// The bare JID comes from getMessageKey, the same key used for matching in
		// onActivityResult and case 0x04.
		contact.setBare(application.getMessageKey(message));
		contact.setToname(message.getToname());
		String groupName = message.getGroupname();
		// An empty group name marks the row as a one-to-one chat, for example groupname "" gives
		// "chat".
		contact.setType(StringUtils.isEmpty(groupName) ? "chat" : "groupchat");
		contact.setMsgType(message.getType());
		contact.setGroupname(message.getGroupname());
		contact.setTimestamp(message.getTimestamp());
		contact.setName(message.getName());
		contact.setBody(message.getBody());
		contact.setMsgType(message.getType());
		contact.setFrom(message.getFrom());
		contact.setTo(message.getTo());
		contact.flag = message.flag;
		return contact;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position 0 is skipped and rows are shifted by one, so a tap at position 3 opens
		// contacts.get(2).
		if (position != 0) {
			RecentContacts contact = contacts.get(position - 1);
			Intent intent = new Intent(this, UCChatActivity.class);
			String jid = contact.getBare();
			intent.putExtra("chatto", jid);
			String toName = null; // 对方名字
			String from = application.deleteUCSuffix(contact.getFrom());
			String to = application.deleteUCSuffix(contact.getTo());
			// Picks the other party's name depending on which side of the last message the contact
			// was on; if neither side matches, toName stays null.
			if (jid.equals(to)) {
				toName = contact.getToname();
			} else if (jid.equals(from)) {
				toName = contact.getName();
			}
			intent.putExtra("toname", toName);
			intent.putExtra("myname", myname);
			intent.putExtra("loginName", loginName);
			intent.putExtra("password", password);
			intent.putExtra("type", contact.getType());
			intent.putExtra("groupname", contact.getGroupname());
			intent.putExtra("memberid", AppContext.memberidMap.get(jid));
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, jid);//进入时清空当前聊天的未读消息数目
			// On return, onActivityResult merges new messages whatever the request code.
			startActivityForResult(intent, 33);// 传递一个requestCode
		}
	}

	private void onLoad() {
		// Both indicators are stopped because this one method ends a refresh as well as a
		// load-more.
		listView.stopRefresh(); // 刷新
		listView.stopLoadMore(); // 加载
		listView.setRefreshTime(TimeUtil.getNowTime());
	}

	@Override
	public void onRefresh() { // 下拉刷新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pending local messages are dropped, because the server's list replaces them.
				application.lastMessageMap.clear();
				init(); // 刷新内容
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() { // 加载更多
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked inside the delayed runnable, so repeated pulls during the one-second
				// delay each post a runnable, but only the first sends a query.
				if (!isLoadMore) {
					isLoadMore = true;
					loadMoreRecentlyMsg();
				}
			}
		}, 1000);
	}

	class listViewHandler extends Handler { // 刷新列表的handler
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case 0x07:
				if (msg.obj != null)
					UCJumpUtils.getInstance().sendCommonMessage(context,(String) msg.obj);
				// Re-queries the first page after the optional message has been sent.
				init();// 重新初始化查询
				break;
			case INIT_RECENT_MSG:
				bundle = msg.getData();
				List<RecentContacts> newContacts = bundle.getParcelableArrayList("contacts");
				// A null or empty reply keeps the current rows. Messages sent with no bundle, such
				// as the one from onActivityResult and 0x04 below, only rebuild the adapter from the
				// current list.
				if (newContacts != null && !newContacts.isEmpty()) {
					contacts.clear();
					contacts.addAll(newContacts);
				}
				adapter = new RecentContactsAdapter(UCMainActivity.this, contacts, myJid, myname, listView); // 传递一个ListView的显示过程和一些提供者
				listView.setAdapter(adapter); // 设置
				listView.setTotalNumber(AppContext.TOTAL_CONTACTS_NUMBER);
				int size = contacts.size();
				iv_nothing.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
				// A first page smaller than 20 cannot have more pages, so the load-more footer is
				// removed; with 12 rows there is no footer.
				if (contacts.size() < 20) {
					listView.removeFooter();//移除多余View
				}
				onLoad();
				break;
			case NEXT_RECENT_MSG:
				LogM.i(TAG, "11111~~~~~~~~~~~~NEXT_RECENT_MSG=2");
				bundle = msg.getData();
				LogM.i(TAG, "222222contacts=" + contacts);
				List<RecentContacts> moreContacts2 = bundle.getParcelableArrayList("contacts");
				LogM.i(TAG, "333333moreContacts2=" + moreContacts2);
				if (moreContacts2 != null && moreContacts2.size() > 0) {
					List<String> moreBareList = new ArrayList<String>();
					for (RecentContacts moreContacts : moreContacts2) {
						moreBareList.add(moreContacts.getBare());
					}
					// If the current last row's bare JID is in the new page, the page is taken as
					// already appended and dropped; for example, a page containing the last row's
					// "c@x" adds nothing.
					String lastBare = contacts.getLast().getBare();
					if (!moreBareList.contains(lastBare)) {
						contacts.addAll(moreContacts2);
					}
					adapter.notifyDataSetChanged();// 数据发生了变化,整体更新
				}
				onLoad();
				isLoadMore = false; // 更多状态重置
				break;
			// An incoming message while this screen is shown updates the unread count, then moves
			// or adds that contact at the top. It does the same as onActivityResult but ignores
			// the flag.
			case 0x04:
				bundle = msg.getData();
				String count = bundle.getString("count");
				UCJumpUtils.getInstance().updateUCUnReadMessageCount(context, count);//必须发送更新,因为是静默收取消息
				SharedPreferences pref = context.getSharedPreferences("uc_per", Context.MODE_PRIVATE);
				// Written only when the key is absent, so a value stored elsewhere is never
				// overwritten.
				if (!pref.contains("is_first")) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("is_first", false);//是否是在聊天内容接受消息，是：为false 否：为true
					// 提交修改
					editor.commit();
				}
				ChatMessage chatMessage = (ChatMessage) bundle.getParcelable("message"); // 更新主界面的最近联系人
				if (contacts == null) {
					contacts = new LinkedList<RecentContacts>();
				}
				int oldSize = contacts.size();
				if (!contacts.isEmpty()) {
					String messageJid = application.getMessageKey(chatMessage);
					for (int i = 0; i < oldSize; i++) {
						RecentContacts contact = contacts.get(i);
						String contactJid = contact.getBare();
						LogM.i(TAG, "messageJid=" + messageJid + ",contactJid=" + contactJid);
						if (messageJid.equals(contactJid)) {
							RecentContacts newContact = changeMessageToContacts(chatMessage);
							contacts.remove(i); // 如果这个测试数据存在，删除他，然后再LinkedList最上方添加
							contacts.addFirst(newContact);
							break;
						} else if (!messageJid.equals(contactJid) && i == oldSize - 1) {
							contacts.addFirst(changeMessageToContacts(chatMessage));
						}
					}
				} else {
					contacts.addFirst(changeMessageToContacts(chatMessage)); // 列表为空时直接添加
				}
				// Queued instead of run directly, so the list is rebuilt after this case finishes.
				handler.sendEmptyMessage(INIT_RECENT_MSG); // 刷新列表
				RemindService remindService = (RemindService) application.getM1Service("remind");
				remindService.remind(1000);
				break;
			case 0x05:
				// Shows the no-more-data state for an empty next page and clears the load-more
				// guard.
				listView.loadMoreNodata();
				onLoad(); // 界面收缩
				isLoadMore = false; // 更多状态重置
				break;
			case DELETE_RECENTLY_MSG:
				// The server's delete reply arrives asynchronously, so the row whose delete was
				// sent is removed by identity rather than by its former position.
				contacts.remove(pendingDelete);
				pendingDelete = null;
				if (adapter != null) {
					adapter.notifyDataSetChanged();// 数据发生了变化,整体更新
				} else {
					adapter = new RecentContactsAdapter(context, contacts, myJid, myname, listView); // 传递一个ListView的显示过程和一些提供者
					listView.setAdapter(adapter); // 设置
				}
				// The empty-view and footer checks repeat those of INIT_RECENT_MSG because a
				// delete can leave the list shorter than a page.
				iv_nothing.setVisibility(contacts.size() > 0 ? View.GONE : View.VISIBLE);
				int size1 = contacts.size();
				if (size1 < 20) {
					listView.removeFooter();//移除多余View,如果数量不足不显示加载更多!!
				}
				break;
			case MEMBER_DETAIL_INFO:// 获取人员详情的时间,按照正常逻辑为显示
				bundle = msg.getData();
				String jid = bundle.getString("jid");
				String memberid = bundle.getString("memberid");
				// Both values must be present before the contact detail screen is opened.
				if (!StringUtils.isEmpty(jid) && !StringUtils.isEmpty(memberid)) {
					showUserInfo(jid, memberid);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A single, non-repeated back press returns result 5222 to the caller; every key,
		// including back, returns false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(5222);
			finish();
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo); // this view can be the view clicked
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;// long click 的信息保存在info里面
		} catch (ClassCastException e) {
			return;
		}
		menu.setHeaderTitle("选择操作");
		// The long-pressed position is stored as the item's order, so onContextItemSelected can
		// find the row again; IDs 1 and 2 are delete and cancel.
		menu.add(0, 1, info.position, "删除");
		menu.add(0, 2, info.position, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean status = false;
		// The order holds the list position, so one is subtracted for the skipped first position;
		// a long press at position 2 acts on contacts.get(1).
		RecentContacts contact = contacts.get(item.getOrder() - 1);
		switch (item.getItemId()) { // 这个1 2就是上面设定的,,而不是实际的位置,如果是多个菜单类别这里查询的是他的itemID
		case 1:
			XMPPConnection connection = application.connection();
			if (connection != null) {
				// Stored before sending so the asynchronous reply knows which row to remove; the
				// server identifies the entry by its timestamp and by "group" or "person".
				pendingDelete = contact;
				if ("groupchat".equals(contact.getType())) {
					SendPacket.deleteRecentMsg(connection, contact.getTimestamp(), "group");
				} else {
					SendPacket.deleteRecentMsg(connection, contact.getTimestamp(), "person");
				}
				// The unread count is cleared at once, without waiting for the server's reply.
				UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, contact.getBare());
			}
			// The item is reported as handled even when there was no connection and nothing was
			// sent.
			status = true;
			break;
		default:
			status = super.onContextItemSelected(item);
		}
		return status;
	}
}
