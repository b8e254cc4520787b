/*
 * Callback that receives the index of the page now shown.
 */
package com.rentedex.saas.android.model.uc.widget;

/**
 * 页面切换监听
 */
public interface OnViewChangeListener {
	public void OnViewChange(int position);	//当前展示的pager的index

}
