/*
 * Sends one POST for each call to doPost: it opens the connection, writes the UTF-8 body, then
 * returns the response stream and the cookies picked from the response headers in a ResponseValue.
 * conn is kept in a field only so that closeConn can release it after the caller has read the
 * stream.
 */
package com.beltenor.base.lenovo.netdesk;

import android.accounts.NetworkErrorException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * POST twin of UrlConnectHttpGet: sends a form-encoded body, the cookie when one is given.
 */
public class UrlConnectHttpPost {

	private String cookie;
	private String urlpath;
	private String body;
	private HttpURLConnection conn;

	public UrlConnectHttpPost(String urlpath, String body, String cookie) {
		this.urlpath = urlpath;
		this.body = body;
		this.cookie = cookie;
	}

	public void closeConn() {
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * The connection stays open so the returned stream can be read; call closeConn() once it is
	 * consumed.
	 */
	public ResponseValue doPost() throws NetworkErrorException {
		ResponseValue rv = new ResponseValue();
		URL url;
		try {
			url = new URL(urlpath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// The body is sent exactly as given, so the caller must already have form-encoded it,
			// e.g. a=1&b=2.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			// Closing the output stream ends the request body before the response is read.
			os.close();
			// getInputStream throws IOException for an error status of 400 and above, and that is
			// reported as NetworkErrorException.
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
