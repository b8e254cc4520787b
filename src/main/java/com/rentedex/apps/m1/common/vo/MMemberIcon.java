/*
 * Describes a member's icon by path, int type, a modification date kept as a String and a
 * primitive long size. When unset, size and type read 0 and the strings read null; nothing
 * converts the date.
 */
package com.rentedex.apps.m1.common.vo;

public class MMemberIcon extends MBaseVO {
	private String iconPath;
	private int iconType;
	private String lastModifyDate;
	private long size;

	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public int getIconType() {
		return iconType;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	public String getLastModifyDate() {
		return lastModifyDate;
	}
	public void setLastModifyDate(String lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
