/*
 * X509 trust manager whose client and server checks return without throwing for any chain and auth
 * type, and whose accepted issuers are null rather than an array.
 */
package com.beltenor.base.wan.assets;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate chain.
 */
public class EasyTrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
