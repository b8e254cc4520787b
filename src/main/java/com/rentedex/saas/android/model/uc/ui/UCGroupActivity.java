/*
 * Loads and shows the member list of the group chat named by the "chatTo" extra, and opens a
 * private chat when a member is tapped. Loading is a chain of XMPP requests: initGroupContactList
 * asks for the group's member JIDs, and the shared packet listener passes each reply to update,
 * which matches it by packet ID and posts it to listViewHandler. The handler then asks for the
 * member IDs of those JIDs, and when that reply arrives it replaces contacts and rebuilds the
 * adapter. The observer registration made in onCreate is removed in onDestroy.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.adapter.GroupContactsAdapter;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.TimeUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.model.uc.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class UCGroupActivity extends ActionBarBaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Observer {

	public static final String TAG = UCGroupActivity.class.getSimpleName();
	public static final String GROUP_JIDS_MSG_FLAG = "group_jids";
	public static final String GROUP_MEMBERIDS_MSG_FLAG = "group_memberIds";
	public static final String GROUP_MEMBER_DETAIL_MSG_FLAG = "group_member_detail";
	/**
	 * Message code for member-detail replies. Codes 1 and 2 are written as literals in update and
	 * the handler, so a new code must not reuse 1, 2 or 3.
	 */
	public static final int GROUP_MEMBER_DETAIL = 3;// 解析出来的群聊成员的memberid

	private XListView listView;
	private Handler handler;
	/**
	 * Cleared and refilled in place by handler case 1, so adapters built over it see the new
	 * members. onItemClick reads it at list position minus one.
	 */
	public List<RecentContacts> contacts = new ArrayList<RecentContacts>();
	public XMPPConnection connection;
	private String chatTo;
	private ImageView group_back;
	private View iv_refresh;
	private TextView tv_title;
	private AppContext application;
	private MyPacketListener packetListener;
	/**
	 * Stays true until the navigation-bar refresh button is pressed. While true, the "refresh
	 * success" notice is suppressed.
	 */
	private boolean isFirst;/* 用于标注是否第一次刷新 */
	/**
	 * Static so the handler's member-detail case can reach an activity. onDestroy clears it only
	 * if it still points to the instance being destroyed, so a newer instance's reference is kept.
	 */
	private static BaseActivity context;
	/**
	 * Reset to 1 by onRefresh and incremented by onLoadMore.
	 */
	private int pageNumber = 1;
	private String myJid;
	private String myName;
	private GroupContactsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_group);
		this.application = (AppContext) this.getApplication();
		context = this;
		Intent intent = getIntent();
		chatTo = intent.getStringExtra("chatTo");
		myJid = intent.getStringExtra("UC_JID");
		myName = intent.getStringExtra("myName");
		// Must be registered before initGroupContactList sends its request, or update would not
		// see the reply.
		packetListener = application.packetListener;
		if (packetListener != null) {
			packetListener.addObserver(this);
		}
		// Created on the UI thread before any request goes out, because update posts every reply
		// to it. This makes list and title changes run on the UI thread.
		handler = new listViewHandler();
		setupView();
		// Replaces the group_back and iv_refresh references taken in setupView with the
		// navigation-bar buttons.
		showM1Bar(getString(R.string.uc_group_list));
		isFirst = true;
		initGroupContactList();
	}

	@Override
	protected void onResume() {
		application.setModuleUITag(UCGroupActivity.class.getSimpleName());//记录当前Activity的标识
		super.onResume();
	}

	public void setupView() {
		listView = (XListView) findViewById(R.id.lv_all_user);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		group_back = (ImageView) findViewById(R.id.group_back);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		group_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initGroupContactList();
			}
		});
	}

	/**
	 * 设置头部导航栏
	 */
	private void showM1Bar(String title) {
		m1Bar = this.getM1Bar();
		m1Bar.cleanRight();
		m1Bar.cleanLeftView();
		m1Bar.setHeadTextViewContent(title);
		m1Bar.showNavigation(false);
		// 设置返回键
		group_back = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		group_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_refresh = m1Bar.getRightBarButton();
		iv_refresh.setBackgroundResource(R.drawable.uc_ic_banner_refresh);
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirst = false;
				initGroupContactList();
			}
		});
	}

	/**
	 * First step of the load chain. If there is no connection, nothing is sent and the current
	 * list stays as it is.
	 */
	public void initGroupContactList() {
		connection = application.connection();
		if (connection != null) {
			SendPacket.getGroupContactList(connection, chatTo);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int postiton, long arg3) {
		// Positions are offset by one: position 0 is ignored, and position 3 maps to
		// contacts.get(2).
		if (postiton != 0) {
			AppContext app = (AppContext) this.getApplication();
			final RecentContacts contact = contacts.get(postiton - 1);
			final String accessMemberId = contact.getMemberid();// 被跳转人的memberID
			Long currentMemberId = app.getCurrMember().getOrgID();// 当前用户的id
			final UCJumpUtils utils = UCJumpUtils.getInstance();
			// Taps on the user's own entry are refused, matched by whether AppContext.JID contains
			// the member's bare JID.
			if (!AppContext.JID.contains(contact.getBare())) {// 排除自己
				if (!StringUtils.isEmpty(accessMemberId)) {
					long beAccessMemberId = Long.parseLong(accessMemberId);
					// The permission check answers through the callback, so the chat is opened
					// only inside success.
					utils.isChatAuthority(currentMemberId, beAccessMemberId, this,
							new UCJumpUtils.MyChatAuthorityListener() { // 判断是否有跳转权限
								@Override
								public void success(boolean isJump) {
									if (isJump) {
										Intent intent = new Intent(UCGroupActivity.this,
												UCChatActivity.class);
										String chatTo = contact.getBare();
										String toName = contact.getName();
										// Uses a chat-type message and an empty group name, so the
										// target activity treats this as a one-to-one chat.
										String groupName = "";// 单聊内容里面,群名为空字符
										String chatType = Message.Type.chat.name();
										Bundle bundle = new Bundle();
										bundle.putParcelable("UC_CHAT", new UcChatParam(myJid,
												chatTo, myName, toName, groupName, chatType,
												accessMemberId));// 加上被跳转人的memberid
										intent.putExtras(bundle);
										// If UCChatActivity is already in the task, the activities
										// above it are cleared instead of a second copy being
										// stacked.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
										startActivityForResult(intent, 33);
									} else {
										sendNotifacationBroad(getString(R.string.uc_not_chat_permission)); // 无私聊权限
									}
								}
							});
				} else {
					sendNotifacationBroad(getString(R.string.uc_get_memberinfo_fail));// 获取群成员信息,稍候重试
				}
			} else {
				sendNotifacationBroad(getString(R.string.uc_canot_talk_to_yourself));// 不能和自己聊天
			}
		}
	}

	/**
	 * Ends both the pull-to-refresh header and the load-more footer animations, and stamps the
	 * refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getNowTime());
	}

	@Override
	public void onRefresh() {
		// Sends no new server request. After one second it rebuilds the adapter over the contacts
		// already held.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNumber = 1;
				adapter = new GroupContactsAdapter(UCGroupActivity.this, contacts);
				listView.setAdapter(adapter);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Relies on adapter having been set by handler case 1 or by onRefresh. It only redraws the
		// same contacts.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNumber++;
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	class listViewHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Second step: the JIDs string from the first reply is sent back to request member
			// IDs.
			case 2:
				String jids = msg.getData().getString("jids");
				SendPacket.getMemberidsByJid(connection, jids);
				break;
			// Final step of the load chain.
			case 1:
				ArrayList<RecentContacts> newRecentContacts = msg.getData().getParcelableArrayList(
						"contacts");
				// A null or empty reply keeps the previous list, but the title count and adapter
				// are still rebuilt from it.
				if (newRecentContacts != null && newRecentContacts.size() > 0) {
					contacts.clear();
					contacts.addAll(newRecentContacts);
				}
				tv_title.setText(getString(R.string.uc_group_list) + "(" + contacts.size() + ")");
				m1Bar.setHeadTextViewContent(getString(R.string.uc_group_list) + "("
						+ contacts.size() + ")");
				adapter = new GroupContactsAdapter(UCGroupActivity.this, contacts);
				listView.setAdapter(adapter);
				listView.setTotalNumber(String.valueOf(contacts.size()));
				// The whole member list arrives in one reply, so the load-more footer is removed.
				listView.removeFooter();
				if (!isFirst) {
					sendNotifacationBroad(getString(R.string.uc_member_list_refresh_success));
				}
				break;
			case GROUP_MEMBER_DETAIL:// 获得群聊成员详细信息的job id
				Bundle bundle = msg.getData();
				String userJid = bundle.getString("jid");
				String memberid = bundle.getString("memberid");
				UCJumpUtils utils = UCJumpUtils.getInstance();
				// With a member ID, the member's info is fetched. Without one, the contact details
				// are shown for the JID alone.
				if (!StringUtils.isEmpty(memberid)) {
					utils.getMemberInfo(Long.parseLong(memberid), userJid, context, "");
				} else {
					utils.showContactDetailInfo(null, userJid, context, "");
				}
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (packetListener != null) {
			packetListener.deleteObserver(this);
		}
		if (context == this) {
			context = null;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only IQ packets whose ID matches one of the three flags are handled; anything else is
		// ignored.
		if (arg instanceof IQ) {
			IQ iq = (IQ) arg;
			String packetId = iq.getPacketID();
			if (GROUP_JIDS_MSG_FLAG.equals(packetId)) {
				String jids = DomXMLReader.readNewGroupMember(iq);
				android.os.Message msg = handler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putString("jids", jids);
				msg.setData(bundle);
				msg.what = 2;
				handler.sendMessage(msg);
			} else if (GROUP_MEMBERIDS_MSG_FLAG.equals(packetId)) {
				// This local variable shadows the contacts field. The field is changed only later,
				// on the handler.
				ArrayList<RecentContacts> contacts = DomXMLReader.readNewGroupMembers(iq);
				android.os.Message msg = handler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putParcelableArrayList("contacts", contacts);
				msg.what = 1;
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if (GROUP_MEMBER_DETAIL_MSG_FLAG.equals(packetId)) {
				String[] ids = DomXMLReader.getNewMemberid(iq);
				android.os.Message msg = handler.obtainMessage();
				Bundle bundle = msg.getData();
				// The member-detail reply is read as a pair: index 0 is the JID and index 1 is the
				// member ID.
				bundle.putString("jid", ids[0]);
				bundle.putString("memberid", ids[1]);
				msg.setData(bundle);
				msg.what = GROUP_MEMBER_DETAIL;
				handler.sendMessage(msg);
			}
		}
	}
}
