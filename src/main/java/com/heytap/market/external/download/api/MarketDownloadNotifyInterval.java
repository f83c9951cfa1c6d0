/*
 * Carries three values for a download notify interval, a percent, a size and a time, and sends
 * them across the binder as one string. writeToParcel produces that string with
 * DownloadJsonUtil.toJson, and CREATOR reads it back with DownloadJsonUtil.fromJson. An instance
 * is either created empty, leaving all three at zero, or filled from a NotifyIntervalBuilder at
 * construction.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;
import app.annotation.FieldAlias;

public class MarketDownloadNotifyInterval implements Parcelable {
    public static final Creator< MarketDownloadNotifyInterval > CREATOR = new Creator< MarketDownloadNotifyInterval >() {
        @Override
        public MarketDownloadNotifyInterval createFromParcel( Parcel parcel ) {
            return ( MarketDownloadNotifyInterval ) DownloadJsonUtil.fromJson( ( String ) parcel.readString(),
                DownloadJsonUtil.downloadNotifyIntervalClass );
        }

        @Override
        public MarketDownloadNotifyInterval[] newArray( int size ) {
            return new MarketDownloadNotifyInterval[ size ];
        }
    };

    @FieldAlias( value = "percent" )
    private float percent;

    @FieldAlias( value = "size" )
    private long size;

    @FieldAlias( value = "time" )
    private long time;

    public MarketDownloadNotifyInterval() {
    }

    public MarketDownloadNotifyInterval(NotifyIntervalBuilder hNotifyIntervalBuilder) {
        percent = hNotifyIntervalBuilder.percent;
        size = hNotifyIntervalBuilder.size;
        time = hNotifyIntervalBuilder.time;
    }

    public final int describeContents() {
        return 0;
    }

    public final String toString() {
        return "MarketDownloadNotifyInterval{percent=" + percent + ", size=" + size + ", time=" + time + '}';
    }

    /**
     * flags is ignored. Exactly one string is written, matching the single readString in CREATOR.
     */
    public final void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeString( DownloadJsonUtil.toJson( DownloadJsonUtil.downloadNotifyIntervalClass, this ) );
    }

    /**
     * Mutable carrier whose three values are copied into a new MarketDownloadNotifyInterval by its
     * builder constructor.
     */
    public static final class NotifyIntervalBuilder {
        public float percent;
        public long size;
        public long time;
    }
}
