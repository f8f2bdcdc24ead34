package com.beltenor.base.lenovo.netdesk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
	private static int currentlen = 0;

	private StreamUtil() {
		super();
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and leaves the stream open; closing it is the
	 * caller's job.
	 */
	public static byte[] getByteData(InputStream input) throws IOException {
		byte[] b = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = input.read(b)) != -1) {
			bos.write(b, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Always closes the stream, even when reading fails; bytes are decoded with the platform
	 * default charset.
	 */
	public static String parseStream(InputStream in) {
		String data = null;
		byte[] myArr = null;
		try {
			myArr = getByteData(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		data = new String(myArr);
		return data;
	}
}
