/*
 * WebView that, while the flag set by setFouces is on, makes its focused child's text and
 * background transparent after each normal draw.
 */
package com.rentedex.saas.android.model.cmp.changeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

public class M1WebView extends WebView {

	private boolean isFouces = false;

	public M1WebView(Context context) {

		super(context);
	}

	public M1WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public M1WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View v = this.getFocusedChild();
		// While the flag is on, the focused child must be an EditText or the cast below throws
		// ClassCastException.
		if (isFouces && v != null) {
			((EditText) v).setTextColor(Color.TRANSPARENT);
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setFouces(boolean isFouces) {
		this.isFouces = isFouces;
	}
}
