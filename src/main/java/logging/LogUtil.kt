/*
 * Two paths: d, i, w and e write straight to android.util.Log, while the rest go through
 * UrlJumpHandler's helpers. Only the second group follows whatever those helpers add or filter.
 * log, info and logMessage all reach the same helper, logMessage.
 */
package logging

import android.util.Log
import app.intent.UrlJumpHandler
import com.aldetro.interactive.service.build.BuildArgsService

/**
 * The app's log calls by short names; the formatted ones go through UrlJumpHandler's log helpers.
 */
object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /**
     * JvmOverloads gives Java a two-argument form, in which the throwable is null.
     */
    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        UrlJumpHandler.logMessage(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        UrlJumpHandler.logMessage(tag, msg)
    }

    /**
     * This is the only call here that takes format arguments, spread into the helper.
     */
    @JvmStatic
    fun error(tag: String, format: String, vararg args: Any?) {
        UrlJumpHandler.logError(tag, format, *args)
    }

    @JvmStatic
    fun logMessage(tag: String, msg: String) {
        UrlJumpHandler.logMessage(tag, msg)
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        UrlJumpHandler.logDebug(tag, msg)
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String, msg: String, throwable: Throwable?) {
        UrlJumpHandler.logErrorWithThrowable(tag, msg, throwable)
    }

    /**
     * The build args come from UrlJumpHandler and not from this object.
     */
    @JvmStatic
    fun getBuildArgs(): BuildArgsService = UrlJumpHandler.getBuildArgs()
}
