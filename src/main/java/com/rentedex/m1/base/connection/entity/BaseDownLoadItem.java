/*
 * Describes one attachment download and runs it on a private AsyncTask that calls the
 * subclass-supplied provider in the background. The listener hears of start, progress and the end
 * on the main thread. The provider reports progress through publishProgress and polls isAborted to
 * stop early; abortDownLoad sets that flag and also cancels the task. setAttachmentProvider must
 * run before starting, or the task ends with an error code -1 exception.
 */
package com.rentedex.m1.base.connection.entity;

import android.os.AsyncTask;

import com.rentedex.m1.base.connection.listener.IDownLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.attachment.impl.AttachmentProviderHttpImpl;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 一个待下载的附件：startDownLoad 在后台把文件下载到本地（下载目录 pain/文件名），
 * 结果与进度在主线程交给监听者；startDownLoadHandl 同步取回内容.
 */
public abstract class BaseDownLoadItem {

	/** 执行下载的 Provider，由子类的 setAttachmentProvider 创建. */
	protected AttachmentProviderHttpImpl attachmentProvider;

	private final int downLoadType;
	private final String attId;
	private final String fileName;
	private final String createDate;
	private final String vCode;
	private String baseUrl;
	private IDownLoadListener downLoadListener;

	/**
	 * Volatile because the worker thread reads it while the main thread sets it.
	 */
	private volatile boolean aborted;
	/**
	 * Replaced on every startDownLoad; progress and abort go only to the latest task.
	 */
	private DownLoadTask task;

	public BaseDownLoadItem(int downLoadType, String attId, String fileName, String createDate) {
		this(downLoadType, attId, fileName, createDate, null);
	}

	public BaseDownLoadItem(int downLoadType, String attId, String fileName, String createDate, String vCode) {
		this.downLoadType = downLoadType;
		this.attId = attId;
		this.fileName = fileName;
		this.createDate = createDate;
		this.vCode = vCode;
	}

	/** 创建 attachmentProvider. */
	public abstract void setAttachmentProvider();

	public int getDownLoadType() {
		return downLoadType;
	}

	public String getAttId() {
		return attId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getvCode() {
		return vCode;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** 下载地址：文件服务地址加上下载类型、附件 id、创建日期与验证码. */
	public String getUpLoadUrl() {
		// String.valueOf turns an unset base URL into the literal "null" instead of throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(baseUrl));
		sb.append("?method=download&type=").append(downLoadType);
		sb.append("&fileId=").append(encode(attId));
		sb.append("&createDate=").append(encode(createDate));
		if (vCode != null) {
			sb.append("&vCode=").append(encode(vCode));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		// A null id or date becomes an empty parameter value, while a null vCode leaves the
		// parameter out entirely.
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public void setDownLoadListener(IDownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	public IDownLoadListener getDownLoadListener() {
		return downLoadListener;
	}

	public boolean isAborted() {
		return aborted;
	}

	/** 开始下载（后台执行）. */
	public void startDownLoad() {
		// Cleared so that a restart after an abort is not stopped at once by the old flag.
		aborted = false;
		task = new DownLoadTask();
		task.execute();
	}

	/** 中止正在进行的下载. */
	public void abortDownLoad() {
		aborted = true;
		if (task != null) {
			task.cancel(true);
		}
	}

	/** 同步下载，返回内容的输入流. */
	public InputStream startDownLoadHandl() throws M1Exception {
		if (attachmentProvider == null) {
			throw new M1Exception(-1, "未设置附件下载服务", "attachmentProvider is null");
		}
		return attachmentProvider.downLoadHandl(this);
	}

	/** 由 Provider 在下载过程中报告进度（百分比）. */
	public void publishProgress(int percent) {
		// Ignored before the first startDownLoad; called from the worker thread, and AsyncTask
		// forwards the value to onProgressUpdate on the main thread.
		if (task != null) {
			task.progress(percent);
		}
	}

	private class DownLoadTask extends AsyncTask<Void, Integer, String> {

		private M1Exception error;

		/**
		 * This bridge is needed because AsyncTask.publishProgress is protected within the task.
		 */
		void progress(int percent) {
			publishProgress(percent);
		}

		@Override
		protected void onPreExecute() {
			if (downLoadListener != null) {
				downLoadListener.onStart();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				if (attachmentProvider == null) {
					throw new M1Exception(-1, "未设置附件下载服务", "attachmentProvider is null");
				}
				return attachmentProvider.downLoad(BaseDownLoadItem.this);
			} catch (M1Exception e) {
				// Kept for onPostExecute, which runs on the main thread after this returns.
				error = e;
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Updates that arrive after an abort are dropped.
			if (downLoadListener != null && !aborted) {
				downLoadListener.onProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(String filePath) {
			if (downLoadListener == null) {
				return;
			}
			if (error != null) {
				downLoadListener.OnError(error);
			} else {
				// Completion always sends 100 before onFinished, whatever the provider reported
				// last.
				downLoadListener.onProgress(100);
				downLoadListener.onFinished(filePath);
			}
		}

		@Override
		protected void onCancelled() {
			if (downLoadListener != null) {
				downLoadListener.onAbort();
			}
		}
	}
}
