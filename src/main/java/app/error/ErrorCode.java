/*
 * Lists the failure codes: each pairs the status string returned by getStatusCode with a Chinese
 * description of the failed step. The steps are launching an ordinary app, launching an
 * instant-play game, or adding a desktop shortcut.
 */
package app.error;

public enum ErrorCode {
    CODE_00004("error_00004", "普通应用启动失败:Package name is missing"),
    CODE_00005("error_00005", "普通应用启动失败:App not found"),

    CODE_00007("error_00007", "秒玩游戏启动失败:run game fail"),
    CODE_00008("error_00008", "秒玩游戏启动失败:onResponse is null"),
    CODE_00009("error_00009", "秒玩游戏启动失败:Failed to call instant game SDK"),

    CODE_00011("error_00011", "桌面快捷方式添加失败:packageName is null"),
    CODE_00012("error_00012", "桌面快捷方式添加失败:iconUrl is null"),
    CODE_00013("error_00013", "桌面快捷方式添加失败:Shortcut create error"),
    CODE_00014("error_00014", "桌面快捷方式添加失败:addDesk fail: Activity is null"),
    CODE_00015("error_00015", "桌面快捷方式添加失败：代码抛异常"),

    ;


    private final String statusCode;
    private final String desc;

    ErrorCode(String code, String desc) {
        this.statusCode = code;
        this.desc = desc;
    }

    /**
     * The string is different for every constant, so it alone tells which failure occurred.
     */
    public final String getStatusCode() {
        return statusCode;
    }

}
