package com.aldetro.interactive.client

import app.intent.UrlJumpHandler
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import versions.PackageVersions

/**
 * Install and update bookkeeping run by the start-up graph: the version code seen at the last start is kept, so a
 * start after a fresh install or an update is told apart from an ordinary one.
 */
object CompatApi {

    fun handleInstallAndUpdate() {
        val app = GlobalConfigManager.getApplicationInstance()
        val prefs = app.getSharedPreferences("version_compat", 0)
        val current = PackageVersions.getVersionCode(app, app.packageName)
        val last = prefs.getInt("version_code", -1)
        val state = when {
            last == -1 -> "first install"
            last != current -> "update"
            else -> "same version"
        }
        UrlJumpHandler.logMessage("CompatApi", "version $last -> $current: $state")
        prefs.edit().putInt("version_code", current).apply()
    }
}
