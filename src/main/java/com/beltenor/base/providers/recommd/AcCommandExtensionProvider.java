/*
 * Builds a LanAcCommandPacketExtension from the data, command_type and command_id children of a
 * query element, reading each as element text. Events are walked until one named query appears, so
 * unknown children are skipped. On an XML or I/O error the trace is printed and whatever was
 * filled is returned.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.LanAcCommandPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcCommandExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {
				LanAcCommandPacketExtension igrsLanAcCommandExt = new LanAcCommandPacketExtension();
				try {
					int eventType = parser.next();
					String tagName = parser.getName();
					while (!"query".equals(tagName)) {
						// The START_TAG check must come first because text events have a null
						// name, and calling equals on it would throw.
						if (eventType == XmlPullParser.START_TAG) {
							if (tagName.equals("data")) {
								igrsLanAcCommandExt.setData(parser.nextText());
							} else if (tagName.equals("command_type")) {
								igrsLanAcCommandExt.setCommandType(parser.nextText());
							} else if (tagName.equals("command_id")) {
								igrsLanAcCommandExt.setCommandID(parser.nextText());
							}
						} else if (eventType == XmlPullParser.END_TAG
								&& tagName.equals("query")) {
							return igrsLanAcCommandExt;
						}
						eventType = parser.next();
						tagName = parser.getName();
					}
					return igrsLanAcCommandExt;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return igrsLanAcCommandExt;
			}

}
