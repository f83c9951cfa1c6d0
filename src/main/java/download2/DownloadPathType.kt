package download2

/**
 * How DownloadManager makes a task id: from the MD5 of the target path, or at random.
 */
enum class DownloadPathType {
    FILE_PATH,
    RANDOM
}
