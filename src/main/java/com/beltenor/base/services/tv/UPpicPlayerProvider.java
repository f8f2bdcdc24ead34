package com.beltenor.base.services.tv;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a picture-player extension into a ResourceMultiMediaPacketExtension carrying the picture
 * url.
 */
public class UPpicPlayerProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		ResourceMultiMediaPacketExtension  ext = new ResourceMultiMediaPacketExtension ();
		try {
			int eventType;
			eventType = parser.next();
			String tagName = parser.getName();

			// Events without a name, such as text between tags, are passed over.
			while (! "query".equals(tagName)) {
				// The picture url is stored as the resource gid
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("url")) {
						String url =  parser.nextText();
						ext.setGid(url);
						// Every parsed url is marked with type "0".
						ext.setType("0");
					}
				}

				else if (eventType == XmlPullParser.END_TAG) {
					// Stop at the end of this application element or of the query element
					if (tagName.equals("application") || tagName.equals("query")) {
						return ext;
					}
				}

				eventType = parser.next();
				tagName = parser.getName();
			}
		} catch (XmlPullParserException e) {
			// Parse errors are only logged, and whatever was parsed so far is returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ext;
	}

}
