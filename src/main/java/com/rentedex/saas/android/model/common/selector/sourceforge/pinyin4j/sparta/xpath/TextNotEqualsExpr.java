package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * compilation of an equals expression with text.<br/>
 * .[text()!='abc']
 * 类与类的关系：TextNotEqualsExpr的父类 TextCompareExpr 间接实现了 BooleanExpr 类与类的关系：TextNotEqualsExpr
 * 依赖了类 BooleanExprVisitor 类与类的关系：TextNotEqualsExpr 依赖了类 XPathException
 */
public class TextNotEqualsExpr extends TextCompareExpr {

	TextNotEqualsExpr(final String match) {
		super(match);
	}

	@Override
	public void accept(final BooleanExprVisitor visitor) throws XPathException {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		// Only the operator differs from TextEqualsExpr; visitors tell the two apart by the
		// overload selected in accept.
		return toString("!=");
	}
}
