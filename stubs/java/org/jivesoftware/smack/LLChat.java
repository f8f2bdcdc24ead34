/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

import com.beltenor.base.services.lantransfer.NetWorkConnectingException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * A chat with one peer: messages of type chat sent to and received from its service name.
 */
public class LLChat {

	private final LLService service;
	private final String serviceName;
	private final List<LLMessageListener> listeners = new CopyOnWriteArrayList<LLMessageListener>();

	LLChat(LLService service, String serviceName) {
		this.service = service;
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void sendMessage(String text) throws XMPPException {
		Message message = new Message(serviceName, Message.Type.chat);
		message.setBody(text);
		try {
			service.sendPacket(message);
		} catch (NetWorkConnectingException e) {
			throw new XMPPException(e);
		}
	}

	public void addMessageListener(LLMessageListener listener) {
		listeners.add(listener);
	}

	void deliver(Message message) {
		for (LLMessageListener listener : listeners) {
			listener.processMessage(this, message);
		}
	}
}
