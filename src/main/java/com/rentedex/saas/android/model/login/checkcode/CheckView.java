package com.rentedex.saas.android.model.login.checkcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The captcha the login screen shows after repeated failures: four random digits drawn on the
 * view. getValidataAndSetImage draws a new code and returns its digits.
 */
public class CheckView extends View {

	private static final Random	RANDOM	= new Random();
	private String[]			code	= new String[4];
	private final Paint			paint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckView(Context context) {
		this(context, null);
	}

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2D, 0x7F, 0xD3));
	}

	public String[] getValidataAndSetImage() {
		String[] next = new String[4];
		for (int i = 0; i < next.length; i++) {
			next[i] = String.valueOf(RANDOM.nextInt(10));
		}
		code = next;
		invalidate();
		return next;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getWidth() / 4f;
		paint.setTextSize(getHeight() * 0.7f);
		for (int i = 0; i < code.length; i++) {
			if (code[i] != null) {
				canvas.drawText(code[i], i * cell + cell / 4f, getHeight() * 0.75f, paint);
			}
		}
	}
}
