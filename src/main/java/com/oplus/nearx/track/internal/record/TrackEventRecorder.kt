/*
 * Holds per-app recording state: two single-thread executors, a cached dcc provider, and the DAO
 * that EventRecordTask writes into. When the balance switch is on, reportEventTimes fills a pooled
 * or new BalancePool entry and passes it to the balance scheduler's executor.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.balance.BalancePool
import com.oplus.nearx.track.internal.balance.UpdateFileSizeContinuation
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import data.dao.RecordDao
import dcc.DccProvider
import model.Event
import java.util.concurrent.Executors

class TrackEventRecorder(
    val appId: Long,
    val trackEventDao: RecordDao,
    val remoteConfigManager: AppRemoteConfigManager
) {
    /**
     * Each executor runs its tasks one at a time, in submission order, and is given its own
     * ExecuteTaskContinuation, numbered 0 here and 1 for uploads.
     */
    val recordExecutor = Executors.newSingleThreadExecutor(ExecuteTaskContinuation(0, this))
    val uploadExecutor = Executors.newSingleThreadExecutor(ExecuteTaskContinuation(1, this))
    //dcc provider
    var dccProvider: DccProvider? = null

    fun reportEventTimes(timing: Int, list: List<Event>) {
        if (remoteConfigManager.isBalanceSwitchOn()) {
            with(BalancePool.pool) {
                (poll() ?: BalancePool()).apply {
                    this.timing = timing
                    this.cachedHost = list.asSequence().map {
                        it.eventTime
                    }.toList()
                }
            }.let { pool ->
                AppDataRegistry.tracker(appId).balanceScheduler().apply {
                    this.executor.execute(UpdateFileSizeContinuation(this, 0, pool))
                }
            }
        }
    }


}
