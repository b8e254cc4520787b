/*
 * Plain data holder of eight String fields, each with a getter and a setter and no checks or
 * logic.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * Only the implicit no-argument constructor exists, so every field stays null until its setter is
 * called.
 */
public class DeeExchangeAndQueryEntity{
	private String formID;
	private String formFieldName;
	private String contentDataId;
	private String templateID;
	private String rightId;
	/**
	 * value is kept as a raw String; any structure inside it is left to whoever reads it.
	 */
	private String value;
	private String classType;
	private String recordId;
	public String getFormID() {
		return formID;
	}
	public void setFormID(String formID) {
		this.formID = formID;
	}
	public String getFormFieldName() {
		return formFieldName;
	}
	public void setFormFieldName(String formFieldName) {
		this.formFieldName = formFieldName;
	}
	public String getContentDataId() {
		return contentDataId;
	}
	public void setContentDataId(String contentDataId) {
		this.contentDataId = contentDataId;
	}
	public String getTemplateID() {
		return templateID;
	}
	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}
	public String getRightId() {
		return rightId;
	}
	public void setRightId(String rightId) {
		this.rightId = rightId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
}
