/*
 * Status codes for pay.openApp under the 04_001 prefix, each constant carrying a code and
 * description set once.
 */
package app.jsbridge.status;

// pay.openApp 模块状态码
public enum OpenAppStatus {
    CALL_OPEN_APP("04_001_0001", "调用pay.openApp"),
    PARAM_VALIDATE("04_001_0002", "参数校验"),
    GET_LAUNCH_INTENT("04_001_0003", "获取启动Intent"),
    /**
     * Success and failure are the last two codes, 0004 and 0005.
     */
    START_APP_SUCCESS("04_001_0004", "启动App成功"),
    START_APP_FAILED("04_001_0005", "启动App失败");

    private final String code;
    private final String desc;

    OpenAppStatus(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public final String getCode() {
        return code;
    }

    public final String getDesc() {
        return desc;
    }
}
