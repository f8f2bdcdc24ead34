/*
 * Shares its element and namespace with LanAcCommandPacketExtension, the LAN form of the same
 * response.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.pakects.TopBaseIQ;

/**
 * Air-conditioner command response received over the internet. Its body is the payload, as
 * received.
 */
public class AireCommandRespIQ extends TopBaseIQ {

	public AireCommandRespIQ() {
		super("query", "http://www.igrs.org/ac/command/response");
	}

	@Override
	public String payloadToXML() {
		// The body stored on TopBaseIQ is written unchanged inside the query element.
		return getBody();
	}
}
