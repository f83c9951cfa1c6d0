/*
 * Outcome labels for trace records, each exposing a string equal to its own name.
 */
package trace;

/**
 * 结果状态
 */
public enum ResultStatus {
    SUCCESS("SUCCESS"),
    ERROR("ERROR"),
    WARN("WARN");

    private final String value;

    ResultStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
