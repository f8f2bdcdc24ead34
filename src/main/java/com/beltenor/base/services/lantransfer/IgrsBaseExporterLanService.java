/*
 * Declares a binder interface and its hand-written marshalling for LAN info, a friends list, paged
 * local resources, message sending with Messenger replies, callback registration and a multimedia
 * resource request. A caller turns an IBinder into this interface with Stub.asInterface, which
 * returns the in-process object directly or wraps a remote binder in the proxy. Each proxy call
 * writes the interface token and its arguments into a parcel, transacts synchronously under a
 * numbered code, then reads an exception header and any result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the subclass's
 * implementation and writes the reply.
 */
package com.beltenor.base.services.lantransfer;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.util.List;
import java.util.Map;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;

public interface IgrsBaseExporterLanService extends IInterface {
    /**
     * A null result crosses the binder as a single 0 int and comes back to the caller as null.
     */
    public IgrsLanInfo getLocalLanInfo() throws RemoteException;

    /**
     * Raw List: the proxy rebuilds it with IgrsLanInfo.CREATOR, so the elements an implementation
     * returns must write themselves in a form that creator can read back.
     */
    public List getFriendsList() throws RemoteException;

    /**
     * Either argument may be null, because each is preceded by a presence int. The int result is
     * passed back to the caller unchanged.
     */
    public int sendLanCommonMessage(LanReferenceCommonInfoBean refInfo, Messenger response) throws RemoteException;

    public int sendLanCmdMessage(LanReferenceCmdInfoBean refInfo, Messenger response) throws RemoteException;

    /**
     * Returns nothing, but the proxy still waits for the reply and rethrows any exception the
     * service side reports.
     */
    public void sendLanDevicePlayerMessage(CommonInfoRecommendBean playerInfo, Messenger response) throws RemoteException;

