/*
 * Applies each global config list the subscription delivers: logs its GlobalConfigEntity items,
 * then stores their known keys.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity

/**
 * Receives the global config list and applies it.
 */
class GlobalConfigQueryCallback(val isTest: Boolean) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // p1 must be a List; items of other types are dropped.
        val result = (p1 as List<*>).filterIsInstance<GlobalConfigEntity>()
        GlobalConfigQueryLogger(this, result).invoke()
        RemoteGlobalConfigManager.apply(isTest, result)
    }
}
