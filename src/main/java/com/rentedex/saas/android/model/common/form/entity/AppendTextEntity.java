/*
 * Plain holder for an append-text form field: the four identity strings, a length limit, and both
 * the existing and the appended text. The accessors only store and return. Nothing here checks
 * value against maxLen or joins it to initValue. Unset strings stay null and maxLen stays 0 until
 * it is set.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单追加文本字段
 */
public class AppendTextEntity {
	/**分类*/
	private String classType;
	/**字段ID*/
	private String fieldID;
	/**字段名称*/
	private String fieldName;
	/**记录ID*/
	private String recordID;
	/**字段最大长度*/
	private int maxLen;
	/**原有内容*/
	private String initValue;
	/**追加的内容*/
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

	public int getMaxLen() {
		return maxLen;
	}

	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}

	public String getInitValue() {
		return initValue;
	}

	public void setInitValue(String initValue) {
		this.initValue = initValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
