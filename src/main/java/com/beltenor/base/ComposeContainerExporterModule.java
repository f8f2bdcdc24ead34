/*
 * Exposes an XMPP-based account, messaging, device and LAN service to other processes through one
 * binder stub. Each remote call becomes either a Message queued on the write worker's handler, a
 * runner for the fronter packet processor, or a Runnable on the shared task engine. initialize
 * must run first: it loads the "setting_infos" preferences, adds packet providers to Smack's
 * process-wide ProviderManager and creates the discovery, file-transfer, chat and pub-sub
 * sub-services whose binders the stub hands out. start then takes the control flags and the LAN
 * service from the owning service. Many calls resolve a short user or device name to a server host
 * and cache it in hostEntrysMap, which stop clears. Results return directly or as Message replies
 * sent to a caller-supplied Messenger, often from a background task.
 */
package com.beltenor.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.common.FronterPacketProcesser;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IQImplFilter;
import com.beltenor.base.protocol.IQImplProvider;
import com.beltenor.base.protocol.IgrsBaseIdentFilter;
import com.beltenor.base.providers.IgrsProviderManager;
import com.beltenor.base.services.AsynchFeedback;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.favorite.DefaultBookMarImpl;
import com.beltenor.base.services.filetransfer.FileTransferService;
import com.beltenor.base.services.filetransfer.IFileTransferService;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.services.multiuserchat.IMultiUserChatService;
import com.beltenor.base.services.multiuserchat.MultiUserChatService;
import com.beltenor.base.services.pubsub.IPubSubService;
import com.beltenor.base.services.pubsub.PubSubService;
import com.beltenor.base.services.servicediscovery.IServiceDiscoveryService;
import com.beltenor.base.services.servicediscovery.ServiceDiscoveryService;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.FilteredCallbackList;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.assets.AssetRoster;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.UserDeviceEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

public class ComposeContainerExporterModule extends BaseModule {
    private static final String TAG = ProviderRemoteService.class.getSimpleName();
    /**
     * Used once, in initialize, to add this module's IQ and extension providers to Smack's shared
     * ProviderManager, so they apply to every connection in the process.
     */
    private IgrsProviderManager igrsProviderManager = new IgrsProviderManager();
    /**
     * Shared singleton; initServerConfig is called before each host lookup, and its boolean result
     * decides whether queryfullHostName is tried at all.
     */
    public AccountAccessManager accountAccessManager = AccountAccessManager.getInstance();
    /**
     * Null until initialize runs; every stub method that reads or writes settings depends on
     * initialize having been called first.
     */
    private SharedPreferences mPreferences;

    private PubSubService mPubSubService;

    /**
     * Each message callback is stored together with an IgrsBaseIdentFilter built from the element
     * name and namespace given at registration; the field is public so other classes can reach it.
     */
    public final FilteredCallbackList<IgrsBaseMessageCallback> mMsgCallbacks = new FilteredCallbackList<IgrsBaseMessageCallback>();

    /**
     * Android's RemoteCallbackList tracks each callback by its binder and drops it when the
     * hosting process dies, so dead clients need no explicit unregister.
     */
    public final RemoteCallbackList<IConnectionCallback> mConnectionCallbacks = new RemoteCallbackList<IConnectionCallback>();

    /**
     * Query callbacks keyed by an IQImplFilter; registering one also installs an IQ provider for
     * the same element name and namespace.
     */
    public final FilteredCallbackList<IgrsBaseIgrsQueryCallback> mIQCallbacks = new FilteredCallbackList<IgrsBaseIgrsQueryCallback>();


    private ServiceDiscoveryService mServiceDiscoveryService;

    /**
     * Owning service, set in initialize; nearly every stub method reaches the write worker,
     * reader, preferences or LAN service through it.
     */
    private ProviderRemoteService providerRemoteService;
    // holds the null of a name the account server does not know, which a ConcurrentHashMap refuses
    public final Map<String, String> hostEntrysMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Work handed to submit runs off the calling binder thread, so methods that use it return
     * before the work ends and report through Messenger replies instead of return values.
     */
    private TaskEngine taskEngine = TaskEngine.getInstance();
    private FileTransferService mFileTransferService;

    /**
     * Assigned in start rather than initialize, so it stays null until start runs; several LAN and
     * sharing methods dereference it directly.
     */
    private IgrsBaseLanService lanService;

    /**
     * The class name is only handed to BaseModule.
     */
    public ComposeContainerExporterModule(String className) {
        super(className);
    }

    private MultiUserChatService mMultiUserChatService;

    /**
     * Also assigned in start; connect, disconnect, startLanService and disLanService read its
     * flags and semaphore.
     */
    private ControlVarriableManger controlVarriableManger;


