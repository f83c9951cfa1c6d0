/*
 * Each log call goes to the matching method of TrackUtils.logger with the tag, message and
 * throwable unchanged, and every call reports true.
 */
package loghook

import com.oplus.nearx.track.internal.utils.TrackUtils
import logging.LogLevel
import logging.Logger

/**
 * Sends the cloud config's log lines to the stats module's logger instead of logcat.
 */
class DeskServiceHolder : Logger.LogHook {
    override fun prepare(level: LogLevel, tag: String, msg: String, throwable: Throwable?): Boolean {
        // Any level other than the four named here, error included, goes to the error method.
        when (level) {
            LogLevel.LEVEL_VERBOSE -> TrackUtils.logger.v(tag, msg, throwable)
            LogLevel.LEVEL_DEBUG -> TrackUtils.logger.d(tag, msg, throwable)
            LogLevel.LEVEL_INFO -> TrackUtils.logger.i(tag, msg, throwable)
            LogLevel.LEVEL_WARNING -> TrackUtils.logger.w(tag, msg, throwable)
            else -> TrackUtils.logger.e(tag, msg, throwable)
        }
        return true
    }
}
