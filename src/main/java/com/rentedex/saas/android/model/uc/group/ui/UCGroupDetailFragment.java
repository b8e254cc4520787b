/*
 * Shows a chat group's details: its name, a grid of its members and, for groups whose type is "4",
 * the group master's name and head image. onActivityCreated reads the group jid and name from the
 * host activity's intent, subscribes the fragment to the application's packet listener and sends
 * the first member-list request over the XMPP connection. update() receives the reply IQ packets,
 * picks them by packet ID and forwards each as a numbered Handler message, so view changes run on
 * the thread that created the Handler. Handler message 1 requests member ids, message 2 fills the
 * grid and then requests group info, and message 3 shows the master; onDestroy unsubscribes.
 */
package com.rentedex.saas.android.model.uc.group.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.group.adapter.UCGroupMembersAdapter;
import com.rentedex.saas.android.model.uc.task.ContactHeadImageTask;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 群组详情
 */
public class UCGroupDetailFragment extends BaseFragment implements Observer,View.OnClickListener {
	private TextView tvGroupName;
	private String groupName, groupJid, myJid;
	private GridView gvGroupMembers;
	private MyPacketListener listener;
	private TextView tvGroupMasterName;
	private ImageView ivMasterImage;// 群组主人头像
	private Handler handler;
	private XMPPConnection conn;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private UCGroupMembersAdapter adapter;
	private RelativeLayout rlCommunicate;// 发起群聊
	private View v;
	/**
	 * Shared by update(), which searches it for the group master, and the handler, which refills
	 * it; it is only replaced when a non-empty member list arrives.
	 */
	private List<RecentContacts> contacts = new ArrayList<RecentContacts>();
	/**
	 * Hidden by the handler whenever the group info reply does not report type "4".
	 */
	private LinearLayout llGroupInfo;// 群公告：当为我创建的群时显示

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(
				R.layout.uc_fragment_group_detail, null);
		tvGroupName = (TextView) v.findViewById(R.id.tv_group_name);
		gvGroupMembers = (GridView) v.findViewById(R.id.gv_group_members);
		tvGroupMasterName = (TextView) v
				.findViewById(R.id.tv_group_master_name);
		ivMasterImage = (ImageView) v.findViewById(R.id.iv_master_pic);
		rlCommunicate = (RelativeLayout) v.findViewById(R.id.rl_communicate);
		llGroupInfo = (LinearLayout) v.findViewById(R.id.ll_group_info);
		rlCommunicate.setOnClickListener(this);
		
