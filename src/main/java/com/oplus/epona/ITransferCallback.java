/*
 * Lets a remote process hand a Response back to the caller of an asynchronous Epona call: the
 * caller passes a Stub as a binder, the remote side wraps it with asInterface, and the Proxy sends
 * the Response as a one-way transaction that onTransact unpacks and passes to onReceive.
 */
package com.oplus.epona;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which a remote process answers an asynchronous call (one-way).
 */
public interface ITransferCallback extends IInterface {

    void onReceive(Response response) throws RemoteException;

    abstract class Stub extends Binder implements ITransferCallback {
        private static final String DESCRIPTOR = "com.oplus.epona.ITransferCallback";
        static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and a Proxy otherwise.
         */
        public static ITransferCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransferCallback) {
                return (ITransferCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onReceive) {
                data.enforceInterface(DESCRIPTOR);
                // Flag 0 stands for a null response, which onReceive gets as null.
                Response response = data.readInt() != 0 ? Response.CREATOR.createFromParcel(data) : null;
                onReceive(response);
                // Nothing is written to reply, since the sender passes none for a one-way call.
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ITransferCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onReceive(Response response) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns as soon as the data is queued, so the sender never waits
                    // for onReceive and gets nothing back from it; that is why no reply parcel is
                    // used.
                    mRemote.transact(TRANSACTION_onReceive, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
