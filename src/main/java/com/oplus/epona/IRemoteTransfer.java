/*
 * Carries Epona requests between processes over Binder: Stub.asInterface turns a binder into
 * either the local implementation or a Proxy, the Proxy marshals each call into a Parcel under a
 * transaction code, and Stub.onTransact unmarshals it and runs call or asyncCall in the receiving
 * process. Both sides write a request, and a response, as an int presence flag followed by its
 * fields. call blocks until the remote Response comes back; asyncCall also waits for the remote
 * method to return, and its answer arrives later through the given ITransferCallback.
 */
package com.oplus.epona;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of a process's Epona transfer: runs a request in that process, either
 * answering at once (call) or later through an ITransferCallback (asyncCall).
 */
public interface IRemoteTransfer extends IInterface {

    Response call(Request request) throws RemoteException;

    void asyncCall(Request request, ITransferCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTransfer {
        /**
         * The token written by Proxy and checked by onTransact; both ends must carry the same
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.oplus.epona.IRemoteTransfer";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so both processes must agree on this
         * numbering.
         */
        static final int TRANSACTION_asyncCall = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process returns the Stub itself, so calls
         * skip parceling; anything else is wrapped in a Proxy.
         */
        public static IRemoteTransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteTransfer) {
                return (IRemoteTransfer) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    // Flag 0 means the caller passed a null request, which reaches call as null.
                    Request request = data.readInt() != 0 ? Request.CREATOR.createFromParcel(data) : null;
                    Response response = call(request);
                    // Written before the result so the Proxy's readException finds the
                    // no-exception marker first.
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_asyncCall: {
                    data.enforceInterface(DESCRIPTOR);
                    Request request = data.readInt() != 0 ? Request.CREATOR.createFromParcel(data) : null;
                    // A null binder from the caller becomes a null callback.
                    ITransferCallback callback = ITransferCallback.Stub.asInterface(data.readStrongBinder());
                    asyncCall(request, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IRemoteTransfer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Response call(Request request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRequest(data, request);
                    // Flags 0 make this a blocking transaction; the reply parcel is read only
                    // after the remote call returns.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Response.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void asyncCall(Request request, ITransferCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRequest(data, request);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_asyncCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors what onTransact reads: 1 followed by the request's fields, or 0 for null.
             */
            private static void writeRequest(Parcel data, Request request) {
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
