package weblog

import android.util.Log

/**
 * Log calls of the web container's JS bridge.
 */
object WebLogger {
    @JvmStatic
    fun debugWithException(tag: String, throwable: Throwable?, msg: String) {
        Log.d(tag, msg, throwable)
    }

    @JvmStatic
    fun error(tag: String, msg: String?, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }
}
