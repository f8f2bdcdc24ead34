/*
 * Checks that IPubSubService delivers a node's items to a subscriber and stops after unsubscribe.
 * A plain Smack connection acts as publisher and creates a fresh leaf node on pubsub.localhost. A
 * second account subscribes through the service with an ISubscribeCallback that records node id
 * and item XML in a thread-safe list. One published item must arrive within 10 s in the expected
 * XML form, and after unsubscribing a second item must add no entry.
 */
package com.beltenor.base.services.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.services.callbacks.ISubscribeCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PubSubServiceTest {

	@Test
	public void subscriberGetsPublishedItemsUntilItUnsubscribes() throws Exception {
		// the publisher: the pubsub component's admin (prosody.cfg.lua), who may create nodes
		XMPPConnection publisher = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		publisher.connect();
		try {
			// Registration throws XMPPException when the account already exists from an earlier
			// run; the exception is swallowed so the login below goes ahead either way.
			new AccountManager(publisher).createAccount("publisher", TestAccounts.PASSWORD);
		} catch (XMPPException alreadyThere) {
		}
		publisher.login("publisher", TestAccounts.PASSWORD);
		// A base-36 nanoTime suffix gives each run a node id that was not created before.
		String nodeId = "n" + Long.toString(System.nanoTime(), 36);
		LeafNode node = (LeafNode) new PubSubManager(publisher, "pubsub.localhost").createNode(nodeId);

		IPubSubService pubSub = TestAccounts.login(TestAccounts.newAccount(),
				Robolectric.buildService(ProviderRemoteService.class).create().get()).getPubSubService();
		final List<String> items = new CopyOnWriteArrayList<String>();
		ISubscribeCallback callback = new ISubscribeCallback.Stub() {
			public void onItems(String node, List<String> itemsXml) {
				// Node id and the string form of the item list are joined into one entry, so the
				// check below can test both together.
				items.add(node + " " + itemsXml);
			}
		};
		pubSub.subscribe(callback, "pubsub.localhost", nodeId);
		node.send(note("first"));
		assertTrue(TestAccounts.await(() -> items.size() == 1, 10000));
		// The item id equals the text because note() uses the text as both id and content; the
		// entry itself is the failure message.
		assertTrue(items.get(0), items.get(0).startsWith(nodeId + " [<item id='first'")
				&& items.get(0).contains("<note xmlns='urn:test'>first</note>"));

		pubSub.unsubscribe(callback, "pubsub.localhost", nodeId);
		node.send(note("second"));
		// The result is ignored: the condition never holds, so the call only gives the second
		// publish time to arrive before the count is checked.
		TestAccounts.await(() -> false, 2000);
		assertEquals(1, items.size());
		publisher.disconnect();
	}

	/**
	 * For example, note("first") gives an item with id first and payload <note
	 * xmlns='urn:test'>first</note>.
	 */
	private static PayloadItem<SimplePayload> note(String text) {
		return new PayloadItem<SimplePayload>(text, new SimplePayload("note", "urn:test", "<note xmlns='urn:test'>" + text + "</note>"));
	}
}
