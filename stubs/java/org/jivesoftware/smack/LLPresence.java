/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

/**
 * What a host announces about itself on the LAN: its service name (the address peers send to),
 * the host and port of its XMPP listener, and the nick, device type and node of its TXT record.
 */
public class LLPresence {

	private String serviceName;
	private String host;
	private int port;
	private String nick;
	private String type;
	private String node;

	public LLPresence(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}
}
