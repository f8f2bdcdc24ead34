/*
 * Declares a binder interface for group chat rooms: sending messages, listing members and joined
 * rooms, invitations, nicknames, room info, and joining, leaving, creating and kicking.
 * Stub.asInterface hands a caller either the in-process implementation or a proxy around a remote
 * binder. Every proxy method writes the interface token and its arguments into a pooled parcel,
 * transacts synchronously under a numbered code, rethrows any exception reported in the reply and
 * then reads the result. Stub.onTransact mirrors each method: it checks the token, reads the
 * arguments in the proxy's order, calls the subclass and writes the no-exception header followed
 * by any result.
 */
package com.beltenor.base.services.multiuserchat;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.services.callbacks.IInvitationCallback;

import java.util.List;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public interface IMultiUserChatService extends IInterface {
    /**
     * msg may be null; it is preceded on the wire by a presence int, while roomId is written as a
     * plain string.
     */
    public void sendGroupMessage(String roomId, IgrsBaseMessage msg) throws RemoteException;

    /**
     * Returned as a list of strings: writeStringList on the service side and createStringArrayList
     * on the caller side.
     */
    public List getMembers(String roomId) throws RemoteException;

    /**
     * The callback object crosses as a binder, so a remote service holds a proxy to it, not the
     * caller's object.
     */
    public void registerInvitationCallback(IInvitationCallback cb) throws RemoteException;

    public void unregisterInvitationCallback(IInvitationCallback cb) throws RemoteException;

    public void changeNickname(String roomId, String nickname) throws RemoteException;

    public void declineInvitation(String roomId, String from, String reason) throws RemoteException;

    /**
     * Booleans cross the binder as an int: 1 for true and 0 for false. The proxy treats any
     * nonzero value as true.
     */
    public boolean acceptInvation(String roomId, String from) throws RemoteException;

    public boolean joinRoom(String roomId, String nickname) throws RemoteException;

    public void leaveRoom(String roomId) throws RemoteException;

    /**
     * The Bundle is sent with a presence int, so a null result reaches the caller as null.
     */
    public Bundle getRoomInfo(String roomId) throws RemoteException;

    public void createRoom(String roomId, String nickname) throws RemoteException;

    /**
     * Uses the same string-list encoding as getMembers; a null list is returned to the caller as
     * null.
     */
    public List getJoinedRooms() throws RemoteException;

    public boolean kickParticipant(String roomId, String user, String reason) throws RemoteException;

    public boolean inviteUser(String roomId, String user, String reason) throws RemoteException;

    /**
     * Service-side base: a subclass supplies the fourteen methods, and onTransact dispatches
     * incoming calls to them.
     */
    public static abstract class Stub extends Binder implements IMultiUserChatService
        {
            /**
             * Token checked at the start of each call and returned for INTERFACE_TRANSACTION.
             * Proxy and stub must use the same string, or every call fails the check.
             */
            private static final String DESCRIPTOR = "com.beltenor.base.services.multiuserchat.IMultiUserChatService";
            /**
             * Wire codes 1 to 14, one per method. Both ends must use the same numbering, because
             * onTransact chooses how to read the arguments solely from this code.
             */
            static final int TRANSACTION_sendGroupMessage = 1;
            static final int TRANSACTION_getMembers = 2;
            static final int TRANSACTION_registerInvitationCallback = 3;
            static final int TRANSACTION_unregisterInvitationCallback = 4;
            static final int TRANSACTION_changeNickname = 5;
            static final int TRANSACTION_declineInvitation = 6;
            static final int TRANSACTION_acceptInvation = 7;
            static final int TRANSACTION_joinRoom = 8;
            static final int TRANSACTION_leaveRoom = 9;
            static final int TRANSACTION_getRoomInfo = 10;
            static final int TRANSACTION_createRoom = 11;
            static final int TRANSACTION_getJoinedRooms = 12;
            static final int TRANSACTION_kickParticipant = 13;
            static final int TRANSACTION_inviteUser = 14;

            public Stub() {
                // Ties this object to DESCRIPTOR, so that queryLocalInterface finds it within the
                // same process.
                this.attachInterface(this, DESCRIPTOR);
            }

            /**
             * Null stays null. A local object of this interface type is returned directly,
             * avoiding parcels. Any other binder is wrapped in a new proxy.
             */
            public static IMultiUserChatService asInterface(IBinder obj) {
                if (obj == null) {
                    return null;
                } else {
                    IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                    return iin != null && iin instanceof IMultiUserChatService ? (IMultiUserChatService) iin : new IMultiUserChatServiceProxy(obj);
                }
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Each case must read exactly what the proxy method with the same code wrote, in
                // the same order. An extra or missing read shifts every later field.
                switch (code) {
                    case TRANSACTION_sendGroupMessage: {
                        // Parcel.enforceInterface throws SecurityException when the incoming token
                        // is not DESCRIPTOR, so no argument is read for such a call.
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        IgrsBaseMessage _arg1;
                        // Nonzero marker: an IgrsBaseMessage follows in the parcel. Zero: the
                        // proxy sent null, and nothing more is read.
                        if (0 != data.readInt()) {
                            _arg1 = IgrsBaseMessage.CREATOR.createFromParcel(data);
                        } else {
                            _arg1 = null;
                        }

                        this.sendGroupMessage(_arg0, _arg1);
                        // Written even for void methods, because the proxy always calls
                        // readException.
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getMembers: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        List _result = this.getMembers(_arg0);
                        reply.writeNoException();
                        // A null list is written as a -1 count and read back as null by
                        // createStringArrayList.
                        reply.writeStringList(_result);
                        return true;
                    }
                    case TRANSACTION_registerInvitationCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        // The raw binder is turned back into a callback. A null binder gives a
                        // null callback, and a binder from another process gives a proxy.
                        IInvitationCallback _arg0 = IInvitationCallback.Stub.asInterface(data.readStrongBinder());
                        this.registerInvitationCallback(_arg0);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_unregisterInvitationCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        IInvitationCallback _arg0 = IInvitationCallback.Stub.asInterface(data.readStrongBinder());
                        this.unregisterInvitationCallback(_arg0);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_changeNickname: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        this.changeNickname(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_declineInvitation: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        this.declineInvitation(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_acceptInvation: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        boolean _result = this.acceptInvation(_arg0, _arg1);
                        reply.writeNoException();
                        // Boolean encoded as 1 or 0; the proxy's 0 != readInt() reverses this.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_joinRoom: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        boolean _result = this.joinRoom(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_leaveRoom: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        this.leaveRoom(_arg0);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getRoomInfo: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        Bundle _result = this.getRoomInfo(_arg0);
                        reply.writeNoException();
                        // Presence marker, then the Bundle only when it is not null.
                        if (_result != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method's return
                            // value.
                            _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    }
                    case TRANSACTION_createRoom: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        this.createRoom(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getJoinedRooms: {
                        data.enforceInterface(DESCRIPTOR);
                        List _result = this.getJoinedRooms();
                        reply.writeNoException();
                        reply.writeStringList(_result);
                        return true;
                    }
                    case TRANSACTION_kickParticipant: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        boolean _result = this.kickParticipant(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_inviteUser: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        boolean _result = this.inviteUser(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case INTERFACE_TRANSACTION:
                        // Replies to the framework's descriptor query with the token the calls are
                        // checked against.
                        reply.writeString(DESCRIPTOR);
                        return true;
                    default:
                        // Binder handles its own built-in codes and returns false for any other
                        // unknown code.
                        return super.onTransact(code, data, reply, flags);
                }
            }

            /**
             * Caller-side twin of onTransact: writes the arguments in the order it reads them, then reads
             * the exception header and the result it writes.
             */
            private static class IMultiUserChatServiceProxy implements IMultiUserChatService {
                /**
                 * Binder of the remote service; each method transacts through it.
                 */
                private final IBinder mRemote;

                IMultiUserChatServiceProxy(IBinder remote) {
                    mRemote = remote;
                }

                @Override
                public IBinder asBinder() {
                    // Returns the remote binder itself, so it can be passed on or compared.
                    return mRemote;
                }

                @Override
                public void sendGroupMessage(String roomId, IgrsBaseMessage msg) throws RemoteException {
                    // Both parcels come from the pool and are recycled in finally, even when the
                    // call throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        if (msg != null) {
                            data.writeInt(1);
                            // Marker 1 first, so that onTransact knows a message follows; null is
                            // sent as a single 0.
                            msg.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Flags 0 makes this a blocking call that returns only after the service
                        // has written the reply.
                        mRemote.transact(TRANSACTION_sendGroupMessage, data, reply, 0);
                        // Throws any exception the service reported; the method returns normally
                        // only when the header says there was none.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public List getMembers(String roomId) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        mRemote.transact(TRANSACTION_getMembers, data, reply, 0);
                        reply.readException();
                        // Reads the list written by writeStringList; a -1 count gives null.
                        return reply.createStringArrayList();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void registerInvitationCallback(IInvitationCallback cb) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // A null callback is sent as a null binder.
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                        mRemote.transact(TRANSACTION_registerInvitationCallback, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void unregisterInvitationCallback(IInvitationCallback cb) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                        mRemote.transact(TRANSACTION_unregisterInvitationCallback, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void changeNickname(String roomId, String nickname) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(nickname);
                        mRemote.transact(TRANSACTION_changeNickname, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void declineInvitation(String roomId, String from, String reason) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(from);
                        data.writeString(reason);
                        mRemote.transact(TRANSACTION_declineInvitation, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public boolean acceptInvation(String roomId, String from) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(from);
                        mRemote.transact(TRANSACTION_acceptInvation, data, reply, 0);
                        reply.readException();
                        // Any nonzero int means true, matching the 1 or 0 written in onTransact.
                        return 0 != reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public boolean joinRoom(String roomId, String nickname) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(nickname);
                        mRemote.transact(TRANSACTION_joinRoom, data, reply, 0);
                        reply.readException();
                        return 0 != reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void leaveRoom(String roomId) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        mRemote.transact(TRANSACTION_leaveRoom, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public Bundle getRoomInfo(String roomId) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        mRemote.transact(TRANSACTION_getRoomInfo, data, reply, 0);
                        reply.readException();
                        // Reads the presence marker and rebuilds the Bundle only when it is
                        // nonzero; otherwise the result is null.
                        return 0 != reply.readInt() ? Bundle.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void createRoom(String roomId, String nickname) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(nickname);
                        mRemote.transact(TRANSACTION_createRoom, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public List getJoinedRooms() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_getJoinedRooms, data, reply, 0);
                        reply.readException();
                        // Null comes back when the service returned a null list.
                        return reply.createStringArrayList();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public boolean kickParticipant(String roomId, String user, String reason) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(user);
                        // Three strings in the order roomId, user, reason, which onTransact reads
                        // back in the same order.
                        data.writeString(reason);
                        mRemote.transact(TRANSACTION_kickParticipant, data, reply, 0);
                        reply.readException();
                        return 0 != reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public boolean inviteUser(String roomId, String user, String reason) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(roomId);
                        data.writeString(user);
                        data.writeString(reason);
                        mRemote.transact(TRANSACTION_inviteUser, data, reply, 0);
                        reply.readException();
                        // True only when the service wrote a nonzero int after the no-exception
                        // header.
                        return 0 != reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
}