		// The host activity must be an ActionBarBaseActivity or the cast in showM1Bar fails; m1Bar
		// must be set here because onActivityCreated and the handler write the title through it.
		showM1Bar();
		return v;
	}

	/**
	 * Clears any views a previous screen left on the shared action bar, then adds a return button
	 * that closes the whole host activity, not just this fragment.
	 */
	private void showM1Bar(){
		final ActionBarBaseActivity activity = (ActionBarBaseActivity) getActivity();
		m1Bar = activity.getM1Bar();
		m1Bar.showNavigation(false);
		m1Bar.cleanAllView();
		// 返回
		View vReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		vReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The extras must exist and carry groupJid, UC_JID and groupName; the jids are used later
		// in every request sent from this fragment.
		Bundle bundle = getActivity().getIntent().getExtras();
		// 群组jid
		groupJid = bundle.getString("groupJid");
		myJid = bundle.getString("UC_JID");
		// groupName为通过jid查询的群组名称
		groupName = bundle.getString("groupName");
		tvGroupName.setText(groupName);
		
		m1Bar.setHeadTextViewContent(groupName);

		final AppContext app = (AppContext) getActivity().getApplication();
		listener = app.packetListener;
		conn = app.connection();
		// Without a listener, update() is never called, so the member grid and master info stay
		// empty.
		if (listener != null) {
			listener.addObserver(this);
		}
		// groupType is kept as a field of the handler, so it keeps the type from the most recent
		// type 3 message.
		handler = new Handler() {

			// 群组类型
			private String groupType;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 根据新增的群组成员Jid获取成员Id
					String jids = msg.getData().getString("jids");

					// Each request here is sent only while a connection exists; with no connection
					// the chain simply stops at this step.
					if (null != conn) {
						// 根据jids获取人员id
						SendPacket.getMemberidsByJid(conn, jids);
					}
					break;
				case 2:
					// 根据成员id获取群组成员信息
					ArrayList<RecentContacts> newRecentContacts = msg.getData()
							.getParcelableArrayList("contacts");
					StringBuilder size = new StringBuilder();
					// A null or empty list keeps the previous members, but the title is still
					// rewritten; with 5 members and group name "Sales" the title becomes
					// "Sales(5)", and a null name gives "null(5)".
					if (null != newRecentContacts && newRecentContacts.size() > 0) {
						// 清空老的数据
						contacts.clear();
						contacts.addAll(newRecentContacts);
					}
					size.append("(").append(contacts.size()).append(")");
					m1Bar.setHeadTextViewContent(new StringBuilder(String.valueOf(groupName)).append(size.toString()).toString());

					// A new adapter is built on every member update rather than notifying the old
					// one.
					adapter = new UCGroupMembersAdapter((BaseActivity) getActivity(), contacts);
					gvGroupMembers.setAdapter(adapter);

					// Group info is requested only after the members are loaded, because update()
					// finds the master by searching contacts; asked earlier, the master would not
					// be found.
					if (null != conn) {
						/*
						 * 成员信息已经加载出来了，
						 * 再加载群主信息（通过群组Jid获取其群主Jid） 用于显示群名称下面的群主信息
						 */
						SendPacket.querySingleGroupInfo(conn, myJid, groupJid);
					}
					break;
				case 3:
					// 根据群主Jid获取群主信息（前提是该群组是由用户创建）
					Bundle msgBundle = msg.getData();
					final String groupMasterJid = msgBundle.getString("groupMasterJid");
					// This local name shadows the fragment's groupName field; the field is left
					// unchanged.
					String groupName = msgBundle.getString("groupName");
					groupType = msgBundle.getString("groupType");

					// 群公告：当为我创建的群组时显示，否则隐藏
					if ("4".equals(groupType)) {
						tvGroupName.setText(groupName);

						final RecentContacts groupMaster = msgBundle
								.getParcelable("groupMaster");
						if (null != groupMaster) {
							tvGroupMasterName.setText(groupMaster.getName());
						}

						final AppContext app = (AppContext) getActivity().getApplication();
						LruCache<String, Bitmap> imageCache = app.getUCImageCache();
						// A cached bitmap under the master's jid wins; otherwise the image is
						// loaded from the master's filePath, and if the master was not found among
						// the members the image view is left unchanged.
						if (imageCache != null && imageCache.get(groupMasterJid) != null) {
							ivMasterImage.setImageBitmap(imageCache.get(groupMasterJid));
						} else if (null != groupMaster) {
							final String imageUrl = groupMaster.filePath;
							ContactHeadImageTask headTask = new ContactHeadImageTask(
									(BaseActivity) getActivity(),
									new ContactHeadImageTask.LoadImageCallBack() {
										@Override
										public void beforeImageLoad() {
										}

										@Override
										public void afterImageLoad(Bitmap result) {
											// A loaded image is cached by master jid so later
											// visits skip the load; on failure, an empty member id
											// selects the left-staff icon, else the default head.
											if (result != null) {
												ivMasterImage.setImageBitmap(result);
												app.getUCImageCache().put(
														groupMasterJid, result);
											} else {
												/*
												 * 如果成员id为空，则表示该成员已
												 * 离职，显示已离职头像
												 */
												if (StringUtils.isEmpty(groupMaster.getMemberid())) {
													ivMasterImage
															.setImageResource(R.drawable.ic_staff_leave);
												} else {
													ivMasterImage
															.setImageResource(R.drawable.ic_head_img);
												}
											}
										}
									});
							headTask.execute(imageUrl);
						}
					} else {
						llGroupInfo.setVisibility(View.GONE);
					}
					break;
				}
			}
		};

		// Starts the request chain; later steps depend on replies arriving through update().
		if (null != conn) {
			/*
			 * 通过群组jid获取群组成员信息
			 */
			SendPacket.getGroupContactList(conn, groupJid);
		}
	}

	/**
	 * 实现Observer接口
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof IQ) {
			IQ iq = (IQ) data;

			// The packet ID tells which request the reply answers; IQs with other IDs, or non-IQ
			// data, are ignored.
			if ("single_group_info".equals(iq.getPacketID())) {
				GroupInfo groupInfo = DomXMLReader.getSingleGroupInfo(iq);

				Message msg = handler.obtainMessage(3);
				Bundle bundle = msg.getData();

				// 遍历找群主
				RecentContacts groupMaster = null;
				// The master is the first member whose bare jid equals the master jid from the
				// group info; with no members or no group info it stays null.
				if (null != groupInfo && null != contacts && contacts.size() > 0) {
					for (RecentContacts rc : contacts) {
						if (rc.getBare().equals(groupInfo.getGroupMasterJid())) {
							groupMaster = rc;
							break;
						}
					}
				}
				// A null groupInfo yields empty strings, and the empty type then hides the group
				// info block in the handler.
				bundle.putString("groupMasterJid", groupInfo == null ? "" : groupInfo.getGroupMasterJid());
				bundle.putString("groupName", groupInfo == null ? "" : groupInfo.getGroupName());
				bundle.putParcelable("groupMaster", groupMaster);
				bundle.putString("groupType", groupInfo == null || groupInfo.getGroupType() == null ? "" : groupInfo.getGroupType());
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("get_group_members_flag".equals(iq.getPacketID())) {
				// 获取新增成员的处理结果
				DomXMLReader.getGroupMembers(iq);

				// Message 4 carries an empty bundle and matches no case in the handler's switch.
				Message msg = handler.obtainMessage(4);
				Bundle bundle = msg.getData();
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("group_jids".equals(iq.getPacketID())) {
				// Jid转memberid
				String jids = DomXMLReader.readNewGroupMember(iq);

				Message msg = handler.obtainMessage(1);
				Bundle bundle = msg.getData();
				bundle.putString("jids", jids);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("group_memberIds".equals(iq.getPacketID())) {
				// memberid转群组成员
				ArrayList<RecentContacts> contacts = DomXMLReader
						.readNewGroupMembers(iq);

				// This local list shadows the contacts field; the handler copies it into the field
				// on the main thread.
				Message msg = handler.obtainMessage(2);
				Bundle bundle = msg.getData();
				bundle.putParcelableArrayList("contacts", contacts);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribing keeps the listener from calling update() after the fragment is gone, where
		// the handler would touch dead views.
		if (listener != null) {
			listener.deleteObserver(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The chat target comes from the "group" parcel in the host intent, separate from the
			// groupJid extra used for loading details.
			case R.id.rl_communicate:// 发起群聊
				// 获取群组
				RecentContacts contact = (RecentContacts) getActivity()
						.getIntent().getExtras().getParcelable("group");

				AppContext app = (AppContext) getActivity().getApplication();

				Intent intent = new Intent(getActivity(), UCChatActivity.class);
				String chatTo = contact.getBare();
				String groupName = contact.getGroupname();
				String chatType = contact.getType();

				// The member id is looked up by the group's bare jid in a static map and is null
				// when the map has no entry.
				String memberId = AppContext.memberidMap.get(chatTo);
				String myName = app.getCurrMember().getOrgName();

				Bundle extras = new Bundle();
				extras.putParcelable("UC_CHAT", new UcChatParam(myJid,
						chatTo, myName, "", groupName, chatType, memberId));

				intent.putExtras(extras);

				// 清空0条未读
				UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(getActivity(), chatTo);

				// The detail screen is finished right after launching the chat, so going back from
				// the chat does not return here.
				startActivityForResult(intent, 33);

				getActivity().finish();
				break;
			default:
				break;
		}
	}
}
