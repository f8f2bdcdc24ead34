/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

/**
 * Receives the chat messages a peer sends in one chat.
 */
public interface LLMessageListener {
	void processMessage(LLChat chat, Message message);
}
