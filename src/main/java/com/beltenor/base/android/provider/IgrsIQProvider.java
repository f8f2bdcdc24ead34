/*
 * Reads any IQ child element as opaque text: its namespace, element name and text body go into a
 * GenericIQ, which writes the same body back when serialized.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.pakects.TopBaseIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IgrsIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		TopBaseIQ igrsPacket = new GenericIQ();
		igrsPacket.setNamespace(parser.getNamespace());
		igrsPacket.setElementName(parser.getName());
		// nextText needs a text-only element and moves the parser to its end tag, so name and
		// namespace are read before it.
		igrsPacket.setBody(parser.nextText());
		return igrsPacket;
	}

	/**
	 * An IQ whose payload is the raw body the provider read.
	 */
	private static class GenericIQ extends TopBaseIQ {
		GenericIQ() {
			super(null, null);
		}

		@Override
		public String payloadToXML() {
			return getBody();
		}
	}
}
