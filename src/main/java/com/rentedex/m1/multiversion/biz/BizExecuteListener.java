/*
 * Callback base for business calls where only sucess is required. The default error shows a short
 * toast with the exception message, but only when a context was given and the message is
 * non-empty.
 */
package com.rentedex.m1.multiversion.biz;

import android.content.Context;
import android.widget.Toast;

import com.rentedex.m1.base.error.M1Exception;

/**
 * 业务调用的回调：sucess 收到非空结果，error 收到异常（默认以提示显示其信息），
 * onPreExecute/onProgressUpdate/onPostExecute 为执行前、进度与结束通知.
 */
public abstract class BizExecuteListener<T> {

	private Context context;

	public BizExecuteListener(Context context) {
		this.context = context;
	}

	public abstract void sucess(T result);

	public void error(M1Exception e) {
		if (context != null && e != null && e.getMessage() != null && !"".equals(e.getMessage())) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onPreExecute() {
	}

	public void onProgressUpdate(Integer progress) {
	}

	public void onPostExecute() {
	}
}
