/*
 * Robolectric tests drive the phone, set-top box and TV settings screens against a
 * ProviderRemoteService created in this process. runningService must be called before a screen is
 * built, because it makes the screen's bindService reach that service's binder. Each test reads
 * rows with row and presses them with click, and LanDiscoveryTest also uses click. Each test then
 * ends with lanReplyThenDestroy, which destroys the activity, and only after that is the service
 * controller destroyed.
 */
package com.beltenor.base.acitvities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.R;
import com.beltenor.base.TestAccounts;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.parcelable.IgrsBaseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** Creates the service and routes the screens' bind intent to its binder. */
	public static ServiceController<ProviderRemoteService> runningService() {
		// The service is only created, not started, and the caller owns the returned controller
		// and must destroy it after any screen that bound to it.
		Application app = RuntimeEnvironment.getApplication();
		// the device is on its mobile network, which Android names (Robolectric leaves the name out)
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
		ServiceController<ProviderRemoteService> service = Robolectric.buildService(ProviderRemoteService.class).create();
		// A screen's bindService gets this service's binder only if its intent matches this one,
		// which names the exporter interface and this package.
		Intent bind = new Intent(IProviderExporterService.class.getName()).setPackage(app.getPackageName());
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, ProviderRemoteService.class), service.get().onBind(bind));
		return service;
	}

	/** What the row of the key shows once bound: "title|summary". */
	public static String row(PreferenceActivity screen, String key) {
		// The result is the title and summary joined by "|", for example "Login|some summary". A
		// key with no preference makes findPreference return null, and the next line then throws
		// NullPointerException.
		Preference preference = screen.findPreference(key);
		// Passing a null convertView builds and binds a fresh row view, so any title or summary
		// the preference sets while binding is in place before the two are read.
		preference.getView(null, screen.getListView());
		return preference.getTitle() + "|" + preference.getSummary();
	}

	/**
	 * Presses every list position whose item is the very preference object for the key, compared
	 * by identity. Positions count category rows too, so the index is looked up rather than
	 * assumed. A key that is not on the screen matches no row, and nothing is clicked.
	 */
	public static void click(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
		// Running the main looper here lets whatever the click posted, such as a dialog, a toast
		// or a state refresh, happen before the caller asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Issue 24 #13, #15, #16, #85, #86, #69: a LAN status reply on a binder thread is shown; one
	 * 3 s status poll runs however often it is started, and it ends with the screen. */
	private static void lanReplyThenDestroy(ActivityController<? extends PreferenceActivity> controller) throws Exception {
		PreferenceActivity screen = controller.get();
		// The callback is read from the screen's private field and called directly, as the service
		// would call it.
		IgrsBaseIgrsQueryCallback callback = ReflectionHelpers.getField(screen, "igrsBaseQueryCallback");
		// The reply is delivered on a worker thread rather than the main thread, and get() blocks
		// until it is done and rethrows anything the callback threw.
		Executors.newSingleThreadExecutor().submit(() -> {
			callback.processIgrsQuery(new IgrsBaseQuery(null, null, 2, "http://www.igrs.org/service_status_running",
					"query", "<status>true</status>"));
			return null;
		}).get();
		// The toast is asserted only after the main looper runs, so it has to be shown through the
		// main thread rather than directly on the calling thread.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.start_lanSucess)));
		// Starting the poll a second time must still leave exactly one pending poll message, and
		// destroying the screen must remove it.
		ReflectionHelpers.callInstanceMethod(screen, "isStatus");
		assertEquals(1, polls(screen));
		controller.destroy();
		assertEquals(0, polls(screen));
	}

	/**
	 * Walks the main looper's private message list through mMessages and next. It counts the
	 * messages aimed at the screen's updateUIMessageHandler with what 257. Delayed messages stay
	 * on the list until they are due, so a pending poll is counted even before it runs.
	 */
	private static int polls(PreferenceActivity screen) {
		Handler handler = ReflectionHelpers.getField(screen, "updateUIMessageHandler");
		int count = 0;
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = ReflectionHelpers.getField(m, "next")) {
			count += m.getTarget() == handler && m.what == 257 ? 1 : 0;
		}
		return count;
	}

	private static String version(PreferenceActivity screen) throws Exception {
		// Builds the summary the version row should show, for example versionName "1.0" gives
		// "pad_localhost_1.0".
		return "pad_localhost_" + screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
	}

	@Test
	public void setupCompleteOpensPhoneScreenShowingLoginStateBeforeAndAfterLogin() throws Exception {
		ServiceController<ProviderRemoteService> service = runningService();
		SetupComplete setup = Robolectric.setupActivity(SetupComplete.class);
		setup.findViewById(R.id.setup_complete_btn_close).performClick();
		Intent main = Shadows.shadowOf(setup).getNextStartedActivity();
		assertEquals(SettingsPreActivity.class.getName(), main.getComponent().getClassName());

		// The screen is built with the very intent that SetupComplete started, and idling the
		// looper delivers the service connection that sets the static igrsBaseService.
		ActivityController<SettingsPreActivity> controller = Robolectric.buildActivity(SettingsPreActivity.class, main).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		SettingsPreActivity screen = controller.get();
		assertNotNull(SettingsPreActivity.igrsBaseService);
		assertEquals(screen.getString(R.string.curr_net_statu) + "|" + screen.getString(R.string.summary_curr_net_statu),
				row(screen, "pref_key_curr_net_settings"));
		assertFalse(((SettingsPreferenceCheckboxItem) screen.findPreference("pref_key_lan")).isChecked());
		assertEquals(screen.getString(R.string.versionname) + "|" + version(screen), row(screen, "pref_key_servion"));
		assertEquals(screen.getString(R.string.login) + "|" + screen.getString(R.string.summary_login),
				row(screen, "pref_key_login"));
		// While logged out, the password and account rows are absent from the screen and the
		// bind-devices row is disabled.
		assertNull(screen.findPreference("pref_key_modify_password"));
		assertNull(screen.findPreference("pref_key_change_acount"));
		assertFalse(screen.findPreference("pref_key_bind_devices").isEnabled());

		String name = TestAccounts.newAccount();
		TestAccounts.useAccount(screen, name, TestAccounts.PASSWORD);
		final List<Integer> replies = new ArrayList<Integer>();
		// Each reply to the registered Messenger is recorded as what * 100 + arg1, so what 10 with
		// arg1 21 becomes 1021, the value awaited next for up to 20 s.
		SettingsPreActivity.igrsBaseService.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));
		// Moving the main clock 3 s lets the screen's periodic poll run, and the poll rewrites the
		// login row with the account name.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(screen.getString(R.string.welcome, name) + "|" + screen.getString(R.string.summary_welcome),
				row(screen, "pref_key_login"));
		assertNotNull(screen.findPreference("pref_key_modify_password"));
		assertNotNull(screen.findPreference("pref_key_change_acount"));
		assertTrue(screen.findPreference("pref_key_bind_devices").isEnabled());
		assertEquals(screen.getString(R.string.cloud_settings), screen.findPreference("pref_cate_key_cloud_settings").getTitle());

		// Pressing the login row while logged in brings up the log-out dialog, and confirming it
		// is awaited through the service's isConnected rather than through the screen.
		click(screen, "pref_key_login");
		AlertDialog logOut = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Log out", Shadows.shadowOf(logOut).getTitle());
		logOut.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestAccounts.await(() -> !SettingsPreActivity.igrsBaseService.isConnected(), 20000));
		lanReplyThenDestroy(controller);
		service.destroy();
	}

	@Test
	public void setTopBoxScreenShowsItsRows() throws Exception {
		ServiceController<ProviderRemoteService> service = runningService();
		ActivityController<StbSettingsPreActivity> controller = Robolectric.buildActivity(StbSettingsPreActivity.class).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		StbSettingsPreActivity screen = controller.get();
		assertEquals(screen.getString(R.string.curr_net_statu) + "|" + screen.getString(R.string.summary_curr_net_statu),
				row(screen, "pref_key_curr_net_settings"));
		assertFalse(((SettingsPreferenceCheckboxItem) screen.findPreference("pref_key_lan")).isChecked());
		assertEquals(screen.getString(R.string.versionname) + "|" + version(screen), row(screen, "pref_key_servion"));
		lanReplyThenDestroy(controller);
		service.destroy();
	}

	@Test
	public void tvScreenQrRowSendsTheEncodeIntentOnlyWithDeviceIdAndVerifyCode() throws Exception {
		ServiceController<ProviderRemoteService> service = runningService();
		ResolveInfo encoder = new ResolveInfo();
		encoder.activityInfo = new ActivityInfo();
		encoder.activityInfo.packageName = "org.igrs.qrcode.client";
		encoder.activityInfo.name = "org.igrs.qrcode.client.EncodeActivity";
		Application app = RuntimeEnvironment.getApplication();
		// The package manager is made to resolve the encode action to an activity, so the QR row
		// has a target to start.
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.igrs.qrcode.client.ENCODE"), encoder);
		ActivityController<TVSettingsPreActivity> controller = Robolectric.buildActivity(TVSettingsPreActivity.class).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		TVSettingsPreActivity screen = controller.get();
		assertFalse(((SettingsPreferenceCheckboxItem) screen.findPreference("pref_key_lan")).isChecked());
		assertEquals(screen.getString(R.string.versionname) + "|" + version(screen), row(screen, "pref_key_servion"));

		// With no deviceID or verifyCode in setting_infos, the QR row only shows the error toast
		// and starts nothing.
		click(screen, "pref_key_two_dimensional_code");
		assertEquals(screen.getString(R.string.devicesid_verifyCode_error), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

		// commit() writes synchronously, so the second click already sees both values.
		screen.getSharedPreferences("setting_infos", 0).edit().putString("deviceID", "DEV1")
				.putString("verifyCode", "V123").commit();
		click(screen, "pref_key_two_dimensional_code");
		Intent encode = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("org.igrs.qrcode.client.ENCODE", encode.getAction());
		assertEquals("TEXT_TYPE", encode.getStringExtra("ENCODE_TYPE"));
		// The device id is placed after a "#igrs." prefix inside the id element, and the verify
		// code is placed as given.
		assertEquals("<device><id>#igrs.DEV1</id><verifycode>V123</verifycode></device>",
				encode.getStringExtra("ENCODE_DATA"));
		lanReplyThenDestroy(controller);
		service.destroy();
	}
}
