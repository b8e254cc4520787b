package com.rentedex.saas.android.model.uc.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that tells its measured size, so pictures are loaded no larger than shown. */
public class MyImageView extends ImageView {
	private final Point point = new Point();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		point.set(getMeasuredWidth(), getMeasuredHeight());
	}

	public Point getPoint() {
		return point;
	}
}
