/*
 * Error codes, each pairing a status string returned by getStatusCode with a description kept in
 * the private desc field.
 */
package app.error2;

public enum ErrorCode {

    CODE_00001("error_00001", "容器SDK拉起失败"),
    CODE_00002("error_00002", "传递的包名与实际包名不一致，容器SDK拉起失败"),
    ;

    private final String statusCode;

    private final String desc;

    ErrorCode(String statusCode, String desc) {
        this.statusCode = statusCode;
        this.desc = desc;
    }

    public final String getStatusCode() {
        return statusCode;
    }
}
