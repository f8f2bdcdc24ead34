/*
 * Turns a received extension into a TopCommonPacketExtension that keeps only the element's
 * namespace; the element name stays null and payloadToXML returns null.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class IgrsExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		TopCommonPacketExtension ipe = new TopCommonPacketExtension(null, null) {			
			@Override
			public String payloadToXML() {				
				return null;
			}
		};
		ipe.setNamespace(parser.getNamespace());		
		return ipe;
	}

}
