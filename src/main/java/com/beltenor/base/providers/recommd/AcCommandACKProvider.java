/*
 * Turns the children of a query element into a CmdAckPacketExtension, copying the text of result,
 * command_type and command_id into it. Parsing stops at the next event named query. XML or read
 * errors are only printed, and the partly filled extension is returned.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.CmdAckPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcCommandACKProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {

		CmdAckPacketExtension igrsLanACKPacketExt = new CmdAckPacketExtension();

		try {
			// Steps past the opening query tag the parser sits on when the provider is called;
			// without this step the loop condition would end parsing before any child is read.
			int eventType = parser.next();
			String tagName = parser.getName();
			while (!"query".equals(tagName)) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("result")) {

						igrsLanACKPacketExt.setResult(parser.nextText());

					} else if (tagName.equals("command_type")) {
						igrsLanACKPacketExt.setCommandType(parser.nextText());
					} else if (tagName.equals("command_id")) {
						igrsLanACKPacketExt.setCommandID(parser.nextText());
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagName.equals("query")) {
						return igrsLanACKPacketExt;
					}
				}

				eventType = parser.next();
				tagName = parser.getName();
			}
			return igrsLanACKPacketExt;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return igrsLanACKPacketExt;
	}

}
