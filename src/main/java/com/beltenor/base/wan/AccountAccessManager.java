/*
 * Talks to one account server over HTTP(S) through a single shared HttpClient held by an eagerly
 * built singleton. initServerConfig must run first: it sets host and ports and creates the client,
 * and every request method depends on them. The user and device register, modify and remove calls
 * send form-encoded POSTs through execute and return the HTTP status code. Two GET lookups parse
 * an XML reply with XmlPullParser: one for a full host name and one for a license code. They
 * return the wanted element's text, or null on any failure.
 */
package com.beltenor.base.wan;

import android.content.SharedPreferences;
import android.util.Xml;

import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountAccessManager {

	private static Logger logger = Logger.getLogger(AccountAccessManager.class
			.getName());

	/**
	 * Null until initServerConfig or setClient runs. queryfullHostName and getLicenseByMacAddress
	 * check for null and return null. The POST methods do not check for null.
	 */
	private HttpClient client;
	/**
	 * Port for the plain-http igrsid lookup. It is also passed to HttpClientFactory when the
	 * client is built.
	 */
	private int httport;
	private String host;
	/**
	 * Used explicitly by register(AssetUser) and getLicenseByMacAddress. It is also passed to
	 * HttpClientFactory.
	 */
	private int httpsPort;

	/**
	 * Created in the static block, so getInstance never returns null. Every caller shares the same
	 * host, ports and client.
	 */
	private static AccountAccessManager accountAccessManager;
	static {
		accountAccessManager = new AccountAccessManager();
	}

	/**
	 * Relative paths. Each request method joins one of them to host to form its URL.
	 */
	private final String userRegisterUrl = "/rest/v1/user/register.xml";

	private final String deviceRegisterUrl = "/rest/v1/device/register.xml";

	private final String userRemoveUrl = "/rest/v1/user/remove.xml";

	private final String deviceRemoveUrl = "/rest/v1/device/remove.xml";

	private final String userModifyUrl = "/rest/v1/user/modify.xml";

	private final String deviceModifyUrl = "/rest/v1/device/modify.xml";

	private final String path = "/rest/v1/igrsid.xml";

	private AccountAccessManager() {
	}

	/**
	 * Posts the fields name, current-password and new-password, which use hyphenated keys. The
	 * device modify call uses camelCase keys instead. The result is whatever status code execute
	 * returns.
	 */
	public int modifyUser(AssetUser asset) {
		int httpCode = 200;
		HttpPost httppost = new HttpPost("https://" + host + userModifyUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", asset.getName()));
		nvps.add(new BasicNameValuePair("current-password", asset
				.getOldPassword()));
		nvps.add(new BasicNameValuePair("new-password", asset.getPassword()));
		httpCode = execute(httppost, nvps);
		return httpCode;
	}

	public int register(AssetUser asset) {
		HttpPost httppost = new HttpPost("https://" + host + ":" + httpsPort
				+ userRegisterUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", asset.getName()));
		nvps.add(new BasicNameValuePair("password", asset.getPassword()));
		nvps.add(new BasicNameValuePair("domain", asset.getDomain()));
		return execute(httppost, nvps);
	}

	public int remove(AssetUser asset) {
		HttpPost httppost = new HttpPost("https://" + host + userRemoveUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", asset.getName()));
		nvps.add(new BasicNameValuePair("password", asset.getPassword()));
		return execute(httppost, nvps);
	}

	/**
	 * asset.getInfo() must be non-null. The device type is sent as its enum constant name.
	 */
	public int register(DeviceAsset asset) {
		int httpCode = 200;
		HttpPost httppost = new HttpPost("https://" + host + deviceRegisterUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", asset.getName()));
		nvps.add(new BasicNameValuePair("password", asset.getPassword()));
		nvps.add(new BasicNameValuePair("domain", asset.getDomain()));
		nvps.add(new BasicNameValuePair("verifycode", asset.getVerifyCode()));
		nvps.add(new BasicNameValuePair("type", asset.getInfo().getType()
				.name()));
		nvps.add(new BasicNameValuePair("vendor", asset.getInfo()
				.getVendorCode()));
		nvps.add(new BasicNameValuePair("model", asset.getInfo().getModel()));
		httpCode = execute(httppost, nvps);
		return httpCode;
	}

	public int remove(DeviceAsset asset) {

		HttpPost httppost = new HttpPost("https://" + host + deviceRemoveUrl);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", asset.getName()));
		nvps.add(new BasicNameValuePair("password", asset.getPassword()));

		int httpCode = execute(httppost, nvps);

		return httpCode;

	}

	/**
	 * Encodes the pairs as a UTF-8 form body and posts it. The status code is returned as it
	 * stands, so 4xx and 5xx codes come back as ordinary results and are never thrown.
	 */
	private int execute(HttpPost httpPost, List<NameValuePair> nvps) {
		int httpCode = 200;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
					HTTP.UTF_8);
			/*
			 * must specify encoding, by default , it is ISO-8859-1
			 */
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			// Both timeouts are 5000 ms. They are set on the shared client's own params, so they
			// stay in force for the GET lookups too once any POST has run.
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,5000);
			httpPost.setEntity(entity);
			HttpResponse httpresponse = client.execute(httpPost);
			StatusLine sl = httpresponse.getStatusLine();

			httpCode = sl.getStatusCode();
			// Reading the body to its end gives the connection back to the pool, which holds two a
			// server: a third call would otherwise wait for ever.
			if (httpresponse.getEntity() != null) {
				httpresponse.getEntity().consumeContent();
			}
			
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
			// network failures are passed on to the caller
			throw new RuntimeException(e);
		}
		return httpCode;
	}

	/**
	 * Returns null when the client is null, when the status is not 200, when no name element
	 * appears, or when any exception is logged.
	 */
	public String queryfullHostName(String igrsId) {
		if (client == null) {
			return null;
		}
		StringBuilder fullHostName = null;
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		// This trim runs before the try, so a null igrsId throws NullPointerException to the
		// caller.
		qparams.add(new BasicNameValuePair("igrsid", igrsId.trim()));
		try {
			// Uses plain http with httport. For example, igrsId " abc " becomes the query
			// "igrsid=abc" on /rest/v1/igrsid.xml.
			URI uri = URIUtils.createURI("http", host, httport, path,
					URLEncodedUtils.format(qparams, HTTP.UTF_8), null);
			HttpGet get = new HttpGet(uri);
			HttpResponse httpresponse = client.execute(get);
			StatusLine sl = httpresponse.getStatusLine();
			int statusCode = sl.getStatusCode();
			HttpEntity entity = httpresponse.getEntity();
			if (statusCode == 200) {
				InputStream in = entity.getContent();
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(in, "UTF-8");
					int eventCode = parser.getEventType();
					// Each name start tag, matched without regard to case, replaces the builder
					// with that element's text, so the last one wins. A reply of
					// <r><name>a</name><name>b</name></r> yields "b".
					while (eventCode != XmlPullParser.END_DOCUMENT) {
						switch (eventCode) {
						case XmlPullParser.START_DOCUMENT:
						case XmlPullParser.END_TAG:
						default:
							break;
						case XmlPullParser.START_TAG:
							String name = parser.getName();

							if (name.equalsIgnoreCase("name")) {
								fullHostName = new StringBuilder(parser
										.nextText());
							}
						}
						eventCode = parser.next();
					}
					in.close();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
			// The body is consumed whatever the status, after parsing or without it.
			entity.consumeContent();

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fullHostName == null ? null : fullHostName.toString();
	}

	public static AccountAccessManager getInstance() {
		return accountAccessManager;
	}

	public HttpClient getClient() {
		return client;
	}

	public String getHost() {
		return host;
	}

	public int getHttport() {
		return httport;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	/**
	 * A client is built only if none exists yet. Later calls change host and ports but keep the
	 * client built for the first ports.
	 */
	public void initServerConfig(String host, int httport, int httpsPort) {
		this.host = host;
		this.httport = httport;
		this.httpsPort = httpsPort;
		if (client == null) {
			client = HttpClientFactory.getInstance(httport, httpsPort);
		}
	}

	/**
	 * Unlike the other overload, this always replaces the client. Missing keys fall back to
	 * "portal.example", 8080 and 8843, and the result is always true.
	 */
	public boolean initServerConfig(SharedPreferences preferences) {
		boolean isSuccess = false;
		host = preferences.getString("httpServer", "portal.example");
		httport = preferences.getInt("httpPort", 8080);
		httpsPort = preferences.getInt("httpsPort", 8843);
		client = HttpClientFactory.getInstance(httport, httpsPort);
		isSuccess = true;
		return isSuccess;
	}

	/**
	 * Uses camelCase keys currentPassword, newPassword and verifyCode, and asset.getInfo() must be
	 * non-null.
	 */
	public int modify(DeviceAsset asset) {
		int httpCode = 200;
		HttpPost httppost = new HttpPost("https://" + host + deviceModifyUrl);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", asset.getName()));
		nvps.add(new BasicNameValuePair("currentPassword", asset.getPassword()));
		nvps.add(new BasicNameValuePair("newPassword", asset.getNewPassword()));
		nvps.add(new BasicNameValuePair("verifyCode", asset.getVerifyCode()));
		nvps.add(new BasicNameValuePair("type", asset.getInfo().getType()
				.name()));
		nvps.add(new BasicNameValuePair("model", asset.getInfo().getModel()));
		nvps.add(new BasicNameValuePair("vendor", asset.getInfo()
				.getVendorCode()));

		httpCode = execute(httppost, nvps);

		return httpCode;
	}

	/**
	 * A client set here also receives the 5000 ms timeouts on the next execute call.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setHttport(int httport) {
		this.httport = httport;
	}

	private final String get_license_register_url = "/rest/v1/license_register.xml";

	/**
	 * Returns null without a client. All four arguments are trimmed before the try, so a null one
	 * throws NullPointerException. The request goes to https on httpsPort.
	 */
	public String getLicenseByMacAddress(String macAddress,
			String factoryName, String model, String buildId) {
		String res = null;
		if (client != null) {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("macAddress", macAddress
					.trim()));
			qparams.add(new BasicNameValuePair("factoryName", factoryName
					.trim()));
			qparams.add(new BasicNameValuePair("buildModel", model.trim()));
			qparams.add(new BasicNameValuePair("buildId", buildId.trim()));
			try {
				URI uri = URIUtils.createURI("https", host, httpsPort,
						get_license_register_url,
						URLEncodedUtils.format(qparams, HTTP.UTF_8), null);
				HttpGet get = new HttpGet(uri);
				HttpResponse httpresponse = client.execute(get);
				StatusLine sl = httpresponse.getStatusLine();
				int statusCode = sl.getStatusCode();
				HttpEntity entity = httpresponse.getEntity();
				if (statusCode == 200) {
					InputStream in = entity.getContent();
					XmlPullParser parser = Xml.newPullParser();
					try {
						parser.setInput(in, "UTF-8");
						int eventCode = parser.getEventType();
						// Only start tags named license_code, matched without regard to case, set
						// the result, and the last one wins. The END_TAG branch compares names but
						// takes no action.
						while (eventCode != XmlPullParser.END_DOCUMENT) {
							switch (eventCode) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.END_TAG:
								String name = parser.getName();
								if (name.equalsIgnoreCase("license_code")) {
								} else if (name
										.equalsIgnoreCase("license_response")) {
								}
								break;
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase(
										"license_code")) {
									res = parser.nextText();
								}
							}
							eventCode = parser.next();
						}
						in.close();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					entity.consumeContent();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

}
