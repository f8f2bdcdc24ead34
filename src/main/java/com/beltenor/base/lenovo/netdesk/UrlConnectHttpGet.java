/*
 * Runs one HTTP GET with an optional Cookie header and returns the response stream, together with
 * the filtered Set-Cookie values, in a ResponseValue. The connection is kept in a field so the
 * caller can read the stream first and call closeConn afterwards.
 */
package com.beltenor.base.lenovo.netdesk;

import android.accounts.NetworkErrorException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlConnectHttpGet {

	private String cookie;
	private String urlpath;
	/**
	 * Set by doGet, and each call replaces it, so closeConn disconnects only the most recent
	 * connection.
	 */
	private HttpURLConnection conn;

	public UrlConnectHttpGet(String urlpath) {
		this.urlpath = urlpath;
	}

	public UrlConnectHttpGet(String urlpath, String cookie) {
		this.urlpath = urlpath;
		this.cookie = cookie;
	}

	public void closeConn() {
		if (conn != null) {
			conn.disconnect();
		}
	}

	public ResponseValue doGet() throws NetworkErrorException {
		ResponseValue rv = new ResponseValue();
		URL url;
		try {
			url = new URL(urlpath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setDoInput(true);
			// With the one-argument constructor, cookie is still null at this point.
			conn.setRequestProperty("Cookie", cookie);
			conn.connect();
			rv.setInputStream(conn.getInputStream());
			rv.setCookies(UrlConnectCookieStore.filterCookies(conn
					.getHeaderFields()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new NetworkErrorException(e.getMessage(), e.getCause());
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetworkErrorException(e.getMessage(), e.getCause());
		}

		return rv;
	}
}
