package com.beltenor.base.wan.assets;

import org.jivesoftware.smack.c.p;

public class ReplayBindReference {
	
	private String jid;
	private p result;
	
	public String getJid() {
		return jid;
	}

	public p getResult() {
		return result;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setResult(p result) {
		this.result = result;
	}

}
