/*
 * Defines the download-manager service contract shared by two processes over Binder: starting,
 * pausing and cancelling downloads, querying status for one or many packages, registering
 * observers, checking CTA and an incremental-support flag. A client receives an
 * AidlDownloadManagerProxy from asInterface, and each proxy method writes its arguments into a
 * Parcel under a fixed transaction code. The service extends Stub; its onTransact switches on that
 * code, reads the arguments back in the same order and calls the abstract method. Callbacks and
 * observers travel as binders and reach the service as proxies, so results return asynchronously
 * through them rather than through the reply Parcel. supportIncremental is the only call that
 * returns a value in the reply.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface AidlDownloadManager extends IInterface {

	/**
	 * Unlike the other methods, this declares no RemoteException; the proxy passes binder failures
	 * out unchecked through rethrowUnchecked.
	 */
	void setNotifyInterval(MarketDownloadNotifyInterval interval);

	void start(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException;

	void pause(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException;

	void cancel(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException;

	void querySingle(String productPkgName, AidlDownloadQueryCallback callback) throws RemoteException;

	void queryBatch(java.util.List<String> productPkgNames, AidlDownloadQueryBatchCallback callback) throws RemoteException;

	void addObserver(String productPkgName, AidlDownloadObserver observer) throws RemoteException;

	void removeObserver(String productPkgName, AidlDownloadObserver observer) throws RemoteException;

	boolean supportIncremental() throws RemoteException;

	void checkCta(AidlCheckCtaCallback callback) throws RemoteException;

	void queryInstDownload(java.util.List<MarketInstInstallRequest> productPkgNames, AidlInstInstallBatchQueryCallback callback) throws RemoteException;

	/**
	 * Local-side IPC implementation stub class.
	 */
	abstract class Stub extends Binder implements AidlDownloadManager {

		/**
		 * Every proxy call writes this token and every stub case enforces it, so both processes
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadManager";

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			// Attaching makes queryLocalInterface return this object, so callers in the same
			// process skip marshalling entirely.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.heytap.market.external.download.api.AidlDownloadManager interface,
		 * generating a proxy if needed.
		 */
		public static AidlDownloadManager asInterface(IBinder binder) {
			if ((binder == null)) {
				return null;
			}
			// A hit here means the service object lives in this process and is returned directly.
			android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof AidlDownloadManager))) {
				return ((AidlDownloadManager) iin);
			}
			// For a binder in another process, calls go through a proxy that forwards them to that
			// binder.
			AidlDownloadManagerProxy proxy = new AidlDownloadManagerProxy();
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
				// Answers the framework's identity query with the descriptor, so the remote side
				// can confirm which interface this binder implements.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setNotifyInterval: {
				// Throws SecurityException if the incoming token is not DESCRIPTOR; each case
				// below does this before reading any argument.
				data.enforceInterface(DESCRIPTOR);
				com.heytap.market.external.download.api.MarketDownloadNotifyInterval _arg0;
				// A leading int of 1 means a request object follows, while 0 stands for a null
				// argument; this mirrors the flag the proxy writes.
				if ((0 != data.readInt())) {
					_arg0 = com.heytap.market.external.download.api.MarketDownloadNotifyInterval.CREATOR.createFromParcel(data);
				}
				else {
					_arg0 = null;
				}
				this.setNotifyInterval(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_start: {
				data.enforceInterface(DESCRIPTOR);
				com.heytap.market.external.download.api.MarketDownloadRequest _arg0;
				if ((0 != data.readInt())) {
					_arg0 = com.heytap.market.external.download.api.MarketDownloadRequest.CREATOR.createFromParcel(data);
				}
				else {
					_arg0 = null;
				}
				com.heytap.market.external.download.api.AidlDownloadOprationCallback _arg1;
				// The callback arrives as a binder; asInterface turns a null binder into a null
				// callback, and turns a callback from another process into a proxy back to it.
				_arg1 = com.heytap.market.external.download.api.AidlDownloadOprationCallback.Stub.asInterface(data.readStrongBinder());
				this.start(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				com.heytap.market.external.download.api.MarketDownloadRequest _arg0;
				if ((0 != data.readInt())) {
					_arg0 = com.heytap.market.external.download.api.MarketDownloadRequest.CREATOR.createFromParcel(data);
				}
				else {
					_arg0 = null;
				}
				com.heytap.market.external.download.api.AidlDownloadOprationCallback _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlDownloadOprationCallback.Stub.asInterface(data.readStrongBinder());
				this.pause(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancel: {
				data.enforceInterface(DESCRIPTOR);
				com.heytap.market.external.download.api.MarketDownloadRequest _arg0;
				if ((0 != data.readInt())) {
					_arg0 = com.heytap.market.external.download.api.MarketDownloadRequest.CREATOR.createFromParcel(data);
				}
				else {
					_arg0 = null;
				}
				com.heytap.market.external.download.api.AidlDownloadOprationCallback _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlDownloadOprationCallback.Stub.asInterface(data.readStrongBinder());
				this.cancel(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_querySingle: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.heytap.market.external.download.api.AidlDownloadQueryCallback _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlDownloadQueryCallback.Stub.asInterface(data.readStrongBinder());
				this.querySingle(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_queryBatch: {
				data.enforceInterface(DESCRIPTOR);
				java.util.List<java.lang.String> _arg0;
				// Reads the list written by writeStringList; a null list sent by the proxy arrives
				// here as null.
				_arg0 = data.createStringArrayList();
				com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback.Stub.asInterface(data.readStrongBinder());
				this.queryBatch(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addObserver: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.heytap.market.external.download.api.AidlDownloadObserver _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlDownloadObserver.Stub.asInterface(data.readStrongBinder());
				this.addObserver(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeObserver: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.heytap.market.external.download.api.AidlDownloadObserver _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlDownloadObserver.Stub.asInterface(data.readStrongBinder());
				this.removeObserver(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_supportIncremental: {
				data.enforceInterface(DESCRIPTOR);
				// writeNoException must come before the result, because the proxy calls
				// readException first and only then reads the int.
				boolean _result = this.supportIncremental();
				reply.writeNoException();
				// A boolean crosses as an int: 1 for true and 0 for false.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_checkCta: {
				data.enforceInterface(DESCRIPTOR);
				com.heytap.market.external.download.api.AidlCheckCtaCallback _arg0;
				_arg0 = com.heytap.market.external.download.api.AidlCheckCtaCallback.Stub.asInterface(data.readStrongBinder());
				this.checkCta(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_queryInstDownload: {
				data.enforceInterface(DESCRIPTOR);
				java.util.List<com.heytap.market.external.download.api.MarketInstInstallRequest> _arg0;
				// Rebuilds each element with the request type's CREATOR, matching writeTypedList
				// on the proxy side.
				_arg0 = data.createTypedArrayList(com.heytap.market.external.download.api.MarketInstInstallRequest.CREATOR);
				com.heytap.market.external.download.api.AidlInstInstallBatchQueryCallback _arg1;
				_arg1 = com.heytap.market.external.download.api.AidlInstInstallBatchQueryCallback.Stub.asInterface(data.readStrongBinder());
				this.queryInstDownload(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			default: {
				// Codes not matched above go to Binder's own handling, which returns false for
				// codes it does not know; that false becomes the proxy's _status and triggers the
				// defaultImpl fallback.
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		/**
		 * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so queryInstDownload
		 * gets 1 + 10 = 11. Both processes must use the same numbering, or calls land on the wrong
		 * case.
		 */
		static final int TRANSACTION_setNotifyInterval = (FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_start = (FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_pause = (FIRST_CALL_TRANSACTION + 2);

		static final int TRANSACTION_cancel = (FIRST_CALL_TRANSACTION + 3);

		static final int TRANSACTION_querySingle = (FIRST_CALL_TRANSACTION + 4);

		static final int TRANSACTION_queryBatch = (FIRST_CALL_TRANSACTION + 5);

		static final int TRANSACTION_addObserver = (FIRST_CALL_TRANSACTION + 6);

		static final int TRANSACTION_removeObserver = (FIRST_CALL_TRANSACTION + 7);

		static final int TRANSACTION_supportIncremental = (FIRST_CALL_TRANSACTION + 8);

		static final int TRANSACTION_checkCta = (FIRST_CALL_TRANSACTION + 9);

		static final int TRANSACTION_queryInstDownload = (FIRST_CALL_TRANSACTION + 10);

		/**
		 * May succeed only once per process: a second non-null registration throws
		 * IllegalStateException, and passing null returns false without setting anything.
		 */
		public static boolean setDefaultImpl(AidlDownloadManager impl) {
			if (AidlDownloadManagerProxy.defaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				AidlDownloadManagerProxy.defaultImpl = impl;
				return true;
			}
			return false;
		}

		public static AidlDownloadManager getDefaultImpl() {
			return AidlDownloadManagerProxy.defaultImpl;
		}

		public static final class AidlDownloadManagerProxy implements AidlDownloadManager {

			/**
			 * asInterface sets this right after construction, and every proxy method dereferences
			 * it.
			 */
			public IBinder remoteBinder;

			/**
			 * Static, so one fallback serves every proxy of this interface in the process.
			 */
			public static AidlDownloadManager defaultImpl;

			@Override
			public final IBinder asBinder() {
				return remoteBinder;
			}


			@Override
			public final void setNotifyInterval(MarketDownloadNotifyInterval interval) {
				// The outer try catches anything, including RemoteException from transact, and
				// rethrows it unchanged even though this method declares no checked exception.
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken(DESCRIPTOR);
						// Writes a presence flag before the object, so the stub can rebuild a null
						// interval as null.
						if ((interval != null)) {
							data.writeInt(1);
							interval.writeToParcel(data, 0);
						}
						else {
							data.writeInt(0);
						}
						// Flags 0 makes this a blocking two-way call; _status is false when the
						// remote side does not recognise the code.
						boolean _status = remoteBinder.transact(Stub.TRANSACTION_setNotifyInterval, data, reply, 0);
						// The fallback runs only when the remote did not handle the call and a
						// default implementation was registered; otherwise, on a false status,
						// readException is still called on the empty reply.
						if (!_status && getDefaultImpl() != null) {
							getDefaultImpl().setNotifyInterval(interval);
							return;
						}
						// Rethrows here any exception that the remote method wrote into the reply.
						reply.readException();
					} finally {
						// Both Parcels are recycled on every path, including exceptions, and only
						// after the reply has been read.
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable _throwable) {
					// The call to rethrowUnchecked always throws; the throw keyword here only
					// tells the compiler that this path ends.
					throw rethrowUnchecked(_throwable);
				}
			}

			@Override
			public final void start(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Same flag-then-object convention as setNotifyInterval, and it must match the
					// readInt check in the TRANSACTION_start case.
					if ((request != null)) {
						data.writeInt(1);
						request.writeToParcel(data, 0);
					}
					else {
						data.writeInt(0);
					}
					// Only the callback's binder crosses processes; a null callback is sent as a
					// null binder.
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_start, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().start(request, callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void pause(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((request != null)) {
						data.writeInt(1);
						request.writeToParcel(data, 0);
					}
					else {
						data.writeInt(0);
					}
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_pause, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().pause(request, callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void cancel(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if ((request != null)) {
						data.writeInt(1);
						request.writeToParcel(data, 0);
					}
					else {
						data.writeInt(0);
					}
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_cancel, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().cancel(request, callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void querySingle(String productPkgName, AidlDownloadQueryCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written before the binder because the stub reads the string first, then the
					// strong binder.
					data.writeString(productPkgName);
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_querySingle, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().querySingle(productPkgName, callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void queryBatch(List<String> productPkgNames, AidlDownloadQueryBatchCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// writeStringList records the list length followed by each string; the stub
					// rebuilds it with createStringArrayList.
					data.writeStringList(productPkgNames);
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_queryBatch, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().queryBatch(productPkgNames, callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void addObserver(String productPkgName, AidlDownloadObserver observer) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(productPkgName);
					data.writeStrongBinder(((observer != null) ? observer.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_addObserver, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().addObserver(productPkgName, observer);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void removeObserver(String productPkgName, AidlDownloadObserver observer) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(productPkgName);
					data.writeStrongBinder(((observer != null) ? observer.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_removeObserver, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().removeObserver(productPkgName, observer);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final boolean supportIncremental() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_supportIncremental, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						// With the fallback, the result comes from the local default
						// implementation, and the reply is left unread.
						return getDefaultImpl().supportIncremental();
					}
					// Any remote exception is rethrown before the result is read, so the returned
					// value is never taken from a failed reply.
					reply.readException();
					// Any nonzero int decodes as true; the stub writes 1 or 0.
					return (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void checkCta(AidlCheckCtaCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The CTA result does not come back in the reply; the service reports it later
					// through this callback's onResponse.
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_checkCta, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().checkCta(callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public final void queryInstDownload(java.util.List<MarketInstInstallRequest> productPkgNames, AidlInstInstallBatchQueryCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Each request is written through its own writeToParcel, paired with
					// createTypedArrayList and the CREATOR on the stub side.
					data.writeTypedList(productPkgNames);
					data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
					boolean _status = remoteBinder.transact(Stub.TRANSACTION_queryInstDownload, data, reply, 0);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().queryInstDownload(productPkgNames, callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Rethrows any throwable, checked or not, without declaring it.
			 */
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
				// Because T is erased, the cast is unchecked and the original throwable propagates
				// unchanged without being declared; the RuntimeException return type lets callers
				// write throw in front of the call.
				throw (T) thrown;
			}

		}
	}
}
