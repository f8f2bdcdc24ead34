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

		WifiSpotSettingExt wifiHotspotSettingBean = new WifiSpotSettingExt();
		try {
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				String tagName = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {

					if (tagName.equals("play")) 
					{
						wifiHotspotSettingBean.defaultMode = WifiHotspotSettingBean.ApActionMode.valueOf(parser.nextText());
					}
					else if(tagName.equals("type")) 
					{
						wifiHotspotSettingBean.result =Boolean.parseBoolean(parser.nextText());
					}
					else if(tagName.equals("resource")) 
					{
						wifiHotspotSettingBean.devicesList.add(parser.nextText()); 
					}
					else if(tagName.equals("name")) 
					{
						wifiHotspotSettingBean.ssid = parser.nextText();
					}
					else if(tagName.equals("pwd")) 
					{
						wifiHotspotSettingBean.pwd = parser.nextText();
					}
					else if(tagName.equals("status")) 
					{
						wifiHotspotSettingBean.isApEnabled =Boolean.parseBoolean(parser.nextText());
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
		return wifiHotspotSettingBean;
	}

}
