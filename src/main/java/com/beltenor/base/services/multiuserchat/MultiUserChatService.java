/*
 * Exposes group chat to bound clients through a binder stub. joinRoom, createRoom and
 * acceptInvation add MultiUserChat objects to mRooms, and sending, member listing, nickname
 * changes, kicks and invitations work only on rooms found there. Calls that need no joined room,
 * such as joinRoom, declineInvitation and getRoomInfo, fetch the connection through getConnection
 * each time. Invitations reach clients through one shared listener, added to the current
 * connection when a callback registers, which broadcasts to every registered callback.
 */
package com.beltenor.base.services.multiuserchat;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.services.callbacks.IInvitationCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * Group chat over the logged-in connection. A roomId is the room's JID (room@conference.host).
 * Created by ComposeContainerExporterModule itself, not by the system. The connection exists only
 * after login, so each call fetches it; calls made without one do nothing and report failure.
 */
public class MultiUserChatService extends Service {
    private static final String TAG = MultiUserChatService.class.getSimpleName();

    /**
     * Source of the write worker whose connection every call uses.
     */
    private final ProviderRemoteService providerRemoteService;

    /**
     * Rooms this service created or joined, by room JID.
     */
    private final Map<String, MultiUserChat> mRooms = new ConcurrentHashMap<String, MultiUserChat>();

    /**
     * Client callbacks for invitations; RemoteCallbackList drops a callback whose process dies, so
     * a crashed client needs no unregister.
     */
    private final RemoteCallbackList<IInvitationCallback> mInvitationCallbacks = new RemoteCallbackList<IInvitationCallback>();

    /**
     * The connection mInvitationListener is added to.
     */
    private Connection mInvitationConnection;

