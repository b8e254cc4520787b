/*
 * Holds two Strings, group and sID; the getsID and setsID names keep the JavaBeans property name
 * as sID.
 */
package com.rentedex.apps.m1.message.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MUCTransportEntity extends MBaseVO {
	private String group;
	private String sID;

	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getsID() {
		return sID;
	}
	public void setsID(String sID) {
		this.sID = sID;
	}
}
