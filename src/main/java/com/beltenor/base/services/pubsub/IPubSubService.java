package com.beltenor.base.services.pubsub;

import android.os.IInterface;
import android.os.RemoteException;

import com.beltenor.base.services.callbacks.ISubscribeCallback;

/**
 * Binder interface. Each call can throw RemoteException when the remote process fails.
 */
public interface IPubSubService extends IInterface {
    void subscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException;
    void unsubscribe(ISubscribeCallback callback, String ownerId, String filter) throws RemoteException;
}
