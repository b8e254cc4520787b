/*
 * Plain pair naming one chosen repeat-table row by table name and row id; both are stored as given
 * and stay null until set.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 关联表单选中的一行重复表数据
 */
public class SubData {
	/**重复表名称*/
	private String tableName;
	/**重复表行ID*/
	private String subDataId;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSubDataId() {
		return subDataId;
	}

	public void setSubDataId(String subDataId) {
		this.subDataId = subDataId;
	}

}
