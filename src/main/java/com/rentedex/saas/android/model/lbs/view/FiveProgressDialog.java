/*
 * A ProgressDialog that cancels itself 9 seconds after each show() if it is still on screen.
 */
package com.rentedex.saas.android.model.lbs.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * @Title: ProgressDialog
 * @Package com.rentedex.saas.android.model.lbs.view
 * @Description: 超过9秒就自动关闭的
 */
public class FiveProgressDialog extends ProgressDialog {

    private Handler handler;
    private Runnable run;

    public FiveProgressDialog(Context context) {
        super(context);
        run = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    cancel();
                }
            }
        };
        // new Handler() binds to the Looper of the constructing thread, so the dialog must be
        // built on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    @Override
    public void show() {
        super.show();
        // Dropping the pending cancel restarts the timer, so a second show() at 5 s moves closing
        // to 14 s rather than 9 s.
        handler.removeCallbacks(run);
        handler.postDelayed(run, 9000);
    }

}
