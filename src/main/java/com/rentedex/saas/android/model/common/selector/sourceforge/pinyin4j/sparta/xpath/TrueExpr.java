/*
 * Singleton boolean expression for an empty predicate; accept dispatches to the visitor's overload
 * for it.
 */
package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * compilation of a exists expression.<br/>
 * [] 类与类的关系：TrueExpr 依赖了类 BooleanExprVisitor
 */
public class TrueExpr extends BooleanExpr {

	static final TrueExpr	INSTANCE	= new TrueExpr();

	private TrueExpr() {
	}



	@Override
	public void accept(final BooleanExprVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		// Renders as empty, whereas TextExistsExpr prints its brackets.
		return "";
	}
}
