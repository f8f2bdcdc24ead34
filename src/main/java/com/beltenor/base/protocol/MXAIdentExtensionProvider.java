/*
 * Registers a provider for element x in namespace mxa:ident and parses that element into an
 * MXAIdentExtension from its token and namespace children.
 */
package com.beltenor.base.protocol;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class MXAIdentExtensionProvider implements PacketExtensionProvider {
	public static void install(ProviderManager pm){
		pm.addExtensionProvider("x", "mxa:ident", new MXAIdentExtensionProvider());
	}
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		MXAIdentExtension mie = new MXAIdentExtension();
		boolean done = false;
		while(!done){
			int eventType = parser.next();
			if(eventType == XmlPullParser.START_TAG){
				// The namespace child's text is stored as the consumer namespace, not as the
				// extension's own namespace.
				if(parser.getName().equals("token"))mie.setToken(parser.nextText());
				else if(parser.getName().equals("namespace"))mie.setConsumerNamespace(parser.nextText());
			}else if(eventType == XmlPullParser.END_TAG){
				// Parsing ends only at an end tag whose name matches the element name
				// MXAIdentExtension reports; other end tags are passed over.
				if(parser.getName().equals(mie.getElementName()))done = true;
			}
		}
		return mie;
	}

}
