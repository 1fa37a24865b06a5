/*
 * Collects named string and file parts in insertion order. writeTo streams them as a
 * multipart/form-data body, separated by a boundary built from the current time. After each
 * header, string value, file chunk and separator is written, the running byte total goes to the
 * optional listener, so progress counts the whole body and not only the file data.
 */
package com.bm.jyg.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 请求体，写出时报告已发送的字节数
 */
public class ProgressMultiPartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * getContentType and writeTo both read this single value, so the header and the body
	 * separators always match.
	 */
	private final String boundary = "----jyg" + System.currentTimeMillis();
	/**
	 * Each element is {name, value}, where value is either a String or a File; writeTo branches on
	 * that type.
	 */
	private final List<Object[]> parts = new ArrayList<Object[]>();
	private final ProgressListener listener;

	public ProgressMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	public void addPart(String name, String value) {
		parts.add(new Object[] { name, value });
	}

	public void addPart(String name, File file) {
		parts.add(new Object[] { name, file });
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		long transferred = 0;
		for (Object[] part : parts) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(part[0]).append('"');
			if (part[1] instanceof File) {
				head.append("; filename=\"").append(((File) part[1]).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream");
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8");
			}
			head.append("\r\n\r\n");
			transferred += write(out, head.toString().getBytes("UTF-8"), transferred);
			if (part[1] instanceof File) {
				InputStream in = new FileInputStream((File) part[1]);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						transferred += n;
						report(transferred);
					}
				} finally {
					in.close();
				}
			} else {
				transferred += write(out, ((String) part[1]).getBytes("UTF-8"), transferred);
			}
			transferred += write(out, "\r\n".getBytes("UTF-8"), transferred);
		}
		// The closing delimiter, with its two trailing dashes, ends the body; its bytes are
		// included in the last progress report.
		write(out, ("--" + boundary + "--\r\n").getBytes("UTF-8"), transferred);
		out.flush();
	}

	/**
	 * Writes the bytes and reports the total including them. It returns only their count, which
	 * the caller adds to its own running total.
	 */
	private long write(OutputStream out, byte[] bytes, long before) throws IOException {
		out.write(bytes);
		report(before + bytes.length);
		return bytes.length;
	}

	private void report(long transferred) {
		if (listener != null) {
			listener.transferred(transferred);
		}
	}
}
