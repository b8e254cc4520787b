/*
 * A GridView that remembers the last animation started on it. When that animation is an
 * InOutAnimation, the view turns visible as it starts, then ends GONE after an OUT animation or
 * VISIBLE after an IN one, so hiding takes effect only after the animation has played.
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

public class InOutGridView extends GridView {
	private Animation animation;

	public InOutGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InOutGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InOutGridView(Context context) {
		super(context);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (animation instanceof InOutAnimation) {
			setVisibility(((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT ? View.GONE
					: View.VISIBLE);
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		if (animation instanceof InOutAnimation) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// The start and end callbacks run during later draws, so the field is already set when
		// they check it.
		this.animation = animation;
		// Redraws from the root view so the whole window refreshes while the grid's visibility
		// changes.
		getRootView().postInvalidate();
	}
}
