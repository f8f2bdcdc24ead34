/*
 * Callback contract for recommendations from a sender: the LAN path delivers a parsed resource
 * extension, the WAN path the raw IQ packet.
 */
package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import org.jivesoftware.smack.packet.IQ;

public interface IgrsLanRecommendListener {
	public void receiveLanRecommend(final String from, final ResourceMultiMediaPacketExtension resources);
	
	public void receiveWanRecommend(final String from, final IQ packet);
}
