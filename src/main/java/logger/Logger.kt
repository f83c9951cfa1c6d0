package logger

import app.intent.UrlJumpHandler

/** Word-named static log calls; they go through the app's log helpers. */
object Logger {
    @JvmStatic
    fun debug(tag: String, msg: String) = UrlJumpHandler.logDebug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = UrlJumpHandler.logInfo(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = UrlJumpHandler.logWarning(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = UrlJumpHandler.logError(tag, msg)
}
