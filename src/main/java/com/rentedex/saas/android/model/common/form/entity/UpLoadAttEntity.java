/*
 * Plain holder for an attachment form field: the four identity strings, an int upload type, and
 * the attachments already on the field as UpLoadAttValue items. type starts at 0, outside the
 * listed codes 1 to 3, until it is set. The list is kept by reference and is null, not empty,
 * until setValue is called.
 */
package com.rentedex.saas.android.model.common.form.entity;

import java.util.List;

/**
 * 表单附件字段
 */
public class UpLoadAttEntity {
	/**分类*/
	private String classType;
	/**字段ID*/
	private String fieldID;
	/**字段名称*/
	private String fieldName;
	/**记录ID*/
	private String recordID;
	/**上传类型：1附件，2图片，3所有*/
	private int type;
	/**已有的附件*/
	private List<UpLoadAttValue> value;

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

	public List<UpLoadAttValue> getValue() {
		return value;
	}

	public void setValue(List<UpLoadAttValue> value) {
		this.value = value;
	}

}
