/*
 * Common contract of the strategies that PlayAdapterContext switches between. The players shown
 * receive the whole message but use only its gid.
 */
package com.beltenor.base.services.tv;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;

/**
 * One play strategy: plays a resource that came over the LAN (packet extension) or the WAN (IQ).
 */
public interface ITvPlayer {

	void playLanMedia(ResourceMultiMediaPacketExtension ext);

	void playNetMedia(ResourceMutltiMediaIQ iq);
}
