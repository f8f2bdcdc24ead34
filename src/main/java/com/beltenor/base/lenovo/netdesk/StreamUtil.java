package com.beltenor.base.lenovo.netdesk;

import android.accounts.NetworkErrorException;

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
	 * Always closes the stream, even when reading fails, which is thrown as a network error; bytes
	 * are decoded with the platform default charset.
	 */
	public static String parseStream(InputStream in) throws NetworkErrorException {
		byte[] bytes = null;
		try {
			bytes = getByteData(in);
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetworkErrorException(e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(bytes);
	}
}
