/*
 * Drives the register, login and change-password screens the way a user reaches them from the
 * settings screen, with a running service bound in. Each test clicks a settings row, starts the
 * activity from the intent the settings screen produced, fills its fields and presses its button.
 * It then checks the dialog that follows, or the binder's connection state, against the real
 * server. Static SettingsPreActivity.igrsBaseService links the screens to the service and is also
 * changed by one test.
 */
package com.beltenor.base.acitvities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.Peers;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.R;
import com.beltenor.base.TestAccounts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 6: register, log in and change the password from the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private ServiceController<ProviderRemoteService> service;
	private ActivityController<SettingsPreActivity> settings;
	private IProviderExporterService binder;

	@Before
	public void openSettings() throws Exception {
		service = SettingsScreensTest.runningService();
		TestAccounts.onWifi(service.get());
		binder = Peers.binder(service.get());
		settings = Robolectric.buildActivity(SettingsPreActivity.class).setup();
		// Waits until the settings screen has bound the service and set the static field; the
		// result is not checked.
		TestAccounts.await(() -> SettingsPreActivity.igrsBaseService != null, 5000);
	}

	@After
	public void close() {
		// The activity is destroyed before the service it is bound to.
		settings.destroy();
		service.destroy();
	}

	/** Starts the screen the row opens, as the settings screen started it. */
	private <T extends Activity> T open(String row, Class<T> type) {
		SettingsScreensTest.click(settings.get(), row);
		// peek leaves the started intent in place; the register test later takes it with
		// getNextStartedActivityForResult to send the result back.
		Intent intent = Shadows.shadowOf(settings.get()).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for a dialog other than a progress dialog and returns its title and message. */
	private static String dialog() throws Exception {
		TestAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 20000);
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message joined with "|"; a dialog with no message gives "title|", as the
		// registration success does.
		return Shadows.shadowOf(latest).getTitle() + "|" + Shadows.shadowOf(latest).getMessage();
	}

	private RegActivity register(String name) {
		RegActivity reg = open("pref_key_regist", RegActivity.class);
		type(reg, R.id.reg_usr_name, name);
		type(reg, R.id.reg_pwd_entry, TestAccounts.PASSWORD);
		type(reg, R.id.reg_pwd_confirm_entry, TestAccounts.PASSWORD);
		reg.findViewById(R.id.btn_Login).performClick();
		return reg;
	}

	private LoginActivity login(String name, String password) {
		LoginActivity login = open("pref_key_login", LoginActivity.class);
		type(login, R.id.usr_name, name);
		type(login, R.id.pwd, password);
		login.findViewById(R.id.btn_Login).performClick();
		return login;
	}

	@Test
	public void registerScreenRegistersANewNameAndLogsIn() throws Exception {
		String name = "r" + Long.toString(System.nanoTime(), 36);
		RegActivity reg = register(name);
		assertEquals(reg.getString(R.string.registersuccessfulalert) + "|", dialog());
		// The neutral button closes the dialog and finishes the screen once the looper is idled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		// Hands the register screen's result back to the settings screen, which is how the login
		// after registration is started.
		Shadows.shadowOf(settings.get()).receiveResult(
				Shadows.shadowOf(settings.get()).getNextStartedActivityForResult().intent,
				Shadows.shadowOf(reg).getResultCode(), Shadows.shadowOf(reg).getResultIntent());
		assertTrue(TestAccounts.await(() -> binder.isConnected(), 20000));
		assertEquals(name, binder.getUsername());
	}

	@Test
	public void loginScreenLogsIn() throws Exception {
		String name = TestAccounts.newAccount();
		LoginActivity login = login(name, TestAccounts.PASSWORD);
		assertTrue(TestAccounts.await(() -> binder.isConnected(), 20000));
		assertEquals(name, binder.getUsername());
		assertTrue(TestAccounts.await(login::isFinishing, 5000));
	}

	@Test
	public void passwordChangedThroughTheIqLogsInWithTheNewOne() throws Exception {
		String name = TestAccounts.newAccount();
		TestAccounts.useAccount(settings.get(), name, TestAccounts.PASSWORD);
		List<Message> replies = new ArrayList<Message>();
		binder.connect(Peers.collect(replies));
		// what 10, arg1 21 marks the completed login in the raw Messages that collect() keeps.
		assertTrue(TestAccounts.await(() -> Peers.has(replies, 10, 21), 20000));
		// Runs three seconds of delayed main-looper work before the password screen opens.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

		UpdatePasswordActivity update = open("pref_key_modify_password", UpdatePasswordActivity.class);
		type(update, R.id.old_password, TestAccounts.PASSWORD);
		type(update, R.id.new_password, "newpass9");
		type(update, R.id.new_password_confirm, "newpass9");
		update.findViewById(R.id.btn_Login).performClick();
		assertEquals(update.getString(R.string.set_pwd_success_alert) + "|" + update.getString(R.string.set_pwd_success),
				dialog());

		// A fresh collector writes into the same list; 11/21 marks the completed logout.
		binder.disconnect(Peers.collect(replies));
		assertTrue(TestAccounts.await(() -> Peers.has(replies, 11, 21), 20000));
		// Cleared so the next check for 10/21 can only match the new login, not the first one.
		replies.clear();
		binder.connect(Peers.collect(replies));
		assertTrue(TestAccounts.await(() -> Peers.has(replies, 10, 21), 20000));
		assertTrue(binder.isConnected());
	}

	@Test
	public void wrongPasswordAndTakenNameGetTheScreensMessages() throws Exception {
		String name = TestAccounts.newAccount();
		LoginActivity login = login(name, "wrong-pw");
		assertEquals(login.getString(R.string.error_alert) + "|" + login.getString(R.string.login_failure), dialog());
		// Reset so the next dialog() call cannot return the login failure dialog again.
		ShadowAlertDialog.reset();

		RegActivity reg = register(name);
		assertEquals(reg.getString(R.string.register_fail) + "|" + reg.getString(R.string.name_exits), dialog());

		// issue 24 #51: the screen left while registering shows no answer
		ShadowAlertDialog.reset();
		RegActivity left = register(name);
		// Taken right after the click, while only the progress dialog is showing.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		left.finish();
		assertTrue(TestAccounts.await(() -> !progress.isShowing(), 20000));
		// The latest dialog is still the same progress dialog, so the finished screen never showed
		// an answer.
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Issue 24 #11, #115: with the binding gone, adding a friend and the auto-login rows do not crash. */
	@Test
	public void screensWithoutTheServiceDoNotCrash() throws Exception {
		IProviderExporterService bound = SettingsPreActivity.igrsBaseService;
		// Cleared to act as if the binding were gone, and put back at the end for @After and later
		// tests.
		SettingsPreActivity.igrsBaseService = null;
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		type(add, R.id.friend_input, "alice");
		add.findViewById(R.id.btn_Login).performClick();
		SettingsScreensTest.click(settings.get(), "pref_key_auto_login");
		SettingsScreensTest.click(settings.get(), "pref_key_auto_connect_lan");
		// Without a service the add-friend screen stays open instead of finishing.
		assertFalse(add.isFinishing());
		SettingsPreActivity.igrsBaseService = bound;
	}
}
