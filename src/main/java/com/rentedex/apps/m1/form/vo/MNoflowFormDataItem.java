/*
 * Holds one data row: a string dataID, a map of field values typed Object, a startMemberID and a
 * state, all set and read through plain accessors.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MNoflowFormDataItem extends MBaseVO {
	private String dataID;
	private Map<String,Object> fieldDataMapper;
	/**
	 * dataID and startMemberID are Strings, not numbers, so callers compare them as text and must
	 * handle null when they are unset.
	 */
	private String startMemberID;
	private String state;

	public String getDataID() {
		return dataID;
	}
	public void setDataID(String dataID) {
		this.dataID = dataID;
	}
	public Map<String,Object> getFieldDataMapper() {
		return fieldDataMapper;
	}
	public void setFieldDataMapper(Map<String,Object> fieldDataMapper) {
		this.fieldDataMapper = fieldDataMapper;
	}
	public String getStartMemberID() {
		return startMemberID;
	}
	public void setStartMemberID(String startMemberID) {
		this.startMemberID = startMemberID;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
