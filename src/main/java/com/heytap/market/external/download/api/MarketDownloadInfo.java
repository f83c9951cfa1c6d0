/*
 * Holds the state of one app download as it is passed across the binder: package, status enums,
 * progress percentage, total length, speed, failure code, a client trace id and an owner flag.
 * Instead of writing each field into the parcel, writeToParcel turns the whole object into one
 * string through DownloadJsonUtil.toJson, and CREATOR reads that string back through
 * DownloadJsonUtil.fromJson, so both processes must agree on that string form. Instances come from
 * the no-arg constructor, which starts both statuses at their uninitialized values, or from a
 * DownloadInfoBuilder whose public fields are copied in.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;
import android.os.Parcelable;
import app.annotation.FieldAlias;

public class MarketDownloadInfo implements Parcelable {
    /**
     * Reads exactly one string per object. The query callbacks call it only after their own
     * presence flag was nonzero.
     */
    public static final Creator< MarketDownloadInfo > CREATOR = new Creator< MarketDownloadInfo >() {
        @Override
        public MarketDownloadInfo createFromParcel( Parcel parcel ) {
            return ( MarketDownloadInfo ) DownloadJsonUtil.fromJson( parcel.readString(), DownloadJsonUtil.downloadInfoClass );
        }

        @Override
        public MarketDownloadInfo[] newArray( int size ) {
            return new MarketDownloadInfo[ size ];
        }
    };

    @FieldAlias( value = "pkgName" )
    private String pkgName;

    @FieldAlias( value = "appName" )
    private String appName;

    @FieldAlias( value = "versionCode" )
    private long versionCode;

    @FieldAlias( value = "isIncremental" )
    private boolean isIncremental;

    @FieldAlias( value = "downloadStatus" )
    private DownloadStatus downloadStatus;

    @FieldAlias( value = "incrementalStatus" )
    private IncrementalStatus incrementalStatus;

    @FieldAlias( value = "instInstallAbility" )
    private int instInstallAbility;

    @FieldAlias( value = "percent" )
    private float percent;

    @FieldAlias( value = "totalLength" )
    private long totalLength;

    @FieldAlias( value = "speed" )
    private long speed;

    @FieldAlias( value = "failedCode" )
    private int failedCode;

    @FieldAlias( value = "clientTraceId" )
    private String clientTraceId;

    @FieldAlias( value = "owner" )
    private boolean owner;

    /**
     * Copies the builder's fields. appName, versionCode, isIncremental and instInstallAbility have
     * no builder counterpart and are set to null, 0, false and 0, and owner keeps its default
     * false. Unlike the no-arg constructor, a builder whose statuses were left unset produces null
     * status fields.
     */
    public MarketDownloadInfo(DownloadInfoBuilder downloadInfoBuilder) {
        this.pkgName = downloadInfoBuilder.pkgName;
        this.appName = null;
        this.versionCode = 0;
        this.isIncremental = false;
        this.downloadStatus = downloadInfoBuilder.downloadStatus;
        this.incrementalStatus = downloadInfoBuilder.incrementalStatus;
        this.percent = downloadInfoBuilder.percent;
        this.totalLength = downloadInfoBuilder.totalLength;
        this.speed = downloadInfoBuilder.speed;
        this.failedCode = downloadInfoBuilder.failedCode;
        this.clientTraceId = downloadInfoBuilder.clientTraceId;
        this.instInstallAbility = 0;
    }

    /**
     * Status fields start at their uninitialized enum values, and every other field keeps its Java
     * default.
     */
    public MarketDownloadInfo() {
        downloadStatus = DownloadStatus.UNINITIALIZED;
        incrementalStatus = IncrementalStatus.INC_UNINITIALIZED;
    }

    public final String getAppName() {
        return appName;
    }

    public final DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public final int getFailedCode() {
        return failedCode;
    }

    /**
     * 0 declares, under the Parcelable contract, that the parcel holds no file descriptors.
     */
    public final int describeContents() {
        return 0;
    }

    public final float getPercent() {
        return percent;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final long getSpeed() {
        return speed;
    }

    public final long getTotalLength() {
        return totalLength;
    }

    public final String toString() {
        return "MarketDownloadInfo{pkgName='" + this.pkgName + "', appName='" + this.appName + "', versionCode=" + this.versionCode + ", isIncremental=" + this.isIncremental + ", downloadStatus=" + this.downloadStatus + ", incrementalStatus=" + this.incrementalStatus + ", instInstallAbility=" + this.instInstallAbility + ", percent=" + this.percent + ", totalLength=" + this.totalLength + ", speed=" + this.speed + ", failedCode=" + this.failedCode + ", clientTraceId='" + this.clientTraceId + "', owner=" + this.owner + '}';
    }

    public final long getVersionCode() {
        return versionCode;
    }

    public final void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * The flags argument is ignored. The whole object travels as a single string, which CREATOR
     * must read back as the only value for this object.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString( DownloadJsonUtil.toJson( DownloadJsonUtil.downloadInfoClass, this ) );
    }

    /**
     * Overwrites any earlier failure code with the fixed value -11000.
     */
    public final void resetFailedCode() {
        this.failedCode = -11000;
    }

    public final void setOwner(boolean z) {
        this.owner = z;
    }

    /**
     * Plain holder whose fields are read once by the MarketDownloadInfo constructor. Reassigning a
     * builder field afterwards does not change an object already built.
     */
    public static final class DownloadInfoBuilder {
        public String pkgName;
        public DownloadStatus downloadStatus;
        public String clientTraceId;
        public float percent;
        public long totalLength;
        public long speed;
        public IncrementalStatus incrementalStatus;
        public int failedCode;
    }
}
