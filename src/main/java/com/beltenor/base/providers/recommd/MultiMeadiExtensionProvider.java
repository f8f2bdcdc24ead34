/*
 * Collects the description of a media item from a query element into a
 * ResourceMultiMediaPacketExtension, created with the element name query and the namespace given
 * here. Each known child's text goes to its matching setter, and unknown children are skipped.
 * Parsing stops at the first event named query. XML or read errors are printed and the partly
 * filled extension is still returned.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MultiMeadiExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {
		ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension = new ResourceMultiMediaPacketExtension(
				"query", "http://www.igrs.org/av/playto");
		try {
			int eventType = parser.next();
			String tagName = parser.getName();
			while (!"query".equals(tagName)) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("title")) {
						resourceMultiMediaPacketExtension.setTitle(parser.nextText());
					} else if (tagName.equals("imgurl")) {
						resourceMultiMediaPacketExtension.setImgurl(parser.nextText());
					} else if (tagName.equals("cid")) {
						resourceMultiMediaPacketExtension.setCid(parser.nextText());
					} else if (tagName.equals("gid")) {
						resourceMultiMediaPacketExtension.setGid(parser.nextText());
					} else if (tagName.equals("type")) {
						resourceMultiMediaPacketExtension.setType(parser.nextText());
					} else if (tagName.equals("timestamp")) {
						// The timestamp element is stored through setOffset, so the offset field
						// holds the timestamp text unchanged.
						resourceMultiMediaPacketExtension.setOffset(parser.nextText());
					} else if (tagName.equals("filesize")) {
						resourceMultiMediaPacketExtension.setFilesize(parser.nextText());
					} else if (tagName.equals("playNow")) {
						// playNow, like filesize and the other fields, is kept as raw text; no
						// conversion or validation happens in this provider.
						resourceMultiMediaPacketExtension.setPlayNow(parser.nextText());
					} else if (tagName.equals("pwd")) {
						resourceMultiMediaPacketExtension.setPwd(parser.nextText());
					}

				} else if (eventType == XmlPullParser.END_TAG
						&& tagName.equals("query")) {
					return resourceMultiMediaPacketExtension;
				}

				// No return follows the loop, so leaving it at an event named query falls through
				// to the final return below.
				eventType = parser.next();
				tagName = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resourceMultiMediaPacketExtension;
	}

}
