/*
 * Reads Wi-Fi hotspot settings from a query element straight into the public fields of a
 * WifiSpotSettingExt: action mode, result, SSID, password, enabled state and a list of device
 * entries. The loop runs until the closing query tag. XML or read errors are printed, and the
 * partly filled object is returned.
 */
package com.beltenor.base.providers.resources;

import com.beltenor.base.pakects.extensions.WifiSpotSettingExt;
import com.beltenor.base.pakects.iqs.WifiHotspotSettingBean;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiSpotExtProvider implements PacketExtensionProvider {

	/**
	 * Parses the Wi-Fi hotspot setting extension.
	 */
	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {

		WifiSpotSettingExt wifiSpotExt = new WifiSpotSettingExt();
		try {
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				String tagName = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {

					if (tagName.equals("play")) 
					{
						// valueOf needs the exact name of an ApActionMode constant; any other text
						// throws IllegalArgumentException, which is not caught here.
						wifiSpotExt.defaultMode = WifiHotspotSettingBean.ApActionMode.valueOf(parser.nextText());
					}
					else if(tagName.equals("type")) 
					{
						// parseBoolean gives true only for "true" in any letter case, so any other
						// text, including empty, sets false; the same holds for status below.
						wifiSpotExt.result =Boolean.parseBoolean(parser.nextText());
					}
					else if(tagName.equals("resource")) 
					{
						// Each resource element adds one entry, so repeated elements build up the
						// device list in document order.
						wifiSpotExt.devicesList.add(parser.nextText()); 
					}
					else if(tagName.equals("name")) 
					{
						wifiSpotExt.ssid = parser.nextText();
					}
					else if(tagName.equals("pwd")) 
					{
						wifiSpotExt.pwd = parser.nextText();
					}
					else if(tagName.equals("status")) 
					{
						wifiSpotExt.isApEnabled =Boolean.parseBoolean(parser.nextText());
					}

				} 
				else if (eventType == XmlPullParser.END_TAG
						&&  tagName.equals("query")) 
				{
					done= true;
				}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return wifiSpotExt;
	}

}
