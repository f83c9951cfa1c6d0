/*
 * Status codes for adding a desktop shortcut, each constant holding a code and description that
 * its constructor sets once and nothing changes.
 */
package app.jsbridge.status;

// 添加桌面快捷方式模块状态码
public enum AddDesktopShortcutStatus {
    CALL_ADD_DESK("04_006_0001", "调用加桌JS"),
    PARAM_VALIDATE("04_006_0002", "参数校验"),
    CREATE_SHORTCUT_ID("04_006_0003", "创建快捷方式ID"),
    ADD_TO_DESKTOP("04_006_0004", "添加快捷方式到桌面"),
    ADD_SUCCESS("04_006_0005", "添加快捷方式成功"),
    ADD_FAILED("04_006_0006", "添加快捷方式失败");

    /**
     * Every code here begins with 04_006, with the suffix counting up from 0001 to 0006.
     */
    private final String code;
    private final String desc;

    AddDesktopShortcutStatus(String code, String desc) {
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
