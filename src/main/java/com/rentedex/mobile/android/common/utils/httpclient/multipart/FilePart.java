/*
 * Multipart part that streams a file's bytes, using the file's own name as filename and
 * application/octet-stream when no content type is given. The file is checked to be an existing
 * regular file at construction. Its length is read on each lengthOfData call and the file is
 * reopened on each send, so the part can be written more than once; the file must not change
 * between the two, or the declared length will not match the bytes sent.
 */
package com.rentedex.mobile.android.common.utils.httpclient.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件部分：以文件名为 filename 写出文件内容.
 */
public class FilePart extends Part {

	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private final File file;

	public FilePart(String name, File file, String contentType, String charSet) throws FileNotFoundException {
		super(name, contentType == null ? DEFAULT_CONTENT_TYPE : contentType, charSet);
		if (file == null || !file.isFile()) {
			// A null file is reported with the message "null".
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		this.file = file;
	}

	public FilePart(String name, File file) throws FileNotFoundException {
		this(name, file, null, null);
	}

	public File getFile() {
		return file;
	}

	@Override
	protected String getDispositionParams() {
		// The name goes in as it is, between the quotes.
		return "; filename=\"" + file.getName() + "\"";
	}

	@Override
	protected long lengthOfData() {
		return file.length();
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Writes only the n bytes each read filled, until read returns -1 at end of file.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closes the input even if a write fails. The output stream stays open because it
			// belongs to the caller.
			in.close();
		}
	}
}
