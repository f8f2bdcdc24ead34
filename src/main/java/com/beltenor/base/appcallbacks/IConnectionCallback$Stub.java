package com.beltenor.base.appcallbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local-side IPC implementation stub class.
 */
public abstract class IConnectionCallback$Stub extends Binder implements
        IConnectionCallback {
    private static final java.lang.String DESCRIPTOR = "com.beltenor.base.appcallbacks.IConnectionCallback";

    /**
     * Construct the stub at attach it to the interface.
     */
    public IConnectionCallback$Stub() {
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
        // In the same process the binder returns the local object, so calls run directly without
        // parceling.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IConnectionCallback) {
            return ((IConnectionCallback) iin);
        }
        // Across processes the calls go through a proxy that must send the same transaction codes.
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
        // This answers a descriptor query from the framework, and no callback runs.
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_onConnectionChanged: {
            // This rejects a parcel written for another interface token before any argument is
            // read.
            data.enforceInterface(DESCRIPTOR);
            boolean _connectionStatus;
            // Any nonzero int reads as true, and zero reads as false.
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
            // Nothing is written to reply, so callers get no result back.
            this.serviceLoadingFinish();
            return true;
        }
        }
        // Unknown codes go to Binder, which handles the system codes.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * These codes must match the proxy's order, or calls reach the wrong method.
     */
    static final int TRANSACTION_onConnectionChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onConnectionLanChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onConnectionInternetChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onRunningException = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_serviceLoadingFinish = (IBinder.FIRST_CALL_TRANSACTION + 4);

}
