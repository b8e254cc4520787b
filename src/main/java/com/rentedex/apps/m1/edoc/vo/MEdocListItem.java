/*
 * Holds the display data for one list entry: identifiers, an affair state code, a creation date,
 * two document numbers, type and importance codes, several flags, a remaining-time text, the
 * starting member's ID and name, an icon and a title. Every member is a plain field behind a
 * getter and setter, so the object records values without deriving one from another.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import java.util.Date;

public class MEdocListItem extends MBaseVO {
	private long affairID;
	/**
	 * affairState, edocType and importLevel are raw ints that read 0 until set, with no check on
	 * their range.
	 */
	private int affairState;
	/**
	 * The Date is stored by reference, and java.util.Date is mutable, so changing the passed Date
	 * after setCreateDate also changes what getCreateDate returns.
	 */
	private Date createDate;
	private String docInternalNumber;
	private String docNumber;
	private long edocID;
	private int edocType;
	private boolean hasAttsFlag;
	private MMemberIcon icon;
	private int importLevel;
	private boolean readFlag;
	/**
	 * Kept as a String rather than a number or duration, so whoever sets it does any formatting.
	 */
	private String remainingTime;
	/**
	 * startMemberID and startMemberName are set separately; nothing here keeps the name matched to
	 * the ID.
	 */
	private long startMemberID;
	private String startMemberName;
	private boolean supportView;
	private String title;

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
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getDocInternalNumber() {
		return docInternalNumber;
	}
	public void setDocInternalNumber(String docInternalNumber) {
		this.docInternalNumber = docInternalNumber;
	}
	public String getDocNumber() {
		return docNumber;
	}
	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}
	public long getEdocID() {
		return edocID;
	}
	public void setEdocID(long edocID) {
		this.edocID = edocID;
	}
	public int getEdocType() {
		return edocType;
	}
	public void setEdocType(int edocType) {
		this.edocType = edocType;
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
	public String getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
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
	public boolean isSupportView() {
		return supportView;
	}
	public void setSupportView(boolean supportView) {
		this.supportView = supportView;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
