/*
 * Holds the two reply fields behind setters and getters. payloadToXML writes them as verify_code
 * then device_id, and TopCommonPacketExtension supplies the query wrapper in the autobind
 * namespace.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * A device's reply to automatic binding: its verify code and device id.
 */
public class AutoBindReplyPacketExtentsion extends TopCommonPacketExtension {

	private String verifyCode;

	private String deivceId;

	public AutoBindReplyPacketExtentsion() {
		super("query", "http://www.igrs.org/ac/autobind");
	}

	public String getDeivceId() {
		return deivceId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// A null field becomes an empty element, never the text "null".
		addSingleItem(buf, "verify_code", verifyCode == null ? "" : verifyCode);
		addSingleItem(buf, "device_id", deivceId == null ? "" : deivceId);
		return buf.toString();
	}

	public void setDeivceId(String deivceId) {
		this.deivceId = deivceId;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
