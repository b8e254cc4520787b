/*
 * Pairs a form's data, held as JSON text, with its validation errors; errorList stays null when no
 * errors are attached.
 */
package com.rentedex.saas.android.model.common.form.entity;

import java.util.List;

/**
 * 储存表返回值数据
 * 
 */
public class ResultFromEntity {
	//校验表单数据错误信息
	private List<CheckFromError> errorList;
	//表单返回值
	private String formResult;
	
	public List<CheckFromError> getErrorList() {
		return errorList;
	}
	public void setErrorList(List<CheckFromError> errorList) {
		this.errorList = errorList;
	}
	public String getFormResult() {
		return formResult;
	}
	public void setFormResult(String formResult) {
		this.formResult = formResult;
	}
	
}
