/*
 * Plain holder pairing a master row id with the list of SubData rows chosen under it. The list is
 * kept by reference, not copied, and is null until set.
 */
package com.rentedex.saas.android.model.common.form.entity;

import java.util.List;

/**
 * 关联表单选中的一条主表数据及其重复表数据
 */
public class SelectArray {
	/**主表数据ID*/
	private String masterDataId;
	/**选中的重复表数据*/
	private List<SubData> subData;

	public String getMasterDataId() {
		return masterDataId;
	}

	public void setMasterDataId(String masterDataId) {
		this.masterDataId = masterDataId;
	}

	public List<SubData> getSubData() {
		return subData;
	}

	public void setSubData(List<SubData> subData) {
		this.subData = subData;
	}

}
