package com.beltenor.base.lan.packet;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.c.k;

public interface PacketetExtInterceptor {
	public void interceptPacket(k packet,String commonPacketExt,String packetId,
			TopCommonPacketExtension extension);
}
