/*
 * Draws a gray minus sign: one horizontal 4-pixel line through the vertical center of the view,
 * covering the middle half of its measured width.
 */
package com.rentedex.saas.android.model.uc.group.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class UCSubtractView extends View
{
	public UCSubtractView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public UCSubtractView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public UCSubtractView(Context context)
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
		// Integer division sets the ends; a view 90 wide and 40 high gets a line at y 20 from x 22
		// to 67.
		int middleY = height / 2;
		int leftX = width / 4;
		int rightX = width * 3 / 4;
		canvas.drawLine(leftX, middleY, rightX, middleY, paint);
	}
}
