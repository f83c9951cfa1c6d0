package com.heytap.nearx.cloudconfig.retry

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/**
 * Retries a failed update check at most [minCount] times, [minTime] seconds apart.
 */
class CustomRetryPolicy(val minCount: Int, val minTime: Int) : IRetryPolicy {
    @Volatile
    private var cloudConfig: CloudConfigCtrl? = null

    @Volatile
    private var retries = 0

    override fun attach(cloudConfig: CloudConfigCtrl, context: Context, conditions: Map<String, String>) {
        this.cloudConfig = cloudConfig
        retries = 0
    }

    /** Delay (ms) before the next retry, or -1 when no retry is left. */
    fun nextRetryDelay(): Long {
        if (retries >= minCount) return -1L
        retries++
        return minTime * 1000L
    }

    fun reset() {
        retries = 0
    }
}
