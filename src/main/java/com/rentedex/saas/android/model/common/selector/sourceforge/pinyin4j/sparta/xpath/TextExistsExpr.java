package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * compilation of a exists expression. <br/>
 * .[text()] 类与类的关系：TextExistsExpr 依赖了类 BooleanExprVisitor 类与类的关系：TextExistsExpr
 * 依赖了类 XPathException
 */
public class TextExistsExpr extends BooleanExpr {

	/**
	 * Shared singleton; the private constructor keeps INSTANCE the only object, so identity
	 * comparison with it works.
	 */
	static final TextExistsExpr	INSTANCE	= new TextExistsExpr();

	private TextExistsExpr() {
	}



	@Override
	public void accept(final BooleanExprVisitor visitor) throws XPathException {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return "[text()]";
	}
}
