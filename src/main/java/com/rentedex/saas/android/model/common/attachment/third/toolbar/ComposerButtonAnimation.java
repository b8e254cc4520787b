/*
 * Slides each toolbar button between its own place and the wrapper's bottom-left corner.
 * startAnimations makes one instance per InOutImageButton child and gives each a staggered start
 * and a direction-specific interpolator before starting it. The addInAnimation and addOutAnimation
 * overrides each add one TranslateAnimation built from offset().
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The toolbar's buttons flying out of (IN) or back into (OUT) the show/hide button, which sits at
 * the wrapper's bottom left.
 */
public class ComposerButtonAnimation extends InOutAnimation {

	public static final int DURATION = 300;

	public ComposerButtonAnimation(Direction direction, long durationMillis, View view) {
		super(direction, durationMillis, new View[] { view });
	}

	/** Starts the animation on every InOutImageButton of the wrapper. */
	public static void startAnimations(ViewGroup composerButtons, Direction direction) {
		for (int i = 0; i < composerButtons.getChildCount(); i++) {
			View button = composerButtons.getChildAt(i);
			if (button instanceof InOutImageButton) {
				ComposerButtonAnimation animation = new ComposerButtonAnimation(direction, DURATION, button);
				// Spreads start delays over 0 to 100ms by child index: with 4 children, indexes 0
				// to 3 start at 0, 25, 50 and 75ms.
				animation.setStartOffset((i * 100) / (composerButtons.getChildCount()));
				// IN overshoots its end, OUT pulls back before leaving, both with tension 2.
				animation.setInterpolator(direction == Direction.IN ? new OvershootInterpolator(2F)
						: new AnticipateInterpolator(2F));
				button.startAnimation(animation);
			}
		}
	}

	private static float[] offset(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		// The deltas move the left edge to the parent's left and the bottom edge to the parent's
		// bottom; left 120, bottom 300 and parent height 400 give (-120, 100).
		float dx = -view.getLeft();
		// With no parent the vertical delta is 0.
		float dy = (parent == null ? view.getBottom() : parent.getHeight()) - view.getBottom();
		return new float[] { dx, dy };
	}

	@Override
	protected void addInAnimation(View[] views) {
		float[] o = offset(views[0]);
		// IN starts at the corner and ends at 0, the button's own place; OUT runs the reverse.
		addAnimation(new TranslateAnimation(o[0], 0F, o[1], 0F));
	}

	@Override
	protected void addOutAnimation(View[] views) {
		float[] o = offset(views[0]);
		addAnimation(new TranslateAnimation(0F, o[0], 0F, o[1]));
	}
}
