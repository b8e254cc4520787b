/*
 * Pages through calendar months: setting an adapter jumps to page OFFSET so there are pages to
 * move back into, and touch paging can be switched off. Touch dispatch also tracks each gesture
 * and reports short, mostly vertical swipes to an optional listener, whether or not paging is
 * enabled. It also stores month data, the days in the month and a six-week flag, for other views
 * to read.
 */
package com.rentedex.saas.android.model.carlendar.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentedex.saas.android.model.common.utils.LogM;

/**
 * The {@link InfiniteViewPager} class extends the standard {@link ViewPager} by offering
 * an infinite loop among the pages and disabling swiping.
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * setAdapter jumps here so OFFSET pages lie before the current one, provided the adapter
     * reports more than OFFSET pages; otherwise ViewPager clamps the index.
     */
    public static final int OFFSET = 1000;

    /**
     * Kept separately from View's own enabled flag, which the setEnabled override below no longer
     * changes.
     */
    private boolean enabled = true;

    private int numberOfDaysInMonth;
    private boolean sixWeeksInCalendar = true;

    /**
     * Cleared to 0 whenever the six-week setting changes.
     */
    private int rowHeight = 0;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSixWeeksInCalendar() {
        return sixWeeksInCalendar;
    }

    public void setSixWeeksInCalendar(boolean sixWeeksInCalendar) {
        this.sixWeeksInCalendar = sixWeeksInCalendar;
        this.rowHeight = 0;
    }

    public int getNumberOfDaysInMonth() {
        return numberOfDaysInMonth;
    }

    public void setNumberOfDaysInMonth(int numberOfDaysInMonth) {
        this.numberOfDaysInMonth = numberOfDaysInMonth;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.setCurrentItem(OFFSET);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, returning false here and in onInterceptTouchEvent makes the pager ignore
        // drags and never take them from children, so pages change only through setCurrentItem.
        return enabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled ? super.onInterceptTouchEvent(event) : false;
    }
    private int downX, downY;
    private OnSliperListener mOnSliperListener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs even while disabled, so swipe detection works regardless of the enabled flag; the
        // down position is kept until the matching up event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int upX = (int) ev.getX();
            int upY = (int) ev.getY();
            LogM.i("@@@"+Math.abs(upX - downX)+"##"+(upY - downY));
            // A swipe needs under 80 px of horizontal travel and over 50 px of vertical travel;
            // e.g. down at (100,200) and up at (130,270) gives dx 30 and dy 70, so onDown fires.
            // At most one of the two checks can pass.
            if (Math.abs(upX - downX) < 80 && upY - downY > 50) {
                // 向下滑动
                if(mOnSliperListener!=null){
                    mOnSliperListener.onDown();
                }

            } 
            if (Math.abs(upX - downX) < 80 && downY - upY > 50) {
                // 向上滑动
                if(mOnSliperListener!=null){
                    mOnSliperListener.onUp();
                }

            }
        }

        // The event is always passed on, so paging still works after a listener has been called.
        return super.dispatchTouchEvent(ev);
    }


    public void setOnSliperListener(OnSliperListener l) {
        this.mOnSliperListener = l;
    }
    public interface OnSliperListener{
        /**往下滑动**/
        void onDown();
        /**往上滑动**/
        void onUp();
    }
    private int hh;
    /**
     * Caches the first nonzero height; calls made before layout return 0 and try again, and later
     * size changes are not reflected.
     */
    public int firstHeight(){
        if(hh==0){
            hh=getHeight();
        }
        return hh;
    }
}
