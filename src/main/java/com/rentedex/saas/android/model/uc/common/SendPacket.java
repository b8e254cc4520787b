/*
 * Builds and sends XMPP IQ requests over a Smack connection for a chat client: paging of recent
 * messages, mapping between member IDs and JIDs, group create, modify, query, exit and destroy,
 * staff info lookups, the push-message status, and upload or download URL requests for voice,
 * images, video and files. Every request first registers a FeedIQProvider for the query element of
 * its namespace. It then builds the query XML as a string or through an XmlSerializer, wraps it in
 * a FeedIQ, sets the packet ID, type and addresses, and sends it without waiting. No reply comes
 * back through these methods; the packet ID is what tells one kind of reply from another on the
 * connection. Some calls also clear the app's last-message map or write the static
 * AppContext.CHAT_ACTION before sending, and many read the static AppContext.JID as the sender.
 */
package com.rentedex.saas.android.model.uc.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.FeedIQ;
import com.rentedex.saas.android.model.uc.bean.FeedIQProvider;
import com.rentedex.saas.android.model.uc.ui.UCGroupActivity;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only constants and static request builders, so any caller with a connection can use it,
 * but each provider registration it makes goes into the process-wide ProviderManager.
 */
public class SendPacket {
    public static final String TAG = SendPacket.class.getSimpleName();
    /**
     * Values for the pushmsg and status elements of setOffLinemsgstatus; each ON and OFF pair
     * holds the same two strings.
     */
    public static final String PUSHMSG_ON = "on";
    public static final String PUSHMSG_OFF = "off";
    public static final String STATUS_ON = "on";
    public static final String STATUS_OFF = "off";
    /**
     * Fixed packet IDs start here: every request of one kind goes out with the same ID, so its
     * reply can be recognised by ID, but two requests of the same kind sent at once cannot be told
     * apart that way.
     */
    public static final String GET_MOOD_FLAG = "get_mood_flag";
    public final static String CREATE_GROUP_FLAG = "create_group_flag";
    public final static String MODIFY_GROUP_FLAG = "modify_group_flag";
    public final static String ALL_CHAT_GROUP = "all_chat_group";
    public static final String ADD_GROUP_MEMBER_FLAG = "add_group_member_flag";
    public static final String REMOVE_GROUP_MEMBER_FLAG = "remove_group_member_flag";
    public static final String RENAME_GROUP_NAME_FLAG = "rename_group_name_flag";
    public static final String EXIT_GROUP_FLAG = "exit_group_flag";
    /**
     * The string value, not the constant's name, is what travels as the packet ID, so reply
     * matching has to compare against this exact value.
     */
    public static final String DESTROY_GROUP_FLAG = "destory_group_flag";
    /**
     * Tag for getMemberIdListByJidList; GET_JID_LIST_FLAG below tags the reverse lookup,
     * getJidListByMemberIdList.
     */
    public static final String GET_MEMBERID_LIST_FLAG = "get_memberid_list_flag";
    public static final String GET_JID_LIST_FLAG = "get_jid_list_flag";
    public static final String SINGLE_GROUP_INFO = "single_group_info";
    public static final String MICROTALK_1 = "microtalk_1";//检查语音是否可以上传
    public static final String MICROTALK_2 = "microtalk_2";//获取语音上传的url
    public static final String MICROTALK_3 = "microtalk_3";//获取语音下载的url

    public static final String FILETRANS_1 = "filetrans_1";//检查图片是否可以上传
    public static final String FILETRANS_2 = "filetrans_2";//获取小图片上传的url
    public static final String FILETRANS_3 = "filetrans_3";//获取大图片上传的url
    public static final String FILETRANS_4 = "filetrans_4";//获取小图片下载的url
    public static final String FILETRANS_44 = "filetrans_44";//获取大图片下载的url
    public static final String FILETRANS_5 = "filetrans_5";//检查视频是否可以上传
    public static final String FILETRANS_6 = "filetrans_6";//获取视频上传的url
    public static final String FILETRANS_7 = "filetrans_7";//获取视频下载的url

    public static final String FILETRANS_77 = "filetrans_77";//获取普通文件下载的url
    public static final String FILETRANS_78 = "filetrans_78";//获取附件下载的url
    public static final String FILETRANS_79 = "filetrans_79";//获取附件视频下载的url

    public static final String FILETRANS_8 = "filetrans_8";//检查文件是否可以上传
    public static final String FILETRANS_9 = "filetrans_9";//获取文件上传的url

    public static final String GET_GROUP_MEMBERS_FLAG = "get_group_members_flag";

    /**
     * Holds the same text as the literal packet ID that getJidByMemberid sends.
     */
    public static final String JID = "jid";
    public static final String MEMBERID = "memberid";

    /**
     * Page size, kept as text because it is written straight into the count element; used for the
     * first page and for each older page, while requestNewRecentlyMsg takes its count from the
     * caller.
     */
    private static final String COUNT = "20";

    /**
     * 每次登录第一次请求最近消息
     * <ul>
     * <li>1 清空 history messages</li>
     * <li>2 data初始化</li>
     * </ul>
     *
     * @param app
     * @param loginJid
     */
    public static void requestFirstRecentlyMsg(AppContext app, final String loginJid) {
        // Cached last messages are dropped before the first page is asked for, so entries from an
        // earlier session cannot mix with the fresh list; the map is only cleared when it exists.
        if (null != app.lastMessageMap) {
            app.lastMessageMap.clear();
        }
        XMPPConnection connection = app.connection();
        // With no connection nothing is sent and no error is raised, but the map has already been
        // cleared.
        if (null != connection) {
            getRecentlyContactList(connection, loginJid, "first_recently_msg", "", "", COUNT);
        }
    }

