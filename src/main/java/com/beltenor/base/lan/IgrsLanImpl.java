/*
 * Runs a peer-to-peer messaging layer over a link-local presence service. init builds the local
 * presence and the service, start registers the packet and presence listeners and brings discovery
 * up, and stop tears everything down. init must run before start, because start and most senders
 * use the service that init creates. Each incoming message is handed to the task engine, matched
 * against a map of extension filters, and every matching interceptor either acks and notifies
 * listeners, answers a resource browse request, or delivers a resource reply to waiting callers.
 * Remote resource queries park their listener in a concurrent map until a reply from that peer
 * arrives or a periodic sweep expires them.
 */
package com.beltenor.base.lan;

import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.lan.listener.IgrsLanMessageListener;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.lan.packet.LanAccessKeyCache;
import com.beltenor.base.lan.packet.PacketetExtInterceptor;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.lan.packet.SlidingWindowsReply;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;
import com.beltenor.base.services.lantransfer.BootsException;
import com.beltenor.base.services.lantransfer.NetWorkConnectingException;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.IgrsTag;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLChat;
import org.jivesoftware.smack.LLChatListener;
import org.jivesoftware.smack.LLMessageListener;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.AsynchronousResultListener;

/**
 * Caller threads and task engine threads share this state: isStarted is volatile and the pending
 * resource map is concurrent, while the listener lists, the interceptor map and the sliding window
 * are plain collections.
 */
class IgrsLanImpl extends IgrsLanAdatper {
    private String TAG = getClass().getSimpleName();// 类名
    /**
     * A static boolean copied from IgrsTag.isDebug when the class loads, so later changes to
     * isDebug are not seen here.
     */
    private static boolean DEBUG = IgrsTag.isDebug;
    private ProviderRemoteService context;

    /**
     * Set by setLocalName when discovery reports a presence whose host is this device's own
     * address.
     */
    private String localName = null;

    private TaskEngine taskEngine = TaskEngine.getInstance();
    /**
     * Handle to the expiry sweep scheduled in the constructor. stop cancels it and sets it to
     * null, and start does not schedule it again.
     */
    private ScheduledFuture<?> scheduledFuture = null;

    /**
     * Both lists skip duplicates on add, are cleared by stop, and are iterated by interceptors on
     * task engine threads.
     */
    private List<IgrsLanRecommendListener> recommendListeners = new ArrayList<IgrsLanRecommendListener>();
    private List<IgrsLanTvCommandListener> tvCommandListeners = new ArrayList<IgrsLanTvCommandListener>();

    /**
     * One entry for each remote getResourceList call. An entry leaves the map when a reply comes
     * from that peer, when its key expires in the sweep, or at stop, so each listener is answered
     * at most once.
     */
    private Map<LanAccessKeyCache, IgrsLanResourceListener> resourceListenerMap = new ConcurrentHashMap<LanAccessKeyCache, IgrsLanResourceListener>();

    // 滑动窗口
    private LinkedHashMap<String, SlidingWindowsReply> slidingWindow = new LinkedHashMap<String, SlidingWindowsReply>();

    /**
     * Filled once in the constructor. processReceivedPacket calls every interceptor whose filter
     * accepts the packet, and HashMap iteration gives no fixed order among them.
     */
    private Map<PacketExtensionFilter, PacketetExtInterceptor> interceptors = new HashMap<PacketExtensionFilter, PacketetExtInterceptor>();// 拦截map

    // 视频加入请求
    private PacketExtensionFilter packetFilter_vedio = new PacketExtensionFilter("query",
            "http://www.igrs.org/av/playto");

    /**
     * The interceptor for this filter casts the matched extension to TvCommandPacketExtension.
     */
    private PacketExtensionFilter packetFilter_cmd = new PacketExtensionFilter("query",
            "http://www.igrs.org/av/control");

    /**
     * A peer asks for this device's resources; the interceptor answers through
     * replyResourceRequest.
     */
    private PacketExtensionFilter packetFilter_resource_request = new PacketExtensionFilter("query",
            "http://www.igrs.org/av/browse");
    /**
     * A peer answers an earlier getResourceList call; the interceptor wakes the listeners waiting
     * on that peer.
     */
    private PacketExtensionFilter packetFilter_resource_reply = new PacketExtensionFilter("query",
            "http://www.igrs.org/av/resources");

    /**
     * The response and ack filters both feed receiveTerminalAppControl, and the response
     * interceptor is also reused for the forwarded-answer namespaces.
     */
    private PacketExtensionFilter packetFilter_arCondtion_ac_resp = new PacketExtensionFilter("query",
            "http://www.igrs.org/ac/command/response");

