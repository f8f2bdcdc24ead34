/*
 * Binder callback that passes one IgrsBaseQuery object, or null, to a listener that may live in
 * another process. The proxy writes the interface token, a presence flag and then the object's own
 * parcel form, and sends it one-way. The stub checks the token, rebuilds the object through its
 * CREATOR and hands it to processIgrsQuery. asInterface picks the local object when it exists in
 * this process and a proxy otherwise.
 */
package com.beltenor.base.appcallbacks;

import android.os.Binder;
import android.os.Parcel;

public interface IgrsBaseIgrsQueryCallback extends android.os.IInterface {
    public void processIgrsQuery(
            com.beltenor.base.parcelable.IgrsBaseQuery igrsquery)
            throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IgrsBaseIgrsQueryCallback {
        /**
         * Written first by the proxy and enforced by the stub, and also the key for the local
         * lookup; the two must match.
         */
        private static final java.lang.String DESCRIPTOR = "com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback
         * interface, generating a proxy if needed.
         */
        public static com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Finds the object only when the binder lives in this process, which avoids a
            // marshalling round trip.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IgrsBaseIgrsQueryCallback) {
                return ((IgrsBaseIgrsQueryCallback) iin);
            }
            return new IgrsQueryCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_processIgrsQuery: {
                data.enforceInterface(DESCRIPTOR);
                com.beltenor.base.parcelable.IgrsBaseQuery _igrsQuery;
                // Presence flag: 1 means the query's fields follow, 0 means the caller passed
                // null, so processIgrsQuery must accept null.
                if ((0 != data.readInt())) {
                    // CREATOR must read fields in the exact order writeToParcel wrote them, or
                    // every later value is misread.
                    _igrsQuery = com.beltenor.base.parcelable.IgrsBaseQuery.CREATOR
                            .createFromParcel(data);
                } else {
                    _igrsQuery = null;
                }
                this.processIgrsQuery(_igrsQuery);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The only call code; it must match on the sending and receiving sides.
         */
        static final int TRANSACTION_processIgrsQuery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
         */
        private static class IgrsQueryCallbackProxy implements IgrsBaseIgrsQueryCallback {
            private final android.os.IBinder mRemote;

            IgrsQueryCallbackProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void processIgrsQuery(
                    com.beltenor.base.parcelable.IgrsBaseQuery igrsquery)
                    throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (igrsquery != null) {
                        data.writeInt(1);
                        // Flags are 0 because nothing is returned to the caller.
                        igrsquery.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way with no reply parcel: returns without waiting and receives no
                    // exception from the listener.
                    mRemote.transact(TRANSACTION_processIgrsQuery, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Done in finally so the pooled parcel is returned even if writing or transact
                    // fails.
                    data.recycle();
                }
            }
        }
    }
}
