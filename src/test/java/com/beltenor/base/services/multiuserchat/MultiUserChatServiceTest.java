/*
 * End-to-end check of multi-user chat between two accounts, each logged in through its own
 * ProviderRemoteService instance. The owner creates a room and invites the guest, the guest sees
 * the invitation through its registered callback and accepts, the owner's group message reaches
 * the guest's raw XMPP connection, and a kick leaves only the owner as member. Invitation, join,
 * message and kick all arrive asynchronously from the server, so each step waits on a shared
 * thread-safe list or on getMembers before the next one runs.
 */
package com.beltenor.base.services.multiuserchat;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.services.callbacks.IInvitationCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiUserChatServiceTest {

	@Test
	public void invitedUserJoinsTalksAndIsKicked() throws Exception {
		final String owner = TestAccounts.newAccount();
		final String guest = TestAccounts.newAccount();
		final IMultiUserChatService ownerMuc = TestAccounts.login(owner,
				Robolectric.buildService(ProviderRemoteService.class).create().get()).getMultiUserChatService();
		// The guest's service is kept in a variable, unlike the owner's, because its XMPP
		// connection is needed below for the raw packet listener.
		ProviderRemoteService guestService = Robolectric.buildService(ProviderRemoteService.class).create().get();
		IMultiUserChatService guestMuc = TestAccounts.login(guest, guestService).getMultiUserChatService();
		// CopyOnWriteArrayList because the callback adds from another thread while the test thread
		// reads the list inside await.
		final List<String> invitations = new CopyOnWriteArrayList<String>();
		guestMuc.registerInvitationCallback(new IInvitationCallback.Stub() {
			public void onInvitationReceived(String sender, String reason, String password, String roomJID,
					IgrsBaseMessage message) {
				// Room and reason are joined into one string, so a single contains check below
				// verifies both fields.
				invitations.add(roomJID + " " + reason);
			}
		});
		final List<String> received = new CopyOnWriteArrayList<String>();
		// The listener sits on the guest's XMPP connection rather than the service layer, and its
		// filter passes only groupchat messages, so the cast in processPacket always holds.
		guestService.getXmppWriteWorker().getXMPPConnection().addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				received.add(((org.jivesoftware.smack.packet.Message) packet).getBody());
			}
		}, new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.groupchat));

		// A base-36 nanoTime suffix gives each run a new room name on the local conference domain.
		final String room = "r" + Long.toString(System.nanoTime(), 36) + "@conference.localhost";
		ownerMuc.createRoom(room, owner);
		assertTrue(ownerMuc.inviteUser(room, guest + "@localhost", "join us"));
		assertTrue(TestAccounts.await(() -> invitations.contains(room + " join us"), 10000));
		assertTrue(guestMuc.acceptInvation(room, owner + "@localhost"));
		// containsAll rather than equals, because the order of members does not matter here, only
		// that both have joined.
		assertTrue(TestAccounts.await(() -> ownerMuc.getMembers(room).containsAll(Arrays.asList(owner, guest)), 10000));

		ownerMuc.sendGroupMessage(room, new IgrsBaseMessage(null, room, "hello room", 0));
		assertTrue(TestAccounts.await(() -> received.contains("hello room"), 10000));

		assertTrue(ownerMuc.kickParticipant(room, guest, "bye"));
		// equals against a singleton list, so after the kick any leftover guest entry fails the
		// check.
		assertTrue(TestAccounts.await(() -> ownerMuc.getMembers(room).equals(Collections.singletonList(owner)), 10000));
	}
}
