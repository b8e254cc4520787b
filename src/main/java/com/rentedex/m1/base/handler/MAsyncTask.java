/*
 * Passes one M1Exception from the background thread to the main thread. pulicError stores it, and
 * onPostExecute reads and clears it before calling onError. An overriding onPostExecute must call
 * super for onError to run, and a cancelled task never delivers it.
 */
package com.rentedex.m1.base.handler;

import android.os.AsyncTask;

import com.rentedex.m1.base.error.M1Exception;

/**
 * 带错误回传的 AsyncTask：doInBackground 中以 pulicError 记下异常，
 * 执行结束后在主线程先调用 onError，再走 onPostExecute 的其余部分.
 */
public abstract class MAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private volatile M1Exception error;

	/** 在后台线程中记下错误，结束后交给 onError. */
	protected void pulicError(M1Exception e) {
		this.error = e;
	}

	/** 主线程上的错误回调. */
	public void onError(M1Exception e) {
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		M1Exception e = error;
		if (e != null) {
			error = null;
			onError(e);
		}
	}
}
