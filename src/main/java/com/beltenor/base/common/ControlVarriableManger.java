/*
 * Holds the shared connectivity and start-up flags of the provider service and reacts when network
 * state is reported. initialize loads saved settings into atomic flags; start registers receivers
 * for connectivity, Wi-Fi state and shutdown and starts proxy directory sharing; destroy
 * unregisters those two receivers, so it needs start to have run first. updateNetCheckChanged is
 * the central path. It records internet and LAN state, notifies remote callbacks, stops and
 * restarts the LAN service when Wi-Fi, SSID or address change, and feeds the new address in as an
 * IQ. Other modules read and flip the flags through getters that return the live atomic objects.
 */
package com.beltenor.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.RemoteException;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.conn.NetConnectReceiver;
import com.beltenor.base.lan.beans.IpChangeBean;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.CommonModelUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.packet.IQ;

public class ControlVarriableManger extends BaseModule {

	private static final String TAG = ControlVarriableManger.class.getName();

	/**
	 * Loaded from "wan_start_close_status" only on tv devices; on other types it stays false.
	 */
	private final AtomicBoolean serverOpenCloseDoor = new AtomicBoolean(false);
	/**
	 * The true default is replaced in initialize by the saved "wan_boot_auto_completed" value,
	 * which defaults to false.
	 */
	private final AtomicBoolean autoWanServerLogin = new AtomicBoolean(true);
	private final AtomicBoolean autoServerLogin = new AtomicBoolean(false);
	/**
	 * Whether the LAN service should be running. A network-triggered stop clears it during the
	 * stop and then sets it, and shutdown clears it. startWantedLan starts the service when this
	 * or autoServerLogin is set.
	 */
	private final AtomicBoolean lanOpenCloseDoor = new AtomicBoolean(false);
	private final AtomicBoolean lanFirstFinished = new AtomicBoolean(false);
	/**
	 * Starts at 1 and is zeroed on shutdown; isBeginingSatisfied requires it to be 0 or below.
	 */
	private final AtomicInteger systemWifiCount = new AtomicInteger(1);
	/**
	 * A single-permit semaphore handed out to callers; this class never acquires or releases it.
	 */
	private Semaphore startSemaphore = new Semaphore(1);
	private ProviderRemoteService providerRemoteService;
	private SharedPreferences mPreferences;
	private WifiManager.WifiLock wifiLock;
	/**
	 * Number of acquires made while LAN was connected; see keepOrReleaseWifiLock.
	 */
	private AtomicInteger wifiLockCounter = new AtomicInteger(0);
	/**
	 * Empty until a Wi-Fi SSID is seen, and reset on LAN loss, so the next connection counts as an
	 * SSID change.
	 */
	private String currentSSID = "";
	/**
	 * Null until the first address is published, which keeps the first IpChangeBean from being
	 * flagged as a change.
	 */
	private String ipAddress;
	/**
	 * Both flags read as connected until the first updateNetCheckChanged call.
	 */
	private boolean internetCheckConnect = true;
	private boolean lanCheckConnect = true;
	private NetConnectReceiver netConnectReceiver;
	public ControlVarriableManger(String name) {
		super(name);
	}

	public Semaphore getStartSemaphore() {
		return startSemaphore;
	}

	@Override
	public void initialize(ProviderRemoteService providerRemoteService) {
		super.initialize(providerRemoteService);
		this.providerRemoteService = providerRemoteService;
		// The same "setting_infos" file is read by FronterPacketProcesser for the account server
		// address.
		mPreferences = this.providerRemoteService.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		boolean bootAutoCompleted = mPreferences.getBoolean("boot_auto_completed", false);
		autoWanServerLogin.set(mPreferences.getBoolean("wan_boot_auto_completed", false));
		autoServerLogin.set(bootAutoCompleted);
		// Moves only 0 back to 1; any other count is left as it is.
		systemWifiCount.compareAndSet(0, 1);
		// Without a stored deviceType the value 2 is looked up. Only the tv type loads the saved
		// LAN and WAN on/off states, each defaulting to true.
		IgrsType.DeviceType deviceType = IgrsType.DeviceType
				.getTypeByValue(mPreferences.getInt("deviceType", 2));
		if(deviceType == IgrsType.DeviceType.tv){
			boolean lan_start_close_status = mPreferences.getBoolean("lan_start_close_status", true);
			lanOpenCloseDoor.set(lan_start_close_status);
			boolean wan_start_close_status = mPreferences.getBoolean("wan_start_close_status", true);
			serverOpenCloseDoor.set(wan_start_close_status);
		}
		
	}

