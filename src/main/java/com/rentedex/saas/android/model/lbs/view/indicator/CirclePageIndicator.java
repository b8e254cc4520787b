/*
 * Draws one circle per page in a centred row, fills the current one, and follows a ViewPager.
 * setViewPager makes the indicator the pager's page-change listener, so a caller's listener must
 * be given through setOnPageChangeListener; that listener then receives every pager event passed
 * on. currentPage is updated both by onPageSelected and by setCurrentItem. The page count comes
 * from count(), which measuring and drawing share.
 */
package com.rentedex.saas.android.model.lbs.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码: 每页一个圆圈, 当前页填充。页数取 setPageCount 设定的值, 未设定时取 ViewPager 的页数。
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Circle radius in pixels; 3 until setRadius is called.
	 */
	private float radius = 3;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * A negative value means the count was not set, so count() asks the pager's adapter.
	 */
	private int pageCount = -1;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(Color.GRAY);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		paintStroke.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		// The count changes the measured width, so a new layout is requested as well as a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener already set on the pager. setViewPager must come before
		// setCurrentItem, which uses viewPager.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// Set here too, so the filled dot moves even when the pager reports no selection change,
		// as when the item is already current.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	private int count() {
		if (pageCount >= 0) {
			return pageCount;
		}
		// With no pager or no adapter, the count is 0 and nothing is drawn.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes four radii of width, plus the stroke on both sides and the padding. Five
		// pages at radius 3 with a stroke of 1 need 5 * 12 + 2 = 62 pixels plus padding, and
		// resolveSize lets the parent's limits win.
		int width = (int) (count() * radius * 4 + paintStroke.getStrokeWidth() * 2) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2 + paintStroke.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		// 圆点间距为两个直径, 整排居中
		float step = radius * 4;
		// Centres the row. With a width of 100, a count of 5 and a radius of 3, the step is 12,
		// the row is 60 wide, and the first centre is at (100 - 60) / 2 + 6 = 26.
		float left = (getWidth() - step * count) / 2 + radius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			if (i == currentPage) {
				canvas.drawCircle(cx, cy, radius, paintFill);
			}
			// The outline is drawn after the fill, so the current dot keeps its border.
			canvas.drawCircle(cx, cy, radius, paintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
