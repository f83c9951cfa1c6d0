/*
 * Defines the binder contract for a single download query result: a code, a message and an
 * optional MarketDownloadInfo, with both ends of the transport. QueryCallbackProxy writes the code
 * and the message, then a presence flag, followed by the info's own parcel form only when the info
 * is non-null, and sends transaction 1. Stub.onTransact reads the same sequence back and calls
 * onResponse on its subclass. setDefaultImpl can register one process-wide fallback that receives
 * the call when the remote binder does not handle it.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDownloadQueryCallback extends IInterface {
    void onResponse( int code, String msg, MarketDownloadInfo marketDownloadInfo )
        throws RemoteException;

    public abstract static class Stub extends Binder implements AidlDownloadQueryCallback {
        static final int TRANSACTION_onResponse = 1;
        private static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadQueryCallback";

        public Stub() {
            attachInterface( this, DESCRIPTOR );
        }

        /**
         * Same-process callers get the implementing object itself. For remote binders a new proxy
         * is built on each call.
         */
        public static AidlDownloadQueryCallback asInterface( IBinder iBinder ) {
            if ( iBinder == null ) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface( DESCRIPTOR );
            if ( queryLocalInterface == null || !( queryLocalInterface instanceof AidlDownloadQueryCallback ) ) {
                QueryCallbackProxy proxy = new QueryCallbackProxy();
                proxy.remote = iBinder;
                return proxy;
            }
            return ( AidlDownloadQueryCallback ) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact( int i, Parcel parcel, Parcel parcel2, int i2 )
            throws RemoteException {
            if ( i != TRANSACTION_onResponse ) {
                switch ( i ) {
                    // IBinder.INTERFACE_TRANSACTION
                    case 1598968902:
                        parcel2.writeString( DESCRIPTOR );
                        return true;
                    default:
                        return super.onTransact( i, parcel, parcel2, i2 );
                }
            }
            parcel.enforceInterface( DESCRIPTOR );
            // Java evaluates arguments left to right, so the reads happen in the order they were
            // written: code, message, then the presence flag. The info is rebuilt from the parcel
            // only when that flag is nonzero, and null is passed otherwise.
            onResponse( parcel.readInt(), parcel.readString(), parcel.readInt() != 0 ? MarketDownloadInfo.CREATOR.createFromParcel( parcel ) : null );
            parcel2.writeNoException();
            return true;
        }

        public static final class QueryCallbackProxy implements AidlDownloadQueryCallback {
            public static AidlDownloadQueryCallback sDefaultImpl;

            public IBinder remote;

            public final IBinder asBinder() {
                return remote;
            }

            public final void onResponse( int i, String str, MarketDownloadInfo marketDownloadInfo )
                throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken( DESCRIPTOR );
                    obtain.writeInt( i );
                    obtain.writeString( str );
                    // The flag tells the reader whether an object body follows. Without it, a null
                    // info could not be told apart from the start of a body.
                    if ( marketDownloadInfo != null ) {
                        obtain.writeInt( 1 );
                        marketDownloadInfo.writeToParcel( obtain, 0 );
                    } else {
                        obtain.writeInt( 0 );
                    }
                    // The fallback runs only when transact reports the call as unhandled and a
                    // default implementation is set. In every other case the reply is checked for
                    // a remote exception.
                    if ( !remote.transact( 1, obtain, obtain2, 0 ) && Stub.getDefaultImpl() != null ) {
                        Stub.getDefaultImpl().onResponse( i, str, marketDownloadInfo );
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static AidlDownloadQueryCallback getDefaultImpl() {
            return QueryCallbackProxy.sDefaultImpl;
        }

        /**
         * Throws if a default implementation is already stored, even when the new argument is
         * null. A null argument is otherwise ignored and reported as false.
         */
        public static boolean setDefaultImpl( AidlDownloadQueryCallback aidlDownloadQueryCallback ) {
            if ( QueryCallbackProxy.sDefaultImpl != null ) {
                throw new IllegalStateException( "setDefaultImpl() called twice" );
            } else if ( aidlDownloadQueryCallback == null ) {
                return false;
            } else {
                QueryCallbackProxy.sDefaultImpl = aidlDownloadQueryCallback;
                return true;
            }
        }
    }
}
