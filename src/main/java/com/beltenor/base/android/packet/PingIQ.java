/*
 * An IQ whose only child is the ping element; its type, id and addressing come from IQ.
 */
package com.beltenor.base.android.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * XMPP ping (XEP-0199): <ping xmlns="urn:xmpp:ping"/>.
 */
public class PingIQ extends IQ {

	@Override
	public String getChildElementXML() {
		return "<ping xmlns=\"urn:xmpp:ping\"/>";
	}
}
