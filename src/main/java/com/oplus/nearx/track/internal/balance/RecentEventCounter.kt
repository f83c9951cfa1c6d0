package com.oplus.nearx.track.internal.balance

import java.util.concurrent.ConcurrentHashMap

/**
 * Adds per-minute counts of the event times into resultMap; 604800000 ms is seven days. A null
 * list adds nothing.
 */
class RecentEventCounter(private val scheduler: BalanceScheduler, private val list: List<Long>?,
                         private val resultMap: ConcurrentHashMap<Long, Long>) : Function2<Long, Int, Unit> {
    override fun invoke(timeStamp: Long, user: Int) {

        list?.forEach { eventTime ->
            // only events of the last seven days are counted
            if (timeStamp - eventTime >= 604800000L) {
                return@forEach
            }
            // round down to the start of the minute
            val minute = eventTime / 60000L * 60000L
            // For example, 125000 ms falls in bucket 120000, and that bucket's count goes up by
            // one.
            if (resultMap.containsKey(minute)) {
                resultMap[minute]?.let { resultMap.replace(minute, it + 1L) }
            } else {
                resultMap.putIfAbsent(minute, 1L)
            }
        }
    }
}
