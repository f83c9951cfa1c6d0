/*
 * Writes map entries into a Parcel one at a time, fitting the action of Map.forEach. Each call
 * writes the String key, then either 1 followed by the value's JSON string, or 0 alone when the
 * value is null. The type field picks which info class the value is cast to.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class ParcelEntryWriter implements BiConsumer {
    // 0 writes MarketDownloadInfo values, anything else MarketInstInstallInfo values
    public final int type;
    public final Parcel parcel;

    public ParcelEntryWriter (Parcel parcel,  int type) {
        this.type = type;
        this.parcel = parcel;
    }

    /**
     * A key that is not a String, or a value of the other info type, throws ClassCastException
     * before anything is written.
     */
    @Override
    public final void accept(Object key, Object value) {
        int type = this.type;
        final String pkgName = (String)key;
        switch (type) {
            case 0: {
                final MarketDownloadInfo info = (MarketDownloadInfo)value;
                ParcelEntryWriter.this.parcel.writeString(pkgName);
                // The 1 or 0 flag tells the reader whether an info string follows. Without it, a
                // null value would leave the reader one string out of step.
                if (info != null) {
                    ParcelEntryWriter.this.parcel.writeInt(1);
                    info.writeToParcel(ParcelEntryWriter.this.parcel, 0);
                }
                else {
                    ParcelEntryWriter.this.parcel.writeInt(0);
                }
                break;
            }
            default: {
                final MarketInstInstallInfo info2 = (MarketInstInstallInfo)value;
                ParcelEntryWriter.this.parcel.writeString(pkgName);
                if (info2 != null) {
                    ParcelEntryWriter.this.parcel.writeInt(1);
                    info2.writeToParcel(ParcelEntryWriter.this.parcel, 0);
                }
                else {
                    ParcelEntryWriter.this.parcel.writeInt(0);
                }
                break;
            }
        }
    }
}
