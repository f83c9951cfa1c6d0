/*
 * Closed set of the two plugin update types, each carrying its string code.
 */
package com.aldetro.interactive.bean.themestore

/**
 * PluginUpdateType 密封类
 */
sealed class PluginUpdateType(val value: String) {
    object  ForceUpdate : PluginUpdateType("FORCE_UPDATE")
    object  SilentUpdate : PluginUpdateType("SILENT_UPDATE")
}
