/*
 * Builds an Apache HttpClient whose HTTPS connections trust only the keystore loaded from an app
 * raw resource. getInstance loads that keystore, wraps it in an SSLSocketFactory with
 * browser-compatible hostname checking and stores it in the field. createClientConnectionManager
 * then registers plain HTTP on 8080 and HTTPS on 8443 with that factory, over a manager that holds
 * a single connection.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class AndoidSSLHttpClient extends DefaultHttpClient {

	private SSLSocketFactory sslSocketFactory;

	private AndoidSSLHttpClient() {
	}
	
	/**
	 * If the keystore can't be created, read or unlocked, the exception is printed and null is
	 * returned, so callers must check for null.
	 */
	public static DefaultHttpClient getInstance(Context cxt, String ssl_keystore_type, int ssl_keystore, String ssl_keystore_pwd){
		AndoidSSLHttpClient mine = null;    
		try { 
			KeyStore trusted = KeyStore.getInstance(ssl_keystore_type);
			InputStream in = cxt.getResources().openRawResource(ssl_keystore);
			trusted.load(in, ssl_keystore_pwd.toCharArray());
			in.close();
			mine = new AndoidSSLHttpClient();
			mine.sslSocketFactory = new SSLSocketFactory(trusted);
			mine.sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mine;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8080));
		// 8443 is only the default port, used when a request URL names none.
		registry.register(new Scheme("https", sslSocketFactory, 8443));
		return new SingleClientConnManager(getParams(), registry);
	}

}
