/*
 * Describes one member entry with an id, name, icon, department name and post name.
 * MLbsScopeOfAuthority stores these objects in its per-key lists.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MLbsChooseMember extends MBaseVO {
	private String departmentName;
	private MMemberIcon icon;
	/**
	 * This is a primitive long, so it reads 0 until set.
	 */
	private long memberID;
	private String memberName;
	private String postName;

	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public long getMemberID() {
		return memberID;
	}
	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
}
