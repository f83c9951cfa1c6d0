/*
 * Packs a package name, a long version code and an md5 string into one JSON string for a Parcel,
 * and CREATOR rebuilds the object on the other side, with DownloadJsonUtil doing the Gson work.
 * The class declares no constructor or accessor, so its fields are filled only by Gson.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketInstInstallRequest implements Parcelable {
    @com.google.gson.annotations.SerializedName("pkgName")
    private String pkgName;

    /**
     * A long, unlike the int versionCode in MarketDownloadRequest.
     */
    @com.google.gson.annotations.SerializedName("versionCode")
    private long versionCode;

    @com.google.gson.annotations.SerializedName("md5")
    private String md5;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes exactly one string and ignores flags; a failed serialization writes an empty string.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(DownloadJsonUtil.toJson(DownloadJsonUtil.instInstallRequestClass, this));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketInstInstallRequest{");
        sb.append("pkgName='");
        sb.append(this.pkgName);
        sb.append('\'');
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", md5='");
        sb.append(this.md5);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<MarketInstInstallRequest> CREATOR = new Creator() {
        @Override
        public MarketInstInstallRequest[] newArray(int size) {
            return new MarketInstInstallRequest[size];
        }

        // Reads one string back; the result is null when Gson cannot parse it.
        @Override
        public final Object createFromParcel(Parcel in) {
            String readString = in.readString();
            return (MarketInstInstallRequest) DownloadJsonUtil.fromJson(readString, DownloadJsonUtil.instInstallRequestClass);
        }
    };
}
