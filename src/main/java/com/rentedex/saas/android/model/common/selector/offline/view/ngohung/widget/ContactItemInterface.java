/*
 * Contract for list items: each one supplies the string it is sorted by.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget;

/**
 * 用于显示在KontactListView上面的对象接口， 如果你想要展示在KontactListView上面，那么你的对象就必须实现这个接口
 */
public interface ContactItemInterface {
	public abstract String getItemForIndex();
}
