/*
 * Each call to initLoadServerCon works on the service's "setting_infos" file. String and integer
 * keys are copied from Config only when absent. servers.xml is parsed only while domain or
 * deviceType is still missing, and every put goes out in a single commit at the end.
 */
package com.beltenor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.Config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Seeds the "setting_infos" preferences the modules read before any module is built: the server
 * settings from the "appconfig" bundle (keys named as the preferences), and the domain and device
 * type from assets/servers.xml, read as the settings screens read it. A key already set is left as
 * it is, so a user's setting survives.
 */
public class ParserServerConfig {

	private static final String TAG = ParserServerConfig.class.getSimpleName();

	private static final String[] STRING_KEYS = { "httpServer", "pref_host", "pref_port",
			"pref_service", "pref_resource", "pref_igrs_host", "upgradeAdress", "cloudAddress" };

	private static final String[] INT_KEYS = { "httpPort", "httpsPort" };

	private ProviderRemoteService providerRemoteService;

	public ParserServerConfig(ProviderRemoteService providerRemoteService) {
		this.providerRemoteService = providerRemoteService;
	}

	public void initLoadServerCon() {
		SharedPreferences mPreferences = providerRemoteService.getSharedPreferences(
				"setting_infos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		for (String key : STRING_KEYS) {
			if (!mPreferences.contains(key)) {
				editor.putString(key, Config.getKey(key));
			}
		}
		for (String key : INT_KEYS) {
			if (!mPreferences.contains(key)) {
				// The bundle value is trimmed before parsing, so " 8080 " is stored as 8080. A
				// non-numeric value throws out of this method before the commit, so nothing is
				// saved.
				editor.putInt(key, Integer.parseInt(Config.getKey(key).trim()));
			}
		}
		// Each key is checked again inside the loop, so a key that is already set keeps its value
		// even when the other key sends the parser in.
		if (!mPreferences.contains("domain") || !mPreferences.contains("deviceType")) {
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(providerRemoteService.getAssets().open("servers.xml"), "utf-8");
				int eventType = parser.getEventType();
				// Only the first server element counts, as on the settings screens.
				while (eventType != XmlPullParser.END_DOCUMENT
						&& !(eventType == XmlPullParser.END_TAG && "server".equalsIgnoreCase(parser.getName()))) {
					// The loop ends at the end of the document or at the first </server>, so
					// deviceType is taken from any element met before that end tag, inside the
					// first server or ahead of it.
					if (eventType == XmlPullParser.START_TAG) {
						if ("server".equalsIgnoreCase(parser.getName())) {
							if (!mPreferences.contains("domain")) {
								editor.putString("domain", parser.getAttributeValue("", "domain"));
							}
						} else if ("deviceType".equalsIgnoreCase(parser.getName())) {
							if (!mPreferences.contains("deviceType")) {
								int deviceType;
								try {
									deviceType = Integer.parseInt(parser.getAttributeValue("", "value"));
								} catch (Exception e) {
									// A missing value attribute, which gives parseInt(null), or a
									// non-number falls back to 2.
									deviceType = 2;
								}
								editor.putInt("deviceType", deviceType);
							}
						}
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				Log.e(TAG, "Error while trying to read servers.xml.", e);
			}
		}
		// This is also reached after a parse error, so a domain put before the error is saved
		// while a deviceType not yet reached stays unset.
		editor.commit();
	}
}
