/*
 * Status codes for pay.openZoomWindow under the 04_004 prefix.
 */
package app.jsbridge.status;

// pay.openZoomWindow 模块状态码
public enum OpenZoomWindowStatus {
    CALL_OPEN_ZOOM_WINDOW("04_004_0001", "调用pay.openZoomWindow"),
    PARAM_VALIDATE("04_004_0002", "参数校验"),
    REQUEST_OPEN_ZOOM_WINDOW("04_004_0003", "请求打开浮窗"),
    /**
     * The permission check code 0004 sits between the request and the two result codes, mirroring
     * OpenFloatBallStatus with 04_004 in place of 04_003.
     */
    PERMISSION_CHECK("04_004_0004", "浮窗权限检查"),
    ZOOM_WINDOW_SHOW_SUCCESS("04_004_0005", "浮窗展示成功"),
    ZOOM_WINDOW_SHOW_FAILED("04_004_0006", "浮窗展示失败");

    private final String code;
    private final String desc;

    OpenZoomWindowStatus(String code, String desc) {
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
