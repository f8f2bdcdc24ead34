/*
 * Turns a device-list query into an IgrsDeviceList by walking pull-parser events until a query tag
 * is reached. Each device element gathers its child texts into one DeviceInfo, which is added to
 * the list when the device closes; username and verifycode are stored on the list itself.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.android.packet.IgrsDeviceList;
import com.beltenor.base.android.util.DeviceInfo;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IgrsDeviceListProvider implements IQProvider {
	
	private IgrsDeviceList parseDeviceList(XmlPullParser parser,String igrs_ns) throws IOException
	, XmlPullParserException {
		// Steps past the tag the parser sits on before the loop tests any name.
		int eventType = parser.next();
		String tagName = parser.getName();
		
		IgrsDeviceList igrsDeviceList = new IgrsDeviceList();
		igrsDeviceList.setIgrs_ns(igrs_ns);
		
		DeviceInfo deviceInfo = null;
				
		// Either a start or an end query tag ends the loop; text events have a null name and do
		// not.
		for (;!"query".equals(tagName);) {
			if (eventType == XmlPullParser.START_TAG) {
				if (tagName.equals("device")) {
					// A device start tag reuses a DeviceInfo not yet flushed instead of replacing
					// it.
					if(deviceInfo == null){
						deviceInfo = new DeviceInfo();
					}
				}else if(tagName.equals("hardid")) {
					deviceInfo.setDeviceid(parser.nextText());
				} else if (tagName.equals("softid")) {
					deviceInfo.setOwner(parser.nextText());
				} else if (tagName.equals("type")) {
					deviceInfo.setType(parser.nextText());
				} else if (tagName.equals("vendor")) {
					deviceInfo.setVendorCode(parser.nextText());
				} else if (tagName.equals("model")) {
					deviceInfo.setModel(parser.nextText());
				} else if (tagName.equals("location")) {
					deviceInfo.setLocation(parser.nextText());
				} else if (tagName.equals("name")) {
					deviceInfo.setName(parser.nextText());
				} else if (tagName.equals("state")){
					deviceInfo.setStatus(parser.nextText());
				} else if (tagName.equals("username")){
					igrsDeviceList.setUsername(parser.nextText());
				} else if (tagName.equals("verifycode")){
					igrsDeviceList.setVerifycode(parser.nextText());
				} else {
					// Unknown elements are skipped by reading their text, which leaves the parser
					// on their end tag; XmlPullParser's nextText throws if such an element has
					// child elements.
					parser.nextText();
				}
			}else if(eventType == XmlPullParser.END_TAG) {
				if (tagName.equals("query")) {
					break;
				}else if (tagName.equals("device")) {
					// Flushes the finished device and clears it, so the next device element starts
					// with a new DeviceInfo.
					igrsDeviceList.addDeviceInfo(deviceInfo);
					deviceInfo = null;
				}
			}
			eventType = parser.next();
			tagName = parser.getName();
		}
		
		return igrsDeviceList;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {	

		return null;
	}
}
