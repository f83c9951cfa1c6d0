/*
 * Defines the binder contract for a batch query of MarketInstInstallInfo results keyed by string,
 * mirroring the download batch callback in layout. The proxy sends the code, the message and a map
 * encoded as a size, or -1 for null, followed by key, flag and optional body per entry.
 * Stub.onTransact decodes that through readEntry and calls onResponse. asInterface decides between
 * direct local use and a new proxy. A one-time static default implementation catches calls the
 * remote binder leaves unhandled.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface AidlInstInstallBatchQueryCallback extends IInterface {
    void onResponse( int code, String msg,
                           Map< String, MarketInstInstallInfo > map )
        throws RemoteException;

    abstract class Stub extends Binder implements AidlInstInstallBatchQueryCallback {
        static final int TRANSACTION_onResponse = 1;
        private static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlInstInstallBatchQueryCallback";

        public Stub() {
            attachInterface( this, DESCRIPTOR );
        }

        /**
         * Returns null for null input. Otherwise the local interface object is returned when the
         * binder has one registered under DESCRIPTOR, else a proxy wrapping the binder.
         */
        public static AidlInstInstallBatchQueryCallback asInterface( IBinder iBinder ) {
            if ( iBinder == null ) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface( DESCRIPTOR );
            if ( queryLocalInterface == null || !( queryLocalInterface instanceof AidlInstInstallBatchQueryCallback ) ) {
                final InstInstallBatchQueryCallbackProxy proxy = new InstInstallBatchQueryCallbackProxy();
                proxy.remote = iBinder;
                return proxy;
            }
            return ( AidlInstInstallBatchQueryCallback ) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact( int code, Parcel data, Parcel reply,
                                                                                     int flags )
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
            // Decoding order must match the proxy exactly: token, code, message, entry count, then
            // the entries.
            data.enforceInterface( DESCRIPTOR );
            int readInt = data.readInt();
            String readString = data.readString();
            int readInt2 = data.readInt();
            HashMap< String, MarketInstInstallInfo > hashMap = null;
            // Only a count of -1 from a null source map leaves hashMap null. For example, a count
            // of 2 creates the map and reads two records, while a count of 0 delivers an empty
            // map.
            if ( readInt2 >= 0 ) {
                hashMap = new HashMap< String, MarketInstInstallInfo >();
            }
            final HashMap< String, MarketInstInstallInfo > mapA = hashMap;
            // readEntry is called once per index from 0 up to count minus one. The index itself is
            // not read.
            IntStream.range( 0, readInt2 ).forEach( value -> readEntry( data, mapA, value ) );
            onResponse( readInt, readString, mapA );
            reply.writeNoException();
            return true;
        }

        public static final class InstInstallBatchQueryCallbackProxy implements AidlInstInstallBatchQueryCallback {
            public static AidlInstInstallBatchQueryCallback sDefaultImpl;

            public IBinder remote;

            public final IBinder asBinder() {
                return remote;
            }

            public final void onResponse( int code, String msg,
                                          Map< String, MarketInstInstallInfo > infos )
                throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken( DESCRIPTOR );
                    obtain.writeInt( code );
                    obtain.writeString( msg );

                    // A null map is sent as the size -1 with no entries, which the receiving
                    // onTransact turns back into null.
                    if ( infos == null ) {
                        obtain.writeInt( -1 );
                    } else {
                        obtain.writeInt( infos.size() );
                        // Per entry the key is written first, then 1 and the value's parcel form,
                        // or just 0 when the value is null.
                        infos.forEach( ( key, value ) -> {
                            obtain.writeString( key );
                            if ( value != null ) {
                                obtain.writeInt( 1 );
                                value.writeToParcel( obtain, 0 );
                            } else {
                                obtain.writeInt( 0 );
                            }
                        } );
                    }
                    // A false result from transact is the only case that can route the call to the
                    // default implementation. If none is set, readException still runs on the
                    // reply.
                    if ( !remote.transact( 1, obtain, obtain2, 0 ) && Stub.getDefaultImpl() != null ) {
                        Stub.getDefaultImpl().onResponse( code, msg, infos );
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static AidlInstInstallBatchQueryCallback getDefaultImpl() {
            return InstInstallBatchQueryCallbackProxy.sDefaultImpl;
        }

        /**
         * Consumes one record: the key, a presence flag, and, only if the flag is nonzero, a
         * MarketInstInstallInfo body. A zero flag maps the key to null.
         */
        static void readEntry( Parcel parcel, Map< String, MarketInstInstallInfo > map, int i ) {
            String readString = parcel.readString();
            MarketInstInstallInfo marketInstInstallInfo;
            if ( parcel.readInt() != 0 ) {
                marketInstInstallInfo = ( MarketInstInstallInfo ) MarketInstInstallInfo.CREATOR.createFromParcel( parcel );
            } else {
                marketInstInstallInfo = null;
            }
            map.put( readString, marketInstInstallInfo );
        }

        /**
         * Allowed once per process. A repeat call throws IllegalStateException before the argument
         * is even checked, and null is rejected with false.
         */
        public static boolean setDefaultImpl( AidlInstInstallBatchQueryCallback aidlInstInstallBatchQueryCallback ) {
            if ( InstInstallBatchQueryCallbackProxy.sDefaultImpl != null ) {
                throw new IllegalStateException( "setDefaultImpl() called twice" );
            } else if ( aidlInstInstallBatchQueryCallback == null ) {
                return false;
            } else {
                InstInstallBatchQueryCallbackProxy.sDefaultImpl = aidlInstInstallBatchQueryCallback;
                return true;
            }
        }
    }
}
