/*
 * Turns a ViewInfo into a constructed view object and a LayoutInfo into a layout resource id.
 * MultiVersionControllerFactory supplies the reflection-based implementation.
 */
package com.rentedex.m1.multiversion.view;

import com.rentedex.m1.multiversion.controller.entity.LayoutInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;

/**
 * 按 ViewInfo 生成界面对象，按 LayoutInfo 取得布局 id.
 */
public interface IViewGenerator {

	Object getView(ViewInfo viewInfo);

	int getLayoutId(LayoutInfo layoutInfo);
}
