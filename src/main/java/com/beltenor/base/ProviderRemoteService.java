/*
 * Hosts a set of protocol modules inside an Android service and sends XMPP results back to callers
 * over Messengers. onCreate builds the modules by reflection in a fixed order. It then initializes
 * and starts them in that same order, because the LinkedHashMap keeps insertion order. A module
 * whose initialize throws is dropped, so its getter then returns null. Binding is handed to the
 * ComposeContainerExporterModule. A ReconnectionMonitor runs on a schedule to restart stalled
 * workers and trim the cache, and onDestroy cancels it before stopping and destroying every
 * module.
 */
package com.beltenor.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.common.FronterPacketProcesser;
import com.beltenor.base.common.IModule;
import com.beltenor.base.common.ReaderThread;
import com.beltenor.base.common.WriterThread;
import com.beltenor.base.conn.fileAccess.FileObserverModule;
import com.beltenor.base.providers.LayerIQPacketHandlerManager;
import com.beltenor.base.providers.RespondBusinessManager;
import com.beltenor.base.services.fileProviders.HttpFileResourceServer;
import com.beltenor.base.services.hotspot.WifiHotspotManger;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.ParserServerConfig;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

public class ProviderRemoteService extends Service {

	/**
	 * Log tag, the simple class name.
	 */
	private static final String TAG = ProviderRemoteService.class
			.getSimpleName();
	private SharedPreferences mPreferences;

	private TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * Application context shared statically through getAroundApplicatinContext; it stays null
	 * until this service's first onCreate runs.
	 */
	private static Context context;
	/**
	 * Modules keyed by their own class, so each getter below looks up one exact class and casts.
	 * Insertion order fixes the order of initialize, start, stop and destroy.
	 */
	private Map<Class, IModule> modules = new LinkedHashMap<Class, IModule>();

	/**
	 * Class loader of this service, set in loadAssociatedModules and used by loadModule to resolve
	 * module class names.
	 */
	private ClassLoader loader;
	/* the ReconnectionMonitor run, cancelled in onDestroy */
	private ScheduledFuture reconnectionMonitor;

	/* cache directory size above which the cache is cleared */
	private final long clearBorderSize = 1024L * 1024L * 2L;

