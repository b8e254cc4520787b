/*
 * Reads the whole body before checking the status. An error response therefore carries the
 * server's reply text into M1Exception, which parses it as a JSON error when it looks like one.
 */
package com.rentedex.m1.base.connection;

import com.rentedex.apps.m1.error.MErrorInfo;
import com.rentedex.m1.base.error.M1Exception;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 以 UTF-8 读出回复正文；状态不是 200 时抛出携带正文的 M1Exception.
 */
public class StringHttpResponseHandler implements IHttpResponseHandler<String> {

	@Override
	public String handle(HttpResponse httpResponse) throws M1Exception {
		String body = readBody(httpResponse);
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			MErrorInfo errorInfo = new MErrorInfo();
			errorInfo.setMessage(body);
			throw new M1Exception(errorInfo);
		}
		return body;
	}

	protected String readBody(HttpResponse httpResponse) throws M1Exception {
		HttpEntity entity = httpResponse.getEntity();
		// A response without an entity yields an empty string, not null.
		if (entity == null) {
			return "";
		}
		try {
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			// A failure partway through the body is reported with the connection error code -1000.
			throw new M1Exception(M1Exception.C_iErrorCode_Connection, e.getMessage(), e);
		}
	}
}
