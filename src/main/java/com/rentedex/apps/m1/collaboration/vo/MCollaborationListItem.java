/*
 * Holds the summary fields for one collaboration in a list, serializable through MBaseVO. Each
 * field has one getter and one setter, with no logic between them. This class is also the parent
 * of the detail view, so its fields travel with every full record as well.
 */
package com.rentedex.apps.m1.collaboration.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import java.util.Date;

public class MCollaborationListItem extends MBaseVO {
	/**
	 * affairID and summaryID are primitive longs, so an unset instance reports 0 for both instead
	 * of null.
	 */
	private long affairID;
	private int affairState;
	private boolean beBack;
	/**
	 * Mutable Date stored by reference; changing the Date passed to the setter, or the one
	 * returned by the getter, also changes this object's value.
	 */
	private Date createDate;
	private boolean hasAttsFlag;
	/**
	 * Nested icon bean that stays null until set, so callers reading its path must check for null
	 * first.
	 */
	private MMemberIcon icon;
	private int importLevel;
	private boolean readFlag;
	private String rightID;
	private long startMemberID;
	private String startMemberName;
	private long summaryID;
	private String title;
	private boolean track;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
	public int getAffairState() {
		return affairState;
	}
	public void setAffairState(int affairState) {
		this.affairState = affairState;
	}
	public boolean isBeBack() {
		return beBack;
	}
	public void setBeBack(boolean beBack) {
		this.beBack = beBack;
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
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public int getImportLevel() {
		return importLevel;
	}
	public void setImportLevel(int importLevel) {
		this.importLevel = importLevel;
	}
	public boolean isReadFlag() {
		return readFlag;
	}
	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}
	public String getRightID() {
		return rightID;
	}
	public void setRightID(String rightID) {
		this.rightID = rightID;
	}
	public long getStartMemberID() {
		return startMemberID;
	}
	public void setStartMemberID(long startMemberID) {
		this.startMemberID = startMemberID;
	}
	public String getStartMemberName() {
		return startMemberName;
	}
	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}
	public long getSummaryID() {
		return summaryID;
	}
	public void setSummaryID(long summaryID) {
		this.summaryID = summaryID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isTrack() {
		return track;
	}
	public void setTrack(boolean track) {
		this.track = track;
	}
}
