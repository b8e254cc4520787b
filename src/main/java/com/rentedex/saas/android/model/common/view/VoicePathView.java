/*
 * Draws a scrolling amplitude trace into an offscreen bitmap, which onDraw copies to the screen.
 * Each drawVoice(int) call adds one vertical line centered on mid-height, three pixels right of
 * the previous one. The bitmap is cleared when the x position reaches the width. drawVoice()
 * starts a handler loop that feeds random levels every 50 ms until stop or cancle sets the stop
 * flag, after which the loop resets and clears the trace.
 */
package com.rentedex.saas.android.model.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.Random;

public class VoicePathView extends View {
    private boolean stop;
    private int startX = 0;
    private int startY = 0;
    private int height;
    private int width;
    private int time = 1;
    private Handler handler = new Handler();
    /**
     * The seed is fixed, so the random levels follow the same sequence in every process.
     */
    private static final Random random=new Random(10);
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint = new Paint();
    public VoicePathView(Context context) {
        this(context, null);
    }

    public VoicePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The initial size is 480x800; onLayout resizes the bitmap to match the view.
        bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(2131361811));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = bottom - top;
        width = right - left;
        startY = height / 2;
        // The bitmap is recreated only for a positive, changed size, which also discards any trace
        // drawn so far.
        if (width > 0 && height > 0 && (width != bitmap.getWidth() || height != bitmap.getHeight())) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);

    }

    public void drawVoice(int decibel) {

        LogM.i("录音+" + decibel);
        // The line spans decibel pixels above and below the vertical center; with height 100 and
        // decibel 20 it runs from y 30 to y 70.
        canvas.drawLine(startX,getHeight()/2-decibel,startX,getHeight()/2+decibel,paint);
        // The next x is three times the call count, so lines land at 0, 3, 6 and so on.
        startX = time * 3;
        startY = decibel;
        time++;
        // With width 300, the hundredth call sets x to 300, which wraps the trace back to 0 and
        // clears the bitmap.
        if (startX >= width)
        {
            time = 1;
            startX = 0;
            startY = 0;
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }
    public void drawVoice()
    {
        stop = false;
        // Drops any pending callbacks first, so repeated calls never leave two loops running at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.post(new VoicePathRun());
    }

    public void stop()
    {
        stop = true;
    }
    /**
     * Clears the trace at once instead of waiting for the next tick; a running loop clears again
     * when it sees the flag.
     */
    public void cancle(){
        stop = true;
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    class VoicePathRun implements Runnable {

		@Override
		public void run() {
            // Squaring a value in [0,1) skews levels toward small ones, and scaling by 30 gives 0
            // to 29; a value of 0.5 gives 7.
            drawVoice((int)(Math.pow(random.nextDouble(),2)*30));
            // The flag is checked after drawing, so the tick that sees stop still draws one line
            // before the reset erases it.
            if (!stop)
            {
                handler.postDelayed(this,50);
            }
            else
            {
                time = 1;
                startX = 0;
                startY = 0;
                bitmap.eraseColor(Color.TRANSPARENT);
                invalidate();
            }

		}

	}
    
}
