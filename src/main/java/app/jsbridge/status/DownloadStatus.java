/*
 * Status codes for pay.syncPackageStatus downloads: three call codes for start, pause and cancel,
 * then parameter validation, then the matching actions and finish.
 */
package app.jsbridge.status;

// pay.syncPackageStatus 下载状态同步状态码
public enum DownloadStatus {
    CALL_DOWNLOAD_START("04_005_0001", "调用pay.syncPackageStatus开始下载"),
    CALL_DOWNLOAD_PAUSE("04_005_0002", "调用pay.syncPackageStatus暂停下载"),
    CALL_DOWNLOAD_CANCEL("04_005_0003", "调用pay.syncPackageStatus取消下载"),
    PARAM_VALIDATE("04_005_0004", "参数校验"),
    DOWNLOAD_START("04_005_0005", "开始下载"),
    DOWNLOAD_PAUSE("04_005_0006", "暂停下载"),
    DOWNLOAD_CANCEL("04_005_0007", "取消下载"),
    DOWNLOAD_FINISH("04_005_0008", "下载完成");

    /**
     * Suffixes run 0001 to 0008; TokenDownloadStatus reuses the 04_005 prefix starting at 0015, so
     * the two enums never share a code.
     */
    private final String code;
    private final String desc;

    DownloadStatus(String code, String desc) {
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
