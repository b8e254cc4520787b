/*
 * Holds one signature record entirely as strings (field name and value, picture data, record and
 * summary ids, a version, and width and height), each through a plain getter and setter.
 */
package com.rentedex.apps.m1.common.vo.signature;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MJINGESignature extends MBaseVO {
	private String fieldName;
	private String fieldValue;
	/**
	 * Width and height are text, not numbers, so any sizing math needs parsing first, and a null
	 * or non-numeric value is not rejected here.
	 */
	private String height;
	/**
	 * Stored as given; this class neither encodes nor decodes it.
	 */
	private String picData;
	private String recordID;
	private String summaryID;
	private String version;
	private String width;

	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldValue() {
		return fieldValue;
	}
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getPicData() {
		return picData;
	}
	public void setPicData(String picData) {
		this.picData = picData;
	}
	public String getRecordID() {
		return recordID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
	public String getSummaryID() {
		return summaryID;
	}
	public void setSummaryID(String summaryID) {
		this.summaryID = summaryID;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
}
