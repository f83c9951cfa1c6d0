package logging

import app.log2.Logger2 as AppLogger

/**
 * Message-only log of the pay SDK and web container: every line goes out under one tag through
 * the app logger, so the app's log switch governs it too.
 */
object Logger2 {
    private const val TAG = "PaySdk"

    @JvmStatic
    fun d(msg: String?) = AppLogger.debugWithException(TAG, null, msg ?: "")

    @JvmStatic
    fun debug(msg: String?) = d(msg)

    @JvmStatic
    fun i(msg: String?) = AppLogger.info(TAG, msg ?: "")

    @JvmStatic
    fun info(msg: String?) = i(msg)

    @JvmStatic
    fun logInfo(msg: String?) = i(msg)

    @JvmStatic
    fun w(msg: String?) = AppLogger.warn(TAG, msg ?: "")

    @JvmStatic
    fun warn(msg: String?) = w(msg)

    @JvmStatic
    fun logWarning(msg: String?) = w(msg)

    @JvmStatic
    fun e(msg: String?) = AppLogger.error(TAG, msg ?: "")

    @JvmStatic
    fun error(msg: String?) = e(msg)

    @JvmStatic
    fun logError(msg: String?) = e(msg)
}
