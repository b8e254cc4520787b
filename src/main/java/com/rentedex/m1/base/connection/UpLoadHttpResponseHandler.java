/*
 * Turns the HTTP response of a file upload into a result string. On status 200 it returns the
 * first line of the UTF-8 body. On any other status it reads the whole body and throws M1Exception
 * carrying that text as the message.
 */
package com.rentedex.m1.base.connection;

import com.rentedex.apps.m1.error.MErrorInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.io.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 上传文件是返回文件的名称
 */
public class UpLoadHttpResponseHandler implements IHttpResponseHandler<String> {

	@Override
	public String handle(HttpResponse httpResponse) throws M1Exception {
		String result = null;
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		if (responseCode == HttpStatus.SC_OK) {
			InputStream in = null;
			HttpEntity entity = null;
			try {
				entity = httpResponse.getEntity();
				in = entity.getContent();
				InputStreamReader isr = new InputStreamReader(in,"utf-8");

				int BUFFER_STREAM_SIZE = 8192;
				BufferedReader br = new BufferedReader(isr, BUFFER_STREAM_SIZE);
                
				// Only the first line is read; it is null when the body is empty.
				result = br.readLine();

			} catch (IOException e) {
				MErrorInfo errorInfo = new MErrorInfo();
				errorInfo.setMessage(e.getMessage());
				throw new M1Exception(errorInfo);
			} finally {
				if (entity != null) {
					try {
						// Releases the entity. An exception thrown here replaces any exception
						// already leaving the try block.
						entity.consumeContent();
					} catch (Exception e) {
						MErrorInfo errorInfo = new MErrorInfo();
						errorInfo.setMessage(e.getMessage());
						throw new M1Exception(errorInfo);
					}
				}
				IOUtils.closeStream(in);
			}
			return result;
		} else {
			InputStream in = null;
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				in = httpResponse.getEntity().getContent();

				InputStreamReader isr = new InputStreamReader(in,"utf-8");

				int BUFFER_STREAM_SIZE = 8192;
				BufferedReader br = new BufferedReader(isr, BUFFER_STREAM_SIZE);
				
				while ( ( line = br.readLine() ) != null )
				{
					// Lines are joined with no separator.
					sb.append( line );
				}
                isr.close();
                  
			} catch (Exception e) {
				// Read errors are only printed. The exception below is still thrown, with whatever
				// text was read.
				e.printStackTrace();
			} finally {
				IOUtils.closeStream(in);
			}
			MErrorInfo errorInfo = new MErrorInfo();
			errorInfo.setMessage(sb.toString());
			throw new M1Exception(errorInfo);
		}
	}

}
