/*
 * Status codes for pay.openAppCountTime, under the 04_002 prefix.
 */
package app.jsbridge.status;

// pay.openAppCountTime 模块状态码
public enum OpenAppCountTimeStatus {
    CALL_OPEN_APP_COUNT_TIME("04_002_0001", "调用pay.openAppCountTime"),
    PARAM_VALIDATE("04_002_0002", "参数校验"),
    /**
     * Compared with OpenAppStatus, a START_TRACKING step comes before getting the launch Intent,
     * so each later suffix is one higher: success is 0005 here but 0004 there.
     */
    START_TRACKING("04_002_0003", "开始计时"),
    GET_LAUNCH_INTENT("04_002_0004", "获取启动Intent"),
    START_APP_SUCCESS("04_002_0005", "启动App成功"),
    START_APP_FAILED("04_002_0006", "启动App失败");

    private final String code;
    private final String desc;

    OpenAppCountTimeStatus(String code, String desc) {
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
