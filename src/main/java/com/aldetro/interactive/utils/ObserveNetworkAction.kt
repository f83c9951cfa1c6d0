/*
 * Collects network state and triggers a throttled sync each time true is emitted; false does
 * nothing.
 */
package com.aldetro.interactive.utils

import kotlinx.coroutines.flow.FlowCollector

object ObserveNetworkAction {
    suspend fun observeNetwork() {
        NetworkMonitor.networkState.collect(NetworkStateCollector)
    }

    private object NetworkStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                CacheObjectManager.sync("Network")
            }
        }
    }
}
