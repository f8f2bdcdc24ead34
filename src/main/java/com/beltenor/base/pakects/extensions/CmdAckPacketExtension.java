/*
 * Builds the ack body from three setters; payloadToXML writes result, command_type and command_id
 * in that order, inside a query element in the ack namespace.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * Acknowledgement of an air-conditioner command received over the LAN.
 */
public class CmdAckPacketExtension extends TopCommonPacketExtension {

	private String result;

	private String commandType;

	private String commandID;

	public CmdAckPacketExtension() {
		super("query", "http://www.igrs.org/ac/command/ack");
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// Null fields become empty elements, and values are not escaped, e.g. result ok gives
		// <result>ok</result>.
		addSingleItem(buf, "result", result == null ? "" : result);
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

	public void setResult(String result) {
		this.result = result;
	}
}
