/*
 * Binder interface with two calls that each carry one string. A caller gets an IPendantViewAction
 * from asInterface, and PendantViewActionProxy writes the token and the string into a Parcel and
 * transacts; in the receiving process Stub.onTransact reads them back in the same order and calls
 * the matching abstract method. Both sides rely on DESCRIPTOR and the two transaction codes.
 */
package com.aldetro.interactive.common.ipc.pendant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPendantViewAction extends IInterface {

    public static final String DESCRIPTOR = "com.aldetro.interactive.common.ipc.pendant.IPendantViewAction";
    void onActionChange(String name) throws RemoteException;
    void onPositionChange(String name) throws RemoteException;

    public static abstract class Stub extends Binder implements IPendantViewAction {

        /**
         * Proxy and onTransact must agree on these codes; onTransact compares raw 1 and 2, so
         * renumbering here alone would route calls to the wrong method.
         */
        static final int TRANSACTION_onActionChange = 2;
        static final int TRANSACTION_onPositionChange = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPendantViewAction asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IPendantViewAction)) {
                PendantViewActionProxy proxy = new PendantViewActionProxy();
                proxy.remote = obj;
                return proxy;
            }
            return (IPendantViewAction) iInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcelData, Parcel parcelReply, int i2) throws RemoteException {
            // Only codes in this call range get the token check, which throws if the caller wrote
            // a different descriptor.
            if (i >= 1 && i <= 16777215) {
                parcelData.enforceInterface(DESCRIPTOR);
            }
            // This code lies outside that range, so it is answered with the descriptor without any
            // token check.
            if (i == 1598968902) {
                parcelReply.writeString(DESCRIPTOR);
                return true;
            } else if (i == 1) {
                String readString = parcelData.readString();
                onPositionChange(readString);
                parcelReply.writeNoException();
                return true;
            } else if (i != 2) {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(i, parcelData, parcelReply, i2);
            } else {
                onActionChange(parcelData.readString());
                parcelReply.writeNoException();
                return true;
            }
        }

        public static final class PendantViewActionProxy implements IPendantViewAction {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.aldetro.interactive.common.ipc.pendant.IPendantViewAction
            public final void onActionChange(String action) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPendantViewAction.DESCRIPTOR);
                    data.writeString(action);
                    // Flags 0 makes the call wait for the reply, and readException rethrows any
                    // exception the receiving side wrote into it.
                    remote.transact(IPendantViewAction.Stub.TRANSACTION_onActionChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.aldetro.interactive.common.ipc.pendant.IPendantViewAction
            public final void onPositionChange(String positionJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IPendantViewAction.DESCRIPTOR);
                    data.writeString(positionJson);
                    remote.transact(IPendantViewAction.Stub.TRANSACTION_onPositionChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
