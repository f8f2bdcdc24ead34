/*
 * Defines a Binder callback that carries a list of ResourceInfo items from one process to another.
 * Stub is the receiving side. Its asInterface returns the local implementation when the binder is
 * in this process and otherwise wraps the binder in a proxy. Its onTransact verifies the interface
 * token, rebuilds the list and invokes processMultimediaResource. The proxy writes the token and
 * the list and fires a one-way transaction, so the caller gets no reply.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

/**
 * 获取多媒体资源监听器
 */
public interface IFetchMultimediaResourceCallback extends IInterface {
	/**
	 * 回调通知，同步设备多媒体信息列表
	 *
	 */
	public void processMultimediaResource(List<ResourceInfo> list)
			throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			IFetchMultimediaResourceCallback {
		/**
		 * Token shared by the proxy and onTransact; changing it on only one side makes every call
		 * fail the interface check.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IFetchMultimediaResourceCallback
		 * interface, generating a proxy if needed.
		 */
		public static IFetchMultimediaResourceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface finds an object only for a Stub in this process, which lets the
			// call bypass the Parcel round trip.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IFetchMultimediaResourceCallback))) {
				return ((IFetchMultimediaResourceCallback) iin);
			}
			return new MultimediaResourceCallbackProxy(obj);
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
			case TRANSACTION_processMultimediaResource: {
				data.enforceInterface(DESCRIPTOR);
				List<ResourceInfo> _arg0;
				// ResourceInfo.CREATOR rebuilds each list element; reading must follow the layout
				// writeTypedList produced.
				_arg0 = data.createTypedArrayList(ResourceInfo.CREATOR);
				this.processMultimediaResource(_arg0);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Only one transaction exists, so it takes the first user code.
		 */
		static final int TRANSACTION_processMultimediaResource = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
		 */
		private static class MultimediaResourceCallbackProxy implements IFetchMultimediaResourceCallback {
			private final IBinder mRemote;

			MultimediaResourceCallbackProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void processMultimediaResource(List<ResourceInfo> list) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeTypedList(list);
					// FLAG_ONEWAY lets transact return at once, which is why no reply Parcel is
					// passed.
					mRemote.transact(TRANSACTION_processMultimediaResource, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
