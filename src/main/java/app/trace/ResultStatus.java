/*
 * Outcome labels SUCCESS, ERROR and WARN, each carrying its own name as the string returned by
 * getResult.
 */
package app.trace;

public enum ResultStatus {
    SUCCESS("SUCCESS"),
    ERROR("ERROR"),
    WARN("WARN"),

    ;

    /** 结果状态 */
    private final String result;

    ResultStatus(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
