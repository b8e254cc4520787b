/*
 * Builds an Apache HttpClient with http on port 80 and https on port 443. It uses a thread-safe
 * connection manager, so one client can serve requests from several threads. Connect and read
 * timeouts are both 30 seconds.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 连接更新服务器与下载皮肤用的 HttpClient：http 与 https 都可用，https 只接受设备信任的证书。
 */
public class HttpClientUtils {
	/** 连接与读取超时（毫秒） */
	private static final int C_iTimeout = 30000;

	public static HttpClient getSSLHttpClient() {
		try {
			// Wraps the platform's default SSL socket factory, so certificates are checked as
			// HttpsURLConnection checks them by default.
			SSLSocketFactory sf = new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			// Host names are checked with the library's browser-compatible verifier.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, C_iTimeout);
			HttpConnectionParams.setSoTimeout(params, C_iTimeout);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the client fails, a plain DefaultHttpClient is returned instead. It has
			// the library's default settings, so the timeouts set above do not apply.
			return new DefaultHttpClient();
		}
	}
}
