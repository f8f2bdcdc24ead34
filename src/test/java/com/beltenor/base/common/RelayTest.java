/*
 * Robolectric tests log two accounts into two ProviderRemoteService instances in this JVM through
 * Peers and exchange queries, chat and data messages between them over Smack XMPP connections. The
 * test uses "own" through its app binder and sends to "peer". Results come back as android
 * Messages in lists filled through Peers.collect, and await polls each condition until its time
 * limit in milliseconds. logInBoth runs before each test and Peers.destroyAll runs after it, so no
 * login outlives a test.
 */
package com.beltenor.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.Peers;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.util.ConstPart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.beltenor.base.TestAccounts.await;

/** Queries and chat relayed between two logged-in services of this JVM. */
@RunWith(RobolectricTestRunner.class)
public class RelayTest {
	private static final String NS = "urn:test:echo";
	private String peerName;
	private ProviderRemoteService peer;
	private ProviderRemoteService own;
	private IProviderExporterService app;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time, but it is
	 * shared by all sends within one test.
	 */
	private final List<Message> acks = new ArrayList<Message>();

	@Before
	public void logInBoth() throws Exception {
		// The first contact is logged in as own and the second as peer. Waiting until the peer is
		// seen online means the first message goes to a reachable account.
		String[] names = Peers.contacts();
		peerName = names[1];
		peer = Peers.login(peerName, new ArrayList<Message>());
		own = Peers.login(names[0], new ArrayList<Message>());
		app = Peers.binder(own);
		Peers.awaitOnline(peerName);
	}

	@After
	public void logOut() {
		Peers.destroyAll();
	}

