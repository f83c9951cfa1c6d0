/*
 * Wraps theme-plugin update info with display text and sorts it into valid, force and silent
 * cases. The force and silent checks also need hasUpdate, so a force-type entry with hasUpdate
 * false counts as neither.
 */
package com.aldetro.interactive.main.data

import annotations.JsApiExport
import com.aldetro.interactive.bean.themestore.PluginUpdateType
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean

@JsApiExport
data class UpdateAppData(
    val title: String? = null,
    val appName: String? = null,
    val version: String? = null,
    val size: String? = null,
    val updateNotice: String? = null,
    val themeHasForceUpdate: Boolean = false,
    val updateInfo: ThemePluginUpdateBean? = null,
) {

    fun isNotValidData(): Boolean {
        // Short-circuits, so a null updateInfo returns true before its fields are read.
        return updateInfo == null ||
                updateInfo.downloadUrl.isEmpty() ||
                updateInfo.updateType.isEmpty()
    }

    fun hasUpdate(): Boolean {
        // A null updateInfo counts as no update.
        return updateInfo?.hasUpdate ?: false
    }

    fun isForceUpdate(): Boolean {
        return hasUpdate() && updateInfo?.updateType == PluginUpdateType.ForceUpdate.value
    }

    fun isSilentUpdate(): Boolean {
        return hasUpdate() && updateInfo?.updateType == PluginUpdateType.SilentUpdate.value
    }
}
