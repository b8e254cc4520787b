/*
 * Holds a chat group's fields, all as strings, and makes them Parcelable so a group can be passed
 * between Android components. writeToParcel writes the fields in a fixed order, and CREATOR reads
 * them back in that same order through the setters. The two lists must therefore change together.
 * The GROUP_*_TYPE constants name the groupType codes "2" to "5".
 */
package com.rentedex.saas.android.model.uc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组信息实体
 * 
 * 
 */
public class GroupInfo implements Parcelable {
	private String groupJid;// 组的JID
	private String groupType;// 组种类
	public static final String GROUP_SYSTEM_TYPE = "2";//系统组
	public static final String GROUP_PROJECT_TYPE = "3";//项目组
	public static final String GROUP_COMMUNICATE_TYPE = "4";//通讯组
	public static final String GROUP_COLLABORATE_TYPE = "5";//协同组
	private String createTime;// 创建时间
	private String updateTime;// 更新时间
	/**
	 * Kept as a string; a caller needing a number has to parse it, and a non-numeric value makes
	 * that parse fail.
	 */
	private String memberCount;// 组成员数
	private String onlineMemberCount;// 当前组在线人数
	private String groupName;
	private String groupMasterJid;
	public String getGroupJid() {
		return groupJid;
	}
	public void setGroupJid(String groupJid) {
		this.groupJid = groupJid;
	}
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}
	public String getOnlineMemberCount() {
		return onlineMemberCount;
	}
	public void setOnlineMemberCount(String onlineMemberCount) {
		this.onlineMemberCount = onlineMemberCount;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupMasterJid() {
		return groupMasterJid;
	}
	public void setGroupMasterJid(String groupMasterJid) {
		this.groupMasterJid = groupMasterJid;
	}
	@Override
	public String toString() {
		return "GroupInfo [groupJid=" + groupJid + ", groupType=" + groupType
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ ", memberCount=" + memberCount + ", onlineMemberCount="
				+ onlineMemberCount + ", groupName=" + groupName
				+ ", groupMasterJid=" + groupMasterJid + "]";
	}
	
	@Override
	public int describeContents() {
		// Zero signals that the parcel carries no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each writeString here pairs with the readString at the same position in
		// createFromParcel. Inserting a field in one list but not the other shifts every later
		// value into the wrong field.
		dest.writeString(groupJid);
		dest.writeString(groupType);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeString(memberCount);
		dest.writeString(onlineMemberCount);
		dest.writeString(groupName);
		dest.writeString(groupMasterJid);
	}
	
	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
		@Override
		public GroupInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and fills fields through the setters in
			// write order; a null string written out comes back as null.
			GroupInfo info = new GroupInfo();
			info.setGroupJid(source.readString());
			info.setGroupType(source.readString());
			info.setCreateTime(source.readString());
			info.setUpdateTime(source.readString());
			info.setMemberCount(source.readString());
			info.setOnlineMemberCount(source.readString());
			info.setGroupName(source.readString());
			info.setGroupMasterJid(source.readString());
			return info;
		}

		@Override
		public GroupInfo[] newArray(int size) {
			// Lets Android allocate typed arrays when unparcelling lists of groups; every element
			// starts as null.
			return new GroupInfo[size];
		}
	};
}
