package logsink

/**
 * The log target of the web config code; its lines are written by WebInsetsHelper.log under
 * [PREFIX].
 */
object LogSink {
    const val PREFIX = "WebConfig"

    override fun toString(): String = PREFIX
}
