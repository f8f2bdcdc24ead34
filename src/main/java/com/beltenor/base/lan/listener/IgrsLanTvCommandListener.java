/*
 * One callback passes a remote-control command split into its parts. The others pass the sender's
 * address, the packet id and the extension that holds a terminal command, an app command or a
 * reply.
 */
package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;

/**
 * Receives the commands LAN devices send to this one and the answers to those it sent.
 */
public interface IgrsLanTvCommandListener {
	public void remoteControl(String adress, String cmdClass, String cmdType, String cmdParam, String cmdCrtl, String cmdValue);

	public void replyForAnswer(String from, String packetID, TopCommonPacketExtension topCommonPacketExtension);

	public void receiveTerminalControl(String address, String packetID, TvCommandPacketExtension tvCommandPacketExtension);

	public void receiveTerminalAppControl(String address, String packetID, TopCommonPacketExtension topCommonPacketExtension);
}
