package com.rentedex.saas.android.model.common.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 应用网格中的一格：包着适配器画出的视图，并记住它所代表的菜单项。
 */
public class LunchItem extends RelativeLayout {
	private Entity entity;

	public LunchItem(Context context) {
		this(context, null);
	}

	public LunchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
