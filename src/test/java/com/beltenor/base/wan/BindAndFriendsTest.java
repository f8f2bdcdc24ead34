package com.beltenor.base.wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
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
	private final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();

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
			new AccountManager(conn).createAccount(name, TestAccounts.PASSWORD);
		}
		conn.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		conn.login(name, TestAccounts.PASSWORD, "peer");
		peers.add(conn);
		return conn;
	}

	/** Logs the service in as a new user and routes the screens' bind intent to it. */
	private ProviderRemoteService user() throws Exception {
		ProviderRemoteService service = Peers.login(TestAccounts.newAccount(), new ArrayList<Message>());
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IProviderExporterService.class.getName()).setPackage(app.getPackageName()),
				new ComponentName(app, ProviderRemoteService.class), service.onBind(null));
		return service;
	}

	private static RosterEntry entry(ProviderRemoteService service, String jid) {
		return service.getXmppWriteWorker().getXMPPConnection().getRoster().getEntry(jid);
	}

	private static String dialogMessage() throws Exception {
		TestAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 40000);
		return String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Fills the screen's bind dialog and presses Bind. */
	private static void bind(BindDevicesActivity screen, String id, String code) {
		screen.findViewById(R.id.bind_devices_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.device_id_entry)).setText(id);
		((EditText) dialog.findViewById(R.id.verify_code_entry)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void bindingPutsTheDeviceInMyDevicesAndTheListAndUnbindingRemovesIt() throws Exception {
		String device = "#tv" + Long.toString(System.nanoTime(), 36);
		String jid = device + "@" + Peers.DOMAIN;
		peer(device, true);
		ProviderRemoteService service = user();
		ActivityController<BindDevicesActivity> controller = Robolectric.buildActivity(BindDevicesActivity.class).setup();
		BindDevicesActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.bind_devices_list);

		bind(screen, device.substring(1) + "x", "1234");
		assertEquals(screen.getString(R.string.devicesid_error), ShadowToast.getTextOfLatestToast());
		bind(screen, device, "");
		assertEquals(screen.getString(R.string.devicesid_or_verifyCode_null), ShadowToast.getTextOfLatestToast());

		bind(screen, device, "1234");
		assertEquals(screen.getString(R.string.bind_successful), dialogMessage());
		assertTrue(TestAccounts.await(() -> {
			RosterGroup group = service.getXmppWriteWorker().getXMPPConnection().getRoster().getGroup("my devices");
			return group != null && group.getEntry(jid) != null;
		}, 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestAccounts.await(() -> list.getAdapter().getCount() == 1, 10000));
		assertEquals(device, ((DeviceInfo) list.getAdapter().getItem(0)).getDeviceid());

		ShadowAlertDialog.reset();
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
		requester.getRoster().createEntry(me, null, null);

		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TestAccounts.await(() -> Shadows.shadowOf(notifications).size() == 1, 10000));
		Notification notification = Shadows.shadowOf(notifications).getAllNotifications().get(0);
		Intent validate = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ValidateFriendActivity.class.getName(), validate.getComponent().getClassName());

		ActivityController<ValidateFriendActivity> controller = Robolectric.buildActivity(ValidateFriendActivity.class, validate).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String otherJid = other + "@" + Peers.DOMAIN;
		assertTrue(TestAccounts.await(() -> {
			for (ContentValues friend : Peers.binder(service).getNetFriendsList()) {
				if (otherJid.equals(StringUtils.parseBareAddress(friend.getAsString("fullName")))) {
					return true;
				}
			}
			return false;
		}, 10000));
		assertEquals(RosterPacket.ItemType.both, requester.getRoster().getEntry(me).getType());
		controller.destroy();
	}

	@Test
	public void addFriendsWithAGroupAndDeleteFriendsChangeTheRoster() throws Exception {
		ProviderRemoteService service = user();
		String friend = TestAccounts.newAccount();
		String jid = friend + "@" + Peers.DOMAIN;
		peer(friend, false);
		IProviderExporterService binder = Peers.binder(service);

		assertTrue(binder.addFriends(friend, "buddy", "", new String[] { "family" }));
		assertTrue(TestAccounts.await(() -> entry(service, jid) != null
				&& entry(service, jid).getType() == RosterPacket.ItemType.to, 10000));
		assertEquals("buddy", entry(service, jid).getName());
		assertTrue(binder.getFriendsGroup().contains("family"));

		assertTrue(binder.deleteFriends(friend));
		assertTrue(TestAccounts.await(() -> entry(service, jid) == null, 10000));
		assertNull(service.getXmppWriteWorker().getXMPPConnection().getRoster().getGroup("family"));
	}
}
