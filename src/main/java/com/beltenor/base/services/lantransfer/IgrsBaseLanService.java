/*
 * Runs the LAN discovery and file-sharing module. start() checks Wi-Fi, resolves the local IPv4
 * address, takes a multicast lock and restarts the HTTP file server when needed. It then starts
 * the IgrsLan network with presence, recommend and TV-command listeners attached. Results and
 * incoming traffic come back as RESULT IQs: devicesInfoCallback wraps beans and packet extensions
 * and hands them to the remote service's reader thread as if they had been received. initialize()
 * must run before start(), and most send and query methods do nothing until the start callback
 * sets lanServiceRunning. Remote clients use the binder stub, whose send methods queue work on the
 * TaskEngine and reply through a Messenger.
 */
package com.beltenor.base.services.lantransfer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.lan.IgrsLan;
import com.beltenor.base.lan.IgrsLanFactory;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.beans.CloseLanServiceBean;
import com.beltenor.base.lan.beans.ConnectHostDevicesBean;
import com.beltenor.base.lan.beans.LanLoadingResultBean;
import com.beltenor.base.lan.beans.ResouceLocalAddressUrlBean;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.pakects.iqs.CurrentShareDirChangeBean;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.providers.RespondBusinessManager;
import com.beltenor.base.providers.tvs.DevicesInfoCallback;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.fileProviders.HttpFileResourceServer;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;
import com.beltenor.base.util.CommonModelUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.AsynchronousResultListener;

/**
 * LAN discovery module. starting marks a start in progress and is cleared by
 * reportStartResult. lanServiceRunning marks a started network and is set true only by the
 * start result callback.
 */
public class IgrsBaseLanService extends BaseModule implements LanDiscoverProvider {
	

	/**
	 * Created in start() with reference counting off, so the single release() in stop() frees it
	 * however many times checkSharingDirStatus re-acquired it.
	 */
	private WifiManager.MulticastLock multiCastLock;
	private ProviderRemoteService xmppRemoteService;
	/**
	 * Also used as the tag of the multicast lock.
	 */
	private String TAG = IgrsBaseLanService.class.getSimpleName();
	/**
	 * Holds the last init() result, which is whether Wi-Fi is enabled and connected; start()
	 * returns early when it is false.
	 */
	private boolean isLanWorkDone = false;
	private volatile boolean lanServiceRunning = false;
	/**
	 * Comes from the Wi-Fi connection in init(), or from IgrsUtil.getInetAddress() as a fallback.
	 * It is passed to localLanNetwork.init and copied into IgrsResourceManager.ipAddress. stop()
	 * clears it so the next start() resolves it again.
	 */
	private InetAddress ipV4Address;
	
	private final AtomicBoolean starting = new AtomicBoolean(false);
	/**
	 * Set by revokeSharingDirectoryStatus() and stop(); while set, checkSharingDirStatus will not
	 * restart the file server. startProxySharingDirectory() and start() clear it.
	 */
	private final AtomicBoolean isrevokeSharingDirectory = new AtomicBoolean(false);
	
	/**
	 * Taken from the remote service in initialize(). Several methods fetch it again when it is
	 * still null, so it is not null when they use it.
	 */
	private HttpFileResourceServer httpFileResourceServer;
	private TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * RemoteCallbackList drops clients whose process has died; destroy() kills the list.
	 */
	private final RemoteCallbackList<IFetchLanFriendsListCallback> fetchFriendsListCallbacks = 
		new RemoteCallbackList<IFetchLanFriendsListCallback>();
	
	/**
	 * Instance from IgrsLanFactory.getInstance(), set in initialize(); each network operation in
	 * this class goes through it.
	 */
	private IgrsLan localLanNetwork;
	
	public IgrsBaseLanService(String moduleName) {
		super(moduleName);
	}
	
