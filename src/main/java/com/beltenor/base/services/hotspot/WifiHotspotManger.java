/*
 * Lets the device act as a Wi‑Fi hotspot. It toggles the access point and reads its state through
 * reflective WifiManager calls, and it advertises a link-local presence through LLService.
 * initialize must run first, because it creates the preferences, presence, service and WifiManager
 * that the other methods use. An optional periodic DeviceScanTask polls the kernel ARP table and
 * reports devices joining or leaving to deviceCallBack.
 */
package com.beltenor.base.services.hotspot;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType.DeviceType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.util.CommonModelUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;

import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceDiscoverer;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.AsynchronousResultListener;

/**
 * 热点接入模块，允许android作为热点接入，其他设备连接android热点，实现数据交互
 * 
 *
 */
public class WifiHotspotManger extends BaseModule{
	
	/**
	 * 热点接入的枚举类型
	 */
	public enum ApModeStatus {
		/**
		 * 正在关闭
		 */
		AP_STATE_DISABLING,
		/**
		 * 已经关闭
		 */
		AP_STATE_DISABLED,
		/**
		 * 正在开启
		 */
		AP_STATE_ENABLING,
		/**
		 * 已经开启
		 */
		AP_STATE_ENABLED,
		/**
		 * 已经失败
		 */
		AP_STATE_FAILED;
		
		/**
		 * Maps raw values 10 to 14 onto the constants in order. Any other value is reported as
		 * AP_STATE_FAILED.
		 */
		public static ApModeStatus fromApState(int value)
		{
			switch (value) 
			{
			case 10:
				return AP_STATE_DISABLING;
			case 11:
				return AP_STATE_DISABLED;
			case 12:
				return AP_STATE_ENABLING;
			case 13:
				return AP_STATE_ENABLED;
			case 14:
				return AP_STATE_FAILED;
			default:
				return AP_STATE_FAILED;
			}
		}
	}
	
	private String TAG = WifiHotspotManger.class.getSimpleName();
	
	private TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * Non-null while a scan task is scheduled, which stops checkAndCallBack from scheduling a
	 * second one.
	 */
	private ScheduledFuture scheduledFuture = null;
	
	IgrsLanTvCommandListener deviceCallBack;
	
	/**
	 * IPs reported as connected by the previous scan. Its copy-on-write iteration lets
	 * DeviceScanTask remove entries while looping.
	 */
	CopyOnWriteArraySet devicesSet = new CopyOnWriteArraySet<>();

	private LLService llService;
	private LLPresence presence;
	private Context context;
	private SharedPreferences mPreferences = null;

	public String ssid;
	public String passwd;

	private WifiManager wifiManager;

	/**
	 * Cleared and refilled on every call to getDevicesConnectWifiRouter and returned directly,
	 * which is why DeviceScanTask copies it.
	 */
	HashSet connectedIP = new HashSet();

	public WifiHotspotManger(String id) {
		super(id);
	}
	
	@Override
	public void initialize(ProviderRemoteService providerRemoteService) {
		super.initialize(providerRemoteService);
		context = providerRemoteService;
		mPreferences = context.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		// Falls back to type value 7 when no "deviceType" preference is stored.
		DeviceType deviceType = DeviceType.getTypeByValue(mPreferences.getInt("deviceType", 7));
		String name = CommonModelUtil.getBuildName();
		presence = new LLPresence(name);
		presence.setNick(name);
		presence.setType(deviceType.toString().toLowerCase());
		presence.setNode("http://www.vendor.example");
		llService = new DefaultApLLService(presence, new LLPresenceDiscoverer());
		
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		ssid =CommonModelUtil.buildProclaimName();
		passwd = mPreferences.getString("apPassword", "12345678");
	}

	public void apStart(){
		
		// The start result arrives asynchronously at ApStartListener. An XMPPException is reported
		// as 2001 through the same callback, so apStop runs.
		AsynchronousResultListener callBack = new ApStartListener(this);
		InetAddress inetAddress = IgrsUtil.getInetAddress();
		try {
			llService.init(inetAddress, callBack);
		} catch (XMPPException e) {
			callBack.back(2001);
		}
		
	}
	
	public void apStop(){
		llService.makeUnavailable();
		llService.close();
		
	}

	/**
	 * @param 	 refreshDevices 刷新设备列表线程是否开启，true为开启
	 *           listener 回调函数引用
	 */
	public void checkAndCallBack(boolean refreshDevices, IgrsLanTvCommandListener listener) {
		// The listener is replaced on every call, even when scheduling is left unchanged.
		deviceCallBack = listener;
		if (refreshDevices) {
			if (scheduledFuture == null) {
				// Passes 1000 and 3000 ms to TaskEngine.schedule for the scan task.
				scheduledFuture = taskEngine.schedule(
						new DeviceScanTask(WifiHotspotManger.this), 1 * 1000L,
						3 * 1000L);
			}
		} else {
			if (scheduledFuture != null) {
				// Passing true may interrupt a running scan. Clearing the field lets a later call
				// schedule a new task.
				scheduledFuture.cancel(true);
				scheduledFuture = null;
			}
		}
	}

