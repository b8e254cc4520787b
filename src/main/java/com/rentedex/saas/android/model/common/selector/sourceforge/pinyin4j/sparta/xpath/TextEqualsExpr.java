package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * compilation of an equals expression with text.<br/>
 * .[text()='abc'] or [text()="abc"]
 * 类与类的关系：TextEqualsExpr的父类 TextCompareExpr 间接实现了
 * BooleanExpr 类与类的关系：TextEqualsExpr 依赖了类 BooleanExprVisitor 类与类的关系：TextEqualsExpr
 * 依赖了类 XPathException
 */
public class TextEqualsExpr extends TextCompareExpr {

	TextEqualsExpr(final String match) {
		super(match);
	}

	@Override
	public void accept(final BooleanExprVisitor visitor) throws XPathException {
		// Double dispatch: the visitor overload for TextEqualsExpr is chosen at compile time from
		// the static type of this.
		visitor.visit(this);
	}

	@Override
	public String toString() {
		// Only the operator string "=" is supplied here; formatting of the match text is left to
		// TextCompareExpr.
		return toString("=");
	}
}
