/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

/**
 * Told of every chat that is opened, by this host or by a peer.
 */
public interface LLChatListener {
	void newChat(LLChat chat);
}
