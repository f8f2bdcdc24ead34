/*
 * Android Binder interface that lets a client register or remove an ISubscribeCallback for an
 * owner id and filter string, either in-process or across processes. Stub is the service side: it
 * decodes each incoming transaction by code and calls the implementation's subscribe or
 * unsubscribe. asInterface hands callers either the local Stub or a PubSubServiceProxy that
 * marshals calls into Parcels. The proxy writes the interface token, callback binder, ownerId and
 * filter in that order, and onTransact reads them in the same order, so both sides must change
 * together.
 */
package com.beltenor.base.services.pubsub;

import android.os.IInterface;
import android.os.RemoteException;

import com.beltenor.base.services.callbacks.ISubscribeCallback;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public interface IPubSubService extends IInterface {
    void subscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException;
    void unsubscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException;

    public static abstract class Stub extends Binder implements IPubSubService {
        /**
         * enforceInterface on the service side checks this against the token written by
         * writeInterfaceToken, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.beltenor.base.services.pubsub.IPubSubService";
        /**
         * Transaction codes shared by Stub and proxy; a mismatch would route a call to the wrong
         * method or to the default branch.
         */
        static final int TRANSACTION_subscribe = 1;
        static final int TRANSACTION_unsubscribe = 2;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it in the
            // same process, so asInterface skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process.
         * Otherwise it returns a PubSubServiceProxy wrapping the binder.
         */
        public static IPubSubService asInterface(IBinder obj) {
            IPubSubService attachedInterface;
            if (obj == null) {
                attachedInterface = null;
            } else {
                IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof check falls back to a proxy when a local object registered under
                // this descriptor is not an IPubSubService.
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IPubSubService)) {
                    attachedInterface = new PubSubServiceProxy(obj);
                } else {
                    attachedInterface = (IPubSubService) queryLocalInterface;
                }
            }
            return attachedInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                case TRANSACTION_subscribe:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the binder, ownerId and filter
                    // are read in the same order the proxy wrote them.
                    this.subscribe(ISubscribeCallback.Stub
                                    .asInterface(data.readStrongBinder()), data.readString(),
                            data.readString());
                    // Marks the reply as successful, so the proxy's readException returns without
                    // throwing.
                    reply.writeNoException();
                    break;
                case TRANSACTION_unsubscribe:
                    data.enforceInterface(DESCRIPTOR);
                    this.unsubscribe(ISubscribeCallback.Stub
                                    .asInterface(data.readStrongBinder()), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    break;
                // Answers a descriptor query with the descriptor string, without enforceInterface,
                // because such a query carries no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Codes not listed here go to Binder's own handling, whose return value
                    // reports whether the code was recognised.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }
            return handled;
        }

        /**
         * Caller-side twin of onTransact: writes the callback binder, ownerId and filter, then reads the
         * exception header.
         */
        private static class PubSubServiceProxy implements IPubSubService {
            private final IBinder mRemote;

            PubSubServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void subscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which
                    // ISubscribeCallback.Stub.asInterface on the service side turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(ownerId);
                    data.writeString(filter);
                    // Flags 0 make this a blocking two-way call, so the reply is filled in before
                    // readException runs.
                    mRemote.transact(TRANSACTION_subscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(ownerId);
                    data.writeString(filter);
                    // Same layout as subscribe; only the transaction code differs.
                    mRemote.transact(TRANSACTION_unsubscribe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
