/*
 * Stand-in for the link-local part of a modified XMPP library that no registry serves, written
 * from this project's callers.
 */
package org.jivesoftware.smack;

import com.beltenor.base.services.lantransfer.NetWorkConnectingException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.AsynchronousResultListener;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serverless XMPP between the hosts of a LAN. Each host listens on a TCP port that its subclass
 * announces (with the presence) and learns the others' addresses through presenceDiscoverer.
 * Packets are sent to a peer's service name over an XMPP stream opened on demand; a stream a peer
 * opened is used for the way back too. Incoming stanzas are parsed with Smack's parser, so the
 * registered providers apply.
 */
public abstract class LLService {

	private static final int CONNECT_TIMEOUT = 5000;

	protected LLPresence presence;
	protected LLPresenceDiscoverer presenceDiscoverer;
	/**
	 * Told back(2001) when the listener stops after init succeeded and before close.
	 */
	protected AsynchronousResultListener asynchronousResultListener;

	private ServerSocket serverSocket;
	private volatile boolean closed;

	/** The stream used to send to each peer. */
	private final Map<String, Link> links = new ConcurrentHashMap<String, Link>();
	/** Every open stream, also those that are not the one used for sending. */
	private final Set<Link> allLinks = new CopyOnWriteArraySet<Link>();

	private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();
	private final List<LLChatListener> chatListeners = new CopyOnWriteArrayList<LLChatListener>();
	private final Map<String, LLChat> chats = new ConcurrentHashMap<String, LLChat>();
	/** Replies awaited, by packet ID. */
	private final Map<String, BlockingQueue<Packet>> replies = new ConcurrentHashMap<String, BlockingQueue<Packet>>();

	protected LLService(LLPresence presence, LLPresenceDiscoverer presenceDiscoverer) {
		this.presence = presence;
		this.presenceDiscoverer = presenceDiscoverer;
	}

	/**
	 * Announces this host under its presence.
	 */
	protected abstract void registerService() throws XMPPException;

	/**
	 * Announces the presence's changed fields.
	 */
	protected abstract void updateText();

	/**
	 * Whether the service still listens and is announced.
	 */
	public abstract boolean isServiceCheck();

	/**
	 * Announces this host again, under a new service name.
	 */
	public abstract void reannounceService(String serviceName) throws Exception;

	/**
	 * Withdraws the announcement; the connections stay open.
	 */
	public abstract void makeUnavailable();

	/**
	 * Looks a known peer up again (after it could not be reached or its data was incomplete).
	 */
	public abstract void reannounceExitsPresence(String serviceName);

	/**
	 * Looks up again the announced data of a peer.
	 */
	public abstract void refreshPresenceData(LLPresence presence);

	/**
	 * Checks the open connections, dropping those whose peer is gone.
	 */
	public abstract void startSendKeepLivePacket();

