package download2

/**
 * Lifecycle of one download task as the engine stores it in TaskRepository.
 */
enum class DownloadStatus {
    PENDING,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
    CANCELLED
}
