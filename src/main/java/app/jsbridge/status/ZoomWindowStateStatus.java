/*
 * Status codes for pay.getCurrentZoomWindowState under the 04_010 prefix.
 */
package app.jsbridge.status;

// pay.getCurrentZoomWindowState 获取当前浮窗状态模块状态码
public enum ZoomWindowStateStatus {
    CALL_GET_ZOOM_WINDOW_STATE("04_010_0001", "调用pay.getCurrentZoomWindowState"),
    /**
     * This enum has no parameter validation code, so GET_STATE takes 0002, the suffix most sibling
     * enums give to PARAM_VALIDATE.
     */
    GET_STATE("04_010_0002", "获取浮窗状态"),
    GET_STATE_SUCCESS("04_010_0003", "获取浮窗状态成功"),
    GET_STATE_FAILED("04_010_0004", "获取浮窗状态失败");

    private final String code;
    private final String desc;

    ZoomWindowStateStatus(String code, String desc) {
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
