/*
 * Shows a non-cancelable spinner dialog, runs a caller-supplied task on a worker thread, and
 * blocks the calling thread in a nested message loop until the task ends. When the worker finishes
 * it calls Close, which posts a message to the handler. The handler dismisses the dialog and
 * throws, and ShowWait catches that throw to leave the loop and return.
 */
package com.rentedex.saas.android.model.login.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DlgWait {
	private ProgressDialog pd = null;
	private Handler mHandler;
	private InterFaceWait interFaceWait = null;

	public void ShowWait(Context context, String title, String msgData, InterFaceWait ifw) {
		// The no-argument Handler binds to the calling thread's Looper, so ShowWait must run on a
		// thread that has one. Close only works after ShowWait has set this field.
		mHandler = new Handler() {
			public void handleMessage(Message mesg) {
				pd.dismiss();
				throw new RuntimeException();
			}
		};
		interFaceWait = ifw;
		CreateWait(context, title, msgData);
		try {
			Looper.getMainLooper();
			// Runs the calling thread's message queue here, so the dialog keeps drawing; ShowWait
			// returns only when the handler's exception unwinds out of this loop.
			Looper.loop();
		} catch (RuntimeException e2) {
		}
	}

	public void Close() {
		Message m = mHandler.obtainMessage();
		mHandler.sendMessage(m);
	}

	private void CreateWait(Context context, String title, String msgData) {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msgData);
		pd.setCancelable(false);
		pd.show();
		// Close is called only after WaitFucn returns normally. If WaitFucn throws, Close is
		// skipped and the calling thread stays in the nested loop.
		new Thread(new Runnable() {

			@Override
			public void run() {
				interFaceWait.WaitFucn();
				Close();
			}
		}).start();
	}
}
