/*
 * Logs subscription errors as a function from Throwable to Unit, so an instance can be passed
 * wherever such a callback is expected. The private constructor limits instances to the five
 * companion constants, and each index picks a log tag and message.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.oplus.nearx.track.internal.utils.TrackUtils

internal class SubscribeErrorLogger private constructor(private val index: Int) :
    Function1<Throwable, Unit> {

    companion object {
        val APP_CONFIG_ERROR = SubscribeErrorLogger(0)
        val APP_FLEXIBLE_ERROR = SubscribeErrorLogger(1)
        val BLACK_LIST_ERROR = SubscribeErrorLogger(2)
        val GLOBAL_CONFIG_ERROR = SubscribeErrorLogger(3)
        val GLOBAL_DOMAIN_ERROR = SubscribeErrorLogger(4)
    }

    override fun invoke(error: Throwable) {
        // Index 4, and any other value, falls through to the domain message; a null error message
        // prints as null.
        when (index) {
            0 -> TrackUtils.logger.debug("AppConfigControl", "appConfig subscribe error: ${error.message}", null)
            1 -> TrackUtils.logger.debug("AppConfigControl", "appFlexibleConfig subscribe error: ${error.message}", null)
            2 -> TrackUtils.logger.debug("AppConfigControl", "blackEntity subscribe error: ${error.message}", null)
            3 -> TrackUtils.logger.debug("GlobalConfigControl", "subscribe error: ${error.message}", null)
            else -> TrackUtils.logger.debug("GlobalDomainControl", "subscribe error: ${error.message}", null)
        }
    }
}
