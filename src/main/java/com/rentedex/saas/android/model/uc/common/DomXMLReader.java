/*
 * Turns the XML payloads of XMPP IQ replies and incoming chat Message packets into the app's bean
 * objects: group lists, group and member data, recent contacts, chat history and single live
 * messages. Most public readers follow one pattern: wrap the child XML's UTF-8 bytes in a fresh
 * XmlPullParser, walk the events until END_DOCUMENT, and keep either the last value or every value
 * of the elements they look for. Any exception is logged and whatever was gathered so far is
 * returned. Chat-history parsing hands the same parser to private sub-parsers, and each one
 * consumes events up to its own closing tag, so the caller's loop resumes after that element. A
 * few readers also write results into static AppContext fields, and the direction logic reads the
 * local identity from AppContext.JID.
 */
package com.rentedex.saas.android.model.uc.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.bean.Filetrans;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.GroupInfoListData;
import com.rentedex.saas.android.model.uc.bean.Microtalk;
import com.rentedex.saas.android.model.uc.bean.Mycomparator;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.bean.Recentcomparator;
import com.rentedex.saas.android.model.uc.bean.UserMember;
import com.rentedex.saas.android.model.uc.bean.VCardInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static, and the only fields are the type constants. The lint suppression covers
 * the locale-less toLowerCase calls used on file names and packet ids.
 */
@SuppressLint("DefaultLocale")
public class DomXMLReader {
    /**
     * These type strings are matched against the type attribute of history messages, against child
     * element names, and against lowercase packet-id prefixes in readNewOneMessage. They are also
     * written back as the stored message type.
     */
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_FILETRANS = "filetrans";
    public static final String TYPE_VCARD = "vcard";
    public static final String TYPE_GROUP = "groupchat";
    public static final String TYPE_MICROTALK = "microtalk";
    public static final String TYPE_IMAGE = "image";
    /**
     * Used only as both the element name and the namespace of the business-card extension in
     * readNewOneMessage. The message itself is then stored with TYPE_VCARD.
     */
    public static final String TYPE_VCARD_LIST = "vcardlist";


    /**
     * Strips a trailing resource and then always appends the fixed resource "mobile". The resource
     * is removed only when the last slash comes after the last '@'. So "u@h/pc" becomes
     * "u@h/mobile", while "a/b@h" keeps its slash and becomes "a/b@h/mobile". An input without a
     * slash simply gets "/mobile" added.
     */
    private static String ChangeFrom(String from) {
        String temp_from = from;
        if (!StringUtils.isEmpty(from)) {
            if (from.contains("/")) {
                int slashIndex = from.lastIndexOf("/");
                int atIndex = from.lastIndexOf("@");
                if (slashIndex > atIndex) {
                    temp_from = from.substring(0, from.lastIndexOf("/"));
                }
            }
        }
        return temp_from + "/" + "mobile";
    }

    /**
     * Strips the resource by the same rule as ChangeFrom but appends nothing: "u@h/pc" gives
     * "u@h". Input without a slash, or whose last slash comes before the last '@', is returned
     * unchanged.
     */
    private static String changeTo(String to) {
        String temp_to = to;
        if (!StringUtils.isEmpty(to)) {
            if (to.contains("/")) {
                int slashIndex = to.lastIndexOf("/");
                int atIndex = to.lastIndexOf("@");
                if (slashIndex > atIndex) {
                    temp_to = to.substring(0, to.lastIndexOf("/"));
                }
            }
        }
        return temp_to;
    }


    /**
     * Reads only the attributes of the start tag the parser is on and does not advance it, so the
     * caller's event loop continues normally afterwards. Only the group name NA is entity-decoded;
     * counts and times stay raw attribute strings. An attribute missing from the tag is stored as
     * null, since XmlPullParser returns null for absent attributes.
     */
    private static GroupInfo parseGroupInfo(XmlPullParser parser) {
        GroupInfo groupInfo;
        groupInfo = new GroupInfo();
        groupInfo.setGroupJid(parser.getAttributeValue("", "I"));// 群组Jid
        groupInfo.setGroupType(parser.getAttributeValue("", "T"));// 群组类型
        // 群组创建时间
        groupInfo.setCreateTime(parser.getAttributeValue("", "C"));
        // 群组更新时间
        groupInfo.setUpdateTime(parser.getAttributeValue("", "U"));
        // 群总员员数
        groupInfo.setMemberCount(parser.getAttributeValue("", "M"));
        // 在线群员员数
        groupInfo.setOnlineMemberCount(parser.getAttributeValue("", "OM"));
        // 组名
        groupInfo.setGroupName(restoreXML(parser.getAttributeValue("", "NA")));
        // 群管理者的会员Ｉｄ
        groupInfo.setGroupMasterJid(parser.getAttributeValue("", "NI"));
        return groupInfo;
    }

    /**
     * @param iq IQ
     * @return ArrayList<String>
     */
    public static ArrayList<String> getJidList(IQ iq) {
        // The comparison with the expected packet id is only logged. The packet is parsed whatever
        // its id, so callers must route only the matching reply here. getPacketID must be
        // non-null, because equals is called on it.
        LogM.i("aa", iq.getPacketID().equals("get_jid_list_flag") + "");
        // Stays null unless a jids element is seen, so an empty or unrelated reply yields null
        // rather than an empty list.
        ArrayList<String> jidList = null;
        String xmlFile = iq.getChildElementXML();
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            String name = null;
            String itme = null;

            try {
                // The string is re-encoded as UTF-8 bytes and the parser is told the same
                // encoding, so non-ASCII text survives the round trip. Most readers below open
                // with this same setup.
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            // A second jids tag would replace the list with a fresh one, dropping
                            // the entries gathered before it.
                            if ("jids".equals(name)) {
                                jidList = new ArrayList<String>();
                            } else if ("jid".equals(name)) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the parser.next call below moves past it. Entries
                                // are appended to the list opened by the enclosing jids tag, and
                                // empty text is dropped.
                                itme = parser.nextText();
                                if (!TextUtils.isEmpty(itme)) {
                                    jidList.add(itme);
                                }
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                // Any failure ends the scan; the stack trace and message are logged and the list
                // built so far, or null, is returned.
                e.printStackTrace();
                LogM.e("im", "getNewJid error " + e.getMessage());
            }

        }

