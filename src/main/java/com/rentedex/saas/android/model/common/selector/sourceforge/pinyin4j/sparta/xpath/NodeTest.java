package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/** XPath 节点测试 */
public abstract class NodeTest {
	public abstract void accept(Visitor visitor) throws XPathException;

	public abstract boolean isStringValue();
}
