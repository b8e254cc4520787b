/*
 * ImageButton that remembers the last animation started on it. When that animation is an
 * InOutAnimation, the button makes itself visible as it starts, then sets itself GONE after an OUT
 * or VISIBLE after an IN when it ends. Other animations leave the visibility alone.
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

/**
 * Toolbar button that is hidden after an OUT animation and shown for an IN animation.
 */
public class InOutImageButton extends ImageButton {
	private Animation animation;

	public InOutImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InOutImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InOutImageButton(Context context) {
		super(context);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (animation instanceof InOutAnimation) {
			// GONE, not INVISIBLE, so a hidden button takes no layout space.
			setVisibility(((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT ? View.GONE
					: View.VISIBLE);
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		// An OUT animation also shows the button here until it ends.
		if (animation instanceof InOutAnimation) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// Read by the start and end callbacks to choose the visibility.
		this.animation = animation;
		// Asks the whole view tree to redraw, and can be called from any thread.
		getRootView().postInvalidate();
	}
}
