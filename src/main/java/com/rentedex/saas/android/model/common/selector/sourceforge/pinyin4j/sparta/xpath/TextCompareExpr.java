package com.rentedex.saas.android.model.common.selector.sourceforge.pinyin4j.sparta.xpath;

/** text() 与一个值比较的谓词 */
public abstract class TextCompareExpr extends BooleanExpr {
	private final String value;

	TextCompareExpr(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	protected String toString(final String op) {
		return "[text()" + op + "'" + value + "']";
	}
}
