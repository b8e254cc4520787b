/*
 * Holds an icon object, a numeric memberID and a postName string for one member, with plain
 * accessors and no logic.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MNodeMember extends MBaseVO {
	private MMemberIcon icon;
	/**
	 * A long that reads 0 until setMemberID is called.
	 */
	private long memberID;
	private String postName;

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
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
}
