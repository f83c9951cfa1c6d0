/*
 * Status codes for the pay.isPackageInstalled check, pairing each step or result with a fixed code
 * and description.
 */
package app.jsbridge.status;

// pay.isPackageInstalled 检测应用是否安装模块状态码
public enum CheckPackageInstalledStatus {
    CALL_IS_PACKAGE_INSTALLED("04_011_0001", "调用pay.isPackageInstalled"),
    PARAM_VALIDATE("04_011_0002", "参数校验"),
    CHECK_INSTALLED("04_011_0003", "检查应用是否安装"),
    /**
     * Both results share the 04_011 prefix and differ only in suffix: 0004 for installed, 0005 for
     * not installed.
     */
    PACKAGE_INSTALLED("04_011_0004", "应用已安装"),
    PACKAGE_NOT_INSTALLED("04_011_0005", "应用未安装");

    private final String code;
    private final String desc;

    CheckPackageInstalledStatus(String code, String desc) {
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
