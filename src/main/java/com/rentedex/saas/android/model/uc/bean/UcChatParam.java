/*
 * Holds the values that open a chat and is parcelable so it can travel as an intent extra. It has
 * no setters, so it stays as built.
 */
package com.rentedex.saas.android.model.uc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What opens a chat (extra "UC_CHAT"): my jid, the peer or group jid (empty when only the peer's
 * memberId is known), the names, and the chat type ("chat" or "groupchat").
 */
public class UcChatParam implements Parcelable {
	private String myJid;
	private String chatTo;
	private String myName;
	private String toName;
	private String groupName;
	private String chatType;
	private String memberId;

	public UcChatParam(String myJid, String chatTo, String myName, String toName, String groupName, String chatType,
			String memberId) {
		this.myJid = myJid;
		this.chatTo = chatTo;
		this.myName = myName;
		this.toName = toName;
		this.groupName = groupName;
		this.chatType = chatType;
		this.memberId = memberId;
	}

	public String getMyJid() { return myJid; }
	public String getChatTo() { return chatTo; }
	public String getMyName() { return myName; }
	public String getToName() { return toName; }
	public String getGroupName() { return groupName; }
	public String getChatType() { return chatType; }
	public String getMemberId() { return memberId; }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must equal the constructor's parameter order, because CREATOR passes the
	 * reads straight into the constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(myJid);
		dest.writeString(chatTo);
		dest.writeString(myName);
		dest.writeString(toName);
		dest.writeString(groupName);
		dest.writeString(chatType);
		dest.writeString(memberId);
	}

	public static final Parcelable.Creator<UcChatParam> CREATOR = new Parcelable.Creator<UcChatParam>() {
		@Override
		public UcChatParam createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so the seven reads fill myJid through
			// memberId in the order they were written.
			return new UcChatParam(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString());
		}

		@Override
		public UcChatParam[] newArray(int size) {
			return new UcChatParam[size];
		}
	};
}
