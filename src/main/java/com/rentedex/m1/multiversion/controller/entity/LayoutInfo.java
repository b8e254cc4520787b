/*
 * Immutable holder for a layout name, turned into a resource id later by
 * IViewGenerator.getLayoutId.
 */
package com.rentedex.m1.multiversion.controller.entity;

/**
 * 按名称查找的布局.
 */
public class LayoutInfo {

	private final String layoutName;

	public LayoutInfo(String layoutName) {
		this.layoutName = layoutName;
	}

	public String getLayoutName() {
		return layoutName;
	}
}
