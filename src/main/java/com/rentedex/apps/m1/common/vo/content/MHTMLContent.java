/*
 * Wraps a single HTML text string, which stays null until setHtmlText is called.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MHTMLContent extends MBaseVO {
	private String htmlText;

	public String getHtmlText() {
		return htmlText;
	}
	public void setHtmlText(String htmlText) {
		this.htmlText = htmlText;
	}
}
