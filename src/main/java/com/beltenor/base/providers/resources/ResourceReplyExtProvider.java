/*
 * Builds a ResourceReplyExt holding one ResourceInfo per resource element in a query reply. A
 * resource start tag opens a new ResourceInfo, its type, name, url and size children fill it, and
 * the resource end tag adds it to the reply. Parsing stops at the end of root or query, or at any
 * event named query.
 */
package com.beltenor.base.providers.resources;

import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.packet.ResourceReplyExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceReplyExtProvider implements PacketExtensionProvider {

	/**
	 * Parses the ResourceInfo entries of a resource reply.
	 */
	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {
	
		ResourceReplyExt resourceReplyExt = new ResourceReplyExt();

		try {
			int eventType = parser.next();
			String tagName = parser.getName();

			ResourceInfo resourceInfo = null;

			while (!"query".equals(tagName)) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("resource")) {
						resourceInfo = new ResourceInfo();
					} else if (tagName.equals("type")) {
						// The type text is converted by IgrsTypeHelper.getFileType before it is
						// stored.
						resourceInfo.setType(IgrsTypeHelper
								.getFileType(parser.nextText()));
					} else if (tagName.equals("name")) {
						resourceInfo.setName(parser.nextText());
					} else if (tagName.equals("url")) {
						resourceInfo.setUrl(parser.nextText());
					} else if (tagName.equals("size")) {
						// size must be a decimal long; a NumberFormatException is not caught here
						// and leaves parseExtension.
						resourceInfo.setSize(Long.parseLong(parser.nextText()));
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagName.equals("resource")) {
						resourceReplyExt.addResourceInfo(resourceInfo);
						// Clearing the reference means each resource starts from a fresh object,
						// so fields from one entry never carry over to the next.
						resourceInfo = null;
					} else if (tagName.equals("root") || tagName.equals("query")) {
						break;
					}
				}

				eventType = parser.next();
				tagName = parser.getName();
			}
			return resourceReplyExt;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resourceReplyExt;
	}


}
