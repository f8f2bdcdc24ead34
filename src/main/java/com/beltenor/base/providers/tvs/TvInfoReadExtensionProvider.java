/*
 * Copies TV info request fields from element text into a RequestTVInfoExt: file type, server
 * addresses, user id, url, pwd and client version. It also derives a request flag from the type
 * value. Each known start tag is consumed with nextText, and other tags are stepped over. Parser
 * and I/O errors are printed and the partly filled object is returned.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.pakects.extensions.RequestTVInfoExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fills a TV info request from the children of query. The loop ends at the end of the document or
 * at any event named query; text between elements is passed over.
 */
public class TvInfoReadExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parse) throws Exception {
		RequestTVInfoExt requestTVInfoExt = new RequestTVInfoExt();

		try {
			int eventType = parse.next();
			String elementName = parse.getName();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (!"query".equals(elementName)) {

					if (eventType == XmlPullParser.START_TAG) {
						if (elementName.equals("type")) {
							String fileType = parse.nextText();
							requestTVInfoExt.setFileType(fileType);
							// Type "1" sets request to true, and any other number such as "0" or
							// "2" sets it false. Non-numeric text throws NumberFormatException out
							// of the method after fileType has already been stored.
							if (1 == Integer.parseInt(fileType)) {
								requestTVInfoExt.setRequest(true);
							} else {
								requestTVInfoExt.setRequest(false);
							}
						}

						// srvaddr is tested apart from the chain below, but at most one setter
						// runs per start tag since each tag has one name.
						if (elementName.equals("srvaddr")) {
							requestTVInfoExt.setSrvAddr(parse.nextText());
						}

						if (elementName.equals("userid")) {
							requestTVInfoExt.setUserId(parse.nextText());
						} else if (elementName.equals("srvaddr2")) {
							requestTVInfoExt.setSrvAddr2(parse.nextText());
						} else if (elementName.equals("url")) {
							requestTVInfoExt.setUrl(parse.nextText());
						} else if (elementName.equals("pwd")) {
							requestTVInfoExt.setPwd(parse.nextText());
						} else if (elementName.equals("clientVersion")) {
							requestTVInfoExt.setClientVersion(parse.nextText());
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if (elementName.equals("query")) {
							return requestTVInfoExt;
						}
					}

					// Events named query never advance here; they leave the loop through the break
					// below.
					eventType = parse.next();
					elementName = parse.getName();
				} else {
					break;
				}
			}
		} catch (XmlPullParserException xe) {
			xe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return requestTVInfoExt;
	}

}
