package session

/**
 * The current session of the app: its id, and when and on which screen the app last went to the
 * background (the exit session id read back on return).
 */
object SessionIdHelper {
    @JvmField
    @Volatile
    var sessionId: String? = null

    /** Time (ms) the last started activity stopped. */
    @JvmField
    @Volatile
    var cachedTime: Long = 0L

    /** Screen name of the activity that stopped last. */
    @JvmField
    @Volatile
    var cachedKey: String = ""

    /** Session id saved when the app last went to the background. */
    @JvmField
    @Volatile
    var emptyText: String? = null
}
