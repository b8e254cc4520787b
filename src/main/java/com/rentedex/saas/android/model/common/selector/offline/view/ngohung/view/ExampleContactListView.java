/*
 * A plain ListView with the two usual constructors, the one-argument form passing null attributes
 * to the other. It adds no behavior of its own.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 离线通讯录的列表：按拼音分段，可快速滚动（分段由 ExampleContactAdapter 提供）。
 */
public class ExampleContactListView extends ListView {

	public ExampleContactListView(Context context) {
		this(context, null);
	}

	public ExampleContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
