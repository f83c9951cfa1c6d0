/*
 * Names the call paths a trace can follow, each mapped to a short code that getValue returns.
 */
package trace;

/**
 * 调用链路
 */
public enum CallRoute {
    BIZ_CALL_GALVOZA_SDK("BC_TW"),
    GALVOZA_CALL_CONTAINER_SDK("TW_CC"),
    CONTAINER_SDK_INTERNAL_PROCESS("CS_IP"),
    H5_CALL_GALVOZA_SDK("HC_TW");

    private final String value;

    CallRoute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