    /**
     * Shared by all clients: one listener on the connection fans each invitation out to every
     * registered callback.
     */
    private final InvitationListener mInvitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(Connection conn, String room, String inviter, String reason,
                                       String password, Message message) {
            // The client copy keeps the sender, recipient, body and the ordinal of the Smack
            // message type; namespace, elements and payload stay null.
            IgrsBaseMessage xMsg = new IgrsBaseMessage(message.getFrom(), message.getTo(),
                    message.getBody(), message.getType().ordinal());
            // beginBroadcast cannot be nested, so an invitation arriving during a broadcast waits
            // for it to finish.
            synchronized (mInvitationCallbacks) {
                int n = mInvitationCallbacks.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    try {
                        mInvitationCallbacks.getBroadcastItem(i).onInvitationReceived(inviter, reason,
                                password, room, xMsg);
                    } catch (RemoteException e) {
                        // A failing client is logged and skipped so the rest still receive the
                        // invitation.
                        Log.e(TAG, e.getMessage());
                    }
                }
                // Must follow every beginBroadcast, including after failures, or the next
                // beginBroadcast throws.
                mInvitationCallbacks.finishBroadcast();
            }
        }
    };

    /**
     * Built with the remote service rather than by the system, so providerRemoteService is set
     * before any binder call.
     */
    public MultiUserChatService(ProviderRemoteService providerRemoteService) {
        this.providerRemoteService = providerRemoteService;
    }

    /**
     * Returns null both when no connection exists yet and when it is not logged in, so callers
     * need only one check.
     */
    private XMPPConnection getConnection() {
        XMPPConnection conn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
        return conn != null && conn.isAuthenticated() ? conn : null;
    }

    private final IMultiUserChatService.Stub mBinder = new IMultiUserChatService.Stub() {

        @Override
        public void sendGroupMessage(String roomId, IgrsBaseMessage msg) throws RemoteException {
            // A room not joined through this service is ignored silently.
            MultiUserChat muc = mRooms.get(roomId);
            if (muc == null) {
                return;
            }
            try {
                // Only the body is sent; the other fields of msg are not used.
                muc.sendMessage(msg.body);
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * The nicknames of the room's occupants; empty for a room this service has not joined.
         */
        @Override
        public List getMembers(String roomId) throws RemoteException {
            List<String> members = new ArrayList<String>();
            MultiUserChat muc = mRooms.get(roomId);
            if (muc != null) {
                for (Iterator<String> it = muc.getOccupants(); it.hasNext(); ) {
                    members.add(StringUtils.parseResource(it.next()));
                }
            }
            return members;
        }

        @Override
        public void registerInvitationCallback(IInvitationCallback cb) throws RemoteException {
            // The callback is registered even without a connection; it then hears invitations only
            // after a later registration finds one.
            mInvitationCallbacks.register(cb);
            XMPPConnection conn = getConnection();
            // Locks so that two concurrent registrations cannot both swap the listener and leave
            // it added twice or on an old connection.
            synchronized (mInvitationListener) {
                // After a re-login the connection object changes, so the listener moves from the
                // old connection to the new one; if the connection is unchanged, nothing is moved.
                if (conn != null && conn != mInvitationConnection) {
                    if (mInvitationConnection != null) {
                        MultiUserChat.removeInvitationListener(mInvitationConnection, mInvitationListener);
                    }
                    MultiUserChat.addInvitationListener(conn, mInvitationListener);
                    mInvitationConnection = conn;
                }
            }
        }

        @Override
        public void unregisterInvitationCallback(IInvitationCallback cb) throws RemoteException {
            // The listener stays on the connection when the last callback leaves; a broadcast with
            // no callbacks does nothing.
            mInvitationCallbacks.unregister(cb);
        }

        @Override
        public void changeNickname(String roomId, String nickname) throws RemoteException {
            MultiUserChat muc = mRooms.get(roomId);
            if (muc == null) {
                return;
            }
            try {
                // The server may refuse the new nickname, for example when another occupant holds
                // it; the error is only logged.
                muc.changeNickname(nickname);
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public void declineInvitation(String roomId, String from, String reason) throws RemoteException {
            XMPPConnection conn = getConnection();
            if (conn != null) {
                // Sends the decline without a room object, so it works for rooms never joined.
                MultiUserChat.decline(conn, roomId, from, reason);
            }
        }

        /**
         * Joins the room under the user name of the logged-in account.
         */
        @Override
        public boolean acceptInvation(String roomId, String from) throws RemoteException {
            XMPPConnection conn = getConnection();
            // parseName keeps the local part, so bob@host/phone joins as bob; the call goes
            // through this stub's joinRoom, so the room is recorded.
            return conn != null && joinRoom(roomId, StringUtils.parseName(conn.getUser()));
        }

        @Override
        public boolean joinRoom(String roomId, String nickname) throws RemoteException {
            XMPPConnection conn = getConnection();
            if (conn == null) {
                return false;
            }
            // A fresh room object each time; a successful join replaces any earlier entry for the
            // same roomId.
            MultiUserChat muc = new MultiUserChat(conn, roomId);
            try {
                muc.join(nickname);
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
                // A failed join is not recorded in mRooms.
                return false;
            }
            mRooms.put(roomId, muc);
            return true;
        }

        @Override
        public void leaveRoom(String roomId) throws RemoteException {
            // Removed before leaving, so the room drops from the list in any case; an unknown
            // roomId does nothing.
            MultiUserChat muc = mRooms.remove(roomId);
            if (muc != null) {
                muc.leave();
            }
        }

        /**
         * The room's disco#info under the names of RoomInfo's getters; null when it cannot be had.
         */
        @Override
        public Bundle getRoomInfo(String roomId) throws RemoteException {
            XMPPConnection conn = getConnection();
            if (conn == null) {
                // Null means either no connection or a failed info query; callers cannot tell
                // which.
                return null;
            }
            RoomInfo info;
            try {
                info = MultiUserChat.getRoomInfo(conn, roomId);
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
            Bundle data = new Bundle();
            data.putString("room", info.getRoom());
            data.putString("description", info.getDescription());
            data.putString("subject", info.getSubject());
            data.putInt("occupantsCount", info.getOccupantsCount());
            data.putBoolean("membersOnly", info.isMembersOnly());
            data.putBoolean("moderated", info.isModerated());
            data.putBoolean("nonanonymous", info.isNonanonymous());
            data.putBoolean("passwordProtected", info.isPasswordProtected());
            data.putBoolean("persistent", info.isPersistent());
            return data;
        }

        /**
         * Creates an instant room (default configuration) and joins it as its owner.
         */
        @Override
        public void createRoom(String roomId, String nickname) throws RemoteException {
            XMPPConnection conn = getConnection();
            if (conn == null) {
                return;
            }
            MultiUserChat muc = new MultiUserChat(conn, roomId);
            try {
                // Not muc.create(): Smack 3.2.1 keeps only the last status code of the answer, and
                // prosody sends 201 (room created) before 110, so create() reports a failure.
                muc.join(nickname);
                // The server keeps a new room locked until its owner submits a configuration; a
                // room of someone else refuses it.
                muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
                // Leaves when the join went through but the configuration failed, so no
                // half-set-up room stays joined while missing from mRooms.
                if (muc.isJoined()) {
                    muc.leave();
                }
                return;
            }
            // Only a room whose join and configuration both succeeded is recorded.
            mRooms.put(roomId, muc);
        }

        @Override
        public List getJoinedRooms() throws RemoteException {
            // A copy, so callers get the room JIDs as they are at this moment and cannot change
            // mRooms.
            return new ArrayList<String>(mRooms.keySet());
        }

        /**
         * user is the occupant's nickname in the room.
         */
        @Override
        public boolean kickParticipant(String roomId, String user, String reason) throws RemoteException {
            MultiUserChat muc = mRooms.get(roomId);
            if (muc == null) {
                return false;
            }
            try {
                // Needs moderator rights in the room; a refusal comes back as an exception and
                // turns into false.
                muc.kickParticipant(user, reason);
            } catch (XMPPException e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
            return true;
        }

        /**
         * user is the JID of the invitee.
         */
        @Override
        public boolean inviteUser(String roomId, String user, String reason) throws RemoteException {
            MultiUserChat muc = mRooms.get(roomId);
            if (muc == null) {
                return false;
            }
            // The invitation is only sent; true means it went out, not that the user accepted.
            muc.invite(user, reason);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client shares this one stub and so the same rooms and callbacks.
        return mBinder;
    }
}
