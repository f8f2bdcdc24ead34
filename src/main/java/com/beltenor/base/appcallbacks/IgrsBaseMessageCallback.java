/*
 * Binder callback that delivers one IgrsBaseMessage, possibly null, to a listener in this or
 * another process. Sending goes through the proxy, which puts the token, a 1/0 presence marker and
 * the message's parcel form into a parcel and fires it without waiting. The stub enforces the
 * token, rebuilds the message when the marker is non-zero and calls processMessage. asInterface
 * decides between the in-process object and a proxy around a remote binder.
 */
package com.beltenor.base.appcallbacks;

import android.os.Binder;

/**
 * 消息回掉接口。
 */
public interface IgrsBaseMessageCallback extends android.os.IInterface {
    public void processMessage(
            com.beltenor.base.parcelable.IgrsBaseMessage igrsmessage)
            throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IgrsBaseMessageCallback {
        /**
         * Token and lookup key at once; a mismatch between sender and receiver makes
         * enforceInterface throw.
         */
        private static final java.lang.String DESCRIPTOR = "com.beltenor.base.appcallbacks.IgrsBaseMessageCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets queryLocalInterface return this object so callers in the same process get it
            // without a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.beltenor.base.appcallbacks.IgrsBaseMessageCallback
         * interface, generating a proxy if needed.
         */
        public static com.beltenor.base.appcallbacks.IgrsBaseMessageCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IgrsBaseMessageCallback) {
                return ((IgrsBaseMessageCallback) iin);
            }
            return new IgrsMessageCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_processMessage: {
                data.enforceInterface(DESCRIPTOR);
                com.beltenor.base.parcelable.IgrsBaseMessage _igrsMessage;
                // A zero marker means the sender passed null, and processMessage is then called
                // with null.
                if ((0 != data.readInt())) {
                    // Relies on IgrsBaseMessage reading its fields back in the order its
                    // writeToParcel writes them.
                    _igrsMessage = com.beltenor.base.parcelable.IgrsBaseMessage.CREATOR
                            .createFromParcel(data);
                } else {
                    _igrsMessage = null;
                }
                this.processMessage(_igrsMessage);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Single call code shared by stub and proxy.
         */
        static final int TRANSACTION_processMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
         */
        private static class IgrsMessageCallbackProxy implements IgrsBaseMessageCallback {
            private final android.os.IBinder mRemote;

            IgrsMessageCallbackProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void processMessage(
                    com.beltenor.base.parcelable.IgrsBaseMessage igrsmessage)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The marker written here is what lets the stub tell a null message from a
                    // present one.
                    if (igrsmessage != null) {
                        data.writeInt(1);
                        igrsmessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: no reply is read and the call does not block on the listener.
                    mRemote.transact(TRANSACTION_processMessage, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Always returns the parcel to the pool, including on failure.
                    data.recycle();
                }
            }
        }
    }
}
