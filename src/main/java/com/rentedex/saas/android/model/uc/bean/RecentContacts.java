/*
 * Carries one entry of the recent-conversation list: parties, types, body, unread counts, names
 * and a timestamp, plus a public selection flag and file path. setTimestamp also derives longTime,
 * the value Recentcomparator sorts on, and the name setters pass values through
 * DomXMLReader.restoreXML. writeToParcel and CREATOR move every field in one fixed order.
 */
package com.rentedex.saas.android.model.uc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentedex.saas.android.model.uc.common.DateUtil;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;

import java.util.Date;

/**
 * 最近会话实体
 * 
 * 
 */
public class RecentContacts implements Parcelable {
	/**
	 * Separate from count, which holds an unread number as a string; the two are set independently
	 * and nothing here keeps them equal.
	 */
	private int totalnum;//未读消息的总数
	private String from;//用户ID前缀
	private String to;//被操作的用户ID前缀
	private String type;//用户发送类型
	private String msgType;//消息类型
	/**
	 * Public and mutable; parcelled as int 1 or 0 after filePath.
	 */
	public boolean flag = false;//标识当前数据的选择状态

	public String getJidm() {
		return jidm;
	}

	public void setJidm(String jidm) {
		this.jidm = jidm;
	}

	private String timestamp;//消息时间
	/**
	 * Milliseconds from Date.getTime, set by setTimestamp, or 0 when parsing failed; it is
	 * Recentcomparator's only sort key.
	 */
	private long longTime;
	private String body;//消息主题内容
	private String count;//未读消息数量
	private String name;//发送者姓名
	private String toname;//被操作用户姓名
	private String groupname;//所在组名称
	private String bare;//消息来源
	private String memberid;//成员id
	private String jidm;
	public String filePath;
	
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public String getBare() {
		return bare;
	}

	public void setBare(String bare) {
		this.bare = bare;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTimestamp() {
		return timestamp;
	}

	//设置消息时间，同时解析出毫秒值，解析失败时为0
	public void setTimestamp(String timestamp) {
		// The raw string is stored first, so it is kept even when the parse below fails.
		this.timestamp = timestamp;
		try {
        	 // Only the first 19 characters are parsed, the length of a yyyy-MM-ddTHH:mm:ss value,
        	 // so any suffix after them is ignored. The T becomes a space to fit the pattern. A
        	 // null or shorter timestamp throws inside the try and leaves longTime 0.
        	 Date d1=DateUtil.parseDateFormat(timestamp.substring(0,19).replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
        	 setLongTime(d1.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			setLongTime(0);
		}
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = DomXMLReader.restoreXML(name);
	}

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = DomXMLReader.restoreXML(toname);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = DomXMLReader.restoreXML(groupname);
	}
	
	

	public long getLongTime() {
		return longTime;
	}

	public void setLongTime(long longTime) {
		this.longTime = longTime;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	@Override
	public String toString() {
		return "RecentContacts [totalnum=" + totalnum + ", from=" + from
				+ ", to=" + to + ", type=" + type + ", msgType=" + msgType
				+ ", timestamp=" + timestamp + ", longTime=" + longTime
				+ ", body=" + body + ", count=" + count + ", name=" + name
				+ ", toname=" + toname + ", groupname=" + groupname
				+ ", bare=" + bare + ", memberid=" + memberid + ", jidm="
				+ jidm + ", filePath=" + filePath + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match createFromParcel field for field; a change on one side only
		// misreads every later value.
		dest.writeInt(totalnum);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(type);
		dest.writeString(msgType);
		dest.writeString(timestamp);
		dest.writeLong(longTime);
		dest.writeString(body);
		dest.writeString(count);
		dest.writeString(name);
		dest.writeString(toname);
		dest.writeString(groupname);
		dest.writeString(bare);
		dest.writeString(memberid);
		dest.writeString(jidm);
		dest.writeString(filePath);
		dest.writeInt(flag ? 1 : 0);
	}

	public static final Parcelable.Creator<RecentContacts> CREATOR  = new Parcelable.Creator<RecentContacts>() {
		@Override
		public RecentContacts createFromParcel(Parcel source) {
			// Fields are assigned directly, bypassing the setters. restoreXML is therefore not
			// applied a second time to names, and longTime is taken as written rather than
			// re-parsed from timestamp.
			RecentContacts rc = new RecentContacts();
			rc.totalnum = source.readInt();
			rc.from = source.readString();
			rc.to = source.readString();
			rc.type = source.readString();
			rc.msgType = source.readString();
			rc.timestamp = source.readString();
			rc.longTime = source.readLong();
			rc.body = source.readString();
			rc.count = source.readString();
			rc.name = source.readString();
			rc.toname = source.readString();
			rc.groupname = source.readString();
			rc.bare = source.readString();
			rc.memberid = source.readString();
			rc.jidm = source.readString();
			rc.filePath = source.readString();
			rc.flag = source.readInt() != 0;
			return rc;
		}

		@Override
		public RecentContacts[] newArray(int size) {
			return new RecentContacts[size];
		}
	};
}
