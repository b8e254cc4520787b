/*
 * Callback that receives the view of a launcher item that was long-pressed.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.view.View;

public interface OnLunchItemLongPressListener {
	void onItemLongPress(View v);
}
