/*
 * Carries a package name, an integer flag and a failure code string across a Parcel as one JSON
 * string, using DownloadJsonUtil in both directions. There are no setters or getters, so values
 * enter only through Gson.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketInstInstallInfo implements Parcelable {
    @com.google.gson.annotations.SerializedName("pkgName")
    private String pkgName;

    @com.google.gson.annotations.SerializedName("instantInstallFlag")
    private int instantInstallFlag;

    @com.google.gson.annotations.SerializedName("failedCode")
    private String failedCode;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * ParcelEntryWriter calls this after its presence flag, so the parcel gets exactly one string
     * per non-null info.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(DownloadJsonUtil.toJson(DownloadJsonUtil.instInstallInfoClass, this));
    }

    /**
     * A null pkgName or failedCode prints as the text null.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketInstInstallInfo{");
        sb.append("pkgName='");
        sb.append(this.pkgName);
        sb.append('\'');
        sb.append(", instantInstallFlag=");
        sb.append(this.instantInstallFlag);
        sb.append(", failedCode=");
        sb.append(this.failedCode);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<MarketInstInstallInfo> CREATOR = new Creator() {
        @Override
        public MarketInstInstallInfo[] newArray(int size) {
            return new MarketInstInstallInfo[size];
        }

        // Returns null when the string does not parse, and the caller must handle that.
        @Override
        public final Object createFromParcel(Parcel in) {
            String readString = in.readString();
            return (MarketInstInstallInfo) DownloadJsonUtil.fromJson(readString, DownloadJsonUtil.instInstallInfoClass);
        }
    };
}
