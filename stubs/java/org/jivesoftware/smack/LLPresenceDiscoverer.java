/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The peers a discovery mechanism has found, by service name, and the listeners told of them.
 */
public class LLPresenceDiscoverer {

	final List<LLPresenceListener> listeners = new CopyOnWriteArrayList<LLPresenceListener>();

	private final Map<String, LLPresence> presences = new ConcurrentHashMap<String, LLPresence>();

	/**
	 * The live view of the known peers: removing from it forgets them.
	 */
	Collection<LLPresence> getPresences() {
		return presences.values();
	}

	public LLPresence getPresence(String serviceName) {
		return serviceName == null ? null : presences.get(serviceName);
	}

	/**
	 * Stores a peer that was found or changed and tells the listeners.
	 */
	protected void presenceInfoAdded(String serviceName, LLPresence presence) {
		presences.put(serviceName, presence);
		for (LLPresenceListener listener : listeners) {
			listener.presenceNew(presence);
		}
	}

	/**
	 * Forgets a peer and tells the listeners, passing notify on.
	 */
	protected void presenceRemoved(String serviceName, boolean notify) {
		LLPresence presence = presences.remove(serviceName);
		if (presence != null) {
			for (LLPresenceListener listener : listeners) {
				listener.presenceRemove(presence, notify);
			}
		}
	}
}