	private ApModeStatus getWifiApState() {
		ApModeStatus actualState;  
		try {  
			// getWifiApState is looked up by reflection. Any failure, such as the method being
			// absent, yields AP_STATE_FAILED.
			Method method = wifiManager.getClass().getMethod("getWifiApState");  

			int state = ((Integer)method.invoke(wifiManager)).intValue();  
			actualState =  ApModeStatus.fromApState(state) ;  
		} catch (Exception e) {  
			Log.e(TAG, "Cannot get WiFi AP state", e);  
			actualState = ApModeStatus.AP_STATE_FAILED;  
		}  
		return actualState;  
	}

	public boolean isApEnabled(){
		ApModeStatus state = getWifiApState();
		return ApModeStatus.AP_STATE_ENABLING == state || ApModeStatus.AP_STATE_ENABLED == state;
	}

	public boolean setWifiApEnabled(boolean enabled, String ssid, String passwordStr) {  
		// Wi‑Fi is turned off before the hotspot is enabled, because the two cannot run together.
		if (enabled) {
			//wifi和热点不能同时打开，所以打开热点的时候需要关闭wifi  
			wifiManager.setWifiEnabled(false);  
		}  
		// If either value is empty, both fall back. For example, ssid "Room" with an empty
		// password uses buildProclaimName and the stored or default password.
		if(CommonModelUtil.hasLength(ssid)&&CommonModelUtil.hasLength(passwordStr)){
			this.ssid = ssid;
			this.passwd = passwordStr;
		}else{
			this.ssid = CommonModelUtil.buildProclaimName();
			this.passwd = mPreferences.getString("apPassword", "12345678");
		}
		try {  
			WifiConfiguration configuration = new WifiConfiguration();  

			// Unlike connectCurrentWifiSpot, the SSID and key are not wrapped in quotes here.
			configuration.SSID = this.ssid;  
			configuration.preSharedKey = this.passwd;  

			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);  
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);  
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);  
			configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);  
			configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);  

			//通过反射调用设置热点  
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);  
			//返回热点打开状态  
			return (Boolean) method.invoke(wifiManager, configuration, enabled);  
		} catch (Exception e) {  
			Log.e(TAG, "Cannot set WiFi AP state", e);  
			return false;  
		}  
	} 

	public void connectCurrentWifiSpot(){
		try {
			// After an interrupt the method only prints the trace and continues.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//以下将建立的WIFI热点的参数设置一遍，以方便连接上设置的WIFI热点
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects quoted strings for text SSIDs and passphrases.
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + passwd + "\"";
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);  
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);  
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);  
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);  
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);  
		config.networkId = wifiManager.addNetwork(config);  
		// Passing true also disables the other configured networks.
		wifiManager.enableNetwork(config.networkId, true);
	}
	
	
	public HashSet getDevicesConnectWifiRouter(){
		connectedIP.clear();
		try {
			
			// Reads the kernel ARP table, skipping its header line. Each row is split on runs of
			// spaces, and the first column is taken as the IP. Rows with fewer than four columns
			// are ignored. On an exception, the IPs collected so far are still returned.
			BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
			
			String line;
			String ip = null;
			br.readLine(); // 表头

			while ((line = br.readLine()) != null) {
				String[] columns = line.split(" +");

				if (columns != null && columns.length >= 4) {
					ip = columns[0];
					connectedIP.add(ip);
				}
			}
			br.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return connectedIP;
	}

	/**
	 * 热点局域网服务 启动结果: 2000 成功, 其它为失败, 失败时关闭服务
	 */
	private static class ApStartListener implements AsynchronousResultListener {

		private final WifiHotspotManger manager;

		ApStartListener(WifiHotspotManger manager) {
			this.manager = manager;
		}

		@Override
		public void back(int status) {
			Log.i(manager.TAG, "AP service start result:" + status);
			if (status != 2000) {
				manager.apStop();
			}
		}
	}

	/**
	 * 对比 热点 已接入设备 与 上次结果, 通过 deviceCallBack 的 remoteControl 通知:
	 * cmdType 为 "connect" 或 "disconnect", adress 为 设备IP
	 */
	private static class DeviceScanTask implements Runnable {

		private final WifiHotspotManger manager;

		DeviceScanTask(WifiHotspotManger manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			// The result is copied because the next scan clears the shared set.
			HashSet current = new HashSet(manager.getDevicesConnectWifiRouter());
			for (Object ip : current) {
				if (manager.devicesSet.add(ip) && manager.deviceCallBack != null) {
					manager.deviceCallBack.remoteControl((String) ip, null, "connect", null, null, null);
				}
			}
			// Iteration works on a snapshot, so removing entries inside the loop does not throw.
			for (Object ip : manager.devicesSet) {
				if (!current.contains(ip)) {
					manager.devicesSet.remove(ip);
					if (manager.deviceCallBack != null) {
						manager.deviceCallBack.remoteControl((String) ip, null, "disconnect", null, null, null);
					}
				}
			}
		}
	}
}
