/*
 * Handles a fetched event-rule list. Non-empty lists are stored in the cache under
 * "eventType_eventId" keys and clear the persisted first-request flag. Empty lists keep the old
 * rules and set that flag back to true. Either way the listener is told of success and
 * eventRuleReady is set. Finally a background task copies each held rule's bitMapConfig into the
 * app's preference store.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import app.storage.PreferenceStoreProvider
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda

/**
 * @Description 埋点打点规则的回调
 */
class EventRuleUpdateCallback(private val manager: AppRemoteConfigManager, private val isTest: Boolean) : Lambda<Unit>(1), (Any) -> Unit {


    override fun invoke(p1: Any) {
        val cache = manager.configCache
        val eventRules = p1 as List<EventRuleEntity>
        // An empty list does not clear the cached rules; the later branch only marks the
        // first-request state.
        if (eventRules.isNotEmpty()) {
            val map = ConcurrentHashMap<String, EventRuleEntity?>()
            eventRules.forEach {
                map["${it.eventType}_${it.eventId}"] = it
            }
            cache.eventRules = map
        }
        if (eventRules.isNotEmpty()) {
            val appConfigCache = AppDataRegistry.configFor(manager.appId)
            // The in-memory flag and the stored "is_first_request_event_rule" are written
            // together, so both agree after a restart.
            if (appConfigCache.firstRequest) {
                appConfigCache.firstRequest = false
                PreferenceStoreProvider.storeFor(manager.appId).putBoolean("is_first_request_event_rule", false)
            }
        } else {
            //当空数据时，标记为第一次请求
            val appConfigCache = AppDataRegistry.configFor(manager.appId)
            appConfigCache.firstRequest = true
            PreferenceStoreProvider.storeFor(manager.appId).putBoolean("is_first_request_event_rule", true)
            TrackUtils.logger.log("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfig success... eventRule result is empty allow upload")
        }
        // The listener hears success for empty and non-empty lists alike.
        manager.listener?.onEventRuleSuccess()
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfig success... eventRule result: $eventRules", null)

        //规则已就绪
        manager.eventRuleReady = true

        TrackUtils.runOnExecutor{
            AppDataRegistry.configFor(manager.appId).eventRuleHolder.holder.map.forEach { (key, value) ->
                if (value != null) {
                    val lDcc = PreferenceStoreProvider.storeFor(manager.appId).getLong2("${key}_dcc")
                    // A value is written when either the stored or the new value is non-zero, e.g.
                    // stored 5 with new 0 writes 0, while stored 0 with new 0 skips the write.
                    if (lDcc != 0L || value.bitMapConfig != 0L) {
                        PreferenceStoreProvider.storeFor(manager.appId).putLong(value.bitMapConfig, "${key}_dcc")
                    }
                }
            }
        }
    }

}