	@Test
	public void queryReachesThePeerAndItsReplyComesBack() throws Exception {
		final IProviderExporterService peerApp = Peers.binder(peer);
		final Messenger peerAcks = Peers.collect(new ArrayList<Message>());
		final List<IgrsBaseQuery> asked = new ArrayList<IgrsBaseQuery>();
		// The peer echoes each query as a type 2 reply to the sender. Copying packetID lets the
		// sending side match the reply to its query.
		peerApp.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				asked.add(q);
				IgrsBaseQuery reply = new IgrsBaseQuery(null, q.from, 2, NS, "query", "<pong/>");
				reply.packetID = q.packetID;
				try {
					peerApp.sendIgrsBaseQuery(peerAcks, peerAcks, 0, reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, "query", NS);
		final List<IgrsBaseQuery> answered = new ArrayList<IgrsBaseQuery>();
		app.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				answered.add(q);
			}
		}, "query", NS);
		List<Message> results = new ArrayList<Message>();
		// The first Messenger receives the send acknowledgement and the second receives the reply,
		// which carries the peer's query under the "PAYLOAD" key.
		app.sendIgrsBaseQuery(Peers.collect(acks), Peers.collect(results), 0,
				new IgrsBaseQuery(null, peerName, 0, NS, "query", "<ping/>"));

		assertTrue(await(() -> Peers.has(results, 13, 21), 10000));
		assertTrue(Peers.has(acks, 61, 22));
		assertTrue(asked.get(0).payload.contains("ping"));
		IgrsBaseQuery result = results.get(0).getData().getParcelable("PAYLOAD");
		assertTrue(result.payload, result.payload.contains("pong"));
		assertTrue(await(() -> answered.size() == 1, 5000));
		assertEquals(2, answered.get(0).type);

		// A query to an unknown account must produce an acknowledgement different from the one for
		// a delivered query.
		app.sendIgrsBaseQuery(Peers.collect(acks), Peers.collect(results), 0,
				new IgrsBaseQuery(null, "nobodyhere404", 0, NS, "query", "<ping/>"));
		assertTrue(await(() -> Peers.has(acks, 61, 24), 10000));

		// a query that wants no reply leaves no collector on the connection
		Collection<?> collectors = ReflectionHelpers.getField(own.getXmppWriteWorker().getXMPPConnection(), "collectors");
		// The collector count is taken before the send, and passing a null reply Messenger must
		// leave it unchanged once the send is acknowledged.
		int open = collectors.size();
		List<Message> sent = new ArrayList<Message>();
		app.sendIgrsBaseQuery(Peers.collect(sent), null, 0, new IgrsBaseQuery(null, peerName, 0, NS, "query", "<ping/>"));
		assertTrue(await(() -> Peers.has(sent, 61, 22) && collectors.size() == open, 10000));
	}

	@Test
	public void aDroppedConnectionSendsNothingAndTheReaderGoesOn() throws Exception {
		// the connection is down before the service hears of it
		XMPPConnection conn = own.getXmppWriteWorker().getXMPPConnection();
		// The reader is unhooked from the connection before disconnecting, so the service is not
		// told about the drop.
		conn.removeConnectionListener(own.getReaderThreadWork());
		conn.disconnect();
		app.sendIgrsBaseQuery(Peers.collect(acks), Peers.collect(new ArrayList<Message>()), 0,
				new IgrsBaseQuery(null, peerName, 0, NS, "query", "<ping/>"));
		// No acknowledgement must arrive within 3 s for a send on the dead connection.
		assertFalse(await(() -> Peers.has(acks, 61, 22), 3000));
		Presence presence = new Presence(Presence.Type.unsubscribe);
		presence.setFrom(peerName + "@" + Peers.DOMAIN);
		// A presence fed straight into the reader on the dead connection must not throw.
		own.getReaderThreadWork().processPacket(presence);

		// then emptied: a friend request still reaches the app that takes it
		own.getXmppWriteWorker().emptyXMPPConnection();
		final List<IgrsBaseQuery> requests = new ArrayList<IgrsBaseQuery>();
		app.registerIgrsBaseQueryCallback(new IgrsBaseIgrsQueryCallback.Stub() {
			public void processIgrsQuery(IgrsBaseQuery q) {
				requests.add(q);
			}
		}, "subscribe", "http://www.igrs.org/spec2.0/basic#SUBSRIBE");
		presence = new Presence(Presence.Type.subscribe);
		presence.setFrom(peerName + "@" + Peers.DOMAIN);
		// After the connection is emptied, the reader must still pass a subscribe presence to the
		// callback registered for that element and namespace.
		own.getReaderThreadWork().processPacket(presence);
		assertTrue(await(() -> requests.size() == 1, 5000));
	}

	@Test
	public void chatIsDeliveredAndStored() throws Exception {
		// The collector is created before sending so the chat packet cannot arrive unseen.
		PacketCollector delivered = peer.getXmppWriteWorker().getXMPPConnection()
				.createPacketCollector(new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
		String to = peerName + "@" + Peers.DOMAIN;
		app.sendMessage(Peers.collect(acks), 0, new IgrsBaseMessage(null, to, "hello tv", 0));

		assertTrue(await(() -> Peers.has(acks, 12, 22), 10000));
		org.jivesoftware.smack.packet.Message got = (org.jivesoftware.smack.packet.Message) delivered.nextResult(5000);
		assertEquals("hello tv", got.getBody());
		// The sender stores the chat under the full recipient address with status "sent".
		Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(
				ConstPart.MessageItems.CONTENT_URI, null, "recipient=?", new String[] { to }, null);
		assertTrue(stored.moveToFirst());
		assertEquals("hello tv", stored.getString(stored.getColumnIndex("body")));
		assertEquals("sent", stored.getString(stored.getColumnIndex("status")));
		stored.close();
		// Both services share the one Robolectric application, so the peer's "received" copy is
		// written to the same provider and is polled for here.
		assertTrue(await(() -> {
			Cursor received = RuntimeEnvironment.getApplication().getContentResolver().query(
					ConstPart.MessageItems.CONTENT_URI, null, "status=? AND body=?", new String[] { "received", "hello tv" }, null);
			try {
				return received.moveToFirst();
			} finally {
				received.close();
			}
		}, 5000));
	}

	@Test
	public void dataMessageReachesThePeersCallback() throws Exception {
		// Type 4 together with elements and namespace makes the message a data message that the
		// peer hands to callbacks registered for "x" and "mxa:ident".
		IgrsBaseMessage data = new IgrsBaseMessage(null, peerName + "@" + Peers.DOMAIN,
				"<token>t1</token><namespace>urn:test:app</namespace>", 4);
		data.elements = "x";
		data.namespace = "mxa:ident";
		// while no app of the peer takes it, the peer answers with an error, which is not answered
		MessageTypeFilter error = new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.error);
		// Each side gets its own error collector. Own must receive the peer's error within 10 s,
		// and the peer must receive none back within 3 s.
		PacketCollector refused = own.getXmppWriteWorker().getXMPPConnection().createPacketCollector(error);
		PacketCollector answered = peer.getXmppWriteWorker().getXMPPConnection().createPacketCollector(error);
		app.sendMessage(Peers.collect(acks), BaseNetWorkInfoBean.NetworkType.INTERNET.getTypeValue(), data);
		assertNotNull(refused.nextResult(10000));
		assertNull(answered.nextResult(3000));

		final List<IgrsBaseMessage> got = new ArrayList<IgrsBaseMessage>();
		Peers.binder(peer).registerDataMessageCallback(new IgrsBaseMessageCallback.Stub() {
			public void processMessage(IgrsBaseMessage m) {
				got.add(m);
			}
		}, "x", "mxa:ident");
		// The same message is sent again after the peer's callback is registered, and this time
		// the callback must receive it with its token.
		app.sendMessage(Peers.collect(acks), BaseNetWorkInfoBean.NetworkType.INTERNET.getTypeValue(), data);

		assertTrue(await(() -> got.size() == 1, 10000));
		assertTrue(got.get(0).payload, got.get(0).payload.contains("<token>t1</token>"));
	}
}
