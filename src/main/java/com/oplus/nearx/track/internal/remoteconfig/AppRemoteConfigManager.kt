/*
 * Holds one app's remote-config state: a shared cache seeded with defaults, two control
 * references, an event-rule listener, a ready flag and a randomised hash upload time. The update
 * callbacks write into configCache and these fields, and the getters here read the cache back with
 * a debug log. notifyConfigUpdate passes each product update first to the global controller, then
 * to the domain control, then to the config control, skipping any that is null.
 */
package com.oplus.nearx.track.internal.remoteconfig

import app.mellatia.AppConfigCache
import com.oplus.nearx.track.EventRuleHandler
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.control.AppConfigControl
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalDomainControl
import com.oplus.nearx.track.internal.utils.TrackUtils
import kotlin.random.Random

/**
 * @Description 当前APP的云控管理
 * @param appId App ID
 */
class AppRemoteConfigManager(val appId: Long) {

    /**
     * The update callbacks replace this cache's fields wholesale, so readers always see either the
     * seeded defaults or the latest fetched value.
     */
    val configCache: AppConfigCache = AppConfigCache()

    /**
     * Both controls start null and are assigned outside this class; every use here goes through a
     * null-safe call.
     */
    internal var primaryControl: GlobalDomainControl? = null
    internal var secondaryControl: AppConfigControl? = null

    /** The control of this app's own config (rules and switches); null until the config init ran. */
    internal val control: AppConfigControl?
        get() = secondaryControl
    var listener: EventRuleHandler? = null

    /**
     * EventRuleUpdateCallback sets this to true after a rule fetch succeeds; nothing here resets
     * it.
     */
    var eventRuleReady: Boolean = false

    /**
     * Computed once in init and recomputed by AppConfigUpdateCallback after each app config
     * update.
     */
    var hashUploadTime: Long = 0L

    /**
     * Seeding defaults first means the getters never read an unset field before the first fetch;
     * hashUploadTime is computed last because it reads the seeded appConfig.
     */
    init {
        configCache.apply {
            appConfig = AppConfigEntity()
            appFlexibleConfig = com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity()

            bizHost = ""
            techHost = ""
            eventRules = emptyMap<String, com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity>()
            blackEventRules = emptyMap<String, com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity>()
        }

        hashUploadTime = computeHashUploadTime()
    }

    /**
     * 是否允许上传track
     */
    fun isUploadTrackEnabled(): Boolean {
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[$appId] enableUploadTrack: ${configCache.appFlexibleConfig.enableUploadTrack}", null)
        return configCache.appFlexibleConfig.enableUploadTrack
    }

    /**
     * 均衡上传开关是否打开
     */
    fun isBalanceSwitchOn(): Boolean {
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[$appId] getBalanceSwitch: ${configCache.appConfig.balanceSwitch}", null)
        return configCache.appConfig.balanceSwitch
    }

    /**
     * 网络连接时是否禁止flush
     */
    fun isDisableNetConnectedFlush(): Boolean {
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[$appId] getDisableNetConnectedFlush: ${configCache.appConfig.disableNetConnectedFlush}", null)
        return configCache.appConfig.disableNetConnectedFlush
    }


    /**
     * Alias of isDisableNetConnectedFlush with the same logging.
     */
    fun disableNetConnectedFlush(): Boolean = isDisableNetConnectedFlush()

    /**
     * 随机的hash
     */
    fun computeHashUploadTime(): Long {
        // With from 15000 and until 20000, nextLong(15000, 20001) picks from 15000 to 20000
        // inclusive; when the two are equal, the +1 keeps the range non-empty and returns that
        // value. Swapped ends such as 20000 and 15000 pick from 15000 to 19999.
        val hashTimeFrom = configCache.appConfig.hashTimeFrom
        val hashTimeUntil = configCache.appConfig.hashTimeUntil
        // 右区间小于左区间时交换两端
        return if (hashTimeFrom <= hashTimeUntil) {
            Random.nextLong(hashTimeFrom, hashTimeUntil + 1)
        } else {
            Random.nextLong(hashTimeUntil, hashTimeFrom)
        }
    }

    fun notifyConfigUpdate(updateType: Int, productId: String) {
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[$appId] ===notifyUpdate===", null)
        TrackUtils.logger.debug(TAG, "notifyUpdate globalConfig...", null)
        GlobalConfigManager.configController?.onProductUpdated(updateType,productId)
        //唯一域名管控
        primaryControl?.onProductUpdated(updateType, productId)
        //开关和规则
        secondaryControl?.onProductUpdated(updateType, productId)
    }

    private companion object{
        const val TAG = "RemoteGlobalConfigManager"
    }
}
