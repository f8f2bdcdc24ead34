/*
 * Test helpers for tests that need two logged-in peers. contacts() registers two fresh accounts
 * and makes each a mutual contact of the other over short-lived Smack connections. login() then
 * creates an in-process service for one of them, connects it through its AIDL binder and records
 * the service in SERVICES so destroyAll() can stop it. Replies from the service are copied into a
 * caller's list by collect() and searched with has(), while TestAccounts.await idles the main
 * looper so those replies are delivered.
 */
package com.beltenor.base;

import android.app.Application;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.wan.AssetsEntityManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.RosterPacket;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: two accounts on each other's roster, and services of this JVM logged in as them. */
public final class Peers {
	public static final String DOMAIN = "localhost";
	/**
	 * Shared by every login() call in the JVM until destroyAll() empties it, so a test that logs
	 * in services should call destroyAll() afterwards.
	 */
	private static final List<ProviderRemoteService> SERVICES = new ArrayList<ProviderRemoteService>();

	private Peers() {
	}

	/** Registers two accounts that are each other's contacts (subscription both). */
	public static String[] contacts() throws Exception {
		String[] names = { TestAccounts.newAccount(), TestAccounts.newAccount() };
		XMPPConnection[] conns = new XMPPConnection[2];
		for (int i = 0; i < 2; i++) {
			conns[i] = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, DOMAIN));
			conns[i].connect();
			conns[i].login(names[i], TestAccounts.PASSWORD, "setup");
			// accept_all makes each side answer the other's subscription request on its own, which
			// is what lets both entries reach type both without any manual approval step.
			conns[i].getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		}
		try {
			for (int i = 0; i < 2; i++) {
				// names[1 - i] picks the other account: connection 0 adds name 1 and connection 1
				// adds name 0.
				conns[i].getRoster().createEntry(names[1 - i] + "@" + DOMAIN, names[1 - i], null);
			}
			for (int i = 0; i < 2; i++) {
				final Roster roster = conns[i].getRoster();
				final String other = names[1 - i] + "@" + DOMAIN;
				if (!TestAccounts.await(() -> {
					RosterEntry entry = roster.getEntry(other);
					return entry != null && entry.getType() == RosterPacket.ItemType.both;
				}, 10000)) {
					throw new AssertionError(other + " not a contact of " + names[i]);
				}
			}
		} finally {
			conns[0].disconnect();
			conns[1].disconnect();
		}
		return names;
	}

	/** Builds a service, logs it in as name (what 10, arg1 21) and returns it. */
	public static ProviderRemoteService login(String name, List<Message> replies) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestAccounts.useAccount(app, name, TestAccounts.PASSWORD);
		ProviderRemoteService service = Robolectric.buildService(ProviderRemoteService.class).create().get();
		SERVICES.add(service);
		// The request is fire-and-forget; success shows up later as a reply with what 10 and arg1
		// 21 in replies, which await polls for up to 20 s.
		binder(service).connect(collect(replies));
		if (!TestAccounts.await(() -> has(replies, 10, 21), 20000)) {
			throw new AssertionError("login of " + name + " failed");
		}
		return service;
	}

	/** Waits until the roster of the service logged in last holds name's full address (its presence). */
	public static void awaitOnline(String name) throws Exception {
		final String jid = name + "@" + DOMAIN;
		if (!TestAccounts.await(() -> {
			ContentValues entry = AssetsEntityManager.getInstance().getRosterEntrys(jid);
			// String.valueOf turns a missing fullName into "null", which has no slash, so an
			// absent value fails the check instead of throwing.
			return entry != null && String.valueOf(entry.getAsString("fullName")).contains("/");
		}, 10000)) {
			throw new AssertionError(jid + " not seen online: " + AssetsEntityManager.getInstance().getRosterEntrys(jid));
		}
	}

	/** Stops every service that login built. */
	public static void destroyAll() {
		for (ProviderRemoteService service : SERVICES) {
			service.onDestroy();
		}
		SERVICES.clear();
	}

	public static IProviderExporterService binder(ProviderRemoteService service) {
		// The intent passed to onBind is null; the result is wrapped as the AIDL interface, so
		// calls go straight to this JVM's service.
		return IProviderExporterService.Stub.asInterface(service.onBind(null));
	}

	/** A Messenger on the main looper that keeps a copy of every message it gets. */
	public static Messenger collect(final List<Message> into) {
		return new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original once
				// handleMessage returns; without the copy the stored fields could be overwritten.
				into.add(Message.obtain(msg));
			}
		});
	}

	/**
	 * Linear scan that stops at the first match on both fields. An empty list gives false.
	 */
	public static boolean has(List<Message> messages, int what, int arg1) {
		for (Message m : messages) {
			if (m.what == what && m.arg1 == arg1) {
				return true;
			}
		}
		return false;
	}
}
