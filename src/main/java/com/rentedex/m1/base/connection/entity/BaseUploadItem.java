/*
 * Describes one attachment upload and runs it on a private AsyncTask that calls the
 * subclass-supplied provider. The outcome is recorded in the finished, aborted and error-message
 * fields, and the listener is told on the main thread. The provider sends progress through
 * publishProgress and checks isAborted while streaming; abortUpload sets that flag and cancels the
 * task. setAttachmentProvider must run before startUpLoad.
 */
package com.rentedex.m1.base.connection.entity;

import android.os.AsyncTask;

import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.attachment.impl.AttachmentProviderHttpImpl;

/**
 * 一个待上传的附件：startUpLoad 在后台把文件提交到文件服务地址，结果与进度在主线程交给监听者.
 */
public abstract class BaseUploadItem {

	/** 执行上传的 Provider，由子类的 setAttachmentProvider 创建. */
	protected AttachmentProviderHttpImpl attachmentProvider;

	private final String filePath;
	private final int uploadType;
	private final int attFrom;
	private String baseUrl;
	private IUpLoadListener upLoadListener;

	/**
	 * True from startUpLoad until the task ends or is cancelled; while it is true, a second
	 * startUpLoad does nothing.
	 */
	private volatile boolean mIsUpLoadIng;
	private volatile boolean finished;
	private volatile boolean aborted;
	private String errorMessage;
	private UpLoadTask task;

	public BaseUploadItem(String filePath, int uploadType, int attFrom) {
		this.filePath = filePath;
		this.uploadType = uploadType;
		this.attFrom = attFrom;
	}

	/** 创建 attachmentProvider. */
	public abstract void setAttachmentProvider();

	public String getFilePath() {
		return filePath;
	}

	public int getUploadType() {
		return uploadType;
	}

	public int getAttFrom() {
		return attFrom;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** 上传地址：文件服务地址加上上传类型与附件来源. */
	public String getUpLoadUrl() {
		return baseUrl + "?method=upload&type=" + uploadType + "&from=" + attFrom;
	}

	public void setUpLoadListener(IUpLoadListener upLoadListener) {
		this.upLoadListener = upLoadListener;
	}

	public IUpLoadListener getUpLoadListener() {
		return upLoadListener;
	}

	public boolean ismIsUpLoadIng() {
		return mIsUpLoadIng;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isAborted() {
		return aborted;
	}

	/** 上一次上传失败的信息，未失败或重新上传时为 null. */
	public String getErrorMessage() {
		return errorMessage;
	}

	/** 开始上传（后台执行）. */
	public void startUpLoad() {
		if (mIsUpLoadIng) {
			return;
		}
		// Resetting state first lets a retry after a failure or abort start clean.
		aborted = false;
		finished = false;
		errorMessage = null;
		mIsUpLoadIng = true;
		task = new UpLoadTask();
		task.execute();
	}

	/** 中止正在进行的上传. */
	public void abortUpload() {
		aborted = true;
		if (task != null) {
			task.cancel(true);
		}
	}

	/** 由 Provider 在上传过程中报告进度（百分比）. */
	public void publishProgress(int percent) {
		if (task != null) {
			task.progress(percent);
		}
	}

	private class UpLoadTask extends AsyncTask<Void, Integer, String> {

		private M1Exception error;

		void progress(int percent) {
			publishProgress(percent);
		}

		@Override
		protected void onPreExecute() {
			if (upLoadListener != null) {
				upLoadListener.onStart();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				if (attachmentProvider == null) {
					throw new M1Exception(-1, "未设置附件上传服务", "attachmentProvider is null");
				}
				return attachmentProvider.upLoad(BaseUploadItem.this);
			} catch (M1Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (upLoadListener != null && !aborted) {
				upLoadListener.onProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			mIsUpLoadIng = false;
			if (error != null) {
				// A null exception message is stored as empty, so getErrorMessage is non-null only
				// when the last completed run failed.
				errorMessage = error.getMessage() == null ? "" : error.getMessage();
			}
			if (upLoadListener == null) {
				// With no listener the outcome is still recorded, so isFinished reflects it.
				finished = error == null;
				return;
			}
			if (error != null) {
				upLoadListener.OnError(error);
			} else {
				finished = true;
				upLoadListener.onProgress(100);
				upLoadListener.onFinished(result);
			}
		}

		@Override
		protected void onCancelled() {
			// Cancellation leaves finished false and errorMessage null, as startUpLoad reset them.
			mIsUpLoadIng = false;
			if (upLoadListener != null) {
				upLoadListener.onAbort();
			}
		}
	}
}
