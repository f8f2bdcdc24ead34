/*
 * Reads an auto-bind reply from a query element, storing the text of verify_code and device_id in
 * an AutoBindReplyPacketExtentsion. Other elements are passed over, and parsing stops at the first
 * event named query. Parse errors leave the fields read so far in the returned object.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AutobindReplyExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {
		AutoBindReplyPacketExtentsion packetExtentsion = new AutoBindReplyPacketExtentsion();

		try {
			int eventType = parser.next();
			String tagName = parser.getName();

			while (!"query".equals(tagName)) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("verify_code")) {
						// nextText() leaves the parser on the closing verify_code tag, so the
						// next() at the end of the loop moves on to the following sibling.
						packetExtentsion.setVerifyCode(parser.nextText());
					} else if (tagName.equals("device_id")) {
						packetExtentsion.setDeivceId(parser.nextText());
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagName.equals("query")) {
						return packetExtentsion;
					}
				}
				eventType = parser.next();
				tagName = parser.getName();

			}

			return packetExtentsion;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return packetExtentsion;
	}

}
