package com.beltenor.base.lan.packet;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.packet.Message;

public interface PacketetExtInterceptor {
	public void interceptPacket(Message.Type packet,String commonPacketExt,String packetId,
			TopCommonPacketExtension extension);
}
