package com.beltenor.base.filter;

import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class SubscriptionFilter implements PacketFilter{

	private String target;
	private String node;

	public SubscriptionFilter(String target, String node){
		this.target = target;
		this.node = node;
	}

	@Override
	public boolean accept(Packet packet) {
		// Packets without the pubsub event extension are rejected; otherwise only the first entry
		// of getExtensions() is checked, against both target and node.
		EventElement extension = (EventElement)packet.getExtension("event", "http://jabber.org/protocol/pubsub#event");
		if (extension != null){
			org.jivesoftware.smackx.pubsub.NodeExtension item = (org.jivesoftware.smackx.pubsub.NodeExtension)extension.getExtensions().get(0);
			if (packet.getFrom().equals(target) == true &&
					item.getNode().equals(node) == true){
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
