/*
 * Bundles a debug log call's tag, format, throwable and arguments so it can run later; the whole
 * array goes as one argument.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.utils.TrackUtils
import kotlin.jvm.internal.Lambda

class DeferredDebugLog(private val tag: String, private val format: String, private val throwable: Throwable?, private val args: Array<Any?>) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // args 整体作为单个参数传入
        TrackUtils.logger.debug(tag, format, throwable, args)
    }
}
