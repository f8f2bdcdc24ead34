/*
 * Runs every network step of the WAN session on one looper thread, so connecting, sending and
 * disconnecting never overlap and never block the caller. Callers post a Message whose what picks
 * the action and whose data bundle carries a parcelable under "PAYLOAD". The reply is a copy of
 * that message with arg1 set, so fields such as arg2 or obj come back unchanged. The connection is
 * shared through a volatile field that the handler thread sets after login and that stop() or what
 * 11 clears; readers copy it to a local first, because it can become null at any moment.
 */
package com.beltenor.base.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.jingle.JingleP2pProxyManager;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.MXAIdentExtensionProvider;
import com.beltenor.base.providers.recommd.AutobindReplyExtensionProvider;
import com.beltenor.base.providers.roster.PresenceProcessPacketListener;
import com.beltenor.base.wan.AssetsEntityManager;
import com.beltenor.base.wan.DevicesRosterEntryIQProiver;
import com.beltenor.base.wan.InnerBasePacketListner;

import java.net.UnknownHostException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Owns the connection to the WAN server. Its handler, on a thread of its own, serves what 10
 * (connect and log in), 11 (disconnect), 13 (send a query of type 2 or 3) and 14 (send a presence)
 * and answers each through ProviderRemoteService.getXMPPResultsHandler() with arg1 21 done, 22
 * sent, 23 failed or 24 unknown host.
 */
public class WriterThread extends BaseModule {
	private static final String TAG = WriterThread.class.getSimpleName();
	public Handler mHandler;
	public AssetsEntityManager assetsEntityManager = AssetsEntityManager.getInstance();
	private HandlerThread handlerThread;
	private ProviderRemoteService providerRemoteService;
	private ControlVarriableManger controlVarriableManger;
	private SharedPreferences mPreferences;
	private volatile XMPPConnection mConnection;
	/** Indexed by IgrsBasePresence.MODE_AVAILABLE .. MODE_XA. */
	private static final Presence.Mode[] MODES = { Presence.Mode.available, Presence.Mode.away,
			Presence.Mode.chat, Presence.Mode.dnd, Presence.Mode.xa };

	public WriterThread(String moduleName) {
		super(moduleName);
	}

	@Override
	public void initialize(ProviderRemoteService server) {
		super.initialize(server);
		this.providerRemoteService = server;
		// The account, host, port, service and resource used by connectAndLogin come from this
		// preference file and are read again at each login, so a changed account takes effect on
		// the next connect.
		this.mPreferences = server.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
	}

	/**
	 * Holds the start semaphore until the handler exists, so a connect request that arrives
	 * meanwhile waits for it.
	 */
	@Override
	public void start() throws IllegalStateException {
		this.controlVarriableManger = providerRemoteService.getControlVarriableManger();
		// tryAcquire never blocks start: it takes the permit only if one is free, and
		// onLooperPrepared gives it back once mHandler is set.
		controlVarriableManger.getStartSemaphore().tryAcquire();
		handlerThread = new HandlerThread("exeWriter") {
			public void onLooperPrepared() {
				// The handler is made here, on the new thread, because the looper exists only once
				// that thread runs; mHandler is null before the first start reaches this point.
				mHandler = new Handler(handlerThread.getLooper()) {
					@Override
					public void handleMessage(Message message) {
						runMessage(message);
					}
				};
				controlVarriableManger.getStartSemaphore().release();
			}
		};
		// As a daemon, this thread on its own does not keep the JVM from exiting.
		handlerThread.setDaemon(true);
		handlerThread.start();
	}

	@Override
	public void stop() {
		// Copied to a local because the handler thread may clear mConnection between the check and
		// the call.
		XMPPConnection conn = mConnection;
		if (conn != null && conn.isConnected()) {
			conn.disconnect();
		}
		emptyXMPPConnection();
		if (handlerThread != null) {
			// quit drops any messages still queued, so a request posted before stop that has not
			// yet run gets no reply.
			handlerThread.quit();
			handlerThread = null;
		}
	}

	@Override
	public boolean isCheckRunning() {
		// True only while the looper thread runs, between start and stop; this replaces
		// BaseModule's default of true.
		return handlerThread != null && handlerThread.isAlive();
	}

	public XMPPConnection getXMPPConnection() {
		return mConnection;
	}

	public void emptyXMPPConnection() {
		mConnection = null;
	}

	private void runMessage(Message msg) {
		// Message.obtain(msg) copies what, arg1, arg2, obj, data and replyTo, so the reply keeps
		// the request's what and payload; sendMessage later points its target at the results
		// handler.
		Message reply = Message.obtain(msg);
		switch (msg.what) {
		case 10:
			// When already logged in, the answer is 21 at once and no second connection is opened.
			if (mConnection != null && mConnection.isAuthenticated()) {
				reply.arg1 = 21;
			} else if (controlVarriableManger.getServerOpenCloseDoor().get()
					|| controlVarriableManger.getAutoWanServerLogin().get()) {
				reply.arg1 = connectAndLogin();
			} else {
				// With both login switches off, the request is dropped and no reply is sent.
				return;
			}
			break;
		case 11:
			XMPPConnection conn = mConnection;
			if (conn != null) {
				conn.disconnect();
			}
			// The field is cleared even when conn was null, and the answer is always 21.
			emptyXMPPConnection();
			reply.arg1 = 21;
			break;
		case 13:
			IgrsBaseQuery query = msg.getData().getParcelable("PAYLOAD");
			IQImpl iq = new IQImpl(query.payload);
			iq.fromXMPPIQ(query);
			// 22 only means the packet was handed to a connected connection, not that the server
			// accepted it; 23 means no connection was connected.
			reply.arg1 = send(iq) ? 22 : 23;
			break;
		case 14:
			IgrsBasePresence payload = msg.getData().getParcelable("PAYLOAD");
			reply.arg1 = send(toPresence(payload)) ? 22 : 23;
			// an agreed friend request is asked back, so that both become friends
			if (payload.friendsJoinQuestionReply == IgrsBasePresence.AGREE) {
				Presence back = new Presence(Presence.Type.subscribe);
				back.setTo(payload.from);
				// The follow-up subscribe is sent whatever the first send returned, and it does
				// not change arg1.
				send(back);
			}
			break;
		default:
			return;
		}
		// Every handled case ends here; only an unknown what or a refused connect returns early
		// without a reply.
		providerRemoteService.getXMPPResultsHandler().sendMessage(reply);
	}

