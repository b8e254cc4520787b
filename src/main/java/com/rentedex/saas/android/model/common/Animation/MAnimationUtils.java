/*
 * Builds vertical slide animations: each factory makes a TranslateAnimation whose X stays at zero
 * and whose Y moves from fromY to toY in multiples of the view's own height, eased by the platform
 * accelerate-decelerate interpolator. The two overloads differ only in duration, fixed at 300 ms
 * or given by the caller.
 */
package com.rentedex.saas.android.model.common.Animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

/**
 * 综合一些动画的设定，具体参考具体情况
 */
public class MAnimationUtils {

	/**
	 * 初始化进入动画
	 */
	public static Animation setPopAnimation(Context context,float fromY, float toY) {
		// Example: fromY 1 and toY 0 slide the view up from one full height below its laid-out
		// place into that place.
		Animation mPopupAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
	    		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
	    		Animation.RELATIVE_TO_SELF, toY);
	    mPopupAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
		mPopupAnimation.setDuration(300);
		return mPopupAnimation;
	}

	/**
	 * 初始化进入动画
	 */
	public static Animation setPopAnimation(Context context,float fromY, float toY, int during_time) {
		Animation mPopupAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
	    		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
	    		Animation.RELATIVE_TO_SELF, toY);
	    mPopupAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
		mPopupAnimation.setDuration(during_time);
		return mPopupAnimation;
	}

}
