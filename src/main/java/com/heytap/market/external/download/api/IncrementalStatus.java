/*
 * Lists the incremental-download states, each with a code from 1000 to 1005 except
 * INC_UNINITIALIZED at -1000. Gson maps them by their SerializedName values.
 */
package com.heytap.market.external.download.api;

public enum IncrementalStatus {
    @com.google.gson.annotations.SerializedName("INC_UNINITIALIZED") INC_UNINITIALIZED(-1000),
    @com.google.gson.annotations.SerializedName("INC_PREPARE") INC_PREPARE(1000),
    @com.google.gson.annotations.SerializedName("INC_STARTED") INC_STARTED(1001),
    @com.google.gson.annotations.SerializedName("INC_PAUSED") INC_PAUSED(1002),
    @com.google.gson.annotations.SerializedName("INC_FINISHED") INC_FINISHED(1003),
    @com.google.gson.annotations.SerializedName("INC_FULLY_LOADED") INC_FULLY_LOADED(1004),
    /**
     * This constant is written to JSON as "FAILED", not "INC_FAILED", the same string
     * DownloadStatus uses for its FAILED constant.
     */
    @com.google.gson.annotations.SerializedName("FAILED") INC_FAILED(1005);

    private int code;

    private IncrementalStatus(int code) {
        this.code = code;
    }

    /**
     * Prints INC_FAILED for code 1005 even though JSON uses FAILED. Each of the seven codes has
     * its own case, and the default yields UNINITIALIZED without the INC_ prefix.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        switch (code) {
            case -1000:
                sb.append("INC_UNINITIALIZED");
                break;
            case 1000:
                sb.append("INC_PREPARE");
                break;
            case 1001:
                sb.append("INC_STARTED");
                break;
            case 1002:
                sb.append("INC_PAUSED");
                break;
            case 1003:
                sb.append("INC_FINISHED");
                break;
            case 1004:
                sb.append("INC_FULLY_LOADED");
                break;
            case 1005:
                sb.append("INC_FAILED");
                break;
            default:
                sb.append("UNINITIALIZED");
                break;
        }
        return sb.toString();
    }
}
