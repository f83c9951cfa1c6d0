package com.heytap.nearx.cloudconfig.datasource

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.basekit.sp.SPUtils
import kotlin.random.Random

/**
 * Spreads the update checks of many devices in time: with random time requests on, a check waits
 * a random delay within the product's interval, and at most one check runs per interval.
 */
class DiscreteTimeManager(private val cloudConfig: CloudConfigCtrl) {

    private var enable = false
    private var intervalKey = ""
    private var lastTimeKey = ""

    fun initProductTimeParams(enable: Boolean, intervalKey: String, lastTimeKey: String) {
        this.enable = enable
        this.intervalKey = intervalKey
        this.lastTimeKey = lastTimeKey
    }

    fun enableRandomTimeRequest(): Boolean = enable

    private fun interval(): Long =
        SPUtils.getLong(intervalKey, CloudConfigCtrl.MIN_REQUEST_INTERVAL_GATEWAY.toLong()).coerceAtLeast(1000L)

    /**
     * True, and the time noted, when the last allowed check is at least one interval ago.
     */
    @Synchronized
    fun isAllowRequestWithLimit(): Boolean {
        val now = System.currentTimeMillis()
        val last = SPUtils.getLong(lastTimeKey, 0L)
        if (now - last < interval()) {
            return false
        }
        SPUtils.putLong(lastTimeKey, now)
        return true
    }

    /**
     * A random delay in [0, interval) ms.
     */
    fun getDiscreteTime(): Long = Random.nextLong(interval())
}
