/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

import java.util.List;

/**
 * Told when a peer appears on or leaves the LAN, and when the set of peers connected to this
 * host changes.
 */
public interface LLPresenceListener {

	/**
	 * A peer was found, or its announced data changed.
	 */
	void presenceNew(LLPresence presence);

	/**
	 * A peer left the LAN; notify is the flag the remover passed on.
	 */
	void presenceRemove(LLPresence presence, boolean notify);

	/**
	 * A connection to a peer opened (added true) or closed (added false).
	 * 
	 * @param devices the service names this host now has connections with
	 * @param serviceName the peer whose connection changed
	 */
	void notifyCurrentHostDevice(List<String> devices, boolean added, String serviceName);
}
