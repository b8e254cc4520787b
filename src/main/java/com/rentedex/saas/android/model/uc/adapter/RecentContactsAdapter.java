/*
 * Backs a list of recent chats, where each row shows a contact or group name, a one-line message
 * preview, a relative send time, an unread marker and an avatar, with click-to-chat and
 * swipe-delete actions. Avatars and group names missing from the shared image cache are requested
 * over the XMPP connection under a packet id of the form flag + "@@@" + jid + "@@@@" + position.
 * As an Observer, the adapter receives the IQ replies in update, splits each id back into jid and
 * row key, and posts a message to its Handler. The Handler runs image-loading tasks and text
 * updates, and applies a result only while the target view still carries that key as its tag.
 */
package com.rentedex.saas.android.model.uc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.bean.UserMember;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.common.DateUtil;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.ExpressionUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.group.ui.UCAddGroupActivity;
import com.rentedex.saas.android.model.uc.task.ContactHeadImageTask;
import com.rentedex.saas.android.model.uc.task.GroupHeadImageTask;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.model.uc.widget.XListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Rows come from the shared list, which the delete action also shrinks; asynchronous replies find
 * their row views through imageMap and textMap by key.
 */
public class RecentContactsAdapter extends BaseAdapter implements Observer {
    private Activity activity;
    /**
     * Prefixes of outgoing packet ids; update compares each reply id against these prefixes plus
     * the row key to tell which request a reply answers.
     */
    public static final String GROUP_JIDS_FLAG = "group_jids_flag@@@";
    public static final String GROUP_IMAGEURL_FLAG = "group_imageurl_flag@@@";
    public static final String GROUP_NAME_FLAG = "group_name_flag@@@";
    public static final String MEMBER_IMAGEURL_FLAG = "member_imageurl_flag@@@";
    /**
     * Ends the flag prefix and starts the jid inside a packet id.
     */
    private static final String SEPARATE_FLAG = "@@@";
    private static final String POSISION_SEPARATE_FLAG = "@@@@";
    List<RecentContacts> list;
    private LayoutInflater inflater;
    private AppContext app;
    private BaseActivity context;
    /**
     * Position of the row last clicked or deleted.
     */
    protected int selection;
    private XListView listview;
    /**
     * Row key to the avatar ImageView waiting for an asynchronous image; results are applied only
     * if the view's tag still equals the key.
     */
    private HashMap<String, ImageView> imageMap;
    /**
     * Row key to the name TextView, held softly so a row that is gone does not pin its view.
     */
    private HashMap<String, SoftReference<TextView>> textMap;
    /**
     * From R.array.uc_show_content: index 0 is appended to group names, and indices 1 to 4 are
     * preview labels for file, image, voice and card messages.
     */
    private String[] contents;
    /**
     * One inflated row per position, kept for the adapter's lifetime, because getView ignores
     * convertView.
     */
    private SparseArray<View> rowViews;
    private String myJid;
    private String myName;

    /**
     * 更新UI handler
     */
    private Handler handler;

