/*
 * Stores cookie text in one private app file and pulls name=value pairs out of response headers.
 * addCookie overwrites that file with the given string, and getCookie reads it back, so the stored
 * value is whatever was written last. filterCookies does not touch the file; it feeds the
 * ResponseValue built by UrlConnectHttpGet.
 */
package com.beltenor.base.lenovo.netdesk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UrlConnectCookieStore {
	/**
	 * File in the app's private storage, shared by addCookie and getCookie.
	 */
	private static final String filename = "cookieFile.temp";

	public static void addCookie(Context context, String cookies) {

		FileOutputStream os;
		try
		{
			// MODE_PRIVATE without the append flag replaces any earlier content instead of adding
			// to it.
			os = context.openFileOutput(filename,  Context.MODE_PRIVATE);
			os.write(cookies.getBytes());
			os.close();
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 基于 HTTP Header 返回的 List<String> 类型的 Cookie 信息进行过滤<br/>
	 * 例如：<br/>
	 * 请求返回 Cookie：JSESSION=827fa86b89b9a; Path=/ <br/>
	 * 过滤后得到：JSESSION=827fa86b89b9a
	 * 
	 * @param headers
	 * @return 过滤后的 Cookie 信息
	 */
	public static List filterCookies(Map<String, List<String>> headers) {
		if (headers != null) {
			List setCookie = new ArrayList();
			List cookies = new ArrayList();
			for (Map.Entry<String, List<String>> headerEntry : headers.entrySet()) {
				// HttpURLConnection's header map can hold a null key for the status line;
				// equalsIgnoreCase(null) returns false, so that entry is skipped, and only the
				// first matching entry is used.
				if ("Set-Cookie".equalsIgnoreCase(headerEntry.getKey())) {
					setCookie = headerEntry.getValue();
					break;
				}
			}
			String cookie = null;
			for (Object s : setCookie) {
				cookie = (String) s;
				// 没有属性时保留整条 Cookie
				int end = cookie.indexOf(";");
				cookie = end >= 0 ? cookie.substring(0, end) : cookie;
				cookies.add(cookie);
			}
			return cookies;
		}
		// Null headers give null, while headers without any Set-Cookie entry give an empty list.
		return null;
	}

	/**
	 * 从文件中读取保存的 Cookie 信息
	 * 
	 * @param context
	 * @return String 型的 Cookie 信息，读取失败时为 null
	 */
	public static String getCookie(Context context) {
		String cookie = null;
		FileInputStream is;
		try
		{
			is = context.openFileInput(filename);
			byte[] b = new byte[1024];
			is.read(b);
			cookie = new String(b, 0, b.length);
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return cookie != null ? cookie.trim() : cookie;
	}
}