	public ProviderRemoteService() {

		// Dispatches by what and arg1, testing the branches top to bottom, so their order decides
		// the target. For example, what 11 with arg1 21 hits the third branch and goes to MSN_ACK.
		// Any other message with arg1 21, such as what 13 with arg1 21, reaches the fifth branch
		// and goes to MSN_RESULT before the what 13 branch is tested. Messages that match no
		// branch are dropped.
		xmppResults = new Handler() {

			public void handleMessage(Message message) {
				// Message.obtain(message) makes a new Message with the same fields. That copy is
				// forwarded because the incoming message is recycled by the looper once
				// handleMessage returns.
				Message newMessage = Message.obtain(message);
				try {
					Bundle data = message.getData();
					// What 45 carries a network status update; when the LAN flag is false, the
					// system Wi-Fi counter is reset to 0.
					if (message.what == 45) {
						boolean internetStatus = data.getBoolean(
								"internetState", false);
						boolean lanWifiState = data.getBoolean(
								"lanState", false);
						getControlVarriableManger().updateNetCheckChanged(
								internetStatus, lanWifiState);

						if (!lanWifiState) {
							getControlVarriableManger().getSystemWifiCount().getAndSet(
									0);
						}

					} else if (message.what == 10) {
						Messenger messenger = data.getParcelable("MSN_ACK");
						if (null != messenger)
							messenger.send(newMessage);

					} else if (message.what == 11 && message.arg1 == 21) {
						Messenger messenger = data.getParcelable("MSN_ACK");
						if (null != messenger)
							messenger.send(newMessage);
					} else if (message.arg1 == 22) {
						Messenger messenger = data.getParcelable("MSN_ACK");
						messenger.send(newMessage);
					} else if (message.arg1 == 21) {
						Messenger messenger = data.getParcelable("MSN_RESULT");
						messenger.send(newMessage);
					} else if ((message.what == 11 && message.arg1 == 23)
							|| (message.what == 15 && message.arg1 == 35)
							|| (message.what == 61 && message.arg1 == 24)) {
						Messenger messenger = data.getParcelable("MSN_ACK");
						if (null != messenger)
							messenger.send(newMessage);
					} else if (message.what == 14) {
						Messenger messenger = data.getParcelable("MSN_ACK");
						if (null != messenger)
							messenger.send(newMessage);
					} else if (message.what == 13) {
						// Within what 13, arg1 23 and 24 answer on MSN_ACK and every other arg1 on
						// MSN_RESULT; arg1 21 and 22 never get here because earlier branches take
						// them.
						if (message.arg1 != 23 && message.arg1 != 24) {
							Messenger messenger = data.getParcelable("MSN_RESULT");
							messenger.send(newMessage);
						} else {
							Messenger messenger = data.getParcelable("MSN_ACK");
							if (null != messenger)
								messenger.send(newMessage);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each XMPP connection created after this point gets a ServiceDiscoveryManager attached as
		// soon as it exists.
		XMPPConnection.addConnectionCreationListener(new ConnectionCreationListener() {

			@Override
			public void connectionCreated(Connection connection) {
				new ServiceDiscoveryManager(connection);
			}
		});
		ComposeContainerExporterModule composeContainerExporterModule = getComposeContainerExporterModule();
		// When no ComposeContainerExporterModule is in the map (not loaded, or removed after a
		// failed initialize), binding returns null.
		return composeContainerExporterModule == null ? null
				: getComposeContainerExporterModule().onBind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An auto_completed extra set to true forces the system Wi-Fi counter to 3; a null intent,
		// as on a system restart of the service, leaves it unchanged.
		if (intent != null
				&& intent.getBooleanExtra("auto_completed", false)) {
			getControlVarriableManger().getSystemWifiCount().set(3);

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mPreferences = getSharedPreferences("setting_infos",
				MODE_PRIVATE); // 获取用户配置
		// Modules are loaded only when the exporter module is not yet in the map; the map starts
		// empty, so the first onCreate of an instance loads them.
		ComposeContainerExporterModule composeContainerExporterModule = getComposeContainerExporterModule();
		if (composeContainerExporterModule == null) {
			loadAssociatedModules();
		}
		// Scheduled with 5,000 and 30,000 as its timing arguments, which are five and thirty
		// seconds in milliseconds. The returned future is kept so onDestroy can cancel it.
		reconnectionMonitor = taskEngine.schedule(new ReconnectionMonitor(), 5L * 1000L, 30L * 1000L);
	}

	/**
	 * Server configuration is parsed before any module is built. The three phases then run
	 * strictly in sequence: every module is constructed, every remaining one is initialized, then
	 * each is started.
	 */
	private synchronized void loadAssociatedModules() {

		loader = this.getClassLoader();
		ParserServerConfig serverConfig = new ParserServerConfig(this);
		serverConfig.initLoadServerCon();
		// load the modules
		loadIModules();
		// initialize the module above
		initModules();
		// start modules
		startModules();
	}

	/**
	 * Returns the static context set in onCreate, or null before then.
	 */
	public static Context getAroundApplicatinContext() {
		return context;
	}

	/**
	 * Like every getter below, returns null when that module failed to load or was removed after a
	 * failed initialize.
	 */
	public IgrsBaseLanService getIgrsBaseLanService() {

		return (IgrsBaseLanService) (modules
				.get(IgrsBaseLanService.class));
	}

	public RespondBusinessManager getRespondBusinessManager() {

		return (RespondBusinessManager) (modules
				.get(RespondBusinessManager.class));
	}

	public WriterThread getXmppWriteWorker() {

		return (WriterThread) (modules.get(WriterThread.class));
	}

	public ReaderThread getReaderThreadWork() {

		return (ReaderThread) (modules.get(ReaderThread.class));
	}

	public FileObserverModule getFileObserverModule() {

		return (FileObserverModule) (modules
				.get(FileObserverModule.class));
	}

	public FronterPacketProcesser getFronterPacketProcesser() {

		return (FronterPacketProcesser) (modules
				.get(FronterPacketProcesser.class));
	}

	public ControlVarriableManger getControlVarriableManger() {

		return (ControlVarriableManger) (modules
				.get(ControlVarriableManger.class));
	}

	public LayerIQPacketHandlerManager getLayerIQPacketHandlerManager() {

		return (LayerIQPacketHandlerManager) (modules
				.get(LayerIQPacketHandlerManager.class));
	}

	public ComposeContainerExporterModule getComposeContainerExporterModule() {

		return (ComposeContainerExporterModule) (modules
				.get(ComposeContainerExporterModule.class));
	}

	public HttpFileResourceServer getHttpFileResourceServer() {

		return (HttpFileResourceServer) (modules
				.get(HttpFileResourceServer.class));
	}

	public WifiHotspotManger getWifiHotspotManger() {
		return (WifiHotspotManger) (modules.get(WifiHotspotManger.class));
	}

	public Handler getXMPPResultsHandler() {
		return xmppResults;
	}

	/**
	 * Resolves the class by name. For each declared constructor with exactly one parameter, it
	 * calls the public constructor of those parameter types, passing the class name string as the
	 * argument. A module therefore needs a public one-argument constructor that accepts a String.
	 * Otherwise reflection throws, the error is logged and nothing is stored under that class.
	 */
	private void loadModule(String moduleName) {
		try {
			Class moduleClass = loader.loadClass(moduleName);
			Constructor[] constructors = moduleClass.getDeclaredConstructors();
			for (int i = 0; i < constructors.length; i++) {
				Class[] parameterTypes = constructors[i].getParameterTypes();
				if (parameterTypes.length == 1) {
					IModule module = (IModule) moduleClass.getConstructor(parameterTypes)
							.newInstance((Object) moduleName);
					modules.put(moduleClass, module);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Calls initialize with this service on each module in map order. A module that throws is
	 * removed through the iterator, which keeps the iteration valid, so later modules are still
	 * initialized.
	 */
	private void initModules() {
		Iterator<IModule> iterator = modules.values().iterator();
		while (iterator.hasNext()) {
			IModule module = iterator.next();
			boolean initialized = false;
			try {
				module.initialize(ProviderRemoteService.this);
			} catch (Exception e) {
				e.printStackTrace();
				iterator.remove();
				if (initialized) {
					module.stop();
					module.destroy();
				}
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Starts each module in map order; an exception from start is only printed and the module
	 * stays in the map. Afterwards the system Wi-Fi counter is set to 0 only if it is exactly 1,
	 * which needs ControlVarriableManger to be present.
	 */
	private void startModules() {
		Iterator<IModule> iterator = modules.values().iterator();
		while (iterator.hasNext()) {
			IModule module = iterator.next();
			boolean started = false;
			try {
				module.start();
			} catch (Exception e) {
				if (started) {
					if (module != null) {
						module.stop();
						module.destroy();
					}
				}
				e.printStackTrace();
			}
		}
		getControlVarriableManger().getSystemWifiCount().compareAndSet(1, 0);
	}

	/**
	 * Stops and then destroys each module in map order, then empties the map; does nothing when
	 * the map is already empty.
	 */
	private void shutdownServer() {
		if (!(modules.isEmpty())) {
			Iterator<IModule> iterator = modules.values().iterator();
			while (iterator.hasNext()) {
				IModule module = iterator.next();
				module.stop();
				module.destroy();
			}
			modules.clear();
			Log.e(TAG, "stop igrs base protocal ");
		}

	}

	/**
	 * The order of these calls is the order in which modules are initialized, started and shut
	 * down, from ControlVarriableManger first to WifiHotspotManger last.
	 */
	private void loadIModules() {
		loadModule(ControlVarriableManger.class.getName());
		loadModule(ComposeContainerExporterModule.class.getName());
		loadModule(RespondBusinessManager.class.getName());
		loadModule(LayerIQPacketHandlerManager.class.getName());
		loadModule(WriterThread.class.getName());
		loadModule(ReaderThread.class.getName());
		loadModule(FileObserverModule.class.getName());
		loadModule(FronterPacketProcesser.class.getName());
		loadModule(HttpFileResourceServer.class.getName());
		loadModule(IgrsBaseLanService.class.getName());
		loadModule(WifiHotspotManger.class.getName());

	}

	@Override
	public void onDestroy() {
		// cancel(false) does not interrupt a pass already in progress; it only prevents further
		// runs.
		reconnectionMonitor.cancel(false);
		shutdownServer();
		super.onDestroy();
	}

	/**
	 * Handler built in the constructor and returned by getXMPPResultsHandler.
	 */
	private Handler xmppResults;

	/** The summed lengths of the directory's top-level entries. */
	private static long contentLength(File directory) {
		// Only top-level entries are counted; files inside subdirectories are not. For example,
		// three files of 1,000,000 bytes give 3,000,000, which is above the 2,097,152 limit.
		long length = 0;
		for (File file : directory.listFiles()) {
			length += file.length();
		}
		return length;
	}

	/**
	 * Periodic task. It drops a dead XMPP connection and, while any network is connected, restarts
	 * stalled workers, brings up a LAN that should be on, trims the cache and sends what 10 to the
	 * writer.
	 */
	private class ReconnectionMonitor extends TimerTask {
		public void run() {
			// The writer's connection is emptied only when it exists, is not connected and the
			// server open-close flag is false.
			XMPPConnection mConn = getXmppWriteWorker()
					.getXMPPConnection();
			if (mConn != null && !mConn.isConnected() && !getControlVarriableManger().getServerOpenCloseDoor().get())
				getXmppWriteWorker().emptyXMPPConnection();

			ConnectivityManager mCmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// A connected Wi-Fi, mobile or active network is enough; with none connected, the pass
			// does nothing beyond the connection check above.
			if ((null != mCmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) && mCmgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnected())
					|| (null != mCmgr
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) && mCmgr
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
							.isConnected())
					|| (null != mCmgr.getActiveNetworkInfo() && mCmgr
							.getActiveNetworkInfo().isConnected())) {

				// Built here but sent only at the end, after the restarts and the cache trim, with
				// a null MSN_ACK entry.
				Message message = new Message();
				Bundle data = new Bundle();
				message.what = 10;
				data.putParcelable("MSN_ACK", null);
				message.setData(data);

				// Each worker is restarted only when its isCheckRunning reports false, so a
				// running worker is left alone.
				if (!getIgrsBaseLanService()
						.isCheckRunning()) {
					getIgrsBaseLanService()
							.reStart();
				}
				getControlVarriableManger().startWantedLan();
				if (!getXmppWriteWorker()
						.isCheckRunning()) {
					getXmppWriteWorker().reStart();
				}
				if (!getReaderThreadWork()
						.isCheckRunning()) {
					getReaderThreadWork().reStart();
				}

				File filecache = getCacheDir();
				// The limit is 1024 * 1024 * 2 = 2,097,152 bytes, over the lengths of the top-level
				// entries. Only those are deleted, and File.delete leaves non-empty subdirectories in
				// place.
				if (null != filecache && filecache.exists()
						&& filecache.isDirectory()
						&& contentLength(filecache) > clearBorderSize) {
					Log.i(TAG, "clear cache now :" + contentLength(filecache));
					for (File file : getCacheDir().listFiles()) {
						file.delete();
					}
				}
				// Sent through the writer's own handler, not through xmppResults.
				getXmppWriteWorker().mHandler.sendMessage(message);
			}
		}
	}
}
