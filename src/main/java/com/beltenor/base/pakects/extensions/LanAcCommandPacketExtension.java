/*
 * Uses the same element and namespace as AireCommandRespIQ, but builds the reply from three set
 * fields instead of a stored body.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * Air-conditioner command response received over the LAN.
 */
public class LanAcCommandPacketExtension extends TopCommonPacketExtension {

	private String data;

	private String commandType;

	private String commandID;

	public LanAcCommandPacketExtension() {
		super("query", "http://www.igrs.org/ac/command/response");
	}

	/**
	 * data goes out inside CDATA, so it may hold markup.
	 */
	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		addSingleItem(buf, "data", data == null ? "" : "<![CDATA[" + data + "]]>");
		// Unlike data, command_type and command_id are written raw, so they must not hold markup;
		// null fields become empty elements.
		addSingleItem(buf, "command_type", commandType == null ? "" : commandType);
		addSingleItem(buf, "command_id", commandID == null ? "" : commandID);
		return buf.toString();
	}

	public void setCommandID(String commandID) {
		this.commandID = commandID;
	}

	public void setCommandType(String commandType) {
		this.commandType = commandType;
	}

	public void setData(String data) {
		this.data = data;
	}
}
