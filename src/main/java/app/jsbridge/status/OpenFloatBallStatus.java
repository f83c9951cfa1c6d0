/*
 * Status codes for pay.openFloatBall under the 04_003 prefix, read through getCode and getDesc.
 */
package app.jsbridge.status;

// pay.openFloatBall 模块状态码
public enum OpenFloatBallStatus {
    CALL_OPEN_FLOAT_BALL("04_003_0001", "调用pay.openFloatBall"),
    PARAM_VALIDATE("04_003_0002", "参数校验"),
    /**
     * Same step layout as OpenZoomWindowStatus: request 0003, permission check 0004, shown 0005,
     * failed 0006; only the module segment differs.
     */
    REQUEST_OPEN_FLOAT_BALL("04_003_0003", "请求打开悬浮球"),
    PERMISSION_CHECK("04_003_0004", "悬浮球权限检查"),
    FLOAT_BALL_SHOW_SUCCESS("04_003_0005", "悬浮球展示成功"),
    FLOAT_BALL_SHOW_FAILED("04_003_0006", "悬浮球展示失败");

    private final String code;
    private final String desc;

    OpenFloatBallStatus(String code, String desc) {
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
