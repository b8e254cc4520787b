package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * A clicked toolbar button growing to three times its size while fading out.
 */
public class ComposerButtonGrowAnimationOut extends AnimationSet {

	public ComposerButtonGrowAnimationOut(int durationMillis) {
		super(false);
		addAnimation(new ScaleAnimation(1F, 3F, 1F, 3F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F));
		addAnimation(new AlphaAnimation(1F, 0F));
		setDuration(durationMillis);
		setFillAfter(true);
	}
}
