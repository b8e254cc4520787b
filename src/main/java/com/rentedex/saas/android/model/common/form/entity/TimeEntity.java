/*
 * Plain holder for a date or date-time form field: the four identity strings, an int type and the
 * value as a string. type starts at 0, which by the rule on that field means date-time until it is
 * set to 1. Nothing here parses value or checks its format.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单日期、时间字段
 */
public class TimeEntity {
	/**分类*/
	private String classType;
	/**字段ID*/
	private String fieldID;
	/**字段名称*/
	private String fieldName;
	/**记录ID*/
	private String recordID;
	/**类型：1日期，其他为日期时间*/
	private int type;
	/**值*/
	private String value;

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getFieldID() {
		return fieldID;
	}

	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
