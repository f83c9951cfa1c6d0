package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.content.ContentConfig
import org.json.JSONObject

@JvmField
var logger: Logger2 = Logger2(false)

/**
 * Runs on the shared executor, not on the caller's thread.
 */
internal fun runOnExecutor(runnable: () -> Unit) {
    ContentConfig.executor.execute(runnable)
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
