/*
 * Configures the global config product, fixed id 50351 in the feedback region, with random delay
 * off and -1 passed as appId. Its parser returns the same config name for any class, using the
 * test name when isTest is set.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity

internal class GlobalConfigControl(isTest: Boolean) :
    BaseControl(-1, "50351", ContentConfig.feedbackRegion, false) {

    val globalConfigName = if (isTest)
        "TrackGlobalConfig3_test" else "TrackGlobalConfig3"

    var globalConfigDisposable: Disposable? = null

    override fun createConfigParser(): ConfigParser {
        return object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> {
                return Pair(globalConfigName, 1)
            }
        }
    }

    override fun getEntityClasses(): List<Class<*>> = listOf(GlobalConfigEntity::class.java)

}
