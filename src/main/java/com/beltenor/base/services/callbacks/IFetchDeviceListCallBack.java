/*
 * Defines a Binder callback that delivers a list of DeviceInfo across processes. Stub is the
 * receiving side. Its asInterface returns the local object when the binder lives in this process
 * and otherwise wraps it in a proxy. Its onTransact unpacks the incoming Parcel and calls
 * processResource. The proxy writes the interface token and the typed list, then sends a one-way
 * transaction, so the caller gets no reply.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.android.util.DeviceInfo;

import java.util.List;

/**
 * 获取内网设备监听器
 */
public interface IFetchDeviceListCallBack extends IInterface {
	/**
	 * 回调通知，同步设备信息列表
	 *
	 */
	public void processResource(List<DeviceInfo> list) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			IFetchDeviceListCallBack {
		/**
		 * Interface token that the proxy writes and onTransact checks; both sides must use the
		 * same string.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFetchDeviceListCallBack";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IFetchDeviceListCallBack interface,
		 * generating a proxy if needed.
		 */
		public static IFetchDeviceListCallBack asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder is a Stub in this process, so calls reach it
			// directly without marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IFetchDeviceListCallBack))) {
				return ((IFetchDeviceListCallBack) iin);
			}
			return new DeviceListCallBackProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_processResource: {
				data.enforceInterface(DESCRIPTOR);
				List<DeviceInfo> _arg0;
				// Rebuilds each element with DeviceInfo.CREATOR, reversing writeTypedList in the
				// proxy.
				_arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
				this.processResource(_arg0);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_processResource = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
		 */
		private static class DeviceListCallBackProxy implements IFetchDeviceListCallBack {
			private final IBinder mRemote;

			DeviceListCallBackProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void processResource(List<DeviceInfo> list) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeTypedList(list);
					// A null reply parcel works with FLAG_ONEWAY because transact returns without
					// waiting for the handler.
					mRemote.transact(TRANSACTION_processResource, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
