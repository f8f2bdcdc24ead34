package com.beltenor.base;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: fresh accounts on the local prosody, and waiting on background work. */
public final class TestAccounts {
	public static final String PASSWORD = "secret1";
	/**
	 * Only read and incremented inside the synchronized newAccount, so two calls never get the
	 * same suffix.
	 */
	private static int counter;

	private TestAccounts() {
	}

	/** Registers a new account over XMPP in-band registration and returns its name. */
	public static synchronized String newAccount() throws Exception {
		// nanoTime in base 36 plus a counter, for example "u" + "k3x9q2" + "0", then "...1" on the
		// next call; the counter keeps names apart even if two calls read the same nanoTime.
		String name = "u" + Long.toString(System.nanoTime(), 36) + (counter++);
		XMPPConnection conn = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		conn.connect();
		try {
			new AccountManager(conn).createAccount(name, PASSWORD);
		} finally {
			conn.disconnect();
		}
		return name;
	}

	public static void useAccount(Context context, String name, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences("setting_infos", Context.MODE_PRIVATE).edit();
		// commit() writes synchronously, so a service or screen created right after this call sees
		// the new name and password.
		editor.putString("pref_igrs_user", name).putString("pref_igrs_password", password).commit();
	}

	/** Puts the device on a connected Wi-Fi network, as a phone at home would be. */
	public static void onWifi(Context context) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// ReflectionHelpers sets the type name directly, so code that checks getTypeName() sees
		// "WIFI" as well as the numeric type.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ShadowConnectivityManager connectivity = Shadows.shadowOf(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// The per-type lookup and the active network both return the same connected object.
		connectivity.setActiveNetworkInfo(wifi);
	}

	public interface Condition {
		/**
		 * Unlike Supplier, holds may throw, so a condition can call remote binder methods
		 * directly.
		 */
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds or the time is up. */
	public static boolean await(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Main-looper messages such as Messenger replies are delivered only when the looper is
			// idled, so each pass idles before checking.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		// One last check after the deadline counts a condition that became true during the final
		// sleep; with millis 0 the loop is skipped and only this check runs.
		return condition.holds();
	}

	/** Logs the service in as name through binder.connect, as a client app does. */
	public static IProviderExporterService login(String name, ProviderRemoteService service) throws Exception {
		useAccount(RuntimeEnvironment.getApplication(), name, PASSWORD);
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(service.onBind(null));
		// Each reply is stored as what * 100 + arg1, so what 10 with arg1 21 is stored as 1021.
		final List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		binder.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		// Fails the test with an assertion instead of returning false when the login does not
		// complete within 20 s.
		assertTrue(await(() -> replies.contains(1021), 20000));
		return binder;
	}
}
