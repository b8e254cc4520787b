/*
 * Writes streams to files and extracts zip archives, creating parent directories first. Both paths
 * copy through one private 8 KB loop and close, in finally blocks, every stream they open, and
 * copyFile also closes the caller's input stream.
 */
package com.rentedex.cmp.utils.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件复制与zip解压
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/** 把输入流写到文件，写完关闭输入流 */
	public static void copyFile(InputStream in, File outFile) throws IOException {
		File parent = outFile.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** 把zip文件解压到目录folderPath下 */
	public static void unZipFiles(File zipFile, String folderPath) throws IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		// The trailing separator makes the prefix test reject a sibling folder such as out-old
		// next to out.
		String base = folder.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				// Canonical paths resolve .. segments and links, so an entry name like ../x that
				// lands outside the folder aborts the whole extraction with IOException; entries
				// already written stay on disk.
				if (!target.getCanonicalPath().startsWith(base)) {
					throw new IOException("压缩包中的路径不在解压目录内：" + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Entries can come without their own directory entries, so parents are created for
				// each file.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				try {
					OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					try {
						copy(in, out);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
