/*
 * Keeps per-app balance state: the DAO, the remote config manager and a single-thread executor
 * whose thread name includes the app id.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceDao
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BalanceScheduler(@JvmField val appId: Long, @JvmField val balanceEventDao: BalanceDao,
                       @JvmField val remoteConfigManager: AppRemoteConfigManager) {

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "track_balance_task_$appId") }

    /**
     * Zero or less means not yet known, and UploadIntervalChecker then loads it from preferences.
     */
    @JvmField
    var lastUploadTime: Long = 0
}
