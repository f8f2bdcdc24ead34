/*
 * Turns a roster query IQ into a RosterDevicesPacket by pulling parser events until the closing
 * query tag, building one DeviceItem per item element and filling its device type, vendor and
 * model from the text of its child elements.
 */
package com.beltenor.base.wan;

import java.io.IOException;

import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.packet.RosterDevicesPacket.DeviceItem;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DevicesRosterEntryIQProiver implements IQProvider {

	/**
	 * Parses a roster query whose items carry a jid attribute and
	 * deviceType, deviceVendor and deviceModel child elements.
	 */
	@Override
	public RosterDevicesPacket parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		final RosterDevicesPacket roster = new RosterDevicesPacket();
		boolean done = false;
		DeviceItem item = null;
		// Each item start tag replaces the current item, and the child tags that follow write into
		// it until the matching end tag adds it to the roster.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String jid = parser.getAttributeValue("", "jid");
					// The name is the jid with any resource removed, so "u@h/r" gives "u@h".
					String name = StringUtils.parseBareAddress(jid);
					item = new DeviceItem(jid, name);
				} else if (parser.getName().equals("deviceType")) {
					item.setDeviceType(parser.nextText());
				} else if (parser.getName().equals("deviceVendor")) {
					item.setDeviceVendor(parser.nextText());
				} else if (parser.getName().equals("deviceModel")) {
					item.setDeviceModel(parser.nextText());
				} 
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					roster.addRosterItem(item);
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return roster;
	}

}
