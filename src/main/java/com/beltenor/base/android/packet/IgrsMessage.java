/*
 * Creates a normal-type message addressed to sendTo, or to the configured igrs.server.host when
 * sendTo is null.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.android.util.Config;

import org.jivesoftware.smack.packet.Message;

/**
 * IGRS消息类
 * 
 */
public class IgrsMessage extends Message {

	public IgrsMessage(String sendTo) {
		if (sendTo == null) {
			setTo(Config.getKey("igrs.server.host"));
		} else {
			setTo(sendTo);
		}
		super.setType(Message.Type.normal);
	}
}
