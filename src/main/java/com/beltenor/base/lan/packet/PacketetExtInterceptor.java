/*
 * Hook called with a message's type, sender, packet id and parsed extension, so an implementation
 * can act on it.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.packet.Message;

public interface PacketetExtInterceptor {
	public void interceptPacket(Message.Type type,String from,String packetId,
			TopCommonPacketExtension extension);
}
