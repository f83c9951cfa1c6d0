/*
 * Defines the binder contract for a batch download query result: a code, a message and a map from
 * string keys to MarketDownloadInfo, with both ends of the transport. The proxy flattens the map
 * as a count followed by one record per entry, using -1 for a null map. Stub.onTransact rebuilds
 * the map with readEntry, one record at a time, before calling onResponse on its subclass. The
 * writer and the reader must keep the same layout, entry for entry. A process-wide default
 * implementation, registered once, receives calls the remote binder does not handle.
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

public interface AidlDownloadQueryBatchCallback extends IInterface {
    public void onResponse( int code, String msg, Map<String, MarketDownloadInfo> infos )
        throws RemoteException;

    public static abstract class Stub extends Binder implements AidlDownloadQueryBatchCallback {
        static final int TRANSACTION_onResponse = 1;

        private static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback";

        public Stub() {
            attachInterface( this, "com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback" );
        }

        /**
         * A binder already living in this process as this interface is returned directly; any
         * other binder gets a fresh proxy that forwards every call over transact.
         */
        public static AidlDownloadQueryBatchCallback asInterface( IBinder obj ) {
            if ( obj == null ) {
                return null;
            } else {
                IInterface queryLocalInterface = obj.queryLocalInterface( "com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback" );
                if ( queryLocalInterface != null && queryLocalInterface instanceof AidlDownloadQueryBatchCallback ) {
                    return ( AidlDownloadQueryBatchCallback ) queryLocalInterface;
                }
                QueryBatchCallbackProxy proxy = new QueryBatchCallbackProxy();
                proxy.remote = obj;
                return proxy;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact( int i, Parcel parcel, Parcel parcel2, int i2 )
            throws RemoteException {
            if ( i != 1 ) {
                switch ( i ) {
                    // IBinder.INTERFACE_TRANSACTION
                    case 1598968902:
                        parcel2.writeString( "com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback" );
                        return true;
                    default:
                        return super.onTransact( i, parcel, parcel2, i2 );
                }
            } else {
                // Rejects the parcel unless its leading token equals this interface's descriptor,
                // so a parcel meant for another interface is not misread.
                parcel.enforceInterface( "com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback" );
                int readInt = parcel.readInt();
                String readString = parcel.readString();
                HashMap< String, MarketDownloadInfo > hashMap = null;
                int readInt2 = parcel.readInt();
                // A count of -1 marks a null map. For example, with count -1 hashMap stays null
                // and IntStream.range(0, -1) is empty, so onResponse receives null. A count of 0
                // yields an empty map.
                if ( readInt2 >= 0 ) {
                    hashMap = new HashMap< >();
                }
                final HashMap< String, MarketDownloadInfo > mapA = hashMap;
                // Entries are read strictly in sequence, and readEntry ignores the index it is
                // passed. mapA exists because the lambda needs an effectively final reference.
                IntStream.range( 0, readInt2 ).forEach( value -> readEntry( parcel, mapA, value ) );
                onResponse( readInt, readString, mapA );
                parcel2.writeNoException();
                return true;
            }
        }

        public static final class QueryBatchCallbackProxy implements AidlDownloadQueryBatchCallback {
            public static AidlDownloadQueryBatchCallback sDefaultImpl;

            public IBinder remote;

            public final IBinder asBinder() {
                return remote;
            }

            public final void onResponse( int code, String msg, Map< String, MarketDownloadInfo > infos )
                throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken( DESCRIPTOR );
                    obtain.writeInt( code );
                    obtain.writeString( msg );

                    // -1 lets the reader tell a null map apart from an empty one.
                    if ( infos == null ) {
                        obtain.writeInt( -1 );
                    } else {
                        obtain.writeInt( infos.size() );
                        // Each entry is written as its key, then 1 followed by the value's own
                        // parcel form, or 0 for a null value. readEntry consumes exactly this
                        // layout.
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
                    // When the remote side does not handle the call and a default implementation
                    // exists, that implementation gets the original map. Otherwise any exception
                    // recorded in the reply is rethrown here.
                    if ( !remote.transact( 1, obtain, obtain2, 0 ) && getDefaultImpl() != null ) {
                        getDefaultImpl().onResponse( code, msg, infos );
                    } else {
                        obtain2.readException();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * map is non-null whenever this runs, because the loop only runs for a count of at least
         * 1, and that is also the only case in which the map was created. A 0 flag stores the key
         * with a null value rather than skipping it.
         */
        static void readEntry( Parcel parcel, Map< String, MarketDownloadInfo > map, int i ) {
            String readString = parcel.readString();
            MarketDownloadInfo marketDownloadInfo;
            if ( parcel.readInt() != 0 ) {
                marketDownloadInfo = ( MarketDownloadInfo ) MarketDownloadInfo.CREATOR.createFromParcel( parcel );
            } else {
                marketDownloadInfo = null;
            }
            map.put( readString, marketDownloadInfo );
        }

        public static AidlDownloadQueryBatchCallback getDefaultImpl() {
            return QueryBatchCallbackProxy.sDefaultImpl;
        }

        /**
         * Registration is one-time for the whole process. A second call throws, and a null
         * argument is refused with false.
         */
        public static boolean setDefaultImpl( AidlDownloadQueryBatchCallback aidlDownloadQueryBatchCallback ) {
            if ( QueryBatchCallbackProxy.sDefaultImpl != null ) {
                throw new IllegalStateException( "setDefaultImpl() called twice" );
            } else if ( aidlDownloadQueryBatchCallback == null ) {
                return false;
            } else {
                QueryBatchCallbackProxy.sDefaultImpl = aidlDownloadQueryBatchCallback;
                return true;
            }
        }
    }

}
