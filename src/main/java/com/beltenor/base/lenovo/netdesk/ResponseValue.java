/*
 * Holder that pairs a response body stream with a list of cookies; both are filled and read
 * through plain setters and getters.
 */
package com.beltenor.base.lenovo.netdesk;

import java.io.InputStream;
import java.util.List;

public class ResponseValue {
	private InputStream inputStream;
	private List cookies;

	public List getCookies() {
		return cookies;
	}

	public InputStream getInputStream() {
		return this.inputStream;
	}

	public void setCookies(List cookies) {
		this.cookies = cookies;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
