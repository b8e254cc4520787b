/*
 * Hides a header view when the user drags a list upward and shows it again on a downward drag
 * released at the top. onTouch returns false, so the list still receives and scrolls with every
 * touch.
 */
package com.rentedex.saas.android.model.common.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.rentedex.saas.android.model.common.Animation.MAnimationUtils;

/**
 * 处理listView滑动事件，上滑隐藏，下滑一定距离后显示
 * 
 */
public class ListViewSliper implements View.OnTouchListener {
	private int downY;
	private View layout;
	private boolean downFlag;
	private boolean moveFlag = true;

	public void sliper(View listview, View layout) {
		this.layout = layout;
		listview.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// downY was reset at the first move, so the distance is measured from there: a first
			// move at y=200 and a release at y=240 give 40, which is over the 30 px threshold.
			int upY = (int) event.getY();

			LogM.i(downY + "math" + (upY - downY) + "layout." + v.getScrollY());
			if (v.getScrollY() <= 0 && downY != 0) {
				LogM.i("lalal");
				if (upY - downY > 30 && !layout.isShown()) {
					layout.setVisibility(View.VISIBLE);
					Animation animation = MAnimationUtils.setPopAnimation(
							layout.getContext(), -1.0f, 0.0f);
					layout.startAnimation(animation);
				}
			}

			// Re-arms the first-move capture for the next gesture.
			downFlag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!downFlag) {
				// 当有多个手势操作时，只取其中一个，目前取第一个
				downFlag = true;
				downY = (int) event.getY();
			}
			int touchY = (int) event.getY();
			// moveFlag stays false until the hide animation ends, so further moves cannot restart
			// the animation.
			if (touchY - downY < -30 && layout.isShown() && moveFlag) {
				moveFlag = false;
				Animation hiddenAnimation = MAnimationUtils.setPopAnimation(
						layout.getContext(), 0.0f, -1.0f);
				hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						moveFlag = true;
						// 隐藏listView头部视图
						layout.setVisibility(View.GONE);
					}
				});
				layout.startAnimation(hiddenAnimation);
			}
			break;

		}
		return false;
	}

}
