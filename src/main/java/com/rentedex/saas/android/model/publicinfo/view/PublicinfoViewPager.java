package com.rentedex.saas.android.model.publicinfo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the tabbed list screens. Its pages are switched by the tabs above it, so a swipe
 * does not turn the page; the touches go to the lists on the page.
 */
public class PublicinfoViewPager extends ViewPager {

	public PublicinfoViewPager(Context context) {
		super(context);
	}

	public PublicinfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
