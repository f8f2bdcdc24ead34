/*
 * Runs one client over up to two XMPP connections: a user session that always exists and a device
 * session created only when the configuration key wan.deviceLogin.status is true. A caller sets up
 * identities with init_Device and init_User. Then run drives igrs_Start: user login, binding the
 * local device to the user, registering the device over HTTPS if the first bind returns 2006, then
 * device login. Incoming packets are sorted by type and passed to listener maps keyed by
 * namespace. Presence is turned into a shared device status map that overlays the cached device
 * list. Results are int codes, where 2000 means success throughout.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.listener.IgrsP2pPutListener;
import com.beltenor.base.android.packet.IgrsDeviceList;
import com.beltenor.base.android.packet.IgrsLocation;
import com.beltenor.base.android.packet.IgrsUnBind;
import com.beltenor.base.android.packet.IgrsUserBindDevice;
import com.beltenor.base.android.register.HttpsRegister;
import com.beltenor.base.android.register.HttpsResponseInfo;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.pakects.TopBaseIQ;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.packet.SyncPacketSend;

final class Igrs extends IgrsBase implements Runnable{
	/**
	 * Read once, when the object is built. Every device-side method checks it, so with it false
	 * conn_device stays null and device calls return early or give 2003.
	 */
	private boolean	deviceLoginStatus =Config.getKey("wan.deviceLogin.status").trim().equals("true")?true:false;
	
	private String deviceid,device_pass, vendorCode, model, type,vendorToken;
	private String userid, userid_C3ti,password;

	private XMPPConnection conn_user,conn_device;
	private Roster roster_device,roster_user;
	/**
	 * igrs_init_ret stays 2004 until init_Device runs, and igrs_Start returns it as is.
	 * igrsStartRet stays 2003 until run stores a start result, and igrs_Stop puts it back.
	 */
	private int igrs_init_ret = 2004, igrsStartRet = 2003;
	
	/**
	 * Sent as the verification code in both the device registration and the bind requests made by
	 * igrs_Start.
	 */
	private String verifycode="000000";
	/**
	 * isChange_Dlist makes getMyDeviceList fetch the plain list again. haveBindSuccess makes its
	 * next call fetch the list with state instead; each flag is cleared once used.
	 */
	private boolean isChange_Dlist=false,haveBindSuccess=false;
	
	private DeviceInfo device_local=null;
	private List<DeviceInfo> deviceList_My=new ArrayList<DeviceInfo>();
	/**
	 * A Hashtable, because it is written from packet listener callbacks and read while the device
	 * list is refreshed. It holds only online or offline, taken from the last available or
	 * unavailable presence of each id.
	 */
	private Map<String,IgrsType.DeviceStatus> map_DeviceStatus=new Hashtable<String, IgrsType.DeviceStatus>();
	
	
	/**
	 * Listeners are grouped by namespace. The IQ map is looked up by the incoming IQ's namespace,
	 * while the extension map is scanned for the first namespace present in a message.
	 */
	private Map<String,List<IgrsIQListener>>map_IQL=new HashMap<String,List<IgrsIQListener>>();
	private Map<String,List<IgrsExtListener>>map_ExtL=new HashMap<String, List<IgrsExtListener>>();
	private Vector<IgrsPresenceListener> devicePLS=new Vector<IgrsPresenceListener>();
	
	private FileTransferManager fileTransferManager_User=null,fileTransferManager_Device=null;
	private Vector<IgrsFileTransferListener>igrsFileTransferListeners=new Vector<IgrsFileTransferListener>();

	/** 创建一个空的对象 */
	protected Igrs() {
		// Field initializers run before this body, so deviceLoginStatus is already read here and
		// decides whether a second connection is created.
		conn_user = super.createConnection(false);
		if (deviceLoginStatus) {
			conn_device = super.createConnection(false);
		}
	}
	
	/** 初始化设备 */
	protected int init_Device(String vendorCode, String model, String imei, IgrsType.DeviceType type,String vendorToken) {
		this.vendorCode = vendorCode;
		this.model = model;
		this.type = type.toString();
		this.vendorToken=vendorToken;
		// For example, vendorCode "Ab", model "M1" and imei "123" give deviceid "d.ab.m1.123".
		// This id is also the login resource used by igrs_Start.
		this.deviceid = ("d." + vendorCode + "." + model + "." + imei).toLowerCase();
		// Hashes the lowercased join of vendorCode, model, imei and the type's string form, so the
		// same inputs always give the same device password.
		this.device_pass = IgrsUtil.EncoderByMD5((vendorCode + model + imei + type).toLowerCase());
		this.igrs_init_ret = 2000;
		return this.igrs_init_ret;
	}

	/** 初始化用户 */
	protected void init_User(String userid,String password) {
		// The raw id is kept for getLocalUserId and for ignoring our own presence. The encoded
		// form is used for login and in bind and unbind requests.
		this.userid_C3ti=userid;
		this.userid = IgrsUtil.encode_To_IgrsID(userid);
		this.password=password;
	}
	
	/** 获取本地用户ID */
	protected String getLocalUserId() {
		return this.userid_C3ti;
	}

	/** 获取本地设备ID */
	protected String getLocalDeviceId() {
		return this.deviceid;
	}
	
	private void setIsChange_Dlist(boolean isChange){
		this.isChange_Dlist=isChange;
	}
	
	/** 注册 */
	@Override
	protected int register(String username,String password){
		// Connects the user connection but does not log in, so the account is created over that
		// connection. An XMPPException is turned into a code by parsing its message.
		int ret = super.connect(conn_user);
		if (ret != 2000) {
			return ret;
		}

		AccountManager manager = conn_user.getAccountManager();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		try {
			manager.createAccount(username, password, map);
			ret = 2000;
		} catch (XMPPException e) {
			ret = IgrsUtil.getRetFromErrorMessage(e.getMessage());
		}
		return ret;
	}

	/** 修改密码 */
	protected int changeUserPassword(String newPassword) {
		// Returns 2001 without trying when the user connection is not connected.
		int ret = 2001;
		if (conn_user.isConnected()) {
			AccountManager manager = conn_user.getAccountManager();
			try {
				manager.changePassword(newPassword);
				ret = 2000;
			} catch (XMPPException e) {
				String error_Msg = e.getMessage();
				if (DEBUG) {
					System.out.println("Change User Password failed:" + error_Msg);
				}
				ret = IgrsUtil.getRetFromErrorMessage(error_Msg);
			}
		}
		return ret;
	}

	/** 注册用户 */
	protected int register_User(String userid, String password) {
		int ret = 2001;
		HttpsResponseInfo hri = HttpsRegister.registerUser(userid, password);
		if (DEBUG) {
			System.out.println("igrs_Register_User:code=" + hri.getCode() + " message=" + hri.getMessage());
		}
		// Only HTTP 200, 421 and 422 are mapped (to 2000, 2008 and 2010). Any other status code
		// gives 2001.
		if (hri.getCode() == 200) {
			ret = 2000;
		} else if (hri.getCode() == 421) {
			ret = 2008;
		} else if (hri.getCode() == 422) {
			ret = 2010;
		}
		return ret;
	}

	/** 注册设备 */
	protected int register_Device() {
		HttpsResponseInfo hri = HttpsRegister.registerDevice(deviceid,device_pass,verifycode,vendorCode, model, type,vendorToken);
		int code = hri.getCode();
		if (DEBUG) {
			System.out.println("register_Device:code=" + code + "  Message=" + hri.getMessage());
		}
		// A 424 from the server is counted as success, as 200 is, so registering a device that is
		// already known does not stop igrs_Start.
		return (((code == 424) | (code == 200)) ? 2000 : 2001);
	}

	/** 用户登录 */
	@Override
	protected int user_Login(String userid, String password, String resource) {
		int ret = super.connect(conn_user);
		if (ret != 2000) {
			return ret;
		}
		// Added before login so it is in place for the first packets of the session. Roster and
		// file transfer setup wait for a successful login.
		addUserPacketListener();
		ret = super.login(conn_user, userid, password, resource);
		if (ret == 2000) {
			addUserRosterListener();
			new ServiceDiscoveryManager(conn_user);
			fileTransferManager_User=new FileTransferManager(conn_user);
			addFileTransferListener(fileTransferManager_User);
		}
		return ret;
	}
	
	/** 用户绑定设备 */
	protected int userBindDevice(String deviceid,String verifycode){
		int ret=sendIQ_Sync_FromUser(new IgrsUserBindDevice(deviceid,userid,verifycode));
		// 2007 is folded into 2000. Either one sets haveBindSuccess so the next device list
		// request asks for state as well.
		if(ret==2007|ret==2000){
			ret=2000;
			haveBindSuccess=true;
		}
		return ret;
	}
	
	/** 用户解除绑定 */
	protected int userUnBindDevice(String deviceid,String verifyCode){
		// A successful unbind marks the cached device list as stale.
		int ret=sendIQ_Sync_FromUser(new IgrsUnBind("http://www.igrs.org/spec2.0/basic#unbind", userid, deviceid,userid,verifyCode));
		if(ret==2000){
			setIsChange_Dlist(true);
		}
		return ret;
	}
	
	/** 设备登录 */
	@Override
	protected int device_Login(String deviceid,String device_pass){
		int ret=2000;
		// With device login turned off this returns 2000 without connecting, so igrs_Start can
		// still succeed on the user session alone.
		if(deviceLoginStatus){
			ret=super.connect(conn_device);
			if(ret!=2000){
				return ret;
			}
			addDevicePacketListener();
			ret=super.login(conn_device, deviceid, device_pass, deviceid);
			if(ret==2000){
				addDeviceRosterListener();
				new ServiceDiscoveryManager(conn_device);
				fileTransferManager_Device=new FileTransferManager(conn_device);
				addFileTransferListener(fileTransferManager_Device);
			}
		}

		return ret;
	}

	/** 开始服务 */
	@Override
	protected int igrs_Start() {
		int ret = 2000;
		// Stops at once if init_Device was never called, returning 2004.
		if (this.igrs_init_ret != 2000) {
			return this.igrs_init_ret;
		}

		ret = user_Login(userid, password, deviceid);
		if (ret != 2000) {
			return ret;
		}

		// The local device binds itself to the logged-in user with the fixed verifycode. On 2000,
		// device login follows. On 2006 the device is registered and bound once more, and only a
		// 2000 from that second bind leads to device login.
		ret = userBindDevice(deviceid, verifycode);
		if(DEBUG){
			System.out.println("userBindDevice-first_ret="+ret);
		}
		// If the bind succeeds but device login is turned off, this falls through and returns the
		// 2000 from the bind.
		if ((ret == 2000) && deviceLoginStatus) {
			return device_Login(deviceid, device_pass);
		} else if (ret == 2006) {
			ret = register_Device();
			if (ret == 2000) {
				ret = userBindDevice(deviceid, verifycode);
				if(DEBUG){
					System.out.println("userBindDevice-second-ret="+ret);
				}
				if (ret == 2000) {
					return device_Login(deviceid, device_pass);
				}
			}
		}
		return ret;
	}

	/** 服务是否启动了 */
	@Override
	protected boolean igrs_IsStarted() {
		boolean result = false;
		if (deviceLoginStatus) {
			// With device login on, started also requires the device connection to be live now,
			// not only a stored 2000.
			result = ((conn_device.isConnected()) & (this.igrsStartRet == 2000));
		} else {
			result = (this.igrsStartRet == 2000);
		}
		return result;
	}

	/** 停止服务 */
	@Override
	protected int igrs_Stop() {
		conn_user.disconnect();
		if (deviceLoginStatus) {
			conn_device.disconnect();
		}
		// Resetting the code makes igrs_IsStarted false until run stores a new start result.
		igrsStartRet=2003;
		return 2000;
	}

	/** 开启线程运行 */
	@Override
	public void run() {
		// The result is stored before listeners are told, so igrs_IsStarted already reflects it
		// inside the notification. A failed start disconnects both connections.
		this.igrsStartRet = igrs_Start();
		super.notify_Igrs_User_Login_Result(this.igrsStartRet);
		if(this.igrsStartRet!=2000){
			igrs_Stop();
		}
		return;
	}

	/** 设备上添加监听 */
	private void addDevicePacketListener() {
		// Accepts every packet, so the listener below does all the sorting by packet type.
		PacketFilter packetFilter = new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return true;
			}
		};

		PacketListener packetListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				if (DEBUG) {
					printDebugInfo("Receive packet:\n" + packet.toXML());
				}
				// IQs and messages go to the same handlers as on the user side. Only the device
				// connection turns presence into device status.
				if (packet instanceof IQ) {
					parseIQ(packet);
				} else if (packet instanceof Presence) {
					parseDevicePresence(packet);
				} else if (packet instanceof Message) {
					parseMessage(packet);
				}
			}
		};

		if (deviceLoginStatus) {
			conn_device.addPacketListener(packetListener, packetFilter);
		}
	}

	/** 用户上添加监听 */
	private void addUserPacketListener() {
		PacketFilter packetFilter = new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return true;
			}
		};

		PacketListener packetListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				if (DEBUG) {
					printDebugInfo("Receive packet:\n" + packet.toXML());
				}
				if (packet instanceof IQ) {
					parseIQ(packet);
				} else if (packet instanceof Presence) {
					// 用户端不处理在线状态
				} else if (packet instanceof Message) {
					parseMessage(packet);
				}
			}
		};

		conn_user.addPacketListener(packetListener, packetFilter);
	}
	
	/** 添加设备Roster监听 */
	private void addDeviceRosterListener(){
		if(deviceLoginStatus){
			roster_device=conn_device.getRoster();
			// Manual mode leaves subscription requests unanswered by the library, so it never
			// accepts them on its own.
			roster_device.setSubscriptionMode(Roster.SubscriptionMode.manual);
			roster_device.addRosterListener(new RosterListener(){
				@Override
				public void entriesAdded(Collection<String> addresses) {
					if(DEBUG){
						printDebugInfo("Roster_device entry added");
					}
				}

				@Override
				public void entriesDeleted(Collection<String> addresses) {
					if(DEBUG){
						printDebugInfo("Roster_device entry delete");
					}
				}

				@Override
				public void entriesUpdated(Collection<String> addresses) {
					if(DEBUG){
						printDebugInfo("Roster_device entry update");
					}
				}

				@Override
				public void presenceChanged(Presence presence) {
					if(DEBUG){
						printDebugInfo("Roster_device presence Changed");
					}
				}
				
			});
		}
	}

	/** 添加用户Roster监听 */
	private void addUserRosterListener(){
		roster_user=conn_user.getRoster();
		roster_user.setSubscriptionMode(Roster.SubscriptionMode.manual);
		roster_user.addRosterListener(new RosterListener(){
			@Override
			public void entriesAdded(Collection<String> addresses) {
				if(DEBUG){
					printDebugInfo("Roster_user entry add");
				}
			}

			@Override
			public void entriesDeleted(Collection<String> addresses) {
				if(DEBUG){
					printDebugInfo("Roster_user entry delete");
				}
			}

			@Override
			public void entriesUpdated(Collection<String> addresses) {
				if(DEBUG){
					printDebugInfo("Roster_user entry update");
				}
				// A roster entry update on the user side, such as a renamed device, marks the
				// device list as stale.
				setIsChange_Dlist(true);
			}

			@Override
			public void presenceChanged(Presence presence) {
			}
			
		});
	}
	

	/**解析IQ包*/
	private void parseIQ(Packet packet) {
		// Only TopBaseIQ instances reach listeners. Any other IQ, including one parsed without a
		// registered provider, is dropped.
		if (packet instanceof TopBaseIQ) {
			TopBaseIQ topBaseIQ=(TopBaseIQ)packet;
			String ns=topBaseIQ.getNamespace();
			notify_IQListener(ns, topBaseIQ);
		}
		return;
	}

	/**解析消息包*/
	private void parseMessage(Packet packet) {
		Message m = (Message) packet;
		Message.Type type = m.getType();
		String from = m.getFrom();
		// Only messages of type normal are passed on. Chat, groupchat, headline and error messages
		// are ignored.
		if (type.equals(Message.Type.normal)) {
			notifyExtListener(from, m);
		}
	}

	/**解析设备在线事件*/
	private void parseDevicePresence(Packet packet) {
		Presence p = (Presence) packet;
		String id = IgrsUtil.getUserIdByFullID(p.getFrom());
		// Presence from our own user id or our own device id is ignored, so the status map and
		// presence listeners see only other devices.
		if ((id.equals(userid_C3ti)) | (id.equals(deviceid))) {
			return;
		}
		flush_Map_DeviceStatus(id, p);
		notify_IgrsPresenceListener(id,p.getType(), devicePLS);
	}
	
	/** 从设备端异步发送包 */
	protected int sendPacketFromDevice(Packet packet) {
		// 2003 is returned without sending when device login is turned off.
		return deviceLoginStatus?super.sendPacket(conn_device, packet):2003;
	}
	
	/**从用户端异步发送包*/
	protected int sendPacketFromUser(Packet packet){
		return super.sendPacket(conn_user, packet);
	}
	
	/** 从用户端同步发送IQ */
	protected int sendIQ_Sync_FromUser(IQ iq) {
		return super.sendIQ_Sync(conn_user, iq);
	}
	
	/** 从设备端同步发送IQ */
	protected int sendIQ_Sync_FromDevice(IQ iq){
		return deviceLoginStatus?super.sendIQ_Sync(conn_device, iq):2003;
	}
	
	/** 从用户端同步发送IQ并返回IQ */
	protected IQ send_SyncIQ_FromUser(IQ iq){
		// Returns null when the request fails with XMPPException or when the reply is not an IQ,
		// so callers must check for null.
		IQ iq_receive=null;
		try {
			Packet packet=SyncPacketSend.getReply(conn_user, iq);
			if(packet instanceof IQ){
				iq_receive=(IQ)packet;
			}		
		} catch (XMPPException e) {
		}
		return iq_receive;
	}
	
	/** 刷新设备的在线-离线状态 */
	private synchronized void flush_Map_DeviceStatus(String deviceId,Presence p) {
		// Other presence types, such as subscription requests, leave the map unchanged.
		if (p.getType().equals(Presence.Type.available) | p.getType().equals(Presence.Type.unavailable)) {
			IgrsType.DeviceStatus status = (p.getType().equals(Presence.Type.available) ? IgrsType.DeviceStatus.online : IgrsType.DeviceStatus.offline);
			if (map_DeviceStatus.containsKey(deviceId)) {
				map_DeviceStatus.remove(deviceId);
			}
			map_DeviceStatus.put(deviceId, status);
		}
	}

	/** 刷新已获取的设备列表的在线状态 */
	private synchronized void flush_DeviceList_My() {
		// Devices with no presence seen keep the status they came with from the server.
		for (DeviceInfo d : deviceList_My) {
			if (map_DeviceStatus.containsKey(d.deviceid)) {
				d.setStatus(map_DeviceStatus.get(d.deviceid));
			}
		}
	}

	private void removeLocalDeviceFromDeviceList(List<DeviceInfo> list) {
		for (DeviceInfo info : list) {
			// Matched by suffix, and only the first match is removed. Returning right after remove
			// stops the for-each loop from going on over the list it just changed.
			if (info.deviceid.endsWith(deviceid)) {
				list.remove(info);
				return;
			}
		}
	}
	
	/** 获取用户端设备列表 */
	protected List<DeviceInfo> getDeviceListByUser() {
		IgrsDeviceList idl = new IgrsDeviceList("http://www.igrs.org/spec2.0/basic#user#devicesinfo");
		return super.getDevicesList(conn_user, idl);
	}

	/**获取用户端设备列表及状态*/
	protected List<DeviceInfo> getDeviceListWithStateByUser(){
		IgrsDeviceList idl=new IgrsDeviceList("http://www.igrs.org/spec2.0/basic#user#devicesinfo_state");
		return super.getDevicesList(conn_user, idl);
	}
	
	/** 获取设备列表 */
	protected synchronized List<DeviceInfo> getMyDeviceList() {
		if(DEBUG){
			printDebugInfo("getMyDeviceList-isChange="+isChange_Dlist);
			printDebugInfo("getMyDeviceList-haveBindSuccess="+haveBindSuccess);
		}
		// Right after a bind, the list is fetched with state and the presence overlay is skipped.
		// Otherwise the plain list is fetched again only when it is stale or empty, and presence
		// status is then overlaid.
		if(haveBindSuccess){
			deviceList_My=getDeviceListWithStateByUser();
			haveBindSuccess=false;
		}else{
			if(isChange_Dlist|(deviceList_My.size()==0)){
				deviceList_My=getDeviceListByUser();
				setIsChange_Dlist(false);
			}
			flush_DeviceList_My();
		}
		
		// Callers get a copy without the local device, so changes to it never touch deviceList_My.
		List<DeviceInfo> list = new ArrayList<DeviceInfo>(deviceList_My);
		removeLocalDeviceFromDeviceList(list);
		return list;
	}

	/** 从列表中获取自己的设备信息 */
	private DeviceInfo getLocalDeviceInfoFromList(List<DeviceInfo> list,String deviceid){
		for(int i=0;i<list.size();i++){
			if(list.get(i).deviceid.equals(deviceid)){		
				DeviceInfo deviceInfo = list.get(i);
				// Marks the matched entry online in place. That entry is the same object held in
				// deviceList_My.
				deviceInfo.setStatus(IgrsType.DeviceStatus.online);
				return deviceInfo;
			}
		}	
		return null;
	}
	
	/** 获取本地设备信息 */
	protected DeviceInfo getLocalDeviceInfo() {
		// An empty cache is filled through getMyDeviceList first. The result is null when the
		// local device id is not in the list.
		if(deviceList_My.size()>0){
			device_local=getLocalDeviceInfoFromList(deviceList_My, deviceid);
		}else{
			getMyDeviceList();
			device_local=getLocalDeviceInfoFromList(deviceList_My, deviceid);
		}
		return device_local;
	}

	/** 设置设备的名称 */
	public int setNameOfDevice(String deviceid, String name) {
		// Works through roster_user, which is set only after a successful user login, and marks
		// the device list stale on success.
		int ret=super.setRosterEntryName(roster_user,deviceid, name);
		if(ret==2000){
			setIsChange_Dlist(true);
		}
		return ret;
	}
	
	/** 设置设备的位置*/
	public int setLocationOfDevice(String deviceid,String location){
		// Sent from the device connection, so with device login turned off this returns 2003 and
		// the list is not marked stale.
		int ret=sendIQ_Sync_FromDevice(new IgrsLocation(location));
		if(ret==2000){
			setIsChange_Dlist(true);
		}
		return ret;
	}
	
	/**在用户端添加消息监听*/
	protected void addPacketListenerToUser(PacketListener packetListener) {
		conn_user.addPacketListener(packetListener, null);
	}

	/**在设备端添加消息监听*/
	protected void addPacketListenerToDevice(PacketListener packetListener) {
		if(deviceLoginStatus){
			conn_device.addPacketListener(packetListener, null);
		}
	}
	
	/** 通知IQ监听 */
	private void notify_IQListener(String ns,TopBaseIQ topBaseIQ){
		// Listeners are called in the order they were added. A namespace with no entry is ignored.
		if(map_IQL.containsKey(ns)){
			List<IgrsIQListener> list=map_IQL.get(ns);
			for(IgrsIQListener iqListener:list){
				if(iqListener!=null){
					iqListener.processIQ(ns, topBaseIQ);
				}
			}
		}
	}
	
	private void changeIQListener(IgrsIQListener iqListener,String nameSpace){
		if(map_IQL.containsKey(nameSpace)){
			List<IgrsIQListener> list=map_IQL.get(nameSpace);
			// The same listener is never added twice for one namespace.
			if(!list.contains(iqListener)){
				list.add(iqListener);
				map_IQL.remove(nameSpace);
				map_IQL.put(nameSpace, list);
			}
		}else{
			List<IgrsIQListener> list=new ArrayList<IgrsIQListener>();
			list.add(iqListener);
			map_IQL.put(nameSpace, list);
		}
	}
	
	protected void addIQListener(IgrsIQListener iqListener,String elementName,String nameSpace,IQProvider iqProvider) {
		// Registers the provider in the library-wide ProviderManager so matching IQs parse into
		// the provider's type, then files the listener under the namespace that parseIQ looks up.
		ProviderManager.getInstance().addIQProvider(elementName, nameSpace, iqProvider);
		changeIQListener(iqListener, nameSpace);
	}
	
	/** 通知扩展监听 */
	private void notifyExtListener(String from,Message message){
		// Walks the namespaces in HashMap order and looks for the first one that has an extension
		// in the message.
		Set<?> set=map_ExtL.entrySet();
		if(set!=null){
			for(Iterator<?> it=set.iterator();it.hasNext();){
				Map.Entry<?, ?> entry=(Map.Entry<?, ?>)it.next();
				String ns=(String)entry.getKey();
				PacketExtension ext=message.getExtension(ns);
				if(ext!=null){
					List<IgrsExtListener>list=map_ExtL.get(ns);
					for(IgrsExtListener extL:list){
						extL.processExt(from,ns, ext);
					}
					// Once the first namespace with an extension has been handled, the scan stops,
					// so a message with extensions in several registered namespaces reaches only
					// one group of listeners.
					break;
				}
			}
		}
	}
	
	private void changeExtListener(IgrsExtListener extListener,String nameSpace){
		if(map_ExtL.containsKey(nameSpace)){
			List<IgrsExtListener> list=map_ExtL.get(nameSpace);
			if(!list.contains(extListener)){
				list.add(extListener);
				map_ExtL.remove(nameSpace);
				map_ExtL.put(nameSpace, list);
			}
		}else{
			List<IgrsExtListener> list=new ArrayList<IgrsExtListener>();
			list.add(extListener);
			map_ExtL.put(nameSpace, list);
		}
	}
	
	protected void addExtListener(IgrsExtListener extListener,String elementName,String nameSpace,PacketExtensionProvider extProvider){
		ProviderManager.getInstance().addExtensionProvider(elementName, nameSpace, extProvider);
		changeExtListener(extListener, nameSpace);
	}
	
	/** 添加IgrsPresence监听 */
	protected void addIgrsPresenceListener(IgrsPresenceListener igrsPresenceListener, boolean isUser) {
		// Only device-side presence listeners are kept. With isUser true, nothing happens, as the
		// user connection does not handle presence.
		if (!isUser) {
			if (!devicePLS.contains(igrsPresenceListener)) {
				devicePLS.addElement(igrsPresenceListener);
			}
		}
	}
	
	protected void removeIgrsPresenceListener(IgrsPresenceListener igrsPresenceListener, boolean isUser) {
		if (!isUser) {
			devicePLS.remove(igrsPresenceListener);
		}
	}
	
	/**添加文件监听*/
	protected void addIgrsFileTransferListener(IgrsFileTransferListener fileTransferListener){
		if(!igrsFileTransferListeners.contains(fileTransferListener)){
			this.igrsFileTransferListeners.addElement(fileTransferListener);
		}
	}
	
	private void addFileTransferListener(FileTransferManager manager){
		FileTransferListener fileTransferListener=new FileTransferListener(){
			@Override
			public void fileTransferRequest(FileTransferRequest request) {
				// User and device managers share this one listener list. Every incoming request
				// goes to every listener, and each one can accept or reject it.
				Enumeration<IgrsFileTransferListener> e=Igrs.this.igrsFileTransferListeners.elements();
				while(e.hasMoreElements()){
					IgrsFileTransferListener igrsFileTransferListener=e.nextElement();
					igrsFileTransferListener.process(request);
				}
			}
		};
		manager.addFileTransferListener(fileTransferListener);
	}
	
	/**用户端发送文件*/
	protected void sendFile(File file,String to,String description,IgrsP2pPutListener p2pPutListener){	
		// Sends through the user connection's manager, which is set only after a successful user
		// login.
		new IgrsFileTransferSend(fileTransferManager_User,file, to, description,p2pPutListener).sendFile();	
	}
}
