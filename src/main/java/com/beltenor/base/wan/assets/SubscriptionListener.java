/*
 * Callback that decides, for each incoming subscription Presence, whether to accept, ignore or
 * reject it.
 */
package com.beltenor.base.wan.assets;

import org.jivesoftware.smack.packet.Presence;

public interface SubscriptionListener {
	
	public static enum SubscriptionReply {
		accept, ignore, reject;
	}
	
	public SubscriptionReply processSubscription(Presence packet);
	
}
