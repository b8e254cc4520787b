/*
 * Holds the summary fields of one bulletin and serves as the base class of MBulletin. Every field
 * is plain storage with no derived values.
 */
package com.rentedex.apps.m1.bulletin.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MBulletinListItem extends MBaseVO {
	/**
	 * This is a primitive long, so it reads 0 until set.
	 */
	private long bulletinID;
	/**
	 * java.util.Date is mutable and the reference is shared, so changing the returned Date also
	 * changes this object.
	 */
	private Date createDate;
	private boolean hasAttsFlag;
	private String startMemberName;
	private String title;
	/**
	 * Both flags read false until set and are independent of each other.
	 */
	private boolean topFlag;

	public long getBulletinID() {
		return bulletinID;
	}
	public void setBulletinID(long bulletinID) {
		this.bulletinID = bulletinID;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}
	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
	public String getStartMemberName() {
		return startMemberName;
	}
	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isTopFlag() {
		return topFlag;
	}
	public void setTopFlag(boolean topFlag) {
		this.topFlag = topFlag;
	}
}
