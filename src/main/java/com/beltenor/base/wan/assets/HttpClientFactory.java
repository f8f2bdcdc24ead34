/*
 * Lazily builds one shared Apache DefaultHttpClient that registers plain http and https schemes on
 * the given ports over a thread-safe connection manager, with https sockets made by
 * MySSLSocketFactory.
 */
package com.beltenor.base.wan.assets;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
	
	private static HttpClient client = null;

	public static HttpClient getInstance(int httpPort, int httpsPort) {
		// Only the first successful call uses the ports; later calls return the cached client and
		// ignore them. If building throws, the trace is printed, null is returned and the next
		// call tries again.
		if (client == null) {
			try {
				// An empty keystore, loaded from a null stream, is what MySSLSocketFactory hands
				// to its superclass.
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);

				SSLSocketFactory socketFactory = new MySSLSocketFactory(trustStore);
				socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				
				Scheme http = new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort);
				Scheme https = new Scheme("https", socketFactory, httpsPort);
				
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(http);
				schemeRegistry.register(https);
						
				HttpParams params = new BasicHttpParams();
				ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
				
				client = new DefaultHttpClient(cm, params);
				
				return client;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return client;
	}
}
