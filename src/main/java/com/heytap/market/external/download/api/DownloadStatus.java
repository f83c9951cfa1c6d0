package com.heytap.market.external.download.api;

/**
 * Codes are not contiguous (-1, 0–5, 8, 11, 12), so code must not be used as an array index, and
 * code + 1 is not always another state.
 */
public enum DownloadStatus {
    @t5.b_2("UNINITIALIZED") UNINITIALIZED(-1),
    @t5.b_2("STARTED") STARTED(0),
    @t5.b_2("PREPARE") PREPARE(1),
    @t5.b_2("PAUSED") PAUSED(2),
    @t5.b_2("FINISHED") FINISHED(3),
    @t5.b_2("INSTALLING") INSTALLING(4),
    @t5.b_2("INSTALLED") INSTALLED(5),
    @t5.b_2("FAILED") FAILED(8),
    @t5.b_2("UPDATE") UPDATE(11),
    @t5.b_2("RESERVED") RESERVED(12);

    private int code;

    private DownloadStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Maps by code, not by constant. Code -1 and any code without a case print
        // "UNINITIALIZED", so a new constant needs a case here.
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
