/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

/**
 * Listener for the state of a link-local service. The callers only pass it around.
 */
public interface LLServiceStateListener {
}
