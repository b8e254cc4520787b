/*
 * Runs the settings screen of one group chat: its name, a grid of members, an exit-or-destroy
 * action, renaming and adding or removing members. onActivityCreated reads the group and user ids
 * from the launching intent, registers with the app's shared packet listener and sends a
 * single-group-info query. Each IQ reply reaches update(), which turns it into a numbered Message
 * for the handler, and all screen changes happen there. The replies form a chain: group info (1)
 * asks for the contact list, the jids reply (4) asks for member ids, and the members reply (5)
 * builds the grid. Rename (7), add (8, 9), remove (6), exit (3) and destroy (2) each send a
 * request and act when their reply arrives.
 */
package com.rentedex.saas.android.model.uc.group.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.group.adapter.UCGroupMembersAdapter;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Observer lets it receive IQ packets from the app's packet listener. OnClickListener serves the
 * rename icon and taps on the blank header and empty views, which leave delete mode.
 */
public class UCGroupEditFragment extends BaseFragment implements Observer,
		View.OnClickListener {

	/**
	 * 成员上限
	 */
	private static final int MAX_COUNT = 100;
	/**
	 * 修改群名称返回码
	 */
	public static final int RENAME_GROUP_RESULT_CODE = 150;
	
	/**
	 * 添加群成员返回码
	 */
	public static final int ADD_GROUP_MEMBER_RESULT_CODE = 151;

	/**
	 * 群组名称
	 */
	private TextView tvGroupName;
	/**
	 * 修改群组名称
	 */
	private ImageView ivGroupnameModify;
	/**
	 * 删除或退出群组
	 */
	private TextView tvExitDestroyGroup;
	/**
	 * Row that holds the exit-or-destroy text; it is shown only for groups whose type is "4".
	 */
	private RelativeLayout rlExitDestroyGroup;
	/**
	 * 群组成员列表
	 */
	private GridView gvGroupMember;

	/**
	 * 修改群组名称模块
	 */
	private LinearLayout llRenameGroupname;

	/**
	 * 群组名称编辑框
	 */
	private EditText etGroupName;
	/** 聊天成员空白处 */
	private LinearLayout llGroupHeader;
	/** 无聊天成员显示空提示框 */
	private LinearLayout llEmpty;
	/**
	 * 保存修改的群组按钮
	 */
	private Button btnSave;

	private AppContext app;
	private View view;
	/**
	 * Backing list of the member grid, shared by reference with the adapter, so any change needs
	 * notifyDataSetChanged. For an admin of a type "4" group it ends with "add" and "subtract"
	 * placeholder entries after the real members.
	 */
	private List<RecentContacts> contacts = new ArrayList<RecentContacts>();
	private UCGroupMembersAdapter adapter;
	private MyPacketListener listener;
	private XMPPConnection conn;
	/**
	 * Member jids taken from the "group_jids" reply. A delete removes one before sending, and the
	 * old-protocol add and delete requests send this whole list.
	 */
	private ArrayList<String> jidList;
	private Handler handler;
	/**
	 * Grid positions of deletions still waiting for a reply, in send order; case 6 takes the head,
	 * so replies are matched to requests by order.
	 */
	private LinkedList<Integer> positionList = new LinkedList<Integer>();

	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private String myJid;
	private String myName;
	private String groupJid;
	/**
	 * 群名称
	 */
	private String groupName;
	/**
	 * 修改后的名称
	 */
	private String renameGroupName;
	/**
	 * 当前用户是否是群的管理员
	 */
	private boolean isAdmin;
	/**
	 * Chooses between the per-member requests (removeGroupMember, addGroupMember) and the
	 * full-list requests (deleteMemberGroupInfo, addGroupMemberInfo); initView sets it from
	 * TelInterceptUtils.
	 */
	private boolean isNewVersion = true;

	/**
	 * True while member cells show their delete marks; toggleShowDelete and hideDeleteView flip
	 * it.
	 */
	private boolean isShowDeleteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field because initView looks up every widget through it.
		view = inflater.inflate(R.layout.uc_fragment_group_edit, null);
		initView();
		showM1Bar();
		return view;

	}

	/**
	 * Stays false until the group-info reply is handled in case 1.
	 */
	public boolean isAdmin() {
		return isAdmin;
	}

	private void initView() {
		tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
		ivGroupnameModify = (ImageView) view
				.findViewById(R.id.iv_group_name_modify);
		tvExitDestroyGroup = (TextView) view
				.findViewById(R.id.tv_exit_or_destroy_group);
		rlExitDestroyGroup = (RelativeLayout) view
				.findViewById(R.id.rl_exit_or_destroy_group);
		gvGroupMember = (GridView) view.findViewById(R.id.gv_group_member);
		llRenameGroupname = (LinearLayout) view
				.findViewById(R.id.ll_rename_groupname);
		etGroupName = (EditText) view.findViewById(R.id.et_group_name);
		llGroupHeader = (LinearLayout) view.findViewById(R.id.ll_group_header);
		llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

		isNewVersion = TelInterceptUtils.isShowInterceptButton();
		
		// Needs etGroupName, so it must run after the findViewById calls above.
		canotMoreThanWords();
	}

	/** 显示M1的导航和按钮 */
	private void showM1Bar() {
		// The host activity must be an ActionBarBaseActivity, or this cast throws
		// ClassCastException.
		ActionBarBaseActivity activity = (ActionBarBaseActivity) getActivity();
		m1Bar = activity.getM1Bar();
		// 隐藏返回键
		m1Bar.showNavigation(false);
		m1Bar.cleanAllView();
		View vReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		btnSave = m1Bar.addRightButton(getResources().getString(
				R.string.uc_save));
		// Kept for recoverM1BarLayout and onClick, which hide and show the soft keyboard.
		inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		vReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back acts in three steps: close the rename panel first, then leave delete mode,
				// and only then finish the activity.
				if (llRenameGroupname != null && llRenameGroupname.isShown()) {
					recoverM1BarLayout();
				} else if (isShowDeleteView()) {
					hideDeleteView();
				} else {
					// The new name goes back to the caller only after a rename reply has stored a
					// non-blank name in renameGroupName.
					if (!TextUtils.isEmpty(renameGroupName)
							&& !TextUtils.isEmpty(renameGroupName.trim())) {
						Intent intent = getActivity().getIntent();
						// Reuses the extras of the intent that launched the activity, so the
						// caller gets its own keys back plus renameGroupName.
						Bundle bundle = intent.getExtras();
						bundle.putString("renameGroupName", renameGroupName);
						intent.putExtras(bundle);
						getActivity().setResult(RENAME_GROUP_RESULT_CODE,
								intent);
					}
					getActivity().finish();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save only sends the request. The title, the label and the panel change only when
				// the "rename_group_name_flag" reply arrives as message 7, and a name made only of
				// spaces still passes this check.
				String newGroupName = etGroupName.getText().toString();
				if (!TextUtils.isEmpty(newGroupName)) {
					if (conn != null) {
						SendPacket.renameGroupName(conn, myJid, groupJid,
								newGroupName);
					}
				} else {
					sendNotifacationBroad(getResources().getString(
							R.string.uc_group_name_cannot_null));
				}
			}
		});
		// 默认隐藏
		btnSave.setVisibility(View.GONE);
	}

	/**
	 * Rejection looks at the length the field would have after the edit: input that would take it
	 * past 30 characters, even a multi-character paste, is dropped and a notice is broadcast.
	 * Deletions only shorten the field and so pass unchanged.
	 */
	private void canotMoreThanWords() {
		// 输入框限制30个字
		InputFilter filter = new InputFilter() {// 实现一个过滤，记得要实现InputFilter

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						// New length = current length - replaced span + inserted span; e.g. 28
						// chars, replacing 2 (dstart 5, dend 7) with a 5-char paste gives 28 - 2 +
						// 5 = 31 > 30, so "" is returned and the field keeps its text.
						if (dest.length() - (dend - dstart) + (end - start) > 30) {
							sendNotifacationBroad(getString(R.string.uc_can_not_more_than_words));
							return "";
						}
						return source;
					}
				};
		InputFilter[] filters = { filter };
		etGroupName.setFilters(filters);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The launching intent must carry extras with these keys; getExtras returns null when it
		// has none.
		Bundle bundle = getActivity().getIntent().getExtras();
		myJid = bundle.getString("UC_JID");
		groupJid = bundle.getString("groupJid");
		groupName = bundle.getString("groupName");
		myName = bundle.getString("myName");

		// The title shows the bare name until the member list arrives and case 5 adds the count.
		m1Bar.setHeadTextViewContent(groupName);
		tvGroupName.setText(groupName);

		app = (AppContext) getActivity().getApplication();
		listener = app.packetListener;
		conn = app.connection();
		if (listener != null) {
			// Paired with deleteObserver in onDestroy.
			listener.addObserver(this);
		}

		// Created on the main thread, so handleMessage runs there and may touch views. Its what
		// codes 1 to 9 match the packet IDs that update() checks.
		handler = new Handler() {
			// State local to the handler: the jid last sent for removal, the group owner's jid,
			// and whether the group is of type "4", which case 5 and toggleShowDelete read.
			private String deleteJid;
			private String groupMasterJid;
			private boolean isCommunicateGroup;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Bundle bundle = msg.getData();
					groupMasterJid = bundle.getString("groupMasterJid");
					String groupType = bundle.getString("groupType");
					// When the group info could not be parsed, update() passes "", so the user is
					// treated as not admin.
					isAdmin = myJid.equals(groupMasterJid);
					isCommunicateGroup = "4".equals(groupType);

					if (isCommunicateGroup) {
						// 交流群才能保存、编辑群名称
						rlExitDestroyGroup.setVisibility(View.VISIBLE);
						ivGroupnameModify
								.setVisibility(isAdmin ? View.VISIBLE
										: View.GONE);
						// Replaces the listener set at the end of onActivityCreated, so from here
						// on the rename icon opens the panel through onClick(View).
						ivGroupnameModify.setOnClickListener(UCGroupEditFragment.this);
					} else {
						// 讨论组
						ivGroupnameModify.setVisibility(View.GONE);
						rlExitDestroyGroup.setVisibility(View.GONE);
					}
					// The text follows admin status even when the row is hidden.
					tvExitDestroyGroup
							.setText(isAdmin ? R.string.uc_destroy_group_list
									: R.string.uc_exit_group_list);
					rlExitDestroyGroup.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int messageId = isAdmin ? R.string.uc_is_destroy_group
									: R.string.uc_is_exit_group;
							showExitOrDestroyDialog(isAdmin, messageId);
						}
					});
					// Starts the member chain: its reply "group_jids" comes back as case 4.
					if (conn != null) {
						SendPacket.getGroupContactList(conn, groupJid);
					}
					break;
				case 2:
					Bundle bundle2 = msg.getData();
					boolean flag = bundle2.getBoolean("flag");
					Resources res = getResources();
					if (flag) {
						sendNotifacationBroad(res
								.getString(R.string.uc_destroy_group_success));

						sendDestoryOrExitGroupBroadcast(getActivity(), groupJid);

						Intent intent = getActivity().getIntent();
						intent.putExtra("groupJid", groupJid);
						// Result code 120 with groupJid tells the caller the group is gone for
						// this user.
						getActivity().setResult(120, intent);
						getActivity().finish();
					} else {
						sendNotifacationBroad(res
								.getString(R.string.uc_destroy_group_fail));
					}
					break;
				case 3:
					Bundle bundle3 = msg.getData();
					boolean flag3 = bundle3.getBoolean("flag");
					Resources res3 = getResources();
					if (flag3) {
						sendNotifacationBroad(res3
								.getString(R.string.uc_exit_group_success));

						sendDestoryOrExitGroupBroadcast(getActivity(), groupJid);

						// Exit success ends the screen the same way destroy does, with code 120
						// and the group's jid.
						Intent intent = getActivity().getIntent();
						intent.putExtra("groupJid", groupJid);
						getActivity().setResult(120, intent);
						getActivity().finish();
					} else {
						sendNotifacationBroad(res3
								.getString(R.string.uc_exit_group_fail));
					}
					break;
				case 4:
					Bundle bundle4 = msg.getData();
					// The joined jids string asks for member ids, whose reply "group_memberIds"
					// arrives as case 5; the list is kept for deletions.
					String jids = bundle4.getString("jids");
					jidList = bundle4.getStringArrayList("jidList");

					if (conn != null) {
						SendPacket.getMemberidsByJid(conn, jids);
					}
					break;
				case 5:
					Bundle bundle5 = msg.getData();
					ArrayList<RecentContacts> newRecentContacts = bundle5
							.getParcelableArrayList("contacts");
					StringBuilder size = new StringBuilder();
					// A null or empty reply keeps the previous contacts, so the count shows the
					// old size.
					if (newRecentContacts != null && newRecentContacts.size() > 0) {
						contacts.clear();
						contacts.addAll(newRecentContacts);
					}
					// Counted before any placeholders are added, so it is the member count: 5
					// members gives "Name(5)".
					size.append("(").append(contacts.size()).append(")");
					m1Bar.setHeadTextViewContent(new StringBuilder(String.valueOf(groupName))
							.append(size.toString()).toString());
					// The placeholders go at the end. "add" is added only below MAX_COUNT and
					// "subtract" always, so 100 members get only "subtract".
					if (isCommunicateGroup && isAdmin) {
						// 交流群才能够编辑成员
						final RecentContacts add = new RecentContacts();
						add.setMsgType("add");
						RecentContacts subtract = new RecentContacts();
						subtract.setMsgType("subtract");
						// 显示添加按钮
						if (contacts.size() < MAX_COUNT) {
							contacts.add(add);
						}
						

						// 显示减号按钮
						contacts.add(subtract);
					}
					// A new adapter is built on each member reply, over the same contacts list.
					adapter = new UCGroupMembersAdapter(
							(BaseActivity) getActivity(), contacts,
							new UCGroupMembersAdapter.GroupEditListener() {
								
								@Override
								public void toggleShowDelete() {
									//交流群才能删除成员，且是管理员才能删除
									if (!isAdmin || !isCommunicateGroup) {
										return;
									}
									
									// The current user's own entry is never flagged, so it never
									// offers deletion.
									isShowDeleteView = !isShowDeleteView;
									for (RecentContacts contact : contacts) {
										contact.flag = myJid
												.equals(contact.getBare()) ? false
												: isShowDeleteView;
									}

									adapter.notifyDataSetChanged();
								}

								@Override
								public void add() {
									// Builds the picker input in the background from entries with
									// a non-empty member id; each id must be numeric, or
									// Long.parseLong throws there.
									AsyncTask<List<RecentContacts>, Integer, MListNode> task = new AsyncTask<List<RecentContacts>, Integer, MListNode>() {

										@Override
										protected MListNode doInBackground(
												List<RecentContacts>... params) {
											List<RecentContacts> contacts = params[0];
											MListNode mlNodes = new MListNode();
											List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
											for (RecentContacts contact : contacts) {
												NodeEntity node = new NodeEntity();
												if (!TextUtils.isEmpty(contact
														.getMemberid())) {
													node.setId(Long
															.parseLong(contact
																	.getMemberid()));
													node.setName(contact
															.getName());
													nodeList.add(node);
												}
											}
											mlNodes.setNodeList(nodeList);
											return mlNodes;
										}

										@Override
										protected void onPostExecute(
												MListNode result) {
											super.onPostExecute(result);
											// Opens the member picker from this fragment;
											// onActivityResult handles its
											// ADD_GROUP_MEMBER_RESULT_CODE result.
											UCJumpUtils.getInstance()
													.jumpToEditGroup(
															UCGroupEditFragment.this,
															myJid, result);
										}

									};

									// Delete mode is left before the picker opens; the task gets
									// the contacts list itself, not a copy.
									hideDeleteView();
									task.execute(contacts);
								}

								@Override
								public void delete(int location) {
									// The size includes both placeholders, so 4 entries means 2
									// members. Removing one more is not sent; the user is asked to
									// destroy the group instead.
									if (contacts.size() <= 4) {
										// 成员过少时提示删除并解散群
										showExitOrDestroyDialog(isAdmin,
												R.string.uc_is_delete_and_destroy_group);
									} else {
										RecentContacts contact = contacts
												.get(location);
										// Removed from jidList before the reply; a failed reply
										// puts that member's jid back.
										positionList.add(location);
										deleteJid = contact.getBare();
										jidList.remove(deleteJid);
										List<String> deleteJidList = new ArrayList<String>();
										deleteJidList.add(deleteJid);
										if (conn != null) {
											// The new protocol sends only the removed jid, while
											// the old one sends the remaining jidList as the full
											// member set.
											if (isNewVersion) {
												SendPacket
														.removeGroupMember(
																conn,
																deleteJidList,
																myJid, groupJid);
											} else {
												SendPacket
														.deleteMemberGroupInfo(
																conn, myJid,
																jidList,
																groupName,
																groupJid);
											}
										}
									}
								}

							});
					gvGroupMember.setAdapter(adapter);
					llGroupHeader.setOnClickListener(UCGroupEditFragment.this);
					llEmpty.setOnClickListener(UCGroupEditFragment.this);
					gvGroupMember
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Only placeholder cells are handled here: tapping one leaves
									// delete mode, and member cells get no action from this
									// listener.
									Object obj = parent
											.getItemAtPosition(position);
									if (obj == null
											|| !(obj instanceof RecentContacts)) {
										return;
									}

									RecentContacts contact = (RecentContacts) obj;
									String msgType = contact.getMsgType();
									if ("subtract".equals(msgType)
											|| "add".equals(msgType)) {
										hideDeleteView();
									}
								}
							});
					break;
				case 6:
					Bundle bundle6 = msg.getData();
					boolean isRemoveGroupMember = bundle6.getBoolean("flag");
					// Takes the position of the oldest pending delete, matching this reply to it.
					Integer location = positionList.remove();

					if (isRemoveGroupMember) {
						contacts.remove(location.intValue());
						// Removals still pending were stored against the grid before this one left
						// it, so those behind it move up one.
						for (int i = 0; i < positionList.size(); i++) {
							// e.g. pending [3, 7]: after index 3 is removed, the member stored at
							// 7 now sits at 6, so 7 becomes 6.
							if (positionList.get(i) > location) {
								positionList.set(i, positionList.get(i) - 1);
							}
						}
						// Needs at least two entries; the last is normally "subtract" and the one
						// before it "add" or a member.
						final int total = contacts.size();
						final RecentContacts currentContacts = contacts.get(total - 1);
						final RecentContacts nextContacts = contacts.get(total - 2);
						// 显示添加按钮
						if (nextContacts != null && !"add".equals(nextContacts.getMsgType())) {
							if (contacts.size() <= MAX_COUNT
									&& !(currentContacts != null && "add"
											.equals(currentContacts.getMsgType()))
									&& !(nextContacts != null && "add"
											.equals(nextContacts.getMsgType()))) {
								RecentContacts add = new RecentContacts();
								add.flag = true;
								add.setMsgType("add");
								contacts.add(total - 1, add);

							}
						}
						adapter.notifyDataSetChanged();

						StringBuilder newSize = new StringBuilder();
						// Placeholders are left out of the count, so the title shows members only.
						newSize.append("(").append(calRealContactsSize())
								.append(")");
						m1Bar.setHeadTextViewContent(new StringBuilder(String.valueOf(groupName))
								.append(newSize.toString()).toString());
						sendNotifacationBroad(getString(R.string.uc_remove_group_member_success));

					} else {
						jidList.add(contacts.get(location.intValue()).getBare());
						sendNotifacationBroad(getString(R.string.uc_remove_group_member_fail));
					}
					break;
				case 7:
					Bundle bundle7 = msg.getData();
					// The reply carries the new name; an empty or blank name counts as failure.
					renameGroupName = bundle7.getString("groupName");
					if (TextUtils.isEmpty(renameGroupName)
							|| TextUtils.isEmpty(renameGroupName.trim())) {
						sendNotifacationBroad(getString(R.string.uc_rename_groupname_fail));
					} else {
						// recoverM1BarLayout writes the title with the old name, so groupName is
						// updated after it and the title is written again below.
						recoverM1BarLayout();
						groupName = renameGroupName;
						tvGroupName.setText(renameGroupName);

						StringBuilder sizeName = new StringBuilder();
						sizeName.append("(").append(calRealContactsSize()).append(")");
						m1Bar.setHeadTextViewContent(new StringBuilder(renameGroupName).append(
								sizeName.toString()).toString());
						sendNotifacationBroad(getString(R.string.uc_rename_groupname_success));
					}
					break;
				case 8: { // 添加群成员
					Bundle bundle8 = msg.getData();
					// Jids of the members picked, from the jid-list lookup sent in
					// onActivityResult.
					final ArrayList<String> addJidList = bundle8.getStringArrayList("jidList");
					if (addJidList == null || addJidList.isEmpty()) {
						return;
					}
					
					// Reads the connection again from the app; this local shadows the field.
					XMPPConnection conn = app.connection();
					if (conn != null) {
						// The new protocol sends only the added jids, and the old one sends the
						// current jidList plus the new ones as the full member set.
						if (isNewVersion) {
							SendPacket.addGroupMember(conn, addJidList, myJid,
									groupJid);
						} else {
							ArrayList<String> oldAddJidList = new ArrayList<String>(
									jidList);
							if (addJidList != null && !addJidList.isEmpty()) {
								oldAddJidList.addAll(addJidList);
							}
							SendPacket.addGroupMemberInfo(conn, myJid,
									oldAddJidList, groupName, groupJid);
						}
					}

					break;
				}
				// Success re-queries group info, which runs the 1, 4, 5 chain again and rebuilds
				// the grid with the new members.
				case 9: // 添加群成员返回的请求处理
					Bundle bundle9 = msg.getData();
					boolean addGroupMemberFlag = bundle9.getBoolean("flag");
					if (addGroupMemberFlag) {
						sendNotifacationBroad(getString(R.string.uc_add_group_member_success));
						if (conn != null) {
							SendPacket.querySingleGroupInfo(conn, myJid, groupJid);
						}
					} else {
						sendNotifacationBroad(getString(R.string.uc_add_group_member_fail));
					}
					break;
				default:
					break;
				}
			}
		};

		// Starts the whole reply chain; nothing else on the screen fills in until case 1 runs.
		if (conn != null) {
			SendPacket.querySingleGroupInfo(conn, myJid, groupJid);
		}

		// Serves only until case 1 replaces it with this fragment's onClick.
		ivGroupnameModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etGroupName.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.VISIBLE);
				m1Bar.setHeadTextViewContent(getResources().getString(
						R.string.uc_group_name));
			}
		});
	}

	/**
	 * Counts real members by leaving out a trailing "subtract" and an "add" just before it: 5
	 * members + "add" + "subtract" = 7 gives 5; 100 members + "subtract" gives 100. It expects at
	 * least two entries, as get(total - 2) throws otherwise.
	 */
	private int calRealContactsSize() {
		final int total = contacts.size();
		RecentContacts currentContacts = contacts.get(total - 1);
		RecentContacts nextContacts = contacts
				.get(total - 2);
		int size = total;
		if (currentContacts != null
				&& "subtract".equals(currentContacts.getMsgType())) {
			size--;
		}
		if (nextContacts != null
				&& "add".equals(nextContacts.getMsgType())) {
			size--;
		}
		return size;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked member ids are turned into jids; the "get_jid_list_flag" reply comes back as
		// case 8, which sends the add request.
		if (resultCode == ADD_GROUP_MEMBER_RESULT_CODE) {
			ArrayList<String> memberIdList = data.getExtras().getStringArrayList("addList");				
			XMPPConnection conn = app.connection();
			if (conn != null && memberIdList != null && !memberIdList.isEmpty()) {
				SendPacket.getJidListByMemberIdList(conn, memberIdList);
			}
		}
	}

	/**
	 * Confirming sends destroy for the admin and exit for anyone else; the replies arrive as
	 * messages 2 and 3. The isAdmin parameter shadows the field, and Cancel only closes the
	 * dialog.
	 */
	public void showExitOrDestroyDialog(final boolean isAdmin, int messageId) {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.AddressBook_Ti)
				.setMessage(messageId)
				.setPositiveButton(R.string.AddressBook_Sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								XMPPConnection conn = app.connection();
								if (conn != null) {
									if (isAdmin) {
										SendPacket.destroyGroupInfo(conn,
												myJid, groupJid);
									} else {
										SendPacket.exitGroupInfo(conn, myName,
												myJid, groupJid);
									}
								}
							}
						})
				.setNegativeButton(R.string.vcard_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Called by the packet listener for every packet. Only IQs with one of these packet IDs are
	 * forwarded, each as its own what code, and all screen work is left to the handler.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof IQ) {
			IQ iq = (IQ) data;
			String packetID = iq.getPacketID();
			if ("single_group_info".equals(packetID)) {
				// A null result is sent as empty strings, which case 1 reads as not admin and not
				// type "4".
				GroupInfo groupInfo = DomXMLReader.getSingleGroupInfo(iq);
				Message msg = handler.obtainMessage(1);
				Bundle bundle = msg.getData();
				bundle.putString("groupMasterJid",
						groupInfo == null ? "" : groupInfo.getGroupMasterJid());
				bundle.putString("groupName",
						groupInfo == null ? "" : groupInfo.getGroupName());
				bundle.putString("groupType",
						groupInfo == null ? "" : groupInfo.getGroupType());
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("destory_group_flag".equals(packetID)) {
				boolean flag = DomXMLReader.isSuccessDestroyGroup(iq);
				Message msg = handler.obtainMessage(2);
				Bundle bundle = msg.getData();
				bundle.putBoolean("flag", flag);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("exit_group_flag".equals(packetID)) {
				boolean flag = DomXMLReader.isSuccessExitGroup(iq);
				Message msg = handler.obtainMessage(3);
				Bundle bundle = msg.getData();
				bundle.putBoolean("flag", flag);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("group_jids".equals(packetID)) {
				// Two forms of the same members: a joined string for the member-id request and a
				// list kept for deletions.
				String jids = DomXMLReader.readNewGroupMember(iq);
				ArrayList<String> jidList = DomXMLReader.readNewMemberJidList(iq);
				Message msg = handler.obtainMessage(4);
				Bundle bundle = msg.getData();
				bundle.putString("jids", jids);
				bundle.putStringArrayList("jidList", jidList);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("group_memberIds".equals(packetID)) {
				ArrayList<RecentContacts> contacts = DomXMLReader
						.readNewGroupMembers(iq);
				Message msg = handler.obtainMessage(5);
				Bundle bundle = msg.getData();
				bundle.putParcelableArrayList("contacts", contacts);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("remove_group_member_flag".equals(packetID)) {
				boolean flag = DomXMLReader.isSuccessRemoveGroupMember(iq);
				Message msg = handler.obtainMessage(6);
				Bundle bundle = msg.getData();
				bundle.putBoolean("flag", flag);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("rename_group_name_flag".equals(packetID)) {
				String groupName = DomXMLReader.isSuccessRenameGroupName(iq);
				Message msg = handler.obtainMessage(7);
				Bundle bundle = msg.getData();
				bundle.putString("groupName", groupName);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("get_jid_list_flag".equals(packetID)) {
				ArrayList<String> jidList = DomXMLReader.getJidList(iq);
				Message msg = handler.obtainMessage(8);
				Bundle bundle = msg.getData();
				bundle.putStringArrayList("jidList", jidList);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ("add_group_member_flag".equals(packetID)) {
				boolean flag = DomXMLReader.isSuccessAddGroupMember(iq);
				Message msg = handler.obtainMessage(9);
				Bundle bundle = msg.getData();
				bundle.putBoolean("flag", flag);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering stops replies from reaching this fragment's handler after it is destroyed.
		super.onDestroy();
		if (listener != null) {
			listener.deleteObserver(this);
		}
	}

	private InputMethodManager inputManager;

	/**
	 * Restores the title with the member count, hides the rename panel and Save, and hides the
	 * keyboard. It calls calRealContactsSize, so contacts must hold at least two entries.
	 */
	private void recoverM1BarLayout() {
		StringBuilder sizeName = new StringBuilder();
		sizeName.append("(").append(calRealContactsSize()).append(")");
		m1Bar.setHeadTextViewContent(new StringBuilder(String.valueOf(groupName)).append(
				sizeName.toString()).toString());

		llRenameGroupname.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);

		if (inputManager.isActive() && etGroupName != null) {
			inputManager.hideSoftInputFromWindow(etGroupName.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Does nothing unless delete mode is on and the grid has an adapter; it clears every mark,
	 * including ones set on placeholders.
	 */
	public void hideDeleteView() {
		if (isShowDeleteView && adapter != null && contacts != null) {
			for (RecentContacts contact : contacts) {
				contact.flag = false;
			}
			adapter.notifyDataSetChanged();
			isShowDeleteView = false;
		}
	}

	public boolean isShowDeleteView() {
		return isShowDeleteView;
	}

	/**
	 * The rename icon opens the panel filled with the current name and the cursor at its end.
	 */
	@Override
	public void onClick(View v) {
		if (v == ivGroupnameModify) {
			m1Bar.setHeadTextViewContent(getResources().getString(
					R.string.uc_group_name));
			llRenameGroupname.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			etGroupName.setText(groupName);
			etGroupName.setSelection(etGroupName.getEditableText().toString()
					.length());

			if (etGroupName != null) {
				etGroupName.setFocusable(true);
				etGroupName.setFocusableInTouchMode(true);
				etGroupName.requestFocus();

				// The keyboard is shown after 500 ms from a Timer thread, after the focus request
				// above.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						inputManager.showSoftInput(etGroupName, 0);
					}
				}, 500);
			}
		}
		// Taps on the blank header or the empty view leave delete mode.
		switch (v.getId()) {
		case R.id.ll_group_header:
		case R.id.ll_empty:
			hideDeleteView();
			break;
		}
	}
	
	/**
	 * Clears the group's unread tracking in memory and in stored preferences, then broadcasts the
	 * group's jid so other screens can drop it.
	 */
	private void sendDestoryOrExitGroupBroadcast(Context context, final String groupJid) {
		// remove后台发来的群信息变化的未接收总数
		app.lastMessageMap.remove(groupJid);
		UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, groupJid);

		Intent in = new Intent("com.rentedex.saas.android.MY_DESTORY_GROUP");
		in.putExtra("groupJid", groupJid);
		context.sendBroadcast(in);
	}
}
