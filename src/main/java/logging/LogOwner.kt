package logging

/**
 * State of the app's file log: the folder the log SDK writes to, and whether its init went through.
 */
object LogOwner {
    @Volatile
    @JvmStatic
    var logDir: String? = null

    @Volatile
    @JvmStatic
    var initialized: Boolean = false
        private set

    @JvmStatic
    fun onInitialized() {
        initialized = true
    }
}
