/*
 * Describes one download request that crosses an Android Parcel. A caller fills a Builder, and the
 * Builder constructor copies five of its fields and fixes the rest. writeToParcel turns the whole
 * object into one JSON string, and CREATOR parses that string back on the receiving side. Keys on
 * the wire come from each SerializedName, so changing an annotation value changes the format while
 * renaming a Java field does not. Three mutators adjust allowCta, basePkgName and statEnterId
 * after construction; most other fields are only read through getters.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketDownloadRequest implements Parcelable {
    @com.google.gson.annotations.SerializedName("pkgName")
    private String pkgName;

    /**
     * The Java name is reserve but the JSON key is isReserve, which toString also uses as its
     * label.
     */
    @com.google.gson.annotations.SerializedName("isReserve")
    private boolean reserve;

    @com.google.gson.annotations.SerializedName("token")
    private String token;

    @com.google.gson.annotations.SerializedName("basePkgName")
    private String basePkgName;

    @com.google.gson.annotations.SerializedName("allowCta")
    private boolean allowCta;

    @com.google.gson.annotations.SerializedName("clientTraceId")
    private String clientTraceId;

    @com.google.gson.annotations.SerializedName("showNotification")
    private boolean showNotification;

    @com.google.gson.annotations.SerializedName("statEnterId")
    private String statEnterId;

    @com.google.gson.annotations.SerializedName("statModule")
    private String statModule;

    @com.google.gson.annotations.SerializedName("statModule2")
    private String statModule2;

    @com.google.gson.annotations.SerializedName("statPreEnterId")
    private String statPreEnterId;

    @com.google.gson.annotations.SerializedName("statPreModule")
    private String statPreModule;

    @com.google.gson.annotations.SerializedName("statPreModule2")
    private String statPreModule2;

    @com.google.gson.annotations.SerializedName("statPreCallingPkgName")
    private String statPreCallingPkgName;

    @com.google.gson.annotations.SerializedName("statTransferData")
    private String statTransferData;

    @com.google.gson.annotations.SerializedName("trackId")
    private String trackId;

    @com.google.gson.annotations.SerializedName("trackRef")
    private String trackRef;

    @com.google.gson.annotations.SerializedName("trackExt")
    private String trackExt;

    @com.google.gson.annotations.SerializedName("trackContent")
    private String trackContent;

    @com.google.gson.annotations.SerializedName("statTraceId")
    private String statTraceId;

    @com.google.gson.annotations.SerializedName("adModule")
    private String adModule;

    @com.google.gson.annotations.SerializedName("adRef")
    private String adRef;

    @com.google.gson.annotations.SerializedName("adChannel")
    private String adChannel;

    /**
     * A long, so it is written as a JSON number and stays 0 when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("adId")
    private long adId;

    @com.google.gson.annotations.SerializedName("adPos")
    private String adPos;

    @com.google.gson.annotations.SerializedName("adContent")
    private String adContent;

    @com.google.gson.annotations.SerializedName("adTrackContent")
    private String adTrackContent;

    @com.google.gson.annotations.SerializedName("subCaller")
    private String subCaller;

    @com.google.gson.annotations.SerializedName("isIncremental")
    private boolean isIncremental;

    /**
     * versionName and versionCode have no getters; they only travel in the JSON and show in
     * toString.
     */
    @com.google.gson.annotations.SerializedName("versionName")
    private String versionName;

    @com.google.gson.annotations.SerializedName("versionCode")
    private int versionCode;

    /**
     * An int, not a boolean, and set to 0 by the Builder constructor. With no setter or getter,
     * within this class only JSON parsed by CREATOR can give it another value.
     */
    @com.google.gson.annotations.SerializedName("instInstall")
    private int instInstall;

    @com.google.gson.annotations.SerializedName("isInstInstallDowngrade")
    private boolean isInstInstallDowngrade;

    /**
     * Gson uses this no-argument constructor when CREATOR parses JSON, so any key missing from the
     * JSON leaves its field at the Java default: null, false or 0.
     */
    public MarketDownloadRequest() {
    }

    /**
     * Copies only pkgName, token, statModule, statTraceId and adChannel from the Builder. Every
     * other field is set explicitly, mostly to null, false or 0, while versionName and versionCode
     * are fixed at "2.2.0" and 20200. A null builder throws NullPointerException on the first
     * read. Afterwards only allowCta, basePkgName and statEnterId can be changed, through the
     * methods at the end of the class.
     */
    public MarketDownloadRequest(Builder builder) {
        this.pkgName = builder.pkgName;
        this.reserve = false;
        this.token = builder.token;
        this.basePkgName = null;
        this.allowCta = false;
        this.clientTraceId = null;
        this.showNotification = false;
        this.statEnterId = null;
        this.statModule = builder.statModule;
        this.statModule2 = null;
        this.statPreEnterId = null;
        this.statPreModule = null;
        this.statPreModule2 = null;
        this.statPreCallingPkgName = null;
        this.statTransferData = null;
        this.trackId = null;
        this.trackRef = null;
        this.trackExt = null;
        this.trackContent = null;
        this.statTraceId = builder.statTraceId;
        this.adModule = null;
        this.adRef = null;
        this.adChannel = builder.adChannel;
        this.adId = 0L;
        this.adPos = null;
        this.adContent = null;
        this.adTrackContent = null;
        this.subCaller = null;
        this.isIncremental = false;
        // These two fixed values are not taken from the Builder, so every request built this way
        // carries the same pair.
        this.versionName = "2.2.0";
        this.versionCode = 20200;
        this.instInstall = 0;
        this.isInstInstallDowngrade = false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(DownloadJsonUtil.toJson(DownloadJsonUtil.downloadRequestClass, this));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketDownloadRequest{");
        sb.append("pkgName='");
        sb.append(this.pkgName);
        sb.append('\'');
        sb.append(", isReserve=");
        sb.append(this.reserve);
        sb.append(", token='");
        sb.append(this.token);
        sb.append('\'');
        sb.append(", basePkgName='");
        sb.append(this.basePkgName);
        sb.append('\'');
        sb.append(", allowCta=");
        sb.append(this.allowCta);
        sb.append(", clientTraceId='");
        sb.append(this.clientTraceId);
        sb.append('\'');
        sb.append(", showNotification=");
        sb.append(this.showNotification);
        sb.append(", statEnterId='");
        sb.append(this.statEnterId);
        sb.append('\'');
        sb.append(", statModule='");
        sb.append(this.statModule);
        sb.append('\'');
        sb.append(", statModule2='");
        sb.append(this.statModule2);
        sb.append('\'');
        sb.append(", statPreEnterId='");
        sb.append(this.statPreEnterId);
        sb.append('\'');
        sb.append(", statPreModule='");
        sb.append(this.statPreModule);
        sb.append('\'');
        sb.append(", statPreModule2='");
        sb.append(this.statPreModule2);
        sb.append('\'');
        sb.append(", statPreCallingPkgName='");
        sb.append(this.statPreCallingPkgName);
        sb.append('\'');
        sb.append(", instInstall='");
        sb.append(this.instInstall);
        sb.append('\'');
        sb.append(", isInstInstallDowngrade='");
        sb.append(this.isInstInstallDowngrade);
        sb.append('\'');
        sb.append(", statTransferData='");
        sb.append(this.statTransferData);
        sb.append('\'');
        sb.append(", trackId='");
        sb.append(this.trackId);
        sb.append('\'');
        sb.append(", trackRef='");
        sb.append(this.trackRef);
        sb.append('\'');
        sb.append(", trackContent='");
        sb.append(this.trackContent);
        sb.append('\'');
        sb.append(", trackExt='");
        sb.append(this.trackExt);
        sb.append('\'');
        sb.append(", statTraceId='");
        sb.append(this.statTraceId);
        sb.append('\'');
        sb.append(", adModule='");
        sb.append(this.adModule);
        sb.append('\'');
        sb.append(", adRef='");
        sb.append(this.adRef);
        sb.append('\'');
        sb.append(", adChannel='");
        sb.append(this.adChannel);
        sb.append('\'');
        sb.append(", adId=");
        sb.append(this.adId);
        sb.append(", adPos='");
        sb.append(this.adPos);
        sb.append('\'');
        sb.append(", adContent='");
        sb.append(this.adContent);
        sb.append('\'');
        sb.append(", adTrackContent='");
        sb.append(this.adTrackContent);
        sb.append('\'');
        sb.append(", subCaller='");
        sb.append(this.subCaller);
        sb.append('\'');
        sb.append(", isIncremental='");
        sb.append(this.isIncremental);
        sb.append('\'');
        sb.append(", versionName='");
        sb.append(this.versionName);
        sb.append('\'');
        sb.append(", versionCode='");
        sb.append(this.versionCode);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Rebuilds a request by reading one string and parsing it with Gson. A parse failure yields
     * null rather than an exception, so receivers must allow for a null request.
     */
    public static final Parcelable.Creator<MarketDownloadRequest> CREATOR = new Creator() {
        @Override
        public MarketDownloadRequest[] newArray(int size) {
            return new MarketDownloadRequest[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            String readString = in.readString();
            return (MarketDownloadRequest) DownloadJsonUtil.fromJson(readString, DownloadJsonUtil.downloadRequestClass);
        }
    };

    /**
     * Plain getters follow. None of them checks its field, so each can return null for a string
     * the Builder did not set.
     */
    public final String getAdChannel() {
        return adChannel;
    }

    public final String getAdContent() {
        return adContent;
    }

    /**
     * 0 for any request made through the Builder constructor, since adId is never taken from the
     * Builder.
     */
    public final long getAdId() {
        return adId;
    }

    public final String getAdModule() {
        return adModule;
    }

    public final String getAdPos() {
        return adPos;
    }

    public final String getAdRef() {
        return adRef;
    }

    public final String getAdTrackContent() {
        return adTrackContent;
    }

    public final String getClientTraceId() {
        return clientTraceId;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final String getStatModule() {
        return statModule;
    }

    public final String getStatModule2() {
        return statModule2;
    }

    public final String getStatPreCallingPkgName() {
        return statPreCallingPkgName;
    }

    public final String getStatPreEnterId() {
        return statPreEnterId;
    }

    public final String getStatPreModule() {
        return statPreModule;
    }

    public final String getStatPreModule2() {
        return statPreModule2;
    }

    public final String getStatTraceId() {
        return statTraceId;
    }

    public final String getStatTransferData() {
        return statTransferData;
    }

    public final String getSubCaller() {
        return subCaller;
    }

    public final String getToken() {
        return token;
    }

    public final String getTrackContent() {
        return trackContent;
    }

    public final String getTrackExt() {
        return trackExt;
    }

    public final String getTrackId() {
        return trackId;
    }

    public final String getTrackRef() {
        return trackRef;
    }

    /**
     * allowCta starts false from the Builder constructor, and disableCta only sets it false again.
     * Within this class, only JSON parsed by CREATOR can make it true.
     */
    public final boolean isAllowCta() {
        return allowCta;
    }

    /**
     * Always false for Builder-made requests; only parsed JSON can set it.
     */
    public final boolean isReserve() {
        return reserve;
    }

    public final boolean isShowNotification() {
        return showNotification;
    }

    /**
     * A mutable holder with public fields and no build method. Pass it to the
     * MarketDownloadRequest constructor, which reads each field once, so later changes to the
     * Builder do not affect that request.
     */
    public static final class Builder {
        public String adChannel;
        public String pkgName;
        public String statModule;
        public String statTraceId;
        public String token;
    }

    /**
     * Sets allowCta to false. The Builder constructor already leaves it false, so this changes
     * only requests parsed from JSON.
     */
    public final void disableCta() {
        this.allowCta = false;
    }

    /**
     * Clears basePkgName, which the Builder constructor already leaves null, so it changes only
     * requests that came from JSON.
     */
    public final void clearBasePkgName() {
        this.basePkgName = null;
    }

    /**
     * The one public way to set statEnterId, which the Builder constructor leaves null. Call it
     * before writeToParcel, since the value is captured only when the JSON is written.
     */
    public final void setStatEnterId(String statEnterId) {
        this.statEnterId = statEnterId;
    }
}
