/*
 * Turns the app coming to the foreground into an "app_launch" stat event. collectAppState suspends
 * while collecting AppWatcher.appState into an AppLaunchEmitter. For each value, the emitter
 * commits an event only if the value is ForegroundState and the privacy service reports the user
 * notice as agreed.
 */
package com.aldetro.interactive.stat

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.utils.AppVisibilityState
import com.aldetro.interactive.utils.AppWatcher
import kotlinx.coroutines.flow.FlowCollector

class FrontBackStatCollector(private val statKVComponent: StatKVComponent) {

    /**
     * 采集应用生命周期数据
     */
    suspend fun collectAppState() {
        AppWatcher.appState.collect(AppLaunchEmitter(statKVComponent))
    }

    /**
     * 前后台监听流收集器
     */
    class AppLaunchEmitter<T>(private val statKVComponent: StatKVComponent) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // This cast throws ClassCastException for any emitted value that is not an
            // AppVisibilityState, whatever T is.
            value as AppVisibilityState
            val agreeUserNotice = GlobalConfigManager.getPrivacyService().isAgreeUserNotice()
            if (value is AppVisibilityState.ForegroundState && agreeUserNotice) {
                statKVComponent.event("app_launch").apply {
                    put("page_id", "app_launch")
                    commit()
                }
            }
        }
    }
}
