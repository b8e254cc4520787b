/*
 * Plain pair of project id and display name; both are stored as given and stay null until set.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 项目字段的值
 */
public class ProjectValue {
	/**项目ID*/
	private String proID;
	/**项目名称*/
	private String proName;

	public String getProID() {
		return proID;
	}

	public void setProID(String proID) {
		this.proID = proID;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

}
