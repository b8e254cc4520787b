/*
 * Holds one selectable user: a userID, an MMemberIcon and a userName.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MTaskChooseMember extends MBaseVO {
	/**
	 * userID is a primitive long that reads 0 until set. userIcon and userName are null until set,
	 * and the icon is stored by reference.
	 */
	private long userID;
	private MMemberIcon userIcon;
	private String userName;

	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public MMemberIcon getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(MMemberIcon userIcon) {
		this.userIcon = userIcon;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
