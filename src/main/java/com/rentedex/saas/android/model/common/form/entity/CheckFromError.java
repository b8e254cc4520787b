/*
 * Plain holder for one validation outcome: a type code, whether the error occurred, and the
 * message to show. Setters store values as given; defaults are 0, false and null.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单校验返回的一条错误信息
 */
public class CheckFromError {
	/**错误类型，1为提交前必须修正的错误*/
	private int errorType;
	/**是否出现该错误*/
	private boolean ariseError;
	/**错误提示*/
	private String errorMsg;

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public boolean isAriseError() {
		return ariseError;
	}

	public void setAriseError(boolean ariseError) {
		this.ariseError = ariseError;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
