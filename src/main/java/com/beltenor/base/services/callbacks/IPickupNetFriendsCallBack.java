/*
 * Defines a Binder callback that delivers one batch of remote friend data as a ContentValues
 * together with two int values, count and size. Stub is the receiving side. Its asInterface
 * returns the local implementation for a binder in this process and otherwise wraps the binder in
 * a proxy. Its onTransact reads the optional ContentValues, then the two ints, and calls
 * processNetFriendsUpdate. The proxy writes the same fields in the same order and sends a one-way
 * transaction.
 */
package com.beltenor.base.services.callbacks;

import android.content.ContentValues;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取外网好友监听器,外网好友分页查询结果事件
 */
public interface IPickupNetFriendsCallBack extends IInterface {
	/**
	 * count and size are carried across unchanged; the code applies no rule to their values.
	 */
	public void processNetFriendsUpdate(ContentValues contentValues,
			int count, int size) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			IPickupNetFriendsCallBack {
		/**
		 * Token the proxy writes first and onTransact enforces before reading any argument.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IPickupNetFriendsCallBack interface,
		 * generating a proxy if needed.
		 */
		public static IPickupNetFriendsCallBack asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null local interface means the binder is in this process, so no proxy is
			// needed.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPickupNetFriendsCallBack))) {
				return ((IPickupNetFriendsCallBack) iin);
			}
			return new PickupNetFriendsCallBackProxy(obj);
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
			case TRANSACTION_processNetFriendsUpdate: {
				data.enforceInterface(DESCRIPTOR);
				ContentValues _arg0;
				// A zero flag means the caller passed a null ContentValues, so none is parsed and
				// the following ints still line up.
				if ((0 != data.readInt())) {
					_arg0 = ContentValues.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				int _arg1;
				// count is read before size, matching the proxy's write order; swapping either
				// side would exchange the two values.
				_arg1 = data.readInt();
				int _arg2;
				_arg2 = data.readInt();
				this.processNetFriendsUpdate(_arg0, _arg1, _arg2);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_processNetFriendsUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
		 */
		private static class PickupNetFriendsCallBackProxy implements IPickupNetFriendsCallBack {
			private final IBinder mRemote;

			PickupNetFriendsCallBackProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void processNetFriendsUpdate(ContentValues contentValues,
					int count, int size) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The 1/0 prefix lets onTransact tell a null ContentValues apart from a
					// present one.
					if (contentValues != null) {
						data.writeInt(1);
						contentValues.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(count);
					data.writeInt(size);
					// One-way transaction, so the caller does not wait and receives no reply.
					mRemote.transact(TRANSACTION_processNetFriendsUpdate, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
