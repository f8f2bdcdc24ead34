/*
 * Carries a LAN device-list change as an IQ query in both directions. payloadToXML writes a
 * devices element with one device per service name, followed by isAdd and previousServiceName;
 * fromXML reads the same elements back until the closing query tag.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The LAN devices currently connected to this host, with what changed: whether a device was added
 * or removed, and the previous service name.
 */
public class ConnectHostDevicesBean extends IgrsBaseBean {

	/**
	 * 已连接设备的服务名
	 */
	public final List<String> deviceList = new ArrayList<String>();

	/**
	 * true 为加入，false 为移除
	 */
	public boolean isAdd;

	public String previousServiceName;

	@Override
	public void fromXML(XmlPullParser parser) {
		// Parsing stops at the end of the query element or at the first parse or read error,
		// keeping whatever was read so far.
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("device")) {
						// Devices are appended to the list, so a bean parsed twice holds both
						// lists.
						deviceList.add(parser.nextText());
					} else if (name.equals("isAdd")) {
						// parseBoolean gives true only for "true" in any letter case; anything
						// else, including an empty text, gives false.
						isAdd = Boolean.parseBoolean(parser.nextText());
					} else if (name.equals("previousServiceName")) {
						previousServiceName = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (name.equals("query")) {
						done = true;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/spec2.0/lan_service_connectDVC_request";
	}

	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		addIgrsItemStart(buffer, "devices");
		for (String device : deviceList) {
			// Example: deviceList [tv] with isAdd true and no previous name gives
			// <devices><device><![CDATA[tv]]></device></devices><isAdd>true</isAdd><previousServiceName></previousServiceName>.
			addSingleItem(buffer, "device", "<![CDATA[" + device + "]]>");
		}
		addIgrsItemEnd(buffer, "devices");
		addSingleItem(buffer, "isAdd", String.valueOf(isAdd));
		addSingleItem(buffer, "previousServiceName", previousServiceName == null ? ""
				: "<![CDATA[" + previousServiceName + "]]>");
		return buffer.toString();
	}
}
