/*
 * Turns the children of a query element into an EpgProgramListRequestExt, created with the element
 * name "query" and the namespace given to the constructor. Paging fields and the search fields
 * searchWord, serviceId, frequency, day, startTime, endTime and eventId are copied from element
 * text. Unknown tags are stepped over without reading their text. Parser and I/O errors are
 * printed and the partly filled extension is returned.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.pakects.extensions.EpgProgramListRequestExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpgProgramListRequestExtProvider implements PacketExtensionProvider {
	/**
	 * Fixed per provider instance; every extension this provider builds carries this namespace.
	 */
	private String namespace;
	public EpgProgramListRequestExtProvider(String namespace){
		this.namespace = namespace;
	}
	@Override
	public PacketExtension parseExtension(XmlPullParser parse) throws Exception {
		EpgProgramListRequestExt myExtension = new EpgProgramListRequestExt(
				"query", namespace);
		try {
			int eventType = parse.next();
			String elementName = parse.getName();
			// The loop ends at the end of the document or at any event named query. Text between
			// elements has no name and is passed over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (!"query".equals(elementName)) {
					if (eventType == XmlPullParser.START_TAG) {
						if (elementName.equals("vendor")) {
							myExtension.vendor = parse.nextText();
						}

						// Text "20" gives currentPage 20; non-numeric text throws
						// NumberFormatException, which the catch blocks below do not handle.
						if (elementName.equals("currentPage"))
							myExtension.currentPage = Integer.parseInt(parse
									.nextText());

						// vendor and currentPage are tested in separate ifs above, but since each
						// start tag has one name, at most one field is set per tag.
						if (elementName.equals("pageSize"))
							myExtension.pageSize = Integer.parseInt(parse
									.nextText());
						else if (elementName.equals("pwd"))
							myExtension.pwd = parse.nextText();
						else if (elementName.equals("searchWord"))
							myExtension.searchWord = parse.nextText();
						else if (elementName.equals("serviceId"))
							myExtension.serviceId = parse.nextText();
						else if (elementName.equals("frequency"))
							myExtension.frequency = parse.nextText();
						else if (elementName.equals("day"))
							myExtension.day = parse.nextText();
						else if (elementName.equals("startTime"))
							myExtension.startTime = parse.nextText();
						else if (elementName.equals("endTime"))
							myExtension.endTime = parse.nextText();
						else if (elementName.equals("eventId"))
							myExtension.eventId = parse.nextText();

					} else if (eventType == XmlPullParser.END_TAG) {
						if (elementName.equals("query"))
							return myExtension;
					}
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
		return myExtension;
	}

}
