package logging

import android.util.Log

/**
 * Static log calls of the SDKs; once a [Logger] is attached, the lines go through it (its level
 * and hook), before that straight to android.util.Log.
 */
object LogUtils {
    @Volatile
    private var logger: Logger? = null

    @JvmStatic
    fun attach(logger: Logger) {
        this.logger = logger
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        logger?.d(tag, msg, throwable) ?: Log.d(tag, msg, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, throwable: Throwable? = null) {
        logger?.info(tag, msg, throwable) ?: Log.i(tag, msg, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        logger?.warn(tag, msg, throwable) ?: Log.w(tag, msg, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        logger?.error(tag, msg, throwable) ?: Log.e(tag, msg, throwable)
    }
}
