/*
 * Parses an extension whose children name a file and a URL into a new IgrsFtpExt, taking its
 * element name and namespace from the current start tag, then reading children until the query end
 * tag.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.android.packet.IgrsFtpExt;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class IgrsFtpExtProvider implements PacketExtensionProvider {

	/**
	 * Every parse fills and returns a new instance, so a packet without a name or url child leaves
	 * that value null.
	 */
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		IgrsFtpExt igrsFtpExt = new IgrsFtpExt();
		igrsFtpExt.setElementName(parser.getName());
		igrsFtpExt.setNamespace(parser.getNamespace());
		parseFtp(parser, igrsFtpExt);
		return igrsFtpExt;
	}

	/**
	 * Walks events after the opening tag; for input
	 * "<query><name>a.txt</name><url>u</url></query>" it sets fileName a.txt, then url u, then
	 * stops on the query end tag.
	 */
	private void parseFtp(XmlPullParser parser, IgrsFtpExt igrsFtpExt) throws Exception {
		int eventType = parser.next();
		String tagName = parser.getName();
		while (true) {
			// 文本事件没有标签名，getName()返回null
			if ("query".equals(tagName)) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if (tagName.equals("name")) {
					// nextText leaves the parser on the matching end tag, so the following next()
					// moves to the next sibling.
					igrsFtpExt.setFileName(parser.nextText());
				} else if (tagName.equals("url")) {
					igrsFtpExt.setUrl(parser.nextText());
				} else {
					// Text of any other child is read and discarded so the loop continues after
					// it.
					parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (tagName.equals("query")) {
					break;
				}
			}
			eventType = parser.next();
			tagName = parser.getName();
		}
	}

}
