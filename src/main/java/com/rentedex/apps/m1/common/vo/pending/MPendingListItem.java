/*
 * Describes one row of a pending list: affair and module ids, a name, document numbers, a creation
 * Date, the sender's id, name and icon, an import level, a remaining time as text, and several
 * flags. It only stores and returns values through accessors, so no flag is derived from another
 * field and no id is looked up.
 */
package com.rentedex.apps.m1.common.vo.pending;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import java.util.Date;

public class MPendingListItem extends MBaseVO {
	private long affairID;
	private boolean beBack;
	/**
	 * An int code kept apart from the supportView flag; nothing here sets one from the other.
	 */
	private int canNotViewType;
	/**
	 * A java.util.Date stored and returned as the same object, so changing it outside this class
	 * changes this item.
	 */
	private Date createDate;
	/**
	 * docNumber and docInternalNumber are both free text, and either may be null without the
	 * other.
	 */
	private String docInternalNumber;
	private String docNumber;
	private boolean hasAttsFlag;
	private MMemberIcon icon;
	/**
	 * Any int is accepted; it starts at 0.
	 */
	private int importLevel;
	/**
	 * Under JavaBeans naming, getMmoduleID and setMmoduleID expose a property spelled mmoduleID,
	 * so bean property names follow that spelling.
	 */
	private long mmoduleID;
	private int moduleType;
	private String name;
	private boolean readFlag;
	/**
	 * Kept as preformatted text, so no arithmetic on the remaining time happens here.
	 */
	private String remainingTime;
	private long startMemberID;
	private String startMemberName;
	private boolean supportView;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
	public boolean isBeBack() {
		return beBack;
	}
	public void setBeBack(boolean beBack) {
		this.beBack = beBack;
	}
	public int getCanNotViewType() {
		return canNotViewType;
	}
	public void setCanNotViewType(int canNotViewType) {
		this.canNotViewType = canNotViewType;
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
	public long getMmoduleID() {
		return mmoduleID;
	}
	public void setMmoduleID(long mmoduleID) {
		this.mmoduleID = mmoduleID;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
}
