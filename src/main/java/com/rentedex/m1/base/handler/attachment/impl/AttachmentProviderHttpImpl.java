/*
 * Moves attachment bytes over the executor's single URL. Upload wraps a multipart entity so that
 * each write counts bytes, checks the item's abort flag and reports percentages. Download streams
 * the body to a local file with the same progress and abort handling, and downLoadHandl buffers
 * the whole body in memory. Both download paths reject non-200 or empty responses through
 * checkStatus. Every request goes through HttpRequestExecutor.execute, so the cookie, Set-Cookie
 * and 401 handling apply.
 */
package com.rentedex.m1.base.handler.attachment.impl;

import com.rentedex.apps.m1.error.MErrorInfo;
import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.IHttpResponseHandler;
import com.rentedex.m1.base.connection.UpLoadHttpResponseHandler;
import com.rentedex.m1.base.connection.entity.BaseDownLoadItem;
import com.rentedex.m1.base.connection.entity.BaseUploadItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.base.io.IOUtils;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.FilePart;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.MultipartEntity;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.util.EntityUtils;

/**
 * 附件上传/下载的 HTTP 实现：上传以 multipart/form-data（文件部分名为 file）提交到项目的上传地址，
 * 回复为上传结果；下载以 GET 取回项目的下载地址，写入下载目录 pain/文件名.
 */
public class AttachmentProviderHttpImpl {

	protected HttpRequestExecutor executor;

	/**
	 * @param executor 须为 HttpRequestExecutor，其地址为附件项目的上传/下载地址.
	 */
	public AttachmentProviderHttpImpl(IDataRequestExecutor executor) {
		// Any other executor type fails here at construction with ClassCastException.
		this.executor = (HttpRequestExecutor) executor;
	}

	/** 上传附件，返回服务器的上传结果. */
	public String upLoad(final BaseUploadItem item) throws M1Exception {
		File file = new File(item.getFilePath());
		FilePart part;
		try {
			part = new FilePart("file", file, null, "UTF-8");
		} catch (FileNotFoundException e) {
			throw new M1Exception(-1, "文件不存在：" + item.getFilePath(), e);
		}
		final MultipartEntity multipart = new MultipartEntity(new Part[] { part });
		// Length is computed once up front; a non-positive value turns off progress reports.
		final long total = multipart.getContentLength();
		HttpPost post = new HttpPost(executor.getUrl());
		post.setEntity(new HttpEntityWrapper(multipart) {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				super.writeTo(new FilterOutputStream(out) {
					private long sent;
					private int percent = -1;

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						// Throwing IOException here makes the client abandon the request, which
						// the executor reports with the connection error code -1000.
						if (item.isAborted()) {
							throw new IOException("upload aborted");
						}
						// Writing to the inherited out field directly skips FilterOutputStream's
						// byte-at-a-time array write.
						out.write(b, off, len);
						sent += len;
						report();
					}

					@Override
					public void write(int b) throws IOException {
						out.write(b);
						sent++;
						report();
					}

					private void report() {
						if (total > 0) {
							// Example: 40,960 of 102,400 bytes sent gives 40, since integer
							// division truncates.
							int p = (int) (sent * 100 / total);
							// Repeated percentages are skipped, and 100 is left for the item's
							// completion callback after the server replies.
							if (p != percent && p < 100) {
								percent = p;
								item.publishProgress(p);
							}
						}
					}
				});
			}
		});
		return executor.execute(post, new UpLoadHttpResponseHandler());
	}

	/** 下载附件到下载目录 pain/文件名，返回本地路径. */
	public String downLoad(final BaseDownLoadItem item) throws M1Exception {
		// The target is chosen before the request is sent, and FileOutputStream truncates any
		// existing file there.
		final File target = FilePathUtils.getDownloadFile("pain", item.getFileName());
		return executor.execute(new HttpGet(executor.getUrl()), new IHttpResponseHandler<String>() {
			@Override
			public String handle(HttpResponse httpResponse) throws M1Exception {
				HttpEntity entity = checkStatus(httpResponse);
				long total = entity.getContentLength();
				InputStream in = null;
				OutputStream out = null;
				try {
					in = entity.getContent();
					out = new FileOutputStream(target);
					byte[] buffer = new byte[8192];
					long read = 0;
					int percent = -1;
					int n;
					while ((n = in.read(buffer)) != -1) {
						// Abort is checked after each read; the partial file is closed and deleted
						// before failing with code -1.
						if (item.isAborted()) {
							IOUtils.closeStream(out);
							target.delete();
							throw new M1Exception(-1, "下载已中止", "download aborted");
						}
						out.write(buffer, 0, n);
						read += n;
						// Unlike upload, this path can report 100 once every byte is read, before
						// onFinished adds its own 100.
						if (total > 0 && (int) (read * 100 / total) != percent) {
							percent = (int) (read * 100 / total);
							item.publishProgress(percent);
						}
					}
					out.flush();
				} catch (IOException e) {
					// A read or write failure also removes the partial file; the abort exception
					// is not an IOException and passes straight through.
					target.delete();
					throw new M1Exception(M1Exception.C_iErrorCode_Connection, e.getMessage(), e);
				} finally {
					IOUtils.closeStream(in);
					IOUtils.closeStream(out);
				}
				return target.getAbsolutePath();
			}
		});
	}

	/** 同步下载，返回内容的输入流. */
	public InputStream downLoadHandl(BaseDownLoadItem item) throws M1Exception {
		return executor.execute(new HttpGet(executor.getUrl()), new IHttpResponseHandler<InputStream>() {
			@Override
			public InputStream handle(HttpResponse httpResponse) throws M1Exception {
				HttpEntity entity = checkStatus(httpResponse);
				// The body is copied fully into memory because the executor shuts the connection
				// down once handle returns.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					entity.writeTo(out);
				} catch (IOException e) {
					throw new M1Exception(M1Exception.C_iErrorCode_Connection, e.getMessage(), e);
				}
				return new ByteArrayInputStream(out.toByteArray());
			}
		});
	}

	/** 状态不是 200 时抛出携带正文的 M1Exception. */
	private static HttpEntity checkStatus(HttpResponse httpResponse) throws M1Exception {
		HttpEntity entity = httpResponse.getEntity();
		// A 200 response with no entity is still treated as an error, with an empty message.
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
			String body = "";
			try {
				body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			} catch (IOException e) {
				body = e.getMessage();
			}
			MErrorInfo errorInfo = new MErrorInfo();
			errorInfo.setMessage(body);
			throw new M1Exception(errorInfo);
		}
		return entity;
	}
}
