/*
 * Every instance call ends in print. The hook sees the line first, then the level filter drops low
 * lines, and then the tag prefix and stack trace are added before Log.println. The companion's
 * calls skip all of this and go to UrlJumpHandler's helpers, so they ignore logLevel, tagPrefix
 * and logHook.
 */
package logging

import android.util.Log
import app.intent.UrlJumpHandler

/**
 * A leveled logger of one SDK ([logLevel] and a [tagPrefix] put before every tag); a [logHook]
 * may take over a line. Its companion holds the app's short static log calls.
 */
class Logger @JvmOverloads constructor(
    var logLevel: LogLevel = LogLevel.LEVEL_ERROR,
    val tagPrefix: String = "",
) {
    /** Takes over log lines: returns true when it handled the line, so the logger prints nothing. */
    interface LogHook {
        fun prepare(level: LogLevel, tag: String, msg: String, throwable: Throwable?): Boolean
    }

    var logHook: LogHook? = null

    private fun print(level: LogLevel, tag: String, msg: String, throwable: Throwable?) {
        // The hook runs before the level check, so it also receives lines the level would drop;
        // returning true stops the print.
        if (logHook?.prepare(level, tag, msg, throwable) == true) return
        // At the default LEVEL_ERROR, warn has priority WARN (5), which is below ERROR (6), so the
        // line is dropped.
        if (level.priority < logLevel.priority) return
        // A prefix "pay" with tag "Web" gives "pay.Web"; with an empty prefix the tag stays as it
        // is.
        val fullTag = if (tagPrefix.isEmpty()) tag else "$tagPrefix.$tag"
        val text = if (throwable == null) msg else msg + '\n' + Log.getStackTraceString(throwable)
        // The cap keeps a priority above Log's range from reaching println.
        Log.println(level.priority.coerceAtMost(Log.ASSERT), fullTag, text)
    }

    @JvmOverloads
    fun v(tag: String, msg: String, throwable: Throwable? = null) = print(LogLevel.LEVEL_VERBOSE, tag, msg, throwable)

    /**
     * This call has no JvmOverloads, so Java callers must pass the throwable; debug offers the
     * shorter forms.
     */
    fun d(tag: String, msg: String, throwable: Throwable? = null) = print(LogLevel.LEVEL_DEBUG, tag, msg, throwable)

    @JvmOverloads
    fun debug(tag: String, msg: String, throwable: Throwable? = null) = d(tag, msg, throwable)

    @JvmOverloads
    fun info(tag: String, msg: String, throwable: Throwable? = null) = print(LogLevel.LEVEL_INFO, tag, msg, throwable)

    @JvmOverloads
    fun warn(tag: String, msg: String, throwable: Throwable? = null) = print(LogLevel.LEVEL_WARNING, tag, msg, throwable)

    @JvmOverloads
    fun error(tag: String, msg: String, throwable: Throwable? = null) = print(LogLevel.LEVEL_ERROR, tag, msg, throwable)

    companion object {
        @JvmStatic
        fun d(tag: String, msg: String) = UrlJumpHandler.logDebug(tag, msg)

        // This goes to logInfo, unlike LogUtil.info, which goes to logMessage.
        @JvmStatic
        fun i(tag: String, msg: String) = UrlJumpHandler.logInfo(tag, msg)

        @JvmStatic
        fun w(tag: String, msg: String) = UrlJumpHandler.logWarning(tag, msg)

        // Without a throwable, the plain error helper is used; with one, the helper that also
        // takes it.
        @JvmStatic
        @JvmOverloads
        fun e(tag: String, msg: String, throwable: Throwable? = null) =
            if (throwable == null) UrlJumpHandler.logError(tag, msg)
            else UrlJumpHandler.logErrorWithThrowable(tag, msg, throwable)

        @JvmStatic
        fun log(tag: String, msg: String) = UrlJumpHandler.logMessage(tag, msg)

        @JvmStatic
        fun logMessage(tag: String, msg: String) = UrlJumpHandler.logMessage(tag, msg)

        @JvmStatic
        fun logWarning(tag: String, msg: String) = UrlJumpHandler.logWarning(tag, msg)

        @JvmStatic
        fun exception(tag: String, msg: String, throwable: Throwable?) = e(tag, msg, throwable)
    }
}
