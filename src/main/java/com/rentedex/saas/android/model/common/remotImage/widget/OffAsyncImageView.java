package com.rentedex.saas.android.model.common.remotImage.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Avatar view of list rows that show several members (task rows, sign-in details); it loads like
 * AsyncImageView.
 */
public class OffAsyncImageView extends AsyncImageView {

	public OffAsyncImageView(Context context) {
		super(context);
	}

	public OffAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OffAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
