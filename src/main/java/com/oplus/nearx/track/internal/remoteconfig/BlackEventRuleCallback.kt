/*
 * Turns a fetched list of blacklist entries into a map keyed "eventType_eventId" and stores it in
 * the manager's cache.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda

/**
 * @Description 埋点打点黑名单规则回调
 */
class BlackEventRuleCallback(private val manager: AppRemoteConfigManager, private val isTest: Boolean) : Lambda<Unit>(1), (Any) -> Unit {


    override fun invoke(p1: Any) {
        val cache = manager.configCache
        val eventRules = p1 as List<EventBlackEntity>
        // An empty list keeps the previously cached blacklist instead of clearing it.
        if (eventRules.isNotEmpty()) {
            val map = ConcurrentHashMap<String, EventBlackEntity?>()
            eventRules.forEach {
                // Duplicate keys keep the later entry in the list.
                map["${it.eventType}_${it.eventId}"] = it
            }
            cache.blackEventRules = map
        }

        TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfig success... blackEventRule result: $eventRules", null)

    }


}