    /**
     * 初始化最近消息
     * @param app
     * @param loginJid
     */
    public static void initFirstRecentlyMsg(AppContext app, final String loginJid) {
        // Same steps and the same packet ID as requestFirstRecentlyMsg, so a reply to either call
        // is handled in the same way.
        if (null != app.lastMessageMap) {
            app.lastMessageMap.clear();
        }
        XMPPConnection connection = app.connection();
        if (null != connection) {
            getRecentlyContactList(connection, loginJid, "first_recently_msg", "", "", COUNT);
        }
    }

    /**
     * 请求最新的消息
     * @param app
     * @param loginJid
     * @param count
     */
    public static void requestNewRecentlyMsg(AppContext app, final String loginJid,
                                             final String count) {
        // Leaves the last-message map as it is and asks with empty begin and end times and the
        // caller's count; the new_recently_msg packet ID marks the reply as newer messages.
        XMPPConnection connection = app.connection();
        if (null != connection) {
            getRecentlyContactList(connection, loginJid, "new_recently_msg", "", "", count);
        }
    }

    /**
     * 加载更多的历史消息
     * @param app
     * @param loginJid
     * @param endTime
     */
    public static void loadMoreRecentlyMsg(AppContext app, final String loginJid, final String endTime) {
        // Only the end time is filled in, with an empty begin time and COUNT entries; the
        // next_recently_msg packet ID marks the reply as an older page.
        XMPPConnection connection = app.connection();
        if (null != connection) {
            getRecentlyContactList(connection, loginJid, "next_recently_msg", "", endTime, COUNT);
        }
    }

