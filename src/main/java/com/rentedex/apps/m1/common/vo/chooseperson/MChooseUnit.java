/*
 * Describes one unit node with its own id, a parent id, a level, a name, a count and two flags,
 * all set and read through plain accessors without checks.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MChooseUnit extends MBaseVO {
	private boolean accessable;
	private int amount;
	/**
	 * Unlike the preset tag in MChooseOrg, this classType starts as null until a caller sets it.
	 */
	private String classType;
	private boolean hasChildren;
	private int level;
	private String name;
	private long parentID;
	private long unitID;

	public boolean isAccessable() {
		return accessable;
	}
	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	/**
	 * Under JavaBeans naming, this is-prefixed getter pairs with setHasChildren to form a boolean
	 * property called hasChildren.
	 */
	public boolean isHasChildren() {
		return hasChildren;
	}
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getParentID() {
		return parentID;
	}
	public void setParentID(long parentID) {
		this.parentID = parentID;
	}
	public long getUnitID() {
		return unitID;
	}
	public void setUnitID(long unitID) {
		this.unitID = unitID;
	}
}
