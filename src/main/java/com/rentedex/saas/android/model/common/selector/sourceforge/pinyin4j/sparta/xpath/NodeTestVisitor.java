package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/** 节点测试的访问者 */
public interface NodeTestVisitor {
	public void visit(ThisNodeTest a);

	public void visit(TextTest a) throws XPathException;
}
