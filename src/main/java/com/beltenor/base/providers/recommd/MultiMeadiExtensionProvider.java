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
						String result = parser.nextText();
						resourceMultiMediaPacketExtension.setTitle(result);
					} else if (tagName.equals("imgurl")) {
						String result = parser.nextText();
						resourceMultiMediaPacketExtension.setImgurl(result);
					} else if (tagName.equals("cid")) {
						String result = parser.nextText();
						resourceMultiMediaPacketExtension.setCid(result);
					} else if (tagName.equals("gid")) {
						String result = parser.nextText();
						resourceMultiMediaPacketExtension.setGid(result);
					} else if (tagName.equals("type")) {
						String msg = parser.nextText();
						resourceMultiMediaPacketExtension.setType(msg);
					} else if (tagName.equals("timestamp")) {
						String msg = parser.nextText();
						resourceMultiMediaPacketExtension.setOffset(msg);
					} else if (tagName.equals("filesize")) {
						String msg = parser.nextText();
						resourceMultiMediaPacketExtension.setFilesize(msg);
					} else if (tagName.equals("playNow")) {
						String msg = parser.nextText();
						resourceMultiMediaPacketExtension.setPlayNow(msg);
					} else if (tagName.equals("pwd")) {
						String msg = parser.nextText();
						resourceMultiMediaPacketExtension.setPwd(msg);
					}

				} else if (eventType == XmlPullParser.END_TAG
						&& tagName.equals("query")) {
					return resourceMultiMediaPacketExtension;
				}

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
