/*
 * Exchanges Wi-Fi hotspot commands and replies inside a query element. Every payload starts with
 * play and status, and defaultMode chooses the rest. OPEN and CLOSE carry a name and password in a
 * request or a boolean result in a response, while GETDEVICES carries a root list of resource
 * entries. requestcmd picks the request or response namespace and is never set by fromXML. The
 * element names fromXML reads mirror those payloadToXML writes: play, state, status, name, pwd and
 * resource.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiHotspotSettingBean extends IgrsBaseBean {

	private static final long serialVersionUID = 9210895509335433685L;

	/**
	 * Written and read by constant name, so the wire text must match exactly.
	 */
	public enum ApActionMode {
		OPEN, CLOSE, GETDEVICES;
	}

	public String pwd;
	/**
	 * false response 。true request
	 */
	public boolean requestcmd;
	/**
	 * 结果
	 */
	public boolean result;

	/**
	 * 当前热点状态. 开启或者关闭
	 */
	public boolean isApEnabled;

	/**
	 * OPEN,CLOSE,GETDEVICES
	 */
	public ApActionMode defaultMode = ApActionMode.OPEN;

	public String ssid;

	/**
	 * Raw list of device names. fromXML appends to it without clearing, so parsing into a reused
	 * bean keeps earlier entries, and payloadToXML casts each element to String.
	 */
	public List devicesList = new ArrayList();

	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String elementName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("play")) {
						// The text must be exactly OPEN, CLOSE or GETDEVICES; otherwise valueOf
						// throws IllegalArgumentException, which neither catch clause handles.
						defaultMode = ApActionMode.valueOf(parser.nextText());
					} else if (elementName.equals("state")) {
						result = Boolean.parseBoolean(parser.nextText());
					} else if (elementName.equals("resource")) {
						devicesList.add(parser.nextText());
					} else if (elementName.equals("name")) {
						ssid = parser.nextText();
					} else if (elementName.equals("pwd")) {
						pwd = parser.nextText();
					} else if (elementName.equals("status")) {
						isApEnabled = Boolean.parseBoolean(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (elementName.equals("query")) {
						done = true;
					}
				}

			} catch (XmlPullParserException xppe) {
				xppe.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return requestcmd ? "http://www.igrs.org/wifi_spot_setting_request"
				: "http://www.igrs.org/wifi_spot_setting_REPONSE";
	}

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder = new StringBuilder(100);
		addSingleItem(xmlBuilder, "play", defaultMode.name());
		addSingleItem(xmlBuilder, "status", String.valueOf(isApEnabled));
		// In GETDEVICES mode requestcmd is ignored and the device list is written in both
		// directions.
		if (defaultMode == ApActionMode.CLOSE || defaultMode == ApActionMode.OPEN) {
			if (requestcmd) {
				// ssid and pwd are passed as stored, with no replacement for null.
				addSingleItem(xmlBuilder, "name", ssid);
				addSingleItem(xmlBuilder, "pwd", pwd);
			} else {
				addSingleItem(xmlBuilder, "state", String.valueOf(result));
			}
		} else {
			addIgrsItemStart(xmlBuilder, "root");
			for (String deviceName : (List<String>) devicesList) {
				addSingleItem(xmlBuilder, "resource", deviceName);
			}
			addIgrsItemEnd(xmlBuilder, "root");
		}
		return xmlBuilder.toString();
	}
}
