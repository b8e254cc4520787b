/*
 * Gives a grid an edit mode in which the visible items rock back and forth. Starting edit mode
 * attaches an endless rotation animator to each on-screen item view, records it in a shared list
 * and tags the view so it is not animated twice. Stopping cancels every recorded animator, clears
 * the list, resets rotation and clears the tags. Both calls do nothing below API level 11, and
 * both need an adapter set on the grid.
 */
package com.rentedex.saas.android.model.uc.group.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.rentedex.saas.android.R;

import java.util.LinkedList;
import java.util.List;

public class UCDynamicGridView extends GridView
{
	/**
	 * Tag slot on each item view; Boolean.TRUE there means the view already has a running wobble
	 * and is skipped.
	 */
	private static final int TAG_KEY = R.id.uc_group_item;
	
	private List<ObjectAnimator> mWobbleAnimators = new LinkedList<ObjectAnimator>();
	
	private boolean editMode = false;
	
	public UCDynamicGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public UCDynamicGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public UCDynamicGridView(Context context)
	{
		super(context);
	}
	
	/**
	 * Verifies if the API version of the Android phone is equal or above 11
	 * @return true if the version is >= 11
	 */
	private boolean isPostHoneycomb()
	{
		int sdkVersion = Build.VERSION.SDK_INT;
		return sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * Create base animator for target view
	 * @param view View which has to be animated
	 * @return ObjectAnimator animator
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private ObjectAnimator createBaseWobble(View view)
	{
		ObjectAnimator animator = new ObjectAnimator();
		// One swing takes 180 ms and then reverses forever, so the item keeps rocking until its
		// animator is cancelled.
		animator.setDuration(180);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setPropertyName("rotation");
		animator.setTarget(view);
		return animator;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateWobble(View view)
	{
		ObjectAnimator animator = createBaseWobble(view);
		animator.setFloatValues((float) -2.0, (float) 2.0);
		animator.start();
		mWobbleAnimators.add(animator);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateWobbleInverse(View view)
	{
		ObjectAnimator animator = createBaseWobble(view);
		animator.setFloatValues((float) 2.0, (float) -2.0);
		animator.start();
		mWobbleAnimators.add(animator);
	}
	
	/**
	 * Start wobble animation on all visible items of GridView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startWobbleAnimation()
	{
		// The loop stops two short of the adapter count, so the last two adapter positions never
		// wobble.
		int itemCount = getAdapter().getCount() - 2;
		for (int i = 0; i < itemCount; i++)
		{
			// Get view
			View itemView = getChildAt(i - getFirstVisiblePosition());
			if (itemView == null || Boolean.TRUE == itemView.getTag(TAG_KEY))
			{
				continue;
			}
			
			// Waggle!
			if (i % 2 == 0)
			{
				animateWobble(itemView);
			}
			else
			{
				animateWobbleInverse(itemView);
			}
			itemView.setTag(TAG_KEY, true);
		}
		editMode = true;
	}
	
	/**
	 * Stop wobble animation on all visible items of GridView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void stopWobble(boolean resetRotation)
	{
		for (ObjectAnimator animator : mWobbleAnimators)
		{
			animator.cancel();
		}
		
		mWobbleAnimators.clear();
		
		int itemCount = getAdapter().getCount() - 2;
		for (int i = 0; i < itemCount; i++)
		{
			// Get view
			View itemView = getChildAt(i);
			if (itemView == null)
			{
				continue;
			}
			
			// Reset rotation
			if (resetRotation)
			{
				itemView.setRotation(0f);
			}
			itemView.setTag(TAG_KEY, false);
		}
		editMode = false;
	}
	
	public void startEditMode()
	{
		if (isPostHoneycomb())
		{
			startWobbleAnimation();
		}
	}
	
	public void stopEditMode()
	{
		if (isPostHoneycomb())
		{
			stopWobble(true);
		}
	}
	
}