    private PacketExtensionFilter packetFilter_airCondition_ac_command_ACK = new PacketExtensionFilter("query",
            "http://www.igrs.org/ac/command/ack");

    /**
     * Describes this device. The constructor seeds the build name, init overwrites it, and
     * setLocalName and renameService keep the service name current.
     */
    private IgrsLanInfo localLanInfo;
    /**
     * Null until init, and many methods use it without a null check, so init must come before
     * them.
     */
    private LLService service;
    /**
     * The presence this device announces. setLocalName can replace it, and sendPacket stamps its
     * service name as the sender.
     */
    private LLPresence presence;
    private LLPresenceListener presenceListener;
    private InetAddress ipV4Address;

    /**
     * Volatile because the packet listener reads it on network threads while start and stop write
     * it on the caller's thread.
     */
    private volatile boolean isStarted = false;// 是否已经启动

    /**
     * Drops every packet while not started, so nothing is dispatched before start or after stop.
     */
    PacketListener packetListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            if (isStarted) {
                // 开始处理packet
                processReceivedPacket(packet);
            }
        }
    };

    /**
     * Registered by start once the service's init has returned.
     */
    LLPresenceListener pListener = new LLPresenceListener() {
        @Override
        public void presenceNew(LLPresence lp) {
            setLocalName(lp);

            // A presence that has a name but lacks a type or host is incomplete, so the service is
            // asked to reannounce that name.
            if (lp.getServiceName() != null && (lp.getType() == null || lp.getHost() == null)) {
                service.reannounceExitsPresence(lp.getServiceName());
            }
        }

        @Override
        public void presenceRemove(LLPresence lp, boolean serviceNameReplace) {
            // Closes the connection to the departed peer on the task engine; serviceNameReplace is
            // not used.
            shutDownConnection(service, lp);
        }

        @Override
        public void notifyCurrentHostDevice(List<String> devices, boolean added, String serviceName) {
        }
    };

    /**
     * Does no network work: it only wires the interceptors and schedules the expiry sweep, so the
     * instance is inert until init and start.
     */
    public IgrsLanImpl() {

        localLanInfo = new IgrsLanInfo();
        // Placeholder name; init replaces it with the caller's service name.
        localLanInfo.setServiceName(CommonModelUtil.getBuildName());

        // ***********************消息拦截、文件分享处理***********************

        // register packector intercaptors
        interceptors.put(packetFilter_vedio, new PacketetExtInterceptor() {
            @Override
            public void interceptPacket(Message.Type type, String from, String packetId, TopCommonPacketExtension packetExtension) {
                // An empty headline message with the same packet id goes back to the sender
                // without waiting for an ack, before any listener runs.
                Message replyPacket = new Message();
                replyPacket.setTo(from);
                replyPacket.setPacketID(packetId);
                replyPacket.setType(Message.Type.headline);
                sendPacket(replyPacket, false);

                for (IgrsLanRecommendListener listner : recommendListeners) {
                    // Relies on the matched extension being a ResourceMultiMediaPacketExtension;
                    // with no listeners the cast is never reached.
                    ResourceMultiMediaPacketExtension receiveNewRecommend = (ResourceMultiMediaPacketExtension) packetExtension;
                    listner.receiveLanRecommend(from, receiveNewRecommend);
                }

            }
        });

        interceptors.put(packetFilter_cmd, new PacketetExtInterceptor() {
            @Override
            public void interceptPacket(Message.Type type, String from, String packetId,
                    TopCommonPacketExtension packetExtension) {

                Message replyPacket = new Message();
                replyPacket.setTo(from);
                replyPacket.setPacketID(packetId);
                replyPacket.setType(Message.Type.headline);
                sendPacket(replyPacket, false);

                // The cast happens before the loop, so it runs even when no listener is
                // registered.
                TvCommandPacketExtension tvCommandExt = (TvCommandPacketExtension) packetExtension;

                for (IgrsLanTvCommandListener listner : tvCommandListeners) {
                    listner.receiveTerminalControl(from, packetId, tvCommandExt);
                }
            }
        });

        // No ack is sent for these; the raw extension goes to the listeners, which must tell the
        // message kinds apart themselves.
        interceptors.put(packetFilter_arCondtion_ac_resp, new PacketetExtInterceptor() {
            @Override
            public void interceptPacket(Message.Type type, String from, String packetId,
                    TopCommonPacketExtension packetExtension) {
                for (IgrsLanTvCommandListener listner : tvCommandListeners) {
                    listner.receiveTerminalAppControl(from, packetId, packetExtension);
                }
            }
        });

        interceptors.put(packetFilter_airCondition_ac_command_ACK, new PacketetExtInterceptor() {
            @Override
            public void interceptPacket(Message.Type type, String from, String packetId,
                    TopCommonPacketExtension packetExtension) {
                for (IgrsLanTvCommandListener listner : tvCommandListeners) {
                    listner.receiveTerminalAppControl(from, packetId, packetExtension);
                }
            }
        });

        // the answers to forwarded queries reach the client as the A/C answer does
        for (String answer : new String[] { "ts-response", "epg-service-response", "epg-info-response", "epg-play-response",
                "epg-channel-total-response", "epg-channel-version-response" }) {
            // Must run after the A/C response interceptor is put, because get reads that same
            // instance from the map and reuses it for each answer namespace.
            interceptors.put(new PacketExtensionFilter("query", "http://www.igrs.org/av/" + answer),
                    interceptors.get(packetFilter_arCondtion_ac_resp));
        }

        // ***********************文件资源***********************

        interceptors.put(packetFilter_resource_request, new PacketetExtInterceptor() {
            @Override
            public void interceptPacket(Message.Type type, String from, String packetId,
                    TopCommonPacketExtension packetExtension) {

                // The reply is built and sent on this task engine thread.
                ResourceRequestExt requestExt = (ResourceRequestExt) packetExtension;

                replyResourceRequest(from, requestExt);

            }

        });

        interceptors.put(packetFilter_resource_reply, new PacketetExtInterceptor() {
            @Override
            public void interceptPacket(Message.Type type, String from, String packetId,
                    TopCommonPacketExtension packetExtension) {

                ResourceReplyExt replyExt = (ResourceReplyExt) packetExtension;

                // Every pending listener for this sender receives the same list and is then
                // removed.
                invokeIgrsLanResourceListener(from, replyExt.getResourceList());

            }

        });

        // 通知对方下线消息
        interceptors.put(new PacketExtensionFilter("query", "http://www.igrs.org/lan_notify_offline"),
                new PacketetExtInterceptor() {
                    @Override
                    public void interceptPacket(Message.Type type, String from, String packetID,
                            TopCommonPacketExtension topCommonPacketExtension) {

                        // Guards against a packet handled after the service field was never set.
                        if (service != null) {
                            service.removeAndShutDownConnection(from);
                        }
                    }
                });

        // add listener resource statechecker
        scheduledFuture = taskEngine.schedule(new Runnable() {
            @Override
            public void run() {
                // The ConcurrentHashMap iterator tolerates concurrent puts from getResourceList
                // and supports remove during the walk.
                for (Iterator<Map.Entry<LanAccessKeyCache, IgrsLanResourceListener>> iterator = resourceListenerMap
                        .entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry<LanAccessKeyCache, IgrsLanResourceListener> caches = iterator.next();
                    final LanAccessKeyCache lanAccessKeyCache = caches.getKey();
                    // An expired query still gets an answer: its listener receives an empty list,
                    // the entry is dropped, and the peer is reannounced on a separate task so the
                    // sweep itself does not block on it.
                    if (lanAccessKeyCache.isExpired()) {
                        caches.getValue().processResource(Collections.EMPTY_LIST);
                        iterator.remove();
                        taskEngine.submit(new Runnable() {
                            @Override
                            public void run() {
                                service.reannounceExitsPresence(lanAccessKeyCache.getTo());
                            }
                        });
                    }
                }
            }
        }, 10000, 15000);
    }

    // 设置context
    @Override
    public void setContext(ProviderRemoteService context) {
        // Only stored; nothing in this class reads it.
        this.context = context;
    }

    /**
     * Moves the dispatch onto the task engine so the network listener thread returns at once.
     * Packets that are not Message instances are ignored.
     */
    private void processReceivedPacket(final Packet packet) {
        taskEngine.submit(new Runnable() {
            @Override
            public void run() {
                // 开始处理数据包
                if (packet instanceof Message) {
                    if (DEBUG) {
                        Log.i(TAG, packet.toXML());
                    }

                    TopCommonPacketExtension packetExtension;
                    Collection<PacketExtension> list = packet.getExtensions();
                    for (Iterator<PacketExtension> iterator = list.iterator(); iterator.hasNext();) {
                        // Assumes every extension on the packet is a TopCommonPacketExtension.
                        packetExtension = (TopCommonPacketExtension) iterator.next();
                        for (Iterator<Map.Entry<PacketExtensionFilter, PacketetExtInterceptor>> filterIterator = interceptors.entrySet().iterator(); filterIterator
                                .hasNext();) {
                            Map.Entry<PacketExtensionFilter, PacketetExtInterceptor> filterEntry = filterIterator.next();
                            PacketExtensionFilter filter = filterEntry.getKey();
                            // accept tests the whole packet, not the current extension, so an
                            // interceptor runs once for every extension of a packet it accepts.
                            // The message type is always passed as null.
                            if (filter != null && filter.accept(packet)) {
                                filterEntry.getValue().interceptPacket(null, packet.getFrom(), packet.getPacketID(),
                                        packetExtension);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when either argument is null; the connection is looked up by the presence's
     * service name.
     */
    private void shutDownConnection(final LLService service, final LLPresence presence) {
        if (service != null && presence != null) {
            taskEngine.submit(new Thread(new Runnable() {
                @Override
                public void run() {

                    if (DEBUG) {
                        Log.d(TAG, "Host=" + presence.getHost() + ":" + presence.getServiceName() + "  End shotdown conn!");
                    }
                    service.removeAndShutDownConnection(presence.getServiceName());
                }
            }));
        }
    }

    /**
     * Builds the presence and the service without starting discovery. It throws BootsException if
     * already started, if either name is null or empty, or if service creation fails. After stop
     * it may run again and replace both the presence and the service.
     */
    @Override
    public void init(String serviceName, String nickName, IgrsType.DeviceType deviceType, InetAddress ipV4Address) throws BootsException {
        if (isStarted) {
            throw new BootsException("aready running before start");
        }

        if (serviceName == null || serviceName.equals("")) {
            throw new BootsException("serviceName is not empty");
        }

        if (nickName == null || nickName.equals("")) {
            throw new BootsException("nick name is not null");
        }
        this.ipV4Address = ipV4Address;

        // init presence
        presence = new LLPresence(serviceName);
        presence.setNick(nickName);
        // The announced type is the lowercase form of the enum's toString.
        presence.setType(deviceType.toString().toLowerCase());
        presence.setNode("http://www.igrslab.com");

        final String ipHostName;
        // Falls back to IgrsUtil.getHostAddress when the given address has no host address string.
        if (ipV4Address.getHostAddress() == null) {
            ipHostName = IgrsUtil.getHostAddress();
        } else {
            ipHostName = ipV4Address.getHostAddress();
        }

        // 本地网络信息更新
        localLanInfo.setServiceName(serviceName);
        localLanInfo.setHost(ipHostName);
        localLanInfo.setNickName(nickName);
        localLanInfo.setDeviceType(deviceType);

        presence.setHost(ipHostName);

        try {
            // Any creation failure is rethrown as a BootsException, with TAG as the message and
            // the original exception as the cause.
            service = JmDNSService.create(presence, ipV4Address, serviceName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BootsException(TAG, e);
        }

    }

    /**
     * Reports through the listener: 2000 when already started or after a successful start, and
     * 2001 when an exception was caught, with isStarted reset so packets are dropped again.
     */
    @Override
    public void start(final AsynchronousResultListener resultListener) {

        if (isStarted) {
            resultListener.back(2000);
            return;
        }
        // Sits outside the try, so calling start before init fails with the null service rather
        // than reporting 2001.
        service.addLLPacketListener(packetListener);
        try {
            // discovery begins inside init: from then on the friends list comes from it
            isStarted = true;
            service.init(ipV4Address, resultListener);
            // Goes through addPresenceListener, so pListener also replaces any listener stored
            // earlier.
            this.addPresenceListener(pListener);

            resultListener.back(2000);
        } catch (XMPPException e) {
            e.printStackTrace();
            isStarted = false;
            resultListener.back(2001);
        } catch (Exception e) {
            e.printStackTrace();
            isStarted = false;
            resultListener.back(2001);
        }

    }

    /**
     * Does nothing if init never ran. Otherwise it clears the listeners and pending queries,
     * cancels the sweep for good, and closes the service in the background; isStarted turns false
     * before the close finishes.
     */
    @Override
    public void stop() {
        if (service != null) {

            // Empties the service's presence collection in place.
            service.getPresences().clear();

            recommendListeners.clear();

            tvCommandListeners.clear();

            resourceListenerMap.clear();

            // Listeners added between the clear above and this task's run still get an empty list
            // and are removed.
            taskEngine.submit(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<LanAccessKeyCache, IgrsLanResourceListener> caches : resourceListenerMap.entrySet()) {
                        final LanAccessKeyCache lanAccessKeyCache = caches.getKey();
                        if (lanAccessKeyCache != null) {
                            caches.getValue().processResource(Collections.EMPTY_LIST);
                            resourceListenerMap.remove(lanAccessKeyCache);
                        }
                    }
                }
            });

            // cancel(true) lets a sweep that is already running be interrupted.
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(true);
                scheduledFuture = null;
            }

            slidingWindow.clear();

            // the service of this run: a start soon after may have replaced the field
            final LLService closing = service;
            // makeUnavailable, then a 500 ms pause, then close, all off the caller's thread so
            // stop returns without blocking.
            taskEngine.submit(new Runnable() {

                @Override
                public void run() {
                    closing.makeUnavailable();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    closing.close();
                }
            });

            // From here on the packet listener drops packets, even while the close task is still
            // running.
            isStarted = false;

            if (DEBUG) {
                Log.d(TAG, "Close end.");
            }
        }
    }

    /**
     * Intentionally empty: service state listeners are not registered.
     */
    @Override
    public void addLLServiceStateListener(LLServiceStateListener serviceStateListener) {
    }

    /**
     * If the service does not exist yet, the listener is only stored and is not registered later;
     * start stores and registers pListener in its place.
     */
    @Override
    public void addPresenceListener(LLPresenceListener presenceListener) {
        this.presenceListener = presenceListener;
        if (service != null) {
            service.addPresenceListener(this.presenceListener);
        }
    }

    /**
     * Non-reply sends go straight out. A reply send uses the sliding window: the first one creates
     * the window and waits for the peer's reply, and later ones skip the wait when isNotNeedAck
     * says the window allows it. Returns 2000 on success and 2001 after a caught failure.
     */
    public int sendPacket(final Packet packet, boolean isReply) {
        // 发送数据到对方
        try {
            packet.setFrom(presence.getServiceName());
            if (isReply) {
                SlidingWindowsReply slidingWindowsReply = slidingWindow.get(presence.getServiceName());
                if (slidingWindowsReply == null) {
                    // Locks on the destination string object while creating the window.
                    synchronized (packet.getTo()) {
                        if (slidingWindowsReply == null) {// 二次校验
                            SlidingWindowsReply newWindowReply = new SlidingWindowsReply();
                            // beginTime is set before the blocking wait and lastAckTime after it
                            // returns, so together they bracket the first acknowledged reply.
                            newWindowReply.beginTime = System.currentTimeMillis();
                            slidingWindow.put(presence.getServiceName(), newWindowReply);
                            service.waitReplyPacket(packet);
                            newWindowReply.lastAckTime = System.currentTimeMillis();
                        }
                    }
                } else if (slidingWindowsReply.isNotNeedAck(System.currentTimeMillis())) {
                    // 这种情况下不需要ack，直接发送即可
                    service.sendPacket(packet);
                } else {// 需要ack
                    // Each waited send moves lastAckTime forward, which is what isNotNeedAck later
                    // judges the window against.
                    service.waitReplyPacket(packet);
                    slidingWindowsReply.lastAckTime = System.currentTimeMillis();
                }
            } else {
                service.sendPacket(packet);
            }
            return 2000;
        } catch (XMPPException e) {
            e.printStackTrace();
            if (DEBUG) {
                Log.i(TAG, "erro:" + packet.toXML());
            }

            // Reannounces the peer off the caller's thread, so the 2001 result is returned without
            // waiting.
            taskEngine.submit(new Runnable() {
                @Override
                public void run() {
                    service.reannounceExitsPresence(packet.getTo());
                }
            });
            return 2001;
        } catch (NetWorkConnectingException e) {
            e.printStackTrace();
            if (DEBUG) {
                Log.i(TAG, "erro:" + packet.toXML());
            }

            taskEngine.submit(new Runnable() {
                @Override
                public void run() {
                    service.reannounceExitsPresence(packet.getTo());
                }
            });
            return 2001;
        } catch (Exception e) {
            e.printStackTrace();

            // Any other failure drops the connection to the peer at once on the caller's thread
            // instead of reannouncing it.
            service.removeAndShutDownConnection(packet.getTo());

            return 2001;
        }

    }

    /**
     * Runs for every new presence but only acts on one whose host matches the init address. If the
     * name found there differs from the announced presence's name, that presence is adopted, so
     * later packets carry the discovered name as their sender.
     */
    private void setLocalName(LLPresence p) {
        if (p.getHost() != null && p.getHost().equals(ipV4Address.getHostAddress())) {
            localName = p.getServiceName();
            localLanInfo.setServiceName(localName);
            if (!localName.equals(presence.getServiceName())) {
                this.presence = p;
            }
        }
    }

    @Override
    public IgrsLanInfo getLocalLanInfo() {
        return localLanInfo;
    }

    // 获取通讯列表
    @Override
    public List<IgrsLanInfo> getFriendsList() {
        List<IgrsLanInfo> friends = new ArrayList<IgrsLanInfo>();
        if (!isStarted) {
            friends.add(localLanInfo);
        } else {
            Iterator<LLPresence> iter = service.getPresences().iterator();
            while (iter.hasNext()) {
                LLPresence lp = iter.next();
                if (lp.getHost() == null || "".equalsIgnoreCase(lp.getHost())
                        || IgrsTypeHelper.getDeviceType(lp.getType()) == IgrsType.DeviceType.unknown) {
                    if (lp.getHost() == null) {
                        service.refreshPresenceData(lp);
                    } else {
                        friends.add(new IgrsLanInfo(lp));
                    }
                } else {
                    if (!lp.getHost().equals(localLanInfo.getHost())) {// 过滤掉自己
                        friends.add(new IgrsLanInfo(lp));
                    }
                }
            }
        }

        return friends;
    }

    /**
     * Returns 2000 when the message is sent; on any exception it reannounces the peer on the
     * caller's thread and returns 2001.
     */
    public int chat(String to, String body) {

        try {
            LLChat newChat;

            newChat = service.getChat(to);
            newChat.sendMessage(body);

            return 2000;
        } catch (XMPPException e) {
            e.printStackTrace();
            service.reannounceExitsPresence(to);
            return 2001;
        } catch (Exception e) {
            e.printStackTrace();
            service.reannounceExitsPresence(to);
            return 2001;
        }
    }

    /**
     * Every new chat gets a message listener that forwards the sender's service name and the
     * message body. The service must already exist.
     */
    public void addChatListener(final IgrsLanMessageListener igrsLLMessageListener) {
        service.addLLChatListener(new LLChatListener() {
            @Override
            public void newChat(LLChat chat) {
                chat.addMessageListener(new LLMessageListener() {
                    @Override
                    public void processMessage(LLChat chat, Message message) {
                        if (igrsLLMessageListener != null) {
                            igrsLLMessageListener.processMessage(chat.getServiceName(), message.getBody());
                        }
                    }
                });
            }
        });
    }

    /**
     * Duplicates are detected with equals through contains.
     */
    @Override
    public void addRecommendListener(IgrsLanRecommendListener igrsLlRecommendListener) {
        if (!recommendListeners.contains(igrsLlRecommendListener)) {
            recommendListeners.add(igrsLlRecommendListener);
        }
    }

    @Override
    public void addTvCommandListener(IgrsLanTvCommandListener igrsLanTvCommandListener) {
        if (!tvCommandListeners.contains(igrsLanTvCommandListener)) {
            tvCommandListeners.add(igrsLanTvCommandListener);
        }

    }

    /**
     * Always reads local resources, with no SQL selection.
     */
    @Override
    public List<ResourceInfo> getResourceListByPages(IgrsType.FileType fileType, int pageIndex, int pageCount, List<String> listString) {
        return IgrsResourceManager.getInstance().getLocalResourceList(fileType, pageIndex, pageCount, listString, null);
    }

    /**
     * The local branch runs when to is null, empty, or equal to the own service name ignoring
     * case: the listener is called before the method returns 2000. Any other target registers the
     * listener, sends a request, and is answered later by a reply or by the expiry sweep.
     * Non-numeric page values throw NumberFormatException to the caller.
     */
    @Override
    public int getResourceList(String to, Map<String, String> condtions, IgrsLanResourceListener igrsLanResourceListener) {
        if (to == null || "".equalsIgnoreCase(to) || to.equalsIgnoreCase(localLanInfo.getServiceName())) {
            // Page selection: pageIndex is used unless it is missing or "0", in which case
            // pageStart is used. For example pageIndex "0", pageStart "3" and pageCount "20" read
            // page 3 with a size of 20.
            String pageNumber = condtions.get("pageIndex") == null ? "0" : condtions.get("pageIndex");
            if ("0".equalsIgnoreCase(pageNumber)) {
                pageNumber = condtions.get("pageStart") == null ? "0" : condtions.get("pageStart");
                // 本地文件
            }
            String pageSize = condtions.get("pageCount") == null ? "0" : condtions.get("pageCount");

            IgrsType.FileType fileType = IgrsTypeHelper.getFileType(condtions.get("fileType"));

            List<ResourceInfo> listResources = IgrsResourceManager.getInstance().getLocalResourceList(fileType,
                    Integer.parseInt(pageNumber), Integer.parseInt(pageSize), CommonModelUtil
                            .getAccessFilterBySuffix(condtions.get("fileFilter")), condtions.get("sqlSelect"));

            // Unlike the remote path, the local path calls the listener directly, so it must not
            // be null here.
            igrsLanResourceListener.processResource(listResources);

            return 2000;
        } else {
            LanAccessKeyCache lanAccessKeyCache = new LanAccessKeyCache();
            lanAccessKeyCache.setTo(to);
            lanAccessKeyCache.setRequestTime(System.currentTimeMillis());
            // The listener is registered before the send, so a fast reply can always find it.
            putResourceListener(lanAccessKeyCache, igrsLanResourceListener);

            ResourceRequestExt requestExt = new ResourceRequestExt();

            String startIndex = condtions.get("pageIndex") == null ? "0" : condtions.get("pageIndex");
            if ("0".equalsIgnoreCase(startIndex)) {
                startIndex = condtions.get("pageStart") == null ? "0" : condtions.get("pageStart");
                // currentPage is set only when pageIndex is missing or "0". For example pageIndex
                // "2" sets startIndex to 2 and leaves currentPage unset, while a missing pageIndex
                // with pageStart "5" sets both to 5.
                requestExt.setCurrentPage(Integer.parseInt(startIndex));
            }
            String pageSize = condtions.get("pageCount") == null ? "0" : condtions.get("pageCount");

            requestExt.setStartIndex(Integer.parseInt(startIndex));
            requestExt.setPageSize(Integer.parseInt(pageSize));

            IgrsType.FileType fileType = IgrsTypeHelper.getFileType(condtions.get("fileType"));
            // The file type is sent as its numeric type value in decimal.
            requestExt.setType(String.valueOf(fileType.getTypeValue()));

            // A missing filter is sent as an empty string, but sqlSelect may stay null.
            requestExt.setFilter(condtions.get("fileFilter") == null ? "" : condtions.get("fileFilter"));
            requestExt.setSqlSelect(condtions.get("sqlSelect"));

            Message message = new Message();
            message.setTo(to);
            message.setType(Message.Type.normal);
            message.addExtension(requestExt);

            return sendPacket(message, false);
        }
    }

    /**
     * A one-way send with no reply window; the result is sendPacket's 2000 or 2001.
     */
    @Override
    public int sendTvCommand(String to, String cmdClass, String cmdType, String cmdParam, String cmdCtrl, String cmdValue) {

        Message message = new Message();
        message.setTo(to);
        message.setType(Message.Type.normal);
        message.addExtension(new TvCommandPacketExtension(cmdClass, cmdType, cmdParam, cmdCtrl, cmdValue));

        return sendPacket(message, false);
    }

    @Override
    public int sendMultimediaResourceToLanDevices(String to, String packetID, PacketExtension packetExtension,
            boolean isReply) {
        Message message = new Message();
        message.setTo(to);
        // A caller's packet id is reused only when it is non-empty; otherwise the message keeps
        // its own id.
        if (packetID != null && !"".equals(packetID)) {
            message.setPacketID(packetID);
        }
        message.setType(Message.Type.normal);
        message.addExtension(packetExtension);

        return sendPacket(message, isReply);
    }

    /**
     * Blocks for at most timer while waiting for the peer's reply. NetWorkConnectingException is
     * wrapped in XMPPException, so callers handle only one exception type.
     */
    @Override
    public Packet sendMessageWaitForTimer(Message message, long timer) throws XMPPException {
        try {
            return service.waitReplyPacketForFixTime(message, timer);
        } catch (XMPPException e) {
            e.printStackTrace();
            throw e;
        } catch (NetWorkConnectingException e) {
            e.printStackTrace();
            throw new XMPPException(e);
        }
    }

    /**
     * Same as sendMessageWaitForTimer, but accepts any Packet.
     */
    @Override
    public Packet sendPacketWaitForTimer(Packet message, long timer) throws XMPPException {
        try {
            return service.waitReplyPacketForFixTime(message, timer);
        } catch (XMPPException e) {
            e.printStackTrace();
            throw e;
        } catch (NetWorkConnectingException e) {
            e.printStackTrace();
            throw new XMPPException(e);
        }
    }

    /**
     * A null listener is not stored, so a remote request made with a null listener is still sent
     * but nothing waits for its answer.
     */
    private void putResourceListener(LanAccessKeyCache accessCache, IgrsLanResourceListener igrsResourceListener) {
        if (igrsResourceListener != null) {
            resourceListenerMap.put(accessCache, igrsResourceListener);
        }
    }

    private void invokeIgrsLanResourceListener(String to, List<ResourceInfo> list) {
        for (Iterator<Map.Entry<LanAccessKeyCache, IgrsLanResourceListener>> iterator = resourceListenerMap.entrySet()
                .iterator(); iterator.hasNext();) {
            Map.Entry<LanAccessKeyCache, IgrsLanResourceListener> caches = iterator.next();
            LanAccessKeyCache lanAccessKeyCache = caches.getKey();
            // The match ignores case. Two queries pending on the same peer are both answered by
            // the first reply from it.
            if (lanAccessKeyCache.getTo() != null && lanAccessKeyCache.getTo().equalsIgnoreCase(to)) {
                IgrsLanResourceListener listener = caches.getValue();
                if (listener != null) {
                    listener.processResource(list);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The local presence and info take the new name before the announcement, and an announcement
     * failure is only printed, so the local name changes even if the reannounce fails.
     */
    @Override
    public void renameService(String name) {
        presence.setServiceName(name);// 本地替换
        localLanInfo.setServiceName(name);
        try {
            service.reannounceService(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean keepLanServiceIsRunning() {
        // Returns false before init because service is still null.
        return service != null && service.isServiceCheck();
    }

    private void replyResourceRequest(String to, ResourceRequestExt requestExt) {

        Message message = new Message();
        message.setTo(to);
        message.setType(Message.Type.normal);

        // A request with no type or an unknown file type gets every shared file from the media
        // store; otherwise it gets one page built with the requester's start, size, filter and
        // selection.
        if (requestExt.getType() == null || requestExt.getFileType() == IgrsType.FileType.unknown) {
            // 全量文件同步

            ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
            resourceReplyExt.addResourceAllInfo(IgrsResourceManager.getInstance().getSharedFilesByMediaStore());
            message.addExtension(resourceReplyExt);

        } else {

            ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
            resourceReplyExt.addResourceAllInfo(IgrsResourceManager.getInstance().getLocalResourceList(
                    requestExt.getFileType(), requestExt.getStartIndex(), requestExt.getPageSize(),
                    CommonModelUtil.getAccessFilterBySuffix(requestExt.getFilter()), requestExt.getSqlSelect()));
            message.addExtension(resourceReplyExt);

        }

        // Sent as a non-reply, so the answer does not wait for an ack.
        sendPacket(message, false);

    }

    /**
     * Missing text fields default to empty strings and offset defaults to "0". fileType is
     * required, since Integer.parseInt throws NumberFormatException on a missing value. The number
     * goes through FileType, so the value sent is the enum's type value.
     */
    @Override
    public int recommendShareFileWithMap(String to, Map<String, String> map) {

        ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension = new ResourceMultiMediaPacketExtension();
        resourceMultiMediaPacketExtension.setCid(map.get("cid") == null ? "" : map.get("cid"));
        resourceMultiMediaPacketExtension.setGid(map.get("gid") == null ? "" : map.get("gid"));
        resourceMultiMediaPacketExtension.setImgurl(map.get("imgurl") == null ? "" : map.get("imgurl"));
        String offset = map.get("offset") == null ? "0" : map.get("offset");
        resourceMultiMediaPacketExtension.setOffset(offset);
        resourceMultiMediaPacketExtension.setTitle(map.get("title") == null ? "" : map.get("title"));
        IgrsType.FileType fileType = IgrsType.FileType.getFileTypeByValue(Integer.parseInt(map.get("fileType")));
        String type = String.valueOf(fileType.getTypeValue());
        resourceMultiMediaPacketExtension.setType(type);
        resourceMultiMediaPacketExtension.setFilesize(map.get("fileSize") == null ? "" : map.get("fileSize"));
        resourceMultiMediaPacketExtension.setPlayNow(map.get("playNow") == null ? "" : map.get("playNow"));

        Message message = new Message();
        message.setTo(to);
        message.setType(Message.Type.normal);
        message.addExtension(resourceMultiMediaPacketExtension);

        return sendPacket(message, false);
    }

    @Override
    public void sendKeepLivePacket(Map<String, String> map) {
        // The map argument is not used; the service runs its own keep-alive sending.
        service.startSendKeepLivePacket();
    }

    @Override
    public List<String> getConnectDevicesList() {
        return service.getConnectingDevices();
    }

    /**
     * Does nothing before init; otherwise it removes and closes the connection to that service
     * name.
     */
    @Override
    public void autoDisConnect(String serviceName) {
        if (service != null) {
            service.removeAndShutDownConnection(serviceName);
        }
    }
}
