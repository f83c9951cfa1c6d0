/*
 * A function object that, when invoked, logs the callback's isTest flag together with the query
 * result list, rendered by its toString, under the RemoteGlobalConfigManager tag.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity
import com.oplus.nearx.track.internal.utils.TrackUtils

/**
 * Logs the result of a successful global config query.
 */
class GlobalConfigQueryLogger(private val manager: GlobalConfigQueryCallback,
  private val result : List<GlobalConfigEntity>) : () -> Unit {
    /**
     * isTest is read when this runs, not when the logger is built.
     */
    override fun invoke() {
        TrackUtils.log(
            "RemoteGlobalConfigManager",
            "isTestDevice=[${manager.isTest}] query globalConfig success... " +
                    "globalConfig result: $result",
            null
        )
    }

}
