/*
 * Base for the show and hide animations of an icon toolbar: the constructor picks which subclass
 * hook fills the set, based on direction, then applies one duration to every child.
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * 图标工具条出现和隐藏动画
 * 
 * 
 */
public abstract class InOutAnimation extends AnimationSet {
	public enum Direction {
		IN, OUT
	}

	public Direction direction;

	public InOutAnimation(Direction direction, long durationMillis,
			View[] covers) {
		// true makes every child animation share this set's interpolator.
		super(true);
		this.direction = direction;
		switch (this.direction) {
		case IN:
			addInAnimation(covers);
			break;
		case OUT:
			addOutAnimation(covers);
			break;
		}
		setDuration(durationMillis);
	}

	protected abstract void addInAnimation(View[] covers);

	protected abstract void addOutAnimation(View[] covers);
}
