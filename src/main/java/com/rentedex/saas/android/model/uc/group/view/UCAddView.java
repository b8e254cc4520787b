/*
 * Draws a gray plus sign centered in the view, each arm spanning the middle half of the view's
 * measured size, using a new anti-aliased 4-pixel paint on every draw.
 */
package com.rentedex.saas.android.model.uc.group.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class UCAddView extends View
{
	public UCAddView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public UCAddView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public UCAddView(Context context)
	{
		super(context);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = this.getMeasuredWidth(); //获取自定义控件的宽
		int height = this.getMeasuredHeight();//获取自定义控件的高
		//创建画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//设置画笔类型
		paint.setStyle(Paint.Style.FILL);
		//设置相应的颜色
		paint.setColor(Color.GRAY);
		//设置画笔的线宽 显示的宽度
		paint.setStrokeWidth(4);
		//画直线
		int middleX = width / 2;
		// Integer division sets the arm ends at a quarter and three quarters of each side; a 100
		// by 100 view gets a vertical line at x 50 from y 25 to 75 and a horizontal one at y 50
		// from x 25 to 75.
		int middleY = height / 2;
		int leftX = width / 4;
		int rightX = width * 3 / 4;
		int topY = height / 4;
		int bottomY = height * 3 / 4;
		canvas.drawLine(middleX, topY, middleX, bottomY, paint);
		canvas.drawLine(leftX, middleY, rightX, middleY, paint);
	}
}
