/*
 * Lets a caller send any extension without writing a dedicated class for it.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * An extension with any element name and namespace whose payload is given as ready XML.
 */
public class DefaultExt extends TopCommonPacketExtension {

	private String payload;

	public DefaultExt(String elementName, String nameSpace, String payload) {
		super(elementName, nameSpace);
		this.payload = payload;
	}

	@Override
	public String payloadToXML() {
		// Returned exactly as given, so it must already be well-formed XML for this element.
		return payload;
	}
}
