/*
 * Asks the global setting service to sync and refresh the pendant switch asynchronously.
 */
package com.aldetro.interactive.main.ui.home

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * 视图创建后同步并刷新挂件开关。
 */
class ViewCreatedPendantSwitchJob() {
    suspend fun run() {
        GlobalConfigManager.getSettingService().asyncAndRefreshPendantSwitch()
    }
}
