/*
 * Runs subclass work under a temporary thread name built from the constructor argument, logs the
 * start, and puts back the previous name afterwards.
 */
package com.rentedex.cmp.utils.aysnctask;

import android.os.AsyncTask;

import com.rentedex.cmp.utils.log.CMPLog;

/**
 * 带名字的AsyncTask：后台工作写在doInBackgroundCMP中，执行时线程以该名字命名
 */
public abstract class AsyncTaskForCMP<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final String name;

	public AsyncTaskForCMP(String name) {
		this.name = name;
	}

	protected abstract Result doInBackgroundCMP(Params... params);

	@Override
	protected final Result doInBackground(Params... params) {
		Thread thread = Thread.currentThread();
		String oldName = thread.getName();
		thread.setName("CMP-" + name);
		CMPLog.i("task开始：" + name);
		try {
			return doInBackgroundCMP(params);
		} finally {
			// The pooled worker thread is reused, so without this restore a later task would keep
			// this name, even after an exception.
			thread.setName(oldName);
		}
	}
}
