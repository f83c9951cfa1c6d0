/*
 * Takes a freshly fetched app config and clamps its batch counts and interval values into fixed
 * ranges. It then stores the config in the manager's shared cache. Next it recomputes the
 * manager's hash upload time from the clamped bounds and, when allowed, turns on HLog. The
 * clamping must finish before the cache is written, because computeHashUploadTime reads the stored
 * config.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import kotlin.jvm.internal.Lambda
import log.TrackLogger as HLogManager

/**
 * @Description app配置的回调
 */
class AppConfigUpdateCallback(private val manager: AppRemoteConfigManager, private val isTest: Boolean) : Lambda<Unit>(1), (Any) -> Unit {


    override fun invoke(p1: Any) {
        // The cast throws ClassCastException for any other payload, so the subscriber must deliver
        // an AppConfigEntity.
        val appConfig = p1 as AppConfigEntity

        TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfig success... appConfig result: $appConfig", null)
        val cache = manager.configCache
        val config = appConfig

        // 埋点 批量上传总条数大于最大上传条数
        if (config.uploadIntervalCount > 100) {
            // Each field is checked against its upper bound first, then its lower bound, e.g. a
            // count of 150 becomes 100 and a count of 10 becomes 30.
            config.uploadIntervalCount = 100
        }
        // 埋点 批量上传总条数小于最小上传条数
        if (config.uploadIntervalCount < 30) {
            config.uploadIntervalCount = 30
        }
        // 埋点 多次批量上传总时长间隔大于最大时长
        if (config.uploadIntervalTime > 300000L) {
            config.uploadIntervalTime = 300000L
        }
        // 埋点 多次批量上传总时长间隔小于最小时长
        if (config.uploadIntervalTime < 5000L) {
            config.uploadIntervalTime = 5000L
        }
        // hash时间偏移范围最小值 大于最大值
        if (config.hashTimeFrom > 21600000L) {
            config.hashTimeFrom = 21600000L
        }
        // hash时间偏移范围最小值 小于最小值
        if (config.hashTimeFrom < 15000L) {
            config.hashTimeFrom = 15000L
        }
        // hash时间偏移范围最大值 大于最大值
        if (config.hashTimeUntil > 21600000L) {
            config.hashTimeUntil = 21600000L
        }
        // hash时间偏移范围最大值 小于最小值
        if (config.hashTimeUntil < 15000L) {
            config.hashTimeUntil = 15000L
        }
        // 大于hashUploadIntervalCount上限
        if (config.hashUploadIntervalCount > 500) {
            config.hashUploadIntervalCount = 500
        }
        // 小于hashUploadIntervalCount下限
        if (config.hashUploadIntervalCount < 100) {
            config.hashUploadIntervalCount = 100
        }
        // 均衡上传间隔时间限定在范围内
        if (config.balanceIntervalTime > 86400000L) {
            config.balanceIntervalTime = 86400000L
        }
        if (config.balanceIntervalTime < 15000L) {
            config.balanceIntervalTime = 15000L
        }
        // 均衡flush间隔时间限定在范围内
        if (config.balanceFlushIntervalTime > 604800000L) {
            config.balanceFlushIntervalTime = 604800000L
        }
        if (config.balanceFlushIntervalTime < 15000L) {
            config.balanceFlushIntervalTime = 15000L
        }

        // This must precede the next line, since computeHashUploadTime reads hashTimeFrom and
        // hashTimeUntil from cache.appConfig.
        cache.appConfig = config

        manager.hashUploadTime = manager.computeHashUploadTime()
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfig success update hashUploadTime:${manager.hashUploadTime}", null)
        // 先取得HLog实例
        HLogManager.getInstance()
        // HLog is touched only when the logger is available and the config enables it; a false
        // enableHLog leaves any existing HLog instance and its enabled flag unchanged.
        if (HLogManager.loggerAvailable && appConfig.enableHLog) {
            HLogManager.getInstance().init(ContentConfig.context())
            HLogManager.getInstance().enabled = appConfig.enableHLog
        }
        TrackUtils.logger.debug("HLog", "appId=[${manager.appId}], HLog function is ${appConfig.enableHLog}", null)

    }

}