	@Override
	public void start() throws IllegalStateException {
		super.start();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Connectivity and Wi-Fi events are handed to the XMPP results handler through this
		// receiver.
		netConnectReceiver = new NetConnectReceiver(
				providerRemoteService.getXMPPResultsHandler());
		providerRemoteService.registerReceiver(netConnectReceiver, filter);
		providerRemoteService.registerReceiver(shutDown, new IntentFilter(
				"android.intent.action.ACTION_SHUTDOWN"));
		IgrsBaseLanService lanService = providerRemoteService
				.getIgrsBaseLanService();
		lanService.startProxySharingDirectory();
	}

	@Override
	public void destroy() {
		providerRemoteService.unregisterReceiver(shutDown);
		providerRemoteService.unregisterReceiver(netConnectReceiver);
	}

	public boolean isInternetCheckConnect() {
		return internetCheckConnect;
	}

	public boolean isLanCheckConnect() {
		return lanCheckConnect;
	}

	/**
	 * On device shutdown a running or starting LAN service is stopped. The LAN flag is cleared
	 * and, unlike a network-triggered stop, not set again, so startWantedLan restarts it only
	 * through autoServerLogin. Zeroing systemWifiCount lets isBeginingSatisfied pass.
	 */
	private BroadcastReceiver shutDown = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IgrsBaseLanService lanService = providerRemoteService
					.getIgrsBaseLanService();
			if (lanService != null
					&& (lanService.isRunning() || lanService.isExecuting())) {
				lanOpenCloseDoor.compareAndSet(true, false);
				systemWifiCount.set(0);
				lanService.stop();
			}
		}
	};

	/**
	 * Each getter returns the shared atomic itself, so a caller's set changes this module's state.
	 */
	public AtomicBoolean getServerOpenCloseDoor() {
		return serverOpenCloseDoor;
	}

	public AtomicBoolean getAutoServerLogin() {
		return autoServerLogin;
	}

	public AtomicBoolean getLanOpenCloseDoor() {
		return lanOpenCloseDoor;
	}

	public AtomicBoolean getLanFirstFinished() {
		return lanFirstFinished;
	}

	public AtomicInteger getSystemWifiCount() {
		return systemWifiCount;
	}
	
	public AtomicBoolean getAutoWanServerLogin() {
		return autoWanServerLogin;
	}


	/**
	 * Asks the media scanner to scan external storage. When that directory is null, it uses the
	 * saved "shareDirectory" path instead, and sends nothing unless the chosen directory exists.
	 */
	BroadcastReceiver sdcardMounted = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			File directory = Environment.getExternalStorageDirectory();
			if (directory == null) {
				String shareDirectory = mPreferences.getString(
						"shareDirectory", ""); 
				directory = new File(shareDirectory);
			}
			if (directory != null && directory.exists()) {
				providerRemoteService.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
								"file://" + directory.getAbsolutePath())));
			}
		}
	};

	/**
	 * Stores both states, then reacts. A LAN loss clears the Wi-Fi lock bookkeeping and stops the
	 * LAN service. A connected Wi-Fi restarts the service when the SSID or local address has
	 * changed, publishes the address as an IQ, then starts the LAN if it should be on.
	 */
	public void updateNetCheckChanged(boolean networkConnectState,boolean lanConnectState) {
		// Stored first so that keepOrReleaseWifiLock below already sees the new LAN state.
		internetCheckConnect = networkConnectState;
		lanCheckConnect = lanConnectState;
		if (!lanCheckConnect) {
			// Zeroing first makes the following release decrement to -1, which frees the lock
			// whatever the acquire count was. For example, 3 becomes 0, then -1, the lock is
			// released, and the counter is clamped back to 0.
			if (wifiLockCounter.get() > 0) {
				wifiLockCounter.getAndSet(0);
			}
			currentSSID = "";
			keepOrReleaseWifiLock(false);
		}
		notifyWanNetworkConnectionListeners(networkConnectState);
		if(!networkConnectState){
			// On internet loss the XMPP connection held by the write worker is emptied.
			providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();
		}
		IgrsBaseLanService lanService = providerRemoteService
				.getIgrsBaseLanService();
		// The else branch runs when LAN is connected, and also when LAN is lost but no service
		// exists.
		if (!lanConnectState && lanService != null) {
			if (lanService.isRunning() || lanService.isExecuting()) {
				// The pair of compareAndSet calls leaves the flag true whatever it was before. If
				// it was false, the first call fails and the second sets it, so a service stopped
				// here is marked as wanted and startWantedLan brings it back.
				lanOpenCloseDoor.compareAndSet(true, false);
				lanService.stop();
				lanOpenCloseDoor.compareAndSet(false, true);
			}
		}else{
			if (CommonModelUtil.isWifiEnableAndConnected(providerRemoteService)) {
				WifiManager wifiManager = (WifiManager) providerRemoteService.getSystemService(Context.WIFI_SERVICE);
				  if(wifiManager != null && wifiManager.isWifiEnabled()){
					  WifiInfo info = wifiManager.getConnectionInfo();
					  // Compared case-insensitively against the last seen SSID. After a LAN loss
					  // reset it to "", any SSID differs and restarts a running service.
					  if(info.getSSID() != null && !info.getSSID().equalsIgnoreCase(currentSSID)){
						  currentSSID = info.getSSID();
						  if (lanService != null
									&& (lanService.isRunning() || lanService.isExecuting())) {
								lanOpenCloseDoor.compareAndSet(true, false);
								lanService.stop();
								lanOpenCloseDoor.compareAndSet(false, true);
							}
					  }
				  }
				  InetAddress inetAddress = CommonModelUtil
							.getInetAddress(providerRemoteService.getApplicationContext());
				  // On the first call ipAddress is null, so any resolved address counts as new and
				  // restarts a running service.
				  if(inetAddress != null && !inetAddress.getHostAddress().equals(ipAddress)){
					  if (lanService != null
								&& (lanService.isRunning() || lanService.isExecuting())) {
							lanOpenCloseDoor.compareAndSet(true, false);
							lanService.stop();
							lanOpenCloseDoor.compareAndSet(false, true);
						}
				  }
					// ipchange is set only when an address was published before this one.
					IpChangeBean ipChangeBean = new IpChangeBean();
					if(ipAddress != null){
						ipChangeBean.setIpchange(true);
					}
					// A missing address is stored as "", so the next non-null address is treated
					// as a change.
					ipAddress = inetAddress != null ? inetAddress.getHostAddress():"";
					ipChangeBean.setIpAddressChange(ipAddress);
					IQImpl resultIQ = new IQImpl(ipChangeBean
							.getChildElement(), ipChangeBean.getNamespace(),
							ipChangeBean.payloadToXML());
					resultIQ.setType(IQ.Type.RESULT);
					// The address is fed into the reader thread as a RESULT IQ, the same way a
					// received packet would be.
					providerRemoteService.getReaderThreadWork()
							.processPacket(resultIQ);
					// Runs after the possible stops above, so a service stopped for an SSID or
					// address change is started again.
					startWantedLan();
			}
		}

		// A service that is only executing counts as not connected, so a start just requested by
		// startWantedLan may still be reported as false.
		notifyLanConnectionListeners((lanConnectState && lanService != null && lanService
				.isRunning()));
	}
	/**
	 * Brings the LAN up, through the binder's startLanService, when it should be on and is not:
	 * checked to connect at boot ("boot_auto_completed"), or on until a network change stopped it.
	 * startLanService itself needs Wi-Fi.
	 */
	public void startWantedLan() {
		IgrsBaseLanService lanService = providerRemoteService.getIgrsBaseLanService();
		if ((autoServerLogin.get() || lanOpenCloseDoor.get()) && lanService != null && !lanService.isRunning()
				&& !lanService.isExecuting()) {
			try {
				// Binds in-process to the exporter module with a null intent and goes through the
				// AIDL stub. A RemoteException is only printed.
				IProviderExporterService.Stub.asInterface(
						providerRemoteService.getComposeContainerExporterModule().onBind(null)).startLanService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the RemoteCallbackList from the last item to the first. beginBroadcast must be paired
	 * with finishBroadcast. A RemoteException from a dead callback is ignored, so the remaining
	 * callbacks are still notified.
	 */
	private void notifyLanConnectionListeners(boolean lanConnectState) {
			int N = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
					.beginBroadcast();
			while (N > 0) {
				N--;
				try {
					IConnectionCallback callback = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
							.getBroadcastItem(N);
					if (callback != null) {
						callback.onConnectionLanChanged(lanConnectState);
					}
				} catch (RemoteException e) {
				} catch (SecurityException se) {
					se.printStackTrace();
				}
			}
			providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
					.finishBroadcast();
		}

	/**
	 * Same broadcast pattern as the other notifiers, but here a RemoteException is printed instead
	 * of ignored.
	 */
	public void notifyLanLoadingFinishListeners() {
		int N = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
				.beginBroadcast();
		while (N > 0) {
			N--;
			try {
				IConnectionCallback callback = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
						.getBroadcastItem(N);
				if (callback != null) {
					callback.serviceLoadingFinish();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
		}
		providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
				.finishBroadcast();
	}
	/**
	 * Reports internet reachability to each registered callback. Failures are handled as in
	 * notifyLanConnectionListeners.
	 */
	private void notifyWanNetworkConnectionListeners(boolean wanNetworkConnectState) {
		int N = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
				.beginBroadcast();
		while (N > 0) {
			N--;
			try {
				IConnectionCallback callback = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
						.getBroadcastItem(N);
				if (callback != null) {
					callback.onConnectionInternetChanged(wanNetworkConnectState);
				}
			} catch (RemoteException e) {
			} catch (SecurityException se) {
				se.printStackTrace();
			}
		}
		providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks
				.finishBroadcast();
	}
	/**
	 * True only once systemWifiCount has reached 0 or below (shutDown sets it to 0) and Wi-Fi is
	 * enabled and connected.
	 */
	public boolean isBeginingSatisfied() {
		return systemWifiCount.intValue() <= 0
				&& CommonModelUtil.isWifiEnableAndConnected(providerRemoteService);
	}

	/**
	 * The lock is created lazily, and only while LAN is connected. It is not reference counted, so
	 * a single release() frees it however often it was acquired. Acquires are tracked in
	 * wifiLockCounter, which is clamped so it never stays below 0; a release frees the lock only
	 * once the counter falls to 0.
	 */
	public void keepOrReleaseWifiLock(boolean action) {
		// Locks on this because the counter check, lock creation and release have to happen as one
		// step.
		synchronized (this) {
			if (action) {
				if (wifiLock == null && lanCheckConnect) {
					WifiManager manager = (WifiManager) providerRemoteService
							.getSystemService(Context.WIFI_SERVICE);
					if (manager != null) {
						wifiLock = manager.createWifiLock(TAG);
						wifiLock.setReferenceCounted(false);
					}
				}
				if (lanCheckConnect) {
					if (wifiLock != null && !wifiLock.isHeld()) {
						wifiLock.acquire();
					}
					// Acquires requested while LAN is down are neither performed nor counted.
					wifiLockCounter.incrementAndGet();
				}
			} else if (wifiLockCounter.decrementAndGet() <= 0) {
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
				// Dropped so that the next acquire creates a new lock.
				wifiLock = null;
			}
			if (wifiLockCounter.get() < 0) {
				wifiLockCounter.getAndSet(0);
			}
		}
	}

}
