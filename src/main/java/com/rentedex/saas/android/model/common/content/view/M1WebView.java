/*
 * Wraps WebView to turn edge drags and pinches into listener callbacks. overScrollBy counts
 * consecutive calls at the bottom or top scroll edge and sums deltaY. onTouchEvent clears these at
 * ACTION_DOWN, and at ACTION_UP or ACTION_CANCEL it picks OnDropListener.button() or top(). Every
 * touch event is also fed to a ScaleGestureDetector, whose onScale calls
 * FullScreenListener.fullScreen() or origScreen() based on the scale factor and on how many
 * callbacks in a row getScale() stayed the same. dismissBuiltInZoomControls uses reflection to
 * call a non-public superclass method.
 */
package com.rentedex.saas.android.model.common.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

import com.rentedex.saas.android.model.common.content.view.drag.MotionEventCompat;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class M1WebView extends WebView implements ScaleGestureDetector.OnScaleGestureListener{
    private OnDropListener onDropListener;
    private FullScreenListener fullScreenListener;
    private int countT = 0; //top 拉动次数检测
    private int countB = 0; //bottom 拉动次数检测
    /**
     * Positive when the net drag since ACTION_DOWN scrolled toward the bottom, negative when it
     * scrolled toward the top.
     */
    private int dexY = 0;   //拉动的距离
    private boolean isCanScale = true;
    public M1WebView(Context context) {
        super(context);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public M1WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public M1WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }
    
    /**
     * This null initializer runs right after super(...) and before each constructor body, so the
     * detector assigned there is kept.
     */
    private ScaleGestureDetector mScaleGestureDetector = null;
    @Override
	public boolean onTouchEvent(MotionEvent event) {
	    // The detector's return value is ignored; the event still goes through the drag checks and
	    // on to WebView.
	    mScaleGestureDetector.onTouchEvent(event);
	    int action = MotionEventCompat.getActionMasked(event);
        if(action == MotionEvent.ACTION_DOWN){
            countT = 0;
            countB = 0;
            dexY = 0;
        }
        if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            LogM.i("taggg", "  countB  " + countB +" countT  "+ countT  + "  dexY " + dexY);
            if (onDropListener != null) {
                // E.g. countB 5 with dexY 120 calls button(), and countT 4 with dexY -80 calls
                // top(); a dexY of exactly 60 calls neither.
                if (countB > 3 && dexY > 60) {
                    onDropListener.button();
                } else if (countT > 3 && dexY < 60) {
                    onDropListener.top();
                }
            }
        }
        return super.onTouchEvent(event);
	}
	@Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        dexY += deltaY;
        // Bottom is tested first, so when content fits (scroll range 0) a call at scrollY 0 counts
        // as bottom. Any call away from both edges resets both counters.
        if (scrollY == scrollRangeY) {
            countB++;
            countT = 0;
            
        } else if (scrollY == 0) {
            countB = 0;
            countT++;
        }else{
            countB = 0;
            countT = 0;
        }
        // Always delegates, so the WebView's own scrolling and overscroll behavior is unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * 隐藏缩放按钮
     */
    public void dismissBuiltInZoomControls() {
        // getSuperclass of the runtime class is WebView only when this object is exactly an
        // M1WebView. Lookup or invocation failures are printed and otherwise ignored.
        Class base = this.getClass();
        Class sup = base.getSuperclass();
        try {
            Method m = sup.getDeclaredMethod("dismissZoomControl");
            m.setAccessible(true);
            m.invoke(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    
    public static interface OnDropListener {
        void button();
        void top();
    }

    public OnDropListener getOnDropListener() {
        return onDropListener;
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    public static interface FullScreenListener {
        void fullScreen();
        void origScreen();
    }

    public FullScreenListener getFullScreenListener() {
        return fullScreenListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }



    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false lets the detector keep accumulating the factor since the last handled
        // event, so a slow pinch can still cross 1.2 or 0.8.
        boolean bool = false;
        float temp = this.getScale();
        
        // count tracks consecutive callbacks with getScale() unchanged, e.g. pinching in at the
        // minimum zoom. origScreen needs more than 4 such callbacks plus a factor below 0.8.
        if(oldScale == temp){
            count ++;
        }else{
            count = 0;
            oldScale = temp;
        }
        
        float scaleDetector = detector.getScaleFactor();
        LogM.i("taggggggggg", getScale() + " onScale +++++++++++++++++++++++++++++++   " + scaleDetector +"    " + count +"    ");
        if (scaleDetector > 1.2f) {
            bool = true;
            if (fullScreenListener != null) {
                fullScreenListener.fullScreen();
            }
        }else if (scaleDetector < 0.8f && count > 4){
            bool = true;
            if (fullScreenListener != null) {
                fullScreenListener.origScreen();
            }
        } else {
            bool = false;
        }
        
        return bool;
    }
    float oldScale = 0;
    int count = 0;
    /**
     * Returning true lets the detector begin the gesture and deliver onScale calls.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        float scaleDetector = detector.getScaleFactor();
        LogM.i("taggggggggg", " onScaleBegin +++++++++++++++++++++++++++++++   " + scaleDetector );
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float scaleDetector = detector.getScaleFactor();

        LogM.i("taggggggggg", "onScaleEnd +++++++++++++++++++++++++++++++   " + scaleDetector );
    }
    
}
