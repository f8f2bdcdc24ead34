/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * LLService announced and discovered over mDNS (DNS-SD, as in XEP-0174): the presence is a
 * "_presence._tcp.local." service whose TXT record carries nick, type and node, and every other
 * such service on the network becomes a peer.
 */
public class JmDNSService extends LLService {

	static final String SERVICE_TYPE = "_presence._tcp.local.";
	private static final long LOOKUP_TIMEOUT = 3000;

	private final JmDNS jmdns;
	private volatile ServiceInfo serviceInfo;

	private final ServiceListener serviceListener = new ServiceListener() {
		@Override
		public void serviceAdded(ServiceEvent event) {
			// the answer comes to serviceResolved, but jmdns does not always tell it of records
			// that came with the announcement: those are taken from its cache here, or looked up
			// again
			ServiceInfo info = jmdns.getServiceInfo(event.getType(), event.getName(), 1);
			if (info != null) {
				resolved(info);
			} else {
				reannounceExitsPresence(event.getName());
			}
		}

		@Override
		public void serviceRemoved(ServiceEvent event) {
			if (!isSelf(event.getName())) {
				presenceDiscoverer.presenceRemoved(event.getName(), true);
			}
		}

		@Override
		public void serviceResolved(ServiceEvent event) {
			resolved(event.getInfo());
		}

		private void resolved(ServiceInfo info) {
			LLPresence peer = toPresence(info);
			// also skips an announcement of this host under a former name
			boolean formerSelf = peer.getPort() == presence.getPort() && peer.getHost() != null
					&& peer.getHost().equals(presence.getHost());
			if (!isSelf(info.getName()) && !formerSelf) {
				presenceDiscoverer.presenceInfoAdded(info.getName(), peer);
			}
		}
	};

	private JmDNSService(LLPresence presence, LLPresenceDiscoverer presenceDiscoverer, JmDNS jmdns) {
		super(presence, presenceDiscoverer);
		this.jmdns = jmdns;
	}

	/**
	 * A service for the presence, using mDNS on the given address. The host name is the name and
	 * the address, so a device back on another address is a new host, not one with two addresses.
	 */
	public static LLService create(LLPresence presence, InetAddress address, String name) throws IOException {
		String host = address == null ? name : name + "-" + address.getHostAddress().replace('.', '-').replace(':', '-');
		return new JmDNSService(presence, new LLPresenceDiscoverer(), JmDNS.create(address, host));
	}

	private boolean isSelf(String name) {
		ServiceInfo info = serviceInfo;
		return info != null && info.getName().equalsIgnoreCase(name);
	}

	private static LLPresence toPresence(ServiceInfo info) {
		LLPresence peer = new LLPresence(info.getName());
		if (info.getInet4Addresses().length > 0) {
			peer.setHost(info.getInet4Addresses()[0].getHostAddress());
		} else if (info.getHostAddresses().length > 0) {
			peer.setHost(info.getHostAddresses()[0]);
		}
		peer.setPort(info.getPort());
		peer.setNick(info.getPropertyString("nick"));
		peer.setType(info.getPropertyString("type"));
		peer.setNode(info.getPropertyString("node"));
		return peer;
	}

	private Map<String, String> text() {
		Map<String, String> text = new HashMap<String, String>();
		text.put("txtvers", "1");
		text.put("port.p2pj", String.valueOf(presence.getPort()));
		if (presence.getNick() != null) {
			text.put("nick", presence.getNick());
		}
		if (presence.getType() != null) {
			text.put("type", presence.getType());
		}
		if (presence.getNode() != null) {
			text.put("node", presence.getNode());
		}
		return text;
	}

	@Override
	protected void registerService() throws XMPPException {
		ServiceInfo info = ServiceInfo.create(SERVICE_TYPE, presence.getServiceName(), presence.getPort(), 0, 0,
				text());
		serviceInfo = info;
		jmdns.removeServiceListener(SERVICE_TYPE, serviceListener);
		jmdns.addServiceListener(SERVICE_TYPE, serviceListener);
		try {
			jmdns.registerService(info);
		} catch (IOException e) {
			throw new XMPPException("Cannot announce " + presence.getServiceName(), e);
		}
		// mDNS renames a service whose name is taken
		presence.setServiceName(info.getName());
	}

	@Override
	protected void updateText() {
		ServiceInfo info = serviceInfo;
		if (info != null) {
			info.setText(text());
		}
	}

	@Override
	public boolean isServiceCheck() {
		return isListening() && serviceInfo != null;
	}

	@Override
	public void reannounceService(String serviceName) throws Exception {
		presence.setServiceName(serviceName);
		makeUnavailable();
		registerService();
	}

	@Override
	public void makeUnavailable() {
		ServiceInfo info = serviceInfo;
		serviceInfo = null;
		if (info != null) {
			jmdns.unregisterService(info);
		}
	}

	/**
	 * Asks mDNS for the peer again, off the caller's thread: a peer no longer found is removed,
	 * one found at another address is updated.
	 */
	@Override
	public void reannounceExitsPresence(final String serviceName) {
		if (serviceName == null) {
			return;
		}
		Thread lookup = new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceInfo info = jmdns.getServiceInfo(SERVICE_TYPE, serviceName, LOOKUP_TIMEOUT);
				LLPresence known = presenceDiscoverer.getPresence(serviceName);
				if (info == null) {
					presenceDiscoverer.presenceRemoved(serviceName, true);
				} else if (!isSelf(serviceName)) {
					LLPresence found = toPresence(info);
					if (known == null || known.getHost() == null || !known.getHost().equals(found.getHost())
							|| known.getPort() != found.getPort()) {
						presenceDiscoverer.presenceInfoAdded(serviceName, found);
					}
				}
			}
		}, "JmDNSService lookup " + serviceName);
		lookup.setDaemon(true);
		lookup.start();
	}

	@Override
	public void refreshPresenceData(LLPresence peer) {
		reannounceExitsPresence(peer.getServiceName());
	}

	@Override
	public void startSendKeepLivePacket() {
		sendKeepAlive();
	}

	/**
	 * Also withdraws the announcement and stops mDNS.
	 */
	@Override
	public void close() {
		super.close();
		jmdns.removeServiceListener(SERVICE_TYPE, serviceListener);
		serviceInfo = null;
		try {
			jmdns.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
