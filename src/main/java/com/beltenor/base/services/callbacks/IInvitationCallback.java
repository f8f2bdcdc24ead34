/*
 * Defines a Binder callback that reports a received invitation to another process, carrying four
 * strings and an optional IgrsBaseMessage. Stub is the receiving side. Its asInterface returns the
 * local implementation for a binder in this process and otherwise wraps the binder in a proxy. Its
 * onTransact reads the fields in a fixed order and calls onInvitationReceived. The proxy writes
 * the same fields in the same order, with an int flag marking whether the message is present, and
 * sends a one-way transaction.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsBaseMessage;

/**
 * 获取通用邀请监听器
 */
public interface IInvitationCallback extends IInterface {
	/**
	 * 收到通用（Lan）邀请
	 * 
	 */
	public void onInvitationReceived(String sender, String reason,
			String password, String roomJID, IgrsBaseMessage message)
			throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			IInvitationCallback {
		/**
		 * Interface token written first by the proxy and enforced by onTransact before any field
		 * is read.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IInvitationCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IInvitationCallback interface,
		 * generating a proxy if needed.
		 */
		public static IInvitationCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A local hit means the Stub lives in this process and is called directly.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IInvitationCallback))) {
				return ((IInvitationCallback) iin);
			}
			return new InvitationCallbackProxy(obj);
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
			case TRANSACTION_onInvitationReceived: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				// The four strings are read in the order sender, reason, password, roomJID;
				// reordering either side swaps the values silently.
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				String _arg2;
				_arg2 = data.readString();
				String _arg3;
				_arg3 = data.readString();
				IgrsBaseMessage _arg4;
				// The int flag written by the proxy tells whether a message follows: nonzero means
				// parse it, zero means the sender passed null.
				if ((0 != data.readInt())) {
					_arg4 = IgrsBaseMessage.CREATOR.createFromParcel(data);
				} else {
					_arg4 = null;
				}
				this.onInvitationReceived(_arg0, _arg1, _arg2, _arg3, _arg4);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_onInvitationReceived = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * Caller-side twin of onTransact. The stub writes no reply, so the call is one-way.
		 */
		private static class InvitationCallbackProxy implements IInvitationCallback {
			private final IBinder mRemote;

			InvitationCallbackProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onInvitationReceived(String sender, String reason,
					String password, String roomJID, IgrsBaseMessage message) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(sender);
					data.writeString(reason);
					data.writeString(password);
					data.writeString(roomJID);
					// Writing 1 or 0 before the message lets the receiver tell null apart from a
					// present message, since the Parcelable carries no marker of its own.
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// One-way, so the caller does not wait for the handler and gets no reply.
					mRemote.transact(TRANSACTION_onInvitationReceived, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
