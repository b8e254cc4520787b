/*
 * Plain holder for a project form field: the same four identity strings as the other field
 * entities, plus the chosen project as a ProjectValue. The value is held by reference, so changes
 * made to that ProjectValue after setValue show through getValue; it is null until set.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单项目字段
 */
public class ProjectEntity {
	/**分类*/
	private String classType;
	/**字段ID*/
	private String fieldID;
	/**字段名称*/
	private String fieldName;
	/**记录ID*/
	private String recordID;
	/**选中的项目*/
	private ProjectValue value;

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

	public ProjectValue getValue() {
		return value;
	}

	public void setValue(ProjectValue value) {
		this.value = value;
	}

}
