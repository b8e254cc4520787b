package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/** 谓词表达式的访问者 */
public interface BooleanExprVisitor {
	public void visit(TrueExpr a);

	public void visit(TextExistsExpr a) throws XPathException;

	public void visit(TextEqualsExpr a) throws XPathException;

	public void visit(TextNotEqualsExpr a) throws XPathException;
}
