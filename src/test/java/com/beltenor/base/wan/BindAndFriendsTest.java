/*
 * Drives device binding and WAN friends from the phone side against a running XMPP server, with
 * the other party played by plain Smack connections. Helpers open those peer connections and close
 * them after each test, log the service in as a new user, and route bindService for the exporter
 * interface to it, so BindDevicesActivity and ValidateFriendActivity talk to that very service.
 * Further helpers read roster entries, wait for a result dialog and fill the bind dialog. The
 * tests act through the screens or the IProviderExporterService binder, then wait on roster
 * changes, toasts, dialogs, notifications and callback lists, since every answer comes back
 * asynchronously.
 */
package com.beltenor.base.wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.Peers;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.R;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.acitvities.BindDevicesActivity;
import com.beltenor.base.acitvities.ValidateFriendActivity;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.wan.assets.AssetRoster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: a phone user binds a device, and WAN friends. The other side is a plain XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class BindAndFriendsTest {
	/**
	 * Every connection opened by peer() is kept here, so close() can disconnect it even when a
	 * test fails midway.
	 */
	private final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();

	/**
	 * Runs after every test, pass or fail, so no peer from one test stays logged in for the next.
	 */
	@After
	public void close() {
		Peers.destroyAll();
		for (XMPPConnection peer : peers) {
			peer.disconnect();
		}
	}

	/** Logs in a plain client that accepts every subscription (as a TV does), registering it first if asked. */
	private XMPPConnection peer(String name, boolean register) throws Exception {
		XMPPConnection conn = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, Peers.DOMAIN));
		conn.connect();
		if (register) {
			// Register is passed true only for a name the test makes up itself; names from
			// TestAccounts.newAccount are passed with false.
			new AccountManager(conn).createAccount(name, TestAccounts.PASSWORD);
		}
		// Set before login, so subscription requests that arrive right after login are already
		// approved.
		conn.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		// The fixed resource peer makes the full JID name@domain/peer.
		conn.login(name, TestAccounts.PASSWORD, "peer");
		peers.add(conn);
		return conn;
	}

	/** Logs the service in as a new user and routes the screens' bind intent to it. */
	private ProviderRemoteService user() throws Exception {
		ProviderRemoteService service = Peers.login(TestAccounts.newAccount(), new ArrayList<Message>());
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric answers a bindService with this intent (the exporter interface's name,
		// limited to the app's package) with this service's own binder, so a screen that binds
		// gets the logged-in instance rather than a new one.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IProviderExporterService.class.getName()).setPackage(app.getPackageName()),
				new ComponentName(app, ProviderRemoteService.class), service.onBind(null));
		return service;
	}

	private static RosterEntry entry(ProviderRemoteService service, String jid) {
		return service.getXmppWriteWorker().getXMPPConnection().getRoster().getEntry(jid);
	}

	private static String dialogMessage() throws Exception {
		// Waits up to 40 s for the newest alert dialog to be showing and not a ProgressDialog, so
		// a progress dialog shown while a request runs is passed over and the result dialog is
		// read; the wait's result is not checked, the caller's assertion on the text decides.
		TestAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 40000);
		return String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Fills the screen's bind dialog and presses Bind. */
	private static void bind(BindDevicesActivity screen, String id, String code) {
		// Clicking the screen's bind button opens the dialog, which is then the latest alert
		// dialog.
		screen.findViewById(R.id.bind_devices_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.device_id_entry)).setText(id);
		((EditText) dialog.findViewById(R.id.verify_code_entry)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click, so a toast for rejected input
		// is shown before the caller reads it.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void bindingPutsTheDeviceInMyDevicesAndTheListAndUnbindingRemovesIt() throws Exception {
		// Device names in these tests start with '#'; the base-36 nanoTime suffix makes the name
		// new on each run.
		String device = "#tv" + Long.toString(System.nanoTime(), 36);
		String jid = device + "@" + Peers.DOMAIN;
		peer(device, true);
		ProviderRemoteService service = user();
		// setup() takes the activity through create, start and resume, so its views exist for the
		// lookups below.
		ActivityController<BindDevicesActivity> controller = Robolectric.buildActivity(BindDevicesActivity.class).setup();
		BindDevicesActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.bind_devices_list);

		// an autobind from an account that is not a device binds nothing, and the reader goes on
		org.jivesoftware.smack.packet.Message autobind = new org.jivesoftware.smack.packet.Message(
				service.getXmppWriteWorker().getXMPPConnection().getUser());
		// The packet is well formed, with a verify code, and addressed to the user's own full JID,
		// so only the kind of sender is wrong.
		AutoBindReplyPacketExtentsion reply = new AutoBindReplyPacketExtentsion();
		reply.setVerifyCode("1234");
		autobind.addExtension(reply);
		peer(TestAccounts.newAccount(), false).sendPacket(autobind);
		// assertFalse means the condition, that the reader's check has stopped, must stay false
		// for the whole 3 s.
		assertFalse(TestAccounts.await(() -> !service.getReaderThreadWork().isCheckRunning(), 3000));

		// An id without the '#' and with an extra 'x', e.g. '#tvabc' becoming 'tvabcx', must give
		// the devicesid_error toast; an empty code must give devicesid_or_verifyCode_null.
		bind(screen, device.substring(1) + "x", "1234");
		assertEquals(screen.getString(R.string.devicesid_error), ShadowToast.getTextOfLatestToast());
		bind(screen, device, "");
		assertEquals(screen.getString(R.string.devicesid_or_verifyCode_null), ShadowToast.getTextOfLatestToast());

		// With the right id and code 1234 the result dialog must say bind_successful and the
		// device's JID must appear in the roster group "my devices".
		bind(screen, device, "1234");
		assertEquals(screen.getString(R.string.bind_successful), dialogMessage());
		assertTrue(TestAccounts.await(() -> {
			RosterGroup group = service.getXmppWriteWorker().getXMPPConnection().getRoster().getGroup("my devices");
			return group != null && group.getEntry(jid) != null;
		}, 10000));
		// The result dialog is closed first; the list must then hold exactly the bound device,
		// with its id as device id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestAccounts.await(() -> list.getAdapter().getCount() == 1, 10000));
		assertEquals(device, ((DeviceInfo) list.getAdapter().getItem(0)).getDeviceid());
		final List<DeviceInfo> resources = new ArrayList<DeviceInfo>();
		// The binder is asked directly for bound devices; the one device must be reported online,
		// since its peer connection is still logged in.
		Peers.binder(service).getBindDeviceResource(new IFetchDeviceListCallBack.Stub() {
			public void processResource(List<DeviceInfo> list) {
				resources.addAll(list);
			}
		}, Peers.collect(new ArrayList<Message>()));
		assertTrue(TestAccounts.await(() -> resources.size() == 1, 10000));
		assertEquals(IgrsType.DeviceStatus.online, resources.get(0).getStatus());

		// Reset so the dialogs from binding no longer count as the latest; the next latest is the
		// one the item click opens.
		ShadowAlertDialog.reset();
		// Clicking the first row and confirming unbinds: success must be shown, the roster entry
		// must go, and after the dialog closes the empty-list view must be visible.
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(screen.getString(R.string.unbind_devices_success), dialogMessage());
		assertTrue(TestAccounts.await(() -> entry(service, jid) == null, 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestAccounts.await(() -> screen.findViewById(R.id.bind_devices_empty).getVisibility() == View.VISIBLE, 10000));
		controller.destroy();
	}

	@Test
	public void friendRequestRaisesTheNotificationAndAcceptingMakesBothFriends() throws Exception {
		ProviderRemoteService service = user();
		String me = StringUtils.parseBareAddress(service.getXmppWriteWorker().getXMPPConnection().getUser());
		String other = TestAccounts.newAccount();
		XMPPConnection requester = peer(other, false);
		// createEntry sends the user a subscription request; two different requesters make two
		// requests.
		requester.getRoster().createEntry(me, null, null);
		String third = TestAccounts.newAccount();
		peer(third, false).getRoster().createEntry(me, null, null);

		// each notification opens its own request
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly two notifications are expected, one per requester.
		assertTrue(TestAccounts.await(() -> Shadows.shadowOf(notifications).size() == 2, 10000));
		Intent validate = null;
		List<String> from = new ArrayList<String>();
		for (Notification notification : Shadows.shadowOf(notifications).getAllNotifications()) {
			// The saved Intent inside each notification's PendingIntent must open
			// ValidateFriendActivity and carry the requester in the fromID extra.
			Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(ValidateFriendActivity.class.getName(), intent.getComponent().getClassName());
			// parseName keeps only the part before '@', so it compares with the bare account names
			// from newAccount.
			String sender = StringUtils.parseName(intent.getStringExtra("fromID"));
			from.add(sender);
			if (other.equals(sender)) {
				// Only the request from other is opened below; the one from third stays
				// unanswered.
				validate = intent;
			}
		}
		assertTrue(from.toString(), from.contains(other) && from.contains(third));

		ActivityController<ValidateFriendActivity> controller = Robolectric.buildActivity(ValidateFriendActivity.class, validate).setup();
		// The positive button of the activity's dialog accepts the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		IProviderExporterService binder = Peers.binder(service);
		// Accepting must put other in the binder's friend list and bring the requester's roster
		// entry for the user to type both, so the subscription runs both ways.
		assertTrue(TestAccounts.await(() -> friend(binder, other + "@" + Peers.DOMAIN) != null, 10000));
		assertTrue(TestAccounts.await(() -> requester.getRoster().getEntry(me) != null
				&& requester.getRoster().getEntry(me).getType() == RosterPacket.ItemType.both, 10000));
		controller.destroy();

		// the user's own request asked back, as this program asks back, is answered without a notification
		String bea = TestAccounts.newAccount();
		String beaJid = bea + "@" + Peers.DOMAIN;
		XMPPConnection asked = peer(bea, false);
		// The user's own request: until bea answers, the entry has type to, meaning only the user
		// is subscribed.
		assertTrue(binder.addFriends(bea, "bea", "", new String[] { "family" }));
		assertTrue(TestAccounts.await(() -> entry(service, beaJid) != null
				&& entry(service, beaJid).getType() == RosterPacket.ItemType.to, 10000));
		// bea's client accepted the request through accept_all and now sends its own subscribe
		// back.
		Presence back = new Presence(Presence.Type.subscribe);
		back.setTo(me);
		asked.sendPacket(back);
		assertTrue(TestAccounts.await(() -> entry(service, beaJid).getType() == RosterPacket.ItemType.both, 10000));
		// The count stays at the two notifications from the first part.
		assertEquals(2, Shadows.shadowOf(notifications).size());

		// the list holds the friend as the roster does, and a rename shows
		assertTrue(TestAccounts.await(() -> friend(binder, beaJid) != null
				&& "both".equals(friend(binder, beaJid).getAsString("subscribeType")), 10000));
		ContentValues friend = friend(binder, beaJid);
		// Name, groups and userId are joined with '|'; groups read as a comma-terminated list, so
		// the one group family gives "family,".
		assertEquals("bea|family,|" + beaJid, friend.getAsString("name") + "|" + friend.getAsString("groups") + "|"
				+ friend.getAsString("userId"));
		// The rename through the binder must show in the list's name field.
		assertTrue(binder.updateFriendsNickName(bea, "bee"));
		assertTrue(TestAccounts.await(() -> "bee".equals(friend(binder, beaJid).getAsString("name")), 10000));
	}

	@Test
	public void unbindingOrBindingAWrongOrUnknownDeviceAnswersFailure() throws Exception {
		// Built without a login, unlike the services from user().
		ProviderRemoteService service = Robolectric.buildService(ProviderRemoteService.class).create().get();
		IProviderExporterService binder = Peers.binder(service);
		List<Message> acks = new ArrayList<Message>();
		// "tv1" lacks the leading '#' of the test's device names, and "#nobody404" is an account
		// the test never registers.
		binder.userUnBindDevice("tv1", "1234", Peers.collect(acks));
		binder.userUnBindDevice("#nobody404", "1234", Peers.collect(acks));
		binder.userBindDevice("#nobody404", "1234", Peers.collect(acks));
		// Each of the three requests must answer once through the collected Messages, whose arg1
		// holds the result code.
		assertTrue(TestAccounts.await(() -> acks.size() == 3, 10000));
		List<Integer> codes = new ArrayList<Integer>();
		for (Message ack : acks) {
			codes.add(ack.arg1);
		}
		// Sorted because the answers may come in any order; the two unbinds and the bind must
		// together give 2001, 2001 and 2017.
		java.util.Collections.sort(codes);
		assertEquals("[2001, 2001, 2017]", codes.toString());
		service.onDestroy();
	}

	/**
	 * Matches on the bare JID because fullName may carry a resource, which parseBareAddress
	 * strips; returns null when no friend matches.
	 */
	private static ContentValues friend(IProviderExporterService binder, String jid) throws Exception {
		for (ContentValues friend : binder.getNetFriendsList()) {
			if (jid.equals(StringUtils.parseBareAddress(friend.getAsString("fullName")))) {
				return friend;
			}
		}
		return null;
	}

	@Test
	public void addFriendsWithAGroupAndDeleteFriendsChangeTheRoster() throws Exception {
		ProviderRemoteService service = user();
		String friend = TestAccounts.newAccount();
		String jid = friend + "@" + Peers.DOMAIN;
		peer(friend, false);
		IProviderExporterService binder = Peers.binder(service);
		final List<String> removed = new CopyOnWriteArrayList<String>();
		// Registered on the AssetsEntityManager singleton before any change, so the removal is
		// seen; only REMOVE operations are recorded, by userId, and a null values is recorded as
		// an empty string, which never matches the JID.
		AssetsEntityManager.getInstance().registerProxyIPickupNetFriendsCallBack(new IPickupNetFriendsCallBack.Stub() {
			public void processNetFriendsUpdate(ContentValues values, int operation, int type) {
				if (operation == AssetRoster.EntityOperaterType.REMOVE.ordinal()) {
					removed.add(values == null ? "" : values.getAsString("userId"));
				}
			}
		});

		// The entry must reach type to with nickname buddy, and family must be among the binder's
		// friend groups.
		assertTrue(binder.addFriends(friend, "buddy", "", new String[] { "family" }));
		assertTrue(TestAccounts.await(() -> entry(service, jid) != null
				&& entry(service, jid).getType() == RosterPacket.ItemType.to, 10000));
		assertEquals("buddy", entry(service, jid).getName());
		assertTrue(binder.getFriendsGroup().contains("family"));

		assertTrue(binder.deleteFriends(friend));
		// Smack drops the emptied group after the entry
		assertTrue(TestAccounts.await(() -> entry(service, jid) == null
				&& service.getXmppWriteWorker().getXMPPConnection().getRoster().getGroup("family") == null, 10000));
		// the friends' listeners are told which entry went
		assertTrue(removed.toString(), TestAccounts.await(() -> removed.contains(jid), 10000));
	}
}
