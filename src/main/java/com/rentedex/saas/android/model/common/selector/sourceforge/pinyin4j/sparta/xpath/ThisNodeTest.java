/*
 * Singleton test for the current node; accept hands it to the matching visitor overload.
 */
package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * compilation of a test for '.'. 类与类的关系：ThisNodeTest 依赖了类Visitor
 */
public class ThisNodeTest extends NodeTest {

	static final ThisNodeTest	INSTANCE	= new ThisNodeTest();

	private ThisNodeTest() {
	}

	@Override
	public void accept(final Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean isStringValue() {
		// TextTest returns true here; this step yields nodes.
		return false;
	}

	@Override
	public String toString() {
		return ".";
	}
}
