/*
 * Delivers the result of a CTA check across a Binder connection as a single callback that carries
 * a code, an error message and a status. The caller's side uses the nested proxy, which writes the
 * three values into a Parcel and sends them through the remote binder. The receiving side extends
 * Stub, whose onTransact reads the values back in the same order and calls onResponse. asInterface
 * decides which of the two the caller gets. A static default implementation can take over a call
 * that the remote side does not handle.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlCheckCtaCallback extends IInterface {

	void onResponse(int code, String errorMsg, int ctaStatus) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	abstract class Stub extends Binder implements AidlCheckCtaCallback {

		/**
		 * The proxy writes this token at the start of every call, and enforceInterface checks it
		 * on arrival, so both processes must use the identical string.
		 */
		private static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlCheckCtaCallback";

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
			// when caller and callee share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.heytap.market.external.download.api.AidlCheckCtaCallback interface,
		 * generating a proxy if needed.
		 */
		public static AidlCheckCtaCallback asInterface(IBinder binder) {
			if ((binder == null)) {
				return null;
			}
			// A non-null local interface means the binder lives in this process, so the object is
			// returned as is and no Parcel marshalling happens.
			android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof AidlCheckCtaCallback))) {
				return ((AidlCheckCtaCallback) iin);
			}
			// For a binder in another process, the proxy is wrapped around it, and remoteBinder
			// must be set before any call goes through it.
			AidlCheckCtaCallbackProxy proxy = new AidlCheckCtaCallbackProxy();
			proxy.remoteBinder = binder;
			return proxy;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onResponse: {
				// Throws SecurityException when the token written by the proxy differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				// The reads must follow the proxy's write order exactly: int code, then string
				// message, then int status.
				_arg0 = data.readInt();
				java.lang.String _arg1;
				_arg1 = data.readString();
				int _arg2;
				_arg2 = data.readInt();
				this.onResponse(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		static final int TRANSACTION_onResponse = (FIRST_CALL_TRANSACTION + 0);

		/**
		 * This may succeed only once per process; a second non-null registration throws, and a
		 * null argument returns false and leaves nothing set.
		 */
		public static boolean setDefaultImpl(AidlCheckCtaCallback impl) {
			if (AidlCheckCtaCallbackProxy.defaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				AidlCheckCtaCallbackProxy.defaultImpl = impl;
				return true;
			}
			return false;
		}

		public static AidlCheckCtaCallback getDefaultImpl() {
			return AidlCheckCtaCallbackProxy.defaultImpl;
		}

		public static final class AidlCheckCtaCallbackProxy implements AidlCheckCtaCallback {

			public IBinder remoteBinder;

			public static AidlCheckCtaCallback defaultImpl;

			@Override
			public final IBinder asBinder() {
				return remoteBinder;
			}


			@Override
			public final void onResponse(int code, String errorMsg, int ctaStatus) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(code);
					data.writeString(errorMsg);
					data.writeInt(ctaStatus);
					// Flags 0 makes this a two-way call, so the caller blocks until the remote
					// onTransact returns; a false status means the remote side did not handle the
					// code.
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_onResponse, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().onResponse(code, errorMsg, ctaStatus);
						return;
					}
					// Rethrows on this side any exception that the remote stub wrote into the
					// reply in place of writeNoException.
					reply.readException();
				} finally {
					// Both Parcels go back to the pool in finally, including when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