    @Override
    public void initialize(ProviderRemoteService server) {
        // The base class is initialized before this module's own fields so anything it sets up is
        // ready when the preferences and sub-services are created.
        super.initialize(server);
        this.providerRemoteService = server;
        mPreferences = providerRemoteService.getSharedPreferences("setting_infos",
                Context.MODE_PRIVATE);
        ProviderManager pm = ProviderManager.getInstance();
        // Providers go into Smack's singleton ProviderManager, which is shared by every
        // connection; this must happen before packets of these types are parsed.
        igrsProviderManager.configureProviderManager(pm);
        mServiceDiscoveryService = new ServiceDiscoveryService();
        mFileTransferService = new FileTransferService();
        // The chat and pub-sub services get the owning service, while discovery and file transfer
        // are built without it.
        mMultiUserChatService = new MultiUserChatService(server);
        mPubSubService = new PubSubService(server);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void start() throws IllegalStateException {
        // These objects come from the owning service at start time and must be set before connect,
        // disconnect or any LAN call runs, since those read the fields without a null check.
        this.controlVarriableManger = providerRemoteService.getControlVarriableManger();
        this.lanService = providerRemoteService.getIgrsBaseLanService();
    }

    @Override
    public void stop() {
        // Clearing the cache makes every name be looked up again from the account server after the
        // next start.
        hostEntrysMap.clear();
    }

    /**
     * Returns the address used to reach a user: a null name becomes an empty string, the host
     * comes from the cache or the account server, and when a host is known the roster is searched
     * for the bare JID built from name and host. A roster hit yields its stored "fullName"; a miss
     * yields the bare JID itself; no host yields null.
     */
    public String getFullJidBySimpleName(String userName) {
        userName = userName == null ? "" : userName.trim();
        String fullHost = hostEntrysMap.get(userName);
        // The conditions are evaluated left to right, so initServerConfig runs on every call, even
        // when the host is already cached; the lookup happens only when configuration succeeded
        // and nothing was cached.
        if (accountAccessManager.initServerConfig(mPreferences) && fullHost == null) {
            fullHost = StringUtils.parseServer(accountAccessManager.queryfullHostName(userName));
            // A null answer is stored too, but since get returns null for it as well, the next
            // call with that name queries the server again.
            hostEntrysMap.put(userName, fullHost);
        }
        String friendJid = null;
        if (fullHost != null) {
            String jid = CommonModelUtil.getBareJIDName(userName, fullHost);
            ContentValues contentValues = providerRemoteService.getXmppWriteWorker().assetsEntityManager
                    .getRosterEntrys(jid);
            if (contentValues != null) {
                friendJid = contentValues.getAsString("fullName");
            } else
                friendJid = CommonModelUtil.getBareJIDName(userName, fullHost);
        }
        return friendJid;
    }

    /**
     * Binder stub returned from onBind; its methods run on binder threads of this process, so
     * shared state they touch must tolerate concurrent calls.
     */
    private final IProviderExporterService.Stub mBinder = new IProviderExporterService.Stub() {

        @Override
        public void connect(Messenger acknowledgement) throws RemoteException {
            Log.i(TAG, "request connect to igrs server");
            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = 48;
            Bundle data = new Bundle();
            data.putParcelable("MSN_ACK", acknowledgement);
            msg.setData(data);
            controlVarriableManger.getServerOpenCloseDoor().compareAndSet(
                    false, true);
            // wait for the writer worker to come up before handing it the request
            if (providerRemoteService.getXmppWriteWorker() == null
                    || providerRemoteService.getXmppWriteWorker().mHandler == null) {
                try {
                    // The wait is three times Smack's packet reply timeout in milliseconds; with a
                    // timeout of 5000 the caller waits up to 15000 ms for the start semaphore.
                    int waitTime = SmackConfiguration.getPacketReplyTimeout();
                    controlVarriableManger.getStartSemaphore()
                            .tryAcquire((waitTime * 3), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                } finally {
                    controlVarriableManger.getStartSemaphore().release();
                }
            }
            // Checked again after the wait; if the worker or its handler is still missing the
            // caller gets a RemoteException and nothing is queued.
            if (providerRemoteService.getXmppWriteWorker() == null
                    || providerRemoteService.getXmppWriteWorker().mHandler == null) {
                throw new RemoteException();
            }

            providerRemoteService.getXmppWriteWorker().mHandler.sendMessage(msg);
        }

        @Override
        public void disconnect(Messenger acknowledgement) throws RemoteException {
            Log.i(TAG, "disconnect from igrsBase server");
            StringBuilder temp = new StringBuilder();
            temp.append("<").append("currentUser").append(">").append("").append("</").append(
                    "currentUser").append(">");
            // The trailing braces create an anonymous subclass of IQImpl rather than a plain
            // instance.
            IQImpl intactIQ = new IQImpl(
                    "user",
                    "http://www.igrs.org/spec2.0/basic#userChange",
                    temp.toString()) {
            };
            intactIQ.setType(IQ.Type.RESULT);
            providerRemoteService.getReaderThreadWork().processPacket(intactIQ);
            Message msg = new Message();
            msg.what = 11;
            Bundle data = new Bundle();
            data.putParcelable("MSN_ACK", acknowledgement);
            msg.setData(data);
            controlVarriableManger.getServerOpenCloseDoor().compareAndSet(true, false);
            // No null check here: disconnect requires the write worker and its handler to exist,
            // so it must follow a successful connect.
            providerRemoteService.getXmppWriteWorker().mHandler.sendMessage(msg);
        }

        @Override
        public void sendMessage(Messenger acknowledgement, int pendingIntentRequestCode,
                                IgrsBaseMessage message) throws RemoteException {
            Message msg = Message.obtain();
            msg.what = 12;
            // arg2 carries the caller's pending-intent request code so the runner can hand it back
            // in its reply.
            msg.arg2 = pendingIntentRequestCode;
            Bundle data = new Bundle();
            data.putParcelable("MSN_ACK", acknowledgement);
            data.putParcelable("PAYLOAD", message);
            msg.setData(data);
            FronterPacketProcesser fronterPacketProcesser = providerRemoteService.getFronterPacketProcesser();
            FronterPacketProcesser.MessageRunner mr = fronterPacketProcesser.new MessageRunner(msg);
            taskEngine.submit(mr);

        }

        @Override
        public void sendIgrsBaseQuery(Messenger acknowledgement, Messenger mResult,
                                    int pendingIntentRequestCode, IgrsBaseQuery payload)
                throws RemoteException {
            Message msg = new Message();
            msg.what = 13;
            msg.arg1 = 20;
            msg.arg2 = pendingIntentRequestCode;
            Bundle data = new Bundle();
            data.putParcelable("MSN_ACK", acknowledgement);
            data.putParcelable("MSN_RESULT", mResult);
            data.putParcelable("PAYLOAD", payload);
            msg.setData(data);

            // types 0 and 1 run on the task engine, everything else goes through the writer worker
            if (payload.type == 0 || payload.type == 1) {
                FronterPacketProcesser fronterPacketProcesser = providerRemoteService.getFronterPacketProcesser();
                FronterPacketProcesser.IQRunner iQRunner = fronterPacketProcesser.new IQRunner(msg);
                taskEngine.submit(iQRunner);
            } else
                providerRemoteService.getXmppWriteWorker().mHandler.sendMessage(msg);
        }

        @Override
        public void sendPresence(Messenger acknowledgement, int pendingIntentRequestCode,
                                 IgrsBasePresence payload) throws RemoteException {
            Message msg = new Message();
            msg.what = 14;
            msg.arg2 = pendingIntentRequestCode;
            Bundle data = new Bundle();
            data.putParcelable("MSN_ACK", acknowledgement);
            data.putParcelable("PAYLOAD", payload);
            msg.setData(data);

            providerRemoteService.getXmppWriteWorker().mHandler.sendMessage(msg);
        }

        @Override
        public void registerDataMessageCallback(IgrsBaseMessageCallback callback, String elementName,
                                                String namespace) throws RemoteException {
            // A null callback is silently ignored instead of being registered.
            if (callback != null) {
                IgrsBaseIdentFilter mif = new IgrsBaseIdentFilter(elementName, namespace);
                mMsgCallbacks.register(callback, mif);
            }
        }

        @Override
        public void unregisterDataMessageCallback(IgrsBaseMessageCallback callback,
                                                  String elementName, String namespace) throws RemoteException {
            // Unregistering builds a fresh filter, so the caller must pass the same element name
            // and namespace used at registration.
            if (callback != null) {
                IgrsBaseIdentFilter mif = new IgrsBaseIdentFilter(elementName, namespace);
                mMsgCallbacks.unregister(callback, mif);
            }
        }
        
        @Override
        public String getUsername() throws RemoteException {
            // Returns an empty string when no user has been saved under "pref_igrs_user".
            return mPreferences.getString("pref_igrs_user", "");
        }

        @Override
        public boolean isConnected() throws RemoteException {
            // True only when the write worker exists and its connection is present, connected and
            // authenticated; an open but not yet logged-in connection counts as not connected.
            XMPPConnection connection = null;
            if (providerRemoteService.getXmppWriteWorker() != null) {
                connection = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            }
            if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                return true;
            } else {
                return false;
            }
        }


        @Override
        public void registerConnectionCallback(IConnectionCallback callback) throws RemoteException {
            mConnectionCallbacks.register(callback);
        }

        @Override
        public void unregisterConnectionCallback(IConnectionCallback callback)
                throws RemoteException {
            mConnectionCallbacks.unregister(callback);
        }

        @Override
        public void registerIgrsBaseQueryCallback(IgrsBaseIgrsQueryCallback callback,
                                                String elementName, String namespace) throws RemoteException {
            if (callback != null) {
                IQImplProvider provider = new IQImplProvider(namespace, elementName);
                ProviderManager.getInstance().addIQProvider(elementName, namespace, provider);
                IQImplFilter iqf = new IQImplFilter(elementName, namespace);
                boolean result = mIQCallbacks.register(callback, iqf);
                // The boolean returned by the filtered list is only logged; the caller is not told
                // whether registration succeeded.
                Log.i(TAG, "registerIQCallback(). elementName=" + elementName + " namespace="
                        + namespace + ". result=" + result);
            }
        }

        @Override
        public void unregisterIgrsBaseQueryCallback(IgrsBaseIgrsQueryCallback callback,
                                                  String elementName, String namespace) throws RemoteException {
            if (callback != null) {
                IQImplFilter iqf = new IQImplFilter(elementName, namespace);
                mIQCallbacks.unregister(callback, iqf);
            }
        }


        @Override
        public Bundle getIgrsBaseServerConnectionParameters() throws RemoteException {
            Bundle data = new Bundle();
            data.putString("igrs_host", mPreferences.getString("pref_host", ""));
            data.putInt("igrs_port", Integer.parseInt(mPreferences.getString("pref_port", "5222")));
            data.putString("igrs_service", mPreferences.getString("pref_service", ""));
            data.putString("igrs_user", mPreferences.getString("pref_igrs_user", ""));
            data.putString("igrs_password", mPreferences.getString(
                    "pref_igrs_password", ""));
            data.putString("igrs_resource", mPreferences.getString("pref_resource", ""));
            return data;
        }

        @Override
        public IServiceDiscoveryService getServiceDiscoveryService() throws RemoteException {
            return (IServiceDiscoveryService) mServiceDiscoveryService.onBind(null);
        }

        @Override
        public IFileTransferService getFileTransferService() throws RemoteException {
            return (IFileTransferService) mFileTransferService.onBind(null);
        }

        @Override
        public IMultiUserChatService getMultiUserChatService() throws RemoteException {
            return (IMultiUserChatService) mMultiUserChatService.onBind(null);
        }

        @Override
        public IPubSubService getPubSubService() throws RemoteException {
            return (IPubSubService) mPubSubService.onBind(null);
        }

        @Override
        public IgrsBaseExporterLanService getLanService() throws RemoteException {
            IgrsBaseExporterLanService igrsLanService = null;
            if (providerRemoteService.getIgrsBaseLanService() != null) {
                igrsLanService = (IgrsBaseExporterLanService) providerRemoteService.getIgrsBaseLanService().onBind(null);
            }
            return igrsLanService;
        }

        @Override
        public void userUnBindDevice(String oldFriendId, final String verifyCode, final Messenger acknowledgement) throws RemoteException {
            final Message msgReply = new Message();
            final String deviceIdFilter = oldFriendId != null ? oldFriendId.trim() : null;
            msgReply.what = 34;
            msgReply.arg1 = 2000;
            taskEngine.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An id such as "tv01" fails the "#" check and "#tv01" passes; either
                        // validation failure is caught below and turns arg1 into 2001.
                        if (verifyCode == null || deviceIdFilter == null)
                            throw new IllegalArgumentException("paramter is empty");
                        if (deviceIdFilter != null && !deviceIdFilter.startsWith("#")) {
                            throw new IllegalArgumentException("jid not permited null or not start with #" + deviceIdFilter);
                        }
                        String fullHost = hostEntrysMap.get(deviceIdFilter);
                        if (accountAccessManager.initServerConfig(mPreferences) && fullHost == null) {
                            fullHost = StringUtils.parseServer(accountAccessManager.queryfullHostName(deviceIdFilter));
                            hostEntrysMap.put(deviceIdFilter, fullHost);
                        }
                        if (fullHost != null) {
                            try {
                                DeviceAsset deviceEntry = new DeviceAsset(fullHost);
                                deviceEntry.setName(deviceIdFilter);
                                deviceEntry.setVerifyCode(verifyCode);
                                providerRemoteService.getXmppWriteWorker().assetsEntityManager.removeUserOrDevice(deviceEntry, msgReply);

                            } catch (Exception e) {
                                e.printStackTrace();
                                msgReply.arg1 = 2001;
                            }
                        } else {
                            // No host for the id, because configuration failed or the server did
                            // not know it, also yields 2001.
                            msgReply.arg1 = 2001;
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        msgReply.arg1 = 2001;
                    } finally {
                        // The finally block sends the reply in every outcome as long as a
                        // Messenger was supplied, so the caller hears back once per call.
                        if (acknowledgement != null) {
                            try {
                                acknowledgement.send(msgReply);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void userBindDevice(final String deviceId, final String verifyCode, final Messenger acknowledgement) throws RemoteException {
            final Message msgReply = new Message();
            msgReply.what = 34;
            msgReply.arg1 = 2000;
            final String deviceIdFilter = deviceId != null ? deviceId.trim() : null;
            taskEngine.submit(new Runnable() {
                // Kept as a field of the anonymous Runnable because a local variable captured by
                // an inner class could not be assigned inside run.
                boolean isErrorHappen = false;

                @Override
                public void run() {
                    try {
                        if (verifyCode == null || deviceIdFilter == null) {
                            isErrorHappen = true;
                            // This IllegalArgumentException is caught by the catch for Exception
                            // below, which overwrites arg1 with 2001, so bad input reports 2001
                            // while an unknown host reports 2017.
                            throw new IllegalArgumentException("paramter is empty");
                        }
                        if (deviceIdFilter != null && !deviceIdFilter.startsWith("#")) {
                            isErrorHappen = true;
                            throw new IllegalArgumentException("jid not permited null or not start with #：" + deviceIdFilter);
                        }
                        String fullHost = hostEntrysMap.get(deviceIdFilter);
                        if (accountAccessManager.initServerConfig(mPreferences) && fullHost == null) {
                            fullHost = StringUtils.parseServer(accountAccessManager.queryfullHostName(deviceIdFilter));
                            hostEntrysMap.put(deviceIdFilter, fullHost);
                        }
                        if (fullHost != null) {
                            DeviceAsset deviceEntry = new DeviceAsset(fullHost);
                            deviceEntry.setVerifyCode(verifyCode);
                            deviceEntry.setName(deviceIdFilter);
                            providerRemoteService.getXmppWriteWorker().assetsEntityManager.
                                    bindFronterDevice(deviceEntry, acknowledgement);

                        } else {
                            isErrorHappen = true;
                            msgReply.arg1 = 2017;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isErrorHappen = true;
                        msgReply.arg1 = 2001;
                    } finally {
                        // on success the reply is sent by bindFronterDevice
                        if (acknowledgement != null && isErrorHappen) {
                            try {
                                acknowledgement.send(msgReply);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }

        @Override
        public int videoRecommendToThirdPart(String to, String payLoad, String namespace) throws RemoteException {
            // Smack's parseName keeps only the local part before "@", so "box@srv/res" becomes
            // "box".
            final String toUser = StringUtils.parseName(to);
            XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            int feedback = 2000;
            if (mConn != null) {
                // Filling the cache here first lets getFullJidBySimpleName find the host in the
                // map when it builds the addressee.
                String fullHost = hostEntrysMap.get(toUser);
                if (accountAccessManager.initServerConfig(mPreferences) && fullHost == null) {
                    fullHost = StringUtils.parseServer(accountAccessManager.queryfullHostName(toUser));
                    hostEntrysMap.put(toUser, fullHost);
                }
                final String pl = payLoad;
                TopBaseIQ igrsPacket = new TopBaseIQ(getFullJidBySimpleName(toUser), "query", namespace) {
                    @Override
                    public String payloadToXML() {
                        return pl;
                    }
                };
                if (mConn != null && mConn.isConnected())
                    mConn.sendPacket(igrsPacket);
                else
                    feedback = 2003;
            } else
                feedback = 2003;
            return feedback;
        }

        @Override
        public void recommonedMultiMediaToTerminal(final CommonInfoRecommendBean commonInfoRecommendBean, final Messenger acknowledgement) throws RemoteException {
            final XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            if (mConn != null) {
                taskEngine.submit(new Runnable() {
                    @Override
                    public void run() {
                        AsynchFeedback asynchFeedback = new AsynchFeedback(mConn);
                        // The receive device id is preferred over the "to" field when choosing
                        // whose host to resolve; only the local part is kept.
                        String targetId = commonInfoRecommendBean.getReceiveDeviceId() == null ? commonInfoRecommendBean.getTo() : commonInfoRecommendBean.getReceiveDeviceId();
                        targetId = StringUtils.parseName(targetId);
                        String fullHost = hostEntrysMap.get(targetId);
                        // Unlike the other lookups, the result of initServerConfig is ignored
                        // here, and both null and empty hosts are treated as failure: the caller
                        // gets arg1 24 and the task ends without caching anything.
                        if (fullHost == null) {
                            accountAccessManager.initServerConfig(mPreferences);
                            fullHost = StringUtils.parseServer(accountAccessManager.queryfullHostName(targetId));
                            if (fullHost == null || "".equals(fullHost)) {
                                final Message msgReply = new Message();
                                msgReply.arg1 = 24;
                                try {
                                    acknowledgement.send(msgReply);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, e.getMessage());
                                }
                                return;
                            } else
                                hostEntrysMap.put(targetId, fullHost);
                        }
                        String to = commonInfoRecommendBean.getTo();
                        // A resolvable target but a null "to" address also ends with arg1 24.
                        if (to == null) {
                            final Message msgReply = new Message();
                            msgReply.arg1 = 24;
                            try {
                                acknowledgement.send(msgReply);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Log.e(TAG, e.getMessage());
                            }
                        } else {
                            // The IQ is addressed to "to", not to the resolved target id; the
                            // resolved host is only used to decide whether to continue.
                            TopBaseIQ igrsRequestCommend = new TopBaseIQ(to, "query", "http://www.igrs.org/av/playto") {

                                @Override
                                public String payloadToXML() {
                                    return commonInfoRecommendBean.payloadToXML();
                                }

                            };
                            // The code passed to the listener becomes arg1 of the reply, so the
                            // caller sees whatever AsynchFeedback reports for this request.
                            asynchFeedback.sendIQWaitForcallBack(igrsRequestCommend, new IgrsResultListener() {
                                @Override
                                public void result(int ret) {
                                    final Message msgReply = new Message();
                                    msgReply.arg1 = ret;
                                    try {
                                        acknowledgement.send(msgReply);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, e.getMessage());
                                    }
                                }
                            });

                        }

                    }

                });
            }
        }

        @Override
        public void recommonedCommandToTerminal(final ReferenceCmdInfoBean referenceCmdInfoBean, final Messenger acknowledgement) throws RemoteException {
            final XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            // With no connection the call returns without sending any reply.
            if (mConn != null) {
                taskEngine.submit(new Runnable() {
                    @Override
                    public void run() {
                        AsynchFeedback asynchFeedback = new AsynchFeedback(mConn);
                        String toStr = referenceCmdInfoBean.getTo();
                        if (toStr == null) {
                            Message msgReply = new Message();
                            msgReply.arg1 = 2008;
                            try {
                                acknowledgement.send(msgReply);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Log.e(TAG, e.getMessage());
                            }
                        } else {
                            TopBaseIQ igrsRequestCommend = new TopBaseIQ(toStr, "query", "http://www.igrs.org/av/control") {

                                @Override
                                public String payloadToXML() {
                                    return referenceCmdInfoBean.payloadToXML();
                                }

                            };
                            asynchFeedback.sendIQWaitForcallBack(igrsRequestCommend, new IgrsResultListener() {
                                @Override
                                public void result(int ret) {
                                    final Message msgReply = new Message();
                                    msgReply.arg1 = ret;
                                    try {
                                        acknowledgement.send(msgReply);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, e.getMessage());
                                    }
                                }
                            });

                        }

                    }

                });
            }
        }

        @Override
        public int registerUserPasswordOnServer(String account, String password) throws RemoteException {
            int retCode = 2016;
            try {
                accountAccessManager.initServerConfig(mPreferences);
                // The host comes from "pref_igrs_host", trimmed, which is a different key from the
                // "pref_host" returned by the connection parameters.
                AssetUser igrsUserDeviceEntity = new AssetUser(mPreferences.getString("pref_igrs_host", "").trim());
                igrsUserDeviceEntity.setName(account);
                igrsUserDeviceEntity.setPassword(password);
                int igrsCode = accountAccessManager.register(igrsUserDeviceEntity);
                if (igrsCode == 200) {
                    retCode = 2000;
                } else if (igrsCode == 421) {
                    retCode = 2008;
                } else if (igrsCode == 422) {
                    retCode = 2010;
                } else {
                    retCode = igrsCode;
                }
            } catch (Exception e) {

            }
            return retCode;
        }

        @Override
        public void getBindDeviceResource(final IFetchDeviceListCallBack callBack, final Messenger acknowledgement) throws RemoteException {
            Collection<? extends UserDeviceEntity> ownerShipEntrys = providerRemoteService.getXmppWriteWorker().assetsEntityManager.
                    getDeviceOrUserList(AssetRoster.EntityType.device);
            final List<DeviceInfo> resourceList = new ArrayList<DeviceInfo>();
            for (UserDeviceEntity entry : ownerShipEntrys) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.name = entry.getName();
                // Both name and deviceid are taken from the entity's name.
                deviceInfo.deviceid = entry.getName();
                String jid = entry.toJid();
                ContentValues contentValues = providerRemoteService.getXmppWriteWorker().
                        assetsEntityManager.getRosterEntrys(jid);
                if (contentValues != null) {
                    String deviceType = contentValues.getAsString("deviceType");
                    // A missing "deviceType", or one that is not an enum constant so that valueOf
                    // throws, falls back to tv; with no roster entry at all, type and status stay
                    // at DeviceInfo's defaults.
                    if (deviceType != null)
                        try {
                            deviceInfo.type = IgrsType.DeviceType.valueOf(contentValues.getAsString("deviceType"));
                        } catch (Exception e) {
                            deviceInfo.type = IgrsType.DeviceType.tv;
                        }
                    else deviceInfo.type = IgrsType.DeviceType.tv;
                    deviceInfo.status = contentValues.getAsBoolean("onOffline") ? IgrsType.DeviceStatus.online
                            : IgrsType.DeviceStatus.offline;
                }
                resourceList.add(deviceInfo);

            }
            if (resourceList.size() >= 0) {

                // The list is posted to the callback whether it holds devices or is empty.
                taskEngine.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.processResource(resourceList);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            final Message msgReply = new Message();
            msgReply.arg1 = 2000;
            try {
                acknowledgement.send(msgReply);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public String getLocalSharingDirectory() throws RemoteException {
            String localDir;
            if (providerRemoteService.getIgrsBaseLanService() != null) {
                localDir = lanService.getProxyLocalSharingDirectory();
            } else {
                localDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            return localDir;
        }

        @Override
        public int setSharingDirectory(final String path) throws RemoteException {
            int result;
            // Any path beginning with "." is rejected with 2010, which already covers "." and
            // ".."; for example "./music" is rejected while "/sdcard/music" is stored. A null path
            // passes this check.
            if (path != null && (path.equals(".") || path.equals("..") || path.startsWith(".") || path.startsWith("..")))
                result = 2010;
            else {
                // saved before the LAN serves it, which reads the setting
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("shareDirectory", path);
                editor.commit();
                taskEngine.submit(new Runnable() {

                    @Override
                    public void run() {
                        // The file observer restarts on a task-engine thread, so it may run after
                        // this method has returned the LAN result.
                        providerRemoteService.getFileObserverModule().reStart();
                    }
                });
                // The returned code is whatever the LAN service reports for starting the share.
                result = lanService.startProxySharingDirectory();
            }
            return result;
        }

        @Override
        public int revokeSharingDirectory() throws RemoteException {
            SharedPreferences.Editor editor = mPreferences.edit();
            // The setting is overwritten with an empty string rather than removed, then the LAN
            // service's result is returned.
            editor.putString("shareDirectory", "");
            editor.commit();
            return lanService.revokeSharingDirectoryStatus();
        }

        @Override
        public void sendIgrsBaseQueryWithRetransmission(Messenger acknowledgement,
                                                        Messenger mMsgReplyment, int pendingIntentRequestCode,
                                                        IgrsBaseQuery payload, int retryCount) throws RemoteException {

        }

        @Override
        public String getCurrentNetworkName() throws RemoteException {
            ConnectivityManager connectivityManager = (ConnectivityManager) providerRemoteService.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.isConnected()) {
                return netInfo.getTypeName();
            } else if (netInfo == null || (netInfo != null && (!netInfo.isConnected()))) {
                netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && netInfo.isConnected()) {
                    return netInfo.getTypeName();
                }
                netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    return netInfo.getTypeName();
                }
            }
            return "unknown";
        }

        @Override
        public boolean isNetWorkConnecting() throws RemoteException {
            ConnectivityManager connectivityManager = (ConnectivityManager) providerRemoteService.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && (netInfo != null && (netInfo.isConnected()))) {
                return netInfo.isConnected();
            } else if (netInfo == null || (netInfo != null && (!netInfo.isConnected()))) {
                netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && !netInfo.isConnected())
                    netInfo = connectivityManager.getActiveNetworkInfo();
                return netInfo != null ? netInfo.isConnected() : false;
            }
            return false;
        }

        @Override
        public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) throws RemoteException {
            // A null callback is ignored; non-null ones are handed to the assets entity manager,
            // which owns the list of friend callbacks.
            if (callback != null) {
                providerRemoteService.getXmppWriteWorker().assetsEntityManager.registerProxyIPickupNetFriendsCallBack(callback);
            }

        }

        @Override
        public void unregisterIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) throws RemoteException {
            if (callback != null) {
                providerRemoteService.getXmppWriteWorker().assetsEntityManager.unregisterProxyIPickupNetFriendsCallBack(callback);
            }
        }

        @Override
        public List<ContentValues> getNetFriendsList() throws RemoteException {
            List<ContentValues> entrys = new LinkedList<ContentValues>();
            ConcurrentHashMap<String, ContentValues> netMaps = providerRemoteService.getXmppWriteWorker().assetsEntityManager.getRosterEntrysMap();
            if (netMaps != null) {
                Collection<ContentValues> friendSet = netMaps.values();
                for (ContentValues entry : friendSet) {
                    boolean online = entry.getAsBoolean("onOffline");
                    if (online) {
                        entrys.add(entry);
                    }
                }
                return entrys;
            } else {
                return entrys;
            }
        }

        @Override
        public boolean addFriends(String user, String nickName, String description, String[] groups) throws RemoteException {
            boolean status = true;
            String fullHost = hostEntrysMap.get(user);
            if (accountAccessManager.initServerConfig(mPreferences) && fullHost == null) {
                fullHost = StringUtils.parseServer(accountAccessManager.queryfullHostName(user));
                hostEntrysMap.put(user, fullHost);
            }
            AssetUser igrsUser = new AssetUser(fullHost);
            igrsUser.setName(user);
            try {
                providerRemoteService.getXmppWriteWorker().assetsEntityManager.
                        addNetFriends(igrsUser, nickName, groups);
            } catch (XMPPException e) {
                status = false;
                e.printStackTrace();
            }

            return status;
        }

        @Override
        public boolean deleteFriends(String user) throws RemoteException {
            boolean status = true;

            XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            AssetUser igrsUser = new AssetUser(mConn.getServiceName());
            igrsUser.setName(user);
            try {
                providerRemoteService.getXmppWriteWorker().assetsEntityManager.
                        removeUserOrDevice(igrsUser, null);
            } catch (RuntimeException e) {
                status = false;
                e.printStackTrace();
            }
            return status;
        }

        @Override
        public boolean updateFriendsNickName(String user, String nickName) throws RemoteException {
            // Returns false only when the update throws a RuntimeException.
            boolean status = true;
            try {
                providerRemoteService.getXmppWriteWorker().assetsEntityManager.updateFriends(user, nickName);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = false;
            }
            return status;
        }

        @Override
        public synchronized void startLanService() {
            if (!CommonModelUtil.isWifiEnableAndConnected(providerRemoteService))
                return;
            boolean isRunning = lanService.isRunning();
            boolean isExecuting = lanService.isExecuting();
            if (!isRunning || !isExecuting) {
                controlVarriableManger.getSystemWifiCount().set(0);
                controlVarriableManger.getAutoServerLogin().compareAndSet(true, false);
                controlVarriableManger.getLanOpenCloseDoor().compareAndSet(false, true);
                providerRemoteService.getIgrsBaseLanService().start();
                providerRemoteService.getIgrsBaseLanService().startProxySharingDirectory();
            }

        }

        @Override
        public List<String> getFriendsGroup() throws RemoteException {
            List<String> groupsList = new ArrayList<String>();
            XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            if (mConn != null) {
                Roster roster = mConn
                        .getRoster();
                Collection<RosterGroup> groups = roster.getGroups();
                for (RosterGroup group : groups) {
                    if (!"my owners".equals(group.getName()) && !"my devices".equals(group.getName())) {
                        groupsList.add(group.getName());
                    }
                }
            }
            if (groupsList.size() == 0) {
                groupsList.add("myfriends");
            }
            return groupsList;
        }

        @Override
        public synchronized void disLanService() throws RemoteException {
            String deviceId = null;
            if (mPreferences.getBoolean("licenseRequired", false)) {
                deviceId = mPreferences.getString("deviceID", null);
                if (deviceId == null) {
                    providerRemoteService.getIgrsBaseLanService().closingLanNotfy();
                    return;
                }
            }
            if (lanService == null)
                return;
            boolean isRunning = lanService.isRunning();
            boolean isExecuting = lanService.isExecuting();
            if (isRunning || isExecuting) {
                controlVarriableManger.getLanOpenCloseDoor().compareAndSet(true, false);
                lanService.stop();
            }

        }

        @Override
        public boolean isLanNetWorkConnecting() throws RemoteException {
            // Reports only the running flag; a service that is executing but not running counts as
            // not connected.
            return lanService != null && lanService.isRunning();

        }

        @Override
        public void setServerAutoLogin(boolean isAuto, int loginType) throws RemoteException {
            if (loginType == 0) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("wan_boot_auto_completed", isAuto);
                editor.commit();
            } else if (1 == loginType) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("boot_auto_completed", isAuto);
                editor.commit();
            }

        }

        @Override
        public void deleteBookMark(String cid, final Messenger acknowledgement) throws RemoteException {
            XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            DefaultBookMarImpl defaultBookMarImpl = new DefaultBookMarImpl(mConn);
            defaultBookMarImpl.deleteBookMark(cid, new IgrsResultListener() {
                @Override
                public void result(int ret) {
                    final Message msgReply = new Message();
                    msgReply.arg1 = ret;
                    try {
                        acknowledgement.send(msgReply);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
        }

        @Override
        public List<BookMarkInfo> getBatchBookMarkList() throws RemoteException {

            // The list is fetched synchronously on the binder thread through a fresh bookmark
            // helper bound to the current connection.
            XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            DefaultBookMarImpl defaultBookMarImpl = new DefaultBookMarImpl(mConn);
            return defaultBookMarImpl.getBookMarkList(0, 0);
        }

        @Override
        public void addBookMark(String title, String cid, String gid, String fileSize, String contentType, String icon, int bookRank, String contentProvider, final Messenger acknowledgement) throws RemoteException {

            // Same pattern as deleting: the listener's code reaches the caller as arg1 of a reply
            // on acknowledgement.
            XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
            DefaultBookMarImpl defaultBookMarImpl = new DefaultBookMarImpl(mConn);
            defaultBookMarImpl.addBookMark(title, cid, gid, fileSize, contentType, icon, bookRank, contentProvider, new IgrsResultListener() {
                @Override
                public void result(int ret) {
                    final Message msgReply = new Message();
                    msgReply.arg1 = ret;
                    try {
                        acknowledgement.send(msgReply);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
        }

    };

    @Override
    public void destroy() {
        if (mFileTransferService != null) {
            mFileTransferService.stopSelf();
            mFileTransferService = null;
        }
        if (mMultiUserChatService != null) {
            mMultiUserChatService.stopSelf();
            mMultiUserChatService = null;
        }
        if (mPubSubService != null) {
            mPubSubService.stopSelf();
            mPubSubService = null;
        }
        if (mServiceDiscoveryService != null) {
            mServiceDiscoveryService.stopSelf();
            mServiceDiscoveryService = null;
        }
    }

}
