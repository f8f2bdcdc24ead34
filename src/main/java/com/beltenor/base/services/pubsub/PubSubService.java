/*
 * Lets bound clients follow pubsub nodes. subscribe registers the session with the node on the
 * server and then adds a packet listener that forwards event items to the client callback, and
 * unsubscribe undoes both. mListeners ties each listener to its callback, owner and node so the
 * two calls find the same entry. Each call fetches the logged-in connection through getConnection.
 */
package com.beltenor.base.services.pubsub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.filter.SubscriptionFilter;
import com.beltenor.base.services.callbacks.ISubscribeCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.PubSubManager;

/**
 * Publish-subscribe over the logged-in connection. ownerId is the JID that hosts the node (a pubsub
 * service such as pubsub.host, or an account for its personal nodes) and filter is the node id.
 * Created by ComposeContainerExporterModule itself, not by the system.
 */
public class PubSubService extends Service {
    private static final String TAG = PubSubService.class.getSimpleName();

    /**
     * Provides the write worker whose connection all calls use.
     */
    private final ProviderRemoteService providerRemoteService;

    /**
     * The packet listener of each subscription, by callback binder, ownerId and filter.
     */
    private final Map<List<Object>, PacketListener> mListeners = new ConcurrentHashMap<List<Object>, PacketListener>();

    public PubSubService(ProviderRemoteService providerRemoteService) {
        this.providerRemoteService = providerRemoteService;
    }

    private XMPPConnection getConnection() {
        XMPPConnection conn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
        // Null both when there is no connection and when it is not yet logged in.
        return conn != null && conn.isAuthenticated() ? conn : null;
    }

    private final IPubSubService.Stub mBinder = new IPubSubService.Stub() {

        /**
         * Subscribes this session to the node and hands the items of each of its events to callback.
         */
        @Override
        public void subscribe(final ISubscribeCallback callback, String ownerId, final String filter) throws RemoteException {
            XMPPConnection conn = getConnection();
            if (conn == null) {
                return;
            }
            try {
                // Subscribes with the full JID of this session, so events are addressed to this
                // login; a server refusal is logged and returns before any listener is added.
                new PubSubManager(conn, ownerId).getNode(filter).subscribe(conn.getUser());
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
                return;
            }
            PacketListener listener = new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    // Fetches the extension in the pubsub event namespace from the packet.
                    EventElement event = (EventElement) packet.getExtension("event", "http://jabber.org/protocol/pubsub#event");
                    // Only item events are forwarded; other event kinds are dropped without
                    // calling the callback.
                    if (!(event.getEvent() instanceof ItemsExtension)) {
                        return;
                    }
                    List<String> itemsXml = new ArrayList<String>();
                    for (PacketExtension item : ((ItemsExtension) event.getEvent()).getItems()) {
                        // Each item goes to the client as its XML string, in the order the event
                        // lists them.
                        itemsXml.add(item.toXML());
                    }
                    try {
                        callback.onItems(filter, itemsXml);
                    } catch (RemoteException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            };
            // A list from Arrays.asList compares element by element, so a later list with the same
            // binder, owner and node finds this entry; the binder stands for the client's
            // callback.
            PacketListener old = mListeners.put(Arrays.<Object>asList(callback.asBinder(), ownerId, filter), listener);
            if (old != null) {
                // A repeated subscribe replaces the old listener, so each event reaches the
                // callback once.
                conn.removePacketListener(old);
            }
            // Only packets accepted by a SubscriptionFilter built from the same owner and node
            // reach the listener.
            conn.addPacketListener(listener, new SubscriptionFilter(ownerId, filter));
        }

        @Override
        public void unsubscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException {
            // The entry is removed first, so it leaves the map even when no connection remains.
            PacketListener listener = mListeners.remove(Arrays.<Object>asList(callback.asBinder(), ownerId, filter));
            XMPPConnection conn = getConnection();
            if (conn == null) {
                return;
            }
            if (listener != null) {
                conn.removePacketListener(listener);
            }
            try {
                // The server unsubscription runs even when no listener was found, and a refusal is
                // only logged.
                new PubSubManager(conn, ownerId).getNode(filter).unsubscribe(conn.getUser());
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // One stub serves every client; mListeners keeps their subscriptions apart by callback
        // binder.
        return mBinder;
    }
}
