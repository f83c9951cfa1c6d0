/*
 * Fetches one app's domain host settings as AreaHostEntity from the fixed product
 * global-domain_1281 in the feedback region, with random delay off. The parser returns domainName
 * for every class; for app 42 in test mode that is BUSINESS_42_DOMAIN_TEST.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.oplus.nearx.track.internal.common.content.ContentConfig

internal class GlobalDomainControl(appId: Long, isTest: Boolean) :
    BaseControl(appId, "global-domain_1281", ContentConfig.feedbackRegion, false) {

    val domainName =
        if (isTest) "BUSINESS_${appId}_DOMAIN_TEST" else "BUSINESS_${appId}_DOMAIN"

    var domainDisposable: Disposable? = null

    override fun createConfigParser(): ConfigParser {
        return object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> {
                return Pair(domainName, 1)
            }
        }
    }

    override fun getEntityClasses(): List<Class<*>> = listOf(AreaHostEntity::class.java)

}
