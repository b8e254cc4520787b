package com.rentedex.saas.android.model.common.menu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标题栏下拉出的模块菜单（root_menu_item）：网格或列表两种排法的菜单区。
 */
public class BaseLunchFlipper extends SaBaseLunchLayout {

	public BaseLunchFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
