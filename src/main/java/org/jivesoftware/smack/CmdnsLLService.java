/*
 * Provides local presence discovery by binding to a separate Android service instead of running
 * mDNS in-process. registerService() starts and binds that service through an Intent. On
 * connection, the presence list is rebuilt from the remote device list, listeners are told about
 * the own presence, and a callback is registered. The callback then delivers adds, updates and
 * removals, and the remote side's error exit triggers an unbind, restart and rebind.
 * deviceInfoDiscover holds the remote interface only while bound, and every use checks it for
 * null. Listener notification and restart work run on a one-thread executor, in submission order.
 */
package org.jivesoftware.smack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.mdns.DeivceMsgCallBack;
import com.beltenor.mdns.DeviceInfo;
import com.beltenor.mdns.NotifyDevice;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class CmdnsLLService extends LLService {
	
	/**
	 * One thread only, so submitted notification and restart jobs run one at a time, in order.
	 */
	ScheduledExecutorService scheduileExecutor = Executors.newScheduledThreadPool(1);		
	/**
	 * Null before the first connection and after a disconnect, an error exit or makeUnavailable().
	 */
	private  NotifyDevice deviceInfoDiscover;
	
	ScheduledFuture<?> result;
	
	private Context context;
	
	private String TAG=CmdnsLLService.class.getSimpleName();
	
	
	

	/**
	 * The same connection object is passed to every bindService and unbindService call, which
	 * unbinding requires.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			deviceInfoDiscover = NotifyDevice.Stub.asInterface(service);
			// All known presences are cleared first, so a reconnect starts from the remote list
			// alone.
			presenceDiscoverer.requestRemoveAll();
			try {
				List<DeviceInfo> listDevice = deviceInfoDiscover.getCurrentDeviceList();
				for (DeviceInfo deviceInfo : listDevice) {
					LLPresence presentPresence = new LLPresence(deviceInfo.serviceName, deviceInfo.ip, deviceInfo.port);
					 presentPresence.setType(deviceInfo.type);
					presenceDiscoverer.presenceAllDevices(deviceInfo.serviceName, presentPresence);
				
				}
				// Listeners hear about this side's own presence only when the remote list is
				// non-empty, and only off the binder thread.
				if (listDevice.size() > 0) {
					scheduileExecutor.submit(new Runnable() {
						
						@Override
						public void run() {
							for (LLPresenceListener lisenter : presenceDiscoverer.listeners) {
								lisenter.presenceNew(presence);
							}
							
						}
					});
				}
				
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			try {
				// The callback is registered in a separate try block, so a failed list fetch does
				// not prevent later notifications.
				deviceInfoDiscover.registerCallBack(deivceMsgCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is dropped; rebinding happens through exitWithErro, not here.
			deviceInfoDiscover = null;
	
		}
	};

	DeivceMsgCallBack.Stub deivceMsgCallBack = new DeivceMsgCallBack.Stub() {
		
		@Override
		public void newNotifyMsg(DeviceInfo deviceInfo, int action) throws RemoteException {
			if (action == 0) {
				LLPresence presentPresence = presenceDiscoverer.getPresence(deviceInfo.serviceName);
				// The port arrives as a string and is parsed to compare it with the stored int
				// port.
				int port = Integer.parseInt(deviceInfo.port);
				if (presentPresence != null && (!presentPresence.getHost().equalsIgnoreCase(deviceInfo.ip) || presentPresence.getPort() != port)) {
					presentPresence.setHost(deviceInfo.ip);
					presentPresence.setPort(port);
					presenceDiscoverer.presenceInfoNotify(presentPresence);
				}else {
					LLPresence presentPresenceNew = new LLPresence(deviceInfo.serviceName, deviceInfo.ip, deviceInfo.port);
					 presentPresenceNew.setType(deviceInfo.type);
					 
					presenceDiscoverer.presenceInfoAdded(deviceInfo.serviceName, presentPresenceNew);
				}
				
			} else {
				LLPresence presentPresence = presenceDiscoverer.getPresence(deviceInfo.serviceName);
				// A removal for an unknown service name is ignored.
				if (presentPresence != null) {
				
					presenceDiscoverer.presenceRemoved(deviceInfo.serviceName, true);
				}
			}
			
		}
		
		@Override
		public void exitWithErro(int reason) throws RemoteException {
			// The remote interface is dropped at once. Clearing, unbinding, restarting and
			// rebinding are queued on the executor, with the presence's current host and port.
			deviceInfoDiscover = null;
			scheduileExecutor.submit(new Runnable() {

				@Override
				public void run() {
					
					presenceDiscoverer.requestRemoveAll();
					context.unbindService(conn);
					Intent myintent = new Intent("com.igirs.mdns.start");
					myintent.putExtra("serviceName", presence.getServiceName());
					myintent.putExtra("ip", presence.getHost());
					myintent.putExtra("port", String.valueOf(presence.getPort()));
					myintent.putExtra("types", presence.getType());
					context.startService(myintent);
					context.bindService(myintent, conn, Context.BIND_AUTO_CREATE);
					
				}
			});
			
			
		}
	};

	protected CmdnsLLService(LLPresence presence,
            LLPresenceDiscoverer presenceDiscoverer) {
		super(presence, presenceDiscoverer);
		// The context comes from a static application-context accessor, not from a caller.
		context = ProviderRemoteService.getAroundApplicatinContext();
	}
	
	/**
	 * ipV4Address and name are not used; the discoverer is an anonymous subclass that overrides
	 * nothing.
	 */
	public static LLService create(LLPresence presence, InetAddress ipV4Address, String name)
            throws Exception {
		
        return new CmdnsLLService(presence, new LLPresenceDiscoverer() {
                });
    }
	
	/**
     * 服务器是否正常运行
     * @return
     */
    @Override
	public boolean isServiceCheck() {
		
		
		// Returns false when not bound or when the remote call throws.
		if (deviceInfoDiscover != null) {
			try {
				return deviceInfoDiscover.isServiceRunning();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return false;
	}

    @Override
	protected void registerService() throws XMPPException
    {
		// This start Intent carries the nick, while the restart and stop Intents carry the host
		// instead; the port is always sent as a string.
		Intent intent = new Intent("com.igirs.mdns.start");
		intent.putExtra("serviceName", presence.getServiceName());
		intent.putExtra("nick", presence.getNick());
		intent.putExtra("port", String.valueOf(presence.getPort()));
		intent.putExtra("types", presence.getType());
		context.startService(intent);
		// Binding is asynchronous, so deviceInfoDiscover stays null until onServiceConnected runs.
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
    @Override
	public void refreshPresenceData(LLPresence newPresence) {
    	
		
	}
    
    @Override
	public void reannounceService(String serviceName) throws Exception {
		
    	
	}
    
    @Override
	public void reannounceExitsPresence(String serviceName) {
    	// Only logs the request; nothing is reannounced.
    	Log.i(TAG, "serviceName request new reannouce:" + serviceName);
		
	}
    
    @Override
	public void startSendKeepLivePacket() {
		
	}
    
    
    
    @Override
	public void makeUnavailable() {
    	// The device is marked offline remotely while still bound, before unbinding.
    	if (deviceInfoDiscover != null) {
			try {
				deviceInfoDiscover.setCurrentOffline();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    	this.context.unbindService(conn);
    	
    	this.presenceDiscoverer.requestRemoveAll();
    	Intent myintent = new Intent("com.igirs.mdns.start");
    	myintent.putExtra("serviceName", presence.getServiceName());
		myintent.putExtra("ip", presence.getHost());
		myintent.putExtra("port", String.valueOf(presence.getPort()));
		myintent.putExtra("types", presence.getType());
		// The service is stopped with an Intent of the same action used to start it.
		this.context.stopService(myintent);
		deviceInfoDiscover = null;
		
	}
    
    @Override
	protected void updateText() {
		
		
	}
    
    @Override
	public void close() {
    	// The result listener and all presences are cleared before the base class closes.
    	asynchronousResultListener = null;
    	presenceDiscoverer.requestRemoveAll();
    	super.close();
    }
	

}
