package com.beltenor.base.wan.assets;

import org.jivesoftware.smack.c.n;

public interface SubscriptionListener {
	
	public static enum SubscriptionReply {
		accept, ignore, reject;
	}
	
	public SubscriptionReply processSubscription(n packet);
	
}
