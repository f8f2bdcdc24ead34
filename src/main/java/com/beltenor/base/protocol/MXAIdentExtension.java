/*
 * Builds the identifying extension added to outgoing messages. Callers set the token and the
 * consumer namespace, and payloadToXML writes them as two child items inside the element fixed by
 * the constructor.
 */
package com.beltenor.base.protocol;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * The x element in namespace mxa:ident, carrying the token and namespace of the consumer a
 * message is meant for.
 */
public class MXAIdentExtension extends TopCommonPacketExtension {

	private String token;

	private String consumerNamespace;

	public MXAIdentExtension() {
		super("x", "mxa:ident");
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder(100);
		// The token is written before the namespace, and both go in as they are, with no
		// replacement for null.
		addSingleItem(sb, "token", token);
		addSingleItem(sb, "namespace", consumerNamespace);
		return sb.toString();
	}

	public void setConsumerNamespace(String consumerNamespace) {
		this.consumerNamespace = consumerNamespace;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
