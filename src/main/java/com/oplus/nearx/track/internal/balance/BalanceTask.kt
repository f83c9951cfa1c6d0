package com.oplus.nearx.track.internal.balance

import time.TimeProvider

/**
 * Adds the events of [pool] (their event times in cachedHost, their upload channel in timing) to
 * the balance counters of [scheduler]'s app, one count per hour of event time, then puts the pool
 * back for reuse and checks whether a balance upload is due. [kind] 0 counts uploaded events, any
 * other value created ones.
 */
open class BalanceTask(
    @JvmField val scheduler: BalanceScheduler,
    @JvmField val kind: Int,
    @JvmField val pool: BalancePool
) : Runnable {

    protected open fun countsUploads(): Boolean = kind == 0

    override fun run() {
        @Suppress("UNCHECKED_CAST")
        val times = (pool.cachedHost as? List<Long>).orEmpty()
        val uploadType = pool.timing
        times.groupingBy { it - it % HOUR }.eachCount().forEach { (hour, count) ->
            if (countsUploads()) {
                scheduler.balanceEventDao.insertUploadCount(uploadType, hour, count.toLong())
            } else {
                scheduler.balanceEventDao.insertCreateCount(uploadType, hour, count.toLong())
            }
        }
        pool.cachedHost = emptyList<Long>()
        pool.cachedBackHost = emptyList<Long>()
        BalancePool.pool.offer(pool)
        TimeProvider.requestTime(UploadIntervalChecker(scheduler))
    }

    companion object {
        const val HOUR = 3600000L
    }
}
