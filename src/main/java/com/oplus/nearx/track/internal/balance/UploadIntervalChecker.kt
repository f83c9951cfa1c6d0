/*
 * Serves as a timestamp callback that decides whether a balance upload is due. It first makes sure
 * the last upload time is loaded from preferences. It then compares the time passed since then
 * with balanceFlushIntervalTime and, when that limit is exceeded, runs a BalanceUploadTask at once
 * on the calling thread.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import app.storage.PreferenceStoreProvider
import upload.UploadRequest
import kotlin.math.abs

class UploadIntervalChecker(private val scheduler: BalanceScheduler) : Function2<Long, Int, Unit> {
    override fun invoke(timeStamp: Long, user: Int) {
        // load the last upload time from storage when it is not known yet
        if (scheduler.lastUploadTime <= 0L) {
            scheduler.lastUploadTime = PreferenceStoreProvider.get(scheduler.appId).getLong("balance_last_upload_time")
        }

        // time passed since the last upload
        val curIntervalTime: Long = abs(timeStamp - scheduler.lastUploadTime)
        val remoteConfig = scheduler.remoteConfigManager
        val configCache = remoteConfig.configCache
        TrackUtils.logger.d("RemoteConfigManager",
            "appId=[${remoteConfig.appId}] getBalanceFlushIntervalTime: " + (configCache.entity as AppConfigEntity).balanceFlushIntervalTime,
            null)
        // The comparison is strictly greater, so an interval exactly equal to the limit does not
        // upload.
        val isTimeToUpload = curIntervalTime > (configCache.entity as AppConfigEntity).balanceFlushIntervalTime

        if (scheduler.lastUploadTime <= 0L) {
            scheduler.lastUploadTime = PreferenceStoreProvider.get(scheduler.appId).getLong("balance_last_upload_time")
        }
        TrackUtils.logger.d("TrackBalanceContext", "appId=[${scheduler.appId}] checkBalanceUpload lastUploadTime=${scheduler.lastUploadTime}, interval =$curIntervalTime, isTimeToUpload=$isTimeToUpload", null)

        if (!isTimeToUpload) {
            return
        }

        val balanceUpload = BalanceUploadTask(scheduler.appId, scheduler.balanceEventDao, scheduler.remoteConfigManager, UploadRequest(0, scheduler.appId))
        // run() is called directly rather than submitted to scheduler.executor, so the upload
        // blocks the thread that invoked this callback.
        balanceUpload.run()
    }
}
