/*
 * Draws a scrolling recording waveform as vertical lines on an offscreen bitmap, which onDraw
 * copies onto the view. drawVoice() starts a Handler loop that runs VoicePathRun every 50 ms. Each
 * tick draws one random-amplitude line through drawVoice(int), 3 px right of the last. When the x
 * position reaches the view width, the bitmap is erased and drawing restarts at the left edge.
 * stop() ends the loop after one more tick, which then clears the bitmap; cancle() clears it at
 * once.
 */
package com.rentedex.cmp.component.recod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.saas.android.R;

import java.util.Random;

/**
 * 录音的动态路径
 */
public class VoicePathView extends View {

    /**
     * Built with no Looper argument, so the animation runs on the Looper of the thread that
     * constructed the view.
     */
    private Handler    handler;

    public VoicePathView(Context context) {
        this(context, null);
    }

    public VoicePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        // Strokes go to this offscreen bitmap, resized to the view in onLayout, and onDraw copies
        // it at the origin.
        bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.voicepath));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = bottom - top;
        width = right - left;
        startY = height / 2;
        // Zero sizes are skipped because Bitmap.createBitmap rejects non-positive dimensions.
        // Recreating the bitmap drops strokes already drawn.
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private int startX = 0;
    private int startY = 0;
    private int time   = 1;

    public void drawVoice(int endY) {
    	CMPLog.i("录音+" + endY);
        // The line is centred vertically and is 2*endY long: with height 200 and endY 20 it runs
        // from y=80 to y=120.
        canvas.drawLine(startX, getHeight() / 2 - endY, startX, getHeight() / 2 + endY, paint);
        // The nth call draws at x=3(n-1) and leaves startX at 3n.
        startX = (time) * 3;
        startY = endY;
        time++;
        // With width 480 this happens on call 160, after lines at x=0..477.
        if (startX >= width) {
            time = 1;
            startX = 0;
            startY = 0;
            bitmap.eraseColor(Color.TRANSPARENT);//清除原来的图像
        }
        invalidate();
    }

    public void drawVoice() {
        stop = false;
        // Clears any pending tick, so repeated calls never run two loops at once.
        handler.removeCallbacksAndMessages(null);
        handler.post(new VoicePathRun());
    }

    public void stop() {
        // Only sets the flag; the pending tick still draws one more line and then resets and
        // clears.
        stop = true;
    }

    public void cancle() {
        stop = true;
        // A pending tick still runs once, draws a line, sees stop and clears again.
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    private int     height;
    private int     width;
    private boolean stop;

    //模拟随机频率
    private static final Random        random       = new Random(10);
    //模拟随机振幅
    class VoicePathRun implements Runnable {
        public void run() {
            // nextDouble() is in [0,1), so the amplitude is 0..29. Squaring skews it small: 0.5
            // gives 7.5, truncated to 7.
            drawVoice((int) (30 * Math.pow(random.nextDouble(), 2)));
            // About 20 lines per second while running.
            if (!stop)
                handler.postDelayed(this, 50);
            else {
                time = 1;
                startX = 0;
                startY = 0;
                bitmap.eraseColor(Color.TRANSPARENT);//清除原来的图像
                invalidate();
            }
        }
    }

    private Canvas canvas;
    private Paint  paint;
    private Bitmap bitmap;

    public void setPaint(Paint paint) {
        // Affects only later strokes; lines already on the bitmap keep the old paint.
        this.paint = paint;
    }
}
