package com.oplus.nearx.track.internal.utils

/**
 * Holder of the stats module's shared logger under the name the filter code reads it by.
 */
object LogUtil {
    @JvmField
    val logger: Logger2 = TrackUtils.logger
}
