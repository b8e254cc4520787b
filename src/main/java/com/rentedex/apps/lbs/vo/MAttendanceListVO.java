/*
 * Groups a page of MAttendanceListItem entries under one owning user, whose id, name and icon are
 * carried next to the page. All four fields are stored and returned by direct assignment.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.MPageData;

public class MAttendanceListVO extends MBaseVO {
	/**
	 * This is a primitive long, so it reads 0 until set.
	 */
	private long belongUserID;
	private MMemberIcon belongUserIcon;
	private String belongUserName;
	/**
	 * The page object is held by reference, so the items inside it are the same instances the
	 * caller supplied, and the field is null until set.
	 */
	private MPageData<MAttendanceListItem> lstMAttendanceListItem;

	public long getBelongUserID() {
		return belongUserID;
	}
	public void setBelongUserID(long belongUserID) {
		this.belongUserID = belongUserID;
	}
	public MMemberIcon getBelongUserIcon() {
		return belongUserIcon;
	}
	public void setBelongUserIcon(MMemberIcon belongUserIcon) {
		this.belongUserIcon = belongUserIcon;
	}
	public String getBelongUserName() {
		return belongUserName;
	}
	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}
	public MPageData<MAttendanceListItem> getLstMAttendanceListItem() {
		return lstMAttendanceListItem;
	}
	public void setLstMAttendanceListItem(MPageData<MAttendanceListItem> lstMAttendanceListItem) {
		this.lstMAttendanceListItem = lstMAttendanceListItem;
	}
}
