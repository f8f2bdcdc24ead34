package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import org.jivesoftware.smack.c.d;

public interface IgrsLanRecommendListener {
	public void receiveLanRecommend(final String datagram, final ResourceMultiMediaPacketExtension resources);
	
	public void receiveWanRecommend(final String from, final d packet);
}
