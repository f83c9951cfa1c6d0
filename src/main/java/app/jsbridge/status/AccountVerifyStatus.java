/*
 * Fixed status codes for the pay.accountVerify call, each constant pairing a code under the 04_007
 * prefix with a description read through getCode and getDesc.
 */
package app.jsbridge.status;

// pay.accountVerify 账号验证模块状态码
public enum AccountVerifyStatus {
    CALL_ACCOUNT_VERIFY("04_007_0001", "调用pay.accountVerify"),
    PARAM_VALIDATE("04_007_0002", "参数校验"),
    START_VERIFY("04_007_0003", "开始账号验证"),
    VERIFY_SUCCESS("04_007_0004", "账号验证成功"),
    VERIFY_FAILED("04_007_0005", "账号验证失败"),
    VERIFY_CANCELLED("04_007_0006", "用户取消验证");

    /**
     * Set once by the constructor and never changed; suffixes run 0001 to 0006 in declaration
     * order.
     */
    private final String code;
    private final String desc;

    AccountVerifyStatus(String code, String desc) {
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
