/*
 * Pushes download-state changes for a package to a registered listener across a Binder connection.
 * The service holds a proxy for each observer registered through AidlDownloadManager.addObserver,
 * and calls onChange with the package name and a MarketDownloadInfo. The proxy writes the name, a
 * presence flag and the info into a Parcel; the listener's Stub reads them back in that order and
 * calls its own onChange. Calls the remote side does not handle can be routed to a static default
 * implementation.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDownloadObserver extends IInterface {

	void onChange(String productPkgName, MarketDownloadInfo info) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	abstract class Stub extends Binder implements AidlDownloadObserver {

		/**
		 * The proxy writes this token at the start of each call, and enforceInterface rejects any
		 * call whose token differs.
		 */
		private static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadObserver";

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			// Registering this object lets queryLocalInterface return it directly to callers in
			// the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.heytap.market.external.download.api.AidlDownloadObserver interface,
		 * generating a proxy if needed.
		 */
		public static AidlDownloadObserver asInterface(IBinder binder) {
			if ((binder == null)) {
				return null;
			}
			// When the observer lives in the calling process, it is returned directly and no
			// Parcel is built.
			android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof AidlDownloadObserver))) {
				return ((AidlDownloadObserver) iin);
			}
			AidlDownloadObserverProxy proxy = new AidlDownloadObserverProxy();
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
			case TRANSACTION_onChange: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				// The name comes first, then the flag deciding whether an info object follows;
				// this mirrors the proxy's write order.
				_arg0 = data.readString();
				com.heytap.market.external.download.api.MarketDownloadInfo _arg1;
				// A flag of 0 means the sender passed null info, and onChange receives null.
				if ((0 != data.readInt())) {
					_arg1 = com.heytap.market.external.download.api.MarketDownloadInfo.CREATOR.createFromParcel(data);
				}
				else {
					_arg1 = null;
				}
				this.onChange(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		static final int TRANSACTION_onChange = (FIRST_CALL_TRANSACTION + 0);

		/**
		 * A default may be set only once: a second non-null call throws, and null returns false.
		 */
		public static boolean setDefaultImpl(AidlDownloadObserver impl) {
			if (AidlDownloadObserverProxy.defaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				AidlDownloadObserverProxy.defaultImpl = impl;
				return true;
			}
			return false;
		}

		public static AidlDownloadObserver getDefaultImpl() {
			return AidlDownloadObserverProxy.defaultImpl;
		}

		public static final class AidlDownloadObserverProxy implements AidlDownloadObserver {

			public IBinder remoteBinder;

			public static AidlDownloadObserver defaultImpl;

			@Override
			public final IBinder asBinder() {
				return remoteBinder;
			}


			@Override
			public final void onChange(String productPkgName, MarketDownloadInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(productPkgName);
					// The presence flag lets a null info reach the stub as null instead of failing
					// in writeToParcel.
					if ((info != null)) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					}
					else {
						data.writeInt(0);
					}
					// A blocking two-way call, so the service thread waits until the listener's
					// onChange returns or throws.
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_onChange, data, reply, 0);
					// Falls back to the local default only when the remote did not handle the code
					// and a default is registered; otherwise readException runs.
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().onChange(productPkgName, info);
						return;
					}
					reply.readException();
				} finally {
					// Both Parcels are recycled on every path, including when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
