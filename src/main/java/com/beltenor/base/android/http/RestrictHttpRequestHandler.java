/*
 * Resolves request URIs of the form prefix plus URL-encoded path to files and allows only those
 * inside the share root, comparing canonical paths.
 */
package com.beltenor.base.android.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 限定范围的，http文件请求回应类
 * 
 */
public class RestrictHttpRequestHandler extends BaseHttpRequestHandler {

	/** 共享目录，只回应其中的文件；撤销共享后为空，一概拒绝 */
	private final String shareRoot;

	RestrictHttpRequestHandler(String docRoot, String shareRoot) {
		super(docRoot);
		this.shareRoot = shareRoot;
	}

	@Override
	protected File getAccessFile(String target) {

		File file = null;
		try {
			// With docRoot "/outer", "/outer/sdcard/a%20b.mp3" becomes /sdcard/a b.mp3.
			int index = target.indexOf(docRoot);
			target = target.substring(index + 6);
			file = new File(URLDecoder.decode(target, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected boolean isAccessAllowed(File file) {
		if (shareRoot == null || shareRoot.length() == 0) {
			return false;
		}
		try {
			// Canonical paths resolve ".." first, and the added separator stops /share from
			// matching /shared.
			String root = new File(shareRoot).getCanonicalPath() + File.separator;
			return (file.getCanonicalPath() + File.separator).startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected String configBaseRoot(String docRoot) {

		return docRoot;
	}

}
