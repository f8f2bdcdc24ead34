package com.beltenor.base.wan;

import java.io.IOException;

import org.jivesoftware.smack.c.v;
import org.jivesoftware.smack.c.w;
import org.jivesoftware.smack.d.a_2;
import org.jivesoftware.smack.f.s;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DevicesRosterEntryIQProiver implements a_2 {

	/**
	 * Parses a roster query whose items carry a jid attribute and
	 * deviceType, deviceVendor and deviceModel child elements.
	 */
	@Override
	public v parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		final v roster = new v();
		boolean done = false;
		w item = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String jid = parser.getAttributeValue("", "jid");
					String name = s.e(jid);
					item = new w(jid, name);
				} else if (parser.getName().equals("deviceType")) {
					item.b(parser.nextText());
				} else if (parser.getName().equals("deviceVendor")) {
					item.a(parser.nextText());
				} else if (parser.getName().equals("deviceModel")) {
					item.c(parser.nextText());
				} 
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					roster.a(item);
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return roster;
	}

}
