package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/** XPath 谓词表达式 */
public abstract class BooleanExpr {
	public abstract void accept(BooleanExprVisitor visitor) throws XPathException;
}
