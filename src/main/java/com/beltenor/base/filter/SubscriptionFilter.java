package com.beltenor.base.filter;

import org.jivesoftware.a.g.g;
import org.jivesoftware.smack.b.h;
import org.jivesoftware.smack.c.l;

public class SubscriptionFilter implements h{

	private String target;
	private String node;

	public SubscriptionFilter(String target, String node){
		this.target = target;
		this.node = node;
	}

	@Override
	public boolean accept(l packet) {
		// Packets without the pubsub event extension are rejected; otherwise only the first entry
		// of a() is checked, against both target and node.
		g extension = (g)packet.getExtension("event", "http://jabber.org/protocol/pubsub#event");
		if (extension != null){
			org.jivesoftware.a.g.l item = (org.jivesoftware.a.g.l)extension.a().get(0);
			if (packet.getFrom().equals(target) == true &&
					item.b().equals(node) == true){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

}
