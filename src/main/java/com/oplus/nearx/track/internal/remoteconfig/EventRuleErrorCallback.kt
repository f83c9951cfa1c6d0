/*
 * Reports a failed event-rule subscription to the manager's listener with the app id, then logs
 * the error message.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.utils.TrackUtils
import kotlin.jvm.internal.Lambda

/**
 * @Description 埋点打点规则的错误回调
 */
class EventRuleErrorCallback(private val manager: AppRemoteConfigManager, private val isTest: Boolean) : Lambda<Unit>(1), (Any) -> Unit {


    override fun invoke(p1: Any) {
        // Any payload that is not a Throwable fails this cast.
        val t = p1 as Throwable

        manager.listener?.onEventRuleError(manager.appId)
        TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] eventRule subscribe error: ${t.message}", null)

    }


}
