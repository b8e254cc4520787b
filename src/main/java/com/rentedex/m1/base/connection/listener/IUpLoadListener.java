/*
 * Upload callbacks: onStart, then progress percentages, then one of onFinished, OnError or
 * onAbort.
 */
package com.rentedex.m1.base.connection.listener;

import com.rentedex.m1.base.error.M1Exception;

/**
 * 附件上传的回调（在主线程调用）. onFinished 的参数为服务器返回的上传结果.
 */
public interface IUpLoadListener {

	void onStart();

	void onProgress(int progress);

	void onFinished(String result);

	void onAbort();

	void OnError(M1Exception error);
}
