/*
 * Robolectric tests of the service's life cycle, run against a local XMPP server: the boot
 * receiver's start, module loading and periodic tasks, login and logout through binder replies,
 * auto-login, a wrong password, a module that fails to initialize, and the hotspot manager.
 * Several checks reach private state (modules, loader, executor, scheduledFuture) by reflection.
 * Binder replies are Messages on the main looper, turned into one number as what * 100 + arg1 and
 * polled with TestAccounts.await.
 */
package com.beltenor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.acitvities.StartupReceiver;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.IModule;
import com.beltenor.base.services.hotspot.WifiHotspotManger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

	@Test
	public void bootStartsTheServiceWithAllModules() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The boot broadcast makes the receiver start two services, which the shadow application
		// hands back in the order they were started.
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(ProviderRemoteService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("auto_completed", false));
		assertEquals(WatchIgrsBaseSevice.class.getName(),
				Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

		// a cache of over 2 MB in files, which its monitor clears
		File cached = new File(app.getCacheDir(), "cached");
		// 3 * 1024 * 1024 = 3,145,728 bytes of zeros, well above the 2 MB limit.
		java.nio.file.Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
		// Building with the receiver's intent means startCommand(0, 1) delivers that same intent,
		// auto_completed extra included.
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class, started);
		ProviderRemoteService service = controller.create().startCommand(0, 1).get();
		// The failing-module test below expects this same count of 11 after it removes its extra
		// module.
		assertEquals(11, modules(service).size());
		// Counted before destroy, so the final assertion can check that exactly one periodic task
		// was cancelled.
		long tasks = periodicTasks();
		assertEquals(3, service.getControlVarriableManger().getSystemWifiCount().get());
		// the Wi-Fi lock taken is held until it is released
		WifiManager wifi = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
		// true takes the lock and false releases it; the shadow's active count goes 1 and then 0.
		service.getControlVarriableManger().keepOrReleaseWifiLock(true);
		assertEquals(1, Shadows.shadowOf(wifi).getActiveLockCount());
		service.getControlVarriableManger().keepOrReleaseWifiLock(false);
		assertEquals(0, Shadows.shadowOf(wifi).getActiveLockCount());
		assertNotNull(service.getXmppWriteWorker());
		assertNotNull(service.getIgrsBaseLanService());
		assertNotNull(service.getHttpFileResourceServer());
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(service.onBind(started));
		assertNotNull(binder);
		// The binder is bound, but no connect call has been made yet.
		assertFalse(binder.isConnected());
		// as in a new process, nothing has set up the account server's client yet
		com.beltenor.base.wan.AccountAccessManager.getInstance().setClient(null);
		// A name made from nanoTime in base 36 has not been registered before, so the first
		// attempt answers 2000 and repeating the same name answers 2008.
		String name = "r" + Long.toString(System.nanoTime(), 36);
		assertEquals(2000, binder.registerUserPasswordOnServer(name, TestAccounts.PASSWORD));
		assertEquals(2008, binder.registerUserPasswordOnServer(name, TestAccounts.PASSWORD));
		// Checked only after the registration calls, with up to 15 s allowed, because the clearing
		// happens in a periodic task rather than during create.
		assertTrue(TestAccounts.await(() -> !cached.exists(), 15000));
		controller.destroy();
		// its monitor among them is cancelled
		assertEquals(tasks - 1, periodicTasks());
	}

	/** The TaskEngine's periodic tasks still to run. */
	private static long periodicTasks() throws Exception {
		// TaskEngine is a singleton, so this count includes tasks left by other services in the
		// JVM. That is why the test compares a before and after difference rather than an absolute
		// number.
		Field executor = TaskEngine.class.getDeclaredField("executor");
		executor.setAccessible(true);
		// ScheduledThreadPoolExecutor can keep cancelled tasks in its queue, so a cancelled
		// periodic task is filtered out here instead of counting as still pending.
		return ((ScheduledThreadPoolExecutor) executor.get(TaskEngine.getInstance())).getQueue().stream()
				.filter(task -> ((RunnableScheduledFuture<?>) task).isPeriodic() && !((RunnableScheduledFuture<?>) task).isCancelled())
				.count();
	}

	@Test
	public void connectLogsInAndDisconnectLogsOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String name = TestAccounts.newAccount();
		TestAccounts.useAccount(app, name, TestAccounts.PASSWORD);
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		ProviderRemoteService service = controller.create().get();
		final IProviderExporterService binder = IProviderExporterService.Stub.asInterface(service.onBind(null));
		final List<Integer> replies = new ArrayList<Integer>();
		Messenger ack = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Packs each reply into one int: what 10, arg1 21 becomes 1021 (logged in), and
				// what 11, arg1 21 becomes 1121 (logged out).
				replies.add(msg.what * 100 + msg.arg1);
			}
		});
		binder.connect(ack);
		assertTrue(TestAccounts.await(() -> replies.contains(1021), 20000));
		assertTrue(binder.isConnected());
		assertEquals(name, binder.getUsername());

		binder.disconnect(ack);
		// 1121 only arrives after the disconnect request; isConnected is checked after that reply,
		// not before it.
		assertTrue(TestAccounts.await(() -> replies.contains(1121), 20000));
		assertFalse(binder.isConnected());
		controller.destroy();
	}

	@Test
	public void bootWithAutoLoginLogsInOnItsOwn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestAccounts.onWifi(app);
		TestAccounts.useAccount(app, TestAccounts.newAccount(), TestAccounts.PASSWORD);
		// With this flag set and Wi-Fi up, the test never calls connect, so it passes only if
		// create alone starts a login.
		app.getSharedPreferences("setting_infos", 0).edit().putBoolean("wan_boot_auto_completed", true).commit();
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(controller.create().get().onBind(null));
		// isConnected fits Condition because holds may throw, which covers the remote call's
		// exception.
		assertTrue(TestAccounts.await(binder::isConnected, 20000));
		controller.destroy();
	}

	@Test
	public void wrongPasswordAnswersLoginFailure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestAccounts.useAccount(app, TestAccounts.newAccount(), "wrong-password");
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		IProviderExporterService binder = IProviderExporterService.Stub.asInterface(controller.create().get().onBind(null));
		final List<Integer> replies = new ArrayList<Integer>();
		binder.connect(new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what * 100 + msg.arg1);
			}
		}));
		// With the wrong password the reply waited for is 1023 (what 10, arg1 23), and the binder
		// must stay disconnected.
		assertTrue(TestAccounts.await(() -> replies.contains(1023), 20000));
		assertFalse(binder.isConnected());
		controller.destroy();
	}

	@Test
	public void moduleWhoseInitializeThrowsIsDropped() throws Exception {
		// create() is skipped, so the test drives loading and initialization itself through the
		// private methods.
		ProviderRemoteService service = Robolectric.buildService(ProviderRemoteService.class).get();
		Map<Class, IModule> modules = modules(service);
		IModule failing = new com.beltenor.base.common.BaseModule("failing") {
			public void initialize(ProviderRemoteService server) {
				throw new IllegalStateException("broken");
			}
		};
		// The anonymous subclass is its own key, so it is added next to the eleven real modules
		// rather than replacing one of them.
		modules.put(failing.getClass(), failing);
		Field loader = ProviderRemoteService.class.getDeclaredField("loader");
		loader.setAccessible(true);
		// loadIModules gets the test's class loader through the private loader field, which is set
		// here because create() was skipped.
		loader.set(service, service.getClass().getClassLoader());
		Method load = ProviderRemoteService.class.getDeclaredMethod("loadIModules");
		load.setAccessible(true);
		// Load comes before init, so initModules sees the map that includes the failing module.
		load.invoke(service);
		Method init = ProviderRemoteService.class.getDeclaredMethod("initModules");
		init.setAccessible(true);
		init.invoke(service);
		// The thrower is removed and the count is back to 11, which shows the other modules were
		// kept.
		assertNull(modules.get(failing.getClass()));
		assertEquals(11, modules.size());
	}

	@Test
	public void hotspotStartsStopsAndJoinsTheNetworkItWasGiven() throws Exception {
		ServiceController<ProviderRemoteService> controller = Robolectric.buildService(ProviderRemoteService.class);
		WifiHotspotManger hotspot = controller.create().get().getWifiHotspotManger();
		hotspot.apStart();
		hotspot.apStop();
		hotspot.setWifiApEnabled(true, "home", "secret12");
		assertEquals("home secret12", hotspot.ssid + " " + hotspot.passwd);
		// Joining the network stores it as a configured network. Its SSID comes back in quotes,
		// the form WifiConfiguration uses for text SSIDs.
		hotspot.connectCurrentWifiSpot();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		assertEquals("\"home\"", wifi.getConfiguredNetworks().get(0).SSID);
		// the device scan, turned off and on again, runs again
		hotspot.checkAndCallBack(true, null);
		hotspot.checkAndCallBack(false, null);
		// After on, off and on again, scheduledFuture must hold a new live future, not the one
		// cancelled by the off call.
		hotspot.checkAndCallBack(true, null);
		Field scan = WifiHotspotManger.class.getDeclaredField("scheduledFuture");
		scan.setAccessible(true);
		assertFalse(((Future) scan.get(hotspot)).isCancelled());
		// Turned off again before destroy, so no scan stays scheduled past the test.
		hotspot.checkAndCallBack(false, null);
		controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private static Map<Class, IModule> modules(ProviderRemoteService service) throws Exception {
		// Field.get returns the service's own map, not a copy, so puts made by a test change what
		// the service sees.
		Field field = ProviderRemoteService.class.getDeclaredField("modules");
		field.setAccessible(true);
		return (Map<Class, IModule>) field.get(service);
	}
}
