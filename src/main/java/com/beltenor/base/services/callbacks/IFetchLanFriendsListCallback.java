/*
 * Defines a Binder callback that passes a list of IgrsLanInfo entries between processes. Stub is
 * the receiving side. Its asInterface hands back the local object for a binder in the same process
 * and wraps any other binder in a proxy. Its onTransact checks the interface token, rebuilds the
 * list and calls processFriendsUpdate. The proxy marshals the list and sends it as a one-way
 * transaction, so no result returns to the caller.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.lan.IgrsLanInfo;

import java.util.List;

/**
 * 获取内网好友监听器
 */
public interface IFetchLanFriendsListCallback extends IInterface {
	/**
	 * 回调通知，同步内网好友列表
	 *
	 */
	public void processFriendsUpdate(List<IgrsLanInfo> list)
			throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			IFetchLanFriendsListCallback {
		/**
		 * Must match the token the proxy writes, or enforceInterface in onTransact rejects the
		 * call.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IFetchLanFriendsListCallback
		 * interface, generating a proxy if needed.
		 */
		public static IFetchLanFriendsListCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Same-process binders skip the proxy entirely and are cast to the interface.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IFetchLanFriendsListCallback))) {
				return ((IFetchLanFriendsListCallback) iin);
			}
			return new LanFriendsListCallbackProxy(obj);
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
			case TRANSACTION_processFriendsUpdate: {
				data.enforceInterface(DESCRIPTOR);
				List<IgrsLanInfo> _arg0;
				// Elements are recreated through IgrsLanInfo.CREATOR in the order writeTypedList
				// wrote them.
				_arg0 = data.createTypedArrayList(IgrsLanInfo.CREATOR);
				this.processFriendsUpdate(_arg0);
				return true;
			}
			}
			// Codes other than the two handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_processFriendsUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
		 */
		private static class LanFriendsListCallbackProxy implements IFetchLanFriendsListCallback {
			private final IBinder mRemote;

			LanFriendsListCallbackProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void processFriendsUpdate(List<IgrsLanInfo> list) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeTypedList(list);
					// One-way delivery: transact returns without waiting, and the handler's
					// exceptions do not reach this caller.
					mRemote.transact(TRANSACTION_processFriendsUpdate, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
