/*
 * Default settings for downloads: concurrency limit, retry count, target directory and path type.
 */
package download2

data class DownloadConfig(
    /**最大并发数*/
    val maxConcurrentTasks: Int = 5,
    /**默认重试次数*/
    val defaultRetryCount: Int = 3,
    /**下载目录*/
    val downloadDir: String = "",
    val idGenerateType: DownloadPathType = DownloadPathType.FILE_PATH
)
