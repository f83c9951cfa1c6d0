package diagnostics

/**
 * Log channels a log line can be written to; DEFAULT is the app's ordinary log.
 */
enum class Diagnostics {
    DEFAULT,
}
