package com.heytap.nearx.cloudconfig.api

import android.content.Context
import logging.Logger

/**
 * The statistic handler used when the app sets none: the events go to the cloud config's log.
 */
class DefaultStatisticHandler(private val context: Context, private val logger: Logger) : StatisticHandler {
    override fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>) {
        logger.d("Statistics", "appId:$appId, categoryId:$categoryId, eventId:$eventId, map:$map")
    }
}
