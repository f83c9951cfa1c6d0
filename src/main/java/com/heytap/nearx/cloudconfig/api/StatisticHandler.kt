package com.heytap.nearx.cloudconfig.api

import android.content.Context

/**
 * Records the cloud config's own statistic events.
 */
interface StatisticHandler {
    fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: Map<String, String>)
}
