/*
 * POSTs form pairs or UTF-8 text to one fixed URL, or sends a prepared request, through a new
 * HttpClient built for each call. Every path ends in the three-argument execute. It attaches the
 * stored session cookie, runs the request and passes any Set-Cookie headers to the session
 * handler. The caller's response handler then turns the response into a result. When that handler
 * fails on a 401 response, the forced-logout broadcast goes out before the exception is rethrown.
 */
package com.rentedex.m1.base.connection;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.broad.CanceledBroadReciever;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import android.content.Intent;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 请求执行器：向 url 以 POST（UTF-8）提交表单，带上会话 Cookie，保存回复中的 Set-Cookie，
 * 并由给定的 IHttpResponseHandler 读取回复；服务器答会话已失效（401）时发出被强制退下的广播.
 * https 使用系统默认的 SSL 套接字工厂（信任系统设定的证书），并校验主机名.
 */
public class HttpRequestExecutor implements IDataRequestExecutor {

	private static final String C_sCharset = "UTF-8";
	/**
	 * Connect timeout 30 s and socket read timeout 60 s, both in milliseconds.
	 */
	private static final int C_iConnectionTimeout = 30 * 1000;
	private static final int C_iSoTimeout = 60 * 1000;

	private final String url;
	/**
	 * May be null; then no Cookie header is sent and Set-Cookie headers are ignored.
	 */
	private final IHttpSessionHandler sessionHandler;

	public HttpRequestExecutor(String url) {
		this(url, null);
	}

	public HttpRequestExecutor(String url, IHttpSessionHandler sessionHandler) {
		this.url = url;
		this.sessionHandler = sessionHandler;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 以表单（UTF-8）提交参数列表.
	 */
	public <T> T execute(List<NameValuePair> formParamList, IHttpResponseHandler<T> handler) throws M1Exception {
		HttpPost post = new HttpPost(url);
		try {
			// A null list posts an empty form instead of failing.
			post.setEntity(new UrlEncodedFormEntity(
					formParamList == null ? new ArrayList<NameValuePair>() : formParamList, C_sCharset));
		} catch (UnsupportedEncodingException e) {
			throw new M1Exception(M1Exception.C_iErrorCode_Connection, e.getMessage(), e);
		}
		return execute(post, handler);
	}

	/**
	 * 以 UTF-8 文本作为正文提交（CMP 页面的请求串）.
	 */
	public <T> T execute(String data, IHttpResponseHandler<T> handler) throws M1Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(data == null ? "" : data, C_sCharset));
		return execute(post, handler);
	}

	/**
	 * 发送请求：带上会话 Cookie，保存回复的 Set-Cookie，交给 handler 读取回复.
	 * 连接失败抛出错误码为 -1000 的 M1Exception.
	 */
	public <T> T execute(HttpUriRequest request, IHttpResponseHandler<T> handler) throws M1Exception {
		// The cookie is read on each call, so every request carries whatever the session handler
		// stored last.
		String cookie = getSessionCookie();
		if (cookie != null) {
			request.setHeader("Cookie", cookie);
		}
		DefaultHttpClient client = createHttpClient();
		try {
			HttpResponse response;
			try {
				response = client.execute(request);
			} catch (IOException e) {
				throw new M1Exception(M1Exception.C_iErrorCode_Connection, e.getMessage(), e);
			}
			// Cookies are saved before the handler runs, so they are kept even when the handler
			// throws.
			saveSession(response);
			try {
				return handler.handle(response);
			} catch (M1Exception e) {
				// Only handler exceptions reach this check; a connection failure above has no
				// response and never triggers the broadcast.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					sessionGone(e.getMessage());
				}
				throw e;
			}
		} finally {
			// Shutting down the per-call connection manager releases the socket, so a handler must
			// finish reading the entity inside handle.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 服务器已不认这个会话（401）：发出被强制退下的广播（类型 2，内容为服务器的提示），
	 * 当前页面据此提示并回到登录.
	 */
	private static void sessionGone(String message) {
		M1ApplicationContext app = M1ApplicationContext.getInstance();
		// With no application instance there is nothing to send the broadcast through, so it is
		// skipped.
		if (app == null) {
			return;
		}
		Intent intent = new Intent(CanceledBroadReciever.C_sCanceledBroad_Intent);
		intent.putExtra(CanceledBroadReciever.C_sCanceledBroadReciever_Type, CanceledBroadReciever.C_iCanceledBroadReciever_Canceled);
		intent.putExtra(CanceledBroadReciever.C_sCanceledBroadReciever_Content, message);
		app.sendBroadcast(intent);
	}

	/** getSession() 的值是一条 Set-Cookie，Cookie 头只带其中的 名=值 部分. */
	private String getSessionCookie() {
		if (sessionHandler == null) {
			return null;
		}
		String session = sessionHandler.getSession();
		if (session == null || "".equals(session.trim())) {
			return null;
		}
		int end = session.indexOf(';');
		// Example: "JSESSIONID=abc; Path=/; HttpOnly" becomes "JSESSIONID=abc"; a value with no
		// semicolon is sent whole after trimming.
		return (end < 0 ? session : session.substring(0, end)).trim();
	}

	private void saveSession(HttpResponse response) {
		if (sessionHandler == null) {
			return;
		}
		Header[] headers = response.getHeaders("Set-Cookie");
		if (headers == null || headers.length == 0) {
			return;
		}
		List<String> cookies = new ArrayList<String>();
		// Every Set-Cookie value is handed over in response order; the session handler decides
		// what to keep.
		for (Header header : headers) {
			cookies.add(header.getValue());
		}
		sessionHandler.saveSession(cookies);
	}

	private static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, C_iConnectionTimeout);
		HttpConnectionParams.setSoTimeout(params, C_iSoTimeout);

		// Wraps the platform default SSL socket factory and applies the browser-compatible
		// hostname check, which accepts wildcard certificate names.
		SSLSocketFactory sslSocketFactory = new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sslSocketFactory, 443));
		// A single-connection manager fits the one-request-per-client pattern of execute.
		ClientConnectionManager manager = new SingleClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}
}
