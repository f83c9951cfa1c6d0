/*
 * Immutable snapshot of one task's transfer state, including byte counts, progress and speed.
 */
package download2

data class DownloadProgress(
    val taskId: String,
    val downloadedSize: Long,
    val totalSize: Long,
    val progress: Float,
    val speed: Long,
    val status: DownloadStatus
)
