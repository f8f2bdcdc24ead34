/*
 * Binder callback contract that tells a client about connection and service state, carrying one
 * boolean per event plus one event with no argument. The Stub runs in the receiving process: it
 * checks the interface token, turns the incoming int back into a boolean and calls the matching
 * abstract method. asInterface hands back the local object when caller and callee share a process,
 * and otherwise wraps the binder in a proxy that writes the same layout. Every proxy call is
 * FLAG_ONEWAY with no reply parcel, so it returns without waiting and gets no result or exception
 * back from the receiver.
 */
package com.beltenor.base.appcallbacks;

import android.os.RemoteException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 这里是对状态改变的回掉接口。当作为连接状态改变的回掉，目前总共有6种状态。1,和设备之前断开链接，2.和设备之间建立链接，3.和设备之间的链接变为了局域网链接。
 * 4.和设备之间的链接变为了互联网链接。 5.Sdk运行异常 6.服务加载完成
 * serviceLoadingFinish 一共分为这六种状态回调
 */
public interface IConnectionCallback extends android.os.IInterface {
    public void onConnectionChanged(boolean ispass) throws RemoteException;

    public void onConnectionLanChanged(boolean ispass) throws RemoteException;

    public void onConnectionInternetChanged(boolean ispass)
            throws RemoteException;

    public void onRunningException(boolean ispass) throws RemoteException;

    public void serviceLoadingFinish() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IConnectionCallback {
        /**
         * Serves as both the token the proxy writes and the stub enforces, and the key for
         * queryLocalInterface; both sides must use the same string or every call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.beltenor.base.appcallbacks.IConnectionCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this binder find the object
            // itself, so in-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.beltenor.base.appcallbacks.IConnectionCallback
         * interface, generating a proxy if needed.
         */
        public static com.beltenor.base.appcallbacks.IConnectionCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process; such calls become plain Java
            // calls with no parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IConnectionCallback) {
                return ((IConnectionCallback) iin);
            }
            return new ConnectionCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the generic descriptor query so a peer can learn which interface this
                // binder implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onConnectionChanged: {
                // Reads the token the proxy wrote first and throws SecurityException if it does
                // not match, so a parcel for another interface never reaches the callback.
                data.enforceInterface(DESCRIPTOR);
                boolean _connectionStatus;
                // Any non-zero int counts as true; the proxy only ever writes 1 or 0.
                _connectionStatus = (0 != data.readInt());
                this.onConnectionChanged(_connectionStatus);
                return true;
            }
            case TRANSACTION_onConnectionLanChanged: {
                data.enforceInterface(DESCRIPTOR);
                boolean _connectionStatus;
                _connectionStatus = (0 != data.readInt());
                this.onConnectionLanChanged(_connectionStatus);
                return true;
            }
            case TRANSACTION_onConnectionInternetChanged: {
                data.enforceInterface(DESCRIPTOR);
                boolean _connectionStatus;
                _connectionStatus = (0 != data.readInt());
                this.onConnectionInternetChanged(_connectionStatus);
                return true;
            }
            case TRANSACTION_onRunningException: {
                data.enforceInterface(DESCRIPTOR);
                boolean _connectionStatus;
                _connectionStatus = (0 != data.readInt());
                this.onRunningException(_connectionStatus);
                return true;
            }
            case TRANSACTION_serviceLoadingFinish: {
                data.enforceInterface(DESCRIPTOR);
                // Carries nothing after the token, so no reads are needed.
                this.serviceLoadingFinish();
                return true;
            }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Both sides must agree on these codes; renumbering only one side would send events to the
         * wrong method.
         */
        static final int TRANSACTION_onConnectionChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onConnectionLanChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onConnectionInternetChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRunningException = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_serviceLoadingFinish = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Caller-side twin of onTransact. The stub writes no reply, so every call is one-way.
         */
        private static class ConnectionCallbackProxy implements IConnectionCallback {
            private final IBinder mRemote;

            ConnectionCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onConnectionChanged(boolean ispass) throws RemoteException {
                transactFlag(TRANSACTION_onConnectionChanged, ispass);
            }

            @Override
            public void onConnectionLanChanged(boolean ispass) throws RemoteException {
                transactFlag(TRANSACTION_onConnectionLanChanged, ispass);
            }

            @Override
            public void onConnectionInternetChanged(boolean ispass) throws RemoteException {
                transactFlag(TRANSACTION_onConnectionInternetChanged, ispass);
            }

            @Override
            public void onRunningException(boolean ispass) throws RemoteException {
                transactFlag(TRANSACTION_onRunningException, ispass);
            }

            @Override
            public void serviceLoadingFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null reply with FLAG_ONEWAY means transact queues the call and returns at
                    // once.
                    mRemote.transact(TRANSACTION_serviceLoadingFinish, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            /**
             * Shared writer for the four boolean events, laid out as token then int; for ispass
             * false it writes 0, which the stub reads back as false.
             */
            private void transactFlag(int code, boolean ispass) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(ispass ? 1 : 0);
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
