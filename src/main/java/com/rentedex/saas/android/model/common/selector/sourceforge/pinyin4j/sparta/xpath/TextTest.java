package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * compilation of a test for 'text()'. <br/>
 * text(). 类与类的关系：TextTest 依赖了类Visitor 类与类的关系：TextTest 依赖了类 XPathException
 */
public class TextTest extends NodeTest {

	static final TextTest	INSTANCE	= new TextTest();

	private TextTest() {
	}

	@Override
	public void accept(final Visitor visitor) throws XPathException {
		visitor.visit(this);
	}

	@Override
	public boolean isStringValue() {
		// text() yields string values rather than nodes; ThisNodeTest returns false here.
		return true;
	}

	@Override
	public String toString() {
		return "text()";
	}
}
