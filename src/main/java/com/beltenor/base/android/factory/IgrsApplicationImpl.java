/*
 * Routes packets arriving on two connections, user and device, to callbacks registered by
 * namespace, and builds and sends messages through the user connection. The constructor creates
 * four maps, one per pair of packet kind (TopBaseIQ or extension) and side (user or device), and
 * attaches one PacketListener per side that reads that side's two maps. Each public add method
 * wraps the caller's callback in an internal IgrsIQListener or IgrsExtListener, registers a Smack
 * provider for element "query" in the given namespace, and appends the wrapper to the namespace's
 * list. An incoming TopBaseIQ is dispatched by its own namespace, and a normal-type Message goes
 * to the first registered namespace whose extension it carries. The send methods wrap the caller's
 * XML in a TopCommonPacketExtension inside an IgrsMessage.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsApplication;
import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.packet.IgrsMessage;
import com.beltenor.base.android.provider.IgrsExtProvider;
import com.beltenor.base.android.provider.IgrsIQProvider;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;

final class IgrsApplicationImpl implements IgrsApplication {

	/**
	 * Read once when the class loads; a sender whose user id equals this value is reported to
	 * callbacks with a null user id.
	 */
	private static String host = Config.getKey("igrs.server.host");

	/**
	 * Both PacketListeners are built in init_PacketListener and read the maps at packet time, not
	 * at construction time.
	 */
	private PacketListener userPacketListener = null;
	private PacketListener devicePacketListener = null;
	/**
	 * Keyed by namespace; each list keeps registration order, and a listener already in it is not
	 * added again.
	 */
	private Map<String, List<IgrsIQListener>> map_IQL_User = null;
	private Map<String, List<IgrsExtListener>> map_ExtL_User = null;
	private Map<String, List<IgrsIQListener>> map_IQL_Device = null;
	private Map<String, List<IgrsExtListener>> map_ExtL_Device = null;

	protected Vector<IgrsRealTimeMsgListener> realTimeMsgListeners = new Vector<IgrsRealTimeMsgListener>();
	protected Vector<IgrsNormalMsgListener> normalMsgListeners = new Vector<IgrsNormalMsgListener>();

	protected IgrsApplicationImpl() {
		this.map_IQL_User = new HashMap<String, List<IgrsIQListener>>();
		this.map_ExtL_User = new HashMap<String, List<IgrsExtListener>>();
		this.map_IQL_Device = new HashMap<String, List<IgrsIQListener>>();
		this.map_ExtL_Device = new HashMap<String, List<IgrsExtListener>>();
		// Must run before the attach calls below, otherwise null listeners would be handed to the
		// core.
		this.init_PacketListener();
		// With no core instance at construction time neither listener is attached, so this
		// instance never receives packets.
		if (IgrsCoreImpl.getIgrs() != null) {
			IgrsCoreImpl.getIgrs().addPacketListenerToUser(userPacketListener);
			IgrsCoreImpl.getIgrs().addPacketListenerToDevice(
					devicePacketListener);
		}
	}

	/**
	 * 分析发来的是什么数据包(不是消息扩展)，每个listener需要区分不同的providers的，没有classify这一步，所有的模块都会处理这些数据
	 * 
	 * @param map
	 * @param packet
	 */
	private void parseIQ(Map<String, List<IgrsIQListener>> map, Packet packet) {
		// Callers pass only packets that already passed an instanceof TopBaseIQ check.
		TopBaseIQ topBaseIQ = (TopBaseIQ) packet;
		final String ns = topBaseIQ.getNamespace();
		notify_IQListener(map, ns, topBaseIQ);
	}

	/**
	 * 分析发来的是什么数据包(是消息扩展)，最终在这里判断是否自己订阅的是否发来的是自己订阅区域内的数据包，这样可以省去多个listener，但是这里需要加上namespace/id标识
	 * 而且这里只需要一个listener处理
	 * @param map
	 * @param packet
	 */
	private void parseMessage(Map<String, List<IgrsExtListener>> map,
			Packet packet) {
		Message m = (Message) packet;
		final Message.Type type = m.getType();
		final String from = m.getFrom();
		// Only normal-type messages are dispatched; chat, groupchat, headline and error messages
		// are dropped here.
		if (type.equals(Message.Type.normal)) {
			notifyExtListener(map, from, m);
		}
	}

	private void init_PacketListener() {
		userPacketListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {				
				// TopBaseIQ is tested first, and a packet that is neither a TopBaseIQ nor a
				// Message is ignored.
				if (packet instanceof TopBaseIQ) {
					parseIQ(map_IQL_User, packet);
				} else if (packet instanceof Message) {
					parseMessage(map_ExtL_User, packet);
				}
			}
		};
		devicePacketListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {				
				if (packet instanceof TopBaseIQ) {
					parseIQ(map_IQL_Device, packet);
				} else if (packet instanceof Message) {
					parseMessage(map_ExtL_Device, packet);
				}
			}
		};
	}
	//把IQ分发给该namespace下登记的所有listener，namespace未登记则忽略
	private void notify_IQListener(Map<String, List<IgrsIQListener>> map,
			String ns, TopBaseIQ topBaseIQ) {
		if (map.containsKey(ns)) {
			List<IgrsIQListener> list = map.get(ns);
			for (IgrsIQListener iqListener : list) {
				// Null entries in the list are skipped rather than stopping delivery to the rest.
				if (iqListener != null) {
					iqListener.processIQ(ns, topBaseIQ);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 改变一个多监听器模式下的一个存放监听器的map(该map的value是一个list，以供当服务器有数据传来的时候，可以遍历一下看它是否感兴趣)
	 * @param map
	 * @param iqListener
	 * @param nameSpace
	 */
	private void changeIQListener(Map<String, List<IgrsIQListener>> map,
			IgrsIQListener iqListener, String nameSpace) {
		//如果该map中已经有这个namespace，那么把新添加的iqListener加入到该namespace所对应的listener的list中，然后删除该namespace，重新加入
		if (map.containsKey(nameSpace)) {
			List<IgrsIQListener> list = map.get(nameSpace);
			//不包含这个listener，那么就添加
			if (!list.contains(iqListener)) {
				list.add(iqListener);
				map.remove(nameSpace);
				map.put(nameSpace, list);
			}
		} 
		//不存在这个namespace，那么加入该／些namespace，并把iqListener加入到这些namespace需要负责处理的listener的list中
		else {
			// The first listener for a namespace creates its list.
			List<IgrsIQListener> list = new ArrayList<IgrsIQListener>();
			list.add(iqListener);
			map.put(nameSpace, list);
		}
	}

	private void addIQListener(Map<String, List<IgrsIQListener>> map,
			IgrsIQListener iqListener, String elementName, String nameSpace,
			IQProvider iqProvider) {
		// The provider is registered on every call, including when the namespace already has
		// listeners.
		ProviderManager.getInstance().addIQProvider(elementName, nameSpace,
				iqProvider);
		changeIQListener(map, iqListener, nameSpace);
	}

	/**
	 * 当收到的消息中有我订阅的extension时回调对应的listener
	 * @param map
	 * @param from
	 * @param message
	 */
	private void notifyExtListener(Map<String, List<IgrsExtListener>> map,
			String from, Message message) {
		// Entries come in HashMap order, so when a message carries extensions for two registered
		// namespaces, which one is delivered is not fixed.
		Set<?> set = map.entrySet();
		if (set != null) {
			Iterator<?> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<?,?> entry = (Map.Entry<?, ?>) iterator.next();
				final String ns = (String) entry.getKey();
				// A null result means the message carries no extension in this namespace, and the
				// next namespace is tried.
				final PacketExtension ext = message.getExtension(ns);
				if (ext != null) {
					List<IgrsExtListener> list = map.get(ns);
					for (IgrsExtListener extL : list) {
						extL.processExt(from, ns, ext);
					}					
					break;//只通知第一个匹配的extension
				}
			}
		}
	}

	private void changeExtListener(Map<String, List<IgrsExtListener>> map,
			IgrsExtListener extListener, String nameSpace) {
		if (map.containsKey(nameSpace)) {
			List<IgrsExtListener> list = map.get(nameSpace);
			if (!list.contains(extListener)) {
				list.add(extListener);
				map.remove(nameSpace);
				map.put(nameSpace, list);
			}
		} else {
			List<IgrsExtListener> list = new ArrayList<IgrsExtListener>();
			list.add(extListener);
			map.put(nameSpace, list);
		}
	}

	private void addExtListener(Map<String, List<IgrsExtListener>> map,
			IgrsExtListener extListener, String elementName, String nameSpace,
			PacketExtensionProvider extProvider) {
		ProviderManager.getInstance().addExtensionProvider(elementName,
				nameSpace, extProvider);
		changeExtListener(map, extListener, nameSpace);
	}

	private void addIgrsRealTimeMsgListener(
			Map<String, List<IgrsIQListener>> map, String elementName,
			String nameSpace, IQProvider iqProvider,
			final IgrsRealTimeMsgListener realTimeMsgListener) {
		// Adapts the IQ callback to the caller's real-time callback, splitting the sender's full
		// ID into user id and resource, the device name.
		IgrsIQListener iQListener = new IgrsIQListener() {
			@Override
			public void processIQ(String ns, IQ iq) {
				TopBaseIQ topBaseIQ = (TopBaseIQ)iq;
				final String from = iq.getFrom();
				// 目标用户／设备发回来的消息进行判断，判断这是不是返回的错误
				final IQ.Type type = iq.getType();
				String userId = IgrsUtil.getUserIdByFullID(from);
				String deviceName = IgrsUtil.getResourceByFullID(from);
				// The message type is derived from the IQ type before the error check, but it is
				// only passed on for non-error IQs.
				IgrsType.RealTimeMsgType realTimeMsgType = IgrsTypeHelper
						.getRealTimeMsgType(type);
				// For example, if the user id part of the sender equals host, the callback gets
				// userId null while deviceName keeps the resource.
				if (userId.equals(host)) {
					userId = null;
				}
				//非错误回复
				if (!type.equals(IQ.Type.ERROR)) {
					if (realTimeMsgListener != null) {
						realTimeMsgListener.processRealTimeMsg(userId,
								deviceName, ns,topBaseIQ.getBody(),
								realTimeMsgType);
					}
				}
			}
		};
		addIQListener(map, iQListener, elementName, nameSpace, iqProvider);
	}

	private void addIgrsNormalMsgListener(
			Map<String, List<IgrsExtListener>> map, String elementName,
			String nameSpace, PacketExtensionProvider extProvider,
			final IgrsNormalMsgListener normalMsgListener) {
		// Adapts the extension callback the same way, with the same host-to-null rule for the user
		// id.
		IgrsExtListener extListener = new IgrsExtListener() {
			@Override
			public void processExt(String from, String nameSpace,
					PacketExtension ext) {
				String userId = IgrsUtil.getUserIdByFullID(from);
				String deviceName = IgrsUtil.getResourceByFullID(from);
				if (userId.equals(host)) {
					userId = null;
				}
				if (normalMsgListener != null) {
					normalMsgListener.processNormalMsg(userId, deviceName,
							nameSpace, null);
				}
			}
		};
		addExtListener(map, extListener, elementName, nameSpace, extProvider);
	}

	/**
	 * All four public add methods use element "query"; choosing User or Device only picks which
	 * connection's packets can reach the callback.
	 */
	public void addIgrsNormalMsgListener_To_User(
			IgrsNormalMsgListener normalMsgListener, String nameSpace) {
		// IgrsExtProvider will add!
		addIgrsNormalMsgListener(map_ExtL_User, "query", nameSpace,
				new IgrsExtProvider(), normalMsgListener);
	}

	public void addIgrsRealTimeMsgListener_To_User(
			IgrsRealTimeMsgListener realTimeMsgListener, String nameSpace) {
		// IgrsIQProvider will add!
		addIgrsRealTimeMsgListener(map_IQL_User, "query", nameSpace,
				new IgrsIQProvider(), realTimeMsgListener);
	}

	public void addIgrsRealTimeMsgListener_To_Device(
			IgrsRealTimeMsgListener realTimeMsgListener, String nameSpace) {
		// IgrsIQProvider will add!
		addIgrsRealTimeMsgListener(map_IQL_Device, "query", nameSpace,
				new IgrsIQProvider(), realTimeMsgListener);
	}

	public void addIgrsNormalMsgListener_To_Device(
			IgrsNormalMsgListener normalMsgListener, String nameSpace) {
		// IgrsExtProvider will add!
		addIgrsNormalMsgListener(map_ExtL_Device, "query", nameSpace,
				new IgrsExtProvider(), normalMsgListener);
	}

	/**
	 * 根据参数组成一条消息并从用户连接发送
	 * @param userid
	 * @param deviceName
	 * @param ns
	 * @param xml
	 * @return
	 */
	public int igrs_Send_Normal_Msg_To_User(String userid, String deviceName,
			String ns, final String xml) {
		// With a null userid the message is built with a null addressee; deviceName is only used
		// when userid is set.
		String to = null; 
		if (userid != null) {
			to = IgrsUtil.getFullID(userid, deviceName);
		}
		IgrsMessage msg = new IgrsMessage(to);
		// The anonymous extension returns the caller's XML unchanged as its payload, which is why
		// xml must be final to be captured.
		msg.addExtension(new TopCommonPacketExtension("query", ns) {
			@Override
			public String payloadToXML() {
				return xml;
			}
		});
		// The core's result code is returned unchanged.
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(msg);
	}

	/**
	 * 尚未实现，始终返回2010
	 * @param userId
	 * @param deviceName
	 * @param nameSpace
	 * @param xml
	 * @param realTimeMsgType
	 * @return
	 */
	public int igrs_Send_RealTime_Msg_To_User(String userId, String deviceName,
			String nameSpace, String xml,
			IgrsType.RealTimeMsgType realTimeMsgType) {
		return 2010;
	}

	public int igrs_Send_Normal_Msg_To_Device(String deviceId, String nameSpace,
			final String xml) {
		// This value is returned without sending anything when deviceId is null.
		int ret = 2010;
		String to = null; 
		if (deviceId != null) {
			// The same deviceId serves as both the user part and the resource of the full ID.
			to = IgrsUtil.getFullID(deviceId, deviceId);
			IgrsMessage msg = new IgrsMessage(to);
			msg.addExtension(new TopCommonPacketExtension("query", nameSpace) {
				@Override
				public String payloadToXML() {
					return xml;
				}
			});
			// Device-bound messages also go out through the user connection.
			ret = IgrsCoreImpl.getIgrs().sendPacketFromUser(msg);
		}
		return ret;
	}

	public int igrs_Send_RealTime_Msg_To_Device(String deviceId,
			String nameSpace, String xml,
			IgrsType.RealTimeMsgType realTimeMsgType) {
		if (deviceId != null) {
			IgrsUtil.getFullID(deviceId, deviceId);
		}
		return 2010;
	}

	public void addPacketListenerToUser(PacketListener packetListener) {
		// Adds the listener directly to the core's user connection, bypassing the namespace maps.
		IgrsCoreImpl.getIgrs().addPacketListenerToUser(packetListener);
	}
	
	public int send_Packet_From_User(Packet packet){
		// Sends the packet as is through the user connection and returns the core's result code.
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(packet);
	}
	
}
