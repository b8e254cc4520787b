/*
 * Download callbacks: onStart, then progress percentages, then one of onFinished, OnError or
 * onAbort.
 */
package com.rentedex.m1.base.connection.listener;

import com.rentedex.m1.base.error.M1Exception;

/**
 * 附件下载的回调（在主线程调用）. onFinished 的参数为下载后的本地文件路径.
 */
public interface IDownLoadListener {

	void onStart();

	void onProgress(int progress);

	void onFinished(String filePath);

	void onAbort();

	void OnError(M1Exception error);
}
