/*
 * Maps fetched area-host entries onto the cache. "BIZ" and "TECH" tags set bizHost and techHost,
 * and other tags are reported. The full list is kept in areaHosts.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import logging.LogSwitch.runIfEnabled
import kotlin.jvm.internal.Lambda

/**
 * @Description 当前APP的全局域名更新
 */
class GlobalDomainUpdateCallback (
    private val manager: AppRemoteConfigManager,
    private val isTest: Boolean,

    ) : Lambda<Unit>(1), (Any) -> Unit {


    override fun invoke(p1: Any) {

        val entity = p1 as List<AreaHostEntity>

        runIfEnabled {
            TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfig success... globalDomain result: $entity", null)
        }

        val cache = manager.configCache
        entity.forEach {
            // When several entries share a tag, the last one in the list wins.
            when (it.tag) {
                "BIZ" -> {
                    cache.bizHost = it.host
                }
                "TECH" -> {
                    cache.techHost = it.host
                }
                else -> {
                    // Unknown tags are only reported; they still stay in the areaHosts list stored
                    // below.
                    TrackUtils.logger.report("AppGlobalCloudConfig", "globalDomain tag not in [BIZ,TECH]")
                }
            }
        }

        cache.areaHosts = entity

    }

}
