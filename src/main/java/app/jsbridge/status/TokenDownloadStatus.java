/*
 * Status codes for token downloads through pay.syncPackageStatus, laid out step for step like
 * DownloadStatus.
 */
package app.jsbridge.status;

// pay.syncPackageStatus token下载状态同步状态码
public enum TokenDownloadStatus {
    /**
     * Suffixes start at 0015 under the shared 04_005 prefix, so each constant is its
     * DownloadStatus twin plus 14: CALL_DOWNLOAD_START is 0001 there and 0015 here.
     */
    CALL_DOWNLOAD_START("04_005_0015", "调用pay.syncPackageStatus开始token下载"),
    CALL_DOWNLOAD_PAUSE("04_005_0016", "调用pay.syncPackageStatus暂停token下载"),
    CALL_DOWNLOAD_CANCEL("04_005_0017", "调用pay.syncPackageStatus取消token下载"),
    PARAM_VALIDATE("04_005_0018", "参数校验"),
    DOWNLOAD_START("04_005_0019", "开始token下载"),
    DOWNLOAD_PAUSE("04_005_0020", "暂停token下载"),
    DOWNLOAD_CANCEL("04_005_0021", "取消token下载"),
    DOWNLOAD_FINISH("04_005_0022", "token下载完成");

    private final String code;
    private final String desc;

    TokenDownloadStatus(String code, String desc) {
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
