/*
 * Defines the binder contract for a one-shot operation result made of an int code and a string
 * message, with both ends of the transport. The abstract Stub serves transaction 1 in the
 * receiving process: it unpacks the code and then the message, and calls onResponse on its
 * subclass. asInterface gives callers either the local object itself or an OprationCallbackProxy,
 * which packs the same two values in the same order and sends them across the binder. A
 * process-wide default implementation, set at most once through setDefaultImpl, takes the call
 * when the remote binder reports the transaction as not handled.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDownloadOprationCallback extends IInterface {
    void onResponse( int code, String msg ) throws RemoteException;

    public abstract static class Stub extends Binder implements AidlDownloadOprationCallback {
        static final int TRANSACTION_onResponse = 1;
        private final static String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadOprationCallback";

        public Stub() {
            attachInterface( this, DESCRIPTOR );
        }

        /**
         * Returns null for a null binder. A binder in this process that already implements the
         * interface is returned as is, so calls skip parceling. Any other binder is wrapped in a
         * new proxy on each call.
         */
        public static AidlDownloadOprationCallback asInterface( IBinder binder ) {
            if ( binder == null ) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface( DESCRIPTOR );
            if ( queryLocalInterface == null || !( queryLocalInterface instanceof AidlDownloadOprationCallback ) ) {
                OprationCallbackProxy proxy = new OprationCallbackProxy();
                proxy.remote = binder;
                return proxy;
            }
            return ( AidlDownloadOprationCallback ) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads must mirror the proxy's writes: interface token, then the int, then the string.
         * enforceInterface rejects a parcel whose token differs from DESCRIPTOR. Codes other than
         * 1 and the interface query fall through to Binder's default handling.
         */
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags )
            throws RemoteException {
            if ( code != TRANSACTION_onResponse ) {
                switch ( code ) {
                    // IBinder.INTERFACE_TRANSACTION
                    case 1598968902:
                        reply.writeString( DESCRIPTOR );
                        return true;
                    default:
                        return super.onTransact( code, data, reply, flags );
                }
            }
            data.enforceInterface( DESCRIPTOR );
            onResponse( data.readInt(), data.readString() );
            reply.writeNoException();
            return true;
        }
        public static final class OprationCallbackProxy implements AidlDownloadOprationCallback {
            public static AidlDownloadOprationCallback sDefaultImpl;

            public IBinder remote;

            public final IBinder asBinder() {
                return remote;
            }

            public final void onResponse( int code, String msg ) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken( DESCRIPTOR );
                    obtain.writeInt( code );
                    obtain.writeString( msg );
                    // transact returning false means the remote side did not handle the code. Only
                    // then, and only if a default implementation is registered, the call is
                    // delivered locally instead of reading a reply.
                    if ( !remote.transact( 1, obtain, obtain2, 0 ) && Stub.getDefaultImpl() != null ) {
                        Stub.getDefaultImpl().onResponse( code, msg );
                        return;
                    }
                    // Rethrows in this process any exception the remote side wrote into the reply
                    // parcel.
                    obtain2.readException();
                } finally {
                    // Both pooled parcels are returned on every path, including the early return
                    // to the default implementation and any thrown exception.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static AidlDownloadOprationCallback getDefaultImpl() {
            return OprationCallbackProxy.sDefaultImpl;
        }

        /**
         * The check for an existing value comes first, so a second registration throws even when
         * its argument is null. A null argument with nothing registered returns false and stores
         * nothing.
         */
        public static boolean setDefaultImpl( AidlDownloadOprationCallback aidlDownloadOprationCallback ) {
            if ( OprationCallbackProxy.sDefaultImpl != null ) {
                throw new IllegalStateException( "setDefaultImpl() called twice" );
            } else if ( aidlDownloadOprationCallback == null ) {
                return false;
            } else {
                OprationCallbackProxy.sDefaultImpl = aidlDownloadOprationCallback;
                return true;
            }
        }
    }
}
