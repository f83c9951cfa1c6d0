package com.oplus.epona;

/**
 * Outcome codes: success is 1, and failures are negative, with permission denial set apart from a
 * general failure.
 */
public enum ResultCode {
    SUCCESS(1),
    FAILED(-1),
    PERMISSION_DENY(-2);

    private int code;

    ResultCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
