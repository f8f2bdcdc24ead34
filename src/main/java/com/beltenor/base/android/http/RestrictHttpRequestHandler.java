package com.beltenor.base.android.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 限定范围的，http文件请求回应类
 * 
 */
public class RestrictHttpRequestHandler extends BaseHttpRequestHandler {

	RestrictHttpRequestHandler(String docRoot) {
		super(docRoot);
	}

	@Override
	protected File getAccessFile(String target) {

		File file = null;
		try {
			int index = target.indexOf(docRoot);
			target = target.substring(index + 6);
			file = new File(URLDecoder.decode(target, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return file;
	}

	@Override
	protected String configBaseRoot(String docRoot) {

		return docRoot;
	}

}