    /**
     * 请求最近消息
     * @param connection
     * @param loginJid
     * @param id
     * @param beginTime
     * @param endTime
     * @param count
     */
    private static void getRecentlyContactList(XMPPConnection connection, String loginJid,
                                               String id, String beginTime, String endTime, String count) {
        // Any failure while building or sending is printed and dropped, so callers never learn
        // whether the request went out.
        try {
            FeedIQProvider fp = new FeedIQProvider();
            // Registering the provider for this element and namespace lets the reply's query be
            // parsed as a FeedIQ; it is redone on every call, and the newer provider takes the
            // place of the earlier one under the same key.
            ProviderManager.getInstance().addIQProvider("query", "recently:msg:query", fp);

            StringBuilder xml = new StringBuilder();
            // Each value passes through escapeXml, so a&b is sent as a&amp;b; a null value comes
            // back as null and StringBuilder then appends the four letters null.
            xml.append("<query xmlns=\"recently:msg:query\">").append(
                    "<type></type>").append("<begin_time>").append(
                    escapeXml(beginTime)).append("</begin_time>").append("<end_time>").append(
                    escapeXml(endTime)).append("</end_time>").append("<count>").append(escapeXml(count))
                    .append("</count>").append("</query>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            // The packet ID is the caller's page tag (first, new or next) rather than a generated
            // ID, and it is how the reply gets sorted.
            myIQ.setPacketID(id);
            myIQ.setType(IQ.Type.GET);
            // The sender is the login JID with a mobile resource; String.valueOf turns a null
            // login JID into the text null instead of throwing.
            myIQ.setFrom(new StringBuilder(String.valueOf(loginJid)).append("/").append("mobile")
                    .toString());
            // Addressed to the login JID without a resource; under XMPP rules, a request to one's
            // own bare JID is handled by the server for that account.
            myIQ.setTo(loginJid);
            connection.sendPacket(myIQ);
            LogM.i("im","sendPacket_MyIQ=" +myIQ.toXML());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 jid list 对应的 memberid list
     * @param connection
     * @param jidList
     */
    public static void getMemberIdListByJidList(XMPPConnection connection, List<String> jidList) {
        // One jid element is written per list entry; an empty list sends an empty jids element,
        // and a null list throws inside the try and is only printed.
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);

            StringBuilder xml = new StringBuilder();
            xml.append("<query xmlns=\"jabber:iq:rentedex:office-auto\">");
            xml.append("<organization xmlns=\"organization:staff:getmemberid:query\">").append("<jids>");
            for (String jid : jidList) {
                // Each JID is escaped because the body is built as a plain string.
                xml.append("<jid>").append(escapeXml(jid)).append("</jid>");
            }
            xml.append("</jids>").append("</organization>").append("</query>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(GET_MEMBERID_LIST_FLAG);
            // No from or to is set, so the request goes to the server the connection is logged
            // into and the reply is tagged GET_MEMBERID_LIST_FLAG.
            myIQ.setType(IQ.Type.GET);
            LogM.i("talk_send", "getJidListByMemberIdList=" + myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 memberId list 对应 jid list
     * @param connection
     * @param memberIdList
     */
    public static void getJidListByMemberIdList(XMPPConnection connection, List<String> memberIdList) {
        // Reverse of getMemberIdListByJidList: member IDs go in, one memberid element each, and
        // the reply is tagged GET_JID_LIST_FLAG.
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);

            StringBuilder xml = new StringBuilder();
            xml.append("<query xmlns=\"jabber:iq:rentedex:office-auto\">");
            xml.append("<organization xmlns=\"organization:staff:getjid:query\">")
                    .append("<memberids>");
            for (String memberId : memberIdList) {
                xml.append("<memberid>").append(escapeXml(memberId)).append("</memberid>");
            }
            xml.append("</memberids>").append("</organization>").append("</query>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(GET_JID_LIST_FLAG);
            myIQ.setType(IQ.Type.GET);
            LogM.i("talk_send", "getJidListByMemberIdList=" + myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加 群 成员
     *
     * @param conn
     * @param jidList
     * @param myJid
     * @param toGroup
     */
    public static void addGroupMember(XMPPConnection conn, List<String> jidList, String myJid,
                                      String toGroup) {
        // There is no try/catch in this method: a failure inside the XML builder is caught there
        // and whatever text it produced is still sent, while an exception raised here, such as
        // from sendPacket, reaches the caller.
        String nameSpace = "rentedex:group:add";
        String packetId = ADD_GROUP_MEMBER_FLAG;
        FeedIQProvider fp = new FeedIQProvider();
        ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);
        // The members are written by an XmlSerializer, which escapes text itself, so the JIDs are
        // not passed through escapeXml.
        String xml = getAddOrRemoveGroupMemberXML(jidList, nameSpace);
        FeedIQ myIQ = new FeedIQ(xml.toString());
        myIQ.setPacketID(packetId);
        // SET, sent from the caller's JID to the group's JID; the reply carries
        // ADD_GROUP_MEMBER_FLAG, which addGroupMemberInfo also uses.
        myIQ.setType(IQ.Type.SET);
        myIQ.setFrom(myJid);
        myIQ.setTo(toGroup);
        conn.sendPacket(myIQ);
        LogM.i("im","addGroupMember_MyIQ=" +myIQ.toXML());
    }

    /**
     * 删除群成员
     * @param conn
     * @param jidList
     * @param myJid
     * @param toGroup
     */
    public static void removeGroupMember(XMPPConnection conn, List<String> jidList, String myJid,
                                         String toGroup) {
        // Same path as addGroupMember, with the remove namespace and REMOVE_GROUP_MEMBER_FLAG
        // (which deleteMemberGroupInfo shares); exceptions from this method also reach the caller.
        String nameSpace = "rentedex:group:remove";
        String packetId = REMOVE_GROUP_MEMBER_FLAG;
        FeedIQProvider fp = new FeedIQProvider();
        ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);
        String xml = getAddOrRemoveGroupMemberXML(jidList, nameSpace);
        FeedIQ myIQ = new FeedIQ(xml.toString());
        myIQ.setPacketID(packetId);
        myIQ.setType(IQ.Type.SET);
        myIQ.setFrom(myJid);
        myIQ.setTo(toGroup);
        conn.sendPacket(myIQ);
        LogM.i("im","removeGroupMember_MyIQ=" +myIQ.toXML());
    }

    /**
     * 修改群名称
     *
     * @param conn
     * @param myJid
     * @param toGroup
     * @param groupName
     */
    public static void renameGroupName(XMPPConnection conn, String myJid, String toGroup,
                                       String groupName) {
        // Only the new name is sent, inside group_info; which group is renamed comes only from the
        // to address. This method also has no try/catch.
        String nameSpace = "rentedex:group:rename";
        String packetId = RENAME_GROUP_NAME_FLAG;
        FeedIQProvider fp = new FeedIQProvider();
        ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);

        StringBuilder xml = new StringBuilder();

        // The name is escaped by hand because this body is a plain string: R&D goes out as
        // R&amp;D. A null name throws NullPointerException from escapeGroupNameXML.
        xml.append("<query xmlns=\"rentedex:group:rename\">")
                .append("<group_info>").append("<group_name>")
                .append(SendPacket.escapeGroupNameXML(groupName))
                .append("</group_name>").append("</group_info>")
                .append("</query>");


        FeedIQ myIQ = new FeedIQ(xml.toString());
        myIQ.setPacketID(packetId);
        myIQ.setType(IQ.Type.SET);
        myIQ.setFrom(myJid);
        myIQ.setTo(toGroup);
        conn.sendPacket(myIQ);
        LogM.i("im","renameGroupName_MyIQ=" +myIQ.toXML());
    }

    /**
     * Replaces the five XML special characters with entities; text containing none of them is
     * returned as the same reference, untouched. The input must not be null, because contains is
     * called on it first.
     */
    public static String escapeGroupNameXML(String xmlFile) {
        String xml = xmlFile;
        if (xmlFile.contains("&") || xmlFile.contains("<") || xmlFile.contains(">") || xmlFile.contains("'") || xmlFile.contains("\"")) {
            // The ampersand must be replaced first. Otherwise the "&" inside the "&lt;", "&gt;",
            // "&apos;" and "&quot;" produced by the later replacements would be turned into
            // "&amp;" again. Example: a<b&c becomes a&lt;b&amp;c.
            xml = xmlFile.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
        }
        return xml;
    }

    /**
     * Null-tolerant wrapper: null passes through, so callers that append it get the text null, and
     * every other value is escaped.
     */
    private static String escapeXml(String value) {
        return value == null ? null : escapeGroupNameXML(value);
    }
    
    /**
     * 添加群成员或删除群成员的 xml packet
     *
     * @param groupMembers
     * @param nameSpace
     * @return
     */
    private static String getAddOrRemoveGroupMemberXML(List<String> groupMembers,
                                                       String nameSpace) {
        // The writer collects the output; if an exception is caught, the method still returns
        // whatever was written so far, which may be empty.
        StringWriter xmlWriter = new StringWriter();

        try {
            // Created through the XmlPull factory, whose newInstance can throw
            // XmlPullParserException, which is why that exception is caught here but not in
            // getCreateGroupXML.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer = factory.newSerializer();
            xmlSerializer.setOutput(xmlWriter);

            // startDocument is not called, so no XML declaration is written; one would be invalid
            // here because the text ends up as a child element inside the IQ.
            xmlSerializer.startTag("", "query");
            // The namespace is written as a plain attribute named xmlns on query.
            xmlSerializer.attribute("", "xmlns", nameSpace);

            xmlSerializer.startTag("", "group_members");
            // Every entry becomes a group_member element, empty or not; an empty list yields an
            // empty group_members element.
            for (String jid : groupMembers) {
                xmlSerializer.startTag("", "group_member");

                xmlSerializer.text(jid);
                xmlSerializer.endTag("", "group_member");
            }
            xmlSerializer.endTag("", "group_members");
            xmlSerializer.endTag("", "query");
            // endDocument closes any open tags and flushes the serializer into the writer; without
            // it the text read by toString could be incomplete.
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xmlWriter.toString();
    }

    /**
     * 销毁群
     *
     * @param conn
     * @param myJid
     * @param toGroupJid
     */
    public static void destroyGroupInfo(XMPPConnection conn, String myJid, String toGroupJid) {
        // The body is an empty query in the destroy namespace; the group is named only by the to
        // address, and failures are logged and printed.
        String nameSpace = "rentedex:group:destroy";
        String packedId = DESTROY_GROUP_FLAG;

        FeedIQProvider fp = new FeedIQProvider();
        ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);
        StringBuilder xml = new StringBuilder();
        xml.append("<query xmlns=\"rentedex:group:destroy\" />");

        try {
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(packedId);
            myIQ.setType(IQ.Type.SET);
            myIQ.setFrom(myJid);
            myIQ.setTo(toGroupJid);
            conn.sendPacket(myIQ);
            LogM.i("im", "sendPacket_destoryGroupInfo=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("im", "destoryGroupInfo_Send_error=" + e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's name inside the exit query, tagged EXIT_GROUP_FLAG; a null name appends
     * the text null, and any other name is escaped.
     */
    public static void exitGroupInfo(XMPPConnection conn, String name, String myJid, String toGroupJid) {
        String nameSpace = "rentedex:group:exit";
        String packedId = EXIT_GROUP_FLAG;

        FeedIQProvider fp = new FeedIQProvider();
        ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);
        StringBuilder xml = new StringBuilder();
        xml.append("<query xmlns=\"rentedex:group:exit\" >") .append("<name>").append(name == null ? null : escapeGroupNameXML(name)).append("</name>").append("</query>");

        try {
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(packedId);
            myIQ.setType(IQ.Type.SET);
            myIQ.setFrom(myJid);
            myIQ.setTo(toGroupJid);
            conn.sendPacket(myIQ);
            LogM.i("im", "sendPacket_exitGroupInfo=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("im", "exitGroupInfo_Send_error=" + e);
            e.printStackTrace();
        }
    }

    /**
     * 创建群
     *
     * @param conn
     * @param jidList
     * @param groupName
     */
    public static void createGroupInfo(XMPPConnection conn, String myJid, List<String> jidList,
                                       String groupName) {
        // Creation is sent to the fixed group-service address rather than a group's own JID, with
        // group type fixed at 4; the packet ID CREATE_GROUP_FLAG makes createOrModifyGroupInfo
        // send it as GET.
        String packedId = CREATE_GROUP_FLAG;
        String toGroup = "group.localhost";
        String groupType = "4";
        String nameSpace = "rentedex:group:create";
        createOrModifyGroupInfo(conn, myJid, jidList, groupName, toGroup, packedId, nameSpace,
                groupType);
    }

    /**
     * 修改群名称
     *
     * @param conn
     * @param jidList
     * @param groupName
     * @param toGroup
     */
    public static void modifyGroupInfo(XMPPConnection conn, String myJid, List<String> jidList,
                                       String groupName, String toGroup) {
        // Sends the name, type and member list to the group's JID as SET; addGroupMemberInfo and
        // deleteMemberGroupInfo use the same namespace and the same body, and differ only in the
        // packet ID.
        String packedId = MODIFY_GROUP_FLAG;
        String groupType = "4";
        String nameSpace = "rentedex:group:modify:info";

        createOrModifyGroupInfo(conn, myJid, jidList, groupName, toGroup, packedId, nameSpace,
                groupType);
    }

    /**
     * 修改群成员
     * @param conn
     * @param myJid
     * @param jidList
     * @param groupName
     * @param toGroup
     */
    public static void addGroupMemberInfo(XMPPConnection conn, String myJid, List<String> jidList,
                                          String groupName, String toGroup) {
        // Body is identical to modifyGroupInfo and carries the member list the caller passes; the
        // reply is tagged exactly like a reply to addGroupMember.
        String packedId = ADD_GROUP_MEMBER_FLAG;
        String groupType = "4";
        String nameSpace = "rentedex:group:modify:info";

        createOrModifyGroupInfo(conn, myJid, jidList, groupName, toGroup, packedId, nameSpace,
                groupType);
    }

    /**
     * 删除群成员
     * @param conn
     * @param myJid
     * @param jidList
     * @param groupName
     * @param toGroup
     */
    public static void deleteMemberGroupInfo(XMPPConnection conn, String myJid,
                                             List<String> jidList, String groupName, String toGroup) {
        // Body is identical to modifyGroupInfo; the reply shares REMOVE_GROUP_MEMBER_FLAG with
        // removeGroupMember.
        String packedId = REMOVE_GROUP_MEMBER_FLAG;
        String groupType = "4";
        String nameSpace = "rentedex:group:modify:info";

        createOrModifyGroupInfo(conn, myJid, jidList, groupName, toGroup, packedId, nameSpace,
                groupType);
    }

    /**
     * Shared sender for group creation and the three modify variants; the IQ type is chosen from
     * the packet ID alone.
     */
    private static void createOrModifyGroupInfo(XMPPConnection conn, String myJid,
                                                List<String> jidList, String groupName, String toGroup, String packedId,
                                                String nameSpace, String groupType) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);

            String xml = getCreateGroupXML(jidList, groupType, nameSpace, groupName);

            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(packedId);
            // Worked case: createGroupInfo passes CREATE_GROUP_FLAG, so GET is used;
            // modifyGroupInfo passes MODIFY_GROUP_FLAG and falls through to SET, as do the add and
            // remove variants.
            if (CREATE_GROUP_FLAG.equals(packedId)) {
                myIQ.setType(IQ.Type.GET);
            } else {
                myIQ.setType(IQ.Type.SET);
            }

            myIQ.setFrom(myJid);
            myIQ.setTo(toGroup);


            conn.sendPacket(myIQ);
            LogM.i(UCGroupActivity.TAG, "createOrModifyGroupInfo_Send.xml=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("im", "createOrModifyGroupInfo_Send_error=" + e);
            e.printStackTrace();
        }
    }

    /**
     * 创建群或修改群
     *
     * @param jidList
     * @param groupType
     * @param nameSpace
     * @param groupName
     * @return
     */
    private static String getCreateGroupXML(List<String> jidList, String groupType,
                                            String nameSpace, String groupName) {
        // Writes query, then group_info with the name, type, member count and members; if an
        // exception is caught, the partly written text is returned and the caller still sends it.
        StringWriter xmlWriter = new StringWriter();

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();//没有异常
            xmlSerializer.setOutput(xmlWriter);
            xmlSerializer.startTag(null, "query");
            xmlSerializer.attribute(null, "xmlns", nameSpace);
            xmlSerializer.startTag(null, "group_info");

            xmlSerializer.startTag(null, "group_name");
            // The serializer's text call escapes the name itself, so no manual escaping is
            // applied, unlike renameGroupName.
            xmlSerializer.text(groupName);
            xmlSerializer.endTag(null, "group_name");

            xmlSerializer.startTag(null, "group_type");
            xmlSerializer.text(groupType);
            xmlSerializer.endTag(null, "group_type");

            xmlSerializer.startTag(null, "group_member_num");
            // The count is the raw list size, taken before empty entries are dropped below: a list
            // of three with one empty string gives group_member_num 3 followed by two group_member
            // elements.
            xmlSerializer.text(jidList.size() + "");
            xmlSerializer.endTag(null, "group_member_num");

            xmlSerializer.startTag(null, "group_members");
            for (String jid : jidList) {
                LogM.i("xxx","jid======"+jid);
                // Null and empty JIDs are both skipped, since TextUtils.isEmpty is true for each.
                if(TextUtils.isEmpty(jid))continue;
                xmlSerializer.startTag(null, "group_member");
                xmlSerializer.text(jid);
                xmlSerializer.endTag(null, "group_member");
            }
            xmlSerializer.endTag(null, "group_members");
            xmlSerializer.endTag(null, "group_info");
            xmlSerializer.endTag(null, "query");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xmlWriter.toString();
    }

    /**
     * 获取所有群列表
     *
     * @param conn
     * @param myJid
     */
    public static void queryAllGroupList(XMPPConnection conn, String myJid) {
        // Sends the query to the group service itself rather than to one group, tagged
        // ALL_CHAT_GROUP so the reply is read as the full list.
        String toGroup = "group.localhost";
        String packedId = ALL_CHAT_GROUP;
        queryGroupInfo(conn, myJid, toGroup, packedId);
    }

    public static void querySingleGroupInfo(XMPPConnection conn, String myJid, String groupId) {
        // The same query, sent to one group's JID; SINGLE_GROUP_INFO tags the reply.
        String packedId = SINGLE_GROUP_INFO;
        queryGroupInfo(conn, myJid, groupId, packedId);
    }

    /**
     * 按指定的 packetId 查询群信息
     *
     * @param conn
     * @param myJid
     * @param groupId
     * @param packetId
     */
    public static void querySingleGroupInfoByPacketId(XMPPConnection conn, String myJid, String groupId, String packetId) {

        // The request body is the same as in querySingleGroupInfo; only the packet ID comes from
        // the caller, so the reply carries the caller's own tag.
        queryGroupInfo(conn, myJid, groupId, packetId);
    }

    /**
     * 获取群组信息
     *
     * @param conn
     * @param myJid
     * @param toGroup
     * @param packedId
     */
    private static void queryGroupInfo(XMPPConnection conn, String myJid, String toGroup,
                                       String packedId) {
        // Failures are logged with the message only; no stack trace is printed.
        try {
            String nameSpace = "rentedex:group:query:info";
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", nameSpace, fp);
            StringBuffer xml = new StringBuffer();
            // The query is empty: whether one group or the whole list is meant comes only from the
            // to address.
            xml.append("<query xmlns=\"rentedex:group:query:info\"/>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(packedId);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(myJid);
            myIQ.setTo(toGroup);

            conn.sendPacket(myIQ);

            LogM.i(UCGroupActivity.TAG, "queryGroupInfo_Send.xml=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("im", "queryGroupInfo_Send_error=" + e);
        }
    }

    /**
     * 获取心情状态
     * @param conn
     * @param jid
     */
    public static void getMood(XMPPConnection conn, String jid) {
        // Looks up staff info for one escaped JID with empty deptid and accid attributes; no from
        // or to is set, so the request goes to the logged-in server and the reply is tagged
        // GET_MOOD_FLAG.
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            StringBuffer xml = new StringBuffer();
            xml.append("<query xmlns=\"jabber:iq:rentedex:office-auto\">").append("<organization xmlns=\"organization:staff:info:query\"><staff>").append("<jid deptid=\"\" accid=\"\">").append(escapeXml(jid)).append("</jid>").append("</staff></organization></query>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(GET_MOOD_FLAG);
            myIQ.setType(IQ.Type.GET);
            conn.sendPacket(myIQ);
            LogM.i(UCGroupActivity.TAG, "getMood.xml=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("im", "queryGroupInfo_Send_error=" + e);
        }
    }

    /**
     * The sender is myJid with a mobile resource appended, while getGroupJidsXml and
     * getGroupContactList send the same member query from AppContext.JID; the reply is tagged
     * GET_GROUP_MEMBERS_FLAG.
     */
    public static void getGroupMembers(XMPPConnection conn, String myJid, String groupJid) {
        try {
			FeedIQProvider fp = new FeedIQProvider();
			ProviderManager.getInstance().addIQProvider("query", "rentedex:group:query:member", fp);
			FeedIQ myIQ = new FeedIQ("<query xmlns=\"rentedex:group:query:member\"></query>");
			myIQ.setPacketID(GET_GROUP_MEMBERS_FLAG);
			myIQ.setType(IQ.Type.GET);
			myIQ.setFrom(new StringBuilder(String.valueOf(myJid)).append("/").append("mobile").toString());
			myIQ.setTo(groupJid);

            conn.sendPacket(myIQ);
            LogM.i(TAG, "getGroupMembers=" + myIQ.toXML());
        } catch (Exception e) {
            e.printStackTrace();
            LogM.e("im", "getGroupMembers_error=" + e);
        }
    }

    /**
     * jids is inserted between the staff tags exactly as given, so the caller must pass
     * well-formed XML content for that element; the packet ID comes from the caller.
     */
    public static void getGroupImageUrl(XMPPConnection conn, BaseActivity context, String jids, String flag) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            StringBuffer xml = new StringBuffer();
            xml.append("<query xmlns=\"jabber:iq:rentedex:office-auto\">").append("<organization xmlns=\"organization:staff:info:query\">").append("<staff>")
                    .append(jids).append("</staff>").append("</organization>").append("</query>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(flag);
            myIQ.setType(IQ.Type.GET);

            conn.sendPacket(myIQ);
            LogM.i(UCGroupActivity.TAG, "memberids_Send.xml=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("im", "getGroupImageUrl_error=" + e);
            // On failure the activity is asked to broadcast a notification with the login-failure
            // text, so the user sees the error.
            context.sendNotifacationBroad(context.getString(R.string.uc_error_login_fail));
        }
    }

    /**
     * Reads the sender from the static AppContext.JID rather than from the app argument, and sends
     * a SET to that JID with its resource removed.
     */
    public static void setOffLinemsgstatus(AppContext app, Context context, String pushmsg, String status) {
        try {
            String pagackID = "setofflinemsgstatus";
            // Example: a@b/mobile becomes a@b. If AppContext.JID has no slash, lastIndexOf returns
            // -1 and substring throws; the catch below logs it and nothing is sent.
            String to = AppContext.JID.substring(0,AppContext.JID.lastIndexOf("/"));  //去除/mobile 之后的后缀

            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:m1:setpushmsgstatus", fp);
            StringBuffer xml = new StringBuffer();
            xml.append("<query xmlns=\"jabber:iq:rentedex:m1:setpushmsgstatus\">").append("<status>").append(escapeXml(status)).append("</status>").append("<pushmsg>").append(escapeXml(pushmsg)).append("</pushmsg>").append("</query>");
            FeedIQ myIQ = new FeedIQ(xml.toString());
            myIQ.setPacketID(pagackID);
            myIQ.setType(IQ.Type.SET);
            myIQ.setTo(to);
            // The connection is fetched only after the IQ is built; when there is none, the send
            // is skipped but the XML is still logged.
            XMPPConnection conn = app.connection(false);
            if (conn != null) {
                conn.sendPacket(myIQ);
            }

            LogM.i("SendPacket", "setOffLinemsgstatus.xml=" + myIQ.toXML());
        } catch (Exception e) {
            LogM.e("SendPacket", "setOffLinemsgstatus_error=" + e);
        }
    }

    /**
     * The member query goes out with a caller-chosen packet ID from AppContext.JID; on failure the
     * activity broadcasts the login-failure notice.
     */
    public static void getGroupJidsXml(XMPPConnection conn, BaseActivity context, String groupJid, String flag) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "rentedex:group:query:member", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"rentedex:group:query:member\"></query>");
            myIQ.setPacketID(flag);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo(groupJid);
            LogM.i("group", myIQ.toXML());
            conn.sendPacket(myIQ);
        } catch (Exception e) {
            LogM.e("im", "getGroupJidsXml_error=" + e);
            context.sendNotifacationBroad(context.getString(R.string.uc_error_login_fail));
        }
    }

    /**
     * Single-staff lookup by escaped JID with an empty deptid and a caller-given packet ID; the
     * body matches getMemberDetailInfoByJid, and only the logging differs.
     */
    public static void getMemberImageUrl(XMPPConnection conn, BaseActivity context, String jid, String flag) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"jabber:iq:rentedex:office-auto\"> <organization xmlns=\"organization:staff:info:query\"><staff><jid deptid=\"\">" + escapeXml(jid) + "</jid></staff></organization></query>");
            myIQ.setType(IQ.Type.GET);
            myIQ.setPacketID(flag);
            conn.sendPacket(myIQ);
            LogM.i("talk_send", "getMemberImageUrl=" + myIQ.toXML());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First voice step: asks whether a voice clip may go to the chat peer named in the query's to
     * attribute; the IQ itself is sent to a fixed host, not to the peer, and the reply is tagged
     * MICROTALK_1.
     */
    public static void checkVoiceUplaod(XMPPConnection connection, String chatto) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "microtalk", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"microtalk\" to=\"" + escapeXml(chatto) + "\"></query>");
            myIQ.setPacketID(MICROTALK_1);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getVoiceUplaodUrl(XMPPConnection connection, String chatto) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "microtalk", fp);
            // Second voice step: the same peer attribute plus the type get_upload_url; the reply
            // is tagged MICROTALK_2.
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"microtalk\" to=\"" + escapeXml(chatto) + "\" type=\"get_upload_url\"></query>");
            myIQ.setPacketID(MICROTALK_2);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download requests name the stored clip by its escaped id and use the caller's from address
     * instead of AppContext.JID; the reply is tagged MICROTALK_3.
     */
    public static void getVoiceDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "microtalk", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"microtalk\" type=\"get_download_url\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(MICROTALK_3);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=================================文件传递=========================

    /**
     * 检查图片是否可以上传
     *
     * @param connection
     * @param chatto
     */
    public static void checkImageUplaod(XMPPConnection connection, String chatto) {
        // Same shape as the voice check, but in the filetrans namespace and tagged FILETRANS_1; it
        // is the only check here that does not log its XML.
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\" ></query>");
            myIQ.setPacketID(FILETRANS_1);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("localhost");
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取小图上传的url
     *
     * @param connection
     * @param chatto
     * @param localSelectImage
     */
    public static void getSmallImageUplaodUrl(XMPPConnection connection, String chatto, String localSelectImage) {
        // Describes the local image by name, size, hash and current UTC date, addressed to the
        // file-transfer component; the file is only inspected through File, never opened.
        try {
            File file = new File(localSelectImage);
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            String type;
            // The request type follows TelInterceptUtils.isShowInterceptButton(): the
            // picture-specific type when it is true, the generic upload type otherwise. The
            // thumbnail and image-file downloads use the same switch.
            if (TelInterceptUtils.isShowInterceptButton()) {
                type = "get_picture_upload_url";
            } else {
                type = "get_upload_url";
            }
            // file.length() is 0 for a missing file, and the hash comes from File.hashCode, which
            // is derived from the path rather than the contents; only the name is escaped, while
            // size, hash and date are inserted as produced.
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\" type=\"" + type + "\"><name>"
                    + escapeGroupNameXML(file.getName()) + "</name><size>"
                    + FileUtil.getFileSizek(file.length()) + "</size><hash>"
                    + file.hashCode() + "</hash><date>" + DateUtil.getUTCDate() + "</date></query>");
            myIQ.setPacketID(FILETRANS_2);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("filetrans.localhost");
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Older variant: it always uses the generic upload type, sends an empty hash element, and is
     * tagged FILETRANS_3.
     */
    @Deprecated
    public static void getImageUplaodUrl(XMPPConnection connection, String chatto, String localSelectImage) {
        try {
            File file = new File(localSelectImage);
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\" type=\"get_upload_url\"><name>"
                    + escapeGroupNameXML(file.getName()) + "</name><size>"
                    + FileUtil.getFileSizek(file.length()) + "</size><hash/><date>" + DateUtil.getUTCDate() + "</date></query>");
            myIQ.setPacketID(FILETRANS_3);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("filetrans.localhost");
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged FILETRANS_4 and follows the picture switch, whereas getImageDownloadUrl below always
     * uses the generic download type and is tagged FILETRANS_44.
     */
    public static void getThumbImageDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            String type;
            if (TelInterceptUtils.isShowInterceptButton()) {
                type = "get_picture_download_url";
            } else {
                type = "get_download_url";
            }
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"" + type + "\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(FILETRANS_4);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getImageDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"get_download_url\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(FILETRANS_44);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getThumbImageDownloadUrl, with a packet ID supplied by the caller.
     */
    public static void getImageFileDownloadUrl(XMPPConnection connection, String from, String id, String packetID) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            String type;
            if (TelInterceptUtils.isShowInterceptButton()) {
                type = "get_picture_download_url";
            } else {
                type = "get_download_url";
            }
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"" + type + "\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(packetID);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body is identical to checkImageUplaod apart from the FILETRANS_5 tag, so only the packet ID
     * tells the two replies apart.
     */
    public static void checkVideoUplaod(XMPPConnection connection, String chatto) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\"></query>");
            myIQ.setPacketID(FILETRANS_5);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as getSmallImageUplaodUrl, but always the generic upload type; tagged
     * FILETRANS_6.
     */
    public static void getVideoUplaodUrl(XMPPConnection connection, String chatto, String videoPath) {
        try {
            File file = new File(videoPath);
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\" type=\"get_upload_url\"><name>"
                    + escapeGroupNameXML(file.getName()) + "</name><size>"
                    + FileUtil.getFileSizek(file.length()) + "</size><hash>"
                    + file.hashCode() + "</hash><date>" + DateUtil.getUTCDate() + "</date></query>");
            myIQ.setPacketID(FILETRANS_6);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged FILETRANS_7; getFileDownloadUrl, getAttachmentDownloadUrl and
     * getAttachmentVideoDownloadUrl send the same body, each with its own tag.
     */
    public static void getVideoDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"get_download_url\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(FILETRANS_7);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a SET in the delete namespace with the escaped time and type, an empty
     * query_record_time element, and a fixed packet ID.
     */
    public static void deleteRecentMsg(XMPPConnection connection, String deletetime, String type) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "delete:recently:msg:query", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"delete:recently:msg:query\" ><delete_record_time>" + escapeXml(deletetime) + "</delete_record_time><query_record_time/><type>" + escapeXml(type) + "</type></query>");
            myIQ.setPacketID("delete:recently:msg");
            myIQ.setType(IQ.Type.SET);
            myIQ.setFrom(AppContext.JID);
            // deleteUCSuffix removes the resource, so the request goes to the user's own bare JID.
            myIQ.setTo(deleteUCSuffix(AppContext.JID));

            LogM.e("delete", "deleteRecentMsg=" + myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Examples: a@b/mobile gives a@b; a/x@b stays unchanged because its last slash comes before
     * the at sign; any source that StringUtils.isEmpty accepts gives an empty string.
     */
    private static String deleteUCSuffix(String source) {
        if (StringUtils.isEmpty(source)) {
            return "";
        } else {
            StringBuilder result = new StringBuilder();
            // 只去掉 @ 之后的资源后缀
            if (source.contains("/") && source.lastIndexOf("/") > source.lastIndexOf("@")) {
                result.append(source.substring(0, source.lastIndexOf("/")));
            } else {
                result.append(source);
            }
            return result.toString();
        }

    }


    /**
     * Tagged FILETRANS_8; the body matches the image and video upload checks.
     */
    public static void checkFileUplaod(XMPPConnection connection, String chatto) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\"></query>");
            myIQ.setPacketID(FILETRANS_8);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged FILETRANS_9; same fields and the same generic upload type as getVideoUplaodUrl.
     */
    public static void getFileUplaodUrl(XMPPConnection connection, String chatto, String filePath) {
        try {
            File file = new File(filePath);
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" to=\"" + escapeXml(chatto) + "\" type=\"get_upload_url\"><name>"
                    + escapeGroupNameXML(file.getName()) + "</name><size>"
                    + FileUtil.getFileSizek(file.length()) + "</size><hash>"
                    + file.hashCode() + "</hash><date>" + DateUtil.getUTCDate() + "</date></query>");
            myIQ.setPacketID(FILETRANS_9);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getFileDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"get_download_url\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(FILETRANS_77);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attachment downloads differ from plain file downloads only by their tag: FILETRANS_78 here
     * and FILETRANS_79 for attachment video.
     */
    public static void getAttachmentDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"get_download_url\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(FILETRANS_78);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAttachmentVideoDownloadUrl(XMPPConnection connection, String from, String id) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "filetrans", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"filetrans\" type=\"get_download_url\"><id>" + escapeXml(id) + "</id></query>");
            myIQ.setPacketID(FILETRANS_79);
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(from);
            myIQ.setTo("filetrans.localhost");

            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据jid获取memberID
    public static void getMemberDetailInfoByJid(XMPPConnection connection, String jid, String packetId) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            // Same staff-info body as getMemberImageUrl; the reply's packet ID is whatever the
            // caller passes.
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"jabber:iq:rentedex:office-auto\"> <organization xmlns=\"organization:staff:info:query\"><staff><jid deptid=\"\">" + escapeXml(jid) + "</jid></staff></organization></query>");
            myIQ.setPacketID(packetId);
            myIQ.setType(IQ.Type.GET);
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getMemberidsByJid(XMPPConnection connection, String jids) {
        try {
            // CHAT_ACTION is shared static state, so a later getMemberid or getGroupContactList
            // call overwrites it, possibly before the reply to this request arrives.
            AppContext.CHAT_ACTION = "memberids";
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            // jids is inserted verbatim as the staff content, so it must already be well-formed
            // XML.
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"jabber:iq:rentedex:office-auto\"> <organization xmlns=\"organization:staff:info:query\"><staff>" + jids + "</staff></organization></query>");
            myIQ.setPacketID("group_memberIds");
            myIQ.setType(IQ.Type.GET);
            connection.sendPacket(myIQ);

            LogM.i(UCGroupActivity.TAG, "memberids_Send.xml=" + myIQ.toXML());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getMemberid(XMPPConnection connection, String jid) {
        try {
            // Sets the shared CHAT_ACTION before sending, which replaces any value left by
            // getMemberidsByJid.
            AppContext.CHAT_ACTION = "contactsmember";
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"jabber:iq:rentedex:office-auto\"> <organization xmlns=\"organization:staff:info:query\"><staff><jid deptid=\"\">" + escapeXml(jid) + "</jid></staff></organization></query>");
            // The packet ID is the JID itself, so the reply can be matched to the contact it was
            // asked for; two calls for the same JID share one ID.
            myIQ.setPacketID(jid);
            myIQ.setType(IQ.Type.GET);
            connection.sendPacket(myIQ);
            LogM.e("im", "sendGetMemberId=" + myIQ.toXML());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getJidByMemberid(XMPPConnection connection, String memberid) {
        try {
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rentedex:office-auto", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"jabber:iq:rentedex:office-auto\"> <organization xmlns=\"organization:staff:getjid:query\"><memberids><memberid>" + escapeXml(memberid) + "</memberid></memberids></organization></query>");
            // The packet ID is the literal jid, equal to the JID constant.
            myIQ.setPacketID("jid");
            myIQ.setType(IQ.Type.GET);
            LogM.e("talk_send", myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getGroupContactList(XMPPConnection connection, String chatTo) {
        try {
            // Resets CHAT_ACTION to an empty string, then asks the group for its members from
            // AppContext.JID, with the reply tagged group_jids.
            AppContext.CHAT_ACTION = "";
            FeedIQProvider fp = new FeedIQProvider();
            ProviderManager.getInstance().addIQProvider("query", "rentedex:group:query:member", fp);
            FeedIQ myIQ = new FeedIQ("<query xmlns=\"rentedex:group:query:member\"></query>");
            myIQ.setPacketID("group_jids");
            myIQ.setType(IQ.Type.GET);
            myIQ.setFrom(AppContext.JID);
            myIQ.setTo(chatTo);

            LogM.i(TAG, myIQ.toXML());
            connection.sendPacket(myIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
