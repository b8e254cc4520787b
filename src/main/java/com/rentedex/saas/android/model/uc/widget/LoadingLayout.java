/*
 * Shows a centred spinner or a centred text over its area, or hides itself. Each call sets the
 * layout's visibility and both children's visibility together, so the previous state never
 * lingers.
 */
package com.rentedex.saas.android.model.uc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Lies over a grid while it loads: a spinner, or the text of why nothing is there. */
public class LoadingLayout extends FrameLayout {
	private final ProgressBar progress;
	private final TextView text;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		text = new TextView(context);
		// The text starts hidden, so only the spinner shows until showFailed.
		text.setVisibility(GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void showLoading(boolean loading) {
		setVisibility(loading ? VISIBLE : GONE);
		progress.setVisibility(loading ? VISIBLE : GONE);
		// The text is hidden on every call, so showLoading(true) after showFailed clears the old
		// message.
		text.setVisibility(GONE);
	}

	public void showFailed(String message) {
		setVisibility(VISIBLE);
		progress.setVisibility(GONE);
		text.setText(message);
		text.setVisibility(VISIBLE);
	}
}
