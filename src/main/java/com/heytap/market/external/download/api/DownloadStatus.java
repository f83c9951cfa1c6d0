/*
 * Lists the download and install states with the integer code each carries. Gson reads and writes
 * them by the names given in SerializedName, while getCode exposes the number.
 */
package com.heytap.market.external.download.api;

public enum DownloadStatus {
    @com.google.gson.annotations.SerializedName("UNINITIALIZED") UNINITIALIZED(-1),
    @com.google.gson.annotations.SerializedName("STARTED") STARTED(0),
    @com.google.gson.annotations.SerializedName("PREPARE") PREPARE(1),
    @com.google.gson.annotations.SerializedName("PAUSED") PAUSED(2),
    @com.google.gson.annotations.SerializedName("FINISHED") FINISHED(3),
    @com.google.gson.annotations.SerializedName("INSTALLING") INSTALLING(4),
    @com.google.gson.annotations.SerializedName("INSTALLED") INSTALLED(5),
    @com.google.gson.annotations.SerializedName("FAILED") FAILED(8),
    @com.google.gson.annotations.SerializedName("UPDATE") UPDATE(11),
    @com.google.gson.annotations.SerializedName("RESERVED") RESERVED(12);

    /**
     * Codes are not contiguous: 6, 7, 9 and 10 belong to no constant.
     */
    private int code;

    private DownloadStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Builds the name from the code, not from the constant, so each listed code gives its own
     * constant's name. Any other code, including -1, falls to the default and prints
     * UNINITIALIZED, which matches the UNINITIALIZED constant.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        switch (code) {
            case 0:
                sb.append("STARTED");
                break;
            case 1:
                sb.append("PREPARE");
                break;
            case 2:
                sb.append("PAUSED");
                break;
            case 3:
                sb.append("FINISHED");
                break;
            case 4:
                sb.append("INSTALLING");
                break;
            case 5:
                sb.append("INSTALLED");
                break;
            case 8:
                sb.append("FAILED");
                break;
            case 11:
                sb.append("UPDATE");
                break;
            case 12:
                sb.append("RESERVED");
                break;
            default:
                sb.append("UNINITIALIZED");
                break;
        }
        return sb.toString();
    }
}