    public RecentContactsAdapter(Activity context, List<RecentContacts> list,
                                 String myJid, String myName, XListView listview) {
        this.activity = context;
        this.listview = listview;
        this.myJid = myJid;
        this.myName = myName;
        this.list = list;
        // The Activity passed in must be a BaseActivity whose Application is an AppContext, or
        // these casts throw ClassCastException.
        this.context = (BaseActivity) context;
        this.app = (AppContext) this.context.getApplication();
        this.inflater = LayoutInflater.from(context);
        imageMap = new HashMap<String, ImageView>();
        textMap = new HashMap<String, SoftReference<TextView>>();
        contents = this.context.getResources().getStringArray(
                R.array.uc_show_content);
        rowViews = new SparseArray<View>();

        // The no-argument Handler binds to the Looper of the thread building the adapter, so view
        // updates posted from update run there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Group avatar: msg.obj carries member image URLs, and the task builds the
                    // group picture from them.
                    case 1: {
                        @SuppressWarnings("unchecked")
                        List<String> imageUrlList = (List<String>) msg.obj;
                        Bundle groupData = msg.getData();
                        final String groupJid = groupData.getString("jid");
                        final String groupKey = groupData.getString("key");
                        String memberName = groupData.getString("memberName");
                        // 更新群组头像
                        final GroupHeadImageTask groupTask = new GroupHeadImageTask(
                                (BaseActivity) context,
                                new GroupHeadImageTask.LoadImageCallBack() {

                                    @Override
                                    public void beforeImageLoad() {

                                    }

                                    @Override
                                    public void afterImageLoad(Bitmap result) {
                                        ImageView imageView = imageMap
                                                .get(groupKey);
                                        // Skip the result if the row has since been rebound to
                                        // another key.
                                        if (imageView != null
                                                && groupKey
                                                .equals(imageView.getTag())) {
                                            if (result != null) {
                                                imageView
                                                        .setImageBitmap(result);
                                                // Caching under the group jid lets getView show this
                                                // bitmap directly next time without a server
                                                // request.
                                                app.getUCImageCache().put(
                                                        groupJid, result);
                                            } else {
                                                // On failure, the default group icon is shown and
                                                // also cached, so the group is not requested again.
                                                imageView
                                                        .setImageResource(R.drawable.ic_group);
                                                app.getUCImageCache()
                                                        .put(groupJid,
                                                                BitmapFactory
                                                                        .decodeResource(
                                                                                context.getResources(),
                                                                                R.drawable.ic_group));
                                            }
                                        }
                                    }
                                });
                        // The task takes the URL list and a one-element list holding the group
                        // jid.
                        List<String> jidList = new ArrayList<String>();
                        jidList.add(groupJid);
                        groupTask.execute(imageUrlList, jidList);
                        // 更新群组名称
                        SoftReference<TextView> softText = textMap
                                .get(groupKey);
                        // The name is replaced only if the view is still alive, still tagged with
                        // this key, and a non-empty name arrived.
                        if (softText != null && softText.get() != null) {
                            if (groupKey.equals(softText.get().getTag()) && !TextUtils.isEmpty(memberName)) {
                                softText.get().setText(memberName);
                            }
                        }
                    }
                    break;
                    // Contact avatar: msg.obj is the image URL, and the bundle holds the jid,
                    // member id and row key.
                    case 2: {


                        String imageUrl = (String) msg.obj;
                        Bundle data = msg.getData();
                        final String jid = data.getString("jid");
                        final String memberId = data.getString("memberId");
                        final String key = data.getString("key");
                        // 更新联系人头像
                        ContactHeadImageTask task = new ContactHeadImageTask(
                                (BaseActivity) context,
                                new ContactHeadImageTask.LoadImageCallBack() {
                                    @Override
                                    public void beforeImageLoad() {

                                    }

                                    @Override
                                    public void afterImageLoad(Bitmap result) {

                                        ImageView imageView = imageMap
                                                .get(key);
                                        if (imageView != null
                                                && key
                                                .equals(imageView.getTag())) {
                                            // Only a successful load is cached; on failure a
                                            // placeholder is set but nothing is cached.
                                            if (result != null) {
                                                imageView
                                                        .setImageBitmap(result);
                                                app.getUCImageCache().put(jid,
                                                        result);
                                            } else {
                                                // 没有成员ID时显示离职人员头像
                                                if (StringUtils
                                                        .isEmpty(memberId)) {
                                                    // An empty memberId selects the departed-staff icon
                                                    // rather than the default head.
                                                    imageView
                                                            .setImageResource(R.drawable.ic_staff_leave);
                                                } else {
                                                    // 显示默认头像
                                                    imageView
                                                            .setImageResource(R.drawable.ic_head_img);
                                                }
                                            }
                                        }
                                    }
                                });

                        task.execute(imageUrl);
                    }
                    break;
                    // Group name reply: an empty name, including the "" sent when no group info
                    // was parsed, leaves the text unchanged.
                    case 3: {
                        Bundle groupData = msg.getData();
                        String groupName = groupData.getString("groupName");
                        String groupKey = groupData.getString("key");
                        SoftReference<TextView> groupText = textMap.get(groupKey);
                        if (groupText != null && groupText.get() != null) {
                            if (groupKey.equals(groupText.get().getTag()) && !TextUtils.isEmpty(groupName)) {
                                // Same display form as getView: group name followed by
                                // contents[0].
                                groupText.get().setText(new StringBuilder(String.valueOf(groupName)).append(contents[0]).toString());
                            }
                        }
                    }
                    break;
                }
            }
        };
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds row data every call. Icon, name, preview, time, unread marker and listeners are all
     * reset, because the row view per position is reused from rowViews.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Lookup is by position, not by convertView, so each position keeps its own view.
        View v = rowViews.get(position);
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.uc_recent_contacts_item, null);
            // 优化性能
            holder = new ViewHolder();
            holder.tv_user_nick = (TextView) v.findViewById(R.id.tv_user_nick);
            holder.tv_send_date = (TextView) v.findViewById(R.id.tv_send_date);
            holder.iv_user_icon = (ImageView) v.findViewById(R.id.iv_user_icon);
            holder.tv_body = (TextView) v.findViewById(R.id.tv_body);
            holder.iv_unread = (ImageView) v.findViewById(R.id.iv_unread);
            holder.tv_delete = (TextView) v.findViewById(R.id.tv_delete_uc);
            holder.frontview = v.findViewById(R.id.view_front_uc);
            holder.item = v.findViewById(R.id.view_uc_item_click);
            v.setTag(holder);
            rowViews.put(position, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final RecentContacts recent = list.get(position);
        // Keeps only the first line of the body; this writes the shortened text back into the
        // bean.
        if (recent.getBody() != null && recent.getBody().contains("\n")) {
            recent.setBody(recent.getBody().substring(0,
                    recent.getBody().indexOf("\n")));
        }
        // Preview prefix by chat type: groupchat gives "sender:" and chat gives nothing. Media
        // message types replace the body with a label, so a group image message from Ann shows
        // "Ann:" + contents[2].
        HashMap<String, String> bodyMap = new HashMap<String, String>(5);
        bodyMap.put("filetrans", contents[1]);
        bodyMap.put("image", contents[2]);
        bodyMap.put("microtalk", contents[3]);
        bodyMap.put("vcard", contents[4]);
        bodyMap.put("groupchat", recent.getName() + ":");
        bodyMap.put("chat", "");
        StringBuilder body = new StringBuilder();
        body.append(bodyMap.get(recent.getType()));
        // Media types show a fixed label; any other type shows the body, parsed for emoticons by
        // ExpressionUtil.
        if ("filetrans".equals(recent.getMsgType())
                || "image".equals(recent.getMsgType())
                || "microtalk".equals(recent.getMsgType())
                || "vcard".equals(recent.getMsgType())) {
            body.append(bodyMap.get(recent.getMsgType()));
            holder.tv_body.setText(body.toString());
        } else {
            body.append(recent.getBody());
            holder.tv_body.setText(ExpressionUtil.getSpannable(context, body.toString()));
        }
        bodyMap.clear();
        // currentJid has any resource stripped and is used for name matching and the unread check;
        // jid stays as stored, for the key, the cache and requests.
        final String currentJid = deleteUCSuffix(recent.getBare());
        final String jid = recent.getBare();
        // The key ties asynchronous replies to one row, for example "g1@conf" at position 3 gives
        // "g1@conf@@@@3". It is set as the tag on both the icon and the name.
        final String key = new StringBuilder(String.valueOf(jid)).append(POSISION_SEPARATE_FLAG).append(position).toString();
        holder.iv_user_icon.setTag(key);
        // Group rows show the group name with suffix and the group icon; tapping the icon opens
        // the group screen with type 2 and the group bean.
        if ("groupchat".equals(recent.getType())) {// 群组消息
            final String groupName = recent.getGroupname();
            holder.tv_user_nick.setText(new StringBuilder(String.valueOf(groupName)).append(contents[0]).toString());
            holder.iv_user_icon.setImageResource(R.drawable.ic_group);
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context,
                            UCAddGroupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putString("UC_JID", app.getMemCache("jid"));
                    bundle.putString("groupJid", jid);
                    bundle.putString("groupName", groupName);
                    bundle.putParcelable("group", recent);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });


        } else {// 普通消息
            String from = deleteUCSuffix(recent.getFrom());
            String to = deleteUCSuffix(recent.getTo());
            // The name shown is the one matching the side of the message that equals the bare jid.
            // If neither side matches, the text is left as previously bound.
            if (currentJid.equals(from)) {
                holder.tv_user_nick.setText(recent.getName());
            } else if (currentJid.equals(to)) {
                holder.tv_user_nick.setText(recent.getToname());
            }
            holder.iv_user_icon.setImageResource(R.drawable.ic_head_img);
            // Contact avatar taps go to a HeadOnClickListener built with the raw jid and the
            // "member_detail_info_@@@" flag.
            holder.iv_user_icon.setOnClickListener(new HeadOnClickListener(jid, context, "member_detail_info_@@@", "")
            );
        }
        holder.tv_user_nick.setTag(key);
        textMap.put(key, new SoftReference<TextView>(holder.tv_user_nick));
        final LruCache<String, Bitmap> imageCache = app.getUCImageCache();
        // A cached bitmap for the jid is shown directly; otherwise the view is registered in
        // imageMap and a request is sent, so replies can find it.
        if (imageCache != null && imageCache.get(jid) != null && key.equals(holder.iv_user_icon.getTag())) {
            holder.iv_user_icon.setImageBitmap(imageCache.get(jid));
        } else {
            imageMap.put(key, holder.iv_user_icon);
            XMPPConnection conn = app.connection();
            // 本地缓存没有头像时从服务器请求
            if (conn != null) {
                if ("groupchat".equals(recent.getType())) {// 群组消息
                    String myJid = AppContext.JID;
                    // Falls back to the cached "jid" plus "/mobile" when AppContext.JID is empty.
                    if (TextUtils.isEmpty(myJid)) {
                        myJid = new StringBuilder(String.valueOf(app.getMemCache("jid"))).append("/").append("mobile").toString();
                    }
                    // For groups only the group name is queried here; its reply is handled as
                    // message 3.
                    SendPacket.querySingleGroupInfoByPacketId(conn, myJid, jid, GROUP_NAME_FLAG + key);
                } else {// 普通消息
                    // Its reply comes back through update as message 2, which loads the avatar.
                    SendPacket.getMemberImageUrl(conn, context, jid, MEMBER_IMAGEURL_FLAG + key);
                }

            }
        }
        // Timestamps longer than 19 characters are cut to "yyyy-MM-ddTHH:mm:ss", the "T" is
        // replaced with a space, and the result is parsed. It is then rendered relative to now,
        // with day words taken from R.array.uc_date_day. Shorter values are shown as they are.
        if (recent.getTimestamp() != null
                && recent.getTimestamp().length() > 19) {
            String time = recent.getTimestamp().substring(0, 19);
            time = time.replaceAll("T", " ");
            Date dateGet = DateUtil.parseDateFormat(time, "yyyy-MM-dd HH:mm:ss");
            String newSampleDate = DateUtil.getDateFotSample(new Date(), dateGet);
            String[] date_day = context.getResources().getStringArray(R.array.uc_date_day);
            newSampleDate = DateUtil.replacDateForSample(newSampleDate, date_day);
            holder.tv_send_date.setText(newSampleDate);
        } else {
            holder.tv_send_date.setText(recent.getTimestamp());
        }

        //判断是否有未读消息数
        List<String> unReadCountJidList = UCJumpUtils.getInstance().getUnReadCountJidList(context);

        LogM.i("im", "!!!" + unReadCountJidList + "," + "jid=" + currentJid);
        // The marker is shown only when the persisted unread-jid list holds the bare jid;
        // otherwise it stays INVISIBLE, keeping its layout space.
        if (!unReadCountJidList.isEmpty()) {
            if (unReadCountJidList.contains(currentJid)) {
                if (!holder.iv_unread.isShown())
                    holder.iv_unread.setVisibility(View.VISIBLE);

            } else {
                holder.iv_unread.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iv_unread.setVisibility(View.INVISIBLE);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Any swiped-open row is closed before moving on.
                listview.closeOpenedItems();

                RecentContacts contacts = list.get(position);
                selection = position;
                Intent intent = new Intent(context, UCChatActivity.class);
                Bundle bundle = new Bundle();
                String ch = contacts.getBare();
                String name = null;
                String from = app.deleteUCSuffix(contacts.getFrom());
                String to = app.deleteUCSuffix(contacts.getTo());
                // Unlike getView, this compares the stored bare jid with the stripped to and from,
                // choosing toname if it equals the receiver and name if it equals the sender;
                // otherwise name stays null.
                if (ch.equals(to)) {// 当前用户是发送者
                    name = contacts.getToname();
                } else if (ch.equals(from)) {
                    name = contacts.getName();
                }
                String groupName = contacts.getGroupname();
                String typeMsg = contacts.getType();
                // The member id comes from the static memberidMap and may be null if the jid is
                // not in it.
                String memberId = AppContext.memberidMap.get(ch);
                bundle.putParcelable("UC_CHAT", new UcChatParam(myJid, ch, myName, name, groupName, typeMsg,memberId));

                intent.putExtras(bundle);
                AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                // The unread count for this chat is cleared before the chat opens, so the marker
                // is off when the list is bound again.
                UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, ch);
                // Request code 1 lets the hosting Activity react when the chat closes.
                activity.startActivityForResult(intent, 1);

            }
        });
        // Delete works only with a connection: the server is told to drop the recent entry by its
        // timestamp and kind, unread state is cleared, and the row is removed locally. Offline,
        // the tap does nothing beyond closing the swipe.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                listview.closeOpenedItems();

                RecentContacts recent = list.get(position);
                selection = position;
                XMPPConnection connection = app.connection();
                if (connection != null) {
                    boolean isGroup = "groupchat".equals(recent.getType());
                    String time = recent.getTimestamp();
                    SendPacket.deleteRecentMsg(connection, time,
                            isGroup ? "group" : "person");
                    UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, recent.getBare());
                    // Removes by the position bound when this listener was created, then refreshes
                    // the list.
                    list.remove(selection);
                    notifyDataSetChanged();
                }
            }
        });
        return v;
    }

    /**
     * Strips an XMPP resource, so "a@host/mobile" becomes "a@host". A slash before the last "@",
     * as in "a/b@host", is kept, and null or empty input is returned unchanged.
     */
    private String deleteUCSuffix(String jid) {
        if (!StringUtils.isEmpty(jid)) {
            StringBuilder bareJid = new StringBuilder();
            if (jid.contains("/")
                    && jid.lastIndexOf("/") > jid.lastIndexOf("@")) {
                bareJid.append(jid.substring(0, jid.lastIndexOf("/")));
            } else {
                bareJid.append(jid);
            }
            jid = bareJid.toString();
        }
        return jid;
    }

    /**
     * Handles IQ replies to requests sent by this adapter. Each reply id is rebuilt as flag plus
     * key and compared against all four forms; other packets and ids are ignored.
     */
    @Override
    public void update(Observable observable, Object packet) {
        if (packet instanceof IQ) {
            IQ iq = (IQ) packet;
            String packetId = iq.getPacketID();
            // For "member_imageurl_flag@@@a@host@@@@3", jid is "a@host" and key is "a@host@@@@3".
            String jid = getJidFromPacketId(packetId);
            String key = getKeyFromPacketId(packetId);
            String GROUP_JIDS_FLAG_KEY = GROUP_JIDS_FLAG + key;
            String GROUP_IMAGEURL_FLAG_KEY = GROUP_IMAGEURL_FLAG + key;
            String GROUP_NAME_FLAG_KEY = GROUP_NAME_FLAG + key;
            String MEMBER_IMAGEURL_FLAG_KEY = MEMBER_IMAGEURL_FLAG + key;
            // Group member jids arrive first; they are chained into an image-URL request under the
            // image flag with the same key, whose reply is handled below.
            if (GROUP_JIDS_FLAG_KEY.equals(packetId)) {
                // 群组信息
                String jids = DomXMLReader.readNewGroupMember(iq);
                XMPPConnection conn = app.connection();
                if (conn != null) {
                    SendPacket.getGroupImageUrl(conn, context, jids,
                            GROUP_IMAGEURL_FLAG + key);
                }
            } else if (GROUP_IMAGEURL_FLAG_KEY.equals(packetId)) {
                // 群组成员imageUrl
                List<String> imageUrlList = DomXMLReader
                        .getGroupMembersImageUrlList(iq.toXML());
                // Parsed URLs go to the Handler as message 1 so the image task and view changes
                // run on the Handler's thread.
                Message msg = handler.obtainMessage();
                Bundle data = msg.getData();
                data.putString("jid", jid);
                data.putString("key", key);
                msg.what = 1;
                msg.obj = imageUrlList;
                msg.setData(data);
                handler.sendMessage(msg);
            } else if (MEMBER_IMAGEURL_FLAG_KEY.equals(packetId)) {
                // 联系人imageUrl
                UserMember user = DomXMLReader.getNewOneMemberid(iq);
                // Image URL, member id, member name and the receiver jid are read from the jidh,
                // jidi, jidn and jidj fields. Message 2 uses the URL, jid, memberId and key.
                String imageUrl = user.getJidh();
                String myJid = user.getJidj();
                String memberId = user.getJidi();
                Message msg = handler.obtainMessage();
                Bundle data = msg.getData();
                data.putString("jid", jid);
                data.putString("myJid", myJid);
                data.putString("memberId", memberId);
                data.putString("memberName", user.getJidn());
                data.putString("key", key);
                msg.what = 2;
                msg.obj = imageUrl;
                msg.setData(data);
                handler.sendMessage(msg);
            } else if (GROUP_NAME_FLAG_KEY.equals(packetId)) {//群组名称
                GroupInfo groupInfo = DomXMLReader.getSingleGroupInfo(iq);
                Message msg = handler.obtainMessage();
                Bundle data = msg.getData();
                // A null group info is sent as an empty name, which message 3 ignores.
                data.putString("groupName", groupInfo == null ? "" : groupInfo.getGroupName());
                data.putString("key", key);
                msg.setData(data);
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }
    }

    private String getJidFromPacketId(String packetId) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(packetId) && packetId.contains(SEPARATE_FLAG)) {
            sb.append(packetId.substring(packetId.indexOf(SEPARATE_FLAG)
                    + SEPARATE_FLAG.length(),
                    packetId.lastIndexOf(POSISION_SEPARATE_FLAG)));
        }
        return sb.toString();
    }

    /**
     * Returns everything after the first "@@@", so the key is jid + "@@@@" + position, matching
     * the key built in getView.
     */
    private String getKeyFromPacketId(String packetId) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(packetId) && packetId.contains(SEPARATE_FLAG)) {
            sb.append(packetId.substring(packetId.indexOf(SEPARATE_FLAG)
                    + SEPARATE_FLAG.length()));
        }
        return sb.toString();
    }
}
