/*
 * Describes one field through a name, a display string, an inputType string, an onlyNumber flag, a
 * list of enum entries and a list of query operators.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MFormFieldDesc extends MBaseVO {
	private String display;
	/**
	 * Both lists are kept by reference and stay null, not empty, until their setters run, so
	 * callers must check for null before iterating.
	 */
	private List<MEnumDesc> enumList;
	/**
	 * Free text; nothing here limits it to a fixed set of values.
	 */
	private String inputType;
	private String name;
	private boolean onlyNumber;
	private List<MFormQueryOperator> queryOperatorList;

	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public List<MEnumDesc> getEnumList() {
		return enumList;
	}
	public void setEnumList(List<MEnumDesc> enumList) {
		this.enumList = enumList;
	}
	public String getInputType() {
		return inputType;
	}
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isOnlyNumber() {
		return onlyNumber;
	}
	public void setOnlyNumber(boolean onlyNumber) {
		this.onlyNumber = onlyNumber;
	}
	public List<MFormQueryOperator> getQueryOperatorList() {
		return queryOperatorList;
	}
	public void setQueryOperatorList(List<MFormQueryOperator> queryOperatorList) {
		this.queryOperatorList = queryOperatorList;
	}
}
