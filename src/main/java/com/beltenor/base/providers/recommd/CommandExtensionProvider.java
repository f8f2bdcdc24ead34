/*
 * Parses a TV command from a query element into a TvCommandPacketExtension. The command element
 * carries its data as class, type, param, ctrl and value attributes, while pwd is read as element
 * text. Parsing returns as soon as the command element is read, or at the first event named query.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommandExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {
		TvCommandPacketExtension igrsLanTvCommandExt = new TvCommandPacketExtension();
		try {
			int eventType = parser.next();
			String tagName = parser.getName();
			while (!"query".equals(tagName)) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("command")) {
						// getAttributeValue returns null for an absent attribute, so each of these
						// setters may receive null.
						igrsLanTvCommandExt.setCmdClass(parser.getAttributeValue(null, "class"));

						igrsLanTvCommandExt.setCmdType(parser.getAttributeValue(null, "type"));

						igrsLanTvCommandExt.setCmdParam(parser.getAttributeValue(null, "param"));

						igrsLanTvCommandExt.setCmdCtrl(parser.getAttributeValue(null, "ctrl"));

						igrsLanTvCommandExt.setCmdValue(parser.getAttributeValue(null, "value"));
						// Returning here leaves the parser on the command start tag, and a pwd
						// element placed after command is never read, so pwd is only captured when
						// it comes first.
						return igrsLanTvCommandExt;
					} else if (tagName.equals("pwd")) {
						igrsLanTvCommandExt.setPwd(parser.nextText());
					}

				} else if (eventType == XmlPullParser.END_TAG
						&& tagName.equals("query")) {
					return igrsLanTvCommandExt;
				}

				eventType = parser.next();
				tagName = parser.getName();
			}
			return igrsLanTvCommandExt;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return igrsLanTvCommandExt;
	}

}
