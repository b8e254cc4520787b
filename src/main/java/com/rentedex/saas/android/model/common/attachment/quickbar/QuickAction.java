package com.rentedex.saas.android.model.common.attachment.quickbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One choice of a quick action bar: an icon and a title.
 */
public class QuickAction {

	public Drawable mDrawable;
	public CharSequence mTitle;

	public QuickAction(Context ctx, Drawable d, int titleId) {
		mDrawable = d;
		mTitle = ctx.getResources().getString(titleId);
	}

	public QuickAction(Drawable d, CharSequence title) {
		mDrawable = d;
		mTitle = title;
	}
}
