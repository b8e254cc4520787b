/*
 * Animates a toolbar button from zero to full size about its center while fading from transparent
 * to opaque, over one duration.
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * A toolbar button growing from nothing to its size while fading in.
 */
public class ComposerButtonGrowAnimationIn extends AnimationSet {

	public ComposerButtonGrowAnimationIn(int durationMillis) {
		// false lets the children keep their own interpolators instead of sharing the set's.
		super(false);
		addAnimation(new ScaleAnimation(0F, 1F, 0F, 1F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F));
		addAnimation(new AlphaAnimation(0F, 1F));
		// The set passes this duration to both children.
		setDuration(durationMillis);
	}
}
