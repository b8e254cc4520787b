/*
 * Callback that receives the view that was tapped or clicked.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.view.View;

public interface PressClickListener {
	void click(View v);
}
