package logging

/**
 * Levels of [Logger], lowest first: a logger prints the lines at or above its level.
 */
enum class LogLevel(val priority: Int) {
    LEVEL_VERBOSE(android.util.Log.VERBOSE),
    LEVEL_DEBUG(android.util.Log.DEBUG),
    LEVEL_INFO(android.util.Log.INFO),
    LEVEL_WARNING(android.util.Log.WARN),
    LEVEL_ERROR(android.util.Log.ERROR),
    LEVEL_NONE(Int.MAX_VALUE),
}
