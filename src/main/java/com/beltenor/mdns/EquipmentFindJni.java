/*
 * Runs device discovery as an Android Service backed by a native library. onCreate points the
 * native layer at pid and run files in the cache directory, starts it, begins browsing and listens
 * for connectivity changes. onStartCommand then registers this device with values taken from the
 * starting Intent. Binding returns the stub, and onDestroy notifies the remote callbacks before
 * ending the whole process.
 */
package com.beltenor.mdns;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.conn.NetConnectReceiver;
import com.beltenor.base.util.CommonModelUtil;

import java.util.concurrent.ConcurrentHashMap;

public class EquipmentFindJni extends Service {
	
	static {
		// Loads the native library once, when the class initializes, before any native method
		// below can run.
		System.loadLibrary("mydnssd-so");
	}
	
	public native int igrsSetPidPath(
            String pidfilePath,
            String runFilePath
            );
	public native int igrsStart();
	public native int igrsIsRunning();
	public native int igrsBrowseDevice(String onCallback,String offCallback);
	public native int igrsRegisterDevice(String model,
            String types,
            String deviceName,
            String port,
            String registerType,
            String registerDomain
            );
    public native int igrsUnRegisterDevice();
	private NetConnectReceiver connectReceiver;
	private Handler handler = new DeviceEventHandler(this);
	private String nickname;
	String port;
	String deviceTypes;
	String serviceName;
	String host;
    private String tag = EquipmentFindJni.class.getSimpleName();
    private static boolean logEnabled = true;
    /**
     * Holds remote clients' DeviceCallback objects, which onDestroy walks between beginBroadcast
     * and finishBroadcast.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();
	ConcurrentHashMap deviceMap = new ConcurrentHashMap();
	volatile boolean running = true;
	int counter = 0;
	volatile boolean active = true;
	
    EquipmentFindInterface binder = new EquipmentFindStub(
			this);
    
    public IBinder onBind(Intent intent) {
		return binder;
	}
    
    public void onCreate() {
        super.onCreate();
        running = true;
    	String filePath = getCacheDir().getAbsolutePath();
    	// Both the pid and run file paths are built under the app cache directory and handed to
    	// the native layer before igrsStart.
    	int ret = igrsSetPidPath(""+filePath+"/igrsserverless1111.pid",""+filePath+"/igrsserverless111");
		Log.i(tag, ""+ret);
		ret = igrsStart();
		// After a failed start, running stays false, which later makes onDestroy notify callbacks.
		running = ret != 0;//返回值0启动失败
		igrsBrowseDevice("deviceOnline", "deviceoffline");
		// Connectivity broadcasts reach the service through this receiver, which is given the
		// service's handler.
		connectReceiver = new NetConnectReceiver(handler);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectReceiver, filter);
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Waits 1.5 seconds before notifying callbacks and killing the process. An interrupt
			// only logs and cuts the wait short.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Callbacks get state 0 when native start failed or active is set. n counts down, so each
		// registered callback is visited once, and an exception from one callback is logged
		// without stopping the rest.
		if (!running || active) {
			int n = callbacks.beginBroadcast();
			DeviceCallback cb = null;
			while(n > 0){
				n--;
				cb = (DeviceCallback)callbacks.getBroadcastItem(n);
				if (cb != null) {
					try {
						cb.onStateChanged(0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			callbacks.finishBroadcast();
		}
		// Ends the whole app process, so anything else running in it stops too.
		Process.killProcess(Process.myPid());
	}
    
    /**
     * 启动Service
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    @Override
	public int onStartCommand(Intent intent,int flags,int startId) {
    	if (logEnabled) Log.i(tag, "start status:"+running);
    	// A null Intent skips registration and leaves the earlier field values as they were.
    	if (intent == null) {
    	    return super.onStartCommand(intent, flags, startId);
    	}
		// Each missing extra falls back to a default: port 2300, types "pad", and the build name
		// for nick and serviceName. host is stored with no default.
		port = intent.getStringExtra("port");
		port = port == null ? "2300" : port;
		deviceTypes = intent.getStringExtra("types");
		deviceTypes = deviceTypes == null ? "pad" : deviceTypes;
		nickname = intent.getStringExtra("nick");
		nickname = nickname == null ? CommonModelUtil.getBuildName() : nickname;
		serviceName = intent.getStringExtra("serviceName");
		serviceName = serviceName == null ? CommonModelUtil.getBuildName() : serviceName;
		host = intent.getStringExtra("host");
		// Registers under the service type "_igrs._tcp.". For example, an Intent carrying only
		// port 8080 registers the build name as both model and nickname, with types "pad" and port
		// 8080.
		int ret = igrsRegisterDevice(serviceName, deviceTypes, nickname, port, "_igrs._tcp.", "registerMessage");
		Log.i(tag, ""+ret);
    	return super.onStartCommand(intent, flags, startId);
    }
    
}
