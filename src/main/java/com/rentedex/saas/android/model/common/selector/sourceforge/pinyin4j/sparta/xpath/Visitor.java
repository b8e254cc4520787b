package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/**
 * interface required by the xpath compilation tree visitors 类与类的关系：Visitor间接继承了 类接口BooleanExprVisitor
 * 类与类的关系：Visitor间接继承了 类接口NodeTestVisitor
 */
public interface Visitor extends NodeTestVisitor, BooleanExprVisitor
{
}