	private boolean send(org.jivesoftware.smack.packet.Packet packet) {
		XMPPConnection conn = mConnection;
		if (conn == null || !conn.isConnected()) {
			return false;
		}
		conn.sendPacket(packet);
		return true;
	}

	/**
	 * A friend request answer (5 agree, 6 reject) becomes subscribed or unsubscribed to the
	 * requester; any other presence carries mode, status and priority.
	 */
	private Presence toPresence(IgrsBasePresence payload) {
		Presence presence;
		if (payload.friendsJoinQuestionReply == IgrsBasePresence.AGREE
				|| payload.friendsJoinQuestionReply == IgrsBasePresence.REJECT) {
			presence = new Presence(payload.friendsJoinQuestionReply == IgrsBasePresence.AGREE
					? Presence.Type.subscribed : Presence.Type.unsubscribed);
			presence.setTo(payload.from);
			presence.setPacketID(payload.packetID);
		} else {
			// Example: mode 3 picks MODES[3], Presence.Mode.dnd; status and priority go out as
			// given.
			presence = new Presence(Presence.Type.available, payload.status, payload.priority,
					MODES[payload.mode]);
		}
		return presence;
	}

	/**
	 * Logs in with the stored account, then joins the listeners and the roster to the new
	 * connection and tells the connection callbacks.
	 */
	private int connectAndLogin() {
		String user = mPreferences.getString("pref_igrs_user", "");
		String password = mPreferences.getString("pref_igrs_password", "");
		// An empty stored user fails at once with 23, before any network work is done.
		if (user.length() < 1) {
			return 23;
		}
		// The port falls back to 5222 only when the preference is missing; host and service fall
		// back to empty strings.
		ConnectionConfiguration config = new ConnectionConfiguration(
				mPreferences.getString("pref_host", ""),
				Integer.parseInt(mPreferences.getString("pref_port", "5222")),
				mPreferences.getString("pref_service", ""));
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			conn.login(user, password, mPreferences.getString("pref_resource", "igrs"));
		} catch (XMPPException e) {
			Log.e(TAG, "login failed: " + e.getMessage());
			conn.disconnect();
			// An unknown host arrives wrapped inside the XMPPException; it is told apart from
			// other failures so the caller gets 24 instead of 23.
			return e.getWrappedThrowable() instanceof UnknownHostException ? 24 : 23;
		}
		// The providers are registered on the shared ProviderManager singleton after every
		// successful login, so packets in these namespaces are parsed into the custom types.
		ProviderManager pm = ProviderManager.getInstance();
		MXAIdentExtensionProvider.install(pm);
		pm.addExtensionProvider("query", "http://www.igrs.org/ac/autobind",
				new AutobindReplyExtensionProvider());
		pm.addIQProvider("query", "http://www.igrs.org/roster#devices",
				new DevicesRosterEntryIQProiver());

		ReaderThread readerThread = providerRemoteService.getReaderThreadWork();
		// With a null filter, ReaderThread receives every packet; as a connection listener it also
		// hears close and reconnect events.
		conn.addPacketListener(readerThread, null);
		conn.addConnectionListener(readerThread);
		conn.addPacketListener(new InnerBasePacketListner(conn, providerRemoteService),
				new PacketTypeFilter(IQ.class));
		PresenceProcessPacketListener presenceListener = new PresenceProcessPacketListener();
		presenceListener.setConnection(conn);
		conn.addPacketListener(presenceListener, new PacketTypeFilter(Presence.class));
		// The field is set only after every listener is attached, so code reading
		// getXMPPConnection never sees a connection that lacks them.
		mConnection = conn;
		assetsEntityManager.initAssetRoster(conn, null);
		JingleP2pProxyManager.getInstance().setContext(providerRemoteService);
		// keepOrReleaseWifiLock(true) is reached only after a successful login.
		controlVarriableManger.keepOrReleaseWifiLock(true);

		RemoteCallbackList<IConnectionCallback> callbacks = providerRemoteService
				.getComposeContainerExporterModule().mConnectionCallbacks;
		// beginBroadcast returns the number of callbacks, and the loop walks the indexes from
		// count-1 down to 0. A RemoteException from a dead client is ignored, so the remaining
		// clients are still told.
		for (int i = callbacks.beginBroadcast(); i > 0;) {
			i--;
			try {
				callbacks.getBroadcastItem(i).onConnectionChanged(true);
			} catch (RemoteException e) {
			}
		}
		// Every beginBroadcast must be matched by finishBroadcast, or the next broadcast on this
		// list fails.
		callbacks.finishBroadcast();
		return 21;
	}
}
