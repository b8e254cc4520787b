package com.rentedex.saas.android.model.common.view.showNode.utile;

import android.content.Context;

/**
 * dp to pixel conversion for the current screen.
 */
public class PxToDipUtile {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
