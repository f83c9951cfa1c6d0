package com.oplus.nearx.track.internal.utils

/**
 * Holder of the stats module's shared logger, for the code that imports it from here.
 */
object LoggerHolder {
    @JvmField
    val logger: Logger2 = TrackUtils.logger
}
