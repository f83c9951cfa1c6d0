package download2

/**
 * Checksum kind a task's file is verified with once it is written; NONE skips the check.
 */
enum class DownloadRequest {
    NONE,
    MD5,
    SHA1,
    SHA256
}
