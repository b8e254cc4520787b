/*
 * Carries one chat message and is parcelable, so it can travel in intents and bundles. Next to the
 * raw timestamp string it keeps longTime, worked out in setTimestamp, which Mycomparator orders
 * by. writeToParcel and CREATOR move the fields by position, so their orders must match exactly.
 */
package com.rentedex.saas.android.model.uc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentedex.saas.android.model.uc.common.DateUtil;

import java.util.Date;

/**
 * One chat message as the chat list shows it. direction: even = received, odd = sent by me;
 * 0/1 text, 2/3 picture, 4/5 file, 6/7 video, 8/9 voice, 10/11 contact card.
 */
public class ChatMessage implements Parcelable {
	/** Set once the message is the last one known for its conversation. */
	public boolean flag = false;
	/** Whether the sender gave a timestamp. */
	public boolean isHaveTime = true;

	private String type;
	private int direction;
	private String body;
	private String size;
	private String timestamp;
	/**
	 * There is no setter: only setTimestamp or unparcelling changes this value.
	 */
	private long longTime;
	private long lastChattime;
	private String jid;
	private String name;
	private String groupname;
	private String toname;
	private String from;
	private String to;
	private String picId;
	private String picThumbid;
	private String talkid;
	private String fileId;
	private String fileName;
	private String fileSize;
	private String filePath;
	private String vcardInfo;
	private String count;
	private String dateString;
	private boolean upload;

	/**
	 * Used by CREATOR. Here longTime stays 0, flag false and isHaveTime true until something is
	 * set.
	 */
	public ChatMessage() {
	}

	/**
	 * The timestamp goes through setTimestamp so that longTime is filled; lastChattime is stored
	 * exactly as given.
	 */
	public ChatMessage(String type, int direction, String body, String size, String timestamp, long lastChattime,
			String jid, String name, String groupname, String toname, String from, String to) {
		this.type = type;
		this.direction = direction;
		this.body = body;
		this.size = size;
		setTimestamp(timestamp);
		this.lastChattime = lastChattime;
		this.jid = jid;
		this.name = name;
		this.groupname = groupname;
		this.toname = toname;
		this.from = from;
		this.to = to;
	}

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public int getDirection() { return direction; }
	public void setDirection(int direction) { this.direction = direction; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public String getTimestamp() { return timestamp; }

	/** Also sets the time in milliseconds ("yyyy-MM-ddTHH:mm:ss..."; 0 when it doesn't parse). */
	public void setTimestamp(String timestamp) {
		// The string is kept as given even when it fails to parse.
		this.timestamp = timestamp;
		try {
			// Only the first 19 characters are read, so anything after the seconds, such as
			// fractions or a zone offset, is dropped. "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd
			// HH:mm:ss" before parsing.
			Date d = DateUtil.parseDateFormat(timestamp.substring(0, 19).replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
			longTime = d.getTime();
		} catch (Exception e) {
			// Reached for a null string, one shorter than 19 characters (substring throws), or one
			// that does not parse. Such messages get 0 and sort first under Mycomparator.
			longTime = 0;
		}
	}

	public long getLongTime() { return longTime; }
	public long getLastChattime() { return lastChattime; }
	public void setLastChattime(long lastChattime) { this.lastChattime = lastChattime; }
	public String getJid() { return jid; }
	public void setJid(String jid) { this.jid = jid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGroupname() { return groupname; }
	public void setGroupname(String groupname) { this.groupname = groupname; }
	public String getToname() { return toname; }
	public void setToname(String toname) { this.toname = toname; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }
	public String getPicId() { return picId; }
	public void setPicId(String picId) { this.picId = picId; }
	public String getPicThumbid() { return picThumbid; }
	public void setPicThumbid(String picThumbid) { this.picThumbid = picThumbid; }
	public String getTalkid() { return talkid; }
	public void setTalkid(String talkid) { this.talkid = talkid; }
	public String getFileId() { return fileId; }
	public void setFileId(String fileId) { this.fileId = fileId; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public String getVcardInfo() { return vcardInfo; }
	public void setVcardInfo(String vcardInfo) { this.vcardInfo = vcardInfo; }
	public String getCount() { return count; }
	public void setCount(String count) { this.count = count; }
	public String getDateString() { return dateString; }
	public void setDateString(String dateString) { this.dateString = dateString; }
	public boolean isUpload() { return upload; }
	public void setUpload(boolean upload) { this.upload = upload; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans go as ints 1/0 and are read back as "not 0".
		dest.writeInt(flag ? 1 : 0);
		dest.writeInt(isHaveTime ? 1 : 0);
		dest.writeString(type);
		dest.writeInt(direction);
		dest.writeString(body);
		dest.writeString(size);
		dest.writeString(timestamp);
		// longTime is written out rather than parsed again, because CREATOR sets timestamp
		// directly and skips setTimestamp.
		dest.writeLong(longTime);
		dest.writeLong(lastChattime);
		dest.writeString(jid);
		dest.writeString(name);
		dest.writeString(groupname);
		dest.writeString(toname);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(picId);
		dest.writeString(picThumbid);
		dest.writeString(talkid);
		dest.writeString(fileId);
		dest.writeString(fileName);
		dest.writeString(fileSize);
		dest.writeString(filePath);
		dest.writeString(vcardInfo);
		dest.writeString(count);
		dest.writeString(dateString);
		dest.writeInt(upload ? 1 : 0);
	}

	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		@Override
		public ChatMessage createFromParcel(Parcel in) {
			// Fields are assigned in exactly the order writeToParcel wrote them. A new field must
			// be added at the same place in both methods, or every later read gets the wrong
			// value.
			ChatMessage m = new ChatMessage();
			m.flag = in.readInt() != 0;
			m.isHaveTime = in.readInt() != 0;
			m.type = in.readString();
			m.direction = in.readInt();
			m.body = in.readString();
			m.size = in.readString();
			m.timestamp = in.readString();
			m.longTime = in.readLong();
			m.lastChattime = in.readLong();
			m.jid = in.readString();
			m.name = in.readString();
			m.groupname = in.readString();
			m.toname = in.readString();
			m.from = in.readString();
			m.to = in.readString();
			m.picId = in.readString();
			m.picThumbid = in.readString();
			m.talkid = in.readString();
			m.fileId = in.readString();
			m.fileName = in.readString();
			m.fileSize = in.readString();
			m.filePath = in.readString();
			m.vcardInfo = in.readString();
			m.count = in.readString();
			m.dateString = in.readString();
			m.upload = in.readInt() != 0;
			return m;
		}

		@Override
		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
	};
}
