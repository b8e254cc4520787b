package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/** XPath 解析或求值出错 */
public class XPathException extends Exception {
	private static final long serialVersionUID = 1L;

	public XPathException(final String msg) {
		super(msg);
	}
}
