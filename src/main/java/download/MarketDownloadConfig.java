/*
 * Immutable set of download settings copied field by field from a Builder whose public fields
 * callers fill in directly. The config keeps the builder's values from construction time, so later
 * changes to the builder do not reach it.
 */
package download;

import android.content.Context;

public final class MarketDownloadConfig {
    public final Context context;
    public final String enterId;
    public final float notifyIntervalPercent;
    public final long notifyIntervalSize;
    public final long notifyIntervalTime;
    public final String secret;

    public static final class Builder {
        public Context context;
        public String enterId;
        public String secret;
        public float notifyIntervalPercent;
        public long notifyIntervalSize;
        public long notifyIntervalTime;

        /**
         * Leaves every field at its Java default: null for the references, and zero for the
         * percent, size and time intervals.
         */
        public Builder() {
        }
    }

    public MarketDownloadConfig(Builder builder) {
        this.context = builder.context;
        this.enterId = builder.enterId;
        this.secret = builder.secret;
        this.notifyIntervalPercent = builder.notifyIntervalPercent;
        this.notifyIntervalSize = builder.notifyIntervalSize;
        this.notifyIntervalTime = builder.notifyIntervalTime;
    }

    /**
     * Prints the six stored fields and, between them, fixed text for basePkgName, logEnable,
     * foregroundChecker and isWithoutOaps, which this class does not store.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MarketDownloadConfig{context=");
        sb.append(this.context);
        sb.append(", enterId='");
        sb.append(this.enterId);
        sb.append("', secret='");
        sb.append(this.secret);
        sb.append("', basePkgName='null', logEnable=false, foregroundChecker=null, notifyIntervalPercent=");
        sb.append(this.notifyIntervalPercent);
        sb.append(", notifyIntervalSize=");
        sb.append(this.notifyIntervalSize);
        sb.append(", notifyIntervalTime=");
        sb.append(this.notifyIntervalTime);
        sb.append(", isWithoutOaps=false}");
        return sb.toString();
    }
}
