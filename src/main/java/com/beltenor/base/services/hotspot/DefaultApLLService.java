/*
 * Subclass of the Smack link-local LLService that keeps the superclass constructor and overrides
 * each hook with an empty body: nothing is registered, announced, updated or sent, and
 * isServiceCheck always returns false.
 */
package com.beltenor.base.services.hotspot;

import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceDiscoverer;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.XMPPException;

public class DefaultApLLService extends LLService {

	/**
	 * Protected, so only subclasses or classes in this package can create it; both arguments go
	 * unchanged to LLService.
	 */
	protected DefaultApLLService(LLPresence presentPresence,
			LLPresenceDiscoverer presenceDiscoverer) {
		super(presentPresence, presenceDiscoverer);
	}

	@Override
	protected void registerService() throws XMPPException {

	}

	@Override
	public boolean isServiceCheck() {
		return false;
	}

	@Override
	public void reannounceService(String serviceName) throws Exception {

	}

	@Override
	public void makeUnavailable() {

	}

	@Override
	public void reannounceExitsPresence(String remotePresenceName) {

	}

	@Override
	protected void updateText() {

	}

	@Override
	public void refreshPresenceData(LLPresence presentPresence) {

	}

	@Override
	public void startSendKeepLivePacket() {

	}

}