    /**
     * The callback travels as a binder, so a remote service receives a proxy to the caller's
     * object rather than the object itself. The key is sent as a plain string after it.
     */
    public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback cb, String key) throws RemoteException;

    public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback cb, String key) throws RemoteException;

    /**
     * The proxy decodes the returned list with ResourceInfo.CREATOR, unlike getFriendsList, which
     * uses IgrsLanInfo.
     */
    public List getLocalResourceList(int startIndex, int pageSize, int fileType) throws RemoteException;

    /**
     * args is flattened with Parcel.writeMap and rebuilt on the service side as a HashMap. Its
     * keys and values must therefore be types a Parcel can write generically.
     */
    public void requestMultimediaResourceList(String uuid, IFetchMultimediaResourceCallback cb, Map args) throws RemoteException;

    /**
     * Service-side base: a subclass implements the interface methods, and incoming transactions
     * are routed to them by onTransact.
     */
    public static abstract class Stub extends Binder implements IgrsBaseExporterLanService
        {
            /**
             * Interface token written first by every proxy call and checked first by every
             * onTransact case. It is also the answer to INTERFACE_TRANSACTION, so both sides must
             * use the same string.
             */
            private static final String DESCRIPTOR = "com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService";
            /**
             * Codes 1 to 9 identify the methods on the wire. Both processes must agree on this
             * numbering, or a call would run the wrong case or read arguments in the wrong layout.
             */
            static final int TRANSACTION_getLocalLanInfo = 1;
            static final int TRANSACTION_getFriendsList = 2;
            static final int TRANSACTION_sendLanCommonMessage = 3;
            static final int TRANSACTION_sendLanCmdMessage = 4;
            static final int TRANSACTION_sendLanDevicePlayerMessage = 5;
            static final int TRANSACTION_registerIFetchLanFriendsListCallback = 6;
            static final int TRANSACTION_unregisterIFetchLanFriendsListCallback = 7;
            static final int TRANSACTION_getLocalResourceList = 8;
            static final int TRANSACTION_requestMultimediaResourceList = 9;

            public Stub() {
                // Registers this object under DESCRIPTOR, so that queryLocalInterface on the same
                // binder in the same process finds it and asInterface can skip the proxy.
                this.attachInterface(this, DESCRIPTOR);
            }

            /**
             * A null binder gives null. A binder owned by this process whose local interface has
             * this type is returned as is, and calls are then plain method calls. Anything else is
             * wrapped in a new proxy that marshals each call.
             */
            public static IgrsBaseExporterLanService asInterface(IBinder obj) {
                if (obj == null) {
                    return null;
                } else {
                    IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                    return iin != null && iin instanceof IgrsBaseExporterLanService ? (IgrsBaseExporterLanService) iin : new IgrsBaseExporterLanServiceProxy(obj);
                }
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Each case reads the arguments in exactly the order the matching proxy method
                // wrote them, then writes the exception header before any result, which is the
                // order the proxy reads them back.
                switch (code) {
                    case TRANSACTION_getLocalLanInfo: {
                        // Parcel.enforceInterface throws SecurityException when the caller's token
                        // differs from DESCRIPTOR, so no argument is read for a mismatched
                        // interface.
                        data.enforceInterface(DESCRIPTOR);
                        IgrsLanInfo _result = this.getLocalLanInfo();
                        // A header saying no exception must come first, because the proxy calls
                        // readException before it reads the result.
                        reply.writeNoException();
                        // Presence marker: 1 followed by the parcel, or a single 0 for null. The
                        // proxy's getLocalLanInfo reads the marker first to decide.
                        if (_result != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written
                            // as a return value.
                            _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    }
                    case TRANSACTION_getFriendsList: {
                        data.enforceInterface(DESCRIPTOR);
                        List _result = this.getFriendsList();
                        reply.writeNoException();
                        // writeTypedList writes a count and then each element; a null list is
                        // written as count -1, which createTypedArrayList on the proxy side turns
                        // back into null.
                        reply.writeTypedList(_result);
                        return true;
                    }
                    case TRANSACTION_sendLanCommonMessage: {
                        data.enforceInterface(DESCRIPTOR);
                        LanReferenceCommonInfoBean _arg0;
                        // Each object argument is preceded by a presence int. Zero means the proxy
                        // sent null, and nothing more is read for that argument.
                        if (0 != data.readInt()) {
                            _arg0 = (LanReferenceCommonInfoBean) LanReferenceCommonInfoBean.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }

                        Messenger _arg1;
                        if (0 != data.readInt()) {
                            _arg1 = Messenger.CREATOR.createFromParcel(data);
                        } else {
                            _arg1 = null;
                        }

                        int _result = this.sendLanCommonMessage(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_sendLanCmdMessage: {
                        data.enforceInterface(DESCRIPTOR);
                        LanReferenceCmdInfoBean _arg0;
                        if (0 != data.readInt()) {
                            _arg0 = (LanReferenceCmdInfoBean) LanReferenceCmdInfoBean.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }

                        Messenger _arg1;
                        if (0 != data.readInt()) {
                            _arg1 = Messenger.CREATOR.createFromParcel(data);
                        } else {
                            _arg1 = null;
                        }

                        int _result = this.sendLanCmdMessage(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_sendLanDevicePlayerMessage: {
                        data.enforceInterface(DESCRIPTOR);
                        CommonInfoRecommendBean _arg0;
                        if (0 != data.readInt()) {
                            _arg0 = CommonInfoRecommendBean.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }

                        Messenger _arg1;
                        if (0 != data.readInt()) {
                            _arg1 = Messenger.CREATOR.createFromParcel(data);
                        } else {
                            _arg1 = null;
                        }

                        // Void method: the reply holds only the no-exception header.
                        this.sendLanDevicePlayerMessage(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_registerIFetchLanFriendsListCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        // The callback arrives as a raw binder. The callback's own
                        // Stub.asInterface gives null for a null binder, the local object in the
                        // same process, or a proxy otherwise.
                        IFetchLanFriendsListCallback _arg0 = IFetchLanFriendsListCallback.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        this.registerIFetchLanFriendsListCallback(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_unregisterIFetchLanFriendsListCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        IFetchLanFriendsListCallback _arg0 = IFetchLanFriendsListCallback.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        this.unregisterIFetchLanFriendsListCallback(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getLocalResourceList: {
                        data.enforceInterface(DESCRIPTOR);
                        // The three ints arrive in parameter order startIndex, pageSize, fileType, with no range
                        // check here.
                        int _arg0 = data.readInt();
                        int _arg1 = data.readInt();
                        int _arg2 = data.readInt();
                        List _result = this.getLocalResourceList(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedList(_result);
                        return true;
                    }
                    case TRANSACTION_requestMultimediaResourceList: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        IFetchMultimediaResourceCallback _arg1 = IFetchMultimediaResourceCallback.Stub.asInterface(data.readStrongBinder());
                        // readHashMap uses this class's loader to rebuild any Parcelable or
                        // Serializable values that the proxy wrote through writeMap.
                        HashMap _arg2 = data.readHashMap(this.getClass().getClassLoader());
                        this.requestMultimediaResourceList(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    // Answers the framework's descriptor query with the same token that the calls
                    // check.
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    default:
                        // Codes not handled above go to Binder, which handles its own built-in
                        // transactions and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            }

            /**
             * Caller-side twin of onTransact: writes the arguments in the order it reads them, then reads
             * the exception header and the result it writes.
             */
            private static class IgrsBaseExporterLanServiceProxy implements IgrsBaseExporterLanService {
                /**
                 * Binder of the remote service; every call transacts through it.
                 */
                private final IBinder mRemote;

                IgrsBaseExporterLanServiceProxy(IBinder remote) {
                    mRemote = remote;
                }

                @Override
                public IBinder asBinder() {
                    // Returns the wrapped remote binder, not this proxy, so that asInterface on it
                    // from the same process produces a fresh proxy around the same binder.
                    return mRemote;
                }

                @Override
                public IgrsLanInfo getLocalLanInfo() throws RemoteException {
                    // Both parcels come from the shared pool and are recycled in finally, so they
                    // are returned to the pool even when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Flags 0 makes the call synchronous: transact blocks until the service
                        // has filled the reply.
                        mRemote.transact(TRANSACTION_getLocalLanInfo, data, reply, 0);
                        // Rethrows any exception the service side recorded in the reply header,
                        // before the result is read.
                        reply.readException();
                        // Reads the presence marker written by onTransact, and builds an
                        // IgrsLanInfo only when it is nonzero.
                        return 0 != reply.readInt() ? IgrsLanInfo.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public List getFriendsList() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_getFriendsList, data, reply, 0);
                        reply.readException();
                        // A count of -1 in the reply gives null rather than an empty list.
                        return reply.createTypedArrayList(IgrsLanInfo.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public int sendLanCommonMessage(LanReferenceCommonInfoBean refInfo, Messenger response) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Presence marker for refInfo; the second marker, for response, follows
                        // its data, matching the read order in onTransact.
                        if (refInfo != null) {
                            data.writeInt(1);
                            refInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (response != null) {
                            data.writeInt(1);
                            response.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        mRemote.transact(TRANSACTION_sendLanCommonMessage, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public int sendLanCmdMessage(LanReferenceCmdInfoBean refInfo, Messenger response) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (refInfo != null) {
                            data.writeInt(1);
                            refInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (response != null) {
                            data.writeInt(1);
                            response.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        mRemote.transact(TRANSACTION_sendLanCmdMessage, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void sendLanDevicePlayerMessage(CommonInfoRecommendBean playerInfo, Messenger response) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (playerInfo != null) {
                            data.writeInt(1);
                            playerInfo.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (response != null) {
                            data.writeInt(1);
                            response.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        mRemote.transact(TRANSACTION_sendLanDevicePlayerMessage, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback cb, String key) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // A null callback is sent as a null binder, and the service side then
                        // receives a null callback.
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                        data.writeString(key);
                        mRemote.transact(TRANSACTION_registerIFetchLanFriendsListCallback, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback cb, String key) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                        data.writeString(key);
                        mRemote.transact(TRANSACTION_unregisterIFetchLanFriendsListCallback, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public List getLocalResourceList(int startIndex, int pageSize, int fileType) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // These three writes must stay in the order of the three reads in the
                        // matching onTransact case.
                        data.writeInt(startIndex);
                        data.writeInt(pageSize);
                        data.writeInt(fileType);
                        mRemote.transact(TRANSACTION_getLocalResourceList, data, reply, 0);
                        reply.readException();
                        // The list is rebuilt with ResourceInfo.CREATOR, so the service must write
                        // elements in that class's layout.
                        return reply.createTypedArrayList(com.beltenor.base.android.util.ResourceInfo.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void requestMultimediaResourceList(String uuid, IFetchMultimediaResourceCallback cb, Map args) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(uuid);
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                        // writeMap is paired with readHashMap on the service side.
                        data.writeMap(args);
                        mRemote.transact(TRANSACTION_requestMultimediaResourceList, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
}
