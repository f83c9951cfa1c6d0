/*
 * Status codes for pay.checkShortCut, all under the 04_009 prefix, with suffixes 0001 to 0007 in
 * declaration order.
 */
package app.jsbridge.status;

// pay.checkShortCut 检查快捷方式模块状态码
public enum CheckShortcutStatus {
    CALL_CHECK_SHORTCUT("04_009_0001", "调用pay.checkShortCut"),
    PARAM_VALIDATE("04_009_0002", "参数校验"),
    CHECK_DESKTOP_ICON("04_009_0003", "检查桌面图标是否存在"),
    CREATE_SHORTCUT_ID("04_009_0004", "创建快捷方式ID"),
    CHECK_SHORTCUT_EXISTS("04_009_0005", "检查快捷方式是否存在"),
    /**
     * The two results come last: 0006 when the shortcut is absent and 0007 when it exists.
     */
    SHORTCUT_NOT_EXISTS("04_009_0006", "快捷方式不存在"),
    SHORTCUT_EXISTS("04_009_0007", "快捷方式已存在");

    private final String code;
    private final String desc;

    CheckShortcutStatus(String code, String desc) {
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
