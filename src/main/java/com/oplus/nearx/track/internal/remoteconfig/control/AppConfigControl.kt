/*
 * Sets up the cloud config product for one app, deriving the product id and four config keys from
 * the app id. In test mode the product id gets a _test suffix and random request delay is turned
 * off. The parser below lets the client look up each entity class's key, always at version 1.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * For appId 42 with isTest true, productId becomes compass_42_test and randomTimeEnabled is false.
 */
internal class AppConfigControl(appId: Long, isTest: Boolean) :
    BaseControl(
        appId,
        productId = if (isTest) "compass_${appId}_test" else "compass_$appId",
        region = ContentConfig.getRegion(),
        randomTimeEnabled = isTest.not()
    ) {

    val appConfigKey = "BUSINESS_${appId}_CONFIG"
    val appFlexibleConfigKey = "BUSINESS_${appId}_CONFIG_FLEXIBLE"
    val eventRuleKey = "BUSINESS_${appId}_EventRule_V3"
    val blackListKey = "BUSINESS_${appId}_BanList_V3"

    var appConfigDisposable: Disposable? = null
    var appFlexibleDisposable: Disposable? = null
    var blackListDisposable: Disposable? = null
    var eventRuleDisposable: Disposable? = null

    override fun createConfigParser(): ConfigParser {
        return object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> {
                return when (service) {
                    EventRuleEntity::class.java -> Pair(eventRuleKey, 1)
                    AppConfigEntity::class.java -> Pair(appConfigKey, 1)
                    AppConfigFlexibleEntity::class.java -> Pair(appFlexibleConfigKey, 1)
                    EventBlackEntity::class.java -> Pair(blackListKey, 1)
                    else -> Pair("", 1)
                }

            }
        }
    }

    /**
     * BaseControl passes these classes, together with the parser, into defaultConfigs when it
     * builds the client.
     */
    override fun getEntityClasses(): List<Class<*>> =
        listOf(
            EventRuleEntity::class.java,
            AppConfigEntity::class.java,
            EventBlackEntity::class.java
        )

}
