/*
 * Status codes for pay.hideZoomWindow, each tying a step of hiding the floating window to a fixed
 * code and description under 04_012.
 */
package app.jsbridge.status;

// pay.hideZoomWindow 隐藏浮窗模块状态码
public enum HideZoomWindowStatus {
    CALL_HIDE_ZOOM_WINDOW("04_012_0001", "调用pay.hideZoomWindow"),
    PARAM_VALIDATE("04_012_0002", "参数校验"),
    HIDE_ZOOM_WINDOW("04_012_0003", "隐藏浮窗"),
    HIDE_SUCCESS("04_012_0004", "隐藏浮窗成功"),
    /**
     * ENTER_TARGET_APP sits between the success and failure codes, taking suffix 0005.
     */
    ENTER_TARGET_APP("04_012_0005", "进入目标应用"),
    HIDE_FAILED("04_012_0006", "隐藏浮窗失败");

    private final String code;
    private final String desc;

    HideZoomWindowStatus(String code, String desc) {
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
