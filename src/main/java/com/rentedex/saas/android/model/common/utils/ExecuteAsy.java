/*
 * Runs one business call through the multi-version executor on a background thread and passes each
 * stage to an optional BizExecuteListener. The pre-execute, progress, post-execute and error
 * callbacks reach the listener only when it is non-null. A failed call leaves the result null, so
 * sucess is skipped but the listener's onPostExecute still runs. The task is started before it is
 * returned.
 */
package com.rentedex.saas.android.model.common.utils;

import android.os.Build;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.biz.IBizExecutor;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.factory.MultiVersionControllerFactory;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;

/**
 * 异步执行业务操作
 */
public class ExecuteAsy {

	public static <T> MAsyncTask<Void, Integer, T> execute_asy(
			final MethodInvokeInfo info, final Object[] paramArray,
			final BizExecuteListener<T> callBack) {
		MAsyncTask<Void, Integer, T> task = new MAsyncTask<Void, Integer, T>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected T doInBackground(Void... params) {
				Object obj = null;
				CMPLog.i("qipa", "task开始===============");
				IBizExecutor excutor = null;
				if (null == excutor) {
					excutor = MultiVersionControllerFactory.getBizExecutor();
				}
				try {
					obj = excutor.execute(info, paramArray);
				} catch (M1Exception e) {
					// Error code -1000 gets a localized message chosen by connectivity: the
					// network error text when no network is active, otherwise the server error
					// text.
					if (e.getErrorCode() == -1000) {
						M1ApplicationContext context = M1ApplicationContext
								.getInstance();
						if (!NetworkUtiles.checkNetActive(context)) {
							e.setMessage(context
									.getString(R.string.common_NetworkError));
						} else {
							e.setMessage(context
									.getString(R.string.common_ServerError));
						}
					}
					// obj stays null after a failure, which makes onPostExecute skip sucess.
					this.pulicError(e);
				}
				CMPLog.i("qipa", "task======结束===============");
				return (T) obj;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				if (callBack != null) {
					// Only the first progress value is forwarded, so a publish call with no values
					// would throw here.
					callBack.onProgressUpdate(values[0]);
				}
			}

			@Override
			protected void onPostExecute(T result) {
				super.onPostExecute(result);
				if (callBack != null && result != null) {
					callBack.sucess(result);
				}
				if (callBack != null) {
					callBack.onPostExecute();
				}
			}

			@Override
			public void onError(M1Exception e) {
				super.onError(e);
				if (callBack != null) {
					callBack.error(e);
				}
			}

		};
		// Build.VERSION.SDK is a string, hence the parse. From Honeycomb up, each call gets its
		// own new cached thread pool instead of going through plain execute.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(java.util.concurrent.Executors
					.newCachedThreadPool(), new Void[] {});
		} else {
			task.execute(new Void[] {});
		}
		return task;
	}
}
