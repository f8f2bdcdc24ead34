/*
 * Builds a SET IQ for unbinding, whose query always carries softid and verifycode and, for the
 * basic#unbind namespace only, also username and hardid.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.pakects.BaseDefaultIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 解绑结构
 * 
 */
public final class IgrsUnBind extends BaseDefaultIQ {

	private String igrs_ns;

	private String username;

	private String hardid;

	private String softid;

	private String verifycode;

	public IgrsUnBind(String vigrs_ns, String vuser, String vhard, String vsoft, String vverify) {
		setType(IQ.Type.SET);
		igrs_ns = vigrs_ns;
		username = vuser;
		hardid = vhard;
		softid = vsoft;
		verifycode = vverify;
	}

	/**
	 * Shorter form for namespaces other than basic#unbind; username and hardid stay null.
	 */
	public IgrsUnBind(String vigrs_ns, String vsoft, String vverify) {
		setType(IQ.Type.SET);
		igrs_ns = vigrs_ns;
		softid = vsoft;
		verifycode = vverify;
	}

	@Override
	public final String getChildElementXML() {
		// bf is replaced, so each call produces a fresh element.
		bf = new StringBuilder(100);
		super.addIgrsNameSpace("query", igrs_ns);
		// igrs_ns must be non-null here, since equals is called on it.
		if (igrs_ns.equals("http://www.igrs.org/spec2.0/basic#unbind")) {
			super.addSingleItem("username", username);
			super.addSingleItem("hardid", hardid);
		}
		super.addSingleItem("softid", softid);
		super.addSingleItem("verifycode", verifycode);
		super.addIgrsItemEnd("query");
		return bf.toString().trim();
	}

	@Override
	public final void setType(IQ.Type type) {
		super.setType(type);
	}
}
