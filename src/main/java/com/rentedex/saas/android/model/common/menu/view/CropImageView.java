package com.rentedex.saas.android.model.common.menu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 头像裁剪框：图片铺满视图，中间是固定比例的裁剪框，拖动图片调整位置；
 * getCropImage 返回框内的部分（按 setDrawable 给的宽高）。
 */
public class CropImageView extends View {
	private Drawable drawable;
	private int cropWidth = 300;
	private int cropHeight = 300;
	/** 图片在视图中的位置 */
	private final Rect imageRect = new Rect();
	/** 裁剪框在视图中的位置 */
	private final Rect frameRect = new Rect();
	private final Paint framePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private float lastX, lastY;
	private boolean laidOut;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
		shadePaint.setColor(0x88000000);
	}

	/** 设置要裁剪的图片与裁剪结果的宽高 */
	public void setDrawable(Drawable d, int cropWidth, int cropHeight) {
		this.drawable = d;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		laidOut = false;
		requestLayout();
		invalidate();
	}

	/** 按视图大小放好裁剪框与图片 */
	private void layoutImage() {
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		int side = Math.min(w, h) * 3 / 4;
		int fw = side, fh = side * cropHeight / cropWidth;
		if (fh > side) {
			fh = side;
			fw = side * cropWidth / cropHeight;
		}
		frameRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		int iw = Math.max(1, drawable.getIntrinsicWidth()), ih = Math.max(1, drawable.getIntrinsicHeight());
		// 图片至少盖住裁剪框
		float scale = Math.max(fw / (float) iw, fh / (float) ih);
		scale = Math.max(scale, Math.min(w / (float) iw, h / (float) ih));
		int dw = Math.round(iw * scale), dh = Math.round(ih * scale);
		imageRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		laidOut = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		laidOut = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null) {
			return;
		}
		if (!laidOut) {
			layoutImage();
		}
		drawable.setBounds(imageRect);
		drawable.draw(canvas);
		canvas.drawRect(0, 0, getWidth(), frameRect.top, shadePaint);
		canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, shadePaint);
		canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, shadePaint);
		canvas.drawRect(frameRect, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = Math.round(event.getX() - lastX);
			int dy = Math.round(event.getY() - lastY);
			// 图片不离开裁剪框
			dx = Math.max(frameRect.right - imageRect.right, Math.min(frameRect.left - imageRect.left, dx));
			dy = Math.max(frameRect.bottom - imageRect.bottom, Math.min(frameRect.top - imageRect.top, dy));
			imageRect.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 裁剪框中的图片，cropWidth x cropHeight */
	public Bitmap getCropImage() {
		if (!laidOut) {
			layoutImage();
		}
		Bitmap out = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		if (drawable == null || frameRect.isEmpty()) {
			return out;
		}
		Canvas canvas = new Canvas(out);
		float scale = cropWidth / (float) frameRect.width();
		canvas.scale(scale, scale);
		canvas.translate(-frameRect.left, -frameRect.top);
		drawable.setBounds(imageRect);
		drawable.draw(canvas);
		return out;
	}
}