	/**
	 * Opens the listener on the given address, sets the presence's port to it, and announces the
	 * service.
	 */
	public void init(InetAddress bindAddress, AsynchronousResultListener listener) throws XMPPException {
		asynchronousResultListener = listener;
		try {
			serverSocket = new ServerSocket(0, 50, bindAddress);
		} catch (IOException e) {
			throw new XMPPException("Cannot listen on " + bindAddress, e);
		}
		presence.setPort(serverSocket.getLocalPort());
		Thread acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLinks();
			}
		}, "LLService accept " + presence.getServiceName());
		acceptThread.setDaemon(true);
		acceptThread.start();
		try {
			registerService();
		} catch (XMPPException e) {
			close();
			throw e;
		}
	}

	private void acceptLinks() {
		ServerSocket server = serverSocket;
		try {
			while (true) {
				Socket socket = server.accept();
				try {
					startLink(new Link(socket, null));
				} catch (IOException e) {
					socket.close();
				}
			}
		} catch (IOException e) {
			AsynchronousResultListener listener = asynchronousResultListener;
			if (!closed && listener != null) {
				listener.back(2001);
			}
		}
	}

	/**
	 * Stops listening and closes every connection.
	 */
	public void close() {
		closed = true;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Link link : allLinks) {
			link.close();
		}
		chats.clear();
	}

	boolean isListening() {
		return !closed && serverSocket != null && !serverSocket.isClosed();
	}

	public void addLLPacketListener(PacketListener listener) {
		packetListeners.add(listener);
	}

	public void addPresenceListener(LLPresenceListener listener) {
		presenceDiscoverer.listeners.add(listener);
	}

	public void addLLChatListener(LLChatListener listener) {
		chatListeners.add(listener);
	}

	/**
	 * The peers found so far; a live collection.
	 */
	public Collection<LLPresence> getPresences() {
		return presenceDiscoverer.getPresences();
	}

	/**
	 * The chat with a peer, connecting to it if needed.
	 */
	public LLChat getChat(String serviceName) throws XMPPException {
		try {
			getLink(serviceName);
		} catch (NetWorkConnectingException e) {
			throw new XMPPException(e);
		}
		return chat(serviceName);
	}

	private LLChat chat(String serviceName) {
		LLChat chat;
		synchronized (chats) {
			chat = chats.get(serviceName);
			if (chat != null) {
				return chat;
			}
			chat = new LLChat(this, serviceName);
			chats.put(serviceName, chat);
		}
		for (LLChatListener listener : chatListeners) {
			listener.newChat(chat);
		}
		return chat;
	}

	/**
	 * Sends a packet to the peer named by its "to".
	 * 
	 * @throws NetWorkConnectingException the peer is unknown or cannot be connected to
	 * @throws XMPPException the connection to the peer broke
	 */
	public void sendPacket(Packet packet) throws XMPPException, NetWorkConnectingException {
		if (packet.getFrom() == null) {
			packet.setFrom(presence.getServiceName());
		}
		Link link = getLink(packet.getTo());
		try {
			link.write(packet.toXML());
		} catch (IOException e) {
			link.close();
			throw new XMPPException("Connection to " + packet.getTo() + " broke", e);
		}
	}

	/**
	 * Sends a packet and waits, as long as Smack's packet reply timeout, for the peer's reply
	 * with the same packet ID (its acknowledgement).
	 * 
	 * @throws XMPPException no reply came, or the reply is an error
	 */
	public void waitReplyPacket(Packet packet) throws XMPPException, NetWorkConnectingException {
		Packet reply = waitReplyPacketForFixTime(packet, SmackConfiguration.getPacketReplyTimeout());
		if (reply == null) {
			throw new XMPPException("No reply from " + packet.getTo());
		}
		if (reply.getError() != null) {
			throw new XMPPException(reply.getError());
		}
	}

	/**
	 * Sends a packet and returns the peer's packet with the same packet ID, or null when none
	 * came within the time.
	 */
	public Packet waitReplyPacketForFixTime(Packet packet, long millis)
			throws XMPPException, NetWorkConnectingException {
		String packetID = packet.getPacketID();
		BlockingQueue<Packet> reply = new ArrayBlockingQueue<Packet>(1);
		replies.put(packetID, reply);
		try {
			sendPacket(packet);
			return reply.poll(millis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} finally {
			replies.remove(packetID);
		}
	}

	/**
	 * Closes every connection with a peer.
	 */
	public void removeAndShutDownConnection(String serviceName) {
		for (Link link : allLinks) {
			if (link.peer != null && link.peer.equals(serviceName)) {
				link.close();
			}
		}
	}

	/**
	 * The service names of the peers this host has connections with.
	 */
	public List<String> getConnectingDevices() {
		return new ArrayList<String>(links.keySet());
	}

	/**
	 * Writes a whitespace keep-alive on every connection and closes those that fail.
	 */
	void sendKeepAlive() {
		for (Link link : allLinks) {
			try {
				link.write(" ");
			} catch (IOException e) {
				link.close();
			}
		}
	}

	private Link getLink(String serviceName) throws NetWorkConnectingException {
		if (serviceName == null) {
			throw new NetWorkConnectingException("No recipient");
		}
		synchronized (links) {
			Link link = links.get(serviceName);
			if (link != null) {
				return link;
			}
			if (closed) {
				throw new NetWorkConnectingException("Service closed");
			}
			LLPresence peer = presenceDiscoverer.getPresence(serviceName);
			if (peer == null || peer.getHost() == null || peer.getPort() <= 0) {
				throw new NetWorkConnectingException(serviceName + " is not known on the LAN");
			}
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(peer.getHost(), peer.getPort()), CONNECT_TIMEOUT);
				link = new Link(socket, serviceName);
				link.openStream();
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
				throw new NetWorkConnectingException("Cannot connect to " + serviceName, e);
			}
			startLink(link);
			return link;
		}
	}

	private void startLink(Link link) {
		allLinks.add(link);
		if (link.peer != null) {
			linkOpened(link);
		}
		Thread thread = new Thread(link, "LLService link " + presence.getServiceName());
		thread.setDaemon(true);
		thread.start();
	}

	private void linkOpened(Link link) {
		synchronized (links) {
			if (links.containsKey(link.peer)) {
				return;
			}
			links.put(link.peer, link);
		}
		notifyConnectedDevices(true, link.peer);
	}

	private void linkClosed(Link link) {
		allLinks.remove(link);
		if (link.peer != null && links.remove(link.peer, link)) {
			notifyConnectedDevices(false, link.peer);
		}
	}

	private void notifyConnectedDevices(boolean added, String serviceName) {
		List<String> devices = getConnectingDevices();
		for (LLPresenceListener listener : presenceDiscoverer.listeners) {
			listener.notifyCurrentHostDevice(devices, added, serviceName);
		}
	}

	private void deliver(Packet packet, Link link) {
		if (packet.getFrom() == null) {
			packet.setFrom(link.peer);
		}
		BlockingQueue<Packet> reply = packet.getPacketID() == null ? null : replies.get(packet.getPacketID());
		if (reply != null) {
			reply.offer(packet);
		}
		for (PacketListener listener : packetListeners) {
			listener.processPacket(packet);
		}
		if (packet instanceof Message && ((Message) packet).getType() == Message.Type.chat) {
			chat(packet.getFrom()).deliver((Message) packet);
		}
	}

	/**
	 * One XMPP stream with a peer over one socket.
	 */
	private class Link implements Runnable {

		private final Socket socket;
		private final Writer writer;
		/** The peer's service name; for a stream the peer opened, known from its header. */
		volatile String peer;
		private final AtomicBoolean done = new AtomicBoolean();

		Link(Socket socket, String peer) throws IOException {
			this.socket = socket;
			this.peer = peer;
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
		}

		void openStream() throws IOException {
			write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
					+ " xmlns:stream='http://etherx.jabber.org/streams' from='"
					+ StringUtils.escapeForXML(presence.getServiceName()) + "' to='" + StringUtils.escapeForXML(peer)
					+ "' version='1.0'>");
		}

		synchronized void write(String xml) throws IOException {
			writer.write(xml);
			writer.flush();
		}

		@Override
		public void run() {
			try {
				XmlPullParser parser = new MXParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				int event = parser.getEventType();
				do {
					if (event == XmlPullParser.START_TAG) {
						startTag(parser);
					} else if (event == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
						break;
					}
					event = parser.next();
				} while (event != XmlPullParser.END_DOCUMENT);
			} catch (XmlPullParserException e) {
				if (!done.get()) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (!done.get()) {
					e.printStackTrace();
				}
			}
			close();
		}

		private void startTag(XmlPullParser parser) throws XmlPullParserException, IOException {
			String name = parser.getName();
			if ("stream".equals(name)) {
				if (peer == null) {
					// a stream the peer opened: answer with ours, then send to it this way too
					peer = parser.getAttributeValue("", "from");
					if (peer == null) {
						throw new XmlPullParserException("Stream without from");
					}
					openStream();
					linkOpened(this);
				}
				return;
			}
			Packet packet = null;
			try {
				if ("message".equals(name)) {
					packet = PacketParserUtils.parseMessage(parser);
				} else if ("iq".equals(name)) {
					// an IQ get or set without a provider is dropped
					packet = PacketParserUtils.parseIQ(parser, null);
				} else if ("presence".equals(name)) {
					packet = PacketParserUtils.parsePresence(parser);
				}
			} catch (XmlPullParserException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (packet != null) {
				try {
					deliver(packet, this);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}

		void close() {
			if (!done.compareAndSet(false, true)) {
				return;
			}
			try {
				write("</stream:stream>");
			} catch (IOException e) {
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
			linkClosed(this);
		}
	}
}
