/*
 * Describes one member offered when choosing people: name, department, post and level names,
 * contact details, gender, an icon, flags and a state code. It is a plain bean with one getter and
 * one setter per field. The icon and the second-post list are held by reference, so changes made
 * to them after setting are visible through this object.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import java.util.List;

public class MChooseMember extends MBaseVO {
	private String departmentName;
	private String email;
	/**
	 * Stored independently of internalFlag; nothing here requires one when the other is set.
	 */
	private String extAccountName;
	/**
	 * gender and state are int codes with no constants in this class; both read 0 when unset.
	 */
	private int gender;
	/**
	 * Null until set, so readers must check for null before using icon fields.
	 */
	private MMemberIcon icon;
	private boolean internalFlag;
	private String levelName;
	/**
	 * Primitive long, so an unset member has ID 0 rather than null.
	 */
	private long memberID;
	private String mobilePhone;
	private String name;
	private String officePhone;
	private boolean partTime;
	private String postName;
	private String remark;
	/**
	 * Null until set; nothing here merges it with postName or removes duplicates.
	 */
	private List<String> secondPostNameList;
	/**
	 * accessable, internalFlag and partTime are independent booleans, each false until set.
	 */
	private boolean accessable;
	private int state;

	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getExtAccountName() {
		return extAccountName;
	}
	public void setExtAccountName(String extAccountName) {
		this.extAccountName = extAccountName;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public boolean isInternalFlag() {
		return internalFlag;
	}
	public void setInternalFlag(boolean internalFlag) {
		this.internalFlag = internalFlag;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public long getMemberID() {
		return memberID;
	}
	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOfficePhone() {
		return officePhone;
	}
	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}
	public boolean isPartTime() {
		return partTime;
	}
	public void setPartTime(boolean partTime) {
		this.partTime = partTime;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<String> getSecondPostNameList() {
		return secondPostNameList;
	}
	public void setSecondPostNameList(List<String> secondPostNameList) {
		this.secondPostNameList = secondPostNameList;
	}
	public boolean isAccessable() {
		return accessable;
	}
	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
