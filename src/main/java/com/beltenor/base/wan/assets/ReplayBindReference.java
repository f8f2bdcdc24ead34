/*
 * Pairs a jid with a Presence type result; both fields start null and are set and read only
 * through the accessors.
 */
package com.beltenor.base.wan.assets;

import org.jivesoftware.smack.packet.Presence;

public class ReplayBindReference {
	
	private String jid;
	private Presence.Type result;
	
	public String getJid() {
		return jid;
	}

	public Presence.Type getResult() {
		return result;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setResult(Presence.Type result) {
		this.result = result;
	}

}
