/*
 * Base class for one section of a multipart/form-data body. Subclasses supply the body length and
 * bytes and may add Content-Disposition parameters. This class builds the header block (boundary
 * line, Content-Disposition, optional Content-Type with charset, then a blank line) and ends the
 * body with CRLF. length and send rebuild the same header, so the reported size matches what is
 * written as long as lengthOfData matches sendData.
 */
package com.rentedex.mobile.android.common.utils.httpclient.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * multipart/form-data 请求中的一个部分：写出自己的头和内容.
 */
public abstract class Part {

	protected static final String CRLF = "\r\n";

	private final String name;
	private final String contentType;
	private final String charSet;

	protected Part(String name, String contentType, String charSet) {
		// Every part needs a name for its Content-Disposition.
		if (name == null) {
			throw new IllegalArgumentException("Part name may not be null");
		}
		this.name = name;
		this.contentType = contentType;
		this.charSet = charSet;
	}

	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCharSet() {
		return charSet;
	}

	/** Content-Disposition 之后附加的参数（如 filename），无则为空串. */
	protected String getDispositionParams() {
		return "";
	}

	/** 内容的字节数. */
	protected abstract long lengthOfData() throws IOException;

	/** 写出内容. */
	protected abstract void sendData(OutputStream out) throws IOException;

	private byte[] header(String boundary) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append('"')
				.append(getDispositionParams()).append(CRLF);
		// Without a content type no Content-Type line is written, and the charset is then left out
		// of the header too.
		if (contentType != null) {
			sb.append("Content-Type: ").append(contentType);
			if (charSet != null) {
				sb.append("; charset=").append(charSet);
			}
			sb.append(CRLF);
		}
		sb.append(CRLF);
		// Encoded in the part's charset, or in UTF-8 when none is set. An unsupported charset name
		// throws here.
		return sb.toString().getBytes(charSet == null ? "UTF-8" : charSet);
	}

	/** 本部分的总字节数（含分隔行与头）. */
	public long length(String boundary) throws IOException {
		// Counts encoded bytes, not characters, so a non-ASCII name that takes 3 bytes per
		// character in UTF-8 is measured correctly.
		return header(boundary).length + lengthOfData() + CRLF.length();
	}

	public void send(OutputStream out, String boundary) throws IOException {
		out.write(header(boundary));
		sendData(out);
		// The trailing CRLF separates the body from the next boundary line.
		out.write(CRLF.getBytes("US-ASCII"));
	}
}