	/**
	 * Resolves ipV4Address only when Wi-Fi is enabled, and sets it to null if conversion fails.
	 * The return value comes separately from CommonModelUtil, so it can be true while ipV4Address
	 * is null; start() covers that case with its fallback.
	 */
	private boolean init(){
		WifiManager wifiManager = (WifiManager) xmppRemoteService.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null && wifiManager.isWifiEnabled()){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			
			try {
				// WifiInfo gives the address as an int with the first octet in the low byte;
				// getLocaAdressByWifi reorders it into network byte order.
				ipV4Address =  InetAddress.getByAddress(getLocaAdressByWifi(ip));
			} catch (UnknownHostException e) {
				e.printStackTrace();
				ipV4Address = null;
			}catch(Exception ex){
				ex.printStackTrace();
				ipV4Address = null;
			}
		}
		return CommonModelUtil.isWifiEnableAndConnected(xmppRemoteService);
	}
	 
	/**
	 * Runs on the TaskEngine so that binder calls to clients never block the caller.
	 * beginBroadcast must be matched by finishBroadcast, which is why the finally block is needed.
	 * A RemoteException from one client is caught inside the loop, so the remaining clients are
	 * still notified.
	 */
	private void notifyStatusChanged(){
		 taskEngine.submit(new Runnable(){
				public void run(){
					
					try {
						int i = fetchFriendsListCallbacks.beginBroadcast();
						while(i > 0){
							--i;
							try {
								IFetchLanFriendsListCallback icb = fetchFriendsListCallbacks.getBroadcastItem(i);
								// The friends list is read again for each client, so each one gets
								// the network's current view.
								icb.processFriendsUpdate(localLanNetwork.getFriendsList());
							} catch (RemoteException e) {
								
								e.printStackTrace();
							}
						}
						
					} finally {
						fetchFriendsListCallbacks.finishBroadcast();
					}
				
				}
			});
	}
	
	@Override
	public boolean isRunning() {
		
		return lanServiceRunning;
	}
	
	/**
	 * Only while running: it re-acquires the multicast lock if it was released, and restarts the
	 * file server if it has stopped and sharing has not been revoked.
	 */
	public void checkSharingDirStatus(String rootDir){
		
		if(lanServiceRunning && multiCastLock != null && !multiCastLock.isHeld()){
			multiCastLock.acquire();
		}
		
		if(lanServiceRunning && !isrevokeSharingDirectory.get() && httpFileResourceServer != null){
			if(!httpFileResourceServer.isCheckRunning()){
				httpFileResourceServer.reStart();
			}
		}
	}

	/**
	 * Fetches the server lazily, the same way the sharing methods do.
	 */
	public String getProxyLocalSharingDirectory() {
		if(httpFileResourceServer == null)
			httpFileResourceServer = xmppRemoteService.getHttpFileResourceServer();
		return httpFileResourceServer.getSharingRoot();
	}
	
	@Override
	public int startProxySharingDirectory() {
		SharedPreferences mPreferences = xmppRemoteService.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		String path = mPreferences.getString("shareDirectory", "");
		isrevokeSharingDirectory.compareAndSet(true, false);
		CurrentShareDirChangeBean currentShareDirChangeBean = new CurrentShareDirChangeBean();
		
		currentShareDirChangeBean.setCurrentDir(path);
		currentShareDirChangeBean.setShareSetting(CurrentShareDirChangeBean.ShareSetting.SHARING);
		if(httpFileResourceServer == null)
			httpFileResourceServer = xmppRemoteService.getHttpFileResourceServer();
		httpFileResourceServer.setSharingRoot(path);
		httpFileResourceServer.stop();
		IQImpl shareDirChangeIq = new IQImpl(currentShareDirChangeBean.getChildElement(), 
				currentShareDirChangeBean.getNamespace(),currentShareDirChangeBean.payloadToXML()); 
		shareDirChangeIq.setType(IQ.Type.RESULT);
		devicesInfoCallback.packetIQcallback(shareDirChangeIq);
		return 2000;
	}
	
	
	/**
	 * Sets the revoke flag first so that checkSharingDirStatus cannot restart the server. It then
	 * empties the root, stops the server and posts a REVOKING IQ that has no current directory. It
	 * always returns 2000.
	 */
	public int revokeSharingDirectoryStatus() {
		isrevokeSharingDirectory.compareAndSet(false, true);
		if(httpFileResourceServer == null)
			httpFileResourceServer = xmppRemoteService.getHttpFileResourceServer();
		httpFileResourceServer.setSharingRoot("");
		httpFileResourceServer.stop();
		CurrentShareDirChangeBean currentShareDirChangeBean = new CurrentShareDirChangeBean();
		currentShareDirChangeBean.setShareSetting(CurrentShareDirChangeBean.ShareSetting.REVOKING);
		IQImpl shareDirChangeIq = new IQImpl(currentShareDirChangeBean.getChildElement(), 
				currentShareDirChangeBean.getNamespace(),currentShareDirChangeBean.payloadToXML());
		shareDirChangeIq.setType(IQ.Type.RESULT);
		devicesInfoCallback.packetIQcallback(shareDirChangeIq);
		return 2000;
	}
	
	/**
	 * Reverses the byte order of the int. For example, 0x0101A8C0 gives the bytes C0, A8, 01, 01,
	 * which is 192.168.1.1.
	 */
	private byte[] getLocaAdressByWifi(int ipAddress){
		byte[] addressBytes = {(byte) (0xff & ipAddress),  
				 			 (byte) (0xff & (ipAddress >> 8)),  
				 			 (byte) (0xff & (ipAddress >> 16)),  
				 			 (byte) (0xff & (ipAddress >> 24)) };
		return addressBytes;
	}
	
	/**
	 * Dropped silently when the network is absent or not running.
	 */
	public void sendExtPacketForMessage(String to, String packetId, TopCommonPacketExtension topCommonPacketExtension, boolean isReplay) {
		if(localLanNetwork != null && lanServiceRunning)
			localLanNetwork.sendMultimediaResourceToLanDevices(to,packetId,topCommonPacketExtension,isReplay);
	}
	
	/**
	 * Sends a normal message and waits up to delay. If no reply arrives (a null packet) or an
	 * XMPPException is thrown, the extension's namespace is changed to replyNamespaces and the
	 * extension is fed back locally as a RESULT from `to`. The caller therefore gets a reply
	 * either way, and the caller's extension object is changed in place.
	 */
	public void sendExtPacketForWait(String to, String packetId, TopCommonPacketExtension topCommonPacketExtension,String replyNamespaces,long delay) {
		
		if(localLanNetwork != null && lanServiceRunning){
			
			org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
			message.setTo(to);
			// An empty or null packetId leaves the message with its default ID.
			if(packetId != null && !"".equals(packetId)){
				message.setPacketID(packetId);
			}
			
			message.setType(org.jivesoftware.smack.packet.Message.Type.normal);
			message.addExtension(topCommonPacketExtension);
			try
			{
			
				// A non-null reply is not forwarded from here; only the timeout path produces a
				// local callback.
				Packet packet  = localLanNetwork.sendMessageWaitForTimer(message, delay);
			
				if(packet == null){
					topCommonPacketExtension.setNamespace(replyNamespaces);
					devicesInfoCallback.packetExtcallback(to, packetId, topCommonPacketExtension);
				}
			}catch(XMPPException xe){
				xe.printStackTrace();
				topCommonPacketExtension.setNamespace(replyNamespaces);
			    devicesInfoCallback.packetExtcallback(to, packetId, topCommonPacketExtension);
			}
		}
		
	}

	
	/**
	 * Returns null when the network is not running, when an XMPPException is thrown, or when no
	 * reply arrives before delay.
	 */
	public IQ sendPacketForWait(IQImpl iqImpl, long delay) {
		IQ iq = null;
		if(localLanNetwork != null && lanServiceRunning){
			try {
				iq = (IQ) localLanNetwork.sendPacketWaitForTimer(iqImpl, delay);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return iq;
	}
	
	/**
	 * Sends a keep-alive with a new empty map, and only while running.
	 */
	public void sendJmdnsKeepLivePacket(String jmdnsKeepLive){
		if(localLanNetwork != null && lanServiceRunning){
			Map<String,String> returnMap = new HashMap<String,String>();
			localLanNetwork.sendKeepLivePacket(returnMap);
		}
	}
	
	/**
	 * The name is written to "serviceName" even when the network is stopped, so the next start()
	 * advertises it; a running network is also renamed right away.
	 */
	public void renameService(String currentSeriveName){
		
		SharedPreferences mPreferences = xmppRemoteService.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("serviceName", currentSeriveName);
		editor.commit();
		if(localLanNetwork != null && lanServiceRunning){
			localLanNetwork.renameService(currentSeriveName);
		}
	}
	
	@Override
	public void getLocalSharingAddress(ResouceLocalAddressUrlBean resouceLocalAddressUrlBean){
		String urlString = "/outer/"+resouceLocalAddressUrlBean.getAbsolutePath();
        urlString = IgrsResourceManager.getInstance().getUrlBySharePath(urlString);
        resouceLocalAddressUrlBean.setAcessAddress(urlString);
        
        IQImpl resouceLocalAddressUrlInfo = new IQImpl(resouceLocalAddressUrlBean.getChildElement(), 
        		resouceLocalAddressUrlBean.getNamespace(),resouceLocalAddressUrlBean.payloadToXML()); 
        resouceLocalAddressUrlInfo.setType(IQ.Type.RESULT);
        devicesInfoCallback.packetIQcallback(resouceLocalAddressUrlInfo);
	}

	
	@Override
	public boolean isExecuting() {
		return starting.get();
	}

	@Override
	public void initialize(ProviderRemoteService xmppService){
		
		xmppRemoteService = xmppService;
		localLanNetwork = IgrsLanFactory.getInstance();
		localLanNetwork.setContext(xmppRemoteService);
		httpFileResourceServer = xmppRemoteService.getHttpFileResourceServer();
	}

	@Override
	public synchronized void start(){
		
		if (xmppRemoteService.getControlVarriableManger().isBeginingSatisfied()) {
			
			xmppRemoteService.getControlVarriableManger().keepOrReleaseWifiLock(true);
			starting.compareAndSet(false, true);
			isLanWorkDone = init();
			
			// An already running network and a disconnected Wi-Fi both end here. The report
			// carries the current lanServiceRunning, which is true when the network is already up.
			if (!isLanWorkDone || lanServiceRunning) {
				
				starting.compareAndSet(true, false);
				reportStartResult(0);
				return;
			}

			if (ipV4Address == null) {
				ipV4Address = IgrsUtil.getInetAddress();
				if (ipV4Address == null) {
					
					starting.compareAndSet(true, false);
					reportStartResult(0);
					return;
				}
			}
			
			// isLanWorkDone is always true at this point because of the earlier return. A new lock
			// is created on each start that gets this far while Wi-Fi is enabled.
			if (isLanWorkDone) {
				WifiManager wifiManager = (WifiManager) xmppRemoteService.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null && wifiManager.isWifiEnabled()) {
					multiCastLock = wifiManager.createMulticastLock(TAG);
					multiCastLock.setReferenceCounted(false);
				}
			}

			if (multiCastLock != null && !multiCastLock.isHeld()) {
				multiCastLock.acquire();
			}
			
			// 文件服务未运行或本机地址已变化时重启
			if (httpFileResourceServer != null) {
				if (!httpFileResourceServer.isCheckRunning()) {
					httpFileResourceServer.reStart();
					IgrsResourceManager.getInstance().ipAddress = ipV4Address.getHostAddress();
				} else if (ipV4Address != null
						&& !ipV4Address.getHostAddress().equals(
								IgrsResourceManager.getInstance().ipAddress)) {
					IgrsResourceManager.getInstance().ipAddress = ipV4Address
							.getHostAddress();
					httpFileResourceServer.reStart();
				}
				
			}
			
			// lanServiceRunning is false here because of the earlier return, so the else branch
			// runs only when localLanNetwork is null.
			if(!lanServiceRunning && localLanNetwork != null){
				
				isrevokeSharingDirectory.compareAndSet(true, false);
				//config opt acquire 
				SharedPreferences mPreferences = xmppRemoteService.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
				// A missing or empty service name is replaced by the build name and saved, so the
				// advertised name is never empty.
				if(mPreferences.getString("serviceName", "") != null && "".equalsIgnoreCase(mPreferences.getString("serviceName", ""))){
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putString("serviceName", CommonModelUtil.getBuildName());
					editor.commit();
				}
				
				// The device type defaults to 7 when "deviceType" has never been stored.
				IgrsType.DeviceType deviceType = IgrsType.DeviceType.getTypeByValue(mPreferences.getInt("deviceType", 7));
				
				try {
					// On failure, stop() releases the lock and the file server, and the result is
					// still reported, so callers are not left waiting.
					localLanNetwork.init(mPreferences.getString("serviceName", CommonModelUtil.getBuildName()),
							CommonModelUtil.getBuildName(), deviceType, ipV4Address);
				} catch (BootsException e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
					stop();//开启失败时关闭服务，释放相关资源
					reportStartResult(0);
					return;
				}
				// lanServiceRunning becomes true only here, after the network reports 2000.
				// start() returns before this runs, so callers learn the outcome from
				// reportStartResult.
				AsynchronousResultListener asynchronousResultListener = new AsynchronousResultListener() {
					@Override
					public void back(int returnMessageCode) {
						// On any code other than 2000, stop() releases the lock, destroys the file
						// server and sends the closing packet before the flag is set to false.
						if (2000 != returnMessageCode) {	
							IgrsBaseLanService.this.stop(); //开启失败时关闭服务，释放相关资源
							lanServiceRunning = false;
						}
						else
							lanServiceRunning = true;
						IgrsBaseLanService.this.reportStartResult(0);//通知初始化结果
					}
				};
				
				// A new presence always refreshes clients, while a removal refreshes them only
				// when repeatNotify is set.
				LLPresenceListener presenceListener = new LLPresenceListener(){

					@Override
					public void presenceNew(LLPresence presence) {
						
						IgrsBaseLanService.this.notifyStatusChanged();
					}

					@Override
					public void presenceRemove(LLPresence presence, boolean repeatNotify) {
						if(repeatNotify){
							IgrsBaseLanService.this.notifyStatusChanged();
						}
					}

					@Override
					public void notifyCurrentHostDevice(final List<String> deviceList, final boolean isAdd, final String previousServiceName) {
						taskEngine.submit(new Runnable(){
							public void run(){
								ConnectHostDevicesBean connectHostDevicesBean = new ConnectHostDevicesBean();
								connectHostDevicesBean.deviceList.addAll(deviceList);
								connectHostDevicesBean.isAdd = isAdd;
								connectHostDevicesBean.previousServiceName = previousServiceName;
								devicesInfoCallback.packetBeanCallback(connectHostDevicesBean);
							}
						});
					}
					
				};
				
				// WAN recommendations arrive as a whole IQ and LAN recommendations as an
				// extension; each is passed to the matching RespondBusinessManager method.
				IgrsLanRecommendListener igrsLanRecommendListener = new IgrsLanRecommendListener(){
					
					@Override
					public void receiveWanRecommend(String adress,IQ iq) {
						
						RespondBusinessManager respondBusinessManager = xmppRemoteService.getRespondBusinessManager();
						respondBusinessManager.respondPacketMultiMedia(iq);
					}

					@Override
					public void receiveLanRecommend(String adress,ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension) {
						
						RespondBusinessManager respondBusinessManager = xmppRemoteService.getRespondBusinessManager();
						respondBusinessManager.respondPacketLanMultiMedia(resourceMultiMediaPacketExtension);
						
					}
					
				};
				
				IgrsLanTvCommandListener igrsLanTvCommandListener = new IgrsLanTvCommandListener(){

					@Override
					public void remoteControl(String adress, String cmdClass,
							String cmdType, String cmdParam, String cmdCrtl,
							String cmdValue) {
					}

					@Override
					public void replyForAnswer(String from,String packetID,TopCommonPacketExtension topCommonPacketExtension) {
						
						if( devicesInfoCallback != null)
							devicesInfoCallback.packetExtcallback(from, packetID, topCommonPacketExtension);
					}

					@Override
					public void receiveTerminalControl(String address,String packetID,TvCommandPacketExtension topCommonPacketExtension) {
						
						if("track".equalsIgnoreCase(topCommonPacketExtension.getCmdType())){
							
							
							if( devicesInfoCallback != null)
							{
								topCommonPacketExtension.setNamespace("http://www.igrs.org/av/control_resp");
								devicesInfoCallback.packetExtcallback(address, packetID, topCommonPacketExtension);
							}
						}
						else{
							RespondBusinessManager respondBusinessManager = xmppRemoteService.getRespondBusinessManager();
							respondBusinessManager.respondPacketCommand(address,packetID,topCommonPacketExtension);
						}
						
					}

					@Override
					public void receiveTerminalAppControl(String address,String packetID,TopCommonPacketExtension topCommonPacketExtension) {
						
						if( devicesInfoCallback != null)
							devicesInfoCallback.packetExtcallback(address, packetID, topCommonPacketExtension);
					}
					
				};
				
				// The listeners are registered before start(), so events raised during startup are
				// delivered.
				localLanNetwork.addPresenceListener(presenceListener);
				localLanNetwork.addRecommendListener(igrsLanRecommendListener);
				localLanNetwork.addTvCommandListener(igrsLanTvCommandListener);
				localLanNetwork.start(asynchronousResultListener);
				
			}
			else{
				reportStartResult(0);
				return;
			}
			
		}
		
	}

	@Override
	public synchronized void stop() {
		
		isrevokeSharingDirectory.compareAndSet(false, true);
		ipV4Address = null;
		
		starting.compareAndSet(true, false);
		
		if(multiCastLock != null && multiCastLock.isHeld()){
			multiCastLock.release();
			multiCastLock = null;
		}
		
		if(localLanNetwork != null && lanServiceRunning){
			lanServiceRunning = false;
			localLanNetwork.stop();
		}
		
		closingLanNotfy();
		
		if(httpFileResourceServer != null)
			httpFileResourceServer.destroy();
		
		notifyStatusChanged();
	}
	
	/**
	 * Posts a closing packet with an empty sender and packet ID through the same local path as the
	 * other results.
	 */
	public void closingLanNotfy(){
		
		if( devicesInfoCallback != null){
			CloseLanServiceBean closeLanServiceBean = new CloseLanServiceBean();
			closeLanServiceBean.setLanSerivceClosing(true);
			TopCommonPacketExtension topCommonPacketExtension = 
				new TopCommonPacketExtension(closeLanServiceBean.getChildElement(),closeLanServiceBean.getNamespace())
			{

				@Override
				public String payloadToXML() {
					return closeLanServiceBean.payloadToXML();
				}
				
			};
			devicesInfoCallback.packetExtcallback("", "", topCommonPacketExtension);
		}
	}


	@Override
	public void destroy() {
		
		if(localLanNetwork != null && lanServiceRunning){
			lanServiceRunning = false;
			localLanNetwork.stop();
		}		
		fetchFriendsListCallbacks.kill();
	}

	@Override
	public IBinder onBind(Intent intent){
		
		return mBinder;
	}
	
	/**
	 * Binder interface for client processes; each call checks lanServiceRunning at the moment it
	 * runs.
	 */
	private final IgrsBaseExporterLanService.Stub  mBinder = new IgrsBaseExporterLanService.Stub(){

		@Override
		public List<IgrsLanInfo> getFriendsList() throws RemoteException {
			if(lanServiceRunning && localLanNetwork != null)
				return localLanNetwork.getFriendsList();
			else
				return Collections.emptyList();
		}

		@Override
		public int sendLanCommonMessage(
				final LanReferenceCommonInfoBean lanReferenceCommonInfoBean, final Messenger acknowledgement)
				throws RemoteException {
			if(lanReferenceCommonInfoBean == null || acknowledgement == null)
				return 2001;
			
			if(lanServiceRunning)
				taskEngine.submit(new Runnable(){
					public void run(){
						IgrsType.FileType fileType = IgrsTypeHelper.getFileType(lanReferenceCommonInfoBean.getFileSuffixType());
						int result = 2000;
						// For local resources, fileType is the numeric value derived from the file
						// name and gid becomes the shared URL. Otherwise fileType is the numeric
						// value of the given suffix type and gid is the address as given.
						if((BaseNetWorkInfoBean.NetworkType.INSIDE_LOCAL_RESOURCES == lanReferenceCommonInfoBean.getNetworkType())
								||  IgrsType.FileType.localBesideResource == fileType){
								
							// 本地资源：转换为共享访问地址
							SimpleDateFormat  sdf =  new SimpleDateFormat();
							sdf.applyPattern("yyyy-MM-DD-HH"); 
							String address = "/outer/"+lanReferenceCommonInfoBean.getAddress();
							address = IgrsResourceManager.getInstance().getUrlBySharePath(address);
							Map<String, String> map = new HashMap<String, String>();
							map.put("fileType", String.valueOf(IgrsTypeHelper.getFileTypeByName(lanReferenceCommonInfoBean.getAddress()).getTypeValue()));
							map.put("gid", address);
							map.put("title", lanReferenceCommonInfoBean.getTitle());
							map.put("offset", lanReferenceCommonInfoBean.getOffset());
							
							result =  localLanNetwork.recommendShareFileWithMap(lanReferenceCommonInfoBean.getTo(), map);
						}else{
							Map<String, String> map = new HashMap<String, String>();
							map.put("fileType", String.valueOf(fileType.getTypeValue()));
							map.put("gid", lanReferenceCommonInfoBean.getAddress());
							map.put("title", lanReferenceCommonInfoBean.getTitle());
							map.put("offset", lanReferenceCommonInfoBean.getOffset());
							result =  localLanNetwork.recommendShareFileWithMap(lanReferenceCommonInfoBean.getTo(), map);
						}
						// arg1 carries the code returned by recommendShareFileWithMap.
						Message msg = new Message();
						msg.arg1 = result;
						if(acknowledgement != null){
							try {
								acknowledgement.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				});
			
			return 2000;
		}

		@Override
		public int sendLanCmdMessage(
				final LanReferenceCmdInfoBean lanReferenceCmdInfoBean,
				final Messenger acknowledgement) throws RemoteException {
			
			if(lanReferenceCmdInfoBean == null || acknowledgement == null)
				return 2001;
			
			if(lanServiceRunning)
				taskEngine.submit(new Runnable(){
					public void run(){
						int result = localLanNetwork.sendTvCommand(lanReferenceCmdInfoBean.getTo(), lanReferenceCmdInfoBean.getCmdClass(), 
								lanReferenceCmdInfoBean.getCmdType(), lanReferenceCmdInfoBean.getCmdParam(), lanReferenceCmdInfoBean.getCmdCtrl(), lanReferenceCmdInfoBean.getCmdValue());
						Message msg = new Message();
						msg.arg1 = result;
						if(acknowledgement != null){
							try {
								acknowledgement.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				});
			
			
			return 2000;
		}

		@Override
		public void registerIFetchLanFriendsListCallback(
				IFetchLanFriendsListCallback cb, String applicationId) throws RemoteException {
			
			if(cb != null)
				fetchFriendsListCallbacks.register(cb);

			
		}

		@Override
		public void unregisterIFetchLanFriendsListCallback(
				IFetchLanFriendsListCallback cb, String applicationId) throws RemoteException {
			if(cb != null)
				fetchFriendsListCallbacks.unregister(cb);
			
		}

		@Override
		public IgrsLanInfo getLocalLanInfo() throws RemoteException {
			IgrsLanInfo igrsLanInfo = null;
			if(localLanNetwork != null && lanServiceRunning)
				igrsLanInfo = localLanNetwork.getLocalLanInfo();
			else{
				SharedPreferences mPreferences = xmppRemoteService.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
				if(mPreferences.getString("serviceName", "") != null && "".equalsIgnoreCase(mPreferences.getString("serviceName", ""))){
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putString("serviceName", CommonModelUtil.getBuildName());
					editor.commit();
				}
				IgrsType.DeviceType deviceType = IgrsType.DeviceType.getTypeByValue(mPreferences.getInt("deviceType", 7));
				igrsLanInfo = new IgrsLanInfo();
				igrsLanInfo.setDeviceType(deviceType);
				igrsLanInfo.setServiceName(mPreferences.getString("serviceName", CommonModelUtil.getBuildName()));
				igrsLanInfo.setNickName(mPreferences.getString("serviceName", CommonModelUtil.getBuildName()));				
			}
			return igrsLanInfo;
		}


		@Override
		public List<ResourceInfo> getLocalResourceList(int startIndex,
				int pageSize, int filetype) throws RemoteException {
			
			return localLanNetwork.getResourceListByPages(IgrsType.FileType.getFileTypeByValue(filetype), startIndex, pageSize, null);
		}

		@Override
		public void requestMultimediaResourceList(String address,
				final IFetchMultimediaResourceCallback callBack, Map conditions)
				throws RemoteException {
			Map<String,String> condition = conditions;
			localLanNetwork.getResourceList(address, condition, new IgrsLanResourceListener(){

				@Override
				public void processResource(List<ResourceInfo> resourcelist) {
					
					try {
						callBack.processMultimediaResource(resourcelist);
					} catch (RemoteException e) {
						e.printStackTrace();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				
			});
		}

		@Override
		public void sendLanDevicePlayerMessage(
				CommonInfoRecommendBean commonInfoRecommendBean, 
				final Messenger acknowledgement)throws RemoteException {
			
			final String to = commonInfoRecommendBean.getTo() == null ? commonInfoRecommendBean.getReceiveDeviceId() :
				(commonInfoRecommendBean.getTo().equalsIgnoreCase("") ? commonInfoRecommendBean.getReceiveDeviceId():commonInfoRecommendBean.getTo());//receiveDeviceId
			
			final ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension = new ResourceMultiMediaPacketExtension();
			resourceMultiMediaPacketExtension.setCid(commonInfoRecommendBean.getCid());
			resourceMultiMediaPacketExtension.setGid(commonInfoRecommendBean.getGid());
			resourceMultiMediaPacketExtension.setImgurl(commonInfoRecommendBean.getImgurl());
			resourceMultiMediaPacketExtension.setOffset(String.valueOf(commonInfoRecommendBean.getTimestamp()));
			resourceMultiMediaPacketExtension.setTitle(commonInfoRecommendBean.getTitle());
			resourceMultiMediaPacketExtension.setType(String.valueOf(commonInfoRecommendBean.getPlayType().getTypeValue()));
			resourceMultiMediaPacketExtension.setFilesize(commonInfoRecommendBean.getFilesize());
			resourceMultiMediaPacketExtension.setPlayNow(commonInfoRecommendBean.getPlayNow());
			
			// For a local resource, the type is recomputed from the file name in gid, and gid is
			// replaced by its shared "/outer/" URL.
			if(IgrsType.FileType.localBesideResource == resourceMultiMediaPacketExtension.getFileType()){
				SimpleDateFormat  sdf =  new SimpleDateFormat();
				sdf.applyPattern("yyyy-MM-DD-HH"); 
				String address = "/outer/"+commonInfoRecommendBean.getGid();
				
				resourceMultiMediaPacketExtension.setType(String.valueOf(IgrsTypeHelper.getFileTypeByName(commonInfoRecommendBean.getGid()).getTypeValue()));
				address = IgrsResourceManager.getInstance().getUrlBySharePath(address);
				resourceMultiMediaPacketExtension.setGid(address);
			}
			if(lanServiceRunning)
				taskEngine.submit(new Runnable(){
				public void run(){
					// The result is stored in a field of the Runnable and then passed to the
					// Messenger in arg1.
					result = localLanNetwork.sendMultimediaResourceToLanDevices(to, null, resourceMultiMediaPacketExtension,false);
					
					Message msg = new Message();
					msg.arg1 = result;
					if(acknowledgement != null){
						try {
							acknowledgement.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
				int result;
			});
		}
	
	};

	/**
	 * Every call in this class passes 0 as the reason. The outcome is carried by the current
	 * lanServiceRunning value, and starting is cleared last so that isExecuting() stays true until
	 * the report has been posted.
	 */
	public void reportStartResult(int reason){
	
		if( devicesInfoCallback != null){
			LanLoadingResultBean lanLoadingResultBean = new LanLoadingResultBean();
			lanLoadingResultBean.reason = reason;
			lanLoadingResultBean.setLanSerivceRunning(lanServiceRunning);
			TopCommonPacketExtension topCommonPacketExtension = 
				new TopCommonPacketExtension(lanLoadingResultBean.getChildElement(),lanLoadingResultBean.getNamespace())
			{
				@Override
				public String payloadToXML() {
					return lanLoadingResultBean.payloadToXML();
				}
			};
			devicesInfoCallback.packetExtcallback("", "", topCommonPacketExtension);
		}
		
		starting.compareAndSet(true, false);
	}
	

	@Override
	public boolean isCheckRunning() {
		
		return lanServiceRunning && localLanNetwork != null ?localLanNetwork.keepLanServiceIsRunning() : true;
	}
	
	/**
	 * Turns every result into a RESULT IQ and injects it into the remote service's reader thread,
	 * so local results are handled the same way as received packets.
	 */
	private DevicesInfoCallback devicesInfoCallback = new DevicesInfoCallback(){

		@Override
		public void packetExtcallback(String from,String packetID,TopCommonPacketExtension topCommonPacketExtension) {
			
			IQImpl iq = new IQImpl(topCommonPacketExtension.getElementName(), topCommonPacketExtension.getNamespace(), topCommonPacketExtension.payloadToXML());
			iq.setFrom(from);
			iq.setPacketID(packetID);
			iq.setType(IQ.Type.RESULT);
			xmppRemoteService.getReaderThreadWork().processPacket(iq);
		}

		@Override
		public void packetIQcallback(IQImpl iq) {
			
			xmppRemoteService.getReaderThreadWork().processPacket(iq);
		}

		@Override
		public void packetBeanCallback(IgrsBaseBean igrsBaseBean) {
			
			IQImpl iq = new IQImpl(igrsBaseBean.getChildElement(), igrsBaseBean.getNamespace(), igrsBaseBean.payloadToXML());
			iq.setFrom(igrsBaseBean.getFrom());
			iq.setPacketID(igrsBaseBean.getId());
			iq.setType(IQ.Type.RESULT);
			xmppRemoteService.getReaderThreadWork().processPacket(iq);
		}
	};
	

	/**
	 * Reads the connected devices without checking lanServiceRunning and posts them as a bean
	 * without a sender or ID.
	 */
	public void refreshDeviceConnectingHost(){
		ConnectHostDevicesBean connectHostDevicesBean = new ConnectHostDevicesBean();
		connectHostDevicesBean.deviceList.addAll(localLanNetwork.getConnectDevicesList());
		devicesInfoCallback.packetBeanCallback(connectHostDevicesBean);
	}


	/**
	 * Does nothing unless the network exists and is running.
	 */
	public void autoDisConnect(String serviceName) {
		if(!lanServiceRunning || localLanNetwork == null)
			return;
		localLanNetwork.autoDisConnect(serviceName);
	}
	
	
}
