/*
 * A ViewPager that swallows exceptions thrown by its own touch handling and reports a short tap as
 * a delayed click to an OnClickEvent callback. Tap detection runs in onInterceptTouchEvent. The
 * last down position, the last tap-up time and one reusable ClickRun are shared with the posted
 * callback.
 */
package com.rentedex.saas.android.model.lbs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentedex.saas.android.model.common.utils.LogM;

public class HackyViewPager extends ViewPager {

    private OnClickEvent onclick;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Any exception from ViewPager's handling is dropped and the event reported as
            // unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {

            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private int lastX;
    private int lastY;
    private ClickRun run;
    private long upTime;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogM.i("HackyViewPager" + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != run) {
                // A new touch cancels a click still waiting from the previous tap.
                removeCallbacks(run);
            }
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - lastX) < 5 && Math.abs(ev.getY() - lastY) < 5) {
            if (null == run) {
                run = new ClickRun();
            }
            // A second tap-up within 300 ms posts nothing, and its down has already removed the
            // first pending click, so a quick double tap produces no click at all.
            if (Math.abs(upTime - System.currentTimeMillis()) > 300) {
                postDelayed(run, 500);
            }
            upTime = System.currentTimeMillis();
        }
        // Multi-touch is never intercepted, so it stays with the children.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    class ClickRun implements Runnable {

        @Override
        public void run() {
            if (null != onclick) {
                onclick.onclick();
            }

        }
    }

    public void setOnClicEvent(OnClickEvent onclick) {
        this.onclick = onclick;
    }

    public interface OnClickEvent {
        void onclick();
    }
}
