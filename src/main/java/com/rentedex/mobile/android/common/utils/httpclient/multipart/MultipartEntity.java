/*
 * HTTP entity for multipart/form-data built from Part objects. Each part writes its own boundary
 * line, headers, body and trailing CRLF, and the entity appends the closing boundary.
 * getContentLength sums the same pieces that writeTo writes, so the two must stay in step.
 */
package com.rentedex.mobile.android.common.utils.httpclient.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data 请求体，由若干 Part 组成.
 */
public class MultipartEntity extends AbstractHttpEntity {

	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private final Part[] parts;
	private final String boundary;

	public MultipartEntity(Part[] parts) {
		// A null array becomes empty, so the body is just the closing boundary line.
		this.parts = parts == null ? new Part[0] : parts;
		this.boundary = generateBoundary();
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	private static String generateBoundary() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// nextInt(11) returns 0 to 10, so the boundary is 30 to 40 characters long.
		int size = 30 + random.nextInt(11);
		for (int i = 0; i < size; i++) {
			// All 64 characters are ASCII, so the character count equals the byte count.
			sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
		}
		return sb.toString();
	}

	public String getBoundary() {
		return boundary;
	}

	@Override
	public boolean isRepeatable() {
		// Parts rebuild their headers and reopen their data on each send, so writeTo can run
		// again.
		return true;
	}

	@Override
	public long getContentLength() {
		long total = 0;
		try {
			for (Part part : parts) {
				total += part.length(boundary);
			}
		} catch (IOException e) {
			// -1 reports an unknown length if any part fails to measure itself.
			return -1;
		}
		// The closing line adds the boundary length plus 6: a 30-character boundary gives 36
		// bytes.
		return total + ("--" + boundary + "--" + Part.CRLF).length();
	}

	@Override
	public InputStream getContent() {
		throw new UnsupportedOperationException("Multipart entity does not implement #getContent()");
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (Part part : parts) {
			part.send(out, boundary);
		}
		out.write(("--" + boundary + "--" + Part.CRLF).getBytes("US-ASCII"));
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
