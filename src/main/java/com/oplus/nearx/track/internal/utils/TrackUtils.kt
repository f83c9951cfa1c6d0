package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.content.ContentConfig
import org.json.JSONObject

/** The module's shared logger, for the code of this package that reads it unqualified. */
val logger: Logger2
    get() = TrackUtils.logger

object TrackUtils {
@JvmField
var logger: Logger2 = Logger2(false)

/**
 * Runs on the shared executor, not on the caller's thread.
 */
@JvmStatic
fun runOnExecutor(runnable: () -> Unit) {
    ContentConfig.executor.execute(runnable)
}

@JvmStatic
fun log(tag: String, msg: String, throwable: Throwable?) = logger.d(tag, msg, throwable)

@JvmStatic
fun error(tag: String, msg: String, throwable: Throwable?) = logger.e(tag, msg, throwable)

@JvmStatic
fun getStackMessage(throwable: Throwable): String = throwable.stackMsg()

@JvmStatic
fun stackMessage(throwable: Throwable): String = throwable.stackMsg()

@JvmStatic
fun printStackTrace(throwable: Throwable) {
    if (ContentConfig.enableExceptionLogPrint) {
        throwable.printStackTrace()
    }
}

/** JSON text of [data]; an empty object gives "". */
@JvmStatic
fun formatJson(data: JSONObject?): String = data?.toStringFormat() ?: ""

@JvmStatic
fun formatJson(data: String?): String = if (data.isNullOrEmpty()) "" else JSONObject(data).toStringFormat()
}

internal fun Throwable.stackMsg(): String {
    ContentConfig.enableExceptionLogPrint
    // the stack message is never exposed
    return ""
}

/**
 * An empty object gives "" rather than "{}".
 */
fun JSONObject.toStringFormat(): String = if (this.length() == 0) "" else this.toString()
