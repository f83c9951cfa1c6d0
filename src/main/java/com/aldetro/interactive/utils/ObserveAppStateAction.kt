/*
 * Collects app visibility changes for as long as its coroutine runs: foreground triggers a
 * throttled sync, background forces one, and other states are ignored.
 */
package com.aldetro.interactive.utils

import kotlinx.coroutines.flow.FlowCollector

object ObserveAppStateAction {
    suspend fun observeAppState() {
        AppWatcher.appState.collect(AppStateCollector)
    }

    private object AppStateCollector : FlowCollector<AppVisibilityState> {
        override suspend fun emit(value: AppVisibilityState) {
            when (value) {
                is AppVisibilityState.ForegroundState -> CacheObjectManager.sync("AppForeground")
                AppVisibilityState.BackgroundState.INSTANCE -> CacheObjectManager.sync("AppBackground", true)
                else -> Unit
            }
        }
    }
}
