/*
 * Wraps a single operator string, which is null until setOperator is called.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormQueryOperator extends MBaseVO {
	private String operator;

	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
}