        return jidList;

    }

    /**
     * @param iq IQ
     * @return List<Pair<String, String>>
     */
    public static List<Pair<String, String>> getMemberIdList(IQ iq) {
        // As in getJidList, the packet-id check is only logged and does not filter anything.
        LogM.i("aa", iq.getPacketID().equals("get_memberid_list_flag") + "");
        List<Pair<String, String>> memberIdList = null;
        String xmlFile = iq.getChildElementXML();
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            String name = null;
            String jid = null;
            String memberId;

            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("memberids".equals(name)) {
                                memberIdList = new ArrayList<Pair<String, String>>();
                            } else if ("memberid".equals(name)) {
                                // The jid attribute must be read before nextText, because nextText
                                // moves the parser off the start tag that holds the attributes.
                                jid = parser.getAttributeValue("", "jid");
                                memberId = parser.nextText();
                                // Each pair is (member id text, jid attribute), with the member id
                                // first; code reading the list must keep that order.
                                memberIdList.add(Pair.create(memberId, jid));
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "getNewJid error " + e.getMessage());
            }

        }

        return memberIdList;

    }

    /**
     * @param iq IQ
     * @return Pair<Boolean, GroupInfo>
     */
    public static Pair<Boolean, GroupInfo> isSuccessCreateGroup(IQ iq) {
        // Returns (true, group) only for a RESULT reply whose packet id is create_group_flag. An
        // ERROR reply, any other IQ type, or any other id gives (false, null). The group comes
        // from getSingleGroupInfo and can itself be null when the reply has no group_info element.
        boolean flag = false;
        GroupInfo groupInfo = null;
        if (iq.getPacketID().equals("create_group_flag")) {
            if (iq.getType() == IQ.Type.ERROR) {
                flag = false;
            } else if (iq.getType() == IQ.Type.RESULT) {
                flag = true;
                groupInfo = getSingleGroupInfo(iq);
            }
        }

        return Pair.create(flag, groupInfo);
    }

    /**
     * @param iq IQ
     * @return boolean
     */
    public static boolean isSuccessRemoveGroupMember(IQ iq) {

        // True only for a RESULT reply with id remove_group_member_flag. ERROR, the other IQ types
        // and other ids all give false, so false doesn't separate a failed reply from an unrelated
        // packet.
        boolean flag = false;
        if (iq.getPacketID().equals("remove_group_member_flag")) {
            if (iq.getType() == IQ.Type.ERROR) {
                flag = false;
            } else if (iq.getType() == IQ.Type.RESULT) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 解析重命名信息
     *
     * @param iq IQ
     * @return 命名信息
     */
    public static String isSuccessRenameGroupName(IQ iq) {
        String groupName = "";
        // The empty string stands both for a non-matching packet and for a reply without a
        // group_name element, so callers can't tell these apart from the value.
        if (iq.getPacketID().equals("rename_group_name_flag") && iq.getType() == IQ.Type.RESULT) {
            groupName = getRenameGroupName(iq);
        }
        return groupName;
    }

    /**
     * 获取重命名群名称
     *
     * @param iq IQ
     * @return 群名称
     */
    private static String getRenameGroupName(IQ iq) {

        // The tag name is compared ignoring case. If several group_name elements occur, the last
        // one wins, and its text is entity-decoded.
        String xmlFile = iq.getChildElementXML();
        String groupName = "";
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {

                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if ("group_name".equalsIgnoreCase(name)) {
                                groupName = restoreXML(parser.nextText());
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "getRenameGroupName error " + e.getMessage());
            }

        }
        return groupName;
    }

    /**
     * @param iq iq
     * @return boolean
     */
    public static boolean isSuccessExitGroup(IQ iq) {
        // Same pattern as the other isSuccess checks, keyed on exit_group_flag, and no payload is
        // read.
        boolean flag = false;
        if (iq.getPacketID().equals("exit_group_flag")) {
            if (iq.getType() == IQ.Type.ERROR) {
                flag = false;
            } else if (iq.getType() == IQ.Type.RESULT) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @param iq IQ
     * @return boolean
     */
    public static boolean isSuccessDestroyGroup(IQ iq) {
        boolean flag = false;
        // True only for a RESULT reply whose packet id equals the literal on this line exactly;
        // the requesting side must send that same id.
        if (iq.getPacketID().equals("destory_group_flag")) {
            if (iq.getType() == IQ.Type.ERROR) {
                flag = false;
            } else if (iq.getType() == IQ.Type.RESULT) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @param iq IQ
     * @return boolean
     */
    public static boolean isSuccessAddGroupMember(IQ iq) {
        boolean flag = false;
        // Keyed on add_group_member_flag; like the other isSuccess checks, it reads no payload.
        if (iq.getPacketID().equals("add_group_member_flag")) {
            if (iq.getType() == IQ.Type.ERROR) {
                flag = false;
            } else if (iq.getType() == IQ.Type.RESULT) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @param xmlFile xmlFile
     * @return GroupInfoListData
     */
    public static GroupInfoListData getAllGroupList(String xmlFile) {
        // Builds the full group list from a groups element. Each group_info start tag creates a
        // GroupInfo, its matching end tag appends it, and the closing groups tag attaches the list
        // and the total/current counts to the result. If the closing groups tag is never reached,
        // setResultList is never called.
        XmlPullParser parser = Xml.newPullParser();

        GroupInfoListData listData = null;
        ArrayList<GroupInfo> resultList = null;

        String elementName = null;

        GroupInfo groupInfo = null;
        Map<String, String> map = null;

        String xml = convertXML(xmlFile);

        try {
            InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // Right after setInput the parser reports START_DOCUMENT, and next never
                    // reports it again, so this branch runs exactly once and creates the holders
                    // before any tag. If reading fails before this point, the method returns null.
                    case XmlPullParser.START_DOCUMENT:
                        listData = new GroupInfoListData();
                        resultList = new ArrayList<GroupInfo>();

                        break;

                    case XmlPullParser.START_TAG:
                        elementName = parser.getName();

                        if ("group_info".equals(elementName)) {
                            // Only the attributes are read here. The object is held until its end
                            // tag, so it is added exactly once per group_info element.
                            groupInfo = parseGroupInfo(parser);


                        } else if ("groups".equals(elementName)) {
                            // 群组总个数和当前个数。

                            String total = parser.getAttributeValue("", "total");
                            // Both counts are stored as raw strings under the keys "total" and
                            // "current"; a missing attribute is stored as null.
                            String current = parser.getAttributeValue("", "current");
                            map = new HashMap<String, String>();
                            map.put("total", total);
                            map.put("current", current);

                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("group_info".equals(parser.getName())) {

                            // resultList is non-null here, because the START_DOCUMENT branch
                            // created it before any tag could appear.
                            resultList.add(groupInfo);
                        } else if ("groups".equals(parser.getName())) {
                            listData.setResultList(resultList);
                            if (map != null) {
                                listData.setExtendMap(map);
                            }

                        }
                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogM.i("Other", "pull " + e.getMessage());
        }

        return listData;
    }

    /**
     * Scans the whole reply and keeps the last group_info found. A reply without one, or a failure
     * while reading, returns null.
     */
    public static GroupInfo getSingleGroupInfo(IQ iq) {
        XmlPullParser parser = Xml.newPullParser();
        GroupInfo info = null;
        String xml = convertXML(iq.getChildElementXML());
        try {
            InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String name = parser.getName();
                        if ("group_info".equals(name)) {
                            info = parseGroupInfo(parser);


                        }
                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogM.i("Other", "pull " + e.getMessage());
        }


        return info;
    }


    /**
     * The mood is the M attribute of the last jid element, entity-decoded. The result stays ""
     * when no jid element appears or reading fails.
     */
    public static String getMood(IQ iq) {
        XmlPullParser parser = Xml.newPullParser();
        String xml = convertXML(iq.getChildElementXML());
        // 获取mood
        String mood = "";
        try {
            InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String name = parser.getName();
                        if ("jid".equals(name)) {
                            // 获取mood
                            mood = restoreXML(parser.getAttributeValue("", "M"));

                        }

                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogM.i("Other", "getMood " + e.getMessage());
        }
        return mood;
    }

    /**
     * Maps each member's J attribute to its N attribute, using the child XML directly without
     * convertXML. A repeated J keeps the N from its last occurrence. The map stays null unless a
     * group_members tag comes before the jid elements.
     */
    public static HashMap<String, String> getGroupMembers(IQ iq) {
        XmlPullParser parser = Xml.newPullParser();

        HashMap<String, String> hash = null;

        String xml = iq.getChildElementXML();
        String name, jid, show = null;
        try {
            InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        name = parser.getName();
                        if ("group_members".equals(name)) {
                            hash = new HashMap<String, String>();

                        } else if ("jid".equals(name)) {
                            jid = parser.getAttributeValue("", "J");
                            show = parser.getAttributeValue("", "N");
                            hash.put(jid, show);

                        }

                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogM.i("Other", "getMood " + e.getMessage());
        }
        return hash;
    }

    /**
     * 读取最近联系人列表
     *
     * @param iq IQ
     * @return ArrayList<RecentContacts>
     */
    public static ArrayList<RecentContacts> readNewXML(IQ iq) {
        // Reads the recent-contact list. The totalnum text goes into the shared AppContext field
        // as a string, each message element becomes a RecentContacts, and the finished list is
        // sorted with Recentcomparator.
        String xmlFile = iq.getChildElementXML();
        ArrayList<RecentContacts> messages = null;
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();

                            // This is a separate if, not part of the chain below. After nextText
                            // the parser sits on the end tag, but name still holds "totalnum", so
                            // the chain below cannot also match.
                            if ("totalnum".equals(name)) {
                                AppContext.TOTAL_CONTACTS_NUMBER = parser.nextText();
                            }
                            if ("messages".equals(name)) {
                                messages = new ArrayList<RecentContacts>();
                            } else if ("message".equals(name)) {
                                // parserMessageToContact consumes every event up to this message's
                                // end tag, so the outer loop resumes after the whole element.
                                RecentContacts contacts = parserMessageToContact(parser);
                                // A contact is dropped when no messages list has been opened yet,
                                // or when no bare id could be derived from from/to.
                                if (messages != null && contacts != null) {
                                    if (contacts.getBare() != null && !"".equals(contacts.getBare())) {
                                        messages.add(contacts);
                                    }
                                }
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "readNewXML error " + e.getMessage());
            }

            // Sorting runs even when the scan stopped on an exception, over whatever contacts were
            // gathered. A missing messages tag leaves the result null.
            if (messages != null) {
                Collections.sort(messages, new Recentcomparator());
            }
        }
        return messages;
    }

    /**
     * 解析新版接口
     *
     * @param parser XmlParser
     */
    private static RecentContacts parserMessageToContact(XmlPullParser parser) {
        RecentContacts message = new RecentContacts();
        String from = parser.getAttributeValue("", "from");
        String to = parser.getAttributeValue("", "to");
        String timestamp = parser.getAttributeValue("", "timestamp");
        String type = parser.getAttributeValue("", "type");
        // The raw from/to values, resources included, are stored as-is. The type attribute goes
        // into msgType, while type is set separately below to chat or groupchat.
        message.setFrom(from);
        message.setTo(to);
        message.setTimestamp(timestamp);
        message.setMsgType(type);

        from = deleteSuffix(from);
        to = deleteSuffix(to);
        String localId = AppContext.JID;
        // AppContext.JID must contain a slash: the local bare id is everything before the last
        // one. Without a slash, substring(0, -1) throws outside the loop's try, which ends the
        // caller's whole scan.
        localId = localId.substring(0, localId.lastIndexOf("/"));
        // A recipient containing "@group" marks a group conversation keyed by the group id;
        // otherwise the contact is the other party. Example: local JID "me@h/mobile" gives "me@h".
        // A message from "me@h/pc" to "you@h" is outgoing, so the bare id is "you@h". A message
        // from "you@h/pc" also gets bare id "you@h".
        if (to != null && to.contains("@group")) {
            message.setBare(to);
            message.setType(TYPE_GROUP);
        } else {
            message.setType(TYPE_CHAT);
            if (localId.equals(from)) {
                message.setBare(to);
            } else {
                message.setBare(from);
            }
        }
        int eventType;
        boolean done = false;
        // The loop stops only on an end tag named message. Exceptions are logged and the loop
        // carries on with the next event.
        while (!done) {
            try {
                eventType = parser.next();
                String name = null;
                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("message")) {
                            done = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("name".equals(name)) {
                            message.setName(DomXMLReader.restoreXML(parser.nextText()));
                        } else if ("body".equals(name)) {
                            // Unlike name, toname and groupname, the body text is stored here
                            // without entity decoding.
                            message.setBody(parser.nextText());

                        } else if ("toname".equals(name)) {
                            message.setToname(DomXMLReader.restoreXML(parser.nextText()));

                        } else if ("count".equals(name)) {
                            message.setCount(parser.nextText());

                        } else if ("groupname".equals(name)) {
                            message.setGroupname(DomXMLReader.restoreXML(parser.nextText()));

                        } else if ("type".equals(name)) {
                            // A child type element's text is read only for the log; it never
                            // changes msgType.
                            LogM.i("readNewXML", "readNewXML type " + parser.nextText());
                        } else if ("microtalk".equals(name)) {
                            // With a null message, the sub-parser only skips ahead to the closing
                            // microtalk tag, so the contact keeps just the message kind.
                            message.setMsgType(TYPE_MICROTALK);
                            // 解析扩展消息
                            DomXMLReader.parseMicrotalk(parser, null);
                        } else if ("filetrans".equals(name)) {
                            // As with microtalk, the file and image sub-parsers get a null message
                            // and only skip their element. The contact records the kind of message
                            // but none of the attachment's fields, and the isTo argument has no
                            // effect.
                            message.setMsgType(TYPE_FILETRANS);
                            // 解析文件信息扩展消息
                            parseFileTrans(parser, null, false);
                        } else if ("image".equals(name)) {
                            message.setMsgType(TYPE_IMAGE);
                            // 解析文件信息扩展消息
                            parseImage(parser, null);

                        } else if ("vcard".equals(name)) {
                            // A vcard child only sets the kind; the card's fields are not parsed
                            // into the contact.
                            message.setMsgType(TYPE_VCARD);
                        }

                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e("im", "parserMessage error " + e.getMessage());
                e.printStackTrace();
            }
        }
        return message;
    }


    /**
     * 获取最近联系人的消息
     *
     * @param iq iq
     * @return ArrayList<ChatMessage>
     */
    public static ArrayList<ChatMessage> readNewMessage(IQ iq) {
        // Reads chat history. The totalnum text is parsed into the shared
        // AppContext.TOTAL_CHAT_NUMBER, and each message element becomes a ChatMessage via
        // parserMessage. Afterwards the list is sorted, filtered by timestamp and given date
        // labels.
        String xmlFile = iq.getChildElementXML();
        ArrayList<ChatMessage> messages = null;
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {

                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if ("totalnum".equals(name)) {
                                String totalnum = parser.nextText();
                                // Non-numeric text, including an empty element, throws
                                // NumberFormatException, which ends the scan through the outer
                                // catch.
                                AppContext.TOTAL_CHAT_NUMBER = totalnum == null ? 0 : Integer.parseInt(totalnum);
                            }
                            if ("messages".equals(name)) {//是数据列表
                                messages = new ArrayList<ChatMessage>();

                            } else if ("message".equals(name)) {//如果是消息对象
                                // messages must already exist from an earlier messages tag. A
                                // message element before it throws when added, which ends the
                                // scan.
                                ChatMessage msg = parserMessage(parser);
                                messages.add(msg);


                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "readNewXML error " + e.getMessage());
            }

        }
        // The returned list is never null; it is empty when nothing was read or kept.
        ArrayList<ChatMessage> messagess = new ArrayList<ChatMessage>();
        if (messages != null && messages.size() > 0) {
            // Sorting comes before labelling, so the minute gaps below are measured between
            // neighbours in Mycomparator order.
            Collections.sort(messages, new Mycomparator());
            Long tempDate = null;
            int dateLength = 1;
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage contact = messages.get(i);
                // Only messages whose timestamp is longer than 19 characters are kept, and the
                // first 19 must read as yyyy-MM-dd, a T, then HH:mm:ss. Shorter or missing
                // timestamps drop the message from the result entirely.
                if (contact.getTimestamp() != null && contact.getTimestamp().length() > 19) {

                    // Parsed as (tempDate != null && gap > dateLength) || tempDate == null, so the first
                    // kept message always gets a date label. After that a label is set only when
                    // the gap to the previous kept message, divided by 60000 and truncated,
                    // exceeds 1: a gap of 119999 gives 1 and no label, while 120000 gives 2 and a
                    // label.
                    if (tempDate != null && (int) ((contact.getLongTime() - tempDate) / 60000) > dateLength || tempDate == null) {
                        String t2 = contact.getTimestamp().substring(0, 19);
                        // replaceAll takes a regular expression, but "T" has no special meaning in
                        // one, so every T in the 19-character prefix becomes a space.
                        t2 = t2.replaceAll("T", " ");
                        Date d1 = DateUtil.parseDateFormat(t2, "yyyy-MM-dd HH:mm:ss");
                        // The label text comes from DateUtil.getDateFotSample, given the current
                        // time and the parsed message time.
                        contact.setDateString(DateUtil.getDateFotSample(new Date(), d1));
                        tempDate = contact.getLongTime();

                    } else {
                        // tempDate still advances in this branch, so a run of messages each
                        // exactly one minute apart gets only the first label. Each gap is 60000,
                        // which divides to 1 and does not exceed dateLength.
                        contact.setDateString(null);
                        tempDate = contact.getLongTime();
                    }
                    messagess.add(contact);
                }
            }


        }
        return messagess;
    }

    /**
     * 解析实体消息
     *
     * @param parser XmlParser
     */
    private static ChatMessage parserMessage(XmlPullParser parser) {
        ChatMessage message = new ChatMessage();
        String from = parser.getAttributeValue("", "from");
        String to = parser.getAttributeValue("", "to");
        String timestamp = parser.getAttributeValue("", "timestamp");
        String type = parser.getAttributeValue("", "type");
        // 通过本地id判断发送方向，如果from本身id进行处理，
        message.setFrom(from);
        message.setTo(to);
        message.setTimestamp(timestamp);
        message.setType(type);

        from = deleteSuffix(from);
        to = deleteSuffix(to);

        // jid is the sender's bare id, so for an outgoing message it is the local user.
        message.setJid(from);
        String localId = AppContext.JID;
        // Same precondition as in parserMessageToContact: AppContext.JID needs a slash, or
        // substring throws outside this method's try.
        localId = localId.substring(0, localId.lastIndexOf("/"));

        // isTo is true when the local user sent the message, and it selects the odd code in every
        // direction pair below.
        boolean isTo = localId.equals(from);
        // 方向：奇数为本人发出，偶数为收到
        //默认处理
        message.setDirection(isTo ? 1 : 0);
        // The first direction comes from the type attribute (sent/received): microtalk 9/8,
        // filetrans 5/4, image 3/2, anything else 1/0. A groupchat type keeps 1/0 here. Child
        // elements read below can still change it: a vcard child gives 11/10, and a filetrans
        // child with a name gives 7/6 or 5/4.
        if (TYPE_MICROTALK.equals(type)) {
            message.setDirection(isTo ? 9 : 8);

        } else if (!TYPE_GROUP.equals(type)) {
            if (TYPE_FILETRANS.equals(type)) {
                message.setDirection(isTo ? 5 : 4);
            } else if (TYPE_IMAGE.equals(type)) {
                message.setDirection(isTo ? 3 : 2);
            }
        }
        int eventType;
        boolean done = false;

        while (!done) {
            try {
                eventType = parser.next();
                String name = null;
                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("message")) {
                            done = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("name".equals(name)) {
                            message.setName(DomXMLReader.restoreXML(parser.nextText()));
                        } else if ("body".equals(name)) {
                            // Here the body is entity-decoded, unlike in the recent-contact
                            // parser.
                            message.setBody(DomXMLReader.restoreXML(parser.nextText()));

                        } else if ("toname".equals(name)) {
                            message.setToname(DomXMLReader.restoreXML(parser.nextText()));

                        } else if ("count".equals(name)) {
                            message.setCount(parser.nextText());

                        } else if ("groupname".equals(name)) {
                            message.setGroupname(DomXMLReader.restoreXML(parser.nextText()));

                        } else if ("type".equals(name)) {
                            LogM.i("readNewXML", "readNewXML type " + parser.nextText());
                        } else if ("microtalk".equals(name)) {
                            // The child element sets the final type even when the type attribute
                            // said otherwise. The microtalk sub-parser fills the talk id and size
                            // but leaves the direction set from the attribute.
                            message.setType(TYPE_MICROTALK);
                            // 解析扩展消息
                            DomXMLReader.parseMicrotalk(parser, message);
                        } else if ("filetrans".equals(name)) {
                            // parseFileTrans receives isTo so that, once it sees the file name, it
                            // can choose between the video and file direction codes.
                            message.setType(TYPE_FILETRANS);
                            // 解析文件信息扩展消息
                            parseFileTrans(parser, message, isTo);
                        } else if ("image".equals(name)) {
                            // parseImage fills the picture ids but never touches the direction. So
                            // an image child under a chat type attribute ends with type image but
                            // direction 1/0.
                            message.setType(TYPE_IMAGE);
                            // 解析文件信息扩展消息
                            parseImage(parser, message);
                        } else if ("vcard".equals(name)) {
                            message.setType(TYPE_VCARD);
                            // The vcard direction is set before parseVCard, which consumes
                            // everything up to the closing vcard tag.
                            message.setDirection(isTo ? 11 : 10);
                            parseVCard(parser, message);
                        }

                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e("im", "parserMessage error " + e.getMessage());
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * 解析图片扩展
     *
     * @param parser  parser
     * @param message msg
     */
    private static void parseImage(XmlPullParser parser, ChatMessage message) {
        String name;
        int eventType;
        boolean done = false;
        // Reads until the end tag named image, storing the id and id_thumbnail texts when a
        // message is given; with a null message it only skips ahead. Exceptions are logged and the
        // loop continues with the next event.
        while (!done) {
            try {
                eventType = parser.next();
                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("image")) {
                            done = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (message != null) {
                            if ("id".equals(name)) {
                                message.setPicId(parser.nextText());
                            } else if ("id_thumbnail".equals(name)) {
                                message.setPicThumbid(parser.nextText());
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e("im", "parseImage error " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析vcard
     *
     * @param parser  parser
     * @param message msg
     */
    private static void parseVCard(XmlPullParser parser, ChatMessage message) {
        String name;
        int eventType;
        boolean done = false;
        // One VCardInfo collects the child texts and is written to the message as a JSON string
        // only when the closing vcard tag arrives. If that tag never comes, the message gets no
        // card. The message must be non-null, because the closing branch writes to it without a
        // check.
        VCardInfo vcardInfo = new VCardInfo();
        while (!done) {
            try {
                eventType = parser.next();
                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("vcard")) {
                            message.setVcardInfo(JSONUtil.writeEntityToJSONString(vcardInfo));
                            done = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (message != null) {
                            // Each child's text is read with nextText, and a null becomes an empty
                            // string, so every recognised field ends up non-null. Unrecognised
                            // children are read and ignored, and only the name N is
                            // entity-decoded.
                            String info = parser.nextText();
                            if (info == null) {
                                info = "";
                            }
                            if ("N".equals(name)) {
                                vcardInfo.setCardName(restoreXML(info));
                            } else if ("MT".equals(name)) {
                                vcardInfo.setMobilePhone(info);
                            } else if ("IPH".equals(name)) {
                                vcardInfo.setIphone(info);
                            } else if ("AD".equals(name)) {
                                vcardInfo.setHomePhone(info);
                            } else if ("WK".equals(name)) {
                                vcardInfo.setWorkPhone(info);
                            } else if ("HE".equals(name)) {
                                vcardInfo.setHostPhone(info);
                            } else if ("ADF".equals(name)) {
                                vcardInfo.setHomeFax(info);
                            } else if ("WKF".equals(name)) {
                                vcardInfo.setWorkFax(info);
                            } else if ("OTF".equals(name)) {
                                vcardInfo.setOtherFax(info);
                            } else if ("PG".equals(name)) {
                                vcardInfo.setPager(info);
                            } else if ("OT".equals(name)) {
                                vcardInfo.setOtherPhone(info);
                            } else if ("ADE".equals(name)) {
                                vcardInfo.setHomeEmail(info);
                            } else if ("WKE".equals(name)) {
                                vcardInfo.setWorkEmail(info);
                            } else if ("OTE".equals(name)) {
                                vcardInfo.setOtherEmail(info);
                            }

                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e("im", "parseImage error " + e.getMessage());
                e.printStackTrace();
            }
        }

    }


    /**
     * 解析文件扩展
     *
     * @param parser  parser
     * @param message msg
     */
    private static void parseFileTrans(XmlPullParser parser, ChatMessage message, boolean isTo) {
        String name;
        int eventType;
        boolean done = false;
        // Consumes events up to the closing filetrans tag, storing id, name and size only when a
        // message is given.
        while (!done) {
            try {
                eventType = parser.next();
                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("filetrans")) {
                            done = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (message != null) {
                            if ("id".equals(name)) {
                                message.setFileId(parser.nextText());
                            } else if ("name".equals(name)) {
                                String fileName = parser.nextText();
                                message.setFileName(fileName);
                                // The extension check ignores case, so "clip.MP4" counts as video:
                                // 7 if sent, 6 if received. Any other name gives 5 or 4. This
                                // overrides the direction parserMessage set from the type
                                // attribute.
                                if (fileName.toLowerCase().endsWith(".mov") || fileName.toLowerCase().endsWith(".mp4")) {
                                    message.setDirection(isTo ? 7 : 6);
                                } else {
                                    message.setDirection(isTo ? 5 : 4);
                                }

                            } else if ("size".equals(name)) {
                                // The size text is parsed as a double before conversion, so "2048"
                                // and "2048.0" both work. Non-numeric text throws, is logged, and
                                // the loop goes on with the next event.
                                message.setFileSize(FileUtil.getFileSizebyk(Double.parseDouble(parser.nextText())));
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e("im", "parseFileTrans error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析语音扩展
     *
     * @param parser  parser
     * @param message msg
     */
    private static void parseMicrotalk(XmlPullParser parser, ChatMessage message) {
        String name;
        int eventType;
        boolean done = false;
        // Consumes events up to the closing microtalk tag, storing the id and the size text
        // exactly as given.
        while (!done) {
            try {
                eventType = parser.next();
                switch (eventType) {

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("microtalk")) {
                            done = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (message != null) {
                            if ("id".equals(name)) {
                                message.setTalkid(parser.nextText());
                            } else if ("size".equals(name)) {
                                message.setSize(parser.nextText());
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e("im", "parseMicrotalk error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析新版接口
     *
     * @param message 消息
     */
    public static ChatMessage readNewOneMessage(Message message) {
        String id = null;
        // The packet XML, or null, is logged before anything else; a null message yields a null
        // result.
        LogM.i("message", "message=" + (message != null ? message.toXML() : null));
        ChatMessage msg = null;
        if (message != null) {
            id = message.getPacketID();
            msg = new ChatMessage();
            String from = message.getFrom();
            String to = message.getTo();
            msg.setFrom(from);
            msg.setTo(to);
            // type is the name of the packet's type enum constant. It stays the stored type unless
            // a group notice returns early or a media kind overrides it below.
            String type = message.getType().name();
            msg.setType(type);

            // jid starts as the sender's bare id; a user value in the extension below replaces it.
            if (!StringUtils.isEmpty(from)) {
                msg.setJid(DomXMLReader.deleteSuffix(from));
            }
            // The generic extension, named "extension" with an empty namespace, carries the
            // display names and the send time. getValue returns each named child's text.
            PacketExtension pe = message.getExtension("extension", "");
            if (pe != null) {
                if (pe instanceof DefaultPacketExtension) {
                    DefaultPacketExtension dpe = (DefaultPacketExtension) pe;
                    msg.setGroupname(dpe.getValue("groupname"));
                    msg.setName(dpe.getValue("name"));
                    msg.setToname(dpe.getValue("toname"));
                    String timestamp = dpe.getValue("timestamp");
                    // isHaveTime records whether the packet carried its own timestamp before
                    // DateUtil.getUTCDate fills in a missing one, so the two cases stay
                    // distinguishable.
                    msg.isHaveTime = !StringUtils.isEmpty(timestamp);
                    if (StringUtils.isEmpty(timestamp)) {
                        timestamp = DateUtil.getUTCDate();
                    }
                    msg.setTimestamp(timestamp);
                    String user = dpe.getValue("user");
                    if (user != null) {
                        msg.setJid(user);
                    }
                }
            }
            // 群组通知消息直接返回
            if ("destroy_group".equals(type) || "add_group".equals(type) || "exit_group".equals(type)
                    || "kitout_group".equals(type)) {
                // Group notices return before any direction is set, so they carry only the type
                // name and the extension fields.
                return msg;
            }
            // 收到的消息方向：0文本 2图片 4文件 6视频 8语音 10名片
            msg.setDirection(0);
            // The first guess comes from the packet-id prefix, compared in lower case: ids
            // starting with microtalk, filetrans or image give 8, 4 or 2 and that type. The
            // extension checks below run afterwards and can replace both.
            if (id != null) {
                if (id.toLowerCase().startsWith(TYPE_MICROTALK)) {
                    msg.setDirection(8);
                    msg.setType(TYPE_MICROTALK);
                } else if (id.toLowerCase().startsWith(TYPE_FILETRANS)) {
                    msg.setDirection(4);
                    msg.setType(TYPE_FILETRANS);
                } else if (id.toLowerCase().startsWith(TYPE_IMAGE)) {
                    msg.setDirection(2);
                    msg.setType(TYPE_IMAGE);
                }
            }
            // body body处理
            String body = message.getBody();
            // An empty body leaves the body unset; any other body is entity-decoded.
            if (!StringUtils.isEmpty(body)) {
                msg.setBody(DomXMLReader.restoreXML(body));
            }

            // 语音
            PacketExtension pe1 = message.getExtension("microtalk", "microtalk");
            // The extension blocks run in the fixed order microtalk, filetrans, image, vcardlist,
            // and each one sets the direction, so when several are present the last wins. Example:
            // a packet id starting with "image" gives 2, then a filetrans extension named "a.mov"
            // gives 6. The type stays "image", because the file block does not set a type.
            if (pe1 != null) {
                if (pe1 instanceof DefaultPacketExtension) {
                    DefaultPacketExtension dpe = (DefaultPacketExtension) pe1;
                    msg.setTalkid(dpe.getValue("id"));
                    msg.setSize(dpe.getValue("size"));
                    msg.setDirection(8);
                    msg.setType(TYPE_MICROTALK);
                }

            }
            // 文档
            PacketExtension pe2 = message.getExtension("filetrans", "filetrans");
            if (pe2 != null) {
                if (pe2 instanceof DefaultPacketExtension) {
                    DefaultPacketExtension dpe = (DefaultPacketExtension) pe2;
                    msg.setFileId(dpe.getValue("id"));
                    String fileName = dpe.getValue("name");
                    msg.setFileName(fileName);
                    // A null file name falls to the plain-file code 4; .mov or .mp4 in any letter
                    // case gives 6.
                    if (fileName != null && (fileName.toLowerCase().endsWith(".mov") || fileName.toLowerCase().endsWith(".mp4"))) {
                        msg.setDirection(6);
                    } else {
                        msg.setDirection(4);
                    }

                    String size = dpe.getValue("size");
                    // An absent or empty size leaves the file size unset.
                    if (size != null && size.length() > 0) {
                        // The size text is parsed as a double, as in parseFileTrans, so "1024"
                        // and "1024.0" are both accepted.
                        msg.setFileSize(FileUtil.getFileSizebyk(Double.parseDouble(size)));
                    }
                }
            }
            // 图片
            PacketExtension pe3 = message.getExtension("image", "image");
            if (pe3 != null) {
                if (pe3 instanceof DefaultPacketExtension) {
                    DefaultPacketExtension dpe = (DefaultPacketExtension) pe3;
                    msg.setPicId(dpe.getValue("id"));
                    msg.setPicThumbid(dpe.getValue("id_thumbnail"));
                    msg.setDirection(2);
                    msg.setType(TYPE_IMAGE);
                }
            }

            // 名片
            PacketExtension pe6 = message.getExtension(TYPE_VCARD_LIST, TYPE_VCARD_LIST);
            // The business-card extension uses vcardlist as both name and namespace, and the
            // message is then typed vcard with direction 10. Unlike parseVCard, the values are
            // stored as given, without entity decoding and without turning null into empty.
            if (pe6 != null) {
                if (pe6 instanceof DefaultPacketExtension) {
                    DefaultPacketExtension dpe = (DefaultPacketExtension) pe6;
                    msg.setDirection(10);
                    msg.setType(TYPE_VCARD);
                    VCardInfo vcardInfo = new VCardInfo();
                    vcardInfo.setCardName(dpe.getValue("N"));
                    vcardInfo.setMobilePhone(dpe.getValue("MT"));
                    vcardInfo.setIphone(dpe.getValue("IPH"));
                    vcardInfo.setHomePhone(dpe.getValue("AD"));
                    vcardInfo.setWorkPhone(dpe.getValue("WK"));
                    vcardInfo.setHostPhone(dpe.getValue("HE"));
                    vcardInfo.setHomeFax(dpe.getValue("ADF"));
                    vcardInfo.setWorkFax(dpe.getValue("WKF"));
                    vcardInfo.setOtherFax(dpe.getValue("OTF"));
                    vcardInfo.setPager(dpe.getValue("PG"));
                    vcardInfo.setOtherPhone(dpe.getValue("OT"));
                    vcardInfo.setHomeEmail(dpe.getValue("ADE"));
                    vcardInfo.setWorkEmail(dpe.getValue("WKE"));
                    vcardInfo.setOtherEmail(dpe.getValue("OTE"));
                    // A serialisation failure is only printed; the message is still returned,
                    // without card data.
                    try {
                        msg.setVcardInfo(JSONUtil.writeEntityToJSONString(vcardInfo));
                    } catch (M1Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return msg;
    }


    /**
     * 获取新建的群组中已经拥有的jid
     *
     * @param iq IQ
     * @return jid和成员id
     */

    public static String[] getNewMemberid(IQ iq) {

        String xmlFile = iq.getChildElementXML();
        String[] jidArray = new String[2];
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            String name = null;

            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("jid".equals(name)) {
                                jidArray[0] = parser.getAttributeValue("", "J");
                                jidArray[1] = parser.getAttributeValue("", "I");
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "getNewMemberid error " + e.getMessage());
            }

        }

        return jidArray;

    }

    /**
     * 获取用户选取的id值
     *
     * @param iq IQ
     * @return UserMember
     */

    public static UserMember getNewOneMemberid(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        UserMember member = null;
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            String name;

            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("jid".equals(name)) {
                                member = new UserMember();
                                member.setJidj(parser.getAttributeValue("", "J"));
                                member.setJidi(parser.getAttributeValue("", "I"));
                                member.setJidm(parser.getAttributeValue("", "M"));
                                member.setJidn(parser.getAttributeValue("", "N"));
                                String jidh = parser.getAttributeValue("", "H");
                                // Only H is entity-decoded; J, I, M and N are stored raw. With
                                // several jid elements, the returned member comes from the last
                                // one.
                                member.setJidh(DomXMLReader.restoreXML(jidh));
                                AppContext.memberidMap.put(parser.getAttributeValue("", "J"),
                                        parser.getAttributeValue("", "I"));//将选取的查询id保存起来
                            }
                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "getNewJid error " + e.getMessage());
            }

        }

        return member;

    }

    /**
     * 获取用户的照片
     *
     * @param xmlFile xml
     * @return String
     */

    public static String getImageUrl(String xmlFile) {
        // The photo address is the H attribute of the last jid element, entity-decoded. The input
        // is not checked for emptiness first, so any failure is caught, logged together with the
        // whole input XML, and gives null.
        String result = null;
        String xml = convertXML(xmlFile);
        XmlPullParser parser = Xml.newPullParser();
        String name = null;

        try {
            InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("jid".equals(name)) {
                            String imageUrl = parser.getAttributeValue("", "H");
                            result = restoreXML(imageUrl);
                            LogM.e("im", "result=" + result);

                        }
                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogM.e("im", "getImageUrl error=" + e.getMessage() + ",xml=" + xmlFile);
        }

        return result;

    }

    /**
     * @param iq IQ
     * @return 获取新建的群组中已经拥有的jid
     */

    public static String getNewJid(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        // The result is the text of the last jid element, or null when there is none or the reply
        // is empty.
        String result = null;
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            String name = null;

            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("jid".equals(name)) {
                                result = parser.nextText();
                            }
                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "getNewJid error " + e.getMessage());
            }

        }

        return result;

    }

    /**
     * @param iq IQ
     * @return 返回值
     */
    public static Microtalk getNewMicrotalk(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        Microtalk msg = null;
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            // A Microtalk is created as soon as the XML is non-empty, so a reply without any known
            // element still returns an object with unset fields. The two URLs are entity-decoded,
            // turning &amp; in their query parts back into &, while the id is kept raw.
            msg = new Microtalk();
            XmlPullParser parser = Xml.newPullParser();
            String name = null;

            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {


                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("id".equals(name)) {
                                msg.setId(parser.nextText());
                            } else if ("uploadurl".equals(name)) {
                                msg.setUploadUrl(restoreXML(parser.nextText()));
                            } else if ("downloadurl".equals(name)) {
                                msg.setDownloadUrl(restoreXML(parser.nextText()));
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.i("im", "pull " + e.getMessage());
            }

        }

        return msg;

    }

    public static Filetrans getNewFiletrans(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        Filetrans msg = null;
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            // Same shape as getNewMicrotalk: non-empty XML always yields an object. id_1 and
            // uploadurl_1 carry the thumbnail's id and upload address, and only the three URL
            // fields are entity-decoded.
            msg = new Filetrans();
            XmlPullParser parser = Xml.newPullParser();
            String name = null;

            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {

                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("id".equals(name)) {
                                msg.setId(parser.nextText());
                            } else if ("uploadurl".equals(name)) {
                                msg.setUploadUrl(restoreXML(parser.nextText()));
                            } else if ("downloadurl".equals(name)) {
                                msg.setDownloadUrl(restoreXML(parser.nextText()));
                            } else if ("name".equals(name)) {
                                msg.setName(parser.nextText());
                            } else if ("size".equals(name)) {
                                msg.setSize(parser.nextText());
                            } else if ("date".equals(name)) {
                                msg.setDate(parser.nextText());
                            } else if ("id_1".equals(name)) {
                                msg.setThumbnailID(parser.nextText());
                            } else if ("uploadurl_1".equals(name)) {
                                msg.setThumbnailUploadUrl(restoreXML(parser.nextText()));
                            }

                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "getNewFiletrans error" + e.getMessage());
            }

        }

        return msg;

    }

    /**
     * 新建群组时添加群成员
     *
     * @param iq IQ
     * @return 一堆jidl集合
     */
    public static String readNewGroupMember(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        // Builds a fragment of jid elements with an empty deptid from each J attribute. For
        // example, members a@h and b@h give <jid deptid="">a@h</jid><jid deptid="">b@h</jid>. J is
        // inserted as read, without escaping, and the result is "" when nothing matches.
        StringBuilder result = new StringBuilder();
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String elementName = parser.getName();
                            if ("jid".equals(elementName)) {
                                result.append("<jid deptid=\"\">").append(parser.getAttributeValue("", "J"))
                                        .append("</jid>");
                            }
                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "readNewGroupMember error" + e.getMessage());
            }
        }
        return result.toString();

    }

    /**
     * 删除群成员时，申请群成员的信息
     *
     * @param iq IQ
     * @return 群成员jid集合
     */
    public static ArrayList<String> readNewMemberJidList(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        // Always returns a list. Each jid element adds its J attribute, null included when that
        // attribute is missing, and duplicates are kept.
        ArrayList<String> list = new ArrayList<String>();
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String elementName = parser.getName();
                            if ("jid".equals(elementName)) {
                                String jid = parser.getAttributeValue("", "J");
                                list.add(jid);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "readNewMemberJidList error" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * 读取群成员信息
     *
     * @param iq IQ
     * @return 群成员列表
     */
    public static ArrayList<RecentContacts> readNewGroupMembers(IQ iq) {
        String xmlFile = iq.getChildElementXML();
        ArrayList<RecentContacts> contacts = new ArrayList<RecentContacts>();
        if (!StringUtils.isEmpty(xmlFile)) {
            String xml = convertXML(xmlFile);
            XmlPullParser parser = Xml.newPullParser();
            try {


                InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
                parser.setInput(in, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String elementName = parser.getName();
                            if ("jid".equals(elementName)) {
                                RecentContacts conmember = new RecentContacts();
                                conmember.setName(parser.getAttributeValue("", "N"));
                                conmember.setBare(parser.getAttributeValue("", "J"));
                                conmember.setJidm(parser.getAttributeValue("", "M"));
                                conmember.setMemberid(parser.getAttributeValue("", "I"));
                                String filePath = parser.getAttributeValue("", "H");
                                conmember.filePath = restoreXML(filePath);
                                contacts.add(conmember);
                            }
                            break;

                        default:
                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogM.e("im", "readNewGroupMember error" + e.getMessage());
            }
        }

        return contacts;

    }

    /**
     * Identity pass-through: readers that route their input through here parse exactly the string
     * they received.
     */
    private static String convertXML(String xmlFile) {
        return xmlFile;
    }

    /**
     * Turns the five predefined XML entities back into characters, for example "a&lt;b&gt;" gives
     * "a<b>". Empty input is returned unchanged. &amp; is replaced first, so a value such as
     * "&amp;lt;" ends up as "<".
     */
    public static String restoreXML(String xmlFile) {
        String xml = xmlFile;
        if (!StringUtils.isEmpty(xmlFile)) {
            xml = xmlFile.replace("&amp;", "&").replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
                    .replace("&gt;", ">");
        }

        return xml;
    }

    /**
     * 剥离jid后面的字符串
     *
     * @param jids jids
     * @return String
     */
    private static String deleteSuffix(String jids) {
        // Removes the resource after the last slash only when that slash follows the last '@'. So
        // "u@h/pc" becomes "u@h", while "a/b@h" and "u@h" come back unchanged. Input that
        // StringUtils.isEmpty reports empty is returned as is.
        if (!StringUtils.isEmpty(jids)) {
            StringBuilder temp = new StringBuilder();
            if (jids.contains("/")) {
                int slashIndex = jids.lastIndexOf("/");
                int atIndex = jids.lastIndexOf("@");
                if (slashIndex > atIndex) {
                    temp.append(jids.substring(0, jids.lastIndexOf("/")));
                } else {
                    temp.append(jids);
                }
            } else {
                temp.append(jids);
            }
            jids = temp.toString();
        }
        return jids;
    }


    /**
     * Collects at most four member photo addresses from the H attributes of jid elements, in
     * document order, using a DOM parse instead of the pull parser.
     */
    public static List<String> getGroupMembersImageUrlList(String xmlFile) {
        LogM.i("im", "getGroupMembersImageUrlList=" + xmlFile);
        List<String> result = new ArrayList<String>();
        String xml = convertXML(xmlFile);

        DocumentBuilderFactory dbf;
        DocumentBuilder db;
        Document domTree;
        try {
            dbf = DocumentBuilderFactory.newInstance();
            // 不展开实体引用
            dbf.setExpandEntityReferences(false);
            db = dbf.newDocumentBuilder();
            domTree = db.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
            // getElementsByTagName finds jid elements at any depth under the root element, in
            // document order.
            NodeList items = domTree.getDocumentElement().getElementsByTagName("jid");
            for (int i = 0; i < items.getLength(); i++) {
                Element itemElement = (Element) items.item(i);
                String imageUrl = itemElement.getAttribute("H");
                if (!StringUtils.isEmpty(imageUrl)) {
                    // The DOM parser has already decoded entities once, so restoreXML undoes a
                    // second layer: an attribute written as &amp;amp; arrives as &amp; and ends up
                    // as &. A missing H attribute reads as "" and is skipped before this point.
                    String path = restoreXML(imageUrl);
                    // Entries pointing at the fixed default picture path are left out and only
                    // logged, so they don't count toward the four.
                    if (!StringUtils.isEmpty(path) && !path.contains("/apps_res/v3xmain/images/personal/pic.gif")) {
                        result.add(path);
                    } else {
                        LogM.e("im", "getGroupMembersImageUrlList_result=" + path);
                    }
                    // Returns as soon as four addresses are collected. Fewer are returned when the
                    // document runs out, and a parse failure returns the addresses gathered so
                    // far.
                    if (result.size() == 4) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
