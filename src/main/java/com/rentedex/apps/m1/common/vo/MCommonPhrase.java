/*
 * Holds one phrase as a single content string, null until set.
 */
package com.rentedex.apps.m1.common.vo;

public class MCommonPhrase extends MBaseVO {
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
