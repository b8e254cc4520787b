/*
 * Callback interface that receives the view on which a long press happened.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.view.View;

public interface LongPressClickListener {
	void longClick(View v);
}
