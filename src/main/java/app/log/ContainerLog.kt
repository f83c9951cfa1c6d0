package app.log

import app.intent.UrlJumpHandler

/**
 * Log of the web container.
 */
object ContainerLog {
    @JvmStatic
    fun info(tag: String, msg: String) {
        UrlJumpHandler.logMessage(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        UrlJumpHandler.logErrorWithThrowable(tag, msg, throwable)
    }
}
