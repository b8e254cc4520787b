/*
 * Plain holder for one selected organization entry: id, display name and a type string. Nothing
 * checks that type is one of the listed kinds; values are stored as given.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单选人字段的一个值
 */
public class SelectorEntity {
	/**组织模型ID*/
	private String orgID;
	/**显示名称*/
	private String name;
	/**类型：Member、Department、Account、Post、Level、Group*/
	private String type;

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
